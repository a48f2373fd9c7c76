/*
 * Drives plain notes through the UI. The tests add notes with and without the important flag,
 * refuse an empty note, edit a note, and open an id with no row. They also delete checked rows
 * through the list's action mode, filter to important notes, and check a failed save. Each test
 * starts on the notes list and reads results from list rows and toasts.
 */
package com.velsatra.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ActionMode;
import android.view.View;
import android.widget.ListView;

import com.velsatra.note.ui.AddNoteFragment;
import com.velsatra.note.ui.NoteListFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class NotesTest extends AppTestBase {

    @Test
    public void newNoteIsListedWithItsStar() {
        start();
        addNote("Покупки", "Хлеб и молоко", true);

        assertTrue(shown() instanceof NoteListFragment);
        // With one row present, the empty label is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.emptyLabel).getVisibility());
        assertEquals(1, list().getCount());
        View row = row(0);
        assertEquals("Покупки", text(row, R.id.captionnote));
        assertEquals("Хлеб и молоко", text(row, R.id.textnote));
        assertEquals(View.VISIBLE, row.findViewById(R.id.importantImage).getVisibility());
        // The month and weekday labels come from the creation date, which is whenever the test
        // runs, so they are only checked for being non-empty.
        assertFalse(text(row, R.id.monthNote).isEmpty());
        assertFalse(text(row, R.id.namedayNote).isEmpty());
    }

    @Test
    public void bothFieldsEmptyStoreNothing() {
        start();
        // With both caption and text empty, saving returns to the list and stores no row.
        addNote("", "", false);

        assertTrue(shown() instanceof NoteListFragment);
        assertEquals(0, list().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyLabel).getVisibility());
    }

    @Test
    public void editedNoteShowsNewText() {
        start();
        addNote("Звонок", "Позвонить маме", false);
        // Tapping a row opens the form filled from that note.
        list().performItemClick(row(0), 0, 0);
        idle();

        assertTrue(shown() instanceof AddNoteFragment);
        assertEquals("Позвонить маме", text(activity.findViewById(R.id.tvNote).getRootView(), R.id.tvNote));
        type(R.id.tvNote, "Позвонить папе");
        // Saving an opened note updates it in place, so the count stays at one.
        menu(R.id.okFromAdd);

        assertEquals(1, list().getCount());
        assertEquals("Позвонить папе", text(row(0), R.id.textnote));
    }

    @Test
    public void idWithNoRowToastsAndShowsList() {
        // An ALARM_ID with no matching row shows a toast and falls back to the list.
        start(new Intent().putExtra("ALARM_ID", 42));

        assertEquals("Записи не существует!", ShadowToast.getTextOfLatestToast());
        assertTrue(shown() instanceof NoteListFragment);
    }

    @Test
    public void twoOfThreeDeletedThroughActionMode() {
        start();
        addNote("Первая", "", false);
        addNote("Вторая", "", false);
        addNote("Третья", "", false);
        ListView listView = list();
        // Row 1 stays unchecked. Its caption is read rather than assumed, since the list order is
        // not asserted.
        String unchecked = text(row(1), R.id.captionnote);
        // A long press in CHOICE_MODE_MULTIPLE_MODAL starts the action mode and checks the row.
        listView.setItemChecked(0, true);
        listView.setItemChecked(2, true);
        // ListView keeps its running action mode in a private field, so the field is read by name.
        ActionMode mode = ReflectionHelpers.getField(listView, "mChoiceActionMode");

        // The action mode title is the number of checked rows.
        assertEquals("2", mode.getTitle().toString());
        // In action mode, each row shows its select checkbox.
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.cb_select).getVisibility());
        mode.getMenu().performIdentifierAction(R.id.delete, 0);
        idle();

        assertEquals(1, list().getCount());
        assertEquals(unchecked, text(row(0), R.id.captionnote));
    }

    @Test
    public void importantFilterShowsOnlyImportantNotes() {
        start();
        addNote("Обычная", "", false);
        addNote("Важная", "", true);
        // The item that clears the filter is visible only while the filter is on.
        assertFalse(menuVisible(R.id.notwarrningNote));
        menu(R.id.warrningNote);

        assertEquals(1, list().getCount());
        assertEquals("Важная", text(row(0), R.id.captionnote));
        assertTrue(menuVisible(R.id.notwarrningNote));
        assertFalse(menuVisible(R.id.warrningNote));
        menu(R.id.notwarrningNote);
        // Clearing the filter brings back both notes.
        assertEquals(2, list().getCount());
    }

    @Test
    public void failedSaveToastsAndKeepsTheForm() {
        start();
        menu(R.id.addNote);
        type(R.id.tvCaption, "Черновик");
        // The store fails as a full disk would: the table is gone under the form.
        new NoteDbHelper(activity, "mydatabase.db", null, 10).getWritableDatabase().execSQL("DROP TABLE note");
        menu(R.id.okFromAdd);

        // A failed save shows a toast, and the form stays shown.
        assertEquals("Запись не сохранена!", ShadowToast.getTextOfLatestToast());
        assertTrue(shown() instanceof AddNoteFragment);
    }
}
