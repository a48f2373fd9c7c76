/*
 * Receives alarm broadcasts sent by AlarmScheduler and hands their extras unchanged to MyService,
 * which shows the notification; any failure is only logged.
 */
package com.velsatra.note.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class AlarmReceiver extends BroadcastReceiver {
    Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            this.context = context;
            Bundle bundle = intent.getExtras();


            // All extras (title, message and alarm id) are copied, so the service reads the same
            // keys the scheduler put in.
            Intent myIntent = new Intent(context, MyService.class);
            myIntent.putExtras(bundle);
            context.startService(myIntent);


        } catch (Exception e) {
            try {
                String errormsg = e.getMessage() == null ? "SD Card failed" : e.getMessage();
                Log.e("onReceiveAlarmsdcard:", errormsg);

            } catch (Exception ex) {

            }
        }
    }

}
