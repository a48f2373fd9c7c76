/*
 * Supplies the rows of a home-screen collection widget from the note table of a SQLite database.
 * The constructor opens the database and reads the widget id from the intent. onCreate allocates
 * the list, and each onDataSetChanged reloads the whole table into it. getCount, getItemId and
 * getViewAt then read that list by position. onCreate must run before loadNotes, because the list
 * is null until then. onDestroy closes the helper, and with it the database.
 */
package com.velsatra.note.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.velsatra.note.DateUtils;
import com.velsatra.note.NoteDbHelper;
import com.velsatra.note.NoteItem;
import com.velsatra.note.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class NoteWidgetFactory implements RemoteViewsService.RemoteViewsFactory {

  /**
   * Null until onCreate; loadNotes, getCount and getViewAt all assume it exists.
   */
  ArrayList<NoteItem> notes;
  Context context;
  SimpleDateFormat dateFormat;
  int appWidgetId;
  private NoteDbHelper dbHelper;
  private SQLiteDatabase database;

  public NoteWidgetFactory(Context ctx, Intent intent) {
    context = ctx;
    dateFormat = new SimpleDateFormat("HH:mm:ss");
    // Opens "mydatabase.db" at schema version 10 at construction time, and keeps that handle until
    // onDestroy closes the helper.
    dbHelper = new NoteDbHelper(context, "mydatabase.db", null, 10);
    database = dbHelper.getWritableDatabase();
    // Falls back to INVALID_APPWIDGET_ID when the intent carries no widget id.
    appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
        AppWidgetManager.INVALID_APPWIDGET_ID);

  }

  public void loadNotes() {
    // Clearing first makes each reload replace the list rather than append a second copy of every
    // note.
    notes.clear();
    Cursor c = null;
    try {
      String selectQuery = "SELECT  * FROM note";
      c = database.rawQuery(selectQuery, null);
      if (c.moveToFirst()) {
        do {
          NoteItem item = new NoteItem();
          // Column 0 is read as a string and parsed, so a non-numeric id throws; the empty catch
          // then ends the load, keeping only the rows read before it.
          item.id = Integer.parseInt(c.getString(0));
          item.text = c.getString(2);
          item.caption = c.getString(1);
          item.date = c.getString(3);
          item.selected = false;
          // Three columns are looked up by name; the rest are read by position (1 caption, 2 text, 3
          // date, 4 event date).
          item.eventFlag = c.getInt(c.getColumnIndex("typeNote"));
          item.eventDate = c.getString(4);
          item.important = c.getInt(c.getColumnIndex("importantNote")) > 0;
          item.repeatType = c.getInt(c.getColumnIndex("repeatnotetype"));
          notes.add(item);
        } while (c.moveToNext());
      }
    } catch (Exception e) {
    } finally {
      // Runs on success and on failure, so the cursor is closed either way.
      if (c != null) c.close();
    }
  }

  @Override
  public int getCount() {
    return notes.size();
  }

  @Override
  public long getItemId(int i) {
    // Returns the note's database id rather than its position, which matches hasStableIds
    // returning true.
    return notes.get(i).getId();
  }

  @Override
  public RemoteViews getLoadingView() {
    // Returning null lets the host show its default loading row.
    return null;
  }

  @Override
  public RemoteViews getViewAt(int position) {
    RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.item);
    NoteItem item = notes.get(position);
    rv.setTextViewText(R.id.textnote, item.text);
    rv.setTextViewText(R.id.captionnote, item.caption);

    // Stored dates carry seconds in year-first order, while event dates are day-first with no
    // seconds, so each needs its own pattern.
    SimpleDateFormat time_stamp_simple_date_format =
        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    SimpleDateFormat event_time_stamp_simple_date_format =
        new SimpleDateFormat("dd.MM.yyyy HH:mm");
    Date time_stamp_date = null;

    try {
      // If this parse throws, the date, repeat and event views are all skipped, but the star and
      // click intent below are still set.
      time_stamp_date = time_stamp_simple_date_format.parse(item.getDate());
      Calendar c = Calendar.getInstance();
      c.setTime(time_stamp_date);
      String dayofweek = "";
      switch (c.get(Calendar.DAY_OF_WEEK)) {
        case Calendar.MONDAY:
          dayofweek = "понедельник";
          break;
        case Calendar.TUESDAY:
          dayofweek = "вторник";
          break;
        case Calendar.WEDNESDAY:
          dayofweek = "среда";
          break;
        case Calendar.THURSDAY:
          dayofweek = "четверг";
          break;
        case Calendar.FRIDAY:
          dayofweek = "пятница";
          break;
        case Calendar.SATURDAY:
          dayofweek = "суббота";
          break;
        case Calendar.SUNDAY:
          dayofweek = "воскресенье";
          break;
      }
      // Pads both fields to two digits, so hour 9 and minute 5 give "09:05".
      String time = String.format("%02d", c.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", c.get(Calendar.MINUTE));
      rv.setTextViewText(R.id.dayNote, String.valueOf(c.get(Calendar.DATE)));
      rv.setTextViewText(R.id.namedayNote, dayofweek);
      // Calendar.MONTH is zero-based, so January reads MONTH_NAMES[0].
      rv.setTextViewText(R.id.monthNote, DateUtils.MONTH_NAMES[c.get(Calendar.MONTH)]);
      rv.setTextViewText(R.id.timeNote, time);
      // Any positive repeatType shows the repeat block with its name; zero or a negative value
      // hides it.
      if (item.getRepeatType() > 0) {  //если есть период повторения скажем что это
        rv.setViewVisibility(R.id.l_EventRepeat, View.VISIBLE);
        rv.setTextViewText(R.id.l_eventRepeatType, item.getRepeatTypeName());
      } else rv.setViewVisibility(R.id.l_EventRepeat, View.GONE);
      // Only an eventFlag of exactly 1 shows the event block; every other value hides it.
      if (item.getEventFlag() == 1) {
        rv.setViewVisibility(R.id.l_Event, View.VISIBLE);
        Date event_time_stamp_date = event_time_stamp_simple_date_format.parse(item.getEventDate());
        Calendar c2 = Calendar.getInstance();
        c2.setTime(event_time_stamp_date);
        String dayofweek2 = DateUtils.getDayOfWeekName(c2);
        String time2 = String.format("%02d", c2.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", c2.get(Calendar.MINUTE));
        rv.setTextViewText(R.id.l_dayNote, String.valueOf(c2.get(Calendar.DATE)));
        rv.setTextViewText(R.id.l_namedayNote, dayofweek2);
        rv.setTextViewText(R.id.l_monthNote, DateUtils.MONTH_NAMES[c2.get(Calendar.MONTH)]);
        rv.setTextViewText(R.id.l_timeNote, time2);
        // Compares with the current moment, not with the start of today.
        // A past event is drawn in oldEventColor, a later one in black, as the host may reuse a grey row.
        int eventColor = context.getResources().getColor(c2.getTime().before(new GregorianCalendar().getTime()) ? R.color.oldEventColor : R.color.black);
        rv.setTextColor(R.id.l_dayNote, eventColor);
        rv.setTextColor(R.id.l_namedayNote, eventColor);
        rv.setTextColor(R.id.l_monthNote, eventColor);
        rv.setTextColor(R.id.l_timeNote, eventColor);
        rv.setTextColor(R.id.l_2LName, eventColor);
        rv.setTextColor(R.id.l_eventName, eventColor);
        rv.setTextColor(R.id.l_1LName, eventColor);
      } else rv.setViewVisibility(R.id.l_Event, View.GONE);
    } catch (Exception e) {}
    //       Определим, должна ли у заметки быть звездочка
    // Both branches set the star, as the host may reuse a row that hid it.
    if (item.isImportant() == false) {
      rv.setViewVisibility(R.id.importantImage, View.GONE);
    } else rv.setViewVisibility(R.id.importantImage, View.VISIBLE);
    Intent intent = new Intent();
    // Carries the note id, not its list position, and the host merges it into the collection's
    // pending-intent template when the row is tapped.
    intent.putExtra("item_position", item.getId());
    rv.setOnClickFillInIntent(R.id.widgetItem, intent);

    return rv;
  }

  @Override
  public int getViewTypeCount() {
    // Every row uses the single item layout.
    return 1;
  }

  @Override
  public boolean hasStableIds() {
    return true;
  }

  @Override
  public void onCreate() {
    notes = new ArrayList<NoteItem>();
  }

  @Override
  public void onDataSetChanged() {
    // Re-reads the entire note table on each change notification.
    loadNotes();
  }

  @Override
  public void onDestroy() {
    // Closing the helper also closes the database opened in the constructor.
    dbHelper.close();
  }
}
