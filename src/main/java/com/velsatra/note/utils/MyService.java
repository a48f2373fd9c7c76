/*
 * Started by AlarmReceiver for each alarm; reads the alarm extras, asks the NotificationHelper
 * singleton to post the notification, then stops itself. Binding is not supported, so onBind
 * returns null.
 */
package com.velsatra.note.utils;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

public class MyService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            Log.v("1", "MyService: onStartCommand...");

            NotificationHelper helper = NotificationHelper.getInstance(this.getApplicationContext());

            Log.v("2", "MyService: onStartCommand...");


            Bundle extras = intent.getExtras();
            String title;
            int id = 0;
            String message;
            // Without extras the id stays 0, so the placeholder title and message are never shown.
            if (extras != null) {
                title = extras.getString("ALARM");
                id = extras.getInt("ALARM_ID", 0);
                message = extras.getString("ALARM_MESSAGE");
            } else {
                title = "123";
                message = "123";
            }

            // An empty or missing title is replaced with a fixed placeholder so the notification
            // still has a heading.
            if (TextUtils.isEmpty(title)) {
                title = "Без заголовка";
            }

            // Only a positive note id leads to a notification; NotificationHelper uses it to open
            // the note and reschedule repeats.
            if (id > 0) {
                helper.showNotification(title, id, message);
            }


        } catch (Exception e) {
            try {
                String errormsg = e.getMessage() == null ? "SD Card failed" : e.getMessage();
                Log.e("Servicesdcard-err2:", errormsg);
            } catch (Exception ex) {

            }
        }

        // The notification is shown by now, so the service stops and is not recreated.
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
