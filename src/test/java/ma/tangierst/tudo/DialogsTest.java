/*
 * Robolectric tests that drive the main screen's dialogs and the small result-returning
 * activities, checking what each choice starts, stores or finishes. Each test begins with the
 * bundled categories stored and the tips already seen. Helpers start a fresh TabMainActivity and
 * reach the exit dialog through the back button, and shown alert dialogs are keyed by their
 * message text so a test can pick one by what it says.
 */
package ma.tangierst.tudo;

import static ma.tangierst.tudo.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.widget.EditText;
import android.widget.ListView;

import java.util.HashMap;
import java.util.Map;

import ma.tangierst.tudo.util.LinkNotifyManager;
import ma.tangierst.tudo.util.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

	@Before
	public void storeCategories() {
		TestSupport.storeBundledCategories();
		TestSupport.tipsSeen();
	}

	private static TabMainActivity startMain() {
		return Robolectric.buildActivity(TabMainActivity.class).setup().get();
	}

	/**
	 * Back shows the exit dialog under the tag fragment_exit; the looper is run after the back
	 * press and after the click so the fragment transaction and the click's effects finish before
	 * the asserts.
	 */
	private static void tapExitButton(TabMainActivity main, int button) {
		main.onBackPressed();
		idle();
		DialogFragment exit = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("fragment_exit");
		exit.getView().findViewById(button).performClick();
		idle();
	}

	@Test
	public void exitDialogButtons() throws Exception {
		TabMainActivity main = startMain();
		// Order matters: button3 must leave the activity running so the same instance can then be
		// closed with button1.
		tapExitButton(main, R.id.button3);
		assertFalse("1002 stays", main.isFinishing());
		tapExitButton(main, R.id.button1);
		assertTrue("1001 closes", main.isFinishing());

		main = startMain();
		// The rating button starts a view of app_play_url and stores rated as true.
		tapExitButton(main, R.id.imageButton1);
		assertEquals(main.getString(R.string.app_play_url), shadowOf(main).getNextStartedActivity().getDataString());
		assertTrue(Util.getBoolean("rated", false));

		main = startMain();
		ComponentName facebook = new ComponentName("com.facebook.katana", "com.facebook.katana.IntentUriHandler");
		IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
		view.addDataScheme("fb");
		// A fake app answering fb: view intents is installed so the button's intent resolves and
		// its component can be compared.
		TestSupport.install(facebook, view);
		tapExitButton(main, R.id.btn_face);
		assertEquals(facebook, shadowOf(main).getNextStartedActivity().getComponent());

		main = startMain();
		// The share button starts a chooser and also finishes the main screen.
		tapExitButton(main, R.id.btn_share);
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).getNextStartedActivity().getAction());
		assertTrue(main.isFinishing());
	}

	@Test
	public void backClosesAnOpenDrawerFirst() {
		TabMainActivity main = startMain();
		// The drawer is opened from home and left to settle, so back must close it rather than
		// show the exit dialog.
		shadowOf(main).clickMenuItem(android.R.id.home);
		MainScreenTest.settle((DrawerLayout) main.findViewById(R.id.drawer_layout));
		main.onBackPressed();
		idle();
		assertNull(main.getSupportFragmentManager().findFragmentByTag("fragment_exit"));
	}

	@Test
	public void infoDialogRowsActWithoutClosing() {
		TabMainActivity main = startMain();
		// Expected value per info row, matched against the started intent's data or action; null
		// rows are not checked for a started intent, and the dialog is reopened for each of the
		// five rows.
		String[] expected = {main.getString(R.string.app_play_url), null, Intent.ACTION_CHOOSER,
				main.getString(R.string.app_play_developer_full_url), null};
		for (int row = 0; row < 5; row++) {
			shadowOf(main).clickMenuItem(R.id.action_info);
			idle();
			DialogFragment info = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("fragment_info");
			ListView rows = (ListView) info.getView().findViewById(R.id.listView1);
			assertEquals(5, rows.getAdapter().getCount());
			rows.performItemClick(null, row, row);
			idle();
			Intent started = shadowOf(main).getNextStartedActivity();
			if (expected[row] != null) {
				assertTrue(row + ": " + started, expected[row].equals(started.getDataString()) || expected[row].equals(started.getAction()));
			}
			assertFalse(main.isFinishing());
		}
		// After the loop the latest alert dialog, from row 4, must hold an EditText.
		assertTrue("row 4 asks for a message to mail", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView() instanceof EditText);
	}

	/**
	 * Keys are message texts, so two dialogs with the same message would leave only the last one
	 * in the map.
	 */
	private static Map<String, AlertDialog> shownDialogs() {
		Map<String, AlertDialog> dialogs = new HashMap<String, AlertDialog>();
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof AlertDialog && dialog.isShowing()) {
				dialogs.put(shadowOf((AlertDialog) dialog).getMessage().toString(), (AlertDialog) dialog);
			}
		}
		return dialogs;
	}

	@Test
	public void startDialogsShowAsOftenAsTheirSettingsSay() {
		// Stores a link, a message for the current batch date and an images notice with
		// today_updated, so the first start shows exactly three dialogs.
		LinkNotifyManager.addTodayLink("http://127.0.0.1/link", "رابط اليوم");
		Util.setString("msg_text_" + Util.getVecBatchDate(), "رسالة اليوم");
		Util.setString("today_msg", "صور اليوم جاهزة");
		Util.setBoolean("today_updated", true);
		TabMainActivity main = startMain();
		Map<String, AlertDialog> shown = shownDialogs();
		assertEquals(shown.keySet().toString(), 3, shown.size());

		shown.get("رسالة اليوم").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shown.get("صور اليوم جاهزة").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// After both positive buttons are pressed, the pager is expected on tab 4.
		assertEquals(4, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());

		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, confirming the link only toasts no_internet and starts no
		// activity.
		shadowOf(cm).setActiveNetworkInfo(null);
		shown.get("رابط اليوم").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(main.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());

		// Clearing the recorded dialogs and starting again checks that each of the three is shown
		// only once.
		ShadowDialog.reset();
		startMain();
		assertTrue("each shown once", shownDialogs().isEmpty());
	}

	@Test
	public void shareActivityReturnsTheTappedRow() {
		// Tapping row 2 finishes with RESULT_OK and puts that row index under RESULT_CONTRYCODE.
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
		share.getListView().performItemClick(null, 2, 2);
		assertEquals(Activity.RESULT_OK, shadowOf(share).getResultCode());
		assertEquals(2, shadowOf(share).getResultIntent().getIntExtra(ShareActivity.RESULT_CONTRYCODE, -1));
	}

	@Test
	public void recActivityResultsReachTheMainScreen() {
		// Buttons and codes pair by index; only 1002 leaves main running, and 1003 also opens
		// app_play_url.
		int[] buttons = {R.id.button1, R.id.button3, R.id.button2};
		int[] codes = {1001, 1002, 1003};
		for (int i = 0; i < 3; i++) {
			TabMainActivity main = startMain();
			Intent request = new Intent(main, RecActivity.class);
			main.startActivityForResult(request, 0);
			// The intent main started is used to build a real RecActivity, and its result is
			// handed back to main through receiveResult.
			RecActivity rec = Robolectric.buildActivity(RecActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
			rec.findViewById(buttons[i]).performClick();
			assertEquals(codes[i], shadowOf(rec).getResultCode());
			shadowOf(main).receiveResult(request, codes[i], shadowOf(rec).getResultIntent());
			assertEquals(codes[i] != 1002, main.isFinishing());
			if (codes[i] == 1003) {
				assertEquals(main.getString(R.string.app_play_url), shadowOf(main).getNextStartedActivity().getDataString());
			}
		}
	}
}
