package com.obtatia.yomommajokes.ads;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.obtatia.data.Joke;
import com.obtatia.data.UpdateCheck;
import com.obtatia.data.UpdateCheckParser;
import com.obtatia.yomommajokes.api.CachedApiClient;
import com.obtatia.yomommajokes.api.JokesApiClient;
import com.obtatia.yomommajokes.ui.ad.AdItem;
import com.obtatia.yomommajokes.ui.update.FeedSort.SortMode;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the local jokes table in step with the remote feed and serves pages of jokes mixed with ad
 * items. getInstance holds one shared instance.
 */
public class JokeRepository {
	// VARS
	private JokesApiClient apiClient;
	private JokeDatabaseHelper dbHelper;
	private SQLiteDatabase database;
	
	private SortMode sortOrder;
	private RefreshListener listener;
	
	/**
	 * True while an update check or feed download runs, so refresh calls made meanwhile return
	 * without calling any listener.
	 */
	private boolean loading = false;
	
	private static JokeRepository instance = null;
	
	
	public interface PageListener {
		public void onPageLoaded(SortMode mode, List<Object> data, int offset, int total, boolean hasMore);

		public void onPageFailed(String error);
	}

	public interface RefreshListener {
		public void onRefreshed(SortMode mode, int total, int newJokes);

		public void onRefreshFailed(SortMode mode, String error);
	}

	
	public JokeRepository(Context context) {
		this.apiClient = JokesApiClient.getInstance(context);
		this.dbHelper = new JokeDatabaseHelper(context);
		
		this.openDatabase();
	}

	// method to query local db with the selected sort mode (page = 1 based)
	public void search(String query, int page, PageListener listener) { this.queryJokes(SortMode.Search, 
				((query == null)? "" : query), page, listener); }
	public void browse(SortMode mode, int page, PageListener listener) { this.queryJokes(mode, null, page, listener); }
	/**
	 * Page p starts at row (p - 1) * 30, so page 1 starts at 0 and page 3 at 60. Results, and any
	 * error, go only to the listener.
	 */
	public void queryJokes(SortMode mode, String query, int page, PageListener listener) {

		try {
			Cursor c = null;
			List<Object> data = null; // DISPLAY DATA [JOKE|AD OBJECTS]
			String where = "";
			String order = "";
			
			// set sort order
			if (SortMode.Fresh.equals(mode)) {
				order = " ORDER BY added DESC"; // newest first
			}
			else if (SortMode.Top.equals(mode)) {
				// weighted rating
				order = " ORDER BY (vote_down+vote_up>50) DESC, ((vote_down+vote_up+0.1)/(vote_up+0.1)) ASC, (vote_down+vote_up) DESC"; // top rated
			}
			else if (SortMode.Random.equals(mode)) {
				order = " ORDER BY RANDOM()"; // random selection
			}
			
			else if (SortMode.Favorite.equals(mode)) {
				where = " WHERE rated > 0";
				// weighted rating
				order = " ORDER BY (vote_down+vote_up>50) DESC, ((vote_down+vote_up+0.1)/(vote_up+0.1)) ASC, (vote_down+vote_up) DESC"; // top rated
			}
			
			else if (SortMode.Search.equals(mode)) {
				// single quotes are doubled so the query stays inside the string literal
				where = (query==null || query.isEmpty())? "" : " WHERE (title LIKE '%" + query.replace("'", "''") + "%' OR joke LIKE '%" + query.replace("'", "''") + "%')";
				// weighted rating
				order = " ORDER BY (vote_down+vote_up>50) DESC, ((vote_down+vote_up+0.1)/(vote_up+0.1)) ASC, (vote_down+vote_up) DESC"; // top rated
			}
			
			where = (where.isEmpty())? " WHERE joke IS NOT NULL AND joke<>''" : where + " AND joke IS NOT NULL AND joke<>''"; // empty joke dummy filter
			
			// The count uses the same where clause as the page query, so total and hasMore match
			// what paging can reach.
			int total = 0;
			// QUERY TOTAL ROW COUNT
			try {
				if (database==null || !database.isOpen()) {
					this.openDatabase();
				}
				c = database.rawQuery("SELECT COUNT(*) FROM jokes" + where, null);
				if (c != null && c.getCount() > 0 && c.moveToFirst()) {
					total = c.getInt(0);
				}
			} finally {
				if (c != null && !c.isClosed()) { c.close(); }
			}
			// beyond the last row no data is loaded and the listener gets an error
			int sqlOffset = (page - 1) * 30;
			// Random reads every row at once, so its first page is also its last.
			boolean hasMore = !SortMode.Random.equals(mode) && (sqlOffset + 30) < total;
			// With an empty result set, total is 0, so even page 1 reports onPageFailed.
			if (sqlOffset < total) {
				
				// QUERY THE DATABASE
				try {
					if (database.isOpen()) {
						if (SortMode.Random.equals(mode)) {
							c = database.rawQuery("SELECT id, title, joke, url, vote_up, vote_down, rated FROM jokes" + where + order, null);
						}
						else {
							c = database.rawQuery("SELECT id, title, joke, url, vote_up, vote_down, rated FROM jokes" + where + order + " LIMIT " + sqlOffset + ", 30", null);
						}
					}
					if (c != null) {
						data = new ArrayList<>();
						// A modulus of 0 throws on the % below, and the outer catch reports it as
						// a failed page.
						int modulus = AppPrefs.getInstance().getContentInterval();
						int index = 1;
						
						// every modulus-th item is an ad
						if (c.moveToFirst()) { while (!c.isAfterLast()) {
							// index starts at 1, so with modulus 5 an ad goes before rows 5, 10,
							// 15. A full page of 30 rows then holds 30 jokes and 6 ads.
							if ((index++%modulus)==0) {
								data.add(new AdItem());
							}
							data.add(new Joke(c.getInt(0), c.getString(2), c.getString(1), c.getString(3), c.getInt(4), c.getInt(5), c.getInt(6)));
						c.moveToNext(); } }
					}
				}
				finally {
					if (c != null && !c.isClosed()) { c.close(); }
				}
				// the last page ends with an ad
				if (data != null && !hasMore && (data.isEmpty() || (data.get(data.size()-1) instanceof Joke))) {
					// Skipped when the page already ends with an ad, so two ads never close a
					// page. An empty page still gets one ad.
					data.add(new AdItem());
				}
			}
			
			if (listener != null) {
				// hasMore compares row offsets, not list size. Offset 60 with total 95 gives 90 <
				// 95, so more pages follow.
				if (data != null) { listener.onPageLoaded(mode, data, sqlOffset, total, hasMore); }
				else { listener.onPageFailed("Error while loading data!"); }
			}
		}
		catch (Exception e) { listener.onPageFailed("Error while loading data from database!"); }
	}
	
	
	public void openDatabase() {
		this.database = this.dbHelper.getWritableDatabase();
	}
	
