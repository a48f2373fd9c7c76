package com.velsatra.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.velsatra.note.ui.NoteListFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

public class DrawerTest extends AppTestBase {

    /** Clicks the drawer row named name, as a finger on the open drawer does. */
    static void clickDrawerItem(MainActivityForm activity, String name) {
        activity.drawer.openDrawer();
        idle();
        ListView drawerList = activity.drawer.getListView();
        for (int i = 0; i < drawerList.getCount(); i++) {
            Object item = drawerList.getItemAtPosition(i);
            if (item instanceof PrimaryDrawerItem && name.equals(((PrimaryDrawerItem) item).getName())) {
                drawerList.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no drawer item " + name);
    }

    /** The drawer slides in DrawerLayout.computeScroll, a step each frame. */
    void frames() {
        for (int frame = 0; frame < 60; frame++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            activity.drawer.getDrawerLayout().computeScroll();
        }
    }

    @Test
    public void eventsItemShowsEventListAndBackClosesDrawer() {
        start();
        addNote("Заметка", "", false);
        clickDrawerItem(activity, "События");

        assertTrue(shown() instanceof NoteListFragment);
        assertEquals(1, shown().getArguments().getInt("TypeList"));
        assertEquals(0, list().getCount());
        frames();

        activity.drawer.openDrawer();
        frames();
        assertTrue(activity.drawer.isDrawerOpen());
        activity.onBackPressed();
        frames();
        assertFalse(activity.drawer.isDrawerOpen());

        clickDrawerItem(activity, "Записи");
        assertEquals(1, list().getCount());
    }
}
