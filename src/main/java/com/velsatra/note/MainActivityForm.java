package com.velsatra.note;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;

import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.accountswitcher.AccountHeader;
import com.velsatra.note.ui.AddNoteFragment;
import com.velsatra.note.ui.NoteListFragment;
import com.velsatra.note.utils.KeyboardInsetHelper;
import com.velsatra.note.utils.NavigationDrawerHelper;

/**
 * Hosts either the note list or a single note in frame_container. The "ALARM_ID" extra chooses
 * which one at start.
 */
public class MainActivityForm extends AppCompatActivity {

	public Drawer.Result drawer = null;
	private AccountHeader.Result accountHeader = null;

	@Override
	public void onBackPressed() {
		// Any exception is swallowed, for example when drawer is still null, and the back press
		// then does nothing.
		try {
			if (drawer.isDrawerOpen()) {
				drawer.closeDrawer();
				NavigationDrawerHelper.hideKeyboard(this);
				Log.v("Back","1");
			} else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
				drawer.closeDrawer();
				Log.v("Back","2");
				NavigationDrawerHelper.hideKeyboard(this);
				FragmentManager fragmentManager = getSupportFragmentManager();
				// With two or more entries, for example size 2 giving 1 > 0, popBackStack() is called. With
				// one or none, a fresh NoteListFragment is placed instead.
				if (fragmentManager.getFragments().size() - 1 > 0){ fragmentManager.popBackStack(); }
				else
				{
					fragmentManager.beginTransaction()
					        .replace(R.id.frame_container, new NoteListFragment())
					        .addToBackStack(null)
					        .commit();
				}

			}
			else {

				drawer.closeDrawer();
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

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		new KeyboardInsetHelper(this, findViewById(R.id.frame_container));


		//Создаем верхнее меню выбора аккаунтов Drawer NavigationDrawer
		accountHeader = NavigationDrawerHelper.buildAccountHeader(this, savedInstanceState);
		drawer = NavigationDrawerHelper.buildDrawer(this,toolbar,accountHeader);
		drawer.setSelectionByIdentifier(1, false);

		// A recreated activity keeps the fragments it restored.
		if (savedInstanceState != null) return;
		// A positive id opens that note in AddNoteFragment under the "Id" argument. Zero, a
		// negative value or a missing extra shows the note list, which back then leaves.
		int reminderId = getIntent().getIntExtra("ALARM_ID", 0);
		if (reminderId > 0) {
			Fragment fragment = new AddNoteFragment ();

			// Передача данных во фрагмент
			Bundle arguments = new Bundle();
			arguments.putInt("Id", reminderId);
			fragment.setArguments(arguments);

			getSupportFragmentManager().beginTransaction()
			        .replace(R.id.frame_container, fragment)
			        .addToBackStack(null)
			        .commit();
		} else
		{
			getSupportFragmentManager().beginTransaction()
			        .replace(R.id.frame_container, new NoteListFragment())
			        .commit();
		}

	}



}
