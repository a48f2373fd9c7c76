/*
 * Checks drawer navigation between the notes and events lists, and that Back closes an open
 * drawer. It also checks that the add form survives activity recreation, and that Back then
 * returns to the list before finishing the activity.
 */
package com.velsatra.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velsatra.note.ui.AddNoteFragment;
import com.velsatra.note.ui.NoteListFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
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
        // TypeList 1 is the events list, so the plain note just added must not appear in it.
        assertEquals(1, shown().getArguments().getInt("TypeList"));
        assertEquals(0, list().getCount());
        frames();

        activity.drawer.openDrawer();
        frames();
        assertTrue(activity.drawer.isDrawerOpen());
        // With the drawer open, Back closes it instead of leaving the screen.
        activity.onBackPressed();
        frames();
        assertFalse(activity.drawer.isDrawerOpen());

        clickDrawerItem("Записи");
        // Switching back to the notes list shows the one note again.
        assertEquals(1, list().getCount());
    }

    @Test
    public void rotationKeepsTheFormAndBackLeavesFromTheStartList() {
        ActivityController<MainActivityForm> controller = Robolectric.buildActivity(MainActivityForm.class).setup();
        activity = controller.get();
        idle();
        menu(R.id.addNote);
        // recreate() destroys and rebuilds the activity as a rotation does, so the field is
        // pointed at the new instance for later helpers.
        activity = controller.recreate().get();
        idle();
        assertTrue(shown() instanceof AddNoteFragment);

        activity.onBackPressed();
        idle();
        assertTrue(shown() instanceof NoteListFragment);
        // The list is the first screen, so a second Back finishes the activity.
        activity.onBackPressed();
        idle();
        assertTrue(activity.isFinishing());
    }
}
