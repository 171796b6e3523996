/*
 * Shows the paged list of unit changes for the unit code passed as "dwbm". data(), onRefresh() and
 * onLoadMore() each show a loading dialog and start a worker thread (getData, Refresh or LoadMore)
 * that calls getDataFromNet and posts the parsed list to mHandler with what 1, 3 or 2.
 * getDataFromNet also writes the shared response field, which the handler reads on the main thread
 * to decide between updating the list and showing an error. The page and size fields are shared
 * with the workers as well: a refresh resets page to 1 and a load-more moves it forward. Tapping
 * an item opens the detail screen with that record's fields as extras.
 */
package com.obnoto.logindemo.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.obnoto.logindemo.R;
import com.obnoto.logindemo.adapter.DwwsbgqkAdapter;
import com.obnoto.logindemo.bean.Dwwsbgqk;
import com.obnoto.logindemo.config.Config;
import com.obnoto.logindemo.webservice.JsonWebService;
import com.obnoto.logindemo.widgets.LoadingDialog;
import com.obnoto.logindemo.widgets.xview.SwipeMenuListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 主要功能:单位变更情况列表
 * 
 * 
 */

public class DwwsbgqkListActivity extends BaseActivity implements SwipeMenuListView.IXListViewListener {
   //单位编码
	private String dwbm;
	// 异步加载提示框
	private LoadingDialog loading = null;
	private Context mContext;
	private SwipeMenuListView mListView;
	private ArrayList<Dwwsbgqk> list = new ArrayList<Dwwsbgqk>();
	private DwwsbgqkAdapter adapter;
	private String type = "BG";
	/**
	 * Status word set by getDataFromNet on the worker thread and read by mHandler on the main
	 * thread. It is "success", "timeout", "JSON-Error", "exception" or one of the two Chinese
	 * failure texts set there.
	 */
	private String response = "";//返回数据状态
	/**
	 * Rows requested per page; this is sent as the size parameter on every request.
	 */
	private int size = 15;// 每页显示的条数
    /**
     * Page number, counted from 1, that is sent with the next request.
     */
    private int page=1;//起始页

	private SharedPreferences BGMessage;
	
