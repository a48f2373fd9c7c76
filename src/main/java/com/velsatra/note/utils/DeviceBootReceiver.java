/*
 * After the device boots, re-creates alarms for notes whose event time is still ahead, since
 * alarms set with AlarmManager do not survive a reboot. The notes come from NoteDao, with the
 * stored isNearestEvent preference passed into the query.
 */
package com.velsatra.note.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.velsatra.note.NoteItem;
import com.velsatra.note.DateUtils;
import com.velsatra.note.database.NoteDao;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class DeviceBootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        boolean isNearEvent = prefs.getBoolean("isNearestEvent", false);

        NoteDao noteDao = new NoteDao(context);
        for (NoteItem item : noteDao.listNotes(false, 1, false, isNearEvent)) {
            Log.v("DeviceBootReceiver", "2");
            Calendar calendar = DateUtils.parseDate(item.getEventDate());
            // Если следующее время не наступило
            if (calendar.after(new GregorianCalendar())) {
                // Scheduling a past time would make AlarmManager fire at once, which is why past
                // events are skipped.
                AlarmScheduler scheduler = new AlarmScheduler();
                // The note text is passed as the title and the caption as the message, with the
                // note id as alarm id.
                scheduler.scheduleAlarm(calendar, context, item.getText(), item.getCaption(), item.getId());
            }
        }
    }
}