	public void close() {
		this.dbHelper.close();
	}
	
	// total jokes count
	public int countJokes() {
		int count = 0;
		Cursor cursor = null;
		try {
			if (database==null || !database.isOpen()) {
				openDatabase();
			}
			cursor = database.rawQuery("SELECT COUNT(*) FROM jokes", null);
			if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
				count = cursor.getInt(0);
			}
		} finally {
			if (cursor != null && !cursor.isClosed()) { cursor.close(); }
		}
		return count;
	}
	
	
	// UPDATE VOTE FOR JOKE
	public void vote(int jokeId, int vote) {
		try {
			String col = "";
			// Any positive vote counts as +1 and any negative as -1. A vote of 0 leaves col empty,
			// so no local row changes.
			if (vote>0) { col = "vote_up"; vote = 1; }
			else if (vote<0) { col = "vote_down"; vote = -1; }
			
			if (database==null || !database.isOpen()) {
				openDatabase();
			}
			
			// rated holds only the last direction, while each call adds one to a count. Repeated
			// votes therefore keep raising vote_up or vote_down.
			if (!col.isEmpty() && database.isOpen()) { database.execSQL("UPDATE jokes SET rated = " + vote + ", " + col + " = " + col + " + 1 WHERE id = " + jokeId); }
			// Sent even for a vote of 0 and even when the local update is skipped. Every exception
			// is swallowed.
			JokesApiClient.peekInstance().vote(jokeId, vote);
		}
		catch (Exception e) { }
	}
	

	// refresh db from remote list
	public void refresh(SortMode mode, RefreshListener listener) {
		// Refresh is skipped while the helper imports, so a download cannot overlap an asset
		// import.
		if (this.dbHelper.isUpgrading() || this.loading) { return; }
		// A later refresh replaces the stored listener, and results of an earlier request go to
		// the newest one.
		this.listener = listener;
		this.sortOrder = mode; // store the request to post the listener on the async task
		
		// INFORM LISTENER IF NO UPDATE NEEDED
		if ((AppPrefs.getInstance().getLastUpdateUserTime() + 120000L) < System.currentTimeMillis()) {
			// Stamped before the check runs, so a second refresh within 120000 ms (two minutes)
			// reports zero new jokes, even when this check fails.
			AppPrefs.getInstance().setLastUpdateUserTime(System.currentTimeMillis());
			this.loading = true;
			// QUERY LATEST UPDATE TIMESTAMP
			JokesApiClient.peekInstance().checkUpdate(AppPrefs.getInstance().getLastUpdateTime(), new CachedApiClient.ErrorListener() {
				// ON SUCCESSFUL UPDATE CHECK
				@Override public void onResponse(String response) {
					try {
						UpdateCheck check = UpdateCheckParser.fromJson(response);
						
						// WE HAVE GOT THE UPDATE CHECK BODY, PARSE IT AND LOAD THE FEED
						if (check.filename != null && !check.filename.isEmpty()) {
							// Entities in the response become literal characters before the value
							// is used as the download URL. Angle brackets are escaped instead.
							check.filename = check.filename.replace("&quot;", "\"").replace("&amp;", "&").replace("&#039;", "'").replace("<", "&lt;").replace(">", "&gt;");
							// Only a server time newer than the stored one starts a download. An
							// equal or older time reports zero new jokes.
							if (check.lastUpdate > AppPrefs.getInstance().getLastUpdateTime()) {
								// LOAD THE FEED IN THE BACKGROUND
								FeedFetchTask task = new FeedFetchTask();
								task.execute(check);
							}
							else {
								// NO UPDATE NEEDED
								loading = false;
								if (JokeRepository.this.listener != null) { JokeRepository.this.listener.onRefreshed(sortOrder, countJokes(), 0); }
							}
						}
						else {
							// NO UPDATE NEEDED
							loading = false;
							if (JokeRepository.this.listener != null) { JokeRepository.this.listener.onRefreshed(sortOrder, countJokes(), 0); }
						}
					}
					catch (IOException e) {
						// Every exit path clears loading, otherwise later refresh calls would
						// return at the guard forever.
						loading = false;
						if (JokeRepository.this.listener != null) { JokeRepository.this.listener.onRefreshFailed(sortOrder, "Error while parsing file!"); }
					}
				}
				
				// ON ERROR LOADING THE UPDATE CHECK
				@Override public void onError(int code, String message) {
					loading = false;
					if (JokeRepository.this.listener != null) { JokeRepository.this.listener.onRefreshFailed(sortOrder, message); }
				}
			});
		}
		else {
			loading = false;
			if (this.listener != null) { this.listener.onRefreshed(this.sortOrder, this.countJokes(), 0); }
		}
	}
	
	
	// IMPORT JOKES AFTER DOWNLOAD
	public int importStream(InputStream in) {
		// -1 means nothing was imported, either because the import failed or because it threw.
		int imported = -1;
		try {
			if (database==null || !database.isOpen()) {
				openDatabase();
			}
			
			imported = this.dbHelper.importStream(this.database, in);
		} catch (Exception e) { }
		
		return imported;
	}
	
	/**
	 * Downloads the gzip feed named by the update check off the main thread, then reports to the
	 * listener in onPostExecute.
	 */
	private class FeedFetchTask extends AsyncTask<UpdateCheck, Void, Boolean> {
		private String errorMessage = "";
		private int importedCount = 0;
		@Override protected void onPreExecute() { }
		@Override protected Boolean doInBackground(UpdateCheck... params) { return downloadFeed(params); }
		@Override protected void onPostExecute(final Boolean success) { deliverResult(success); }

		protected Boolean downloadFeed(UpdateCheck... params) {
			boolean success = false;
			// Exactly one UpdateCheck is expected, and anything else counts as failure.
			if (params==null || params.length!=1) { return success; }
			try {
				// DOWNLOAD AND IMPORT STREAM
				URL url = new URL(params[0].filename);
				HttpURLConnection connection = (HttpURLConnection) url.openConnection();
				
				// Each phase times out after 30000 ms (30 s). The resulting exception counts as
				// failure, and its message goes to the listener.
				connection.setConnectTimeout(30000);
				connection.setReadTimeout(30000);
				connection.setInstanceFollowRedirects(true);
				connection.connect();
				
				// Imports through the shared instance, so currentInstance must already be set.
				importedCount = JokeRepository.currentInstance().importStream(connection.getInputStream());
				success = (importedCount>=0);
			}
			catch (Exception e) { errorMessage = e.getMessage(); }
			
			return success;
		}

		protected void deliverResult(final Boolean success) {
			// Runs in onPostExecute, so loading is cleared and the listener called on the main
			// thread.
			loading = false;
			if (success) {
				if (JokeRepository.this.listener != null) { JokeRepository.this.listener.onRefreshed(sortOrder, countJokes(), importedCount); }
			} else {
				// An empty errorMessage falls back to "error".
				if (JokeRepository.this.listener != null) { JokeRepository.this.listener.onRefreshFailed(sortOrder, (errorMessage==null || errorMessage.isEmpty())? "error" : errorMessage); }
			}
		}
	}
	
	/**
	 * The first call's context builds the instance, and later contexts are ignored.
	 */
	public static JokeRepository getInstance(Context context) {
		if (instance==null) { instance = new JokeRepository(context); }
		return instance;
	}
	
	/**
	 * Returns null until getInstance has been called.
	 */
	public static JokeRepository currentInstance() {
		return instance;
	}
	
	/**
	 * Closes the helper and cancels API requests, but the shared instance stays set. openDatabase
	 * reopens it on the next query.
	 */
	public void release() {
		this.close();
		this.apiClient.cancelAll();
	}
}
