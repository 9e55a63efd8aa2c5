/*
 * Stores one integer in a single-row SQLite table and exposes it as a counter whose parity the
 * menu treats as the sound setting. Callers open, then read with queryCounter or write with
 * updateCounter, then close.
 */
package org.dalmeza.Deal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class sounds {
	public static final String KEY_SOUNDS = "sounds";
	public static final String KEY_ROWID = "_id";

	private static final String TAG = "sounds";

	private static final String DATABASE_NAME = "soundsDB_deal";
	private static final String DATABASE_TABLE = "sounds_table";
	/**
	 * Raising this version makes onUpgrade drop the table and seed 1 again, resetting sound to on.
	 */
	private static final int DATABASE_VERSION = 3;

	private static final String DATABASE_CREATE = 
			"create table sounds_table (_id integer primary key autoincrement, "
					+ "sounds int);";

	private final Context context; 

	private DatabaseHelper DBHelper;
	private SQLiteDatabase db;

	private static class DatabaseHelper extends SQLiteOpenHelper {

		public DatabaseHelper(Context context)	{
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(DATABASE_CREATE);
			insertDefaults(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
					+ newVersion + ", which will destroy all old data");
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
			onCreate(db);
		}

		/**
		 * Seeds one row with 1, which is odd, so sound starts on. queryCounter and updateCounter
		 * rely on this row.
		 */
		public void insertDefaults(SQLiteDatabase db)	{
			ContentValues cv = new ContentValues();
			cv.put(KEY_SOUNDS, 1);
			db.insert(DATABASE_TABLE, null, cv);
		}
	}
	
	public sounds(Context ctx)	{
		this.context = ctx;
		DBHelper = new DatabaseHelper(context);
	}

	public sounds open() throws SQLException	{
		db = DBHelper.getWritableDatabase();
		return this;
	}

	public void close()	{	
		DBHelper.close();
	}

	/**
	 * Reads the first row only; seeding makes the single row and no shown method adds another, so
	 * this is the stored counter.
	 */
	public int queryCounter()	{
		int hold;

		Cursor cursor = db.query(DATABASE_TABLE, new String[]{KEY_SOUNDS},
				null, null, null, null, null);

		cursor.moveToFirst();
		hold = cursor.getInt(cursor.getColumnIndex(KEY_SOUNDS));
		cursor.close();
		return hold;
	}

	/**
	 * Overwrites the value in row _id 1, the seeded row, without adding rows, so the next
	 * queryCounter call returns S.
	 */
	public void updateCounter(int S)	{
		ContentValues cv = new ContentValues();
		cv.put(KEY_SOUNDS, S);
		db.update(DATABASE_TABLE, cv, "_id=" + "1", null);
	}
}
