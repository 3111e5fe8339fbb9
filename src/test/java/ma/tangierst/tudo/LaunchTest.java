/*
 * Tests the first start under Robolectric. The splash screen must start TabMainActivity, finish
 * itself and store the bundled categories. A second splash start must keep a category that was
 * changed in storage and must not add rows.
 */
package ma.tangierst.tudo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import ma.tangierst.tudo.data.CatModel;
import ma.tangierst.tudo.db.AppDatabaseManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void firstStartImportsTheBundledCategoriesOnce() throws Exception {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Robolectric records started intents instead of launching them, so the next started
		// activity shows where the splash handed off.
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(TabMainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		List<String> ids = new ArrayList<String>();
		for (CatModel cat : AppDatabaseManager.getAllCats(splash)) {
			ids.add(cat.id);
		}
		// The id list is the failure message, so a failed run shows which category ids were
		// stored.
		assertTrue(ids.toString(), ids.contains("2") && ids.contains("4"));

		// a later start keeps what is stored: a renamed category stays renamed
		CatModel renamed = new CatModel();
		renamed.id = "2";
		renamed.title = "renamed";
		List<CatModel> change = new ArrayList<CatModel>();
		change.add(renamed);
		// addCats is called with an existing id, so the stored row for category 2 now has the new
		// title before the second start.
		AppDatabaseManager.addCats(change, splash);
		Robolectric.buildActivity(SplashActivity.class).setup();
		// This reads row 0, so the check depends on getAllCats returning category 2 first.
		assertEquals("renamed", AppDatabaseManager.getAllCats(splash).get(0).title);
		// An unchanged count shows that the second import added no duplicate categories.
		assertEquals(ids.size(), AppDatabaseManager.getAllCats(splash).size());
	}
}
