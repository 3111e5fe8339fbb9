/*
 * Stores and reads an image catalogue in SQLite through AppDatabaseHelper: categories live in
 * CATS, images are written to IMAGES and read back through VIMAGES, with the side tables
 * TODAY_IMAGES, VEC, VEC_IMAGES and RECENT. Asset text files are parsed into CatModel and
 * ImageModel lists and written in bulk inside transactions. Query methods map cursor columns by
 * position into models tagged with an ImageType. Every method that touches the database opens a
 * fresh helper and closes the database itself on its normal path. The class has no fields, so
 * calls share only the database file, the default SharedPreferences and Util.con. The flag columns
 * IS_NEW, IS_FAV, IS_SEEN and IS_TOP are set by the update methods and filter what the readers
 * return.
 */
package ma.tangierst.tudo.img.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import ma.tangierst.tudo.R;
import ma.tangierst.tudo.data.CatModel;
import ma.tangierst.tudo.data.ImageModel;
import ma.tangierst.tudo.data.VecModel;
import ma.tangierst.tudo.net.Downloader;
import ma.tangierst.tudo.util.Constants.ImageType;
import ma.tangierst.tudo.util.Util;

/**
 * Holds only static methods. Nothing is kept between calls except what they write to the database
 * and to preferences, so a reader sees a writer's result only after that writer has committed and
 * closed.
 */
public class ImgDatabaseManager {

    public static void readMessagesFile(Context myContext) {
    }

