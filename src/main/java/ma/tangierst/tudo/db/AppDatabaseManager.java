package ma.tangierst.tudo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import ma.tangierst.tudo.data.CatModel;
import ma.tangierst.tudo.data.MsgModel;
import ma.tangierst.tudo.img.db.AppDatabaseHelper;
import ma.tangierst.tudo.img.db.ImgDatabaseManager;

/**
 * Messages side of the shared database. The category calls (getCats, addCats, addCatVisible) and
 * the vec calls come from ImgDatabaseManager, so images and messages see the same CATS rows.
 * Message lists read VMESSAGES, which hides the messages of hidden categories.
 */
public class AppDatabaseManager extends ImgDatabaseManager {

	/**
	 * Returns every category, hidden ones included, with isVisible read from IS_VISIBLE.
	 */
	public static List<CatModel> getAllCats(Context myContext) {
		List<CatModel> cats = getCats2(myContext);
		// Copies isVisiable into isVisible on each row. An empty table gives an empty list, which
		// SplashActivity takes as the first run.
		for (CatModel cat : cats) {
			cat.isVisible = cat.isVisiable;
		}
		return cats;
	}

	/**
	 * Inserts the given messages as new after clearing every IS_NEW flag, so only this batch is
	 * new.
	 */
	public static boolean addMessages(List<MsgModel> msgList, Context myContext) {
		// False when any step throws; the error is printed, not rethrown.
		boolean ret = true;
		try {
			AppDatabaseHelper dbHelper = new AppDatabaseHelper(myContext);
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			// The IS_NEW reset and the inserts are committed only once setTransactionSuccessful is
			// reached.
			db.beginTransaction();
			ContentValues notNew = new ContentValues();
			notNew.put("IS_NEW", 0);
			// A null where clause updates every row, so earlier batches stop being new. An empty
			// msgList still clears them all.
			db.update("MESSAGES", notNew, null, null);
			for (MsgModel mm : msgList) {
				ContentValues values = new ContentValues();
				values.put("MESSAGE", mm.msg);
				values.put("CAT_ID", mm.cat_id);
				values.put("IS_NEW", 1);
				db.insert("MESSAGES", null, values);
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
		} catch (Exception ex) {
			ex.printStackTrace();
			ret = false;
		}
		return ret;
	}

	public static void setFavorite(String id, Context myContext, int fav) {
		try {
			AppDatabaseHelper dbHelper = new AppDatabaseHelper(myContext);
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("IS_FAV", fav);
			// fav is stored as given, but the list queries treat only 1 as a favourite.
			db.update("MESSAGES", values, "ID=?", new String[]{id});
			db.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static List<MsgModel> getAllMessages(Context myContext, String cat_id) {
		// VMESSAGES rather than MESSAGES, so messages of hidden categories stay out and each row
		// carries its category TITLE.
		return getMessages(myContext, "SELECT * FROM [VMESSAGES] WHERE CAT_ID = ? ORDER BY ID DESC", new String[]{cat_id});
	}

	public static List<MsgModel> getNewMessages(Context myContext) {
		return getMessages(myContext, "SELECT * FROM [VMESSAGES] WHERE IS_NEW = 1 ORDER BY ID DESC", null);
	}

	/** Ranked messages in rank order. */
	public static List<MsgModel> getTopMessages(Context myContext) {
		// Ascending IS_TOP puts rank 1 first; 0 means unranked and is left out.
		return getMessages(myContext, "SELECT * FROM [VMESSAGES] WHERE IS_TOP > 0 ORDER BY IS_TOP", null);
	}

	public static List<MsgModel> getFavMessages(Context myContext) {
		return getMessages(myContext, "SELECT * FROM [VMESSAGES] WHERE IS_FAV = 1 ORDER BY ID DESC", null);
	}

	/** where is an SQL condition built by the caller, e.g. " message like '%x%'". */
	public static List<MsgModel> getFilterMessages(Context myContext, String where) {
		return getMessages(myContext, "SELECT * FROM [VMESSAGES] WHERE " + where + " ORDER BY ID DESC", null);
	}

	/**
	 * Rewrites the messages' top ranking from space-separated message ids; a message's position
	 * in ids becomes its IS_TOP rank, starting at 1.
	 */
	public static void addTop10(String ids, Context myContext) {
		try {
			AppDatabaseHelper dbHelper = new AppDatabaseHelper(myContext);
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.beginTransaction();
			ContentValues values = new ContentValues();
			values.put("IS_TOP", 0);
			// Old ranks are cleared first so messages missing from ids drop out of the top list.
			db.update("MESSAGES", values, "IS_TOP>0", null);
			int ctr = 1;
			// Splits on single spaces: "12 7 30" ranks 12 as 1, 7 as 2 and 30 as 3. An id that
			// matches no row still uses up a rank, and so does the empty token left by two spaces
			// in a row.
			for (String id : ids.split(" ")) {
				// values holds only IS_TOP, so each update changes that column alone.
				values.put("IS_TOP", ctr++);
				db.update("MESSAGES", values, "ID=?", new String[]{id.trim()});
			}
			db.setTransactionSuccessful();
			db.endTransaction();
			db.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * On any failure the rows read so far, possibly none, are returned instead of an exception.
	 */
	private static List<MsgModel> getMessages(Context myContext, String query, String[] args) {
		List<MsgModel> msgList = new ArrayList<MsgModel>();
		try {
			AppDatabaseHelper dbHelper = new AppDatabaseHelper(myContext);
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			Cursor cur = db.rawQuery(query, args);
			while (cur.moveToNext()) {
				MsgModel mm = new MsgModel();
				mm.id = cur.getString(cur.getColumnIndexOrThrow("ID"));
				mm.msg = cur.getString(cur.getColumnIndexOrThrow("MESSAGE"));
				mm.cat_id = cur.getString(cur.getColumnIndexOrThrow("CAT_ID"));
				mm.cat_name = cur.getString(cur.getColumnIndexOrThrow("TITLE"));
				// Only 1 sets these flags, while IS_TOP counts for any positive rank.
				mm.isFav = cur.getInt(cur.getColumnIndexOrThrow("IS_FAV")) == 1;
				mm.isNew = cur.getInt(cur.getColumnIndexOrThrow("IS_NEW")) == 1;
				mm.isSeen = cur.getInt(cur.getColumnIndexOrThrow("IS_SEEN")) == 1;
				mm.isTop = cur.getInt(cur.getColumnIndexOrThrow("IS_TOP")) > 0;
				msgList.add(mm);
			}
			cur.close();
			db.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return msgList;
	}
}
