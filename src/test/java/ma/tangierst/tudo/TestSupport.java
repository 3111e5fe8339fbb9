package ma.tangierst.tudo;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import ma.tangierst.tudo.data.ImageModel;
import ma.tangierst.tudo.data.MsgModel;
import ma.tangierst.tudo.db.AppDatabaseManager;
import ma.tangierst.tudo.img.db.ImgDatabaseManager;
import ma.tangierst.tudo.util.Util;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Shared steps of the tests: stored data, waiting for the app's threads, reading what it shows. */
final class TestSupport {
	private TestSupport() {
	}

	static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** The bundled categories, as the first start stores them. */
	static void storeBundledCategories() {
		ImgDatabaseManager.readNavsFile(context());
	}

	static void storeMessages(String catId, String... texts) {
		List<MsgModel> list = new ArrayList<MsgModel>();
		for (String text : texts) {
			MsgModel mm = new MsgModel();
			mm.msg = text;
			mm.cat_id = catId;
			list.add(mm);
		}
		AppDatabaseManager.addMessages(list, context());
	}

	static void storeImages(String catId, int count) throws Exception {
		List<ImageModel> list = new ArrayList<ImageModel>();
		for (int i = 1; i <= count; i++) {
			ImageModel im = new ImageModel();
			im.id = catId + "00" + i;
			im.url = "http://127.0.0.1:1/" + im.id + ".jpg";
			im.cat_id = catId;
			im.isNew = true;
			list.add(im);
		}
		ImgDatabaseManager.addImages(list, context());
	}

	/** Installs an app's activity that handles the filter, as on a phone that has the app. */
	static void install(ComponentName activity, IntentFilter filter) throws Exception {
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(context().getPackageManager()).addActivityIfNotPresent(activity);
		shadowOf(context().getPackageManager()).addIntentFilterForActivity(activity, filter);
	}

	/** Main-screen start without the tips screen in the way. */
	static void tipsSeen() {
		Util.setBoolean("show_tip", true);
	}

	/** The fragment FragmentPagerAdapter made for a page of the main pager (ids 100+ and 200+). */
	static Fragment page(FragmentActivity activity, int itemId) {
		idle();
		return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + itemId);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until done says so, or fails after the given time. */
	static void idleUntil(Callable<Boolean> done, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (!done.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			idle();
			Thread.sleep(20);
		}
	}

	/** Texts of the SuperToasts on the screen. */
	static List<String> superToasts() {
		idle();
		WindowManager wm = (WindowManager) context().getSystemService(Context.WINDOW_SERVICE);
		List<String> texts = new ArrayList<String>();
		for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
			collectTexts(view, texts);
		}
		return texts;
	}

	private static void collectTexts(View view, List<String> texts) {
		if (view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
