package com.velsatra.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velsatra.note.ui.NoteListFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

public class DrawerTest extends AppTestBase {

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
        clickDrawerItem("События");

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

        clickDrawerItem("Записи");
        assertEquals(1, list().getCount());
    }
}
