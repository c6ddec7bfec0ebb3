package com.obtatia.yomommajokes.ads;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obtatia.data.Joke;
import com.obtatia.data.JokeFeed;
import com.obtatia.data.JokeFeedParser;
import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.io.InputStream;

/**
 * Opens the jokes database at version 13. isUpgrading lets JokeRepository skip refreshes while an
 * import or migration runs.
 */
public class JokeDatabaseHelper extends SQLiteAssetHelper {
	private static final String TAG = SQLiteAssetHelper.class.getSimpleName();
	private boolean rebuildNeeded = false;
	
	private boolean upgrading = false;
	public boolean isUpgrading() { return this.upgrading; }
	
	private Context context = null;
	
	public JokeDatabaseHelper(Context context) { // v13
		super(context, "obtaTiaYoMommaJokesEN", null, null, 13);
		this.context = context;
	}
	
	/**
	 * Schemas up to version 12 are migrated first. Then the "create" asset is imported if the
	 * table was rebuilt, otherwise the "update" asset.
	 */
	@Override public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		upgrading = true;
		// MIGRATE DB STRUCTURE FROM OLD TO CURRENT
		if (oldVersion<=12) {
			try { // MAKE SURE WE USE THE CORRECT SCHEMA
				// A failed migration is ignored, and the asset import still runs.
				this.migrate(db, oldVersion, newVersion);
			}
			catch (Exception e) { }
		}
		
