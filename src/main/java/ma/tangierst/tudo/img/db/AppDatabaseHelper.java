/*
 * Builds and rebuilds the app's SQLite schema: categories, images, recent links, VEC tables,
 * today's images, messages, and views joining images and messages to visible categories. The
 * database name and version come from resources. On upgrade, the ids of seen and favourite images
 * are first saved to preferences under "old_seen" and "old_fav". Then every table and view is
 * dropped and onCreate recreates them empty.
 */
package ma.tangierst.tudo.img.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import ma.tangierst.tudo.R;
import ma.tangierst.tudo.data.ImageModel;
import ma.tangierst.tudo.util.Util;

public class AppDatabaseHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "TheImages_DB";
	private static final int DATABASE_VERSION = 1;
	/**
	 * IS_VISIBLE defaults to 1. VIMAGES and VMESSAGES keep only rows whose category has
	 * IS_VISIBLE=1.
	 */
	private String CATS_TABLE= "CREATE TABLE [CATS] ("+
			"[ID] INTEGER  NOT NULL PRIMARY KEY "+
			",[TITLE] TEXT  NOT NULL"+
			",[IS_NEW] INTEGER DEFAULT 0"+
			",[IS_VISIBLE] INTEGER DEFAULT 1)";

	private String VEC_TABLE= "CREATE TABLE [VEC] ("+
			"[ID] INTEGER  NOT NULL PRIMARY KEY "+
			",[TITLE] TEXT  NOT NULL"+
			",[PS] TEXT  NOT NULL)";



	private String VEC_IMAGES_TABLE= "CREATE TABLE [VEC_IMAGES] ("+
			"[ID] TEXT  NOT NULL"+
			",[URL] TEXT  NOT NULL"+
			",[TITLE] TEXT  NOT NULL"+
			",IMG_ID INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT)";


	private String TODAY_IMAGES_TABLE= "CREATE TABLE [TODAY_IMAGES] ("+
			"[ID] TEXT  NOT NULL"+
			",[URL] TEXT  NOT NULL"+
			",IMG_ID INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT"+
			",[IS_SEEN] INTEGER DEFAULT 0)";


	/**
	 * ID is unique text, and IMG_ID is the autoincrement key. IS_NEW defaults to 1, so an inserted
	 * image counts as new until the flag is cleared.
	 */
	private String IMAGES_TABLE= "CREATE TABLE [IMAGES] "+
			"([ID] TEXT  NOT NULL unique"+
			",[URL] TEXT  NOT NULL"+
			",[CAT_ID] INTEGER"+
			", [IS_FAV] INTEGER DEFAULT 0"+
			",[IS_NEW] INTEGER DEFAULT 1"+
			",[IS_TOP] INTEGER DEFAULT 0"+
			",IMG_ID INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT"+
			",[IS_SEEN] INTEGER DEFAULT 0)";

	private static final String DATABASE_CREATE_Recent = "create table RECENT ("
			+ "[ID] INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT,"
			+ "LINK_ID INTEGER not null" 
			+ ");";
	/**
	 * Inner join on LINK_ID = IMAGES.ID, so a recent entry whose image is gone drops out.
	 */
	private String VRECENT_VIEW=  
			"CREATE VIEW [VRECENT] AS "+ 
			" SELECT RECENT.LINK_ID,  IMAGES.URL  "+
			", IMAGES.CAT_ID, IMAGES.IS_FAV, IMAGES.CAT_ID"+
			",RECENT.ID AS ID FROM RECENT, IMAGES ON RECENT.LINK_ID = IMAGES.ID";

	
	/**
	 * getOldSeenData and getOldFavData read this view's columns by index 0 to 8 (ID, URL, CAT_ID,
	 * IS_FAV, IS_TOP, IS_NEW, TITLE, IMG_ID, IS_SEEN). Reordering this select list shifts those
	 * reads.
	 */
	private String VIMAGES_VIEW=  
			"CREATE VIEW [VIMAGES] AS "+ 
			" SELECT IMAGES.ID AS ID,  IMAGES.URL  "+
			", IMAGES.CAT_ID AS CAT_ID,IMAGES.IS_FAV AS IS_FAV, IMAGES.IS_TOP as IS_TOP, IMAGES.IS_NEW AS IS_NEW, CATS.TITLE AS TITLE, IMAGES.IMG_ID AS IMG_ID, IMAGES.IS_SEEN AS IS_SEEN "+
			" FROM IMAGES, CATS ON IMAGES.CAT_ID = CATS.ID where CATS.IS_VISIBLE=1";

	private String MESSAGES_TABLE= "CREATE TABLE [MESSAGES] ("+
			"[ID] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT"+
			",[MESSAGE] TEXT NOT NULL"+
			",[CAT_ID] INTEGER"+
			",[IS_FAV] INTEGER DEFAULT 0"+
			",[IS_NEW] INTEGER DEFAULT 1"+
			",[IS_TOP] INTEGER DEFAULT 0"+
			",[IS_SEEN] INTEGER DEFAULT 0)";

	/**
	 * Like VIMAGES, hides the messages whose category is not visible or is missing.
	 */
	private String VMESSAGES_VIEW=
			"CREATE VIEW [VMESSAGES] AS "+
			" SELECT MESSAGES.ID AS ID, MESSAGES.MESSAGE AS MESSAGE, MESSAGES.CAT_ID AS CAT_ID, CATS.TITLE AS TITLE"+
			", MESSAGES.IS_FAV AS IS_FAV, MESSAGES.IS_NEW AS IS_NEW, MESSAGES.IS_TOP AS IS_TOP, MESSAGES.IS_SEEN AS IS_SEEN "+
			" FROM MESSAGES, CATS ON MESSAGES.CAT_ID = CATS.ID where CATS.IS_VISIBLE=1";

	private Context con=null;
	
	/**
	 * Raising the img_db_version resource makes SQLiteOpenHelper call onUpgrade on the next open.
	 */
	public AppDatabaseHelper(Context con) {
		super(con,con.getString(R.string.img_db), null, con.getResources().getInteger(R.integer.img_db_version));
		this.con=con;
	}
	
	/**
	 * Stores the seen image ids as newline-terminated text, e.g. "12\n40\n". If no row matches,
	 * the existing "old_seen" value stays unchanged. The query goes through VIMAGES, so images in
	 * hidden categories are not saved.
	 */
	private void getOldSeenData(SQLiteDatabase db) {
		StringBuilder str=new StringBuilder();
		String query = "SELECT  * FROM [VIMAGES]  WHERE is_seen=1".toString();
		
		Cursor mqCur = db.rawQuery(query, null);
		if (mqCur.moveToFirst()) {
			do{
			ImageModel im=new ImageModel();
  			im.id=mqCur.getString(0);
  			im.url=mqCur.getString(1);
			im.cat_id=mqCur.getString(2);
			im.is_fav=mqCur.getString(3).equals("1");
			im.isTop=mqCur.getString(4).equals("1");
			im.isNew=mqCur.getString(5).equals("1");
			im.title=mqCur.getString(6);
			im.image_id=mqCur.getString(7);
			im.isSeen=mqCur.getString(8).equals("1");
			
			str.append(im.id);
			str.append("\n"); 
			}while (mqCur.moveToNext());
			
			Util.setString(con, "old_seen", str.toString());
		}
		mqCur.close();
	}
	
	 

	@Override
	public void onCreate(SQLiteDatabase db) {
		
		Log.v("MyDatabaseHelper.class.getName()","Create");   
		
		db.execSQL(CATS_TABLE);
		db.execSQL(IMAGES_TABLE);
		db.execSQL(DATABASE_CREATE_Recent);
		db.execSQL(VIMAGES_VIEW);
		db.execSQL(VEC_TABLE);
		db.execSQL(VEC_IMAGES_TABLE);
		
		db.execSQL(TODAY_IMAGES_TABLE);
		db.execSQL(VRECENT_VIEW);
		db.execSQL(MESSAGES_TABLE);
		db.execSQL(VMESSAGES_VIEW);
	}

	/**
	 * Saving must come before the drops because it reads VIMAGES. Its try/catch lets the upgrade
	 * continue when the old schema can't be read. Each view drop also swallows its own failure.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		try{
			getOldSeenData(db);
			getOldFavData(db);
		}catch (Exception e) {
			e.printStackTrace();
		}
		Log.v(AppDatabaseHelper.class.getName(),"Upgrading database from version " + oldVersion + " to "+ newVersion + ", which will destroy all old data");
		db.execSQL("DROP TABLE IF EXISTS " + "IMAGES");
		db.execSQL("DROP TABLE IF EXISTS " + "CATS"); 
		db.execSQL("DROP TABLE IF EXISTS " + "RECENT");
		db.execSQL("DROP TABLE IF EXISTS " + "VEC"); 
		db.execSQL("DROP TABLE IF EXISTS " + "VEC_IMAGES");
		db.execSQL("DROP TABLE IF EXISTS " + "TODAY_IMAGES");
		db.execSQL("DROP TABLE IF EXISTS " + "MESSAGES");
		try{db.execSQL("DROP VIEW IF EXISTS " + "VRECENT");}catch (Exception e) {}
		
		try{db.execSQL("DROP VIEW IF EXISTS " + "VIMAGES");}catch (Exception e) {}
		try{db.execSQL("DROP VIEW IF EXISTS " + "VMESSAGES");}catch (Exception e) {}
		
		onCreate(db);
	}
	
	/**
	 * Same walk as getOldSeenData, but it collects images with is_fav=1 and writes them to
	 * "old_fav".
	 */
	private void getOldFavData(SQLiteDatabase db) {
		StringBuilder str=new StringBuilder();
		String query = "SELECT  * FROM [VIMAGES]  WHERE is_fav=1".toString();
		Cursor mqCur = db.rawQuery(query, null);
		if (mqCur.moveToFirst()) {
			do{
			ImageModel im=new ImageModel();
  			im.id=mqCur.getString(0);
  			im.url=mqCur.getString(1);
			im.cat_id=mqCur.getString(2);
			im.is_fav=mqCur.getString(3).equals("1");
			im.isTop=mqCur.getString(4).equals("1");
			im.isNew=mqCur.getString(5).equals("1");
			im.title=mqCur.getString(6);
			im.image_id=mqCur.getString(7);
			im.isSeen=mqCur.getString(8).equals("1");
			
			str.append(im.id);
			str.append("\n"); 
			}while (mqCur.moveToNext());
			
			Util.setString(con, "old_fav", str.toString());
		}
		mqCur.close();
	}

}
