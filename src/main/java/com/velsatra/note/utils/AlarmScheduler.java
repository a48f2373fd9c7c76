/*
 * Sets and cancels one-shot wake-up alarms that deliver a broadcast to AlarmReceiver, one per note
 * id. Each alarm is a broadcast PendingIntent whose request code is the note id, so scheduling the
 * same id again replaces the earlier alarm, and cancelAlarm finds it by rebuilding the same
 * intent.
 */
package com.velsatra.note.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import java.util.Calendar;

public class AlarmScheduler {

    public void cancelAlarm(Context context,Integer alarmId){
        try {
            AlarmManager alarmManager;
            Intent intent = new Intent(context, AlarmReceiver.class);
            // Extras take no part in PendingIntent matching, so this bare intent with the same
            // receiver and request code matches the alarm set by scheduleAlarm.
            PendingIntent alarmIntent = PendingIntent.getBroadcast(context, alarmId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(alarmIntent);
        }catch(Exception e){
            Log.v("DeleteAlarm", e.getMessage());
        }
    }

    public void scheduleAlarm(Calendar calendar, Context context,String name, String eventName,Integer alarmId){
        try {
            AlarmManager alarmManager;
            PendingIntent alarmIntent;

            Intent intent = new Intent(context, AlarmReceiver.class);
            if (!TextUtils.isEmpty(name)) {
                intent.putExtra("ALARM", name);
                intent.putExtra("ALARM_MESSAGE", eventName);

            } else if (!TextUtils.isEmpty(eventName)) {

                // Without a title the first 50 characters of the message are used
                if (eventName.length() > 50) {
                    // Example: an 80-character message with no title becomes a 50-character title,
                    // and this branch adds no ALARM_MESSAGE extra.
                    intent.putExtra("ALARM", eventName.toString().substring(0, 50));
                } else
                    intent.putExtra("ALARM", eventName.toString());

            } else {
                intent.putExtra("ALARM", "Название отсутствует");
            }
            intent.putExtra("ALARM_ID", alarmId);
            // FLAG_UPDATE_CURRENT keeps one PendingIntent per id but refreshes its extras with the
            // new title and message.
            alarmIntent = PendingIntent.getBroadcast(context, alarmId, intent, PendingIntent.FLAG_UPDATE_CURRENT);


            alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            alarmManager.cancel(alarmIntent);
            // RTC_WAKEUP fires at the calendar's wall-clock time and wakes the device if it is
            // asleep.
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent);


        } catch (Exception e) {
            try {
                String errormsg = e.getMessage() == null ? "SD Card failed" : e.getMessage();
                Log.e("CreateAlarmsdcard-err2:", errormsg);
            } catch (Exception ex) {

            }
        }
    }
}
