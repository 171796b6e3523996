/*
 * Checks the keyword, then the network, and only then opens YaoDianListActivity with the keyword.
 * Each failed check shows a toast and the screen stays put.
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

/**
 * @describe 定点药店查询:输入关键字后打开药店列表
 */
public class YaoDianActivity extends BaseActivity {

	private Button query;
	private EditText name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yiyuan);
		MyApplication.getInstance().addActivity(this);
		name = (EditText) findViewById(R.id.name);
		query = (Button) findViewById(R.id.query);
		query.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only an empty field is refused. A keyword of just spaces passes and is sent as
				// typed, untrimmed.
				if (name.getText().toString().length() < 1) {
					Toast.makeText(YaoDianActivity.this, "关键字为空", Toast.LENGTH_SHORT).show();
				} else if (Config.isNetworkAvailable(YaoDianActivity.this)) {
					Intent intent = new Intent(YaoDianActivity.this, YaoDianListActivity.class);
					// YaoDianListActivity reads the keyword under "name".
					intent.putExtra("name", name.getText().toString());
					startActivity(intent);
					// Sets this transition to anim_left_in for the new screen and anim_none for
					// the old one, and must follow startActivity.
					overridePendingTransition(R.anim.anim_left_in, R.anim.anim_none);
				} else {
					Toast.makeText(YaoDianActivity.this, "网络连接不可用", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
