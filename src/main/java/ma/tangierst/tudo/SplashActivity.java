package ma.tangierst.tudo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import ma.tangierst.tudo.db.AppDatabaseManager;
import ma.tangierst.tudo.img.db.ImgDatabaseManager;

/**
 * Launcher: imports the bundled categories on the first run, then opens the main screen.
 */
public class SplashActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// An empty category table marks the first run; on later launches the import is skipped and
		// the main screen opens straight away.
		if (AppDatabaseManager.getAllCats(this).isEmpty()) {
			ImgDatabaseManager.readNavsFile(this);
		}
		startActivity(new Intent(this, TabMainActivity.class));
		finish();
	}
}
