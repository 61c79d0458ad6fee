/*
 * Activity that reuses WebActivity unchanged; onCreate only calls the parent.
 */
package com.garnorix;

import android.os.Bundle;

public class ParentReadActivity extends WebActivity{

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
