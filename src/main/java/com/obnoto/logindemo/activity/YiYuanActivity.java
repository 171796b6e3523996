/*
 * Reads a keyword from a text field and, when query is tapped, opens YiYuanListActivity with it
 * under the "key" extra; an empty field or an unavailable network shows a toast instead.
 */
package com.obnoto.logindemo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.obnoto.logindemo.R;
import com.obnoto.logindemo.config.Config;

public class YiYuanActivity extends BaseActivity{

	private Button query;
	private EditText name;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yiyuan);
		MyApplication.getInstance().addActivity(this);
		name=(EditText)findViewById(R.id.name);
		query=(Button)findViewById(R.id.query);
		query.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only a zero-length entry is rejected; a keyword of spaces is passed on.
				if(name.getText().toString().length()<1){
					Toast.makeText(YiYuanActivity.this, "关键字为空", Toast.LENGTH_SHORT).show();
				}else{
					if(Config.isNetworkAvailable(YiYuanActivity.this)){
						Intent intent=new Intent(YiYuanActivity.this,YiYuanListActivity.class);
						intent.putExtra("key", name.getText().toString());
						startActivity(intent);
						// Replaces the default transition so the list slides in from the left
						// while this screen stays still.
						overridePendingTransition(R.anim.anim_left_in,R.anim.anim_none);
					}else{
						Toast.makeText(YiYuanActivity.this, "网络连接不可用", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

}
