/*
 * Follows events from creation through alarm, notification and reopening. One path stores and
 * lists an event, checks its alarm, fires that alarm into MyService, checks the notification and
 * the moved repeat date, and follows the notification's tap back into the form. Other tests write
 * rows straight into the database to check repeat periods, the untitled fallback, and that each
 * notification opens its own note. They also check past-event row colouring and that alarms are
 * set again after boot.
 */
package com.velsatra.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velsatra.note.database.NoteDao;
import com.velsatra.note.ui.AddNoteFragment;
import com.velsatra.note.utils.AlarmReceiver;
import com.velsatra.note.utils.MyService;
import com.velsatra.note.utils.NotificationHelper;
import com.velsatra.note.utils.RepeatType;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.List;

public class EventsTest extends AppTestBase {
    private Context app;

    @Before
    public void setUp() {
        // The application context reaches the same alarm and notification services the app uses.
        app = RuntimeEnvironment.getApplication();
        // The helper is a process-wide singleton; each test is a new process here.
        ReflectionHelpers.setStaticField(NotificationHelper.class, "instance", null);
    }

    private ShadowAlarmManager alarms() {
        // The shadow records every alarm the app sets, so alarms can be read back and fired.
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Moving one year ahead keeps the event in the future whenever the test runs. Seconds and
     * milliseconds are zeroed because the stored text holds only minutes, so 15 March at 10:30
     * becomes exactly 10:30:00.000.
     */
    private static Calendar nextYear(int month, int day, int hour, int minute) {
        Calendar when = Calendar.getInstance();
        when.set(when.get(Calendar.YEAR) + 1, month, day, hour, minute, 0);
        when.set(Calendar.MILLISECOND, 0);
        return when;
    }

    private NoteItem onlyEvent() {
        // Rows of type 1 are the events, matching the typeNote that insertEvent writes. Exactly
        // one is expected, so a second stored event fails here.
        List<NoteItem> events = new NoteDao(app).listNotes(false, 1, false, false);
        assertEquals(1, events.size());
        return events.get(0);
    }

    @Test
    public void newEventIsStoredWithAlarmAndListed() {
        start();
        Calendar when = nextYear(Calendar.MARCH, 15, 10, 30);
        addEvent("Встреча", "Офис", when, R.id.radio_week);

        NoteItem event = onlyEvent();
        // The date is stored as "dd.MM.yyyy HH:mm" text, the form DateUtils splits.
        assertEquals(String.format("15.03.%d 10:30", when.get(Calendar.YEAR)), event.getEventDate());
        assertEquals(RepeatType.WEEKLY.intValue(), event.getRepeatType());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // The alarm fires at exactly the chosen minute, which is why nextYear zeroes seconds and
        // milliseconds.
        assertEquals(when.getTimeInMillis(), alarm.triggerAtTime);
        // The note's id is the PendingIntent's request code, which gives each event its own alarm.
        assertEquals(event.getId(), shadowOf(alarm.operation).getRequestCode());
        assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        View row = row(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.l_Event).getVisibility());
        assertEquals("15", text(row, R.id.l_dayNote));
        assertEquals("марта", text(row, R.id.l_monthNote));
        assertEquals("10:30", text(row, R.id.l_timeNote));
        // The row shows the day, the genitive month and the time from the stored date, plus the
        // weekly radio's label.
        assertEquals("Раз в неделю", text(row, R.id.l_eventRepeatType));
    }

