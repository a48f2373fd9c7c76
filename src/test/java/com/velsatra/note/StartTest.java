/*
 * Starts the main activity under Robolectric and checks its first screen: the empty-list label is
 * visible, and the drawer's primary entries appear with exactly these names in this order.
 */
package com.velsatra.note;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startShowsEmptyNoteListAndDrawer() {
        MainActivityForm activity = Robolectric.buildActivity(MainActivityForm.class).setup().get();
        // Runs the tasks still queued on the main looper after setup, so the list and drawer are
        // settled before the assertions read them.
        ShadowLooper.idleMainLooper();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyLabel).getVisibility());
        List<String> names = new ArrayList<>();
        // Only PrimaryDrawerItem names are collected, so other drawer item types are skipped; the
        // list comparison below depends on their order.
        for (IDrawerItem item : activity.drawer.getDrawerItems()) {
            if (item instanceof PrimaryDrawerItem) {
                names.add(((PrimaryDrawerItem) item).getName());
            }
        }
        assertEquals(List.of("Записи", "События", "Настройки"), names);
    }
}
