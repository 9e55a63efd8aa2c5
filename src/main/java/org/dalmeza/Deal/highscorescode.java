package org.dalmeza.Deal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Five-row high score board stored in SQLite. Row _id 1 holds first place and _id 5 holds fifth.
 * Call open() before any query or update, and call close() when done.
 */
public class highscorescode {
	
	public static final String KEY_SCORES = "scores";
	public static final String KEY_ROWID = "_id";
	
	private static final String TAG = "highscorescode";
	
	private static final String DATABASE_NAME = "highScoresDB_deal";
	private static final String DATABASE_TABLE = "high_scores_table";
	/**
	 * Raising this runs onUpgrade, which drops the table and reseeds the default scores, so saved
	 * scores are erased.
	 */
	private static final int DATABASE_VERSION = 40;
	
	private static final String DATABASE_CREATE = 
			"create table high_scores_table (_id integer primary key autoincrement, "
			+ "scores real);";
	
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
		 * Seeds the five default scores in descending order. refresh() writes the same values
		 * back, so the two must be kept in step.
		 */
		public void insertDefaults(SQLiteDatabase db)	{
			ContentValues cv = new ContentValues();
			cv.put(KEY_SCORES, 400000);
			db.insert(DATABASE_TABLE, null, cv);
			cv.put(KEY_SCORES, 300000);
			db.insert(DATABASE_TABLE, null, cv);
			cv.put(KEY_SCORES, 250000);
			db.insert(DATABASE_TABLE, null, cv);
			cv.put(KEY_SCORES, 200000);
			db.insert(DATABASE_TABLE, null, cv);
			cv.put(KEY_SCORES, 150000);
			db.insert(DATABASE_TABLE, null, cv);	
		}
	}
	
	public highscorescode(Context ctx)	{
		this.context = ctx;
		DBHelper = new DatabaseHelper(context);
	}
	
	public highscorescode open() throws SQLException	{
		db = DBHelper.getWritableDatabase();
		return this;
	}
	
	public void close()	{	
		DBHelper.close();
	}
	
	/**
	 * Puts f at the first row it beats, moves the lower scores down one row and drops the old
	 * fifth. On the default board, 260000 beats 250000 at position 2: rows 3 to 5 become 260000,
	 * 250000 and 200000, 150000 is lost, and 2 is returned. A tie does not place, since the test
	 * is strict.
	 */
	public int updateScore(float f)	{
		int ii, jj;
		float carried, current;
		
		Cursor cursor = db.query(
				DATABASE_TABLE, new String[]{KEY_SCORES},
				null, null, null, null, null);
		int index = cursor.getColumnIndex(KEY_SCORES);	
		
		ContentValues cv = new ContentValues();
		
		// Cursor position ii is written back to _id ii+1, so the rows must come back in _id order.
		cursor.moveToFirst();
		for (ii = 0; ii < 5; ii++)	{  //Go through each of the 5 high score positions
			current = cursor.getFloat(index);
			if(current < f)	{  //Check if the user's score is a highscore
				System.out.println("ii: " + ii);
				System.out.println("it is a highscore");
				cv.put(KEY_SCORES, f);  //If users score is a highscore, put it in the database
				db.update(DATABASE_TABLE, cv, "_id=" + (ii+1), null);	
				carried = current;
				for(jj = ii; jj < 4; jj++)	{  //Push the lower scores down one row
					System.out.println("jj: " + jj);
					cursor.moveToNext();
					current = cursor.getFloat(index);
					cv.put(KEY_SCORES, carried);
					db.update(DATABASE_TABLE, cv, "_id=" + (jj+2), null);
					carried = current;
				}
				cursor.close();
				return ii;  //Return which place in the highscore board the user's score was placed
			}
			cursor.moveToNext();
		}
		cursor.close();
		System.out.println("not a highscore");
		// After all five rows ii is 5, so this returns -1.
		return (ii - 6); //The user's score was not a highscore, so return a number less than
						//1  (will be used to check if users's score was a highscore)
	}
	
	/**
	 * ii is a 0-based position from 0 to 4. A larger value steps past the last row and leaves
	 * nothing to read.
	 */
	public float queryScore(int ii)	{
		float hold;
		
		Cursor cursor = db.query(
				DATABASE_TABLE, new String[]{KEY_SCORES},
				null, null, null, null, null);
		
		cursor.moveToFirst();
		
		for(int jj = 0; jj < ii; jj++)
			cursor.moveToNext();
		
		hold = cursor.getFloat(cursor.getColumnIndex(KEY_SCORES));
		
		cursor.close();
		return hold;
	}
	
	/**
	 * Resets each row by _id instead of reinserting, so the ids stay 1 to 5. The values must match
	 * insertDefaults.
	 */
	public void refresh()	{
		ContentValues cv = new ContentValues();
		cv.put(KEY_SCORES, 400000);
		db.update(DATABASE_TABLE, cv, "_id=" + "1", null);
		cv.put(KEY_SCORES, 300000);
		db.update(DATABASE_TABLE, cv, "_id=" + "2", null);
		cv.put(KEY_SCORES, 250000);
		db.update(DATABASE_TABLE, cv, "_id=" + "3", null);
		cv.put(KEY_SCORES, 200000);
		db.update(DATABASE_TABLE, cv, "_id=" + "4", null);
		cv.put(KEY_SCORES, 150000);
		db.update(DATABASE_TABLE, cv, "_id=" + "5", null);		
	}
}
