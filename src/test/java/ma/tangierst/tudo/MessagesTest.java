/*
 * Tests the message tabs, favourites, search, the message pager and its share dialog against
 * messages stored before each test. The setup stores categories and messages, marks the tips as
 * seen and builds TabMainActivity into the shared field. list switches the ViewPager and reads the
 * ListView of that page's fragment. Sharing opens the share dialog from the menu and taps one of
 * its four rows.
 */
package ma.tangierst.tudo;

import static ma.tangierst.tudo.TestSupport.context;
import static ma.tangierst.tudo.TestSupport.idle;
import static ma.tangierst.tudo.TestSupport.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import ma.tangierst.tudo.adapter.MessageListAdapter;
import ma.tangierst.tudo.data.MsgModel;
import ma.tangierst.tudo.db.AppDatabaseManager;
import ma.tangierst.tudo.msg.frg.MessageListFragment2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
	/**
	 * Built fresh in storeMessages before each test; the helpers read their views from it.
	 */
	TabMainActivity main;

	@Before
	public void storeMessages() {
		TestSupport.storeBundledCategories();
		// Messages are stored in three batches, and the category 2 message stored last comes first
		// in the lists below.
		TestSupport.storeMessages("2", "صباح الخير", "مساء الخير");
		TestSupport.storeMessages("3", "رسالة حب");
		TestSupport.storeMessages("2", "جمعة مباركة");
		TestSupport.tipsSeen();
		main = Robolectric.buildActivity(TabMainActivity.class).setup().get();
	}

	/**
	 * setCurrentItem comes first so the page's fragment exists. page then idles and finds it by
	 * the tag 100 plus the tab index.
	 */
	private ListView list(int tab) {
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(tab);
		return (ListView) page(main, 100 + tab).getView().findViewById(R.id.msg_id);
	}

	private static List<String> texts(ListView list) {
		List<String> texts = new ArrayList<String>();
		// Reads the adapter's list field, which holds the data the list currently shows.
		for (MsgModel mm : ((MessageListAdapter) list.getAdapter()).list) {
			texts.add(mm.msg);
		}
		return texts;
	}

	private static void tapHeart(ListView list, int row) {
		list.getAdapter().getView(row, null, list).findViewById(R.id.set_fav).performClick();
	}

	@Test
	public void tabsListAllNewTopAndFavourites() {
		// first is the only category 3 message. Index 2 of category 2 is the earliest stored one,
		// because getAllMessages lists the newest first.
		String first = AppDatabaseManager.getAllMessages(main, "3").get(0).id;
		String second = AppDatabaseManager.getAllMessages(main, "2").get(2).id;
		// addTop10 takes space-separated ids, and the top tab lists them in that order.
		AppDatabaseManager.addTop10(second + " " + first, main);

		assertEquals("[جمعة مباركة, مساء الخير, صباح الخير]", texts(list(0)).toString());
		assertEquals("[جمعة مباركة]", texts(list(1)).toString());
		assertEquals("[صباح الخير, رسالة حب]", texts(list(2)).toString());
		// Tab 3 lists favourites, and none have been set yet.
		assertEquals(0, list(3).getCount());

		// a type with no query shows an empty list
		MessageListFragment2 other = new MessageListFragment2(5, "0");
		// commitNow makes the fragment's view exist before the next line reads it.
		main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, other).commitNow();
		assertEquals(0, ((ListView) other.getView().findViewById(R.id.msg_id)).getCount());
	}

	@Test
	public void heartStoresAndRemovesTheFavourite() {
		// Row 1 of the all tab is the second newest message, which becomes the only favourite.
		tapHeart(list(0), 1);
		ListView favourites = list(3);
		assertEquals("[مساء الخير]", texts(favourites).toString());

		tapHeart(favourites, 0);
		assertEquals(0, favourites.getCount());
		// The heart in the favourites tab removes the row from the list and from the stored
		// favourites.
		assertEquals(0, AppDatabaseManager.getFavMessages(main).size());
	}

	@Test
	public void searchListsOnlyMatchingMessages() {
		// Showing tab 0 first makes sure the page with item id 100 exists before the search runs.
		list(0);
		Toolbar bar = (Toolbar) main.findViewById(android.support.v7.appcompat.R.id.action_bar);
		MenuItem filter = bar.getMenu().findItem(R.id.action_filter);
		// The filter item must be expanded before its action view is a usable SearchView.
		filter.expandActionView();
		SearchView search = (SearchView) MenuItemCompat.getActionView(filter);

		// The second argument submits the query. Only matching messages stay in the list, newest
		// first.
		search.setQuery("الخير", true);
		assertEquals("[مساء الخير, صباح الخير]", texts((ListView) page(main, 100).getView().findViewById(R.id.msg_id)).toString());
		search.setQuery("لا شيء", true);
		assertEquals(0, ((ListView) page(main, 100).getView().findViewById(R.id.msg_id)).getCount());
	}

	@Test
	public void rowOpensThePagerAtThatMessageAndSharesIt() throws Exception {
		ListView all = list(0);
		// Clicking row 1 starts MessageActivity; the recorded intent is replayed to build it.
		all.performItemClick(null, 1, 1);
		Intent open = shadowOf(main).getNextStartedActivity();
		ActivityController<MessageActivity> controller = Robolectric.buildActivity(MessageActivity.class, open).setup();
		MessageActivity pager = controller.get();
		ViewPager view = (ViewPager) pager.getSupportFragmentManager().findFragmentByTag("msg_pager").getView();
		// The pager opens at the tapped position and uses the category name as its title.
		assertEquals(1, view.getCurrentItem());
		assertEquals("رسائل عامة", pager.getSupportActionBar().getTitle());
		// Item 2 is the message shared below.
		view.setCurrentItem(2);
		assertEquals(2, view.getCurrentItem());

		// 0 WhatsApp, straight to the installed app
		ComponentName whatsapp = new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker");
		// The filter includes CATEGORY_DEFAULT through install, so share row 0 resolves to this
		// component and starts it directly.
		TestSupport.install(whatsapp, new IntentFilter(Intent.ACTION_SEND, "text/plain"));
		share(pager, 0);
		Intent sent = shadowOf(pager).getNextStartedActivity();
		assertEquals(whatsapp, sent.getComponent());
		assertEquals("صباح الخير", sent.getStringExtra(Intent.EXTRA_TEXT));

		// 2 copy
		share(pager, 2);
		ClipboardManager clipboard = (ClipboardManager) pager.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("صباح الخير", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		// 3 share chooser
		share(pager, 3);
		Intent chooser = shadowOf(pager).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent inner = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("صباح الخير", inner.getStringExtra(Intent.EXTRA_TEXT));

		// the dialog still shares after the screen is recreated
		clipboard.setPrimaryClip(ClipData.newPlainText("", ""));
		shadowOf(pager).clickMenuItem(R.id.action_share);
		// recreate destroys and rebuilds the activity, so the open dialog must be found again on
		// the new instance by its tag.
		controller.recreate();
		pick(controller.get(), 2);
		assertEquals("صباح الخير", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	private static void share(MessageActivity pager, int row) {
		shadowOf(pager).clickMenuItem(R.id.action_share);
		pick(pager, row);
	}

	/** Taps a row of the open share dialog. */
	private static void pick(MessageActivity pager, int row) {
		idle();
		DialogFragment dialog = (DialogFragment) pager.getSupportFragmentManager().findFragmentByTag("fragment_share");
		ListView rows = (ListView) dialog.getView().findViewById(R.id.listView1);
		assertEquals(4, rows.getAdapter().getCount());
		rows.performItemClick((View) null, row, row);
		idle();
	}

	@Test
	public void hiddenCategoryLeavesTheLists() throws Exception {
		// Visibility 0 hides category 2, so its messages drop out of every query below.
		AppDatabaseManager.addCatVisible("2", context(), 0);
		assertEquals(0, AppDatabaseManager.getAllMessages(context(), "2").size());
		// Only the category 3 message still matches the filter.
		assertEquals(1, AppDatabaseManager.getFilterMessages(context(), " id > 0").size());
		assertEquals(0, AppDatabaseManager.getNewMessages(context()).size());
	}
}
