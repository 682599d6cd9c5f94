package org.cocos2dx.cpp;

import android.app.Activity;
import android.os.Bundle;

/**
 * The launcher: stands in for the cocos2d-x template's activity, a plain Activity, as the engine is not built here.
 */
public class AppActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs on every creation, so each start() in AdJobsTest calls ADUtil.loadConifg again.
		ADUtil.loadConifg(this);
	}
}
