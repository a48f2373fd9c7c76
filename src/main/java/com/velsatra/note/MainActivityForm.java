package com.velsatra.note;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.b.l;
import android.support.v4.b.q;
import android.support.v7.a.f;
import android.support.v7.widget.Toolbar;
import android.util.Log;

import com.velsatra.note.ui.AddNoteFragment;
import com.velsatra.note.ui.NoteListFragment;
import com.velsatra.note.utils.KeyboardInsetHelper;
import com.velsatra.note.utils.NavigationDrawerHelper;

/**
 * Hosts either the note list or a single note in frame_container. The "ALARM_ID" extra chooses
 * which one at start.
 */
public class MainActivityForm extends f {

	public com.mikepenz.materialdrawer.a_2.f drawer = null;
	private com.mikepenz.materialdrawer.a.a.c accountHeader = null;

	@Override
	public void onBackPressed() {
		// Any exception is swallowed, for example when drawer is still null, and the back press
		// then does nothing.
		try {
			if (drawer.b()) {
				drawer.a();
				NavigationDrawerHelper.hideKeyboard(this);
				Log.v("Back","1");
			} else if (e().d() > 0) {
				drawer.a();
				Log.v("Back","2");
				NavigationDrawerHelper.hideKeyboard(this);
				q fragmentManager = e();
				// With two or more entries, for example size 2 giving 1 > 0, b() is called. With
				// one or none, a fresh NoteListFragment is placed instead.
				if (fragmentManager.e().size() - 1 > 0){ fragmentManager.b(); }
				else
				{
					q fm = e();
					fm.a()
					        .a(R.id.frame_container, new NoteListFragment())
					        .a((String) null)
					        .a();
				}

			}
			else {

				drawer.a();
				NavigationDrawerHelper.hideKeyboard(this);
				Log.v("Back","3");
				super.onBackPressed();
			}

		} catch (Exception e) {

		}

	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//Применяем основную тему приложения
		setTheme(R.style.AppThemeDrawer);
		// This stays after setTheme because the theme has to be in place before the views are
		// created.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mainfom);

		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
		Uri ringtoneUri = Uri.parse(sharedPref.getString("setting_ringtone", "DEFAULT_SOUND"));

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		a(toolbar);
		KeyboardInsetHelper keyboardInsetHelper = new KeyboardInsetHelper(this, findViewById(R.id.frame_container));


		//Создаем верхнее меню выбора аккаунтов Drawer NavigationDrawer
		accountHeader = NavigationDrawerHelper.buildAccountHeader(this, savedInstanceState);
		drawer = NavigationDrawerHelper.buildDrawer(this,toolbar,accountHeader);
		drawer.a(1, false);

		// A positive id opens that note in AddNoteFragment under the "Id" argument. Zero, a
		// negative value or a missing extra shows the note list.
		int mReminderId = getIntent().getIntExtra("ALARM_ID", 0);
		if (mReminderId > 0) {
			l fragment = new AddNoteFragment ();

			// Передача данных во фрагмент
			Bundle arguments = new Bundle();
			arguments.putInt("Id", mReminderId);
			fragment.g(arguments);

			q fm = e();
			fm.a()
			        .a(R.id.frame_container, fragment)
			        .a((String) null)
			        .a();
		} else
		{
			q fm = e();
			fm.a()
			        .a(R.id.frame_container, new NoteListFragment())
			        .a((String) null)
			        .a();
		}

	}



}
