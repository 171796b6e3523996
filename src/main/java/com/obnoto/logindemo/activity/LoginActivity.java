/*
 * Shows a login screen for the code string held in the static RESULT_MESSAGE and, on button press,
 * sends that string with a stored device id to a SOAP web service. initView shows the ready prompt
 * only when the string starts with "yb", and the click handler tests that label text and the
 * network before showing a loading dialog and starting a Login thread. Login reads the device id,
 * calls addLogin and posts the outcome string as message 1 to mHandler. mHandler closes the dialog
 * and maps the result strings to toasts, finishing on "success" or "fail". onStop clears
 * RESULT_MESSAGE.
 */
package com.obnoto.logindemo.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.obnoto.logindemo.R;
import com.obnoto.logindemo.config.Config;
import com.obnoto.logindemo.widgets.LoadingDialog;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 该类是登陆界面
 * **/
public class LoginActivity extends BaseActivity{
	public static String RESULT_MESSAGE = null;//二维码的字符串内容
	private LoadingDialog loading;//loading
	private TextView text;//内容
	private Button login_tj;//按钮
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		MyApplication.getInstance().addActivity(this);
		findViewById();//初始化控件
		initView();//初始化数据
	}

	
	/**
	 * 初始化控件
	 * **/
	private void findViewById() {
		text = (TextView)findViewById(R.id.text);
		login_tj = (Button)findViewById(R.id.login);
	}

	/**
	 * 初始化数据
	 * **/
	private void initView() {
		// The null check comes first so startsWith is never called on null; "yb123" gives the
		// ready prompt, while "abc" or null gives the other text.
		if (RESULT_MESSAGE != null && RESULT_MESSAGE.startsWith("yb")) {//是否为医保二维码
			text.setText("点击即可登陆");
		}else{
			text.setText("非医保二维码");
		}
		
		login_tj.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The label text carries the outcome of the prefix check in initView, so this
				// string must match the one set there exactly.
				if (text.getText().toString().equals("点击即可登陆")) {//判断是否为医保二维码
					if (Config.isNetworkAvailable(LoginActivity.this)) {//检查网络
						loading = new LoadingDialog(LoginActivity.this, "正在登录..");//loading
						loading.show();
						Login login = new Login();
						new Thread(login).start();
					}else{
						Toast.makeText(LoginActivity.this, "网络连接不可用", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(LoginActivity.this, "非医保二维码", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	/**
	 * Created on the main thread at field initialization, so handleMessage runs on the UI thread
	 * and can touch the dialog and toasts that the worker thread cannot.
	 */
	private Handler mHandler = new Handler()//处理结果信息
	{

		@Override
		public void handleMessage(Message msg)//用来做线程间通信
		{
			switch (msg.what)
			{
				case 1:
					if (loading!=null&&loading.isShowing()) {//判断是否销毁Dialog
						loading.dismiss();//销毁Dialog
					}
					Log.e("YYY","5555");
					if(msg.obj!=null){
						Log.e("YYY","6666666");
						Log.e("RR", msg.obj.toString());
						String result = msg.obj.toString();
						
						// This is the literal marker posted by Login when the device id or code is
						// missing, not a null reference.
						if (result.equals("null")) {//判断数据是否为空
							Toast.makeText(LoginActivity.this, "信息丢失", Toast.LENGTH_LONG).show();
							
						}else if(result.equals("result-null")){//判断返回数据是否为空
							Toast.makeText(LoginActivity.this, "抱歉，请重试", Toast.LENGTH_LONG).show();
							
						}else if(result.equals("success")){//判断返回结果成功
							Toast.makeText(LoginActivity.this, "服务器已响应", Toast.LENGTH_LONG).show();
							finish();
							overridePendingTransition(R.anim.anim_right_in,R.anim.anim_right_out);//退出动画
						}else if(result.equals("fail")){//判断返回结果失败
							Toast.makeText(LoginActivity.this, "验证已失效", Toast.LENGTH_LONG).show();
							finish();
							overridePendingTransition(R.anim.anim_right_in,R.anim.anim_right_out);//退出动画
						}else{
							// Any other string is shown as it is, including a server reply or the
							// exception marker names from addLogin.
							Toast.makeText(LoginActivity.this, result, Toast.LENGTH_LONG).show();
						}
						
					}
					break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * 用线程将数据传给服务器
	 * **/
	class Login implements Runnable {
		
		@Override
		public void run() {
			
			Message message = new Message();
			message.what = 1;
			// Gives null when no device_id was ever stored, which leads to the "null" marker.
			String single_id = getSharedPreferences("device_id.xml",MODE_PRIVATE).getString("device_id", null);
			// RESULT_MESSAGE is checked again here because onStop may have cleared it after the
			// click.
			if (single_id!=null&&RESULT_MESSAGE!=null) {
				String result = addLogin(single_id);//连接服务器得结果
				message.obj = result;
			}else{
				message.obj = "null";
			}
			mHandler.sendMessage(message);

		}

	}
	
	/**
	 * 连接webservice服务器
	 * **/
	private String addLogin(String single_id){
		Log.e("YYY","第一次");
		String url = "https://203.0.113.10:885/YBMessageWeb/LoginWebServicePort?wsdl";
		String nameSpace = "http://action.login.yb.service.example/";// 定义接口
		String methodName = "addLogin";// 定义调用的方法

		SoapObject request = new SoapObject(nameSpace, methodName);//调用

		
		// The code string goes first as arg0 and the device id second as arg1.
		request.addProperty("arg0", RESULT_MESSAGE);// 参数
		request.addProperty("arg1", single_id);// 参数
		Log.e("YYY",RESULT_MESSAGE+"/"+single_id);
		
		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		soapEnvelope.bodyOut = request;


		HttpTransportSE transport = new HttpTransportSE(url);
		
		String result = null;
		try {
			/*
			 * 调用服务器方法
			 */
			Log.e("YYY","前");
			// This is a blocking network call, which is why addLogin runs on the Login thread and
			// not the UI thread.
			transport.call(null, soapEnvelope);///调用接口查询信息
			Log.e("YYY","后");
			
			if (soapEnvelope.getResponse() != null) {//判断是否返回结果为空
				Log.e("YYY","1111");
				Object object = soapEnvelope.getResponse();//解析返回数据
				result = object.toString();
			}else{
				Log.e("YYY","2222");
				result = "result-null";
			}
			
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("YYY","3333");
			// Exceptions become marker strings instead of propagating, so run still posts a
			// message and the dialog gets dismissed.
			result = "IOException";
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			Log.e("YYY","44444");
			result = "XmlPullParserException";
		}
		
		return result;
	}
	
	@Override
	protected void onStop() {
		// Clearing the static field means a later onCreate does not reuse an old code, and a Login
		// thread that reads it afterwards posts the "null" marker.
		RESULT_MESSAGE = null;
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
