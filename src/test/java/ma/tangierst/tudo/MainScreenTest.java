/*
 * Drives the main screen, settings and category screens under Robolectric and checks them against
 * the stored data. Each test starts from the bundled categories. Most tests mark the tips as seen
 * before building TabMainActivity, so the only intents recorded are the ones the tested taps
 * cause. Drawer entries are tapped through the drawer fragment's ListView. Settings are changed on
 * a live SettingsActivity, and their effect is then read from a fresh main screen or from the
 * image store.
 */
package ma.tangierst.tudo;

import static ma.tangierst.tudo.TestSupport.context;
import static ma.tangierst.tudo.TestSupport.idle;
import static ma.tangierst.tudo.TestSupport.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.preference.ListPreference;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import java.time.Duration;

import ma.tangierst.tudo.data.CatModel;
import ma.tangierst.tudo.db.AppDatabaseManager;
import ma.tangierst.tudo.img.db.ImgDatabaseManager;
import ma.tangierst.tudo.util.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDrawable;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	@Before
	public void storeCategories() {
		TestSupport.storeBundledCategories();
	}

	/**
	 * tipsSeen must run before the activity is built; otherwise the first start launches
	 * TipsActivity and that intent would be the next one started.
	 */
	private TabMainActivity startMain() {
		TestSupport.tipsSeen();
		return Robolectric.buildActivity(TabMainActivity.class).setup().get();
	}

	/**
	 * The row view is built with getView so the click goes through the same item listener a real
	 * tap would reach. idle runs the work the click posts. The result is null when the entry opens
	 * a dialog or fragment instead of an activity.
	 */
	private static Intent tapDrawerEntry(TabMainActivity main, int entry) {
		ListView drawer = (ListView) main.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
		drawer.performItemClick(drawer.getAdapter().getView(entry, null, drawer), entry, entry);
		idle();
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void drawerListsItsEntriesAndTheHomeButtonOpensIt() {
		TabMainActivity main = startMain();
		ListView drawer = (ListView) main.getSupportFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
		// Seven drawer entries; the loop checks that each row has an icon drawable.
		assertEquals(7, drawer.getAdapter().getCount());
		for (int i = 0; i < 7; i++) {
			View row = drawer.getAdapter().getView(i, null, drawer);
			assertNotNull(((ImageView) row.findViewById(R.id.icon)).getDrawable());
		}
		DrawerLayout layout = (DrawerLayout) main.findViewById(R.id.drawer_layout);
		// The home button toggles the drawer. The slide is animated, so settle must run its frames
		// before the open state is read.
		shadowOf(main).clickMenuItem(android.R.id.home);
		settle(layout);
		assertTrue(layout.isDrawerOpen(GravityCompat.START));
		shadowOf(main).clickMenuItem(android.R.id.home);
		settle(layout);
		// isDrawerVisible is false only when the drawer is fully closed; isDrawerOpen could
		// already be false while the drawer is still sliding.
		assertFalse(layout.isDrawerVisible(GravityCompat.START));
	}

	/** Runs the frames of the drawer's slide. */
	static void settle(DrawerLayout layout) {
		// 40 frames of 16 ms each run 640 ms of looper time. computeScroll advances the drawer's
		// drag animation once per frame, so the slide can finish.
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			layout.computeScroll();
		}
	}

	@Test
	public void drawerEntriesDoTheirActions() {
		TabMainActivity main = startMain();
		assertEquals(PostActivity.class.getName(), tapDrawerEntry(main, 0).getComponent().getClassName());

		Intent share = tapDrawerEntry(main, 1);
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		// The chooser wraps the send intent in EXTRA_INTENT; the shared text must begin with the
		// app's share string.
		String text = ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text.startsWith(main.getString(R.string.app_share_text)));

		Intent store = tapDrawerEntry(main, 2);
		assertEquals(main.getString(R.string.app_play_developer_full_url), store.getDataString());

		// Entry 3 opens a dialog, so no activity starts until its positive button is pressed.
		assertNull(tapDrawerEntry(main, 3));
		AlertDialog mail = ShadowAlertDialog.getLatestAlertDialog();
		mail.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// The positive button with an empty text field starts nothing.
		assertNull("empty text sends nothing", shadowOf(main).getNextStartedActivity());
		tapDrawerEntry(main, 3);
		mail = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(mail).getView()).setText("اقتراح جميل");
		mail.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent chooser = shadowOf(main).getNextStartedActivity();
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("message/rfc822", email.getType());
		assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains("اقتراح جميل"));
		// The mail body carries the typed text and an App Version line.
		assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains("App Version"));

		// Entry 4 starts no activity; it adds a fragment tagged fragment_info.
		assertNull(tapDrawerEntry(main, 4));
		assertNotNull(main.getSupportFragmentManager().findFragmentByTag("fragment_info"));

		assertEquals(SettingsActivity.class.getName(), tapDrawerEntry(main, 5).getComponent().getClassName());

		// help_url is set in Util's store before the tap, and entry 6 must open exactly that
		// address.
		Util.setString("help_url", "http://127.0.0.1/help.html");
		assertEquals("http://127.0.0.1/help.html", tapDrawerEntry(main, 6).getDataString());
	}

	@Test
	public void tipsOpenUntilTheirButtonIsPressed() {
		// This start does not call tipsSeen, so the first main screen launches TipsActivity.
		TabMainActivity main = Robolectric.buildActivity(TabMainActivity.class).setup().get();
		Intent tips = shadowOf(main).getNextStartedActivity();
		assertEquals(TipsActivity.class.getName(), tips.getComponent().getClassName());
		TipsActivity tipsActivity = Robolectric.buildActivity(TipsActivity.class, tips).setup().get();
		tipsActivity.findViewById(R.id.button1).performClick();
		assertTrue(tipsActivity.isFinishing());

		// After button1 in TipsActivity, a new main screen starts nothing, so the seen state has
		// been stored.
		main = Robolectric.buildActivity(TabMainActivity.class).setup().get();
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void settingsChangeColumnsLimitAndTheme() throws Exception {
		// 60 images are stored, more than the limit of 50 set below, so the cap shows in the grid
		// count.
		TestSupport.storeImages("4", 60);
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		((ListPreference) settings.findPreference("show_columns")).setValue("2");
		((ListPreference) settings.findPreference("show_limit2")).setValue("50");

		TabMainActivity main = startMain();
		// action_img switches the pager to the image page; its fragment tag uses item id 200.
		shadowOf(main).clickMenuItem(R.id.action_img);
		GridView grid = (GridView) page(main, 200).getView().findViewById(R.id.gridview);
		assertEquals(2, grid.getNumColumns());
		assertEquals(50, grid.getAdapter().getCount());
		((ListPreference) settings.findPreference("show_limit2")).setValue("0");
		// With the limit set to 0, getImages still returns all 60 stored rows.
		assertEquals(60, ImgDatabaseManager.getImages(main, "4").size());

		ListPreference themes = (ListPreference) settings.findPreference("themes");
		// The change listener is called directly, as the preference screen would call it.
		// Returning true accepts the new value, and the settings screen restarts the app through
		// SplashActivity.
		assertTrue(themes.getOnPreferenceChangeListener().onPreferenceChange(themes, "1"));
		Intent restart = shadowOf(settings).getNextStartedActivity();
		assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
		TabMainActivity night = startMain();
		// isLightTheme is false under the theme picked by value 1, so the new main screen uses a
		// dark theme.
		TypedArray light = night.getTheme().obtainStyledAttributes(new int[]{android.support.v7.appcompat.R.attr.isLightTheme});
		assertFalse(light.getBoolean(0, true));
	}

	@Test
	public void settingsEntryOpensTheCategoryScreen() {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		ListView list = settings.getListView();
		// The last row of the settings list is the entry that opens CatsActivity.
		int last = list.getAdapter().getCount() - 1;
		list.performItemClick(null, last, last);
		assertEquals(CatsActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Returns the resource id the tick drawable was made from, which tells the on icon from the
	 * off icon.
	 */
	private static int tick(ListView list, int row) {
		View view = list.getAdapter().getView(row, null, list);
		Drawable drawable = ((ImageView) view.findViewById(R.id.imageButton1)).getDrawable();
		return ((ShadowDrawable) shadowOf(drawable)).getCreatedFromResId();
	}

	@Test
	public void categoryScreensFlipVisibility() throws Exception {
		// Two images in category 4 let the test see hiding and showing the category through the
		// image query.
		TestSupport.storeImages("4", 2);
		CatsActivity cats = Robolectric.buildActivity(CatsActivity.class).setup().get();
		ListView list = (ListView) cats.findViewById(R.id.cat_list);
		// rowOf finds the row by category id, so the test does not depend on list order.
		int row = rowOf(list, "4");
		assertEquals(R.drawable.ic_action_tick_on, tick(list, row));
		list.performItemClick(null, row, row);
		assertEquals(R.drawable.ic_action_tick_off, tick(list, row));
		// Once category 4 is hidden, getImages returns none of its images.
		assertEquals(0, ImgDatabaseManager.getImages(cats, "4").size());

		CatsListActivity catsList = Robolectric.buildActivity(CatsListActivity.class).setup().get();
		ListView list2 = catsList.getListView();
		// CatsListActivity reads the same stored flag, so it shows category 4 as off. The same row
		// index is used, which assumes both screens list categories in the same order.
		assertEquals(R.drawable.ic_action_tick_off, tick(list2, row));
		list2.performItemClick(list2.getAdapter().getView(row, null, list2), row, row);
		assertEquals(R.drawable.ic_action_tick_on, tick(list2, row));
		// Tapping the row there makes the category visible again, and both images return.
		assertEquals(2, ImgDatabaseManager.getImages(cats, "4").size());
	}

	private static int rowOf(ListView list, String catId) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((CatModel) list.getAdapter().getItem(i)).id.equals(catId)) {
				return i;
			}
		}
		// The AssertionError carries the missing id.
		throw new AssertionError(catId);
	}
}
