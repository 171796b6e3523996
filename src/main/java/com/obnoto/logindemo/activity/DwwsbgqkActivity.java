/*
 * Entry form for the unit change query. It checks the typed unit code and the network, then opens
 * the paged list screen with the code passed as the "dwbm" extra.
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

/****
 * 
 *   功能:单位变更情况查询
 * 
 ****/
public class DwwsbgqkActivity extends BaseActivity{
	
	 //单位编码
		private EditText dwbm;
		//查询按钮
		private Button query;

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_dwwsbgqk);
			//加入Activity管理
			MyApplication.getInstance().addActivity(this);
			
			dwbm = (EditText)findViewById(R.id.dwbm);
			query = (Button)findViewById(R.id.query);
		
			query.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only the length is checked, with no format check: "123" (3 characters) stops
					// at this toast, while "1234" goes on to the network check.
					if(dwbm.getText().toString().length()<4){
						Toast.makeText(DwwsbgqkActivity.this, "单位编号不符合规范",
								Toast.LENGTH_SHORT).show();
					}else{
						// With no connection the list screen is not opened, so it never starts a
						// request that would fail anyway.
						if (Config.isNetworkAvailable(DwwsbgqkActivity.this)) {
							Intent intent = new Intent(DwwsbgqkActivity.this,
									DwwsbgqkListActivity.class);
							// The list screen reads this key in onCreate and sends the value as
							// the aab001 parameter of each request.
							intent.putExtra("dwbm", dwbm.getText().toString());
							startActivity(intent);
							// The new screen slides in from the left while this one stays in
							// place.
							overridePendingTransition(R.anim.anim_left_in,
									R.anim.anim_none);
						} else {
							Toast.makeText(DwwsbgqkActivity.this, "网络连接不可用",
									Toast.LENGTH_SHORT).show();
						}
					}
					
				}
			});
	}

}
