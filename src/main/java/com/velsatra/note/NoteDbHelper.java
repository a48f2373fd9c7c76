/*
 * Creates and upgrades the local SQLite database, which holds one note table. The framework calls
 * onCreate when the database file is new, and calls onUpgrade when the stored version is lower
 * than the version passed to the constructor.
 */
package com.velsatra.note;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.util.Log;

public class NoteDbHelper extends SQLiteOpenHelper implements BaseColumns {

	// Конструктор
	public NoteDbHelper(Context context, String name,
	                    SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);

	}

	// Создаем локальную базу данных
	@Override
	public void onCreate(SQLiteDatabase db) {
		// dateNote must always be set, and typeNote and importantNote default to 0. Every other
		// column accepts null.
		db.execSQL("create table note ("
		        + "_id integer primary key autoincrement, "
		        + "captionNote text null, "
		        + "textNote text null,"
		        + "dateNote date not null,"
				+ "dateEventNote date null,"
				+ "typeNote integer not NULL DEFAULT 0,"
		        + "repeatnotetype integer NULL,"
		        + "importantNote bit NULL DEFAULT 0"
		        + ");");
	}

	// Процедура апрейта локальной базы данных
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w("SQLite", "Обновляемся с версии " + oldVersion + " на версию "
		        + newVersion);
		try {
			// Adds repeatnotetype for databases built before that column existed. Any failure,
			// such as the column already being present, is swallowed, so the upgrade carries on.
			db.execSQL("ALTER TABLE note ADD COLUMN "
					+ "repeatnotetype INTEGER");
		} catch (Exception e) {
		}
	}

}
