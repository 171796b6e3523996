/*
 * Menu of six query tiles, each a RelativeLayout looked up in onCreate. Three of them, ddyycx,
 * ddydcx and sbnshpjgz, start another activity with the same left slide animations used on the
 * home screen. The activity also registers itself with MyApplication, as MainActivity does in
 * init.
 */
package com.obnoto.logindemo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.obnoto.logindemo.R;

public class QueryActivity extends BaseActivity{
	private RelativeLayout ddyycx;
	private RelativeLayout ddydcx;
	private RelativeLayout ypmlcx;
	private RelativeLayout zlxmcx;
	private RelativeLayout cwjfwss;
	private RelativeLayout sbnshpjgz;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views must be looked up after setContentView, or findViewById returns null and the
		// setOnClickListener calls below would throw.
		setContentView(R.layout.activity_query);
		// Same registration call that MainActivity makes, so this screen is tracked alongside it.
		MyApplication.getInstance().addActivity(this);
		ddyycx=(RelativeLayout) findViewById(R.id.ddyycx);
		ddydcx=(RelativeLayout) findViewById(R.id.ddydcx);
		ypmlcx=(RelativeLayout) findViewById(R.id.ypmlcx);
		zlxmcx=(RelativeLayout) findViewById(R.id.zlxmcx);
		cwjfwss=(RelativeLayout) findViewById(R.id.cwjfwss);
		sbnshpjgz=(RelativeLayout) findViewById(R.id.sbnshpjgz);
		ddyycx.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(QueryActivity.this,YiYuanActivity.class);
				QueryActivity.this.startActivity(intent);
				// overridePendingTransition comes right after startActivity so the slide applies
				// to this launch.
				QueryActivity.this.overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
			
			}
		});
		ddydcx.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(QueryActivity.this,YaoDianActivity.class);
				QueryActivity.this.startActivity(intent);
				QueryActivity.this.overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
			}
		});
		ypmlcx.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
			
			}
		});
		zlxmcx.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			
			}
		});
		cwjfwss.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			
			}
		});
		sbnshpjgz.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The sixth tile follows the same launch-then-animate order as the first two.
				Intent intent = new Intent(QueryActivity.this,SbnshpjgzActivity.class);
				QueryActivity.this.startActivity(intent);
				QueryActivity.this.overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
			}
		});
	}
}
