/*
 * Menu screen with two tappable rows; each row opens a different query activity, using the
 * left-slide enter and exit animations.
 */
package com.obnoto.logindemo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.obnoto.logindemo.R;

/**
 * @describe 经办专区页面
 */
public class JingBanZhanQuActivity extends BaseActivity {
	private RelativeLayout dwwsbgqk;
	private RelativeLayout dwzjdzcx;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jingbanzhuanqu);
		MyApplication.getInstance().addActivity(this);
		dwwsbgqk=(RelativeLayout) findViewById(R.id.dwwsbgqk);
		dwzjdzcx=(RelativeLayout) findViewById(R.id.dwzjdzcx);
		// Each listener starts its target without extras, so the opened screen has to obtain its
		// own parameters; only the target class differs between the two rows.
		dwwsbgqk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent =new Intent(JingBanZhanQuActivity.this,DwwsbgqkActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
			}
		});
		dwzjdzcx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent =new Intent(JingBanZhanQuActivity.this,DwzjdzcxActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
			}
		});
	}
}
