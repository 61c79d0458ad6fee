/*
 * Bare Activity that sets no content view, so its window shows nothing.
 */
package com.garnorix;

import android.app.Activity;
import android.os.Bundle;

public class WatchingActivity extends Activity{

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
