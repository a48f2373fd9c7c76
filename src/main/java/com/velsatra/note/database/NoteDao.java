/*
 * Reads and updates rows of the note table through one writable SQLite connection, which the
 * constructor opens and close() releases. readNote fills a NoteItem that the caller supplies for
 * one id. listNotes builds a filtered and ordered query and maps each row to a new NoteItem.
 * updateDateEvent rewrites the event date of one row. Every query is built by string
 * concatenation, and the connection field is shared by all three methods, so close() must come
 * after the last of them.
 */
package com.velsatra.note.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velsatra.note.NoteDbHelper;
import com.velsatra.note.NoteItem;

import java.util.ArrayList;
import java.util.NoSuchElementException;

/**
 * Data access for the "note" table, using one writable database that is opened when the object is
 * constructed and released by close().
 */
public class NoteDao {
    private SQLiteDatabase database;
    private NoteDbHelper dbHelper;
    private Context context;

    public NoteDao(Context context){
        this.context = context;
        // This uses the same file name and version as the helpers that AddNoteFragment and
        // NoteListFragment create, so all of them open one database file.
        dbHelper = new NoteDbHelper(this.context, "mydatabase.db", null, 10);
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }

    /**
     * The method fills and returns the note it is given instead of a new one. If no row matches,
     * moveToFirst leaves the cursor before any row and the first getter throws. The catch turns
     * that failure, and any other, into NoSuchElementException, which is the type AddNoteFragment
     * catches to fall back to the list.
     */
    public NoteItem readNote(int id, NoteItem note) {
        Cursor cur = null;
        try {

            String selectQuery = "SELECT  * FROM note where _Id=" + id;
            cur = database.rawQuery(selectQuery, null);
            cur.moveToFirst();

            note.id = cur.getInt(cur.getColumnIndex("_id"));
            // caption is read from textNote and text from captionNote. listNotes and
            // NoteListFragment.loadNotes use the same pairing, so a change here must be made in
            // all three.
            note.caption = cur.getString(cur.getColumnIndex("textNote"));
            note.text = cur.getString(cur.getColumnIndex("captionNote"));
            note.eventDate = cur.getString(cur.getColumnIndex("dateEventNote"));
            note.important = cur.getInt(cur.getColumnIndex("importantNote")) > 0;
            note.eventFlag = cur.getInt(cur.getColumnIndex("typeNote"));
            note.repeatType = cur.getInt(cur.getColumnIndex("repeatnotetype"));
        }
        catch(Exception EX)
        {
            throw new NoSuchElementException("Записи не существует");
        }
        finally
        {
            // The cursor is closed both on success and on the rethrow path.
            if (cur != null) cur.close();
        }
        return note;
    }

    /**
     * Example: isImportant true, typeListId 1, isNearest true and isSort false give "SELECT  *
     * FROM note WHERE typeNote=1 and importantNote=1 and dateEventNote>date('now') ORDER BY
     * dateNote desc". Failures inside the try are swallowed, so the caller gets the rows mapped so
     * far, possibly none.
     */
    public ArrayList<NoteItem> listNotes(Boolean isImportant, Integer typeListId, boolean isNearest, boolean isSort){
        ArrayList<NoteItem> result = new ArrayList<>();
        Cursor cur = null;
        String selectQuery = "SELECT  * FROM note WHERE typeNote=" + typeListId.toString();

        if (isImportant==true) {
            selectQuery=selectQuery + " and importantNote=1";
        }
        if (isNearest==true)
        {
            selectQuery=selectQuery + " and dateEventNote>date('now')";
        }
        // The else after the blank line belongs to this if. Without isSort, rows are ordered by
        // creation stamp, newest first.
        if (isSort) selectQuery = selectQuery + " ORDER BY dateEventNote desc";

        else selectQuery = selectQuery + " ORDER BY dateNote desc";

        try {
            cur = database.rawQuery(selectQuery, null);

            if (cur.moveToFirst()) {
                do {
                    NoteItem note = new NoteItem();
                    note.id = cur.getInt(cur.getColumnIndex("_id"));
                    note.caption = cur.getString(cur.getColumnIndex("textNote"));
                    note.text = cur.getString(cur.getColumnIndex("captionNote"));
                    note.eventDate = cur.getString(cur.getColumnIndex("dateEventNote"));
                    note.important = cur.getInt(cur.getColumnIndex("importantNote")) > 0;
                    note.eventFlag = cur.getInt(cur.getColumnIndex("typeNote"));
                    note.repeatType = cur.getInt(cur.getColumnIndex("repeatnotetype"));
                    note.date = cur.getString(cur.getColumnIndex("dateNote"));
                    note.selected = false;
                    result.add(note);

                } while (cur.moveToNext());
            }
        }
        catch(Exception EX)
        {

        }
        finally
        {
            if (cur != null) cur.close();
        }
        return result;
    }

    /**
     * The result is false only when update throws. An id that matches no row still returns true,
     * because the affected-row count is not checked.
     */
    public boolean updateDateEvent(int id, String dateEvent){
        boolean res=true;
        try {

            ContentValues cv = new ContentValues();
            cv.put("dateEventNote", dateEvent);
            String whereClause = "_id=" + id;
            database.update("note", cv, whereClause, null);
        }
        catch (Exception ex)
        {
            res=false;
        }
        return res;

    }
}
