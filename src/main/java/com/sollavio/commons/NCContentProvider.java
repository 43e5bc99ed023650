package com.sollavio.commons;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Keeps the row that the screens share with BackgroundService: the user's home location and the
 * online state, which the screens write into the "birthday" column (GlobalVarible.NC_STATE_ACTIVE
 * or NC_STATE_LOGOUT). SplashActivity seeds the row; the screens then update it without a
 * selection.
 */
public class NCContentProvider extends ContentProvider
{
	/**
	 * This must match the provider's authority in the manifest, or CONTENT_URI resolves to no
	 * provider.
	 */
	public static final String PROVIDER_NAME = "com.nc.provider.sharedcontent";
	public static final Uri CONTENT_URI = Uri.parse("content://" + PROVIDER_NAME + "/friends");

	// Columns of the friends table
	public static final String _ID = "_id";
	public static final String HOMELAT = "homelat";
	public static final String HOMELONG = "homelong";
	public static final String BIRTHDAY = "birthday";

	private static final String DATABASE_NAME = "ncshared.db";
	/**
	 * Raising the version drops the table through onUpgrade, so the row must be seeded again.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE_FRIENDS = "friends";

	private static final int FRIENDS = 1;
	/**
	 * Only the table URI matches. A row URI, such as the ".../friends/5" that insert returns, is
	 * rejected by checkUri.
	 */
	private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static
	{
		uriMatcher.addURI(PROVIDER_NAME, "friends", FRIENDS);
	}

	private DatabaseHelper dbHelper;

	private static class DatabaseHelper extends SQLiteOpenHelper
	{
		DatabaseHelper(Context context)
		{
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db)
		{
			db.execSQL("CREATE TABLE " + TABLE_FRIENDS + " (" + _ID
					+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + HOMELAT + " TEXT, "
					+ HOMELONG + " TEXT, " + BIRTHDAY + " TEXT)");
		}

		/**
		 * The row only mirrors state the screens write again, so an upgrade starts a fresh table.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_FRIENDS);
			onCreate(db);
		}
	}

	@Override
	public boolean onCreate()
	{
		dbHelper = new DatabaseHelper(getContext());
		// The database is opened on first use by a query or a write, not here.
		return true;
	}

	/**
	 * Selections are passed on with their '?' arguments, never joined into the SQL.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder)
	{
		checkUri(uri);
		Cursor cursor = dbHelper.getReadableDatabase().query(TABLE_FRIENDS, projection,
				selection, selectionArgs, null, null, sortOrder);
		// Cursors returned here are told of the changes that insert, update and delete announce on
		// this URI.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		checkUri(uri);
		long rowId = dbHelper.getWritableDatabase().insert(TABLE_FRIENDS, null, values);
		// SQLite insert returns -1 on failure, and the caller then gets null.
		if (rowId < 0)
		{
			return null;
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return Uri.withAppendedPath(CONTENT_URI, String.valueOf(rowId));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		checkUri(uri);
		// A null selection updates every row; the screens rely on the table holding a single row.
		int count = dbHelper.getWritableDatabase().update(TABLE_FRIENDS, values, selection,
				selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		checkUri(uri);
		int count = dbHelper.getWritableDatabase().delete(TABLE_FRIENDS, selection,
				selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public String getType(Uri uri)
	{
		checkUri(uri);
		return "vnd.android.cursor.dir/vnd.nc.friends";
	}

	private void checkUri(Uri uri)
	{
		if (uriMatcher.match(uri) != FRIENDS)
		{
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}
}
