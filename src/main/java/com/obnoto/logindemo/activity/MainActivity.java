/*
 * Home screen that sizes two tile rows to the screen, opens a different activity from each of four
 * tiles, and shows server notices in a scrolling text view. onCreate finds the views in init
 * before setClickListener attaches listeners to them. It then starts three background jobs: a
 * version check, a notice fetch and a push device registration. Each job posts a Message to
 * mHandler, which runs on the main thread and branches on what: FLAG for the version, 2 for
 * notices and 9 for registration. Workers also pass results through fields: the notice fetch
 * leaves its status in response, and the version check fills newVerCode and size, all before
 * posting.
 */
package com.obnoto.logindemo.activity;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.obnoto.logindemo.R;
import com.obnoto.logindemo.base.ExampleUtil;
import android.support.v4.content.LocalBroadcastManager;
import com.obnoto.logindemo.bean.MessageBean;
import com.obnoto.logindemo.config.Config;
import com.obnoto.logindemo.utils.DeviceUuidFactory;
import com.obnoto.logindemo.utils.NetworkTool;
import com.obnoto.logindemo.utils.SPUtils;
import com.obnoto.logindemo.utils.UpdateManager;
import com.obnoto.logindemo.webservice.JsonWebService;
import com.obnoto.logindemo.widgets.BaseScollTextView;
import com.obnoto.logindemo.widgets.LoadingDialog;
import com.obnoto.logindemo.widgets.ScollTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity{
	/**
	 * Overwritten with the installed version code in getServerVerCode before it is compared with
	 * newVerCode.
	 */
	private int vercode = 100;
	/**
	 * Server version code; it stays 0 until a check parses one, and becomes -1 when the entry's
	 * fields cannot be parsed.
	 */
	private int newVerCode = 0;
	private String newVerName = "1.0.0";
	/**
	 * Package size text from the server entry, passed unchanged to the update dialog.
	 */
	private String size="0";
	private UpdateManager mUpdateManager = new UpdateManager(this);
	private ScollTextView scollTextView;
	private int mLoopCount = 0;
	private LoadingDialog loading;
	private String RegistrationID="";
	private String brand="";
	private String model="";
	private String osVersion="";
	/**
	 * Status of the last notice fetch. getDataFromNet writes it on a worker thread and the handler
	 * reads it when message 2 arrives; only "success" updates the list.
	 */
	private String response="";
	/**
	 * Notices currently shown; their indices match the scrolling entries, so a click position
	 * picks the right bean.
	 */
	private List<MessageBean> list = new ArrayList<MessageBean>();
	private List<String> data;
	private LinearLayout one;
	private LinearLayout two;
	private RelativeLayout base_nine_a;
	private RelativeLayout base_nine_b;
	private RelativeLayout base_nine_c;
	private RelativeLayout base_nine_d;
	private static final int REQUEST_CODE = 0;
	private static final int FLAG = 1;
	private Class<?> pClass;
	private Handler mEventHandler;
	private ArrayList<String> mStringArray;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// init must run before setClickListener, which calls methods on the tiles that init looks
		// up.
		init();
		setClickListener();
		updateManager();
		registerMessageReceiver();
		data();
	}
