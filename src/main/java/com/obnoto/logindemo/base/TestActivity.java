/*
 * Shows a push notification that was opened from the notification bar. The alert text goes into
 * tv_msg, and the time comes from the "intime" field of the JSON extras, or the current time when
 * that field is absent. When the extras carry a non-empty send_id, a PushReadMsg worker thread
 * calls PushReadMsg() to report the message as read, then posts the resulting status string to
 * mHandler. mHandler runs on the UI thread, closes the loading dialog if one is showing, and looks
 * at message code 1.
 */
package com.obnoto.logindemo.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.obnoto.logindemo.R;
import com.obnoto.logindemo.webservice.JsonWebService;
import com.obnoto.logindemo.widgets.LoadingDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class TestActivity extends Activity {
	TextView tv_msg, tv_datetime;
	/**
	 * Used only when the extras have no intime field.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	private String send_id;
	private LoadingDialog loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_detailed);
		tv_msg = (TextView) findViewById(R.id.tv_msg);
		tv_datetime = (TextView) findViewById(R.id.tv_datetime);
		try {
			Intent intent=getIntent();
			if (intent != null) {

				// EXTRA_ALERT holds the notification text and EXTRA_EXTRA holds the custom JSON
				// payload that the push service delivered.
				Bundle bundle = getIntent().getExtras();
				String content = bundle.getString(JPushInterface.EXTRA_ALERT);
				String str =  bundle.getString(JPushInterface.EXTRA_EXTRA);
				try {
					// With no extras JSON, both the read report and the time are skipped, and only
					// the message text is shown.
					if(!TextUtils.isEmpty(str)) {
						JSONObject obj = new JSONObject(str);
						// opt gives null for a missing key, so an absent send_id skips only the
						// read report, and an absent intime shows the current time.
						if(obj.opt("send_id")!=null){
							send_id = obj.getString("send_id");
							if(!TextUtils.isEmpty(send_id)){
								PushReadMsg pushReadMsg=new PushReadMsg();
								new Thread(pushReadMsg).start();
							}
						}
						if(obj.opt("intime")!=null){
							String date = obj.getString("intime");
							// An intime that is present but empty leaves tv_datetime blank,
							// because the current-time fallback runs only when the key is missing.
							if(!TextUtils.isEmpty(date)){
								tv_datetime.setText(date);
							}
						}
						else{
							tv_datetime.setText(sdf.format(new Date()));
						}

					}
				} catch (Exception e) {
					e.getMessage();
				}

				// Sits outside the inner try, so the alert text is still shown when the extras
				// JSON fails to parse.
				tv_msg.setText(content);
			}

		} catch (Exception e) {
			e.getMessage();

		}
	}
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog is closed before the switch, so it goes away whatever status comes back.
			if (loading != null && loading.isShowing()) {
				loading.dismiss();
			}
			switch (msg.what) {
				case 1:
					// obj is the status string from PushReadMsg(), such as "success", "timeout" or
					// "JSON-Error".
					if (msg.obj != null) {
						if(msg.obj.toString().equals("success")){

						}
					}
					break;



				default:
					break;
			}
		}
	};
	class PushReadMsg implements Runnable {
		@Override
		public void run() {
			Message message = new Message();
			message.what = 1;
			// The service call runs on this worker thread, and its result reaches the UI only
			// through mHandler.
			message.obj = PushReadMsg();
			mHandler.sendMessage(message);
		}
	}
	/**
	 * @描述 向服务器上报推送消息的已读状态
	 * @return
	 */
	private String PushReadMsg() {
		// Sends send_id as the single "sendid" parameter; send_id was set in onCreate before this
		// thread started.
		String result = JsonWebService.getJsonString("http://DeviceInfo.Moblie.WebService.service.example",
				"DevicePushWS", "UpdateSendInfoParam",new String[] { "sendid" },
				new Object[] { send_id });
		if (result != null) {
			// The "timeout" string from the service layer is passed through unchanged.
			if (result.equals("timeout")) {
				return "timeout";
			}
			try {
				JSONObject obj = new JSONObject(result);
				// A reply with no "state" key throws JSONException and gives "JSON-Error"; any
				// state other than "success" gives the failure text.
				if (obj.get("state").equals("success"))  //成功
					return "success";
				else {
					return "添加失败";
				}

			} catch (JSONException e) {
				e.printStackTrace();
				return "JSON-Error";
			} catch (Exception e) {
				e.printStackTrace();
				return "exception";
			}

		} else {
			// A null reply gives the failure text, so handleMessage always receives a non-null
			// string.
			return "获取信息失败";
		}
	}
}
