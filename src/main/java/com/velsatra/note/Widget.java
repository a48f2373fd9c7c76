/*
 * Runs a home-screen list widget. For each widget id, updateWidget builds RemoteViews from
 * R.layout.widget, wires the refresh button, binds lvList to MyService as its remote adapter and
 * sets a row click template. It then pushes the views and asks the list to reload. onReceive
 * handles two broadcasts of its own: FORCE_UPDATE_ACTION rebuilds one widget, and
 * ITEM_CLICK_ACTION opens MainActivityFormOpen with the clicked value as ALARM_ID.
 */
package com.velsatra.note;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.velsatra.note.widget.MyService;
import com.velsatra.note.widget.NoteWidgetFactory;

import java.text.SimpleDateFormat;

/*
 * Основной класс виджета
 */

public class Widget extends AppWidgetProvider {
	/**
	 * Action carried by the refresh button's broadcast. onReceive matches it to rebuild a single
	 * widget.
	 */
	public static String FORCE_UPDATE_ACTION = "com.velsatra.note.FORCE_WIDGET_UPDATE";
	AppWidgetManager appWidgetManager;
	SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
	int[] appWidgetIds = {};

	// Событие нажатия на элемент списка
	final String ITEM_CLICK_ACTION = "com.velsatra.note.itemonclick";

	/**
	 * Builds the whole RemoteViews again on each call rather than patching the current one.
	 */
	void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
		// Получаем RemoteViews
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget);

		// Устанавливаем intent для обновления виджета нажатием на кнопку
		setupClickIntents(remoteViews, context, appWidgetId);

		// Устанавливаем адаптер для списка
		setupRemoteAdapter(remoteViews, context, appWidgetId);

		// Устанавливаем шаблон для списка
		setupItemTemplate(remoteViews, context, appWidgetId);

		// Обновляем виджет
		appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
		// Makes the remote adapter fetch its rows again, so the list content reloads and not just
		// the frame around it.
		appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.lvList);
	}

	// Устанавливаем интент для обновления виджета
	void setupClickIntents(RemoteViews remoteViews, Context context, int appWidgetId) {
		try {
			Intent updateIntent = new Intent(context, NoteWidgetFactory.class);
			updateIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
			updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS,
			        new int[] { appWidgetId });
			PendingIntent pendingRefresh = PendingIntent.getBroadcast(context, appWidgetId,
			        updateIntent, 0);

			Intent intentUpdate = new Intent(FORCE_UPDATE_ACTION);
			// The single id goes in as an int under EXTRA_APPWIDGET_IDS. onReceive reads it back
			// under the same key with getIntExtra.
			intentUpdate.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetId);
		    // The widget id as request code gives each widget its own PendingIntent, so a refresh
		    // button reloads the widget it sits on.
		    PendingIntent pi = PendingIntent.getBroadcast(context, appWidgetId, intentUpdate, PendingIntent.FLAG_UPDATE_CURRENT);

			//Устанавливаем событие нажатия на кнопку
			remoteViews.setOnClickPendingIntent(R.id.wRefresh, pi);


		} catch (Exception e) {
			try {
				Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
				Log.e("widgetsdcard-err2:",e.getMessage() == null ? "SD Card failed" : e.getMessage());

			} catch (Exception e1) {

			}
		}

	}

	// Содержимое списка
	void setupRemoteAdapter(RemoteViews remoteViews, Context context, int appWidgetId) {
		Intent adapter = new Intent(context, MyService.class);
		adapter.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		// Sets the intent's own URI as its data, so intents for different widget ids compare as
		// unequal. As a result, each widget gets its own adapter instead of sharing one.
		adapter.setData(Uri.parse(adapter.toUri(Intent.URI_INTENT_SCHEME)));
		remoteViews.setRemoteAdapter(R.id.lvList, adapter);
	}

	// Шаблон списка
	void setupItemTemplate(RemoteViews remoteViews, Context context, int appWidgetId) {
		Intent itemClick = new Intent(context, Widget.class);
		itemClick.setAction(ITEM_CLICK_ACTION);
		// One template is shared by all rows, with request code 0. onReceive reads item_position
		// from the click intent once the row's fill-in is merged into it.
		PendingIntent itemClickPIntent = PendingIntent.getBroadcast(context, 0, itemClick, 0);
		remoteViews.setPendingIntentTemplate(R.id.lvList, itemClickPIntent);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		if (FORCE_UPDATE_ACTION.equals(intent.getAction())) {
			// INVALID_APPWIDGET_ID is the default, so a missing or non-int extra leads to no
			// update.
			int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, AppWidgetManager.INVALID_APPWIDGET_ID);
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
				Toast.makeText(context, "Обновление", Toast.LENGTH_SHORT).show();
				updateWidget(context, appWidgetManager, appWidgetId);

			}
		}

		if (intent.getAction().equalsIgnoreCase(ITEM_CLICK_ACTION)) {
			int item_position = intent .getIntExtra("item_position", -1); // -1 -  displays on error

			// The value is passed on unchanged as ALARM_ID. MainActivityForm opens a single note
			// only when that value is positive, and otherwise shows the list.
			if (item_position !=-1) {
				try {
					Intent localIntent = new Intent(context, MainActivityFormOpen.class);
					localIntent.putExtra("ALARM_ID",item_position);
					// A receiver context has no task of its own, so starting an activity from here
					// needs FLAG_ACTIVITY_NEW_TASK.
					localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(localIntent); }
				catch (Exception e) {

				}

			}

		}

	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
	                     int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		// Stores the ids and the manager on this instance. onReceive does not read these fields;
		// it calls AppWidgetManager.getInstance itself.
		this.appWidgetIds = appWidgetIds;
		this.appWidgetManager = appWidgetManager;

		// Each id is rebuilt on its own, so an empty array updates nothing.
		for (int appWidgetId : appWidgetIds) {
			updateWidget(context, appWidgetManager, appWidgetId);
		}

	}
}
