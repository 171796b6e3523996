/*
 * Shows one notice: it reads the MessageBean extra from the launching intent and puts its content
 * in tv_msg and its intime in tv_datetime.
 */
package com.obnoto.logindemo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.obnoto.logindemo.R;
import com.obnoto.logindemo.bean.MessageBean;

public class MessageDetailedActivity extends Activity {

	TextView tv_msg,tv_datetime;
	
	 @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_detailed);
		tv_msg=(TextView) this.findViewById(R.id.tv_msg);
		tv_datetime=(TextView) this.findViewById(R.id.tv_datetime);
		// The extra key must match the one used by the notice click in MainActivity.
		MessageBean bean=(MessageBean) getIntent().getSerializableExtra("MessageBean");
		tv_msg.setText(bean.getContent());
		tv_datetime.setText(bean.getIntime());
	}
}
