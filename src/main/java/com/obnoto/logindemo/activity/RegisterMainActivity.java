/*
 * Entry screen for two steps. The step-1 tile opens RegisterCodeActivity and the step-2 tile opens
 * LoginViewActivity, both with the left-slide animation pair. The activity registers itself with
 * MyApplication so that exit finishes it too.
 */
package com.obnoto.logindemo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.obnoto.logindemo.R;

/**
 * @describe 注册登录页面:第1步手机号注册,第2步扫描二维码登录
 */
public class RegisterMainActivity extends BaseActivity {
	private RelativeLayout step1;
	private RelativeLayout step2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_main);
		MyApplication.getInstance().addActivity(this);
		step1 = (RelativeLayout) findViewById(R.id.register_step1);
		step2 = (RelativeLayout) findViewById(R.id.register_step2);
		step1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(RegisterMainActivity.this, RegisterCodeActivity.class));
				// overridePendingTransition must follow startActivity to apply to the transition
				// just started.
				overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
			}
		});
		step2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(RegisterMainActivity.this, LoginViewActivity.class));
				overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
			}
		});
	}
}
