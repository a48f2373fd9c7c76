package com.velsatra.note;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Drives the app as a user does: the launcher activity, its toolbar menu, fields and rows. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected MainActivityForm activity;

    protected MainActivityForm start(Intent intent) {
        activity = Robolectric.buildActivity(MainActivityForm.class, intent).setup().get();
        idle();
        return activity;
    }

    protected MainActivityForm start() {
        return start(new Intent(Intent.ACTION_MAIN));
    }

    protected static void idle() {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    protected void menu(int id) {
        activity.invalidateOptionsMenu();
        idle();
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(id, 0);
        idle();
    }

    protected boolean menuVisible(int id) {
        activity.invalidateOptionsMenu();
        idle();
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(id).isVisible();
    }

    protected Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    protected void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** New note through the list's addNote menu, saved with okFromAdd. */
    protected void addNote(String caption, String text, boolean important) {
        menu(R.id.addNote);
        type(R.id.tvCaption, caption);
        type(R.id.tvNote, text);
        if (important) {
            click(R.id.important);
        }
        menu(R.id.okFromAdd);
    }

    protected ListView list() {
        ListView listView = (ListView) activity.findViewById(R.id.listViews);
        shadowOf(listView).populateItems();
        return listView;
    }

    protected View row(int position) {
        return list().getChildAt(position);
    }

    protected static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
