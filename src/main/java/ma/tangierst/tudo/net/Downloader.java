/*
 * Fetches remote content over HTTP and stores it through the database managers: message and
 * category updates as JSON, a category list as semicolon separated text, and photo lists from a
 * Flickr photoset. Every download method follows the same path: build a GET, read the whole body
 * as UTF-8, shut the client's connection manager down, parse, then hand the built models to
 * AppDatabaseManager or ImgDatabaseManager. The JSON methods can skip up to nine leading
 * characters before the object starts. Errors are caught inside each download method, so callers
 * see a zero count, a null list or nothing stored rather than an exception.
 */
package ma.tangierst.tudo.net;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import ma.tangierst.tudo.R;
import ma.tangierst.tudo.data.CatModel;
import ma.tangierst.tudo.data.ImageModel;
import ma.tangierst.tudo.data.MsgModel;
import ma.tangierst.tudo.db.AppDatabaseManager;
import ma.tangierst.tudo.img.db.ImgDatabaseManager;
import ma.tangierst.tudo.util.Util;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class Downloader
{
	/**
	 * Builds an HTTP/1.1 client whose thread-safe connection manager can serve several threads,
	 * with plain http on port 80 and https on port 443, ISO-8859-1 as the default content charset
	 * and Expect: 100-continue enabled.
	 */
	public static HttpClient createHttpClient()
	{
		HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, "ISO-8859-1");
		HttpProtocolParams.setUseExpectContinue(params, true);
		SchemeRegistry schReg = new SchemeRegistry();
		schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		ClientConnectionManager conMgr = new ThreadSafeClientConnManager(params, schReg);
		return new DefaultHttpClient(conMgr, params);
	}

	/**
	 * Returns the number of type "1" messages passed to addMessages, or 0 when the body has no
	 * parseable JSON, nothing counts as a change, or any step throws. Messages are written with
	 * the shared Util.con, which onReceive and the photo downloads assign.
	 */
	public static int downloadMessageFile(DownloadFile dbv)
	{
		try
		{
			int ctr = 0;
			List<MsgModel> msgList = new ArrayList<MsgModel>();
			List<CatModel> catList = new ArrayList<CatModel>();
			List<String> deleteList = new ArrayList<String>();

			JSONObject jsonObject = null;

			DefaultHttpClient defaultClient = new DefaultHttpClient();

			Util.Log("Downloading ", dbv.dbv);
			HttpGet httpGetRequest = new HttpGet(dbv.dbpath);
			HttpResponse httpResponse = defaultClient.execute(httpGetRequest);
			Util.Log("Done");
			BufferedReader reader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent(), "UTF-8"));

			String temp2;
			StringBuilder sn = new StringBuilder();
			// Lines are joined with no separator, which JSON parsing tolerates; the category
			// download keeps newlines because there each line is a record.
			while ((temp2 = reader.readLine()) != null)
			{
				sn.append(temp2);
			}

			reader.close();
			// Each call builds its own client, so shutting its connection manager down here
			// releases the connection once the body has been read.
			defaultClient.getConnectionManager().shutdown();

			// find valid json format start
			int ii = 0;
			// Tries offsets 0 to 9 in turn; if the body begins with three stray characters before
			// the brace, parsing fails at 0, 1 and 2 and succeeds at 3, leaving ii at 3.
			while (ii < 10)
			{
				try
				{
					jsonObject = new JSONObject(sn.toString().substring(ii));
					break;
				}
				catch (Exception e)
				{
					++ii;
				}
			}

			// ii reaches 10 only when no offset parsed, so the download counts as empty.
			if (ii == 10)
			{
				return 0;
			}

			JSONArray msgs = jsonObject.getJSONArray("d"); //"d" is the id in json
			for (int i = 0; i < msgs.length(); i++) 
			{
				JSONObject jc = msgs.getJSONObject(i);
				// Type "1" entries are messages, "2" categories and "3" comma separated ids;
				// entries of any other type add nothing.
				String temp = jc.getString("type");
				MsgModel cm = new MsgModel();
				if (temp.equals("1")) 
				{
					cm.msg = jc.getString("msg");
					cm.cat_id = jc.getString("cat");
					msgList.add(cm);
					// Messages in category "77" are still kept but do not count as a change; a
					// batch holding only such messages leaves ctr at 0 and nothing is written.
					if (!cm.cat_id.equals("77"))
					{
						ctr++;
					}
				}
				CatModel cm2 = new CatModel();
				if (temp.equals("2")) 
				{
					cm2.id = jc.getString("id");
					cm2.title = jc.getString("title");
					catList.add(cm2);
					ctr++;
				}
				if (temp.equals("3")) 
				{
					String ids = jc.getString("id");
					// An id value of "5, 7" adds "5" and "7" to deleteList after trimming.
					for (String s : ids.split(","))
					{
						deleteList.add(s.trim());
					}

					ctr++;
				}
			}

			// if anything changed, insert the messages
			if (ctr > 0) 
			{
				for (CatModel c : catList) 
				{
				}

				// ctr also counts category and id entries, so a batch with one type "2" entry and
				// no messages still reaches here, passes an empty list and returns 0.
				AppDatabaseManager.addMessages(msgList,Util.con);
				return msgList.size();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return 0;
	}

	/**
	 * Reads plain text with one category per line as id;title, so "3;Sports" becomes id "3" and
	 * title "Sports", and anything after a second semicolon is dropped. A line without a semicolon
	 * throws, which the catch absorbs, so none of the batch reaches addCats.
	 */
	public static void downloadCatsFile(Context con, String url)
	{
		try
		{
			List<CatModel> msgList = new ArrayList<CatModel>();

			DefaultHttpClient defaultClient = new DefaultHttpClient();

			HttpGet httpGetRequest = new HttpGet(url);

			HttpResponse httpResponse = defaultClient.execute(httpGetRequest);

			Util.Log("Done");
			BufferedReader reader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent(), "UTF-8"));

			String temp2;
			StringBuilder sn = new StringBuilder();
			while ((temp2 = reader.readLine()) != null)
			{
				// The newline is kept so the split below can recover each record.
				sn.append(temp2 + "\n");
			}

			reader.close();
			defaultClient.getConnectionManager().shutdown();

			for (String line : sn.toString().split("\n"))
			{
				Util.Log(line);
				CatModel cm = new CatModel();
				cm.id = line.split(";")[0];
				cm.title = line.split(";")[1];
				msgList.add(cm);
			}

			AppDatabaseManager.addCats(msgList,con);

		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Downloads one Flickr photoset by id, stores its photos as new images in category "4" and
	 * returns how many were stored, or 0 on failure. It also sets the shared Util.con to the given
	 * context.
	 */
	public static int downloadPhotos2(Context con, String id)
	{
		Util.con=con;
		try
		{
			int ctr = 0;
			List<ImageModel> photoList = new ArrayList<ImageModel>();

			JSONObject jsonObject = null;

			DefaultHttpClient defaultClient = new DefaultHttpClient();
			// The API key and service base URL come from Util.getString, falling back to the app
			// string resource and the public endpoint when nothing else is supplied.
			String flicker_id = Util.getString("flickr_api_key",con.getResources().getString(R.string.flicker_api_key));
			String url = Util.getString("flickr_url", "https://api.flickr.com/services/rest/") + "?method=flickr.photosets.getPhotos&api_key=" +
					flicker_id + "&photoset_id=@id@&extras=url_z&format=json&nojsoncallback=1";

			url = url.replace("@id@", id);

			Util.Log(url);

			HttpGet httpGetRequest = new HttpGet(url);

			HttpResponse httpResponse = defaultClient.execute(httpGetRequest);
			BufferedReader reader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent(), "UTF-8"));

			String temp2;
			StringBuilder sn = new StringBuilder();
			while ((temp2 = reader.readLine()) != null)
			{
				sn.append(temp2);
			}

			reader.close();
			defaultClient.getConnectionManager().shutdown();
			Util.Log(sn.toString());

			// find valid json format start
			int ii = 0;
			// Same offset scan as in downloadMessageFile: at most ten tries before giving up with
			// 0.
			while (ii < 10)
			{
				try
				{
					jsonObject = new JSONObject(sn.toString().substring(ii));
					break;
				}
				catch (Exception e)
				{
					++ii;
				}
			}

			if (ii == 10)
			{
				return 0;
			}

			JSONObject jsonObject1 = jsonObject.getJSONObject("photoset");
			JSONArray msgs = jsonObject1.getJSONArray("photo");

			for (int i = 0; i < msgs.length(); i++)
			{
				// Each photo is parsed in its own try, so an entry missing id, secret, server or
				// farm is printed and skipped while the rest are still stored and counted.
				try
				{
					JSONObject jc = msgs.getJSONObject(i);
					ImageModel pm = new ImageModel();

					// The farm number, server, id and secret fill the template; farm 5, server
					// "65535", id "123" and secret "abc" give host farm5 and path
					// 65535/123_abc.jpg.
					String link = "http://farm@farm@.staticflickr.com/@server@/@id@_@secret@.jpg";
					link = link.replace("@id@", jc.getString("id"));
					link = link.replace("@secret@", jc.getString("secret"));
					link = link.replace("@server@", jc.getString("server"));
					link = link.replace("@farm@", Integer.toString(jc.getInt("farm")));

					pm.url = link;
					pm.id = jc.getString("id");
					jc.getString("title");
					pm.cat_id = "4";
					pm.isNew = true;
					photoList.add(pm);
					ctr++;

				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			// ctr equals the size of photoList here, since both grow only together.
			if (ctr > 0)
			{
				ImgDatabaseManager.addImages(photoList,con);

				return ctr;
			}


		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return 0;

	}

	/**
	 * Sends the same photoset request as downloadPhotos2, but each image gets category "0" and the
	 * given title, is stored with addTodayImages, and the list is returned; null comes back when
	 * parsing fails, the set is empty or anything throws.
	 */
	public static List<ImageModel> downloadTodayPhotos(Context con, String id, String title)
	{
		List<ImageModel> photoList = new ArrayList<ImageModel>();
		Util.con=con;
		Util.Log("Today downloading " + id);
		try
		{
			int ctr = 0;
			photoList = new ArrayList<ImageModel>();

			JSONObject jsonObject = null;

			DefaultHttpClient defaultClient = new DefaultHttpClient();

			String flicker_id = Util.getString("flickr_api_key",con.getResources().getString(R.string.flicker_api_key));

			String url = Util.getString("flickr_url", "https://api.flickr.com/services/rest/") + "?method=flickr.photosets.getPhotos&api_key=" +
					flicker_id + "&photoset_id=@id@&extras=url_z&format=json&nojsoncallback=1";

			url = url.replace("@id@", id);
			Util.Log(url);

			HttpGet httpGetRequest = new HttpGet(url);

			HttpResponse httpResponse = defaultClient.execute(httpGetRequest);
			BufferedReader reader = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent(), "UTF-8"));

			String temp2;
			StringBuilder sn = new StringBuilder();
			while ((temp2 = reader.readLine()) != null)
			{
				sn.append(temp2);
			}

			reader.close();
			defaultClient.getConnectionManager().shutdown();
			Util.Log(sn.toString());

			// find valid json format start
			int ii = 0;
			while (ii < 10)
			{
				try
				{
					jsonObject = new JSONObject(sn.toString().substring(ii));
					break;
				}
				catch (Exception e)
				{
					++ii;
				}
			}

			if (ii == 10)
			{
				return null;
			}

			JSONObject jsonObject1 = jsonObject.getJSONObject("photoset");
			JSONArray msgs = jsonObject1.getJSONArray("photo");

			// No per-photo try here: one malformed entry throws to the outer catch, so the whole
			// set is dropped and null returned.
			for (int i = 0; i < msgs.length(); i++) {
				JSONObject jc = msgs.getJSONObject(i);
				ImageModel pm=new ImageModel();

				String link = "http://farm@farm@.staticflickr.com/@server@/@id@_@secret@.jpg";
				link = link.replace("@id@", jc.getString("id"));
				link = link.replace("@secret@", jc.getString("secret"));
				link = link.replace("@server@", jc.getString("server"));
				link = link.replace("@farm@", Integer.toString(jc.getInt("farm")));

				pm.url=link;
				pm.cat_id="0";
				pm.id=jc.getString("id");
				pm.title = title;
				photoList.add(pm);
				ctr++;
			}

			if (ctr > 0)
			{
				ImgDatabaseManager.addTodayImages(photoList,con);
				return photoList;
			}


		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return null;

	}

}
