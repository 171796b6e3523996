/*
 * Shows a paged, pull-to-refresh list of hospitals fetched from a web service using the name
 * passed in the "key" extra, and opens a detail screen for a tapped row. onCreate builds the list
 * and starts the first load. Pull-down refresh and pull-up load-more each start a background
 * Runnable that calls getDataFromNet and posts the rows to mHandler, with what set to 1 for the
 * first load, 3 for refresh or 2 for load more. getDataFromNet records its outcome in the shared
 * response field, which the handler reads on the main thread to decide whether to replace or
 * append to list and which message to show. The worker threads reset or advance the shared page
 * counter.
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
import com.obnoto.logindemo.adapter.YiYuanAdapter;
import com.obnoto.logindemo.bean.YiYuan;
import com.obnoto.logindemo.config.Config;
import com.obnoto.logindemo.webservice.JsonWebService;
import com.obnoto.logindemo.widgets.LoadingDialog;
import com.obnoto.logindemo.widgets.MyListView;
import com.obnoto.logindemo.widgets.xview.SwipeMenuListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YiYuanListActivity extends BaseActivity implements
		SwipeMenuListView.IXListViewListener {

	private SwipeMenuListView mListView;

	private boolean working = false;
	private LoadingDialog loading = null;
	private Context mContext;
	private YiYuanAdapter adapter;

	/**
	 * Backs the adapter and is changed only in mHandler on the main thread: replaced on the first
	 * load and on refresh, appended on load more.
	 */
	private ArrayList<YiYuan> list = new ArrayList<YiYuan>();

	/**
	 * Sent as the akb021 query value on every fetch; it is null if the starting intent has no
	 * "key" extra.
	 */
	private String name;

	private MyListView mylistview;

	private SharedPreferences YiYuanMessage;

	/**
	 * Prefix of the preferences key read for the refresh time, giving "YiYuantime".
	 */
	private String type = "YiYuan";

	// description:字符串，返回数据时的内部字符串
	private String response = "";

	// 页面大小
	private int size = 15;
	// 当前页
	private int page = 1;

	/**
	 * mContext and name are set before data() because data() checks the network through mContext
	 * and the worker thread sends name in its query.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yiyuan_list);
		MyApplication.getInstance().addActivity(this);
		mContext = this;
		name = getIntent().getStringExtra("key");
		init();
		data();
	}

	private void init() {
		// 列表
		// 含下拉刷新的listview
		mListView = (SwipeMenuListView) findViewById(R.id.listView);

		// The adapter is given the same list instance, so the handler changes list in place and
		// then calls notifyDataSetChanged instead of making a new adapter.
		adapter = new YiYuanAdapter(this, list);
		mListView.setAdapter(adapter);

		// Routes the pull-down and pull-up gestures to onRefresh and onLoadMore below.
		mListView.setXListViewListener(this);

		// 配置SwipeMenuListView
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row 0 is the pull header, so row p shows list index p - 1.
				YiYuan item = list.get(position - 1);
				Intent intent = new Intent(YiYuanListActivity.this,
						YiYuanDetailActivity.class);
				// Each field of the tapped item goes to the detail screen as its own string extra.
				intent.putExtra("name", item.getName());
				intent.putExtra("kind", item.getKind());
				intent.putExtra("level", item.getLevel());
				intent.putExtra("city", item.getCity());
				intent.putExtra("address", item.getAddress());
				startActivity(intent);
			}
		});
	}

	/**
	 * First load for the current page; with no network only a toast is shown and the list stays
	 * empty.
	 */
	private void data() {
		if (Config.isNetworkAvailable(mContext)) {
			loading = new LoadingDialog(this, "正在加载..");
			loading.show();
			getData data = new getData();
			new Thread(data).start();
		} else {
			Toast.makeText(mContext, "网络连接不可用!", Toast.LENGTH_SHORT).show();
		}
	}

	public void onRefresh() {
		if (Config.isNetworkAvailable(mContext)) {
			// A new dialog replaces the field on each call; the handler dismisses only the one the
			// field holds when the message arrives.
			loading = new LoadingDialog(mContext, "正在加载");
			loading.show();
			Refresh refresh = new Refresh();
			new Thread(refresh).start();

		} else {
			Toast.makeText(mContext, "网络连接不可用!", Toast.LENGTH_SHORT).show();
		}
	}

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

	// 内部类，加载数据的线程类
	class getData implements Runnable {

		@Override
		public void run() {
			// The what code tells mHandler how to merge the rows: 1 replaces (first load), 3
			// replaces (refresh), 2 appends (load more).
			Message message = new Message();
			message.what = 1;
			message.obj = getDataFromNet(page, size);
			mHandler.sendMessage(message);
		}

	}

	// 内部类，刷新的线程类
	class Refresh implements Runnable {

		@Override
		public void run() {
			Message message = new Message();
			message.what = 3;
			// Refresh always goes back to the first page, so a later load-more continues from page
			// 2.
			page = 1;
			message.obj = getDataFromNet(page, size);
			mHandler.sendMessage(message);
		}

	}

	class LoadMore implements Runnable {

		@Override
		public void run() {
			Message message = new Message();
			message.what = 2;
			// The page is raised before the fetch. With size 15, the second call asks for rows 16
			// to 30. A failed fetch lowers it again, so the next load-more asks for the same page.
			page = page + 1;
			message.obj = getDataFromNet(page, size);
			if (!response.equals("success")) {
				page = page - 1;
			}
			mHandler.sendMessage(message);
		}
	}

	// 子线程中访问数据
	public ArrayList<YiYuan> getDataFromNet(int page, int size) {
		// Runs on a worker thread and returns an empty list on any failure, never null. The
		// outcome goes into response as "success", "timeout", "JSON-Error", "exception" or one of
		// two Chinese failure texts.
		ArrayList<YiYuan> loadlist = new ArrayList<YiYuan>();
		// Parameter names and values match by index: name fills akb021, the three middle filters
		// are empty, and page and size are passed last.
		String result = JsonWebService.getJsonString(
				"http://Hospital.CommonSearch.WebService.example",
				"HospitalWS", "getHospitalByParam", new String[] { "akb021",
						"aka101", "akb023", "akb025", "aae006", "page", "size" },
				new Object[] { name, "", "", "", "", page, size });
		// 判断result是否为null
		if (result != null) {
			Log.e("Result", result);
			if (result.equals("timeout")) {
				response = "timeout";
			} else {
				try {
					JSONObject jsonObject = new JSONObject(result);
					// Any state other than "success" counts as a service failure and no rows are
					// parsed.
					if (jsonObject.get("state").equals("success")) {
						JSONArray jsonarray = jsonObject.getJSONArray("msg");
						for (int i = 0, l = jsonarray.length(); i < l; i++) {
							JSONObject jsonObjectitem = jsonarray
									.getJSONObject(i);
							YiYuan item = new YiYuan();
							// A missing key throws JSONException partway through; the rows already
							// added stay in loadlist, but response becomes "JSON-Error", so the
							// handler does not use them.
							item.setName(jsonObjectitem.getString("akb021"));
							item.setAddress(jsonObjectitem
									.getString("aae006"));
							item.setCity(jsonObjectitem.getString("akb025"));
							item.setKind(jsonObjectitem.getString("akb023"));
							item.setLevel(jsonObjectitem.getString("aka101"));
							Log.e("UUU", "JJJ");
							loadlist.add(item);
						}
						response = "success";
					} else {
						response = "同步服务失败";
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
					response = "JSON-Error";
				} catch (Exception e1) {
					e1.printStackTrace();
					response = "exception";
				}
			}
		} else {
			response = "获取网络数据失败";
		}
		Log.e("RR", loadlist.size() + "");
		// 返回list
		return loadlist;
	}

	// 在主线程中处理数据加载的结果
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 首次进入刷新
				// The loading dialog is closed before the outcome is checked, so it goes away on
				// both success and failure.
				if (loading != null) {
					if (loading.isShowing()) {
						loading.dismiss();
					}
				}
				// response was written before sendMessage, so this reads the outcome of the fetch
				// that posted this message.
				if (response.equals("success")) {
					if (msg.obj != null) {
						list.clear();
						Log.e("GGG", "进来了");
						list.addAll((ArrayList<YiYuan>) msg.obj);
						adapter.notifyDataSetChanged();
					} else {
						Toast.makeText(YiYuanListActivity.this, "读取数据失败",
								Toast.LENGTH_SHORT).show();
					}
				} else if (response.equals("timeout")) {
					// A timeout on the first load opens a dialog whose button closes the whole
					// screen, not just a toast.
					show();
				} else if (response.equals("同步服务失败")) {
					Toast.makeText(YiYuanListActivity.this, "同步服务失败",
							Toast.LENGTH_SHORT).show();
				} else if (response.equals("获取网络数据失败")) {
					Toast.makeText(YiYuanListActivity.this, "获取网络数据失败",
							Toast.LENGTH_SHORT).show();
				} else if (response.equals("exception")) {
					Toast.makeText(YiYuanListActivity.this, "发生异常",
							Toast.LENGTH_SHORT).show();
				} else if (response.equals("JSON-Error")) {
					Toast.makeText(YiYuanListActivity.this, "JSON异常",
							Toast.LENGTH_SHORT).show();
				} else
					Toast.makeText(YiYuanListActivity.this, "未捕获",
							Toast.LENGTH_SHORT).show();
				working = false;
				break;

			case 2:// 加载更多
				if (loading != null && loading.isShowing()) {
					loading.dismiss();
				}
				// Resets the list footer whatever the result, so the next pull-up can start a new
				// load.
				mListView.stopLoadMore();
				if (response.equals("success")) {
					if (msg.obj != null) {
						list.addAll((ArrayList<YiYuan>) msg.obj);
						adapter.notifyDataSetChanged();
					} else {
						Toast.makeText(YiYuanListActivity.this, "加载失败!",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					if (response.equals("timeout")) {
						Toast.makeText(YiYuanListActivity.this, "系统繁忙!",
								Toast.LENGTH_SHORT).show();
					} else
						Toast.makeText(YiYuanListActivity.this, response,
								Toast.LENGTH_SHORT).show();
				}
				break;
			case 3:// 下拉刷新
				if (loading != null && loading.isShowing()) {
					loading.dismiss();
				}
				// Resets the pull header whatever the result.
				mListView.stopRefresh();
				if (response.equals("success")) {
					if (msg.obj != null) {
						list.clear();
						list.addAll((ArrayList<YiYuan>) msg.obj);
						adapter.notifyDataSetChanged();
						// The refresh time label is updated only when both the header view and the
						// preferences are set.
						if (mylistview != null && YiYuanMessage != null) {
							mylistview.setRefreshTime(YiYuanMessage.getString(type
									+ "time", ""));
						}
					} else {
						Toast.makeText(YiYuanListActivity.this, "加载失败!",
								Toast.LENGTH_SHORT).show();
					}
				} else if (response.equals("timeout")) {
					Toast.makeText(YiYuanListActivity.this, "系统繁忙!",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(YiYuanListActivity.this, response,
							Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	private Dialog alertDialog;

	/**
	 * Modal prompt used only for a timeout on the first load; pressing the button dismisses it and
	 * finishes the activity.
	 */
	private void show() {
		alertDialog = new AlertDialog.Builder(this).setTitle("提示")
				.setMessage("系统繁忙，请稍后重试")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						alertDialog.dismiss();
						YiYuanListActivity.this.finish();
					}
				}).create();
		alertDialog.show();
	}
}
