/*
 * Relays a launch to MainActivityForm. It reads the ALARM_ID extra (0 when absent), starts
 * MainActivityForm with that same value, then finishes itself.
 */
package com.velsatra.note;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class MainActivityFormOpen extends AppCompatActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//Применяем основную тему приложения
		setTheme(R.style.AppThemeDrawer);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mainfom);

		int reminderId = getIntent().getIntExtra("ALARM_ID", 0);

		Intent localIntent = new Intent(this, MainActivityForm.class);
		localIntent.putExtra("ALARM_ID",reminderId);
		startActivity(localIntent);
		finish();

	}

}
