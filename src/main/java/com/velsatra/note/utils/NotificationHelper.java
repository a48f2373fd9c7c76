/*
 * Posts reminder notifications for notes and, for repeating notes, moves the event to its next
 * occurrence and schedules the next alarm. A single shared instance, obtained through getInstance,
 * holds the NotificationManager, a map of posted notifications and a counter that gives each
 * notification a new id. showNotification reads the ringtone preference and builds a tap intent
 * that opens the note. When the note repeats, it updates the note through NoteDao and
 * AlarmScheduler. It then builds and posts the notification with a builder chosen by platform
 * version.
 */
package com.velsatra.note.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.velsatra.note.MainActivityForm;
import com.velsatra.note.MainActivityFormOpen;
import com.velsatra.note.R;
import com.velsatra.note.NoteItem;
import com.velsatra.note.DateUtils;
import com.velsatra.note.database.NoteDao;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

public class NotificationHelper {

    private static final String TAG = NotificationHelper.class.getSimpleName();

    /**
     * Created on the first getInstance call and kept for the process; later calls reuse it.
     */
    private static NotificationHelper instance = null;

    /**
     * Static and replaced by each later getInstance call, while notificationManager keeps the
     * service taken from the first context.
     */
    private static Context appContext = null;

    private NotificationManager notificationManager;
    /**
     * Next id to post under; showNotification returns the current value and then increments it, so
     * successive calls get 0, 1, 2 and so on.
     */
    private int notificationId = 0;
    /**
     * Every posted notification is kept here under its id.
     */
    private HashMap<Integer, Notification> notifications;

    private NotificationHelper(Context context) {

        appContext = context;
        notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        notifications = new HashMap<Integer, Notification>();
    }

    public static NotificationHelper getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationHelper(context);
        } else {
            try {
                if (instance != null)
                    appContext = context;
            } catch (Exception e) {
                instance = new NotificationHelper(context);
            }
        }
        return instance;
    }
    public int showNotification(String notificationText, long noteId, String messageText) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
        // The ringtone setting is parsed as a URI. The default notification sound is used when the
        // setting was never saved.
        String ringToneString = prefs.getString(appContext.getResources().getString(R.string.setting_ringtone), Settings.System.DEFAULT_NOTIFICATION_URI.toString());
        Uri ringToneUri = Uri.parse(ringToneString);

        Intent intent;
        // A positive id makes the tap open the note itself, with the id passed as ALARM_ID;
        // otherwise the tap opens the plain form.
        if (noteId > 0) {
            intent = new Intent(appContext, MainActivityFormOpen.class);
            intent.putExtra("ALARM_ID", (int)noteId);

            NoteDao noteDao = new NoteDao(appContext);
            NoteItem note = new NoteItem();
            noteDao.readNote((int)noteId, note);
            // Repeating events are moved to their next occurrence and scheduled again
            if (note.getRepeatType() >0 ) {
                Calendar calendar = DateUtils.parseDate(note.getEventDate());
                SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy HH:mm");

                if (note.getRepeatType() == RepeatType.DAILY) {
                    // Calendar.add rolls over month and year boundaries; for MONTHLY, a day-31
                    // event lands on the last day of a shorter month.
                    calendar.add(Calendar.DAY_OF_YEAR, 1);

                } else if (note.getRepeatType() == RepeatType.WEEKLY) {
                    calendar.add(Calendar.WEEK_OF_YEAR, 1);

                } else if (note.getRepeatType() == RepeatType.MONTHLY) {
                    calendar.add(Calendar.MONTH, 1);

                } else if (note.getRepeatType() == RepeatType.YEARLY) {
                    calendar.add(Calendar.YEAR, 1);

                }

                String newDate = format.format(calendar.getTime());
                // The stored event date is written in the dd.MM.yyyy HH:mm form built above, and
                // the same calendar then drives the next alarm.
                noteDao.updateDateEvent((int)noteId, newDate);

                if (!TextUtils.isEmpty(newDate)) {
                    AlarmScheduler scheduler = new AlarmScheduler();
                    // The notification title and message are reused, so the next alarm shows the
                    // same text under the same note id.
                    scheduler.scheduleAlarm(calendar, appContext, notificationText, messageText, (int)noteId);
                }


            }

        } else
            intent = new Intent(appContext, MainActivityForm.class);

        // Waits one second, then vibrates for one second.
        long[] vibratePattern = { 1000, 1000 };

        // The result of builder is used only from Honeycomb up to, but not including, Jelly Bean.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext)
                .setSmallIcon(R.mipmap.ic_launcher2)
                .setLargeIcon(BitmapFactory.decodeResource(appContext.getResources(), R.mipmap.ic_launcher2))
                .setAutoCancel(true).setTicker(notificationText)
                .setContentText(messageText)
                .setContentIntent(PendingIntent.getActivity(appContext, (int)noteId, intent, PendingIntent.FLAG_CANCEL_CURRENT))
                .setWhen(System.currentTimeMillis())
                .setContentTitle(notificationText)
                .setVibrate(vibratePattern)
                .setSound(ringToneUri);


        Notification notification = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // The content PendingIntent uses the note id as request code with FLAG_CANCEL_CURRENT,
            // so an older one for the same note is replaced and the tap carries current extras.
            notification = new Notification.Builder(appContext)
                    .setSmallIcon(R.mipmap.ic_launcher2)
                    .setLargeIcon(BitmapFactory.decodeResource(appContext.getResources(), R.mipmap.ic_launcher2))
                    .setAutoCancel(true)
                    .setTicker(notificationText)
                    .setContentText(messageText)
                    .setContentIntent(PendingIntent.getActivity(appContext, (int)noteId, intent, PendingIntent.FLAG_CANCEL_CURRENT))
                    .setWhen(System.currentTimeMillis())
                    .setContentTitle(notificationText)
                    .setVibrate(vibratePattern)
                    .setSound(ringToneUri)
                    .build();

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            notification = builder.build();
        }
        try {
            // Posting under an id already in use would replace that notification, so the counter
            // keeps each reminder separate.
            notificationManager.notify(notificationId, notification);
        } catch (Exception e) {

        }

        notifications.put(notificationId, notification);

        return notificationId++;
    }
}
