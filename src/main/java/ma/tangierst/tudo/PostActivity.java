/*
 * Form screen for sending a message. A spinner lists the category titles from the database; there
 * are also author and message fields. The button checks that the message is not empty and that a
 * category is selected, then runs PostTask. PostTask calls submitContact off the UI thread, which
 * posts the fields as form data to the URL read from Util's "f_url" setting. On success a toast is
 * shown and the screen closes; on any failure a red toast is shown and the entered text stays.
 */
package ma.tangierst.tudo;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.github.johnpersano.supertoasts.util.Style;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import ma.tangierst.tudo.data.CatModel;
import ma.tangierst.tudo.db.AppDatabaseManager;
import ma.tangierst.tudo.util.ThemeUtils;
import ma.tangierst.tudo.util.Util;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class PostActivity extends ActionBarActivity {

	public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
	private ProgressDialog mProgressDialog;
	Context con=null;
	private Spinner spinner;
	List<CatModel> cats;
	/**
	 * The title is always the first nav_titles entry, and it is read only when an action bar
	 * exists.
	 */
	public void restoreActionBar() {
		if (actionBar == null){
			actionBar = getSupportActionBar();
		}
        if (actionBar!=null){
		String[] nav_titles = getResources().getStringArray(R.array.nav_titles);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setLogo(R.drawable.action_bar_logo);
		actionBar.setTitle(nav_titles[0]);
        }

	}
/**
 * Assigned lazily by restoreActionBar on its first call.
 */
ActionBar actionBar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ThemeUtils.onActivityCreateSetTheme(PostActivity.this);
		setContentView(R.layout.activity_post);

		getSupportActionBar().setLogo(R.drawable.action_bar_logo);
		restoreActionBar();
findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try{
					int position = spinner.getSelectedItemPosition();

					EditText author = (EditText)findViewById(R.id.author_text);
					EditText post_msg = (EditText)findViewById(R.id.post_msg);

					// The message is checked before the category; the author field may be empty.
					if(post_msg.getText().length() == 0){
						Util.showSuperToast(getString(R.string.no_text), Style.RED);
						return;
					}

					// The spinner reports -1 when nothing is selected, for example when getAllCats
					// returned no categories.
					if(position < 0){
						Util.showSuperToast(getString(R.string.choose_msg_type), Style.RED);
						return;
					}
					// The argument order (message, category id, author) matches aurl[0], aurl[1]
					// and aurl[2], which doInBackground passes to submitContact.
					new PostTask().execute(post_msg.getText().toString(), cats.get(position).id, author.getText().toString());
						
					
				} catch (Exception e){e.printStackTrace();}
			}
		});

// The spinner is assigned after the click listener is registered, which works because the listener
// reads the field only when clicked.
spinner = (Spinner) findViewById(R.id.spinner1);
List<String> your_array_list = new ArrayList<String>();
// cats keeps the same order as the spinner entries, so a spinner position indexes straight into
// it.
cats = AppDatabaseManager.getAllCats(this);
for(CatModel model : cats)
	your_array_list.add(model.title);
ArrayAdapter<String> your_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, your_array_list );
spinner.setAdapter(your_adapter);
spinner.setSelection(-1);
spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
        @Override
        public void  onItemSelected(AdapterView<?> parent, View view,
            int position, long id) {
        }
        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }

    });
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
// The post menu is shown; home finishes the screen directly.
getMenuInflater().inflate(R.menu.post, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.action_settings) {
			return true;
		}else if (id == android.R.id.home) {
        	finish();
        	return true;
        } 

		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Sends the form off the UI thread. doInBackground returns null when sending failed; the
	 * screen then stays open with its text.
	 */
	class PostTask extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
	        super.onPreExecute();
			
		}
	    @Override
		protected String doInBackground(String... aurl) {
	    	// Any exception, including the IOException raised for an error status, turns into
	    	// null, and onPostExecute shows the failure toast.
	    	try{submitContact(aurl[0], aurl[1], aurl[2]);
			}catch (Exception ex){return null;}
	    	return "sent";
	    }
	    @Override
	    protected void onProgressUpdate(String... progress) {
	        Log.d("ANDRO_ASYNC",progress[0]);
	    }

	    @Override
		protected void onPostExecute(String result) {
	    	if (result == null) {
	    		Util.showSuperToast(getString(R.string.msg_sent_fail), Style.RED);
	    		return;
	    	}
	    	Util.showSuperToast(getString(R.string.msg_sent_succ), Style.BLACK);
	    	finish();
	    }
		
	}

	/**
	 * Posts the fields as URL-encoded UTF-8 form data. Network and protocol errors, and an error
	 * status from the server, are logged and rethrown.
	 */
	private void submitContact(String msg, String cat, String author) throws IOException {

		  // The target URL can be changed through the "f_url" setting; the literal is used only
		  // when it is not set.
		  String URL = Util.getString("f_url", "https://docs.google.com/forms/d/FORM_ID/formResponse");


	  HttpClient httpClient = new DefaultHttpClient();
	  HttpPost httpPost = new HttpPost(URL);


	    List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();

	    /*
	    if you add more items, just make sure the "name" is the same as specified in the html form
	    */
	    pairs.add(new BasicNameValuePair("entry.1064103043", cat));
	    pairs.add(new BasicNameValuePair("entry.231202153", msg));
	    pairs.add(new BasicNameValuePair("entry.933189016", author));
	    // This field and the two after it are sent with fixed values on every post.
	    pairs.add(new BasicNameValuePair("entry.2027449026", ""));
	    pairs.add(new BasicNameValuePair("pageHistory", "0"));
	    pairs.add(new BasicNameValuePair("draftResponse", "%5B%5D%0D%0A"));


	  try {
	  // If UTF-8 encoding fails, the error is only logged and execution continues to the request.
	  httpPost.setEntity(new UrlEncodedFormEntity(pairs,"UTF-8"));
	  } catch (UnsupportedEncodingException ex) {
	      Util.Log("UnsupportedEncodingException " + ex.getMessage());
	  }

	  try {
	  HttpResponse response = httpClient.execute(httpPost);
	  // The response body is consumed so the connection is finished before the manager shuts down.
	  if (response.getEntity() != null)
	      response.getEntity().consumeContent();
	  // Statuses of 400 and above, such as 404 or 500, become an IOException; the catch below logs
	  // it and rethrows it.
	  if (response.getStatusLine().getStatusCode() >= 400)
	      throw new IOException(response.getStatusLine().toString());
	  } catch (ClientProtocolException e) {
	      Util.Log("ClientProtocolException " + e.getMessage());
	      throw e;
	  } catch (IOException e) {
	      Util.Log("IOException " + e.getMessage());
	      throw e;
	  } finally {
	      // Runs on success and on every failure path, so the client's connections are always
	      // released.
	      httpClient.getConnectionManager().shutdown();
	  }
	}
	
}
