/*
 * Tests the update flow driven by connectivity broadcasts against a local HttpServer that serves
 * files from a temporary folder. Each test fills the container JSON, writes the files it points to
 * and broadcasts a network state. It then polls the main looper until notifications or finished
 * activities show that the background work is done. After that the stored messages, images,
 * settings and notifications are checked. The PostActivity test reads the form body the server
 * recorded in the same folder.
 */
package ma.tangierst.tudo;

import static ma.tangierst.tudo.TestSupport.context;
import static ma.tangierst.tudo.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import ma.tangierst.tudo.data.ImageModel;
import ma.tangierst.tudo.data.MsgModel;
import ma.tangierst.tudo.db.AppDatabaseManager;
import ma.tangierst.tudo.img.db.ImgDatabaseManager;
import ma.tangierst.tudo.util.ContainerHolderSingleton;
import ma.tangierst.tudo.util.LinkNotifyManager;
import ma.tangierst.tudo.util.Util;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateServiceTest {
	/**
	 * TemporaryFolder gives each test a new folder, and the server serves files from it.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	File dir;
	HttpServer server;
	String base;
	/**
	 * Filled with defaults in startServers; connect writes it out, so puts made later in a test
	 * take effect.
	 */
	JSONObject container = new JSONObject();

	@Before
	public void startServers() throws Exception {
		dir = tmp.newFolder();
		// Port 0 takes a free port, and base is built from the port the server got.
		server = StandInServer.start(dir, 0);
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		// Container and photoset requests go to the local server, because these two addresses are
		// replaced before any broadcast.
		System.setProperty("tagmanager.url", base + "containers/");
		Util.setString("flickr_url", base + "services/rest/");
		// Clearing the shared holder makes every test start without a container; the no-fetch test
		// depends on it staying null.
		ContainerHolderSingleton.setContainerHolder(null);
		container.put("m_version", "1").put("i_version", "1").put("update_msg_all", "1")
				.put("f_url", base + "form").put("upload_email", "team@example.com");
	}

	@After
	public void stopServers() {
		server.stop(0);
	}

	/**
	 * Writes UTF-8 text under the served folder and creates the missing parent folders; the path
	 * doubles as the URL path.
	 */
	private void write(String path, String text) throws Exception {
		File file = new File(dir, path);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(text.getBytes("UTF-8"));
		out.close();
	}

	/**
	 * For example photoset("501", "502") gives two photo objects with secrets s501 and s502 on
	 * server 65, wrapped as a photoset with stat ok.
	 */
	private static String photoset(String... ids) throws Exception {
		StringBuilder photos = new StringBuilder();
		for (String id : ids) {
			photos.append(photos.length() == 0 ? "" : ",").append("{\"id\":\"").append(id)
					.append("\",\"secret\":\"s").append(id).append("\",\"server\":\"65\",\"farm\":1,\"title\":\"t\"}");
		}
		return "{\"photoset\":{\"id\":\"1\",\"photo\":[" + photos + "]},\"stat\":\"ok\"}";
	}

	/**
	 * The container is written again on each call and named by the google_tags_id string. The
	 * broadcast carries a Wi-Fi NetworkInfo in the requested state.
	 */
	private void connect(NetworkInfo.State state) throws Exception {
		write("containers/" + context().getString(R.string.google_tags_id), container.toString());
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.valueOf(state.name()),
				ConnectivityManager.TYPE_WIFI, 0, true, state);
		context().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
				.putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info));
	}

	private static List<Notification> notifications() {
		NotificationManager nm = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(nm).getAllNotifications();
	}

	private static List<String> texts(List<MsgModel> list) {
		List<String> texts = new ArrayList<String>();
		for (MsgModel mm : list) {
			texts.add(mm.msg);
		}
		return texts;
	}

	@Test
	public void messageBatchTopListLinkAndMessageOfTheDay() throws Exception {
		TestSupport.storeBundledCategories();
		TestSupport.storeMessages("2", "قديمة 1", "قديمة 2");
		// The day-keyed entries use Util's own batch date, so they match the keys the app looks
		// up.
		String date = Util.getVecBatchDate();
		// m_version 3 names batches m2 and m3, but only m2.json is written, so the m3 fetch fails.
		container.put("m_version", "3").put("m2", base + "msgs/m2.json").put("m3", base + "msgs/m3.json")
				.put("update_msg_text", "رسائل جديدة").put("m_top", "2 1")
				.put("link_msg_" + date, "رابط اليوم").put("link_url_" + date, "http://127.0.0.1/link")
				.put("m_" + date, "رسالة اليوم").put("t_" + date, "عنوان");
		write("msgs/m2.json", "{\"d\":[{\"type\":\"1\",\"msg\":\"جديدة أ\",\"cat\":\"2\"},"
				+ "{\"type\":\"1\",\"msg\":\"جديدة ب\",\"cat\":\"3\"},{\"type\":\"2\",\"id\":\"9\",\"title\":\"قسم\"},"
				+ "{\"type\":\"3\",\"id\":\"4, 9\"}]}");
		connect(NetworkInfo.State.CONNECTED);
		// The update runs off the main thread. The test polls for up to 30 s until at least three
		// notifications are posted.
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return notifications().size() >= 3;
			}
		}, 30000);

		assertEquals("m3 is missing, so the version stops at 2", 2, Util.getInt("m_version", 0));
		assertEquals("[جديدة ب, جديدة أ]", texts(AppDatabaseManager.getNewMessages(context())).toString());
		// With m_top set to "2 1", the top list holds the second stored old message and then the
		// first.
		assertEquals("[قديمة 2, قديمة 1]", texts(AppDatabaseManager.getTopMessages(context())).toString());
		// The day's link and message are stored under the link_url key and under msg_text plus the
		// same date.
		assertTrue(LinkNotifyManager.isTodayLinkAdded());
		assertEquals("http://127.0.0.1/link", Util.getString("link_url"));
		assertEquals("رسالة اليوم", Util.getString("msg_text_" + date));
		assertEquals(base + "form", Util.getString("f_url"));
		List<String> tickers = new ArrayList<String>();
		for (Notification n : notifications()) {
			tickers.add(n.tickerText.toString());
		}
		assertTrue(tickers.toString(), tickers.contains("رسائل جديدة"));
	}

	@Test
	public void imageBatchTodayPicturesAndTopImages() throws Exception {
		TestSupport.storeBundledCategories();
		TestSupport.storeImages("4", 2);
		// i2 names photoset 72157001, served from photosets/72157001.json. today_ps names the
		// two-photo set used for today's images.
		container.put("i_version", "2").put("i2", "72157001").put("update_img_text", "صور جديدة")
				.put("i_top", "2 1").put("today_ps", "72157999").put("today_title", "صور الجمعة")
				.put("today_msg", "صور جديدة لليوم").put("today_alert", "1");
		write("photosets/72157001.json", photoset("501", "502", "503"));
		write("photosets/72157999.json", photoset("901", "902"));
		connect(NetworkInfo.State.CONNECTED);
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !notifications().isEmpty();
			}
		}, 30000);

		assertEquals(2, Util.getInt("i_version", 0));
		List<String> fresh = new ArrayList<String>();
		for (ImageModel im : ImgDatabaseManager.getNewImages(context())) {
			fresh.add(im.id + "/" + im.cat_id);
		}
		// The three photos of the batch become new images, and photo 501 is stored under category
		// 4.
		assertEquals(3, fresh.size());
		assertTrue(fresh.toString(), fresh.contains("501/4"));
		assertEquals(2, ImgDatabaseManager.getTodayImages(context()).size());
		assertTrue(Util.getBoolean("today_updated", false));
		// storeImages("4", 2) created ids 4001 and 4002, so i_top "2 1" puts 4002 first.
		assertEquals("4002", ImgDatabaseManager.getTopImages(context()).get(0).id);
		assertEquals("صور جديدة", notifications().get(0).tickerText.toString());
	}

	@Test
	public void nothingIsFetchedWithoutCategoriesOrConnection() throws Exception {
		container.put("m_version", "2").put("m2", base + "msgs/m2.json");
		write("msgs/m2.json", "{\"d\":[{\"type\":\"1\",\"msg\":\"x\",\"cat\":\"2\"}]}");
		// No categories are stored yet, so this broadcast must not load a container.
		connect(NetworkInfo.State.CONNECTED);
		// The sleep gives any background work time to start before the holder is checked.
		Thread.sleep(500);
		TestSupport.idle();
		assertNull("no categories", ContainerHolderSingleton.getContainerHolder());

		TestSupport.storeBundledCategories();
		// With categories stored but a DISCONNECTED state, nothing is fetched and m_version stays
		// 0.
		connect(NetworkInfo.State.DISCONNECTED);
		Thread.sleep(500);
		TestSupport.idle();
		assertNull("not connected", ContainerHolderSingleton.getContainerHolder());
		assertEquals(0, Util.getInt("m_version", 0));
	}

	@Test
	public void postSendsTheFormOnlyWithText() throws Exception {
		TestSupport.storeBundledCategories();
		Util.setString("f_url", base + "form");
		final PostActivity post = Robolectric.buildActivity(PostActivity.class).setup().get();
		// An empty message shows the no_text toast and keeps the screen open.
		post.findViewById(R.id.button1).performClick();
		List<String> shown = TestSupport.superToasts();
		assertTrue(shown.toString(), shown.contains(post.getString(R.string.no_text)));
		assertFalse(post.isFinishing());

		((Spinner) post.findViewById(R.id.spinner1)).setSelection(0);
		((EditText) post.findViewById(R.id.post_msg)).setText("رسالتي");
		((EditText) post.findViewById(R.id.author_text)).setText("سمير");
		// no server: the failure shows and the text stays
		Util.setString("f_url", "http://127.0.0.1:1/form");
		// No server answers on port 1, so the post fails; the failure toast shows and the screen
		// stays open with its text.
		post.findViewById(R.id.button1).performClick();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The looper clock moves one second on each poll, so delayed work that shows the
				// toast can run.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
				return TestSupport.superToasts().contains(post.getString(R.string.msg_sent_fail));
			}
		}, 10000);
		assertFalse(post.isFinishing());

		Util.setString("f_url", base + "form");
		post.findViewById(R.id.button1).performClick();
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// A successful post finishes PostActivity, which ends the wait.
				return post.isFinishing();
			}
		}, 10000);
		String form = new String(Files.readAllBytes(new File(dir, "form-responses.txt").toPath()), "UTF-8");
		// The recorded form body holds the message text and the value sent for spinner position 0.
		assertTrue(form, form.contains("entry.231202153=رسالتي"));
		assertTrue(form, form.contains("entry.1064103043=2"));
		// Three seconds of looper time let the success toast appear before the window views are
		// read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		shown = TestSupport.superToasts();
		assertTrue(shown.toString(), shown.contains(post.getString(R.string.msg_sent_succ)));
	}
}
