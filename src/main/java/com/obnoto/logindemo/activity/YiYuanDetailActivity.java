/*
 * Shows the five strings that YaoDianListActivity puts in the launching intent (name, level, kind,
 * city and address), each after a fixed label in its own TextView.
 */
package com.obnoto.logindemo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.obnoto.logindemo.R;

public class YiYuanDetailActivity extends BaseActivity {
	private TextView name;
	private TextView level;
	private TextView kind;
	private TextView city;
	private TextView address;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yiyuandetail);
		MyApplication.getInstance().addActivity(this);
		name=(TextView)findViewById(R.id.name);
		city=(TextView)findViewById(R.id.city);
		kind=(TextView)findViewById(R.id.kind);
		level=(TextView)findViewById(R.id.level);
		address=(TextView)findViewById(R.id.address);
		
		// A missing extra comes back as null, and string concatenation then prints it as the text
		// "null" after the label.
		Intent intent=getIntent();
		String sname=intent.getStringExtra("name");
		String slevel=intent.getStringExtra("level");
		String skind=intent.getStringExtra("kind");
		String scity=intent.getStringExtra("city");
		String saddress=intent.getStringExtra("address");
		
		name.setText("名称："+sname);
		level.setText("级别："+slevel);
		kind.setText("类别："+skind);
		city.setText("城市："+scity);
		address.setText("地址："+saddress);
		
	}

}
