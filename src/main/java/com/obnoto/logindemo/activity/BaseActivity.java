/*
 * Base screen for the activities below: on the back or home key it finishes the current screen
 * with a right-slide animation, then still passes the key to the default handling.
 */
package com.obnoto.logindemo.activity;

import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;

import com.obnoto.logindemo.R;

/**
 * 主要功能:基过Activity类 
 *          
 * 功能扩展：可以在此扩展所有activity共有功能
 * 
 * **/
public class BaseActivity extends FragmentActivity{
 //监听返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode==KeyEvent.KEYCODE_BACK)||(keyCode==KeyEvent.KEYCODE_HOME)) {
			Log.e("BASEACTIVITY","baseActivity\ufffd\u02f3\ufffd");
			 finish(); 
			 // Set right after finish() so that closing uses these slide animations instead of the
			 // default transition.
			 overridePendingTransition(R.anim.anim_right_in, R.anim.anim_right_out);  
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
