/*
 * Keeps five display names in a SQLite table whose rows _id 1 to 5 stand for board places from top
 * to bottom. The table is seeded on creation and seeded again after a version rise, since
 * onUpgrade drops it. Callers must call open before any query or update and close afterwards.
 * Positions are 0-based and use the same row order and push-down scheme as highscorescode, so a
 * name and a score given the same place line up.
 */
package org.dalmeza.Deal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class names {
	public static final String KEY_NAMES = "names";
	public static final String KEY_ROWID = "_id";
	
	private static final String TAG = "names";
	
	private static final String DATABASE_NAME = "namessDB_deal";
	private static final String DATABASE_TABLE = "names_table";
	/**
	 * Raising this number makes onUpgrade drop and reseed the table, erasing stored names.
	 */
	private static final int DATABASE_VERSION = 40; 
	
	private static final String DATABASE_CREATE = 
			"create table names_table (_id integer primary key autoincrement, "
			+ "names text);";
	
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
		
		public void insertDefaults(SQLiteDatabase db)	{
			ContentValues cv = new ContentValues();
			cv.put(KEY_NAMES, "Blue");
			db.insert(DATABASE_TABLE, null, cv);
			cv.put(KEY_NAMES, "Lance");
			db.insert(DATABASE_TABLE, null, cv);
			cv.put(KEY_NAMES, "Agatha");
			db.insert(DATABASE_TABLE, null, cv);
			cv.put(KEY_NAMES, "Bruno");
			db.insert(DATABASE_TABLE, null, cv);
			cv.put(KEY_NAMES, "Lorelei");
			db.insert(DATABASE_TABLE, null, cv);	
		}
	}
	
	public names(Context ctx)	{
		this.context = ctx;
		DBHelper = new DatabaseHelper(context);
	}
	
	public names open() throws SQLException	{
		db = DBHelper.getWritableDatabase();
		return this;
	}
	
	public void close()	{	
		DBHelper.close();
	}
	
	/**
	 * Writes n at place ii and shifts each name below it down one row, dropping the fifth. With
	 * rows A B C D E and ii = 1, the result is A n B C D. ii must be 0 to 4, and the cursor rows
	 * must come back in _id order, since row jj+1 is written from the cursor's jj-th value.
	 */
	public void updateName(String n, int ii)	{
		String carried, current;
		
		Cursor cursor = db.query(
				DATABASE_TABLE, new String[]{KEY_NAMES},
				null, null, null, null, null);

		int index = cursor.getColumnIndex(KEY_NAMES);			
				
		ContentValues cv = new ContentValues();
		
		cursor.moveToFirst();
		for (int jj = 0; jj < ii; jj++)	{  //Move to the given position
			cursor.moveToNext();
		}
		// carried holds the value for the current row; each step saves the row's old name before
		// overwriting it, so that name can move down next.
		carried = n;
		for(int jj = ii; jj < 5; jj++)	{  //Push the lower names down one row
			current = cursor.getString(index);
			cv.put(KEY_NAMES, carried);
			db.update(DATABASE_TABLE, cv, "_id=" + (jj+1), null);
			carried = current;
			cursor.moveToNext();
		}

		cursor.close();
	}
	
	/**
	 * Steps the cursor ii rows past the first, so ii must be 0 to 4 to land on a row.
	 */
	public String queryName(int ii)	{
		String hold;
		
		Cursor cursor = db.query(
				DATABASE_TABLE, new String[]{KEY_NAMES},
				null, null, null, null, null);
		
		cursor.moveToFirst();
		
		for(int jj = 0; jj < ii; jj++)
			cursor.moveToNext();
		
		hold = cursor.getString(cursor.getColumnIndex(KEY_NAMES));
		
		cursor.close();
		return hold;
	}
	
	/**
	 * Must match insertDefaults so a cleared board shows the default names.
	 */
	public void refreshnames()	{
		ContentValues cv = new ContentValues();
		cv.put(KEY_NAMES, "Blue");
		db.update(DATABASE_TABLE, cv, "_id=" + "1", null);
		cv.put(KEY_NAMES, "Lance");
		db.update(DATABASE_TABLE, cv, "_id=" + "2", null);
		cv.put(KEY_NAMES, "Agatha");
		db.update(DATABASE_TABLE, cv, "_id=" + "3", null);
		cv.put(KEY_NAMES, "Bruno");
		db.update(DATABASE_TABLE, cv, "_id=" + "4", null);
		cv.put(KEY_NAMES, "Lorelei");
		db.update(DATABASE_TABLE, cv, "_id=" + "5", null);		
	}
}
