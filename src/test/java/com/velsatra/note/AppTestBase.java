/*
 * Drives MainActivityForm under Robolectric the way a user would: through its toolbar menu, form
 * fields, drawer rows, picker dialogs and list rows. The activity field holds the instance under
 * test and every helper acts on it, so start() must run before the others. After each action the
 * main looper is idled, so posted work such as fragment transactions settles before the next step.
 * addNote and addEvent chain the smaller helpers in the order the screens need.
 */
package com.velsatra.note;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/** Drives the app as a user does: the launcher activity, its toolbar menu, fields and rows. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected MainActivityForm activity;

    protected MainActivityForm start(Intent intent) {
        // setup() runs create, start, resume and visible, so the fragment container and toolbar
        // exist once this returns.
        activity = Robolectric.buildActivity(MainActivityForm.class, intent).setup().get();
        idle();
        return activity;
    }

    protected MainActivityForm start() {
        return start(new Intent(Intent.ACTION_MAIN));
    }

    protected static void idle() {
        // Running only the tasks due within the next 100 ms lets posted and slightly delayed work
        // finish without jumping the clock far ahead.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    protected void menu(int id) {
        // The menu is rebuilt first so that item visibility reflects the fragment now shown before
        // the item is acted on.
        activity.invalidateOptionsMenu();
        idle();
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        // performIdentifierAction dispatches the item the way a tap would.
        toolbar.getMenu().performIdentifierAction(id, 0);
        idle();
    }

    protected boolean menuVisible(int id) {
        activity.invalidateOptionsMenu();
        idle();
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(id).isVisible();
    }

    protected Fragment shown() {
        // The fragment now in the single content container; the tests use it to tell the list from
        // the form.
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
        // addNote opens an empty form, and okFromAdd later saves it and returns to the list.
        menu(R.id.addNote);
        type(R.id.tvCaption, caption);
        type(R.id.tvNote, text);
        if (important) {
            // The important control is a toggle, so it is clicked only when the note should carry
            // the star.
            click(R.id.important);
        }
        menu(R.id.okFromAdd);
    }

    /** Clicks the drawer row named name, as a finger on the open drawer does. */
    protected void clickDrawerItem(String name) {
        activity.drawer.openDrawer();
        idle();
        ListView drawerList = activity.drawer.getListView();
        // Rows are matched by display name, and only PrimaryDrawerItem rows count; the first match
        // wins.
        for (int i = 0; i < drawerList.getCount(); i++) {
            Object item = drawerList.getItemAtPosition(i);
            if (item instanceof PrimaryDrawerItem && name.equals(((PrimaryDrawerItem) item).getName())) {
                // The position also serves as the row id, and no view is passed.
                drawerList.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        // Failing here keeps a renamed drawer item from surfacing later as an unrelated assertion.
        throw new AssertionError("no drawer item " + name);
    }

    /** The picker shown by tapping field: its own view set to the choice, then confirmed. */
    protected void pick(int field, int year, int month, int day, int hour, int minute) {
        click(field);
        // Tapping the field opens the picker, and the newest alert dialog is taken to be it.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        View picker = shadowOf(dialog).getView();
        // Only the arguments that fit the shown picker are used: year, month and day for a date,
        // hour and minute for a time.
        if (picker instanceof DatePicker) {
            ((DatePicker) picker).updateDate(year, month, day);
        } else {
            ((TimePicker) picker).setCurrentHour(hour);
            ((TimePicker) picker).setCurrentMinute(minute);
        }
        // The positive button writes the choice into the field through the dialog's own handler.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** New event from the События list: date and time picked, repeat chosen when repeatRadio isn't 0. */
    protected void addEvent(String caption, String text, Calendar when, int repeatRadio) {
        clickDrawerItem("События");
        menu(R.id.addNote);
        type(R.id.tvCaption, caption);
        type(R.id.tvNote, text);
        // The month is passed as Calendar.MONTH, which is zero-based like DatePicker.
        pick(R.id.dateEvent, when.get(Calendar.YEAR), when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH), 0, 0);
        pick(R.id.timeEvent, 0, 0, 0, when.get(Calendar.HOUR_OF_DAY), when.get(Calendar.MINUTE));
        // repeatRadio is a view id, so 0 means no repeat. Otherwise the repeat checkbox is clicked
        // before the radio button.
        if (repeatRadio != 0) {
            click(R.id.isEventRepeat);
            click(repeatRadio);
        }
        menu(R.id.okFromAdd);
    }

    protected ListView list() {
        ListView listView = (ListView) activity.findViewById(R.id.listViews);
        // The shadow builds row views from the adapter, so getChildAt returns rows without a
        // layout pass.
        shadowOf(listView).populateItems();
        return listView;
    }

    protected View row(int position) {
        // Child positions equal adapter positions here only because the list is never scrolled.
        return list().getChildAt(position);
    }

    protected static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
