/*
 * Stand-in for Google Play services' +1 button (sign-in is not rebuilt): a button showing "+1"
 * that hands an ACTION_VIEW intent for its url to its listener, or starts it for a result.
 */
package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

public class PlusOneButton extends Button {

	public interface OnPlusOneClickListener {
		void onPlusOneClick(Intent intent);
	}

	public PlusOneButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText("+1");
	}

	public void initialize(String url, final int requestCode) {
		// This is a plain ACTION_VIEW of the url, not Google's +1 intent.
		final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((Activity) getContext()).startActivityForResult(intent, requestCode);
			}
		});
	}

	public void initialize(String url, final OnPlusOneClickListener listener) {
		final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onPlusOneClick(intent);
			}
		});
	}
}
