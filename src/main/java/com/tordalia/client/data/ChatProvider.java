/*
 * Stores chat messages in a single SQLite table and exposes it through the ContentResolver. Every
 * operation acts on that table whatever the path of the URI; the URI only decides which observers
 * are notified. Cursors returned by query are tied to their query URI, so changes later reported
 * on that URI reach them.
 */
package com.tordalia.client.data;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The chat messages of the logged users: one row per message, with the user it belongs to, whether
 * the user sent it (from_me) and whether it was read.
 */
public class ChatProvider extends ContentProvider {
	public static final String AUTHORITY = "com.tordalia.client.data.chatprovider";
	public static final String TABLE_NAME = "chats";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);

	private SQLiteOpenHelper mOpenHelper;

	private static class ChatDatabaseHelper extends SQLiteOpenHelper {
		ChatDatabaseHelper(Context context) {
			// The database file is chat.db at schema version 1; onCreate runs only when the file
			// does not exist yet.
			super(context, "chat.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// _id is the AUTOINCREMENT key that insert appends to CONTENT_URI; from_me and read
			// default to 0 when a row omits them.
			db.execSQL("CREATE TABLE " + TABLE_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ " pid TEXT, user TEXT, jid TEXT, message TEXT, date INTEGER,"
					+ " from_me INTEGER DEFAULT 0, read INTEGER DEFAULT 0)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	@Override
	public boolean onCreate() {
		mOpenHelper = new ChatDatabaseHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		// The uri is not parsed, so selection and selectionArgs alone pick the rows.
		Cursor cursor = mOpenHelper.getReadableDatabase().query(TABLE_NAME, projection, selection,
				selectionArgs, null, null, sortOrder);
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return "vnd.android.cursor.dir/vnd.tordalia.chat";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = mOpenHelper.getWritableDatabase().insert(TABLE_NAME, null, values);
		Uri row = ContentUris.withAppendedId(CONTENT_URI, id);
		getContext().getContentResolver().notifyChange(row, null);
		return row;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = mOpenHelper.getWritableDatabase().delete(TABLE_NAME, selection, selectionArgs);
		// Notifies on the caller's uri, so cursors whose notification URI is that uri reload after
		// the delete.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = mOpenHelper.getWritableDatabase().update(TABLE_NAME, values, selection,
				selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}
}
