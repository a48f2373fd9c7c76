/*
 * Tests the home-screen widget through the RemoteViewsFactory that MyService hands out: row
 * content and flags, the refresh button with its toast and broadcast, and the item-click broadcast
 * that opens a note. The second test writes rows straight into the database and checks that
 * binding a new row onto a reused view overwrites the previous row's colour and icon. Both tests
 * build their factory through the shared helper, which loads the data before any row is read.
 */
package com.velsatra.note;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.RemoteViewsService;

import com.velsatra.note.database.NoteDao;
import com.velsatra.note.widget.MyService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

public class WidgetTest extends AppTestBase {

    @Test
    public void widgetListsNotesRefreshesAndOpensANote() {
        start();
        addNote("Обычная", "", false);
        addNote("Важная", "", true);
        Context app = RuntimeEnvironment.getApplication();
        // A second widget is created so that the refresh broadcast checked below must name this
        // widget's id and not the other one's.
        int widgetId = shadowOf(AppWidgetManager.getInstance(app)).createWidget(Widget.class, R.layout.widget);
        shadowOf(AppWidgetManager.getInstance(app)).createWidget(Widget.class, R.layout.widget);

        RemoteViewsService.RemoteViewsFactory factory = factory(widgetId);
        assertEquals(2, factory.getCount());
        int importantId = 0;
        // Row order is not assumed; each row is identified by its caption.
        for (int i = 0; i < 2; i++) {
            View row = factory.getViewAt(i).apply(app, new FrameLayout(app));
            boolean important = text(row, R.id.captionnote).equals("Важная");
            assertEquals(important ? View.VISIBLE : View.GONE, row.findViewById(R.id.importantImage).getVisibility());
            assertEquals(View.GONE, row.findViewById(R.id.l_Event).getVisibility());
            if (important) {
                // The id is the first entry listNotes returns for these arguments, and it is used
                // later as the click payload.
                importantId = (int) new NoteDao(app).listNotes(true, 0, false, false).get(0).getId();
            }
        }

        shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widgetId).findViewById(R.id.wRefresh).performClick();
        idle();
        assertEquals("Обновление", ShadowToast.getTextOfLatestToast());
        List<Intent> broadcasts = shadowOf((Application) app).getBroadcastIntents();
        // Only the most recent broadcast is inspected, which is the one sent by the refresh click.
        assertEquals(widgetId, broadcasts.get(broadcasts.size() - 1).getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, 0));

        // The note id is sent under the "item_position" extra, and the opened activity must
        // receive the same value as "ALARM_ID".
        app.sendBroadcast(new Intent(app, Widget.class).setAction("com.velsatra.note.itemonclick").putExtra("item_position", importantId));
        idle();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivityFormOpen.class.getName(), open.getComponent().getClassName());
        assertEquals(importantId, open.getIntExtra("ALARM_ID", 0));
    }

    /**
     * onCreate must run before onDataSetChanged, and both must run before getCount or getViewAt,
     * or the factory has no rows to return.
     */
    private static RemoteViewsService.RemoteViewsFactory factory(int widgetId) {
        Intent adapterIntent = new Intent(RuntimeEnvironment.getApplication(), MyService.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        RemoteViewsService.RemoteViewsFactory factory =
                Robolectric.buildService(MyService.class, adapterIntent).create().get().onGetViewFactory(adapterIntent);
        factory.onCreate();
        factory.onDataSetChanged();
        return factory;
    }

    @Test
    public void pastPlainRowReusedForAFutureImportantEvent() {
        Context app = RuntimeEnvironment.getApplication();
        // Opens the database with the helper directly so that raw column values such as
        // dateEventNote can be inserted.
        SQLiteDatabase database = new NoteDbHelper(app, "mydatabase.db", null, 10).getWritableDatabase();
        // The first event, in 2000, is always in the past. The second, on 15 June of next year, is
        // always in the future, whatever the current date.
        String[] eventDates = {"02.01.2000 10:00", String.format("15.06.%d 12:00", Calendar.getInstance().get(Calendar.YEAR) + 1)};
        for (int i = 0; i < 2; i++) {
            ContentValues cv = new ContentValues();
            cv.put("dateNote", "2030-01-01 08:00:00");
            cv.put("dateEventNote", eventDates[i]);
            cv.put("typeNote", 1);
            // With i as the flag, row 0 is plain and row 1 is important.
            cv.put("importantNote", i);
            database.insertOrThrow("note", null, cv);
        }
        RemoteViewsService.RemoteViewsFactory factory = factory(AppWidgetManager.INVALID_APPWIDGET_ID);
        View row = factory.getViewAt(0).apply(app, new FrameLayout(app));
        assertEquals(View.GONE, row.findViewById(R.id.importantImage).getVisibility());
        assertEquals(app.getResources().getColor(R.color.oldEventColor), ((TextView) row.findViewById(R.id.l_dayNote)).getCurrentTextColor());

        // Reapplying row 1 onto row 0's view mimics view recycling. The day "15", the visible icon
        // and the black colour show that nothing was left over from the past plain row.
        factory.getViewAt(1).reapply(app, row);
        assertEquals("15", text(row, R.id.l_dayNote));
        assertEquals(View.VISIBLE, row.findViewById(R.id.importantImage).getVisibility());
        assertEquals(app.getResources().getColor(R.color.black), ((TextView) row.findViewById(R.id.l_dayNote)).getCurrentTextColor());
    }
}
