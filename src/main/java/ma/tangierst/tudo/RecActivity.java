/*
 * A title-less screen with three buttons. Each button closes it with its own result code for the
 * calling activity: button1 returns 1001, button3 returns 1002 and button2 returns 1003. It also
 * stores the application context in Util.con for other code, and it sets up a Google +1 button for
 * the app's store page each time it resumes. A result for request code 10 is passed on as a file
 * Uri under RESULT_OK.
 */
package ma.tangierst.tudo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.plus.PlusOneButton;

import java.io.File;

import ma.tangierst.tudo.util.Util;

public class RecActivity extends Activity {

	private PlusOneButton mPlusOneButton;
	private static final int PLUS_ONE_REQUEST_CODE = 0;
	RecActivity con;

	 int ctr = 0;
     int total_inserted = 0;
	 TextView msg;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		con=this;
		// The application context is stored instead of the activity, so it stays valid after this
		// screen closes.
		Util.con = getApplicationContext();
		
		
		try{

	    setContentView(R.layout.activity_rec);
mPlusOneButton = (PlusOneButton) findViewById(R.id.plus_one_button);
		} catch (Exception e1){e1.printStackTrace();}
		
		
		Button yes_btn = (Button)findViewById(R.id.button1);

		Button cancel_btn = (Button)findViewById(R.id.button3);
		// Note the mapping: button2 is the rate button and button3 is cancel.
		Button rate_btn = (Button)findViewById(R.id.button2);
		
		yes_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try{Intent intent = new Intent();
				setResult(1001, intent);
				finish();} catch (Exception e){e.printStackTrace();}
				
			}
			
		});
		cancel_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try{Intent intent = new Intent();
				setResult(1002, intent);
				finish();
				} catch (Exception e){e.printStackTrace();}
			}
			
		});
		
		rate_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try{Intent intent = new Intent();
				setResult(1003, intent);
				finish();
				} catch (Exception e){e.printStackTrace();}
			}
			
		});
		
		
	}

	@Override
	protected void onResume() {
		super.onResume();

		
		String pn = getPackageName();
		// The store URL is built from the package name. Request code 0 matches
		// PLUS_ONE_REQUEST_CODE. This is done in onResume so the button is set up again whenever
		// the screen returns.
		mPlusOneButton.initialize("https://play.google.com/store/apps/details?id="+pn, 0);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Only request code 10 is handled: its "path" extra becomes a file Uri returned with
		// RESULT_OK.
		if (requestCode == 10)
		      try {
		        Intent intent = new Intent();
		        // If data is null or "path" is missing, the call throws; the exception is printed
		        // and the activity stays open.
		        String str = data.getStringExtra("path");
		        Util.Log(str);
		        intent.setData(Uri.fromFile(new File(str)));
		        setResult(RESULT_OK, intent);
		        finish();
		      } catch (Exception ex) {
		        ex.printStackTrace();
		      }
		
		  }
}
