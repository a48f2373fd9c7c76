/*
 * Shows the notes of one list type in a multi-select ListView, optionally limited to important
 * ones. onCreateView reads TypeList and IsImportant from the arguments, opens its own connection
 * and fills the list. Tapping a row opens AddNoteFragment for that id. The menu opens a new note,
 * switches the important filter by replacing this fragment with a fresh one, or deletes the
 * selected rows. loadNotes refills the notes list in place, because the adapter was built on that
 * same list object.
 */
package com.velsatra.note.ui;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velsatra.note.NoteDbHelper;
import com.velsatra.note.NoteItem;
import com.velsatra.note.R;
import com.velsatra.note.list.NoteAdapter;
import com.velsatra.note.list.NoteMultiChoiceListener;
import com.velsatra.note.utils.AlarmReceiver;
import com.velsatra.note.utils.AlarmScheduler;

import java.util.ArrayList;

public class NoteListFragment extends Fragment {
    /**
     * A value of 1 shows only important notes and hides the menu item that would select them,
     * while 0 shows all notes and hides the opposite item.
     */
    private Integer importantFilter=0;
    /**
     * A value of 1 selects event notes, which may be ordered by event date. The value is also
     * passed to the forms and lists opened from here.
     */
    private Integer typeList=0;
    TextView emptyLabel;
    ListView listView;
    /**
     * The adapter was given this list, so after construction it must be refilled in place and not
     * replaced.
     */
    public ArrayList<NoteItem> notes;
    NoteAdapter adapter;
    private NoteDbHelper dbHelper;
    private SQLiteDatabase database;
    private PendingIntent alarmIntent;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_main, container, false);
        setHasOptionsMenu(true);
        notes = new ArrayList<>();

        Intent alarmIntent = new Intent(this.getContext(), AlarmReceiver.class);
        this.alarmIntent = PendingIntent.getBroadcast(this.getContext(), 0, alarmIntent, 0);

        emptyLabel=(TextView) v.findViewById(R.id.emptyLabel);
        listView=(ListView)v.findViewById(R.id.listViews);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        adapter = new NoteAdapter(this.getContext(), notes);
        listView.setMultiChoiceModeListener(new NoteMultiChoiceListener(listView, adapter, NoteListFragment.this));

        listView.setAdapter(adapter);

        // The file name and version are the same as in NoteDao and the add form, so all of them
        // share one database.
        dbHelper =new NoteDbHelper(getContext(), "mydatabase.db", null, 10);
        database = dbHelper.getWritableDatabase();

        Bundle args = this.getArguments();

       if (args!=null){
            importantFilter=args.getInt("IsImportant", 0);
            typeList=args.getInt("TypeList", 0);
        }

        // loadNotes uses the adapter, emptyLabel, listView and database, so this call must come
        // after all of them are set.
        refresh();

        listView.
                setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
                        try {
                            // Only the id is passed. The form loads the row itself and takes event
                            // mode from the stored flag, because no TypeList is given.
                            NoteItem note = (NoteItem) (adapter.getItemAtPosition(position));
                            Fragment fragment = new AddNoteFragment();

                            Bundle args = new Bundle();
                            args.putInt("Id", note.id);
                            fragment.setArguments(args);
                            NoteListFragment.this.getFragmentManager()
                                    .beginTransaction()
                                    .replace(R.id.frame_container, fragment)
                                    .addToBackStack(null)
                                    .commit();

                        } catch (Exception e) {
                            Toast.makeText(NoteListFragment.this.getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();

                        }
                    }
                });

        return v;
    }

    public void refresh(){
        notes.clear();
        // loadNotes clears and refills this same list and returns it, so the assignment keeps the
        // object the adapter holds. Returning a different list would leave the adapter showing the
        // old rows.
        notes=loadNotes();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_main, menu);

        for (int i = 0; i < menu.size(); i++) {
            Drawable drawable = menu.getItem(i).getIcon();
            if (drawable == null) { continue; }
            // mutate() gives each icon its own drawable state, so the white filter does not tint
            // the same drawable wherever else it is used.
            drawable.mutate();
            drawable.setColorFilter(this.getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        }
        if (importantFilter==0)
            menu.findItem(R.id.notwarrningNote).setVisible(false);

        if (importantFilter==1)
           menu.findItem(R.id.warrningNote).setVisible(false);

        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Cancels the alarm of each given note, then removes all of them with one statement. Example:
     * ids 3, 7 and 12 give "DELETE  FROM note where _id in(3,7,12)". An empty list does nothing.
     * Alarm and SQL failures are swallowed, so no message appears if rows stay in place.
     */
    public void deleteNotes(ArrayList<NoteItem> notes){
        String deleteQuery;
        String idsString;
        AlarmScheduler scheduler = new AlarmScheduler();

        if (notes.size()>0) {

            idsString ="";
            for (NoteItem i : notes) {
                // A comma goes before every id except the first, so the IN list never begins with
                // a comma.
                if (!TextUtils.isEmpty(idsString)){
                    idsString = idsString + "," + i.id.toString();
                } else {
                    idsString=i.id.toString();
                }

                try
                {
                    // A failed cancellation for one note does not stop the others or the delete.
                    scheduler.cancelAlarm(this.getContext(), i.id);
                }
                catch (Exception ex)
                {

                }
            }
                deleteQuery = "DELETE  FROM note where _id in(" + idsString + ")";

                try {
                    this.database.execSQL(deleteQuery);
                } catch (Exception EX) {
                }
            }
        }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId=item.getItemId();

        if(itemId==R.id.addNote) {
            Fragment fragment = new AddNoteFragment();
            Bundle args = new Bundle();
            args.putInt("TypeList", typeList);
            fragment.setArguments(args);
            getFragmentManager()
                    .beginTransaction()
                    .replace(R.id.frame_container, fragment)
                    .addToBackStack(null)
                    .commit();
            refresh();
        } else if (itemId==R.id.delete){
            // The selected notes are collected first, because deleteNotes and the reload below
            // both change the contents of notes.
            ArrayList<NoteItem> for_remove = new ArrayList<>();
            for (NoteItem note : notes) {
                if (note.isSelected()){
                    for_remove.add(note);
                }
            }

            deleteNotes(for_remove);
            // loadNotes refills notes and notifies the adapter, so the deleted rows disappear. Its
            // return value is the same list.
            loadNotes();

        } else if (itemId==R.id.warrningNote) {
            Fragment fragment = new NoteListFragment();
            Bundle args = new Bundle();
            args.putInt("TypeList", typeList);
            // The replacement list reads this flag, and its own onCreateOptionsMenu then hides the
            // "important" item and shows the item that goes back to all notes.
            args.putInt("IsImportant", 1);
            fragment.setArguments(args);
            getFragmentManager()
                    .beginTransaction()
                    .replace(R.id.frame_container, fragment)
                    .addToBackStack(null)
                    .commit();
            refresh();
        } else if (itemId==R.id.notwarrningNote) {
            Fragment fragment = new NoteListFragment();
            Bundle args = new Bundle();
            args.putInt("TypeList", typeList);
            args.putInt("IsImportant", 0);
            fragment.setArguments(args);
            getFragmentManager()
                    .beginTransaction()
                    .replace(R.id.frame_container, fragment)
                    .addToBackStack(null)
                    .commit();
            refresh();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Example: typeList 1, importantFilter 1 and the "isNearestEvent" preference true give "SELECT
     * * FROM note WHERE typeNote=1 and importantNote=1 ORDER BY dateEventNote desc". Every other
     * case orders by dateNote desc. On any error the list keeps the rows read so far, and the
     * empty label and adapter are left as they were.
     */
    public ArrayList<NoteItem> loadNotes() {
        // Clearing here means every caller gets a fresh list, not only refresh.
        notes.clear();
        String selectQuery;
        Cursor cur = null;

        selectQuery = "SELECT  * FROM note WHERE typeNote=" + typeList.toString();
        if (importantFilter==1) {
            selectQuery=selectQuery + " and importantNote=1";
        }

        if (typeList==1) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());

              boolean near = prefs.getBoolean("isNearestEvent",false);
            if (near == true) {

                selectQuery = selectQuery + " ORDER BY dateEventNote desc";
            }
            else
                selectQuery = selectQuery + " ORDER BY dateNote desc";

        }
        else
            selectQuery = selectQuery + " ORDER BY dateNote desc";

        try {
            cur = this.database.rawQuery(selectQuery, null);

        if (cur.moveToFirst()) {
            do {
                NoteItem note = new NoteItem();
                note.selected = false;
                note.id = cur.getInt(cur.getColumnIndex("_id"));
                note.caption = cur.getString(cur.getColumnIndex("textNote"));
                note.text = cur.getString(cur.getColumnIndex("captionNote"));
                note.eventDate = cur.getString(cur.getColumnIndex("dateEventNote"));
                note.important = (cur.getInt(cur.getColumnIndex("importantNote")) > 0);
                note.eventFlag = cur.getInt(cur.getColumnIndex("typeNote"));
                note.repeatType = cur.getInt(cur.getColumnIndex("repeatnotetype"));
                note.date = cur.getString(cur.getColumnIndex("dateNote"));
                notes.add(note);
            } while (cur.moveToNext());
        }

        // The empty label is shown only when the query returns no rows.
        if (notes.size()>0) {
            emptyLabel.setVisibility(View.GONE);
        }
        else {
            emptyLabel.setVisibility(View.VISIBLE);
        }

        this.listView.setFocusable(false);
        adapter.notifyDataSetChanged();
        } catch (Exception EX)
        {}
        finally
        {
            // The cursor is closed on both paths, including after a swallowed error.
            if (cur != null) cur.close();
        }
        return this.notes;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This closes the connection opened in onCreateView, so loadNotes and deleteNotes must not
        // run after this point.
        dbHelper.close();
    }
}