	/**
	 * Kept in a field so that the button listener created inside show() can dismiss this same
	 * dialog.
	 */
	private Dialog alertDialog;								//提示框

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dwbg_list);
		//加入Activity管理
		MyApplication.getInstance().addActivity(this);
		
		// Used by the pull callbacks for the network check, the loading dialog and toasts.
		mContext = this;

		// 获取Intent
		Intent intent = getIntent();
		// Sent as aab001 with every page request made by this screen.
		dwbm = intent.getStringExtra("dwbm");

		// init runs before data so the adapter and listener are in place before any worker result
		// reaches the handler.
		init();

		data();
	}

	/**
	 * 初始化
	 */

	private void init() {
		mListView = (SwipeMenuListView) findViewById(R.id.listView);

		// The adapter wraps this same list instance, and the handler clears and refills it in
		// place, so notifyDataSetChanged is enough to show new rows.
		adapter = new DwwsbgqkAdapter(this, list);
		mListView.setAdapter(adapter);

		// Registers this activity so that pull-down calls onRefresh and pull-up calls onLoadMore.
		mListView.setXListViewListener(this);
		// 下拉刷新可用
		mListView.setPullRefreshEnable(true);

		// 上拉加载可用
		mListView.setPullLoadEnable(true);

		// 点击事件的跳转
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				    
				   // Row 0 is the pull header, so row p shows list index p - 1.
				   Dwwsbgqk  item = list.get(position - 1);

					// 初始化一个Intent
					Intent intent = new Intent(DwwsbgqkListActivity.this,
							DwbgDetailActivity.class);
					//添加项目:变更类型(配置详情)，，姓名，身份证号，个人编号,变更结果、结果说明、变更日期, 
					intent.putExtra("bgkind", item.getBgkind() );
					// The extra keys must match those read in DwbgDetailActivity.onCreate.
					intent.putExtra("name", item.getName() );
					intent.putExtra("idfcode", item.getIdfcode() );
					intent.putExtra("pcode", item.getPcode());
					intent.putExtra("bgresult", item.getBgresult() );
					intent.putExtra("comment", item.getComment());
					intent.putExtra("bgrq", item.getBgrq());
					//启动
					startActivity(intent);
				  
				
			}
		});
		

	}

	/**
	 * 获取Web数据的方法
	 */
	private void data() {
		// Without a network no thread starts and no message is sent, so the list stays as it is.
		if (Config.isNetworkAvailable(this)) {
			loading = new LoadingDialog(this, "正在加载..");
			loading.show();

			getData data = new getData();
			// The request runs off the main thread; its result comes back only through mHandler.
			new Thread(data).start();
		} else {
			Toast.makeText(this, "网络连接不可用!", Toast.LENGTH_SHORT).show();
		}
	}

	// 刷新数据，只有下拉刷新，不包含上拉加载
	@Override
	public void onRefresh() {
		if (Config.isNetworkAvailable(mContext)) {
			// Each pull creates a new dialog and overwrites loading. The handler dismisses only
			// the dialog that is in the field when a message arrives.
			loading = new LoadingDialog(mContext, "正在加载");
			loading.show();

				Refresh refresh = new Refresh();
				new Thread(refresh).start();

		} else {
			Toast.makeText(mContext, "网络连接不可用!", Toast.LENGTH_SHORT).show();
		}
	}

	// 刷新数据，只有上拉加载，不包含下拉刷新
	@Override
	public void onLoadMore() {
		if (Config.isNetworkAvailable(mContext)) {
			loading = new LoadingDialog(mContext, "正在加载");
			loading.show();
			LoadMore loadmore = new LoadMore();
			new Thread(loadmore).start();
		} else {
			Toast.makeText(mContext, "网络连接不可用!", Toast.LENGTH_SHORT).show();
		}
	}

	// Handler机制，更新UI
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// Runs before the switch for every message kind, so any result, success or failure,
			// ends the loading state.
			if (loading != null && loading.isShowing()) {
				loading.dismiss();
			}
			switch (msg.what) {
			// 主界面数据加载
			case 1:
				// Initial load: on success the list is replaced. On timeout the blocking dialog
				// closes the screen. Every other status maps to a toast.
				if(response.equals("success")){
				if (msg.obj != null) {
					list.clear();
					Log.e("GGG", "进来了");
					list.addAll((ArrayList<Dwwsbgqk>) msg.obj);
					adapter.notifyDataSetChanged();
				} else {
					Toast.makeText(DwwsbgqkListActivity.this,
							"读取数据失败", Toast.LENGTH_SHORT).show();
				}
				}else if(response.equals("timeout")){
					show();
				}else if(response.equals("同步服务失败")){
					Toast.makeText(DwwsbgqkListActivity.this,
							"同步服务失败", Toast.LENGTH_SHORT).show();
				}else if(response.equals("获取网络数据失败")){
					Toast.makeText(DwwsbgqkListActivity.this,
							"获取网络数据失败", Toast.LENGTH_SHORT).show();
				}else if(response.equals("exception")){
					Toast.makeText(DwwsbgqkListActivity.this,
							"发生异常", Toast.LENGTH_SHORT).show();
				}else if(response.equals("JSON-Error")){
					Toast.makeText(DwwsbgqkListActivity.this,
							"JSON异常", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(DwwsbgqkListActivity.this, "未捕获", Toast.LENGTH_SHORT).show();
				}
				break;
			// 上拉加载
			case 2:
				// Called before the status check, so the pull-up footer stops spinning on failures
				// too.
				mListView.stopLoadMore();
				// 对从Web端回来的数据进行判断和提示
				if(response.equals("success")){
				if (msg.obj != null) {
					// Rows are appended, not replaced, so earlier pages stay visible. For example,
					// pages 1 and 2 at size 15 give up to 30 rows.
					list.addAll((ArrayList<Dwwsbgqk>) msg.obj);
					adapter.notifyDataSetChanged();
				} else {
					Toast.makeText(DwwsbgqkListActivity.this, "加载失败!",
							Toast.LENGTH_SHORT).show();
				}
				}else if(response.equals("timeout")){
					Toast.makeText(DwwsbgqkListActivity.this, "系统繁忙!",
							Toast.LENGTH_SHORT).show();
				}
				else{
					// For any other status the response text itself is shown as the toast.
					Toast.makeText(DwwsbgqkListActivity.this, response ,
							Toast.LENGTH_SHORT).show();
				}
				break;
			// 下拉刷新
			case 3:
				// Ends the pull-down header animation whatever the outcome.
				mListView.stopRefresh();
				if(response.equals("success")){
				if (msg.obj != null) {
					// A refresh fetches page 1 again, so the old rows are dropped and not merged.
					list.clear();
					list.addAll((ArrayList<Dwwsbgqk>) msg.obj);
					adapter.notifyDataSetChanged();
				}else {
					Toast.makeText(DwwsbgqkListActivity.this, "加载失败!",
							Toast.LENGTH_SHORT).show();
				}
				}else if(response.equals("timeout")){
					Toast.makeText(DwwsbgqkListActivity.this, "系统繁忙!",
							Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(DwwsbgqkListActivity.this, response ,
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * 从Web端获取数据 进行解析
	 */

	public ArrayList<Dwwsbgqk> getDataFromNet(int page, int size) {
		// Stays empty on most failures. Callers tell success from failure only through response,
		// not through this list.
		ArrayList<Dwwsbgqk> loadlist = new ArrayList<Dwwsbgqk>();
		// Passes the unit code, page and size as aab001, page and size to getUnitChangeByParam of
		// the UnitChangeWS service. The result is a JSON string, the word "timeout", or null.
		String result = JsonWebService
				.getJsonString("http://UnitChange.HandlingArea.WebService.demo.example",
						"UnitChangeWS",
						"getUnitChangeByParam",
						new String[] { "aab001","page","size" },
						new Object[] { dwbm,page,size });
		if (result != null) {
			Log.e("Result",result);
			// Checked before parsing because "timeout" is not JSON and would otherwise end up as
			// JSON-Error.
			if(result.equals("timeout")){
				response="timeout";
			}else{
			try {
				// 解析
				JSONObject jsonObject = new JSONObject(result);
				// Expects an object whose "state" is "success" and whose "msg" is an array of
				// records. Any other state returns an empty list with the service failure status.
				if (jsonObject.get("state").equals("success")) {
					JSONArray jsonarray = jsonObject.getJSONArray("msg");
					 int length = jsonarray.length();
					for (int i = 0; i < length; i++) {
						JSONObject jsonObjectitem = jsonarray.getJSONObject(i);
						Dwwsbgqk  item = new Dwwsbgqk();
						
						//项目:变更类型(配置详情)，姓名，身份证号，个人编号,变更结果、结果说明、变更日期, 
						item.setName(jsonObjectitem.getString("aac003"));
						item.setBgkind(jsonObjectitem.getString("alttypes"));
						item.setBgrq(jsonObjectitem.getString("aae036"));
						item.setBgresult(jsonObjectitem.getString("aae100"));
						item.setComment(jsonObjectitem.getString("aae013"));
						item.setPcode(jsonObjectitem.getString("aac001"));
						item.setIdfcode(jsonObjectitem.getString("aac002"));
						loadlist.add(item);
					}
					// Set only after every record has parsed.
					response="success";
				}else{
					response="同步服务失败";
				}
			} catch (JSONException e) {
				e.printStackTrace();
				response="JSON-Error";
			}catch (Exception e) {
				e.printStackTrace();
				response="exception";
			}}
		} else {
			// A null result from getJsonString takes this branch and yields an empty list.
			response="获取网络数据失败";
		}
		Log.e("RR", loadlist.size()+"");
		return loadlist;
	}
	
	
	private void show() {
		// Modal notice used for a timeout on the first load. Its button dismisses the dialog and
		// finishes this screen, which returns to the previous one.
		alertDialog = new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("系统繁忙，请稍后重试")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								alertDialog.dismiss();
								finish();
							}
						}).create();
		alertDialog.show();
	}

	/**
	 * 下拉刷新
	 * */
	class Refresh implements Runnable {

		@Override
		public void run() {
			// 异步消息机制
			Message message = new Message();
			//给Message对象的标识数据项
			message.what = 3;
			// The refresh starts again from page 1, so the next pull-up asks for page 2.
			page = 1;
			//给message的数据项赋值，是从网络端拿回并解析后的数据
			message.obj = getDataFromNet(page,size);
			//把设置好的Message对象发送给主线程，让主线程更新UI
			mHandler.sendMessage(message);
		}

	}

	/**
	 * 上拉加载
	 * */
	class LoadMore implements Runnable {

		@Override
		public void run() {
			// 异步消息机制
			Message message = new Message();
			//表示上拉加载更多，下拉加载more、刷新都采用handler发送消息的机制
			message.what = 2;
			// Incremented before the request, so the fetch asks for the next page. A failed request
			// takes it back, so the next pull-up asks for the same page again.
			page++;
			//message的数据项
			message.obj = getDataFromNet(page,size);
			if (!response.equals("success")) {
				page--;
			}
			//把该message发送给主线程，让主线程的handler更新ui
			mHandler.sendMessage(message);
		}

	}

	/**
	 * 第一次进入加载
	 * */
	class getData implements Runnable {

		@Override
		public void run() {
			// 异步消息机制
			Message message = new Message();
			// Uses the current page, which is still 1 when this runs from onCreate.
			message.what = 1;
			message.obj = getDataFromNet(page,size);
			// 发送消息
			mHandler.sendMessage(message);
		}

	}
}
