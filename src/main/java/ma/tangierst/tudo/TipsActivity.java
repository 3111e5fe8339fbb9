/*
 * Shows the tips screen in the chosen theme; its single button stores show_tip as true and closes
 * the screen, so the flag is written before the user leaves.
 */
package ma.tangierst.tudo;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;

import ma.tangierst.tudo.util.ThemeUtils;
import ma.tangierst.tudo.util.Util;

/**
 * Shows the app's tips until its button stores show_tip.
 */
public class TipsActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called before setContentView so any theme it applies is already in place when the layout
		// inflates.
		ThemeUtils.onActivityCreateSetTheme(this);
		setContentView(R.layout.activity_tips);
		findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Util.setBoolean("show_tip", true);
				finish();
			}
		});
	}
}
