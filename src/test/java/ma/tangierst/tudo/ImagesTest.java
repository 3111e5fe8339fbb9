/*
 * Robolectric tests for the image screens: the five image tabs of the main screen, the pager
 * opened from a grid cell, the favourite heart and the share menu. Setup stores the bundled
 * categories and three images in category "4", marks the tips seen and switches the main screen to
 * images with action_img. Helpers select a tab and fetch its fragment by number 200 plus the tab,
 * open a grid cell into an ImagesActivity built from the started intent, and find the pager page
 * now shown through its position tag.
 */
package ma.tangierst.tudo;

import static ma.tangierst.tudo.TestSupport.context;
import static ma.tangierst.tudo.TestSupport.idle;
import static ma.tangierst.tudo.TestSupport.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FilenameFilter;
import java.util.concurrent.Callable;

import ma.tangierst.tudo.img.db.ImgDatabaseManager;
import ma.tangierst.tudo.util.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ImagesTest {
	TabMainActivity main;

	@Before
	public void storeImages() throws Exception {
		TestSupport.storeBundledCategories();
		// The asserts rely on these images having ids 4001 to 4003 listed newest first, so cell 0
		// is 4003 and cell 1 is 4002.
		TestSupport.storeImages("4", 3);
		TestSupport.tipsSeen();
		main = Robolectric.buildActivity(TabMainActivity.class).setup().get();
		shadowOf(main).clickMenuItem(R.id.action_img);
	}

	private View tab(int tab) {
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(tab);
		// Selecting the tab first makes the pager create that page before TestSupport.page looks
		// it up.
		return page(main, 200 + tab).getView();
	}

	private ImagesActivity openCell(int cell) {
		GridView grid = (GridView) tab(0).findViewById(R.id.gridview);
		grid.performItemClick(null, cell, cell);
		Intent open = shadowOf(main).getNextStartedActivity();
		ImagesActivity images = Robolectric.buildActivity(ImagesActivity.class, open).setup().get();
		idle();
		return images;
	}

	private static View currentPage(ImagesActivity images) {
		ViewPager pager = (ViewPager) images.findViewById(R.id.pager);
		// Each page's image view is tagged with its position; its parent is the whole page, which
		// holds the heart button.
		return (View) pager.findViewWithTag(pager.getCurrentItem()).getParent();
	}

	@Test
	public void tabsShowTheStoredImagesOrTheirEmptyText() {
		// After addTop10 with "2", the counts below expect three images in tabs 0 and 1, one in
		// tab 2, and none in tabs 3 and 4.
		ImgDatabaseManager.addTop10("2", context());
		assertEquals(3, ((GridView) tab(0).findViewById(R.id.gridview)).getCount());
		assertEquals(3, ((GridView) tab(1).findViewById(R.id.gridview)).getCount());
		assertEquals(1, ((GridView) tab(2).findViewById(R.id.gridview)).getCount());
		View favourites = tab(3);
		assertEquals(0, ((GridView) favourites.findViewById(R.id.gridview)).getCount());
		TextView empty = (TextView) favourites.findViewById(R.id.emptyTextView);
		// An empty favourites tab shows its empty text instead of a blank grid.
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals(main.getString(R.string.fav_empty_text), empty.getText().toString());
		assertEquals(0, ((GridView) tab(4).findViewById(R.id.gridview)).getCount());
	}

	@Test
	public void cellOpensThePagerAtThatImageAndMarksItSeen() throws Exception {
		ImagesActivity images = openCell(1);
		View pager = images.getSupportFragmentManager().findFragmentByTag("img_pager").getView();
		assertEquals("1 " + images.getString(R.string.pager_from) + " 3",
				((TextView) pager.findViewById(R.id.total_imgs)).getText().toString());
		assertTrue(((TextView) pager.findViewById(R.id.unseen_imgs)).getText().toString().contains("2"));
		// Opening cell 1 marks image 4002 as seen in the database, not just on screen.
		assertTrue(ImgDatabaseManager.getImage(images, "4002").isSeen);
	}

	@Test
	public void heartStoresTheFavourite() {
		ImagesActivity images = openCell(0);
		ImageView heart = (ImageView) currentPage(images).findViewById(R.id.ImageButton111);
		heart.performClick();
		// The filled heart alone is not enough: the favourite must also be stored and appear in
		// tab 3 of a freshly built main screen.
		assertEquals(R.drawable.ic_action_heart_4, shadowOf(heart.getDrawable()).getCreatedFromResId());
		assertEquals("4003", ImgDatabaseManager.getFavImages(images).get(0).id);
		main = Robolectric.buildActivity(TabMainActivity.class).setup().get();
		shadowOf(main).clickMenuItem(R.id.action_img);
		assertEquals(1, ((GridView) tab(3).findViewById(R.id.gridview)).getCount());
	}

	/**
	 * Each share opens a three-row alert list from action_share_img; the row is clicked and the
	 * looper run so its work finishes before the checks.
	 */
	private static void shareRow(ImagesActivity images, int row) {
		shadowOf(images).clickMenuItem(R.id.action_share_img);
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(3, menu.getListView().getAdapter().getCount());
		menu.getListView().performItemClick(null, row, row);
		idle();
	}

	@Test
	public void shareMenuSendsSharesAndSavesThePicture() throws Exception {
		final ImagesActivity images = openCell(0);
		ComponentName whatsapp = new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker");
		// An installed sender that accepts image/png sends lets row 0 target it directly; the
		// streamed file must be non-empty.
		TestSupport.install(whatsapp, new IntentFilter(Intent.ACTION_SEND, "image/png"));

		shareRow(images, 0);
		Intent sent = shadowOf(images).getNextStartedActivity();
		assertEquals(whatsapp, sent.getComponent());
		assertTrue(new File(((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);

		shareRow(images, 1);
		Intent chooser = shadowOf(images).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent inner = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(new File(((Uri) inner.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).exists());
		// Sharing through the chooser also records the image among the recent images.
		assertEquals(1, ImgDatabaseManager.getRecentImages(images).size());

		Util.setString("directory_name", "Saved");
		File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Saved");
		folder.mkdirs();
		// With twenty other files already in the folder, exactly one file starting with 4003 and
		// ending in .png must appear.
		for (int i = 0; i < 20; i++) {
			new File(folder, "older" + i + ".png").createNewFile();
		}
		shareRow(images, 2);
		File[] saved = folder.listFiles(new FilenameFilter() {
			public boolean accept(File dir, String name) {
				return name.startsWith("4003");
			}
		});
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName().endsWith(".png"));
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(images.getString(R.string.save_dialog_title), shadowOf(shown).getTitle().toString());

		// show opens the picture just saved
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		// The save dialog's positive button must start a view of the saved file; that start is not
		// immediate, so the test waits, with a limit of 10000, until an activity is started.
		shown.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(images).peekNextStartedActivity() != null;
			}
		}, 10000);
		assertEquals(Uri.fromFile(saved[0].getCanonicalFile()), shadowOf(images).getNextStartedActivity().getData());
	}

	/** The phone's media store: a scanned file gets its file uri back. */
	public static class MediaStoreProvider extends ContentProvider {
		/**
		 * Answers any call by returning the given path as a file uri under EXTRA_STREAM, which the
		 * test compares with the canonical uri of the saved picture.
		 */
		@Override
		public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return out;
		}

		/**
		 * The remaining provider methods return empty results, so only call affects the test.
		 */
		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
