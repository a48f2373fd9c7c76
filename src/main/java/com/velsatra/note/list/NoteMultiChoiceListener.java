/*
 * Drives the contextual action mode for selecting several notes at once. Each check change copies
 * the checked state into that note's selected field, redraws the adapter and shows the checked
 * count as the title. The delete action collects the selected notes from the fragment, deletes
 * them, reloads the list and ends the mode. Ending the mode clears the selected flag on every note
 * in the fragment.
 */
package com.velsatra.note.list;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.AbsListView;

import com.velsatra.note.NoteItem;
import com.velsatra.note.R;
import com.velsatra.note.ui.NoteListFragment;

import java.util.ArrayList;

/**
 * Слушатель выделения заметок
 */
public class NoteMultiChoiceListener
        implements AbsListView.MultiChoiceModeListener {

    private NoteListFragment fragment;
    private AbsListView listView;
    private NoteAdapter adapter;

    public NoteMultiChoiceListener(
            AbsListView listView,
            NoteAdapter adapter,
            NoteListFragment fragment
    ) {
        this.listView = listView;
        this.adapter = adapter;
        this.fragment = fragment;
    }

    private void updateTitle(ActionMode mode, int checkedCount) {
        // A count of zero only clears the subtitle, so the title keeps its previous number. Any
        // other count, for example 3, becomes the title "3".
        switch (checkedCount) {
            case 0:
                mode.setSubtitle(null);
                break;
            default:
                mode.setTitle(String.valueOf(checkedCount));
                break;
        }
    }

    @Override
    public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
        if (item.getItemId() == R.id.delete) {
            ArrayList<NoteItem> notes = new ArrayList<>();

            // The selection is taken from the notes' selected flags, not from the ListView's
            // checked positions.
            for (NoteItem note : fragment.notes) {
                if (note.isSelected()) {
                    notes.add(note);
                }
            }

            // Deletes first, then reloads the fragment's list, then finishes the mode, which in
            // turn calls onDestroyActionMode.
            fragment.deleteNotes(notes);
            fragment.loadNotes();
            mode.finish();
        }
        // Returns true for every item, including items other than delete.
        return true;
    }

    @Override
    public boolean onCreateActionMode(final ActionMode mode, Menu menu) {
        MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate(R.menu.menu_main_chose, menu);
        return true;
    }

    @Override
    public void onDestroyActionMode(final ActionMode mode) {
        for (NoteItem note : fragment.notes) {
            note.selected = false;
        }
    }

    @Override
    public void onItemCheckedStateChanged(
            final ActionMode mode,
            final int position,
            final long id,
            final boolean checked) {
        // The count comes from the ListView, while the flag set on the next line is what delete
        // reads later.
        int checkedCount = listView.getCheckedItemCount();
        adapter.getNoteAt(position).selected = checked;
        adapter.notifyDataSetChanged();
        updateTitle(mode, checkedCount);
    }

    @Override
    public boolean onPrepareActionMode(final ActionMode mode, Menu menu) {
        // Returning false tells the framework the menu inflated in onCreateActionMode needs no
        // update.
        return false;
    }

}