private void init(){
		MyApplication.getInstance().addActivity(this);
		WindowManager wm = this.getWindowManager();  
		// Row height is half the screen width minus 30 px, set on both rows; for example, a screen
		// 1080 px wide gives 540 - 30 = 510 px.
		int width = wm.getDefaultDisplay().getWidth()/2-30;
		one = (LinearLayout) findViewById(R.id.base_linear_a);  
		two = (LinearLayout) findViewById(R.id.base_linear_b);
		
		ViewGroup.LayoutParams pa = one.getLayoutParams(); 
        pa.height = width;   
        one.setLayoutParams(pa); 
        
		ViewGroup.LayoutParams pb = two.getLayoutParams(); 
        pb.height = width; 
        two.setLayoutParams(pb);
        
		base_nine_a=(RelativeLayout) findViewById(R.id.base_nine_a);
		base_nine_b=(RelativeLayout) findViewById(R.id.base_nine_b);
		base_nine_c=(RelativeLayout) findViewById(R.id.base_nine_c);
		base_nine_d=(RelativeLayout) findViewById(R.id.base_nine_d);
		// The registration ID and the build fields are sent with both web service calls, so they
		// must be filled before data() starts the worker threads.
		RegistrationID = JPushInterface.getRegistrationID(this);
		brand=android.os.Build.BRAND;
		model=android.os.Build.MODEL;
		osVersion=android.os.Build.VERSION.RELEASE;

	}
	/**
	 * Runs on the PushDevice worker thread and turns the reply into a status for handler message
	 * 9. "timeout" passes through and a state of "success" gives "success". Any other state gives
	 * a failure text, while an unparsable reply or a missing state key gives "JSON-Error". Any
	 * other exception gives "exception", and a null reply gives a separate failure text.
	 */
	private String setPushDevice(){
		String result =JsonWebService.getJsonString("http://DeviceInfo.Moblie.WebService.app.example", "DevicePushWS",
				"InsertDeviceInfoParam", new String[]{"phoneid","registrationid","phonebrand","phonemodel","osersion"},
				new Object[]{getUnique().toString(),RegistrationID,brand,model,osVersion});
		String str = "";
		if(result!=null){
			if(result.equals("timeout"))
			{
				str="timeout";
			}else{
				try {
					JSONObject jsonObject = new JSONObject(result);
					if(jsonObject.get("state").equals("success")){
						str="success";
					}else str="添加失败";
					
				} catch (JSONException e) {
					e.printStackTrace();
					str="JSON-Error";
				}
				catch (Exception ex){
					ex.printStackTrace();
					str="exception";
				}
			}
		}
		else
			str="获取信息失败";
		
		return str;
	}
	public UUID getUnique(){
		// A new factory is made on each call; the resulting UUID is sent as phoneid by both web
		// service calls.
		DeviceUuidFactory d = new DeviceUuidFactory(this);
		return d.getDeviceUuid();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Static, so it can be read without a reference to this activity; onPause clears it again.
		isForeground = true;
	}
	// ---------------- 权限相关 -----------------

	static final String[] PERMISSIONS = new String[]{
			Manifest.permission.ACCESS_FINE_LOCATION,  // 地理位置
			Manifest.permission.ACCESS_COARSE_LOCATION,
			Manifest.permission.READ_PHONE_STATE,      // 获取设备信息


			Manifest.permission.CAMERA,
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE
	};


	private void startPermissionsActivity() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}


	private void setClickListener(){
		// All four tiles open their target with the same left slide animations, applied right
		// after startActivity so they affect that transition.
		base_nine_a.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(MainActivity.this,ZhongYaoTongGaoActivity.class);
				MainActivity.this.startActivity(intent);
				MainActivity.this.overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
			}
		}); 
		base_nine_b.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// pClass keeps the last class launched from this tile.
				pClass=RegisterMainActivity.class;
				Intent intent = new Intent(MainActivity.this,pClass);
				MainActivity.this.startActivity(intent);
				MainActivity.this.overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
			}
		}); 
		base_nine_c.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(MainActivity.this,JingBanZhanQuActivity.class);
				MainActivity.this.startActivity(intent);
				MainActivity.this.overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
			}
		}); 
		base_nine_d.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(MainActivity.this,QueryActivity.class);
				MainActivity.this.startActivity(intent);
				MainActivity.this.overridePendingTransition(R.anim.anim_left_in, R.anim.anim_left_out);
			}
		});
		
	}
	private void setAutoTextView(){
		scollTextView = (ScollTextView) findViewById(R.id.scollTextView);
		data = new ArrayList<String>(); 
		// One text per notice, in list order, so scroll position i maps to list.get(i); an empty
		// list shows a single placeholder entry instead.
		if(list.size()>0){
			for(int i=0;i<list.size();i++){
				data.add("[公告:]"+list.get(i).getContent());
			}
			scollTextView.setData(data);
		}
		else
		{
			data.add("暂无公告");
			scollTextView.setData(data);
		}
		scollTextView.setOnItemClickListener(new BaseScollTextView.OnItemClickListener() {
			
			@Override
			public void onItemClick(int position, TextView textView) {
				// Guards the placeholder case, where position 0 has no matching bean.
				if(list.size()>0){
					MessageBean mess = list.get(position);
					Intent intent = new Intent();
					intent.setClass(MainActivity.this,MessageDetailedActivity.class);
					// The key must match the one MessageDetailedActivity reads back.
					intent.putExtra("MessageBean", mess);
					startActivity(intent);
				}
				
			}
		});
	}
	
	private void updateManager(){
		// The check starts only when some network reports CONNECTED. updateCheck is a single
		// Thread object, so calling this a second time would throw IllegalThreadStateException.
		if (isNetworkAvailable(this)) {
			updateCheck.start();
			Log.e("Demo", "执行");
		}
	}
	/*
	 * 获取服务器版本 return true 获取成功 false获取失败
	 */
	private boolean getServerVerCode() {
		// Returns true only when the server JSON array was fetched and parsed, while field parse
		// errors set newVerCode to -1 and return false. An empty array still returns true but
		// leaves newVerCode unchanged, so no update is offered.
		vercode = Config.getVerCode(this);
		Log.e("本包版本号", vercode+"");
		try {
			String verjson = NetworkTool
					.getContent("http://www.app-vendor.example/download/yblogin.json");
			JSONArray array = new JSONArray(verjson);
			Log.e("LENGTH",array.length()+"");
			if (array.length() > 0) {
				// Only the first entry of the array is read, and its VersionCode must be an
				// integer string.
				JSONObject obj = array.getJSONObject(0);
				try {
					newVerCode = Integer.parseInt(obj.getString("VersionCode"));
					newVerName = obj.getString("VersionName");
					size = obj.getString("volume");
				} catch (Exception e) {
					newVerCode = -1;
					return false;
				}
			}
		} catch (Exception e) {
			Log.e("e", "获取json异常");
			return false;
		}
		return true;
	}

	Thread updateCheck = new Thread() {
		@Override
		public void run() {
			Message message=new Message();
			message.what=FLAG;
			// The boolean result is boxed, so the handler compares its toString() with "true".
			message.obj=getServerVerCode();
			mHandler.sendMessage(message);
		}
	};
	private long exitTime = 0;
	
	private Handler mHandler=new Handler(){
		public void handleMessage(Message msg) {
			// Any of the three messages dismisses the loading dialog, so it closes when the first
			// background job finishes.
			if (loading!=null&&loading.isShowing()) {
				loading.dismiss();
			}
			switch (msg.what) {
			case FLAG:
				if(msg.obj.toString().equals("true"))
				{
					// For example, an installed code of 3 and a server code of 4 open the update
					// prompt with size; equal or lower server codes do nothing.
					if (newVerCode > vercode) {
						mUpdateManager.checkUpdateInfo(size);
					}
				}else if(msg.obj.toString().equals("false")){
				
				}
				break;
			case 2:
				// The status comes from the response field set by getDataFromNet, not from the
				// message.
				if(response.equals("success"))
				{
					if(msg.obj!=null)
					{
						// Notices replace the list only here. setAutoTextView then rebuilds the
						// scrolling text from the list and shows the placeholder if the server
						// sent zero notices.
						list.clear();
						Log.e("GGG", "进来了");
						list.addAll((ArrayList<MessageBean>)msg.obj);
						setAutoTextView();
					}else
					{
						Toast.makeText(MainActivity.this, "读取数据失败", Toast.LENGTH_SHORT).show();
					}
				}else if(response.equals("timeout"))
				{
					Toast.makeText(MainActivity.this, "系统繁忙!", Toast.LENGTH_SHORT).show();
				}
				else if(response.equals("同步服务失败"))
				{
					Toast.makeText(MainActivity.this, "同步服务失败", Toast.LENGTH_SHORT).show();
				}
				else if(response.equals("获取网络数据失败"))
				{
					Toast.makeText(MainActivity.this, "获取网络数据失败", Toast.LENGTH_SHORT).show();
				}
				else if(response.equals("exception"))
				{
					Toast.makeText(MainActivity.this, "发生异常", Toast.LENGTH_SHORT).show();
				}
				else if(response.equals("JSON-Error"))
				{
					Toast.makeText(MainActivity.this, "JSON异常", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(MainActivity.this, "获取网络数据失败", Toast.LENGTH_SHORT).show();
				}
				break;
			case 9:
				// Registration counts only on "success", and storing "1" under PushFlag is its
				// only lasting effect.
				if(msg.obj!=null && msg.obj.toString().equals("success")){
					SPUtils.put(MainActivity.this, "PushFlag", "1");
				}
				break;
			}
			super.handleMessage(msg);
		};
	};
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The first back press shows a hint and records the time, and a second press within
			// 1500 ms exits through MyApplication. Returning true consumes the key, so the
			// activity does not finish on the first press.
			if ((System.currentTimeMillis() - exitTime) > 1500) {
				Toast.makeText(this, "再按一次返回键退出", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				MyApplication.getInstance().exit(getApplicationContext());
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	/** 
	 * 检查网络是否可用 
	 * @param activity 
	 * @return 
	 */ 
	public static boolean isNetworkAvailable(Context activity){ 
	    // Returns true if any network reports CONNECTED; a missing ConnectivityManager or a null
	    // or empty network list gives false.
	    Context context = activity.getApplicationContext(); 
	    // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理） 
	    ConnectivityManager connectivityManager = (ConnectivityManager) context 
	            .getSystemService(Context.CONNECTIVITY_SERVICE); 
	    if (connectivityManager != null) { 
	        // 获取网络连接管理的对象 
	        NetworkInfo[] info = connectivityManager.getAllNetworkInfo(); 
	        if (info != null) { 
	            for (int i = 0; i < info.length; i++) { 
	                if (info[i].getState() == NetworkInfo.State.CONNECTED) { 
	                    return true; 
	                } 
	            } 
	        } 
	    } 
	    return false; 
	} 
	
	
	/**
	 * Action the receiver filters on; it is registered through LocalBroadcastManager, so only
	 * broadcasts sent within this process reach it.
	 */
	public static final String MESSAGE_RECEIVED_ACTION = "com.obnoto.logindemo.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";
	
	public static boolean isForeground = false;
	
	//for receive customer msg from jpush server
	private MessageReceiver mMessageReceiver;
	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		// Registered locally during onCreate and unregistered in onDestroy, so the receiver lives
		// as long as the activity.
		LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, filter);
	}
	public class MessageReceiver extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reads message and extras from a matching intent and adds extras only when they are
			// not empty. Any exception is caught and ignored, so a bad intent cannot crash the
			// activity.
			try {
				 if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
					 String message = intent.getStringExtra(KEY_MESSAGE);
					 String extras = intent.getStringExtra(KEY_EXTRAS);
					 StringBuilder showMsg = new StringBuilder();
					 showMsg.append("message : " + message + "\n");
					 if (!ExampleUtil.isEmpty(extras)) {
						 showMsg.append("extras : " + extras + "\n");
					 }
				 }
			} catch (Exception e) {
			}
		}
	}
	
	@Override
	protected void onPause() {
		isForeground = false;
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
		super.onDestroy();
	}
	
	private void data() {
		// The handler dismisses this dialog, not this method; both jobs run on their own threads,
		// so the network calls stay off the main thread.
		loading = new LoadingDialog(this, "正在加载..");
		loading.show();
		getData data=new getData();
		new Thread(data).start(); // 开启线程
		new Thread(new PushDevice()).start(); // 注册推送设备
	}
	/**
	 * Blocking call made on the getData thread; it returns the parsed notices and reports the
	 * outcome only through response. Each item needs all eleven keys, with id and flag as ints.
	 * Otherwise a JSONException sets "JSON-Error", and the items parsed so far are still returned.
	 */
	public ArrayList<MessageBean> getDataFromNet(int page, int size) {
		ArrayList<MessageBean> loadlist = new ArrayList<MessageBean>();
		String result = JsonWebService.getJsonString("http://DeviceInfo.Moblie.WebService.app.example", "DevicePushWS", "getNoticeParamList", 
				new String[] { "phoneid", "registrationid", "page", "size" }, new Object[] { 
						getUnique().toString(),RegistrationID, page, size });
		if (result != null) {
			Log.e("Result", result);
			if (result.equals("timeout")) {
				response = "timeout";
			} else {
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.get("state").equals("success")) {
						JSONArray jsonarray = jsonObject.getJSONArray("msg");
						int l = jsonarray.length();
						for (int i = 0; i < l; i++) {
							JSONObject jsonObjectitem = jsonarray.getJSONObject(i);
							MessageBean item = new MessageBean();
							item.setId(jsonObjectitem.getInt("id"));
							item.setContent(jsonObjectitem.getString("content"));
							item.setIntime(jsonObjectitem.getString("intime"));
							item.setDwbm(jsonObjectitem.getString("dwbm"));
							item.setIsread(jsonObjectitem.getString("isread"));
							item.setTelecode(jsonObjectitem.getString("telecode"));
							item.setSendtime(jsonObjectitem.getString("sendtime"));
							item.setRegistrationid(jsonObjectitem.getString("registrationid"));
							item.setReadtime(jsonObjectitem.getString("readtime"));
							item.setPhoneid(jsonObjectitem.getString("phoneid"));
							item.setFlag(jsonObjectitem.getInt("flag"));
							loadlist.add(item);
						}
						response = "success";
					} else response = "同步服务失败";
				} catch (JSONException e) {
					e.printStackTrace();
					response = "JSON-Error";
				} catch (Exception e) {
					e.printStackTrace();
					response = "exception";
				}
			}
		} else response = "获取网络数据失败";
		Log.e("RR", loadlist.size() + "");
		return loadlist;
	}
	class PushDevice implements Runnable {
		public void run() {
			Message message=new Message();
			message.what=9;
			message.obj=setPushDevice();
			mHandler.sendMessage(message);
		}
	}
	class getData implements Runnable {
		public void run() {
			// 这里是新线程 可以进行耗时操作
			// 发消息通知handler去更新UI
			Message message=new Message();
			message.what=2;
			// Always requests page 1 with a size of 10.
			message.obj=getDataFromNet(1, 10);
			mHandler.sendMessage(message);
		}
	}

}
