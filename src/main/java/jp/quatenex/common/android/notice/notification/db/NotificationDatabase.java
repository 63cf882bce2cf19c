/*
 * Stores notifications as JSON text in the SQLite table notification_pref, one row per
 * notification id plus a read timestamp. It is an SQLiteOpenHelper: the framework calls onCreate
 * on first open and onUpgrade on a version change. The five data methods are synchronized on the
 * instance. Each opens the writable database, does one operation and closes it again, so no
 * connection stays open between calls. NotificationRow carries what the two select methods read
 * back.
 */
package jp.quatenex.common.android.notice.notification.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import java.util.ArrayList;

import jp.quatenex.common.android.notice.http.NoticeLogger;

public final class NotificationDatabase extends SQLiteOpenHelper {
	private static NoticeLogger logger = new NoticeLogger("LAN-NotificationDB");

	/**
	 * Plain holder for one stored row; the _id key is not copied into it.
	 */
	public static final class NotificationRow {
		public long notiId;
		public String jsonData;
		public long readTimestamp;
	}

	/**
	 * Projection shared by selectNotification and selectAll; _ID comes from BaseColumns and names
	 * the "_id" column.
	 */
	private static final class NotificationColumns implements BaseColumns {
		public static final String[] COLUMNS =
				new String[] {
						_ID,
						"noti_id",
						"noti_json_data",
						"noti_read_timestamp"
				};
	}

	public NotificationDatabase(final Context context) {
		// Schema version 1; raising it makes the framework run onUpgrade, which discards every
		// stored row.
		super(context, "linenotice_pref.db", null, 1);
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		logger.debug("create!!");
		NotificationDatabase.createTable(db);
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion) {
		logger.debug("drop table!!");
		// The drop must come first because createTable issues a plain CREATE TABLE, which fails if
		// the table already exists.
		db.execSQL("DROP TABLE IF EXISTS notification_pref");
		NotificationDatabase.createTable(db);
	}

	/**
	 * Empties the store by dropping and recreating the table. An SQLiteException from opening or
	 * dropping is swallowed without logging, and the database is still closed in finally.
	 */
	public final synchronized void resetTable() {
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase();

			logger.debug("DROP TABLE IF EXISTS notification_pref");
			db.execSQL("DROP TABLE IF EXISTS notification_pref");
			createTable(db);
		} catch (SQLiteException e) {
		} finally {
			if (null != db) {
				db.close();
			}
		}
	}

	public final synchronized void insertOrUpdate(final long notiId,
			final String jsonData, final long readTimestamp) {
		Cursor cur = null;
		SQLiteDatabase db = null;
		// The id is formatted straight into the SQL text, e.g. notiId 42 gives "noti_id=42"; being
		// a long, it renders as digits with an optional minus sign.
		String whereClause = String.format("%s=%s", "noti_id", notiId);

		try {
			db = getWritableDatabase();
			// This query only tests whether the id exists; its row count picks update or insert
			// below.
			cur = db.query("notification_pref", new String[] { "noti_id" },
					whereClause, null, null, null, null);
		} catch (Exception e) {
			logger.error("insertOrUpdate ", e);
		}

		ContentValues values = new ContentValues();

		values.put("noti_id", notiId);
		// With null jsonData the column is left out, so an update keeps the JSON already stored
		// and an insert leaves it null.
		if (null != jsonData) {
			values.put("noti_json_data", jsonData);
		}
		values.put("noti_read_timestamp", readTimestamp);

		if (cur != null && cur.getCount() > 0) {
			// The where clause matches every row with this noti_id, so duplicates would all be
			// updated together.
			db.update("notification_pref", values, whereClause, null);
		} else {
			try {
				// insertOrThrow raises on failure, which is logged here rather than passed to the
				// caller.
				db.insertOrThrow("notification_pref", null, values);
			} catch (Exception e) {
				logger.error("insertOrUpdate insert", e);
			}
		}

		if (null != cur) {
			cur.close();
		}
		if (null != db) {
			db.close();
		}
	}

	public final synchronized void deleteNotification(final long notiId) {
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase();
			db.delete("notification_pref",
					String.format("%s=%s", "noti_id", notiId), null);
		} catch (SQLiteException e) {
			logger.error("deleteNotification", e);
		} finally {
			if (null != db) {
				db.close();
			}
		}
	}

	/**
	 * Reads the first row matching notiId. It returns null when the database cannot be opened,
	 * when no row matches, or when a required column lookup fails.
	 */
	public final synchronized NotificationRow selectNotification(long notiId) {
		SQLiteDatabase db = null;
		NotificationRow row = null;
		try {
			db = getWritableDatabase();
		} catch (SQLiteException e) {
			logger.error("select1", e);
			return null;
		}

		String whereClause = String.format("%s=%s", "noti_id", notiId);
		Cursor cur = db.query("notification_pref",
				NotificationColumns.COLUMNS, whereClause, null, null, null,
				null);

		// moveToFirst is false on an empty result, so row stays null.
		if (cur.moveToFirst()) {
			try {
				int notiIdIdx = cur.getColumnIndexOrThrow("noti_id");
				int jsonDataIdx = cur.getColumnIndexOrThrow("noti_json_data");
				int readTimestampIdx = cur.getColumnIndex("noti_read_timestamp");
				row = new NotificationRow();
				row.notiId = cur.getLong(notiIdIdx);
				row.jsonData = cur.getString(jsonDataIdx);
				row.readTimestamp = cur.getLong(readTimestampIdx);
			} catch (Exception e) {
				logger.error("select2", e);
			}
		}
		cur.close();
		db.close();
		return row;
	}

	/**
	 * Returns every stored row in the order the query yields, with no ORDER BY. If opening or
	 * querying fails, the list is empty, never null.
	 */
	public final synchronized ArrayList<NotificationRow> selectAll() {
		Cursor cur = null;
		SQLiteDatabase db = null;
		try {
			db = getWritableDatabase();
			cur = db.query("notification_pref",
					NotificationColumns.COLUMNS, null, null, null, null,
					null);
		} catch (SQLiteException e) {
			logger.error("selectAll", e);
		}

		ArrayList<NotificationRow> rowList = new ArrayList<NotificationRow>();

		// A null cursor means the try block failed, so only the database, if it was opened, needs
		// closing.
		if (cur == null) {
			if (null != db) {
				db.close();
			}
		} else {
			// Column indexes are looked up once, before the loop, and reused for each row.
			int notiIdIdx = cur.getColumnIndex("noti_id");
			int jsonDataIdx = cur.getColumnIndex("noti_json_data");
			int readTimestampIdx = cur.getColumnIndex("noti_read_timestamp");

			while (cur.moveToNext()) {
				NotificationRow newRow = new NotificationRow();
				newRow.notiId = cur.getLong(notiIdIdx);
				newRow.jsonData = cur.getString(jsonDataIdx);
				newRow.readTimestamp = cur.getLong(readTimestampIdx);
				rowList.add(newRow);
			}
			cur.close();
			db.close();
		}
		return rowList;
	}

	/**
	 * noti_id has no UNIQUE constraint, so one row per id holds only because insertOrUpdate checks
	 * before inserting. _id INTEGER PRIMARY KEY is filled automatically when an insert omits it.
	 */
	private static void createTable(SQLiteDatabase db) {
		String CREATE_TABLE = "CREATE TABLE notification_pref ("
				+ "_id INTEGER PRIMARY KEY," + "noti_id LONG,"
				+ "noti_json_data STRING," + "noti_read_timestamp LONG);";
		logger.debug(CREATE_TABLE);

		db.execSQL(CREATE_TABLE);
	}
}