    /**
     * Returns every CATS row, visible or hidden. getCats, by contrast, keeps only the rows whose
     * column 3 reads "1". Column 0 becomes the id, 1 the title, 2 an integer kept in newCount and
     * 3 the visibility flag. isNew is set true on every model whatever the row holds.
     */
    public static List<CatModel> getCats2(Context myContext) {
        List<CatModel> msgList = new ArrayList<CatModel>();

        AppDatabaseHelper dbHelper;
        SQLiteDatabase db = null;
        Cursor mqCur = null;
        try {
            dbHelper = new AppDatabaseHelper(Util.con);
            db = dbHelper.getWritableDatabase();
            String Query = (new StringBuilder())
                    .append("SELECT  * FROM [CATS]").toString();

            mqCur = db.rawQuery(Query, null);
            // moveToFirst returns false for an empty result, so the do-while body never runs and
            // the method returns an empty list instead of failing.
            if (mqCur.moveToFirst()) {
                do {
                    CatModel im = new CatModel();
                    im.id = mqCur.getString(0);
                    im.title = mqCur.getString(1);
                    im.isNew = true;
                    // A NULL in column 3 makes getString return null, and equals then throws. The
                    // catch below ends the loop and returns the categories mapped before that row.
                    im.isVisiable = mqCur.getString(3).equals("1");
                    im.newCount = mqCur.getInt(2);
                    msgList.add(im);

                } while (mqCur.moveToNext());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return msgList;
        }
        // Errors while closing are ignored, and the list built above is returned either way.
        try {
            mqCur.close();
            db.close();
        } catch (Exception ex) {

        }

        return msgList;
    }

    /**
     * Sets IS_VISIBLE of the CATS row with this ID to the decimal text of v. For example, v = 0
     * stores "0", and getCats then leaves that category out because only "1" counts as visible. An
     * id with no row updates nothing, and any exception is swallowed.
     */
    public static void addCatVisible(String id, Context myContext, int v) throws Exception {
        try {
            AppDatabaseHelper dbHelper = new AppDatabaseHelper(myContext);
            SQLiteDatabase db = dbHelper.getWritableDatabase();

            ContentValues newTaskValue = new ContentValues();
            newTaskValue.put("IS_VISIBLE", Integer.toString(v));
            String[] ss = {id};
            db.update("CATS", newTaskValue, "ID=?", ss);

            db.close();

        } catch (Exception ex) {
        }
    }

    /**
     * Returns up to 100 VIMAGES rows whose IS_TOP is above 0, in ascending IS_TOP order, so the
     * image that addTop10 ranks 1 comes first. Each model is tagged TOP10 and also takes the seen
     * flag from column 8.
     */
    public static List<ImageModel> getTopImages(Context myContext) {

        List<ImageModel> msgList = new ArrayList<ImageModel>();

        AppDatabaseHelper dbHelper;
        SQLiteDatabase db = null;
        Cursor mqCur = null;
        try {
            dbHelper = new AppDatabaseHelper(myContext);
            db = dbHelper.getWritableDatabase();
            // The cap here is fixed at 100 and does not follow the show_limit2 setting used by
            // other readers.
            String show_limit  =  "100";
            String Query = (new StringBuilder())
                    .append("SELECT  * FROM [VIMAGES]  WHERE IS_TOP >0 ")
                    .append("  ORDER BY is_top LIMIT  ").append(show_limit).toString();

            mqCur = db.rawQuery(Query, null);
            if (mqCur.moveToFirst()) {
                do {
                    ImageModel im = new ImageModel();
                    // VIMAGES columns are read by position: 0 id, 1 url, 2 cat_id, 3 fav, 4 top, 5
                    // new, 6 title, 7 image_id, 8 seen. Reordering the columns would shift every
                    // field in every VIMAGES reader of this class.
                    im.id = mqCur.getString(0);
                    im.url = mqCur.getString(1);
                    im.cat_id = mqCur.getString(2);
                    im.is_fav = mqCur.getString(3).equals("1");
                    im.isTop = mqCur.getString(4).equals("1");
                    im.isNew = mqCur.getString(5).equals("1");

                    im.title = mqCur.getString(6);
                    im.image_type = ImageType.TOP10;
                    im.image_id = mqCur.getString(7);
                    im.isSeen = mqCur.getString(8).equals("1");
                    msgList.add(im);

                } while (mqCur.moveToNext());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return msgList;
        }
        try {
            mqCur.close();
            db.close();
        } catch (Exception ex) {

        }


        return msgList;

    }

    /**
     * Reads the asset imgs.txt and passes each line, in file order, to Downloader.downloadPhotos2,
     * then stores 0 under p_version in the default SharedPreferences. A missing asset, or an
     * exception from the downloader, lands in the outer catch. That stops the remaining lines and
     * skips the preference write for that run.
     */
    public static void readImagessFile(Context con) {
        try {

            int ctr = 0;

            List<ImageModel> msgList = new ArrayList<ImageModel>();

            BufferedReader reader =
                    new BufferedReader(
                            new InputStreamReader(
                                    con.getAssets().open("imgs.txt")));

            String textLine = null;
            StringBuilder content = new StringBuilder();
            while ((textLine = reader.readLine()) != null) {
                content.append(textLine).append("\n");

            }
            reader.close();
            // readLine strips line endings and the loop above adds "\n" back, so this split gives
            // the lines again. String.split drops trailing empty strings, so blank lines at the
            // end of a file yield no entries, while blank lines between entries remain as empty
            // strings.
            String[] toSplit = content.toString().split("\n");

            for (String s : toSplit) {

                Downloader.downloadPhotos2(con,s);

            }


            ctr++;
            if (ctr > 0) {
                SharedPreferences sharedPref =
                        PreferenceManager.getDefaultSharedPreferences(con);
                SharedPreferences.Editor editor = sharedPref.edit();

                // commit writes to storage synchronously, unlike apply, so p_version is stored
                // before this method returns.
                editor.putInt("p_version", 0);
                editor.commit();
                editor.commit();

            }


        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Sets IS_NEW to "0" on every CATS row and every IMAGES row. It returns false only when
     * opening, vacuuming or the transaction calls throw. An exception from either update is
     * printed and the transaction is still marked successful, so a CATS reset that worked is
     * committed even when the IMAGES update failed.
     */
    public static boolean resetNewImages(Context myContext) throws Exception {
        boolean ret = true;

        try {
            AppDatabaseHelper dbHelper = new AppDatabaseHelper(myContext);
            SQLiteDatabase db = dbHelper.getWritableDatabase();

            // VACUUM runs before beginTransaction because SQLite rejects VACUUM inside an open
            // transaction. It rebuilds the whole file, so it can take time on a large database.
            db.execSQL("VACUUM");
            db.beginTransaction();
            ContentValues newTaskValue = new ContentValues();
            newTaskValue.put("IS_NEW", "0");
            try {
                db.update("CATS", newTaskValue, null, null);
                db.update("IMAGES", newTaskValue, null, null);
            } catch (Exception ex) {
                ex.printStackTrace();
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

    /**
     * Follows the same steps as resetNewImages but resets only CATS. IMAGES rows keep their IS_NEW
     * values, and getNewImages still lists them afterwards.
     */
    public static boolean resetNewCats(Context myContext) throws Exception {
        boolean ret = true;

        try {
            AppDatabaseHelper dbHelper = new AppDatabaseHelper(myContext);
            SQLiteDatabase db = dbHelper.getWritableDatabase();

            db.execSQL("VACUUM");
            db.beginTransaction();
            ContentValues newTaskValue = new ContentValues();
            newTaskValue.put("IS_NEW", "0");

            try {
                db.update("CATS", newTaskValue, null, null);
            } catch (Exception ex) {
                ex.printStackTrace();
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

    /**
     * Maps every vec row into a VecModel, reading columns 0 to 2 as id, title and ps. SQLite table
     * names are case-insensitive, so this is the same table that addVec fills and deleteVec clears
     * as VEC.
     */
    public static List<VecModel> getVecs(Context myContext) {
        List<VecModel> msgList = new ArrayList<VecModel>();

        AppDatabaseHelper dbHelper;
        SQLiteDatabase db = null;
        Cursor mqCur = null;
        try {
            dbHelper = new AppDatabaseHelper(Util.con);
            db = dbHelper.getWritableDatabase();
            String Query = (new StringBuilder())
                    .append("SELECT  * FROM [vec]")
                    .toString();

            mqCur = db.rawQuery(Query, null);
            if (mqCur.moveToFirst()) {
                do {
                    VecModel im = new VecModel();
                    im.id = mqCur.getString(0);
                    im.title = mqCur.getString(1);
                    im.ps = mqCur.getString(2);

                    msgList.add(im);

                } while (mqCur.moveToNext());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return msgList;
        }
        try {
            mqCur.close();
            db.close();
        } catch (Exception ex) {

        }

        return msgList;
    }

    /**
     * Upserts categories by ID inside one transaction. An existing row gets its TITLE replaced; a
     * missing one is inserted with ID and TITLE. Writes in the transaction are visible to the
     * later probes in the same loop. So a list holding ID 12 twice, titled "A" then "B", inserts
     * with "A" and then updates to "B", and the last title wins.
     */
    public static boolean addCats(List<CatModel> imageList, Context myContext) throws Exception {
        boolean ret = true;
        try {
            AppDatabaseHelper dbHelper = new AppDatabaseHelper(myContext);
            SQLiteDatabase db = dbHelper.getWritableDatabase();

            db.beginTransaction();
            for (CatModel im : imageList) {

                // A probe cursor per item, closed once the item is written.
                Cursor mqCur = db.rawQuery(
                        "select * from CATS WHERE ID=?", new String[]{String.valueOf(im.id)});

                Util.Log(im.title);
                ContentValues newTaskValue = new ContentValues();

                // moveToFirst is true when a row with this ID already exists. Only TITLE is then
                // overwritten, so IS_VISIBLE and the count column keep their stored values across
                // re-imports.
                if (mqCur.moveToFirst()) {

                    newTaskValue.put("TITLE", im.title);

                    String[] str = {im.id};
                    db.update("CATS", newTaskValue, "ID=?",
                            str);


                } else {

                    // New rows get only ID and TITLE. Every other CATS column starts at the
                    // default the table defines.
                    newTaskValue.put("ID", im.id);

                    newTaskValue.put("TITLE", im.title);

                    db.insert("CATS", null, newTaskValue);

                }
                mqCur.close();

            }
            // Marking the transaction successful is what lets endTransaction commit the loop's
            // writes. Without it, endTransaction would roll back every category written above.
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            ret = false;
        }
        return ret;
    }

    /**
     * Parses the asset cat.txt, one category per line as type;id;title, and stores the list with
     * addCats. The line "A ;12;Title" yields catType "A", id "12" and title "Title". A line with
     * fewer than three fields throws ArrayIndexOutOfBoundsException into the outer catch before
     * addCats runs, so none of that file's categories are written.
     */
    public static void readNavsFile(Context con) {

        try {

            int ctr = 0;

            List<CatModel> msgList = new ArrayList<CatModel>();

            BufferedReader reader =
                    new BufferedReader(
                            new InputStreamReader(
                                    con.getAssets().open("cat.txt")));

            String textLine = null;
            StringBuilder content = new StringBuilder();
            while ((textLine = reader.readLine()) != null) {
                content.append(textLine).append("\n");

            }

            reader.close();

            String[] toSplit = content.toString().split("\n");

            for (String s : toSplit) {
                CatModel cm = new CatModel();
                // Only the type field is trimmed. Spaces around the id or title stay part of the
                // stored value.
                cm.id = s.split(";")[1];
                cm.catType = s.split(";")[0].trim();
                Util.Log(s.split(";")[0]);
                cm.title = s.split(";")[2];
                msgList.add(cm);

            }


            ctr++;

            if (ctr > 0) {
                addCats(msgList, con);

            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Returns one category's images, highest IMG_ID first, capped by the show_limit2 setting, each
     * tagged CATEGORY. Column 8 is not read here, so isSeen keeps the ImageModel default.
     */
    public static List<ImageModel> getImages(Context myContext,String cat_id) {

        List<ImageModel> msgList = new ArrayList<ImageModel>();

        AppDatabaseHelper dbHelper;
        SQLiteDatabase db = null;
        Cursor mqCur = null;
        try {
            dbHelper = new AppDatabaseHelper(myContext);
            db = dbHelper.getWritableDatabase();
            // Util.getString is asked for show_limit2 with "100" as the fallback, and its result
            // is appended into the SQL text as the LIMIT count.
            String show_limit  =  Util.getString("show_limit2", "100");
            String Query = (new StringBuilder())
                    .append("SELECT  * FROM [VIMAGES]  WHERE CAT_ID = ? ")
                    .append("  ORDER BY IMG_ID DESC LIMIT  ").append(show_limit).toString();

            // A show_limit2 of "0" means no cap: the query is rebuilt without LIMIT. "0" therefore
            // returns every image of the category, while "100" appends LIMIT 100.
            if (show_limit.equals("0")) {
                Query = (new StringBuilder())
                        .append("SELECT  * FROM [VIMAGES]  WHERE CAT_ID = ? ")
                        .append("  ORDER BY IMG_ID DESC   ").toString();
            }

            // cat_id is passed as a bound argument for the ? placeholder, not concatenated into
            // the query.
            mqCur = db.rawQuery(Query, new String[]{String.valueOf(cat_id)});
            if (mqCur.moveToFirst()) {
                do {
                    ImageModel im = new ImageModel();
                    im.id = mqCur.getString(0);
                    im.url = mqCur.getString(1);
                    im.cat_id = mqCur.getString(2);
                    im.is_fav = mqCur.getString(3).equals("1");
                    im.isTop = mqCur.getString(4).equals("1");
                    im.image_type = ImageType.CATEGORY;
                    im.isNew = mqCur.getString(5).equals("1");
                    im.title = mqCur.getString(6);
                    im.image_id=mqCur.getString(7);
                    msgList.add(im);

                } while (mqCur.moveToNext());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return msgList;
        }
        try {
            mqCur.close();
            db.close();
        } catch (Exception ex) {

        }
        return msgList;

    }

    /**
     * Copies the app's SQLite file byte for byte to Spain.db at the root of external storage,
     * replacing any file already there. The database is opened only to learn its path and is
     * closed before the copy reads the file. I/O errors are not caught and reach the caller.
     */
    public static void copyDatabase(Context con) throws Exception {

        AppDatabaseHelper dbHelper = new AppDatabaseHelper(con);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        //get the source path of our DB file
        String dbPath = db.getPath();
        db.close();


        InputStream myinput = new FileInputStream(dbPath);
        OutputStream myoutput = null;
        try {
            Util.Log(Environment.getExternalStorageDirectory().getAbsolutePath()+ "/Spain.db");
            myoutput = new FileOutputStream(Environment.getExternalStorageDirectory().getAbsolutePath()+ "/Spain.db");
            int length;
            byte[] buffer = new byte[1024];
            // read returns -1 at end of stream, which ends the loop. Each pass writes exactly the
            // count just read, so a final partial chunk, such as 300 of 1024 bytes, is written
            // without padding.
            while ((length = myinput.read(buffer)) > 0) {
                myoutput.write(buffer, 0, length);
            }

            myoutput.flush();
        } finally {
            if (myoutput != null)
                myoutput.close();
            // The output is closed before the input in the finally block, so both streams are
            // released whether the copy finished or threw.
            myinput.close();
        }


    }

    /**
     * Writes fav as text into IS_FAV of the IMAGES row with this ID. getFavImages lists rows where
     * IS_FAV is 1, so passing 1 adds an image and 0 removes it. Errors are swallowed.
     */
    public static void addToFav(String id, Context myContext, int fav) throws Exception {
        try {
            AppDatabaseHelper dbHelper = new AppDatabaseHelper(myContext);
            SQLiteDatabase db = dbHelper.getWritableDatabase();

            ContentValues newTaskValue = new ContentValues();
            newTaskValue.put("IS_FAV", Integer.toString(fav));
            String[] ss = {id};
            db.update("IMAGES", newTaskValue, "ID=?", ss);

            db.close();

        } catch (Exception ex) {

        }

    }

    /**
     * Lists favourites from VIMAGES, highest IMG_ID first, each tagged FAVORITES. It uses the same
     * show_limit2 cap and the same "0" means no limit rule as getImages.
     */
    public static List<ImageModel> getFavImages(Context myContext) {
         List<ImageModel> msgList = new ArrayList<ImageModel>();

        AppDatabaseHelper dbHelper;
        SQLiteDatabase db = null;
        Cursor mqCur = null;
        try {
            dbHelper = new AppDatabaseHelper(myContext);
            db = dbHelper.getWritableDatabase();
            String show_limit  =  Util.getString("show_limit2", "100");
            String Query = (new StringBuilder())
                    .append("SELECT  * FROM [VIMAGES]  WHERE IS_FAV =1 ")
                    .append("  ORDER BY IMG_ID DESC LIMIT  ").append(show_limit).toString();

            if (show_limit.equals("0")) {
                Query = (new StringBuilder())
                        .append("SELECT  * FROM [VIMAGES]  WHERE IS_FAV =1 ")
                        .append("  ORDER BY IMG_ID DESC").toString();
            }

           mqCur = db.rawQuery(Query, null);
            if (mqCur.moveToFirst()) {
                do {
                    ImageModel im = new ImageModel();
                    im.id = mqCur.getString(0);
                    im.url = mqCur.getString(1);
                    im.cat_id = mqCur.getString(2);
                    im.is_fav = mqCur.getString(3).equals("1");
                    im.isTop = mqCur.getString(4).equals("1");
                    im.isNew = mqCur.getString(5).equals("1");
                    im.title = mqCur.getString(6);
                    im.image_type = ImageType.FAVORITES;
                    im.image_id = mqCur.getString(7);
                    msgList.add(im);

                } while (mqCur.moveToNext());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return msgList;
        }
        try {
            mqCur.close();
            db.close();
        } catch (Exception ex) {

        }

        return msgList;
    }

    /**
     * Returns up to 100 rows flagged IS_NEW = 1, ordered by CAT_ID descending and tagged
     * NEW_ITEMS. addImages sets the flag from ImageModel.isNew, and resetNewImages clears it, so
     * this list is empty right after a reset.
     */
    public static List<ImageModel> getNewImages(Context myContext) {
        List<ImageModel> msgList = new ArrayList<ImageModel>();

        AppDatabaseHelper dbHelper;
        SQLiteDatabase db = null;
        Cursor mqCur = null;
        try {
            dbHelper = new AppDatabaseHelper(myContext);
            db = dbHelper.getWritableDatabase();
            String show_limit = "100";
            String Query = (new StringBuilder())
                    .append("SELECT  * FROM [VIMAGES]  WHERE IS_NEW =1 ")
                    .append("  ORDER BY CAT_ID DESC LIMIT  ").append(show_limit).toString();


            mqCur = db.rawQuery(Query, null);
            if (mqCur.moveToFirst()) {
                do {
                    ImageModel im = new ImageModel();
                    im.id = mqCur.getString(0);
                    im.url = mqCur.getString(1);
                    im.cat_id = mqCur.getString(2);
                    im.is_fav = mqCur.getString(3).equals("1");
                    im.isTop = mqCur.getString(4).equals("1");
                    im.isNew = mqCur.getString(5).equals("1");
                    im.title = mqCur.getString(6);
                    im.image_id=mqCur.getString(7);
                    im.image_type = ImageType.NEW_ITEMS;
                    im.isSeen = mqCur.getString(8).equals("1");
                    msgList.add(im);

                } while (mqCur.moveToNext());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return msgList;
        }
        try {
            mqCur.close();
            db.close();
        } catch (Exception ex) {

        }
        return msgList;
    }

    /**
     * Appends a RECENT row holding the image id in LINK_ID. Earlier rows are not removed, so
     * opening the same image twice stores two rows.
     */
    public static void addToRecent(String id, Context myContext) throws Exception {
        try {
            AppDatabaseHelper dbHelper = new AppDatabaseHelper(myContext);
            SQLiteDatabase db = dbHelper.getWritableDatabase();

            ContentValues newTaskValue = new ContentValues();
            newTaskValue.put("LINK_ID", id);

            db.insert("RECENT", null, newTaskValue);

            db.close();

        } catch (Exception ex) {

        }

    }

    /**
     * Returns up to 100 images whose ID appears in RECENT, tagged RECENT.
     */
    public static List<ImageModel> getRecentImages(Context myContext) {
        List<ImageModel> msgList = new ArrayList<ImageModel>();

        AppDatabaseHelper dbHelper;
        SQLiteDatabase db = null;
        Cursor mqCur = null;
        try {
            dbHelper = new AppDatabaseHelper(myContext);
            db = dbHelper.getWritableDatabase();
            String show_limit = "100";

            // The IN subquery matches each image once, so duplicate LINK_ID rows do not duplicate
            // results. The order follows IMG_ID, not the order of the addToRecent calls.
            String Query = (new StringBuilder())
                    .append("SELECT  * FROM [VIMAGES]  WHERE ID in (select link_id from RECENT) ")
                    .append("  ORDER BY IMG_ID DESC LIMIT  ").append(show_limit).toString();


            mqCur = db.rawQuery(Query, null);
            if (mqCur.moveToFirst()) {
                do {
                    ImageModel im = new ImageModel();
                    im.id = mqCur.getString(0);
                    im.url = mqCur.getString(1);
                    im.cat_id = mqCur.getString(2);
                    im.is_fav = mqCur.getString(3).equals("1");
                    im.isTop = mqCur.getString(4).equals("1");
                    im.isNew = mqCur.getString(5).equals("1");
                    im.title = mqCur.getString(6);
                    im.image_type = ImageType.RECENT;
                    im.image_id=mqCur.getString(7);
                    msgList.add(im);

                } while (mqCur.moveToNext());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return msgList;
        }
        try {
            mqCur.close();
            db.close();
        } catch (Exception ex) {

        }
        return msgList;
    }

    /**
     * Replaces the whole TODAY_IMAGES table with msgList, storing only URL and ID for each image;
     * every other column takes the table default. It returns false when opening, starting the
     * transaction or committing throws.
     */
    public static boolean addTodayImages(List<ImageModel> msgList, Context myContext) throws Exception {

        boolean ret = true;
        try {
            AppDatabaseHelper dbHelper = new AppDatabaseHelper(myContext);
            SQLiteDatabase db = dbHelper.getWritableDatabase();

            try {
                db.delete("TODAY_IMAGES", null, null);
                // Deleting the sqlite_sequence entry restarts any AUTOINCREMENT counter for
                // TODAY_IMAGES, so rows inserted below get generated keys counting from 1 again. A
                // failure in either statement is printed, and the inserts still run.
                db.execSQL("delete from sqlite_sequence where name='TODAY_IMAGES'");

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // The clear above ran outside this transaction, so it is already committed when the
            // inserts begin.
            db.beginTransaction();
            for (ImageModel cm : msgList) {
                ContentValues newTaskValue = new ContentValues();
                newTaskValue.put("URL", cm.url);

                newTaskValue.put("ID", cm.id);

                db.insert("TODAY_IMAGES", null, newTaskValue);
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

    /**
     * Reads the asset top.txt, one id per line, and hands its text to printTop, which only logs. A
     * printTop failure is printed and does not stop the rest. It then passes msgList to addImages,
     * which first resets IS_NEW on CATS and IMAGES, and finally stores 0 under p_version.
     */
    public static void readTopFile(Context con) {
        try {

            int ctr = 0;

            List<ImageModel> msgList = new ArrayList<ImageModel>();

            BufferedReader reader =
                    new BufferedReader(
                            new InputStreamReader(
                                    con.getAssets().open("top.txt")));

            String textLine = null;
            StringBuilder content = new StringBuilder();
            while ((textLine = reader.readLine()) != null) {
                content.append(textLine).append("\n");

            }
            reader.close();
            try {
                printTop(con, content);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            ctr++;


            if (ctr > 0) {
                addImages(msgList, con);

                SharedPreferences sharedPref =
                        PreferenceManager.getDefaultSharedPreferences(con);
                SharedPreferences.Editor editor = sharedPref.edit();

                editor.putInt("p_version", 0);
                editor.commit();
                editor.commit();

            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }

    /**
     * Deletes every VEC row. It returns false only when opening the database or the delete throws.
     */
    public static boolean deleteVec(Context myContext) throws Exception {
        boolean ret = true;

        try {
            AppDatabaseHelper dbHelper = new AppDatabaseHelper(myContext);
            SQLiteDatabase db = dbHelper.getWritableDatabase();


            db.delete("VEC", null, null);

            db.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            ret = false;
        }

        return ret;

    }

    /**
     * Uses the same column mapping as getCats2 but adds only rows whose column 3 is "1". A
     * category hidden through addCatVisible(id, ctx, 0) is therefore left out.
     */
    public static List<CatModel> getCats(Context myContext) {
        List<CatModel> msgList = new ArrayList<CatModel>();

        AppDatabaseHelper dbHelper;
        SQLiteDatabase db = null;
        Cursor mqCur = null;
        try {
            dbHelper = new AppDatabaseHelper(Util.con);
            db = dbHelper.getWritableDatabase();
            String Query = (new StringBuilder())
                    .append("SELECT  * FROM [CATS]")
                    .toString();

            mqCur = db.rawQuery(Query, null);
            if (mqCur.moveToFirst()) {
                do {
                    CatModel im = new CatModel();
                    im.id = mqCur.getString(0);
                    im.title = mqCur.getString(1);
                    im.isNew = true;
                    im.newCount = mqCur.getInt(2);
                    im.isVisiable = mqCur.getString(3).equals("1");

                    if (im.isVisiable) {
                        msgList.add(im);

                    }

                } while (mqCur.moveToNext());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return msgList;
        }
        try {
            mqCur.close();
            db.close();
        } catch (Exception ex) {

        }

        return msgList;
    }

    /**
     * Inserts a batch of images in one transaction, after clearing IS_NEW on every CATS and IMAGES
     * row. Each image stores URL, CAT_ID, ID and IS_NEW, and its category's IS_NEW counter is
     * raised by one. It returns false when opening, vacuuming or the transaction calls throw.
     */
    public static boolean addImages(List<ImageModel> msgList, Context myContext) throws Exception {

        boolean ret = true;
        try {
            AppDatabaseHelper dbHelper = new AppDatabaseHelper(myContext);
            SQLiteDatabase db = dbHelper.getWritableDatabase();

            // As in resetNewImages, VACUUM has to run before beginTransaction.
            db.execSQL("VACUUM");
            db.beginTransaction();
            ContentValues newTaskValue = new ContentValues();
            newTaskValue.put("IS_NEW", "0");
            // The reset sits inside the same transaction as the inserts, so the cleared flags and
            // the new rows commit together.
            try {
                db.update("CATS", newTaskValue, null, null);
                db.update("IMAGES", newTaskValue, null, null);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            String cat_id = "";
            for (ImageModel cm : msgList) {
                ContentValues newTaskValue2 = new ContentValues();
                newTaskValue2.put("URL", cm.url);

                newTaskValue2.put("CAT_ID", cm.cat_id);

                newTaskValue2.put("ID", cm.id);

                // isNew chooses the stored flag that getNewImages and getAllNewImages filter on.
                // readImages2File sets it only for the trailing lines of its file.
                if (cm.isNew) {
                    newTaskValue2.put("IS_NEW", "1");
                } else {
                    newTaskValue2.put("IS_NEW", "0");
                }

                db.insert("IMAGES", null, newTaskValue2);


                String[] ss = {cat_id};

                // count the new image on its category
                try {
                    // The increment runs for every list entry, flagged new or not, and the counter
                    // was reset to 0 above. So three entries with cat_id 4 leave the CATS row with
                    // ID 4 at 3. A failure here is printed, and the next image is still inserted.
                    db.execSQL("update cats set IS_NEW=IS_NEW+1 where ID=" + cm.cat_id);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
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

    /**
     * Picks up to limit random TODAY_IMAGES rows other than img, each tagged TODAY with cat_id
     * "0". RANDOM() ordering makes each call return a fresh sample, so two calls with limit "10"
     * can differ.
     */
    public static List<ImageModel> getTodayImages(Context myContext, ImageModel img, String limit) {

        List<ImageModel> msgList = new ArrayList<ImageModel>();

        AppDatabaseHelper dbHelper;
        SQLiteDatabase db = null;
        Cursor mqCur = null;
        try {
            dbHelper = new AppDatabaseHelper(myContext);
            db = dbHelper.getWritableDatabase();
            // img.id and limit are placed straight into the SQL text, so limit has to be a number
            // such as "10" for the LIMIT clause to parse.
            String Query = (new StringBuilder())
                    .append("SELECT  * FROM [TODAY_IMAGES] where id <> " + img.id + " ")
                    .append("  ORDER BY RANDOM() limit ").append(limit).toString();

            mqCur = db.rawQuery(Query, null);
            if (mqCur.moveToFirst()) {
                do {
                    ImageModel im = new ImageModel();
                    im.id = mqCur.getString(0);
                    im.url = mqCur.getString(1);
                    im.cat_id = "0";
                    im.image_type = ImageType.TODAY;
                    // Every row gets the same title, the action_wizard string resource. Column 3
                    // supplies the seen flag, and column 2 is not read.
                    im.title = myContext.getString(R.string.action_wizard);
                    im.isSeen = mqCur.getString(3).equals("1");
                    msgList.add(im);

                } while (mqCur.moveToNext());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return msgList;
        }
        try {
            mqCur.close();
            db.close();
        } catch (Exception ex) {

        }


        return msgList;
    }

    /**
     * Inserts one VEC row with ID, TITLE and PS in its own transaction; getVecs later reads these
     * as id, title and ps. It returns false when any step throws.
     */
    public static boolean addVec(String title, String id, String ps, Context myContext) throws Exception {
        boolean ret = true;
        try {
            AppDatabaseHelper dbHelper = new AppDatabaseHelper(myContext);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            ContentValues newTaskValue = new ContentValues();

            newTaskValue.put("ID", id);
            newTaskValue.put("TITLE", title);
            newTaskValue.put("PS", ps);

            db.insert("VEC", null, newTaskValue);
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();

        } catch (Exception ex) {

            ex.printStackTrace();
            ret = false;
        }

        return ret;

    }

    /**
     * Parses the asset imgs2.txt, one image per line as id;url;cat_id, and stores the list with
     * addImages. A line that fails to parse is printed and skipped, and the import carries on.
     */
    public static void readImages2File(Context con) {
        try {

            int ctr = 0;

            List<ImageModel> msgList = new ArrayList<ImageModel>();

            BufferedReader reader =
                    new BufferedReader(
                            new InputStreamReader(
                                    con.getAssets().open("imgs2.txt")));

            String textLine = null;
            StringBuilder content = new StringBuilder();
            while ((textLine = reader.readLine()) != null) {
                content.append(textLine).append("\n");

            }
            reader.close();
            int cid = 1;

            int size = content.toString().split("\n").length;

            for (String s : content.toString().split("\n")) {
                try {
                    ImageModel cm = new ImageModel();
                    cm.id = s.split(";")[0];
                    cm.url = s.split(";")[1];


                    cm.cat_id = s.split(";")[2];
                    // the last 45 lines are marked as new
                    if(cid > (size -45)){
                        cm.isNew =true;
                    }
                    msgList.add(cm);
                    cid++;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }


            ctr++;

            if (ctr > 0) {
                addImages(msgList, con);

            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }

    /**
     * Looks up each line of sb_ids as an ID in VIMAGES and collects column 7 of the first match,
     * followed by a space, then logs the result. For input "3\n8" whose rows hold 31 and 7 in
     * column 7, it logs "IDs: 31 7 ", the space-separated shape that addTop10 splits. Ids with no
     * row add nothing, and nothing is written.
     */
    public static void printTop(Context myContext, StringBuilder sb_ids) {
        StringBuilder sb = new StringBuilder();

        AppDatabaseHelper dbHelper;
        SQLiteDatabase db = null;
        Cursor mqCur = null;
        // closing is skipped when the lookup failed
        lookup:
        {
            try {
                dbHelper = new AppDatabaseHelper(myContext);
                db = dbHelper.getWritableDatabase();
                String show_limit = Util.getString("show_limit2", "100");


                // Each line costs one query. show_limit2 caps the rows per id, but only the first
                // row is read.
                for (String id : sb_ids.toString().split("\n")) {
                    String Query = (new StringBuilder())
                            .append("SELECT  * FROM [VIMAGES]  WHERE ID = ? ")
                            .append("  ORDER BY IMG_ID DESC LIMIT  ").append(show_limit).toString();

                    // Each loop pass closes its cursor before the next one replaces it.
                    mqCur = db.rawQuery(Query, new String[]{id});
                    if (mqCur.moveToFirst()) {
                        sb.append(new StringBuilder().append(mqCur.getString(7)).append(" ").toString());


                    }
                    mqCur.close();
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                break lookup;
            }
            try {
                db.close();
            } catch (Exception ex) {

            }
        }

        Util.Log("IDs: " + sb.toString());

    }

    /**
     * Re-ranks the top list. It clears IS_TOP on every ranked IMAGES row, then gives ranks 1, 2, 3
     * and so on to rows whose IMG_ID matches each space-separated token of ids, in order. For "31
     * 7 12", IMG_ID 31 gets 1, 7 gets 2 and 12 gets 3, and getTopImages returns them in that
     * order.
     */
    public static void addTop10(String ids, Context myContext) {

        AppDatabaseHelper dbHelper;
        SQLiteDatabase db = null;
        try {
            dbHelper = new AppDatabaseHelper(myContext);
            db = dbHelper.getWritableDatabase();
            int ctr = 1;


            ContentValues newTaskValue = new ContentValues();
            newTaskValue.put("IS_TOP", 0);
            // This clear is not part of the transaction started below, so it stays committed
            // whatever happens in the ranking loop.
            int r = db.update("IMAGES", newTaskValue, "IS_TOP>0", null);
            Util.Log("TOP IMG Updating");

            newTaskValue.clear();
            newTaskValue.put("IS_TOP", 1);


            db.beginTransaction();
            // rank the images in the order of the given ids
            for (String id : ids.split(" ")) {
                String[] ss = {(id.trim())};
                newTaskValue.clear();
                // ctr advances for every token, including one that matches no row and an empty
                // token from two adjacent spaces. So "31  7" gives 31 rank 1 and 7 rank 3.
                newTaskValue.put("IS_TOP", ctr++);
                r = db.update("IMAGES", newTaskValue, "IMG_ID=?", ss);
                Util.Log("TOP IMG Updated: ", r);
            }
            db.setTransactionSuccessful();
            db.endTransaction();


        } catch (Exception ex) {
            ex.printStackTrace();
            return;
        }
        try {
            db.close();
        } catch (Exception ex) {

        }
    }

    /**
     * Builds a browsing list for one category. The selected image comes first, then the category's
     * unseen images by highest IMG_ID, then its seen ones; the selected id is skipped in both
     * passes. With selected X, unseen A and B, and seen C and X, the result is X, A, B, C.
     */
    public static List<ImageModel> getAllImages(Context myContext, String cat_id, String image_id,String limit) {
        List<ImageModel> msgList = new ArrayList<ImageModel>();

        AppDatabaseHelper dbHelper;
        SQLiteDatabase db = null;
        Cursor mqCur = null;
        try {
            // If getImage finds no row it throws. The catch below then returns the list while it
            // is still empty, so the caller gets no images at all.
            ImageModel selected_img = getImage(myContext,image_id);
            selected_img.image_type = ImageType.CATEGORY;

            msgList.add(selected_img);
            dbHelper = new AppDatabaseHelper(myContext);
            db = dbHelper.getWritableDatabase();
            String show_limit  =  Util.getString("show_limit2", "100");
            String Query = (new StringBuilder())
                    .append("SELECT  * FROM [VIMAGES]  WHERE is_seen=0 and  CAT_ID = ? ")
                    .append("  ORDER BY IMG_ID DESC   ").toString();


            mqCur = db.rawQuery(Query, new String[]{String.valueOf(cat_id)});
            if (mqCur.moveToFirst()) {
                do {
                    ImageModel im = new ImageModel();
                    im.id = mqCur.getString(0);
                    im.url = mqCur.getString(1);
                    im.cat_id = mqCur.getString(2);
                    im.is_fav = mqCur.getString(3).equals("1");
                    im.isTop = mqCur.getString(4).equals("1");
                    im.isNew = mqCur.getString(5).equals("1");
                    im.title = mqCur.getString(6);
                    im.image_id=mqCur.getString(7);
                    im.image_type = ImageType.CATEGORY;
                    im.isSeen = mqCur.getString(8).equals("1");
                    try {

                        // A NULL id in column 0 makes equals throw. The inner catch prints it and
                        // drops only that row, so the pass continues.
                        if (!im.id.equals(image_id))
                            msgList.add(im);

                    }catch (Exception ex){
                        ex.printStackTrace();
                    }

                } while (mqCur.moveToNext());
            }


            // The first cursor is closed before the second replaces it.
            Query = (new StringBuilder())
                    .append("SELECT  * FROM [VIMAGES]  WHERE is_seen=1 and  CAT_ID = ? ")
                    .append("  ORDER BY IMG_ID DESC   ").toString();


            mqCur.close();
            mqCur = db.rawQuery(Query, new String[]{String.valueOf(cat_id)});
            if (mqCur.moveToFirst()) {
                do {
                    ImageModel im = new ImageModel();
                    im.id = mqCur.getString(0);
                    im.url = mqCur.getString(1);
                    im.cat_id = mqCur.getString(2);
                    im.is_fav = mqCur.getString(3).equals("1");
                    im.isTop = mqCur.getString(4).equals("1");
                    im.isNew = mqCur.getString(5).equals("1");
                    im.title = mqCur.getString(6);
                    im.image_id=mqCur.getString(7);
                    im.isSeen = mqCur.getString(8).equals("1");

                    if (!im.id.equals(image_id))
                        msgList.add(im);

                } while (mqCur.moveToNext());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return msgList;
        }
        try {
            mqCur.close();
            db.close();
        } catch (Exception ex) {

        }
        return msgList;

    }

    /**
     * Marks one IMAGES row as seen by ID. The getAll methods then place it in their seen pass, and
     * the four-argument getImages offers it only once no unseen images remain.
     */
    public static void setSeen(String id, Context myContext) throws Exception {
        try {
            AppDatabaseHelper dbHelper = new AppDatabaseHelper(myContext);
            SQLiteDatabase db = dbHelper.getWritableDatabase();

            ContentValues newTaskValue = new ContentValues();
            newTaskValue.put("IS_SEEN", "1");
            String[] ss = {id};
            db.update("IMAGES", newTaskValue, "ID=?", ss);

            db.close();

        } catch (Exception ex) {
        }

    }

    /**
     * Returns the first VIMAGES row whose ID equals image_id. With no matching row the list stays
     * empty and get(0) throws IndexOutOfBoundsException to the caller, on both the normal path and
     * the error path.
     */
    public static ImageModel getImage(Context myContext,String image_id) {

        List<ImageModel> msgList = new ArrayList<ImageModel>();

        AppDatabaseHelper dbHelper;
        SQLiteDatabase db = null;
        Cursor mqCur = null;
        try {
            dbHelper = new AppDatabaseHelper(myContext);
            db = dbHelper.getWritableDatabase();
            String show_limit  =  Util.getString("show_limit2", "100");
            String Query = (new StringBuilder())
                    .append("SELECT  * FROM [VIMAGES]  WHERE  ID = "+image_id+" ")
                    .append("  ORDER BY IMG_ID DESC   ").toString();


            mqCur = db.rawQuery(Query, null);
            if (mqCur.moveToFirst()) {
                do {
                    ImageModel im = new ImageModel();
                    im.id = mqCur.getString(0);
                    im.url = mqCur.getString(1);
                    im.cat_id = mqCur.getString(2);
                    im.is_fav = mqCur.getString(3).equals("1");
                    im.isTop = mqCur.getString(4).equals("1");
                    im.isNew = mqCur.getString(5).equals("1");
                    im.title = mqCur.getString(6);
                    im.image_id=mqCur.getString(7);
                    im.isSeen = mqCur.getString(8).equals("1");


                    msgList.add(im);

                } while (mqCur.moveToNext());
            }



        } catch (Exception ex) {
            ex.printStackTrace();
            return msgList.get(0);
        }
        try {
            mqCur.close();
            db.close();
        } catch (Exception ex) {

        }

        return msgList.get(0);

    }

    /**
     * Uses the same ordering as getAllImages over all IS_NEW = 1 rows. The selected image, tagged
     * NEW_ITEMS, comes first, then unseen new images by highest IMG_ID, then seen ones, with the
     * selected id skipped in both passes.
     */
    public static List<ImageModel> getAllNewImages(Context myContext, String image_id) {

        List<ImageModel> msgList = new ArrayList<ImageModel>();

        AppDatabaseHelper dbHelper;
        SQLiteDatabase db = null;
        Cursor mqCur = null;
        try {
            ImageModel selected_img = getImage(myContext,image_id);
            selected_img.image_type = ImageType.NEW_ITEMS;

            msgList.add(selected_img);
            dbHelper = new AppDatabaseHelper(myContext);
            db = dbHelper.getWritableDatabase();
            String Query = (new StringBuilder())
                    .append("SELECT  * FROM [VIMAGES]  WHERE is_seen=0 and  IS_NEW =1 ")
                    .append("  ORDER BY IMG_ID DESC   ").toString();


            mqCur = db.rawQuery(Query, null);
            if (mqCur.moveToFirst()) {
                do {
                    ImageModel im = new ImageModel();
                    im.id = mqCur.getString(0);
                    im.url = mqCur.getString(1);
                    im.cat_id = mqCur.getString(2);
                    im.is_fav = mqCur.getString(3).equals("1");
                    im.isTop = mqCur.getString(4).equals("1");
                    im.isNew = mqCur.getString(5).equals("1");
                    im.title = mqCur.getString(6);
                    im.image_id=mqCur.getString(7);
                    im.image_type = ImageType.NEW_ITEMS;
                    im.isSeen = mqCur.getString(8).equals("1");

                    if (!im.id.equals(image_id))
                        msgList.add(im);

                } while (mqCur.moveToNext());
            }


            Query = (new StringBuilder())
                    .append("SELECT  * FROM [VIMAGES]  WHERE is_seen=1 and  IS_NEW=1 ")
                    .append("  ORDER BY IMG_ID DESC   ").toString();


            mqCur.close();
            mqCur = db.rawQuery(Query, null);
            if (mqCur.moveToFirst()) {
                do {
                    ImageModel im = new ImageModel();
                    im.id = mqCur.getString(0);
                    im.url = mqCur.getString(1);
                    im.cat_id = mqCur.getString(2);
                    im.is_fav = mqCur.getString(3).equals("1");
                    im.isTop = mqCur.getString(4).equals("1");
                    im.isNew = mqCur.getString(5).equals("1");
                    im.title = mqCur.getString(6);
                    im.image_id=mqCur.getString(7);
                    im.isSeen = mqCur.getString(8).equals("1");

                    if (!im.id.equals(image_id))
                        msgList.add(im);

                } while (mqCur.moveToNext());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return msgList;
        }
        try {
            mqCur.close();
            db.close();
        } catch (Exception ex) {

        }
        return msgList;

    }

    /**
     * Applies the same pattern to ranked images. The selected image, tagged TOP10, comes first,
     * then unseen ranked rows, then seen ones, each pass in IS_TOP order. With selected X at rank
     * 3, A seen at rank 1 and B unseen at rank 2, the list is X, B, A.
     */
    public static List<ImageModel> getAllTopImages(Context myContext, String image_id) {
        List<ImageModel> msgList = new ArrayList<ImageModel>();

        AppDatabaseHelper dbHelper;
        SQLiteDatabase db = null;
        Cursor mqCur = null;
        try {
            ImageModel selected_img = getImage(myContext,image_id);
            selected_img.image_type = ImageType.TOP10;

            msgList.add(selected_img);
            dbHelper = new AppDatabaseHelper(myContext);
            db = dbHelper.getWritableDatabase();
            String show_limit  =  Util.getString("show_limit2", "100");
            String Query = (new StringBuilder())
                    .append("SELECT  * FROM [VIMAGES]  WHERE is_seen=0 and  IS_TOP >0 ")
                    .append("  ORDER BY IS_TOP    ").toString();

            mqCur = db.rawQuery(Query, null);
            if (mqCur.moveToFirst()) {
                do {
                    ImageModel im = new ImageModel();
                    im.id = mqCur.getString(0);
                    im.url = mqCur.getString(1);
                    im.cat_id = mqCur.getString(2);
                    im.is_fav = mqCur.getString(3).equals("1");
                    im.isTop = mqCur.getString(4).equals("1");
                    im.isNew = mqCur.getString(5).equals("1");
                    im.title = mqCur.getString(6);
                    im.image_type = ImageType.TOP10;
                    im.image_id=mqCur.getString(7);
                    im.isSeen = mqCur.getString(8).equals("1");

                    if (!im.id.equals(image_id))
                        msgList.add(im);

                } while (mqCur.moveToNext());
            }


            Query = (new StringBuilder())
                    .append("SELECT  * FROM [VIMAGES]  WHERE is_seen=1 and   IS_TOP >0 ")
                    .append("  ORDER BY IS_TOP    ").toString();

            mqCur.close();
            mqCur = db.rawQuery(Query, null);
            if (mqCur.moveToFirst()) {
                do {
                    ImageModel im = new ImageModel();
                    im.id = mqCur.getString(0);
                    im.url = mqCur.getString(1);
                    im.cat_id = mqCur.getString(2);
                    im.is_fav = mqCur.getString(3).equals("1");
                    im.isTop = mqCur.getString(4).equals("1");
                    im.isNew = mqCur.getString(5).equals("1");
                    im.title = mqCur.getString(6);
                    im.image_id=mqCur.getString(7);
                    im.isSeen = mqCur.getString(8).equals("1");

                    if (!im.id.equals(image_id))
                        msgList.add(im);

                } while (mqCur.moveToNext());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return msgList;
        }
        try {
            mqCur.close();
            db.close();
        } catch (Exception ex) {

        }
        return msgList;
    }

    /**
     * Returns every VIMAGES row with no cap, highest IMG_ID first. image_type and isSeen keep the
     * ImageModel defaults.
     */
    public static List<ImageModel> getTotalImages(Context myContext) {

        List<ImageModel> msgList = new ArrayList<ImageModel>();

        AppDatabaseHelper dbHelper;
        SQLiteDatabase db = null;
        Cursor mqCur = null;
        try {
            dbHelper = new AppDatabaseHelper(myContext);
            db = dbHelper.getWritableDatabase();
            String Query = (new StringBuilder())
                    .append("SELECT  * FROM [VIMAGES] ")
                    .append("  ORDER BY IMG_ID DESC   ").toString();


            mqCur = db.rawQuery(Query, null);
            if (mqCur.moveToFirst()) {
                do {
                    ImageModel im = new ImageModel();
                    im.id = mqCur.getString(0);
                    im.url = mqCur.getString(1);
                    im.cat_id = mqCur.getString(2);
                    im.is_fav = mqCur.getString(3).equals("1");
                    im.isTop = mqCur.getString(4).equals("1");
                    im.isNew = mqCur.getString(5).equals("1");
                    im.title = mqCur.getString(6);
                    im.image_id=mqCur.getString(7);


                    msgList.add(im);

                } while (mqCur.moveToNext());
            }



        } catch (Exception ex) {
            ex.printStackTrace();
            return msgList;
        }
        try {
            mqCur.close();
            db.close();
        } catch (Exception ex) {

        }

        return msgList;

    }

    /**
     * Returns up to limit random images from cat_id, other than image_id, preferring unseen ones.
     * The second query, which draws from seen and unseen alike, runs only when the first returns
     * no rows. So two unseen images with limit "5" yield just those two and are not topped up with
     * seen ones.
     */
    public static List<ImageModel> getImages(Context myContext, String cat_id, String limit, String image_id) {
        List<ImageModel> msgList = new ArrayList<ImageModel>();

        AppDatabaseHelper dbHelper;
        SQLiteDatabase db = null;
        Cursor mqCur = null;
        try {
            dbHelper = new AppDatabaseHelper(myContext);
            db = dbHelper.getWritableDatabase();
            String show_limit  =  Util.getString("show_limit2", "100");
            String Query = (new StringBuilder())
                    .append("SELECT  * FROM [VIMAGES]  WHERE CAT_ID = ? and is_seen="+0+" and ID <> "+image_id+" ")
                    .append("  ORDER BY RANDOM()   LIMIT  ").append(limit).toString();


            // getCount makes SQLite run the query far enough to count its rows, which decides
            // between the unseen result and the fallback before any row is mapped.
            mqCur = db.rawQuery(Query, new String[]{String.valueOf(cat_id)});
            // fall back to seen images when no unseen ones are left
            if (mqCur.getCount() == 0) {
                Query = (new StringBuilder())
                        .append("SELECT  * FROM [VIMAGES]  WHERE CAT_ID = ? and ID <> "+image_id+" ")
                        .append("  ORDER BY RANDOM()   LIMIT  ").append(limit).toString();


                // The first cursor is closed before the second replaces it.
                mqCur.close();
                mqCur = db.rawQuery(Query, new String[]{String.valueOf(cat_id)});
            }
            if (mqCur.moveToFirst()) {
                do {
                    ImageModel im = new ImageModel();
                    im.id = mqCur.getString(0);
                    im.url = mqCur.getString(1);
                    im.cat_id = mqCur.getString(2);
                    im.is_fav = mqCur.getString(3).equals("1");
                    im.isTop = mqCur.getString(4).equals("1");
                    im.image_type = ImageType.CATEGORY;
                    im.isNew = mqCur.getString(5).equals("1");
                    im.title = mqCur.getString(6);
                    im.image_id=mqCur.getString(7);
                    msgList.add(im);

                } while (mqCur.moveToNext());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return msgList;
        }
        try {
            mqCur.close();
            db.close();
        } catch (Exception ex) {

        }
        return msgList;

    }

    /**
     * Replaces VEC_IMAGES with msgList, storing URL, ID and title for each image. It uses the same
     * clear, sequence reset and insert steps as addTodayImages and returns false when the
     * transaction calls throw.
     */
    public static boolean addVecImages(List<ImageModel> msgList, Context myContext) throws Exception {
        boolean ret = true;
        try {
            AppDatabaseHelper dbHelper = new AppDatabaseHelper(myContext);
            SQLiteDatabase db = dbHelper.getWritableDatabase();

            try {
             db.delete("VEC_IMAGES", null, null);
             // VACUUM stays outside the transaction, as SQLite requires. A failure in any of these
             // three statements skips the ones after it, but the inserts below still run.
             db.execSQL("VACUUM");

                db.execSQL("delete from sqlite_sequence where name='VEC_IMAGES'");

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            db.beginTransaction();
            for (ImageModel cm : msgList) {
                ContentValues newTaskValue = new ContentValues();
                newTaskValue.put("URL", cm.url);

                newTaskValue.put("ID", cm.id);

                newTaskValue.put("title", cm.title);

                db.insert("VEC_IMAGES", null, newTaskValue);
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

    /**
     * Lists VEC_IMAGES by highest IMG_ID, capped by show_limit2, with "0" removing the cap. Column
     * 2 becomes the title, and each model is tagged VECATIONS with cat_id "0".
     */
    public static List<ImageModel> getVecImages(Context myContext) {

        List<ImageModel> msgList = new ArrayList<ImageModel>();

        AppDatabaseHelper dbHelper;
        SQLiteDatabase db = null;
        Cursor mqCur = null;
        try {
            dbHelper = new AppDatabaseHelper(myContext);
            db = dbHelper.getWritableDatabase();
            String show_limit  =  Util.getString("show_limit2", "100");
            String Query = (new StringBuilder())
                    .append("SELECT  * FROM [vec_images] ")
                    .append("  ORDER BY IMG_ID DESC LIMIT  ").append(show_limit).toString();

            if (show_limit.equals("0")) {
                Query = (new StringBuilder())
                        .append("SELECT  * FROM [vec_images]  ")
                        .append("  ORDER BY IMG_ID DESC").toString();
            }

            mqCur = db.rawQuery(Query, null);
            if (mqCur.moveToFirst()) {
                do {
                    ImageModel im = new ImageModel();
                    im.id = mqCur.getString(0);
                    im.url = mqCur.getString(1);
                    im.cat_id = "0";
                    im.image_type = ImageType.VECATIONS;
                    im.title = mqCur.getString(2);

                    // Column 3 is only read with getInt for the log line and is not stored in the
                    // model.
                    Util.Log("IMG ID", mqCur.getInt(3));
                    msgList.add(im);

                } while (mqCur.moveToNext());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return msgList;
        }
        try {
            mqCur.close();
            db.close();
        } catch (Exception ex) {

        }


        return msgList;

    }

    /**
     * Counterpart of the four-argument getImages for TODAY_IMAGES. It returns up to limit random
     * unseen rows other than img, or, when none are unseen, random rows of any seen state other
     * than img.
     */
    public static List<ImageModel> getUnseenTodayImages(Context myContext, ImageModel img, String limit) {

        List<ImageModel> msgList = new ArrayList<ImageModel>();

        AppDatabaseHelper dbHelper;
        SQLiteDatabase db = null;
        Cursor mqCur = null;
        try {
            dbHelper = new AppDatabaseHelper(myContext);
            db = dbHelper.getWritableDatabase();
            String Query = (new StringBuilder())
                    .append("SELECT  * FROM [TODAY_IMAGES] where id <> " + img.id + " and is_seen=0  ")
                    .append("  ORDER BY RANDOM() limit ").append(limit).toString();

            mqCur = db.rawQuery(Query, null);

            if (mqCur.getCount() == 0) {
                Query = (new StringBuilder())
                        .append("SELECT  * FROM [TODAY_IMAGES] where id <> " + img.id + " ")
                        .append("  ORDER BY RANDOM() limit ").append(limit).toString();

                mqCur.close();
                mqCur = db.rawQuery(Query, null);
            }
            if (mqCur.moveToFirst()) {
                do {
                    ImageModel im = new ImageModel();
                    im.id = mqCur.getString(0);
                    im.url = mqCur.getString(1);
                    im.cat_id = "0";
                    im.image_type = ImageType.TODAY;

                    im.title = myContext.getString(R.string.action_wizard);
                    im.isSeen = mqCur.getString(3).equals("1");
                    msgList.add(im);

                } while (mqCur.moveToNext());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return msgList;
        }
        try {
            mqCur.close();
            db.close();
        } catch (Exception ex) {

        }


        return msgList;

    }

    /**
     * Draws up to limit random VEC_IMAGES rows other than img, with the same mapping as the
     * one-argument getVecImages.
     */
    public static List<ImageModel> getVecImages(Context myContext, ImageModel img, String limit) {
        List<ImageModel> msgList = new ArrayList<ImageModel>();

        AppDatabaseHelper dbHelper;
        SQLiteDatabase db = null;
        Cursor mqCur = null;
        try {
            dbHelper = new AppDatabaseHelper(myContext);
            db = dbHelper.getWritableDatabase();
            String Query = (new StringBuilder())
                    .append("SELECT  * FROM [vec_images] where id <> " + img.id + " ")
                    .append(" ORDER BY RANDOM() LIMIT  ").append(limit).toString();

            mqCur = db.rawQuery(Query, null);
            if (mqCur.moveToFirst()) {
                do {
                    ImageModel im = new ImageModel();
                    im.id = mqCur.getString(0);
                    im.url = mqCur.getString(1);
                    im.cat_id = "0";
                    im.image_type = ImageType.VECATIONS;
                    im.title = mqCur.getString(2);
                    Util.Log("IMG ID", mqCur.getInt(3));
                    msgList.add(im);

                } while (mqCur.moveToNext());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return msgList;
        }
        try {
            mqCur.close();
            db.close();
        } catch (Exception ex) {

        }

        return msgList;

    }

    /**
     * Marks a TODAY_IMAGES row as seen by ID. getUnseenTodayImages and getAllTodayImages read that
     * flag back from column 3.
     */
    public static void setTodaySeen(String id, Context myContext) throws Exception {
        try {
            AppDatabaseHelper dbHelper = new AppDatabaseHelper(myContext);
            SQLiteDatabase db = dbHelper.getWritableDatabase();

            ContentValues newTaskValue = new ContentValues();
            newTaskValue.put("IS_SEEN", "1");
            String[] ss = {id};
            db.update("TODAY_IMAGES", newTaskValue, "ID=?", ss);

            db.close();

        } catch (Exception ex) {

        }

    }

    /**
     * Returns the first TODAY_IMAGES row with this ID, built like the other today readers. With no
     * match, get(0) throws IndexOutOfBoundsException.
     */
    public static ImageModel getTodayImage(Context myContext,String image_id) {

        List<ImageModel> msgList = new ArrayList<ImageModel>();

        AppDatabaseHelper dbHelper;
        SQLiteDatabase db = null;
        Cursor mqCur = null;
        try {
            dbHelper = new AppDatabaseHelper(myContext);
            db = dbHelper.getWritableDatabase();

            String Query = (new StringBuilder())
                    .append("SELECT  * FROM [TODAY_IMAGES]  WHERE  ID = "+image_id+" ")
                    .append("  ORDER BY IMG_ID DESC   ").toString();


            mqCur = db.rawQuery(Query, null);
            if (mqCur.moveToFirst()) {
                do {
                    ImageModel im = new ImageModel();
                    im.id = mqCur.getString(0);
                    im.url = mqCur.getString(1);
                    im.cat_id = "0";
                    im.image_type = ImageType.TODAY;

                    im.title = myContext.getString(R.string.action_wizard);
                    im.isSeen = mqCur.getString(3).equals("1");




                    msgList.add(im);

                } while (mqCur.moveToNext());
            }



        } catch (Exception ex) {
            ex.printStackTrace();
            return msgList.get(0);
        }
        try {
            mqCur.close();
            db.close();
        } catch (Exception ex) {

        }

        return msgList.get(0);

    }

    /**
     * Builds the browsing list for TODAY_IMAGES. The image from getTodayImage comes first, then
     * unseen rows by highest IMG_ID, then seen rows, with the selected id skipped in both passes.
     * If getTodayImage throws, the empty list is returned.
     */
    public static List<ImageModel> getAllTodayImages(Context myContext, String image_id) {
        List<ImageModel> msgList = new ArrayList<ImageModel>();

        AppDatabaseHelper dbHelper;
        SQLiteDatabase db = null;
        Cursor mqCur = null;
        try {
            ImageModel selected_img = getTodayImage(myContext,image_id);
            selected_img.image_type = ImageType.TODAY;

            msgList.add(selected_img);
            dbHelper = new AppDatabaseHelper(myContext);
            db = dbHelper.getWritableDatabase();

            String Query = (new StringBuilder())
                    .append("SELECT  * FROM [TODAY_IMAGES]  WHERE is_seen=0 ")
                    .append("  ORDER BY IMG_ID DESC   ").toString();


            mqCur = db.rawQuery(Query, null);
            if (mqCur.moveToFirst()) {
                do {
                    ImageModel im = new ImageModel();
                    im.id = mqCur.getString(0);
                    im.url = mqCur.getString(1);
                    im.cat_id = "0";
                    im.image_type = ImageType.TODAY;

                    im.title = myContext.getString(R.string.action_wizard);
                    im.isSeen = mqCur.getString(3).equals("1");


                    if (!im.id.equals(image_id))
                        msgList.add(im);

                } while (mqCur.moveToNext());
            }


            Query = (new StringBuilder())
                    .append("SELECT  * FROM [TODAY_IMAGES]  WHERE is_seen=1 ")
                    .append("  ORDER BY IMG_ID DESC   ").toString();


            mqCur.close();
            mqCur = db.rawQuery(Query, null);
            if (mqCur.moveToFirst()) {
                do {
                    ImageModel im = new ImageModel();
                    im.id = mqCur.getString(0);
                    im.url = mqCur.getString(1);
                    im.cat_id = "0";
                    im.image_type = ImageType.TODAY;

                    im.title = myContext.getString(R.string.action_wizard);
                    im.isSeen = mqCur.getString(3).equals("1");

                    if (!im.id.equals(image_id))
                        msgList.add(im);

                } while (mqCur.moveToNext());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return msgList;
        }
        try {
            mqCur.close();
            db.close();
        } catch (Exception ex) {

        }
        return msgList;
    }

    /**
     * Returns every TODAY_IMAGES row, highest IMG_ID first, with no exclusion and no limit.
     */
    public static List<ImageModel> getTodayImages(Context myContext) {

        List<ImageModel> msgList = new ArrayList<ImageModel>();

        AppDatabaseHelper dbHelper;
        SQLiteDatabase db = null;
        Cursor mqCur = null;
        try {
            dbHelper = new AppDatabaseHelper(myContext);
            db = dbHelper.getWritableDatabase();
            String Query = (new StringBuilder())
                    .append("SELECT  * FROM [TODAY_IMAGES] ")
                    .append("  ORDER BY IMG_ID DESC").toString();


            mqCur = db.rawQuery(Query, null);
            if (mqCur.moveToFirst()) {
                do {
                    ImageModel im = new ImageModel();
                    im.id = mqCur.getString(0);
                    im.url = mqCur.getString(1);
                    im.cat_id = "0";
                    im.image_type = ImageType.TODAY;

                    im.title = myContext.getString(R.string.action_wizard);
                    im.isSeen = mqCur.getString(3).equals("1");




                    msgList.add(im);

                } while (mqCur.moveToNext());
            }



        } catch (Exception ex) {
            ex.printStackTrace();
            return msgList;
        }
        try {
            mqCur.close();
            db.close();
        } catch (Exception ex) {

        }

        return msgList;

    }

    /**
     * Produces the same list as the four-argument getAllImages for the same cat_id and image_id,
     * since both bodies run the same two queries and the same skip of the selected id.
     */
    public static List<ImageModel> getAllImages(Context myContext, String cat_id, String image_id) {
        List<ImageModel> msgList = new ArrayList<ImageModel>();

        AppDatabaseHelper dbHelper;
        SQLiteDatabase db = null;
        Cursor mqCur = null;
        try {
            ImageModel selected_img = getImage(myContext,image_id);
            selected_img.image_type = ImageType.CATEGORY;

            msgList.add(selected_img);
            dbHelper = new AppDatabaseHelper(myContext);
            db = dbHelper.getWritableDatabase();
            String show_limit  =  Util.getString("show_limit2", "100");
            String Query = (new StringBuilder())
                    .append("SELECT  * FROM [VIMAGES]  WHERE is_seen=0 and  CAT_ID = ? ")
                    .append("  ORDER BY IMG_ID DESC   ").toString();


            mqCur = db.rawQuery(Query, new String[]{String.valueOf(cat_id)});
            if (mqCur.moveToFirst()) {
                do {
                    ImageModel im = new ImageModel();
                    im.id = mqCur.getString(0);
                    im.url = mqCur.getString(1);
                    im.cat_id = mqCur.getString(2);
                    im.is_fav = mqCur.getString(3).equals("1");
                    im.isTop = mqCur.getString(4).equals("1");
                    im.isNew = mqCur.getString(5).equals("1");
                    im.title = mqCur.getString(6);
                    im.image_id=mqCur.getString(7);
                    im.image_type = ImageType.CATEGORY;
                    im.isSeen = mqCur.getString(8).equals("1");
                    try {

                        if (!im.id.equals(image_id))
                            msgList.add(im);

                    }catch (Exception ex){
                        ex.printStackTrace();
                    }

                } while (mqCur.moveToNext());
            }


            Query = (new StringBuilder())
                    .append("SELECT  * FROM [VIMAGES]  WHERE is_seen=1 and  CAT_ID = ? ")
                    .append("  ORDER BY IMG_ID DESC   ").toString();


            mqCur.close();
            mqCur = db.rawQuery(Query, new String[]{String.valueOf(cat_id)});
            if (mqCur.moveToFirst()) {
                do {
                    ImageModel im = new ImageModel();
                    im.id = mqCur.getString(0);
                    im.url = mqCur.getString(1);
                    im.cat_id = mqCur.getString(2);
                    im.is_fav = mqCur.getString(3).equals("1");
                    im.isTop = mqCur.getString(4).equals("1");
                    im.isNew = mqCur.getString(5).equals("1");
                    im.title = mqCur.getString(6);
                    im.image_id=mqCur.getString(7);
                    im.isSeen = mqCur.getString(8).equals("1");

                    if (!im.id.equals(image_id))
                        msgList.add(im);

                } while (mqCur.moveToNext());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return msgList;
        }
        try {
            mqCur.close();
            db.close();
        } catch (Exception ex) {

        }
        return msgList;
    }
}
