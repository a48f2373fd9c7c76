package com.velsatra.note;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViewsService;

import com.velsatra.note.database.NoteDao;
import com.velsatra.note.widget.MyService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class WidgetTest extends AppTestBase {

    @Test
    public void widgetListsNotesRefreshesAndOpensANote() {
        start();
        addNote("Обычная", "", false);
        addNote("Важная", "", true);
        Context app = RuntimeEnvironment.getApplication();
        int widgetId = shadowOf(AppWidgetManager.getInstance(app)).createWidget(Widget.class, R.layout.widget);

        Intent adapterIntent = new Intent(app, MyService.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        RemoteViewsService.RemoteViewsFactory factory =
                Robolectric.buildService(MyService.class, adapterIntent).create().get().onGetViewFactory(adapterIntent);
        factory.onCreate();
        factory.onDataSetChanged();
        assertEquals(2, factory.getCount());
        int importantId = 0;
        for (int i = 0; i < 2; i++) {
            View row = factory.getViewAt(i).apply(app, new FrameLayout(app));
            boolean important = text(row, R.id.captionnote).equals("Важная");
            assertEquals(important ? View.VISIBLE : View.GONE, row.findViewById(R.id.importantImage).getVisibility());
            assertEquals(View.GONE, row.findViewById(R.id.l_Event).getVisibility());
            if (important) {
                importantId = (int) new NoteDao(app).listNotes(true, 0, false, false).get(0).getId();
            }
        }

        shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widgetId).findViewById(R.id.wRefresh).performClick();
        idle();
        assertEquals("Обновление", ShadowToast.getTextOfLatestToast());

        app.sendBroadcast(new Intent(app, Widget.class).setAction("com.velsatra.note.itemonclick").putExtra("item_position", importantId));
        idle();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivityFormOpen.class.getName(), open.getComponent().getClassName());
        assertEquals(importantId, open.getIntExtra("ALARM_ID", 0));
    }
}