    @Test
    public void eventWithoutDateOrTimeIsNotSaved() {
        start();
        clickDrawerItem("События");
        menu(R.id.addNote);
        type(R.id.tvCaption, "Без даты");
        // Only the date is picked and the time field stays empty, so saving must be refused.
        pick(R.id.dateEvent, 2030, 0, 1, 0, 0);
        menu(R.id.okFromAdd);

        assertEquals("Введите дату и время!", ShadowToast.getTextOfLatestToast());
        assertTrue(shown() instanceof AddNoteFragment);
        // When saving is refused, neither a row nor an alarm is written.
        assertTrue(new NoteDao(app).listNotes(false, 1, false, false).isEmpty());
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void alarmNotifiesMovesRepeatOnAndOpensTheNote() throws Exception {
        start();
        Calendar when = nextYear(Calendar.MARCH, 15, 10, 30);
        addEvent("Встреча", "Офис", when, R.id.radio_week);

        // Sending the alarm's PendingIntent starts MyService. The service is then built from that
        // recorded intent and given a start command by hand.
        alarms().getNextScheduledAlarm().operation.send();
        idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MyService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(MyService.class, started).create().startCommand(0, 1);

        List<Notification> shownNotifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shownNotifications.size());
        Notification notification = shownNotifications.get(0);
        assertEquals("Встреча", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Офис", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(Settings.System.DEFAULT_NOTIFICATION_URI, notification.sound);
        // A weekly event that has fired moves seven days on, from 15.03 10:30 to 22.03 10:30, and
        // its next alarm is set for that moment.
        when.add(Calendar.WEEK_OF_YEAR, 1);
        assertEquals(String.format("22.03.%d 10:30", when.get(Calendar.YEAR)), onlyEvent().getEventDate());
        assertEquals(when.getTimeInMillis(), alarms().getNextScheduledAlarm().triggerAtTime);

        // The tap opens MainActivityFormOpen, which starts MainActivityForm with the note's intent
        // and finishes itself.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivityFormOpen.class.getName(), tap.getComponent().getClassName());
        MainActivityFormOpen open = Robolectric.buildActivity(MainActivityFormOpen.class, tap).setup().get();
        Intent next = shadowOf(open).getNextStartedActivity();
        assertTrue(open.isFinishing());
        assertEquals(MainActivityForm.class.getName(), next.getComponent().getClassName());
        start(next);
        assertTrue(shown() instanceof AddNoteFragment);
        assertEquals("Встреча", text(activity.getWindow().getDecorView(), R.id.tvCaption));
        // The form shows the moved date, so it was read from the updated row.
        assertEquals(String.format("22.03.%d", when.get(Calendar.YEAR)), text(activity.getWindow().getDecorView(), R.id.dateEvent));
    }

    @Test
    public void untitledAlarmGetsDefaultTitle() {
        long id = insertEvent("31.01.2030 09:00", RepeatType.NONE);
        // An empty ALARM extra makes the notification fall back to the default title.
        Robolectric.buildService(MyService.class, new Intent().putExtra("ALARM", "").putExtra("ALARM_ID", (int) id)).create().startCommand(0, 1);

        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("Без заголовка", notification.extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void earlierNotificationStillOpensItsNote() throws Exception {
        int first = (int) insertEvent("31.01.2030 09:00", RepeatType.NONE);
        int second = (int) insertEvent("01.02.2030 09:00", RepeatType.NONE);
        // Two notifications are shown back to back, and each must keep its own tap intent.
        NotificationHelper.getInstance(app).showNotification("Первое", first, "");
        NotificationHelper.getInstance(app).showNotification("Второе", second, "");

        // The notification posted under id 0 is tapped, and it must still carry the first note's
        // ALARM_ID rather than the later one's.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0).contentIntent.send();
        assertEquals(first, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getIntExtra("ALARM_ID", 0));
    }

    @Test
    public void pastEventRowReusedForAFutureEventLosesThePastColour() {
        // One event is in 2000 and the other next year. Row order depends on the list's sort, so
        // the past row is found by its day "2".
        insertEvent("02.01.2000 10:00", RepeatType.NONE);
        insertEvent(String.format("15.06.%d 12:00", Calendar.getInstance().get(Calendar.YEAR) + 1), RepeatType.NONE);
        start();
        clickDrawerItem("События");
        ListView listView = list();
        int past = text(row(0), R.id.l_dayNote).equals("2") ? 0 : 1;
        int oldEventColor = app.getResources().getColor(R.color.oldEventColor);
        assertEquals(oldEventColor, ((TextView) row(past).findViewById(R.id.l_dayNote)).getCurrentTextColor());

        // The past row is passed as convertView, so the adapter reuses it for the future event;
        // the past colour must not carry over.
        View reused = listView.getAdapter().getView(1 - past, row(past), listView);
        assertEquals("15", text(reused, R.id.l_dayNote));
        assertTrue(oldEventColor != ((TextView) reused.findViewById(R.id.l_dayNote)).getCurrentTextColor());
    }

    private long insertEvent(String eventDate, int repeat) {
        ContentValues cv = new ContentValues();
        cv.put("captionNote", "Событие");
        // dateNote is the creation time, stored in a different pattern from the event date.
        cv.put("dateNote", "2030-01-01 08:00:00");
        cv.put("dateEventNote", eventDate);
        cv.put("typeNote", 1);
        cv.put("repeatnotetype", repeat);
        // Rows go straight into the database under the app helper's file name and version,
        // bypassing the form. insertOrThrow makes a failed insert fail the test.
        return new NoteDbHelper(app, "mydatabase.db", null, 10).getWritableDatabase().insertOrThrow("note", null, cv);
    }

    @Test
    public void eachRepeatMovesTheEventByItsPeriod() {
        int[] periods = {RepeatType.DAILY, RepeatType.WEEKLY, RepeatType.MONTHLY, RepeatType.YEARLY, RepeatType.NONE};
        // From 31.01.2030 09:00, daily gives 01.02 and weekly 07.02. Monthly gives 28.02, the last
        // day of February 2030. Yearly gives 31.01.2031, and NONE leaves the date as it was.
        String[] moved = {"01.02.2030 09:00", "07.02.2030 09:00", "28.02.2030 09:00", "31.01.2031 09:00", "31.01.2030 09:00"};
        for (int i = 0; i < periods.length; i++) {
            int id = (int) insertEvent("31.01.2030 09:00", periods[i]);
            NotificationHelper.getInstance(app).showNotification("Событие", id, "");
            assertEquals(moved[i], new NoteDao(app).readNote(id, new NoteItem()).getEventDate());
        }
    }

    @Test
    public void bootSetsAlarmsAgainForFutureEventsOnly() {
        insertEvent("01.01.2000 10:00", RepeatType.NONE);
        long future = insertEvent(String.format("01.06.%d 12:00", Calendar.getInstance().get(Calendar.YEAR) + 1), RepeatType.NONE);

        // The boot broadcast reaches the app's receiver, which sets the alarms again.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();

        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms().getScheduledAlarms();
        // Only the future event gets an alarm; the 2000 event is skipped.
        assertEquals(1, scheduled.size());
        assertEquals(future, shadowOf(scheduled.get(0).operation).getRequestCode());
    }
}
