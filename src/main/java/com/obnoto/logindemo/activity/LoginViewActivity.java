/*
 * Shows the entry screen and registers itself with MyApplication; its single button starts
 * CaptureActivity on top without finishing this screen.
 */
package com.obnoto.logindemo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.imitation.Zxing.decoding.CaptureActivity;
import com.obnoto.logindemo.R;

public class LoginViewActivity extends BaseActivity{
	private Button loginCap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loginview);
		MyApplication.getInstance().addActivity(this);
		loginCap = (Button)findViewById(R.id.loginCap);
		loginCap.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(LoginViewActivity.this,CaptureActivity.class);
				startActivity(intent);
				// This has to follow startActivity so that it overrides the transition of that
				// launch with the left slide pair.
				overridePendingTransition(R.anim.anim_left_in,R.anim.anim_left_out);//切换动画
			}
		});
	}
}