		// IMPORT THE FULL ASSET AFTER A REBUILD, OTHERWISE THE UPDATE ASSET
		try { this.importStream(db, this.context.getAssets().open((this.rebuildNeeded)? "create" : "update")); }
		catch (Exception e) { this.upgrading = false; }
	}
	
	/* MIGRATE/UPGRADE DATABASE */
	private boolean migrate(SQLiteDatabase db, int oldVersion, int newVersion) {
		// CHECK FOR OLD DB STRUCTURE (IF "langs" TABLE EXISTS)
		boolean upgrade1 = false;
		Cursor c = null;
		try {
			c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name='langs'", null);
			if (c.getCount() > 0) { upgrade1 = true; }
		}
		catch (Exception e) { }
		finally {
			if (c != null && !c.isClosed()) { c.close(); }
		}
		
		// CHECK FOR OLD DB STRUCTURE (IF v_up COLUMN EXISTS IN THE JOKES TABLE)
		boolean upgrade2 = false;
		try {
			// Selecting a missing column throws, so the catch leaves upgrade2 false.
			c = db.rawQuery("SELECT v_up FROM jokes LIMIT 1", null);
			if (c.getColumnIndex("v_up")>=0) { upgrade2 = true; }
		}
		catch (Exception e) { }
		finally {
			if (c != null && !c.isClosed()) { c.close(); }
		}
		
		// OLD STRUCTURE CANNOT BE UPGRADED, SO RECREATE THE TABLE AND IMPORT THE FULL ASSET
		if (upgrade1 || upgrade2) {
			// Dropping the table loses all stored ratings. rebuildNeeded makes onUpgrade load the
			// full asset instead.
			db.execSQL("DROP TABLE IF EXISTS jokes");
			db.execSQL("CREATE TABLE jokes (id integer not null PRIMARY KEY," +
						"title text not null," +
						"joke text not null," +
						"url text not null," +
						"vote_up integer not null," +
						"vote_down integer not null," +
						"added integer not null," +
						"rated integer not null);");

			this.rebuildNeeded = true;
		}
		
		// CHECK FOR OLDER NON-COMPATIBLE STRUCTURE THAT CONTAINS READ AND FAVORITE COLUMNS (MERGE THEM)
		boolean upgrade3 = false;
		try {
			// As above, a missing read column throws and leaves upgrade3 false.
			c = db.rawQuery("SELECT read FROM jokes LIMIT 1", null);
			if (c.getColumnIndex("read")>=0) { upgrade3 = true; }
		}
		catch (Exception e) { }
		finally {
			if (c != null && !c.isClosed()) { c.close(); }
		}

		if (upgrade3) {
			// The table is rebuilt through a temporary copy so the old columns disappear while
			// rows and ratings survive.
			db.execSQL("CREATE TEMPORARY TABLE jokes_backup (id integer not null PRIMARY KEY," +
					"title text not null," +
					"joke text not null," +
					"url text not null," +
					"vote_up integer not null," +
					"vote_down integer not null," +
					"added integer not null," +
					"rated integer not null);");
			// A nonzero rated wins. Otherwise the favorite value is carried into rated.
			db.execSQL("INSERT INTO jokes_backup SELECT id, title, joke, url, vote_up, vote_down, added, (CASE WHEN rated != 0 THEN rated ELSE favorite END) FROM jokes");
			db.execSQL("DROP TABLE jokes");
			db.execSQL("CREATE TABLE jokes (id integer not null PRIMARY KEY," +
					"title text not null," +
					"joke text not null," +
					"url text not null," +
					"vote_up integer not null," +
					"vote_down integer not null," +
					"added integer not null," +
					"rated integer not null);");
			db.execSQL("INSERT INTO jokes SELECT id,title,joke,url,vote_up,vote_down,added,rated FROM jokes_backup");
		}
		// Ratings are reduced to -1, 0 or 1, so 3 becomes 1 and -2 becomes -1.
		db.execSQL("UPDATE jokes SET rated = 1 WHERE rated > 0");
		db.execSQL("UPDATE jokes SET rated = -1 WHERE rated < 0");
		
		// CLEAR OLD DATA AND INDEXES
		db.execSQL("DROP TABLE IF EXISTS jokes_backup");
		db.execSQL("DROP INDEX IF EXISTS fav_index");
		db.execSQL("DROP INDEX IF EXISTS rating_index");
		db.execSQL("DROP INDEX IF EXISTS locale_index");
		db.execSQL("DROP TABLE IF EXISTS favorites");
		db.execSQL("DROP TABLE IF EXISTS content_ratings");
		db.execSQL("DROP TABLE IF EXISTS categories");
		db.execSQL("DROP TABLE IF EXISTS langs");
		
		return true;
	}
	
	
	// IMPORT A JSON STREAM TO THE DATABASE
	public int importStream(SQLiteDatabase db, InputStream in) {
		// Set for the whole import and cleared afterwards, whatever the result.
		this.upgrading = true;
		int count = -1;
		// LOAD JOKES FROM GZIP STREAM AND INSERT INTO DATABASE
		handler: {
			// A closed or read-only database, a missing context or a null stream returns -1
			// without reading.
			if (db == null || !db.isOpen() || db.isReadOnly() ||
				this.context == null ||
				in == null) { break handler; }
			
			String json = AppUtils.readGzipString(in); // read json
			// readGzipString returns empty text on a read error, so the result then stays -1.
			if (!json.isEmpty()) { count = this.importJokes(db, json); } // parse and import
		}
		this.upgrading = false;
		return count;
	}

	
	// READ JSON AND IMPORT JOKES TO DB, UPDATES LAST UPDATE IN PREFERENCES AND RETURNS THE COUNT OF IMPORTED JOKES
	protected int importJokes(SQLiteDatabase db, String json) {
		int updatedCount = 0; // VOTE-ONLY UPDATES
		int highUpdate = 1446455268; // DEFAULT TIMESTAMP IF PARSING FAILS
		int count; // NEW COUNT
		// PARSE THE JSON AND INSERT/UPDATE INTO THE DATABASE
		try {
			JokeFeed feed = JokeFeedParser.fromJson(json);
			// SANITIZE
			feed.url = feed.url.replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;").replace("\'", "&#039;");
			// Counts only jokes with an added time. Vote-only updates go to updatedCount and are
			// not returned.
			count = 0;
			for (Joke j : feed.jokes) { // LOOP THROUGH JOKES TO POPULATE THE DB
				// JOKES WITH AN ADDED TIME ARE INSERTED OR FULLY UPDATED
				if (j.added > 0) {
					// INSERT OR IGNORE JOKE
					++count;
					// Double quotes are stored as &quot; in every text column.
					j.title = j.title.replace("\"", "&quot;");
					j.text = j.text.replace("\"", "&quot;");
					j.url = j.url.replace("\"", "&quot;");
					// INSERT OR IGNORE keeps an existing row and its rated value. The UPDATE that
					// follows refreshes its content, and new rows start with rated 0.
					db.execSQL("INSERT OR IGNORE INTO jokes (id, title, joke, url, vote_up, vote_down, added, rated) VALUES" +
							" (?, ?, ?, ?, ?, ?, ?, 0);",
							new Object[] { j.id, j.title, j.text, j.url, j.positiveVotes, j.negativeVotes, j.added });
					// UPDATE EXISTING JOKE
					db.execSQL("UPDATE jokes SET title=?, joke=?, url=?, vote_up=?, vote_down=?, added=? WHERE id=?",
							new Object[] { j.title, j.text, j.url, j.positiveVotes, j.negativeVotes, j.added, j.id });
				}
				else {
					// UPDATE VOTES ONLY
					++updatedCount;
					// A vote-only entry changes existing rows only and never creates a joke.
					db.execSQL("UPDATE jokes SET vote_up=?, vote_down=? WHERE id=?",
							new Object[] { j.positiveVotes, j.negativeVotes, j.id });
				}
			}
			// Taken only once every joke is in, so a feed that fails partway is fetched again.
			highUpdate = feed.updateTime;
		}
		catch (Exception e) {
			// Rows written before the error stay in the table, because no transaction wraps the
			// loop.
			count = -1;
			e.printStackTrace();
		}
		
		// Runs even after an error, then storing the default value instead of the feed time.
		AppPrefs.getInstance().setLastUpdateTime(highUpdate); // UPDATE "VERY LATEST UPDATE DATE TIME" TO FETCH ONLY NEWER UPDATES FROM NOW ON
		return count;
	}
}
