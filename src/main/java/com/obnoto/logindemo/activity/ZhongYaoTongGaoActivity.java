/*
 * Shows a paged list of notices loaded from a web service and opens a detail screen when one is
 * tapped. The first load, pull-to-refresh and load-more each show a loading dialog and start a
 * worker thread. Each worker calls getDataFromNet, which stores a status string in the shared
 * field response and returns the parsed items. The worker then posts a Message whose what code (1
 * initial, 2 load-more, 3 refresh) tells mHandler whether to replace or append the rows in list.
 * The fields page and response are written on worker threads and read by the handler, so each
 * handler case relies on response still holding the status of the fetch that posted the message.
 */
package com.obnoto.logindemo.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.obnoto.logindemo.R;
import com.obnoto.logindemo.adapter.MessageAdapter;
import com.obnoto.logindemo.bean.MessageBean;
import com.obnoto.logindemo.config.Config;
import com.obnoto.logindemo.utils.DeviceUuidFactory;
import com.obnoto.logindemo.webservice.JsonWebService;
import com.obnoto.logindemo.widgets.LoadingDialog;
import com.obnoto.logindemo.widgets.xview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:重要通告的界面
 * 
 */
public class ZhongYaoTongGaoActivity extends BaseActivity implements SwipeMenuListView.IXListViewListener {
    /**
     * The list has a header row at position 0, so row positions are one higher than indexes into
     * list.
     */
    SwipeMenuListView mListView;
    private MessageAdapter adapter;
    private int size = 15;// 每页显示固定条数
    /**
     * Shared with the worker threads: Refresh resets it to 1 and LoadMore raises it by one, while
     * getData uses whatever value it holds.
     */
    private int page = 1;// 当前页数
    /**
     * The adapter keeps this same list object, so the handler changes it with clear and addAll
     * rather than assigning a new list.
     */
    private List<MessageBean> list = new ArrayList<MessageBean>();
    /**
     * Holds only the most recent loading dialog, because each fetch builds a new one and
     * overwrites this field; the handler dismisses whichever dialog is current.
     */
    private LoadingDialog loading;
    @SuppressWarnings("unused")
    private ListView actualListView = null;
    /**
     * Status of the last fetch, written by getDataFromNet on a worker thread: "success",
     * "timeout", "JSON-Error", "exception" or one of the Chinese failure messages.
     */
    private String response = "";
    private String RegistrationID = "";
    /**
     * Kept in a field so the click listener of its own button can dismiss it.
     */
    private Dialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhongyaotonggao);
        MyApplication.getInstance().addActivity(this);
        // Read before data() starts the first fetch, so that request already carries the push
        // registration ID.
        RegistrationID = JPushInterface.getRegistrationID(this);// 获取设备的注册ID
        // init must run before data so the adapter is attached before the handler posts the first
        // result.
        init();
        data();
    }

    /**
     * Builds a new DeviceUuidFactory on each call; it is called once per fetch on the worker
     * thread, and its string form is sent as phoneid.
     */
    public UUID getUnique() {
        DeviceUuidFactory d = new DeviceUuidFactory(this);
        return d.getDeviceUuid();
    }

    private void init() {
        mListView = (SwipeMenuListView) findViewById(R.id.listView);
        adapter = new MessageAdapter(this, list);
        mListView.setAdapter(adapter);
        mListView.setXListViewListener(this);
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(true);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // 跳过列表头和列表尾
                if (position < 1 || position > list.size()) {
                    return;
                }
                MessageBean data = list.get(position - 1);
                Intent intent = new Intent();
                intent.setClass(ZhongYaoTongGaoActivity.this, MessageDetailedActivity.class);
                intent.putExtra("MessageBean", data);
                ZhongYaoTongGaoActivity.this.startActivity(intent);
            }
        });
    }

    /*
     * 向ListView填充数据
     */
    private void data() {
        // Unlike onRefresh and onLoadMore, this does not check the network first; the getData
        // worker fetches the current page, which is 1 at startup.
        loading = new LoadingDialog(ZhongYaoTongGaoActivity.this, "正在加载..");
        loading.show();
        getData data = new getData();
        new Thread(data).start();
    }

    /*
     * 刷新
     */
    public void onRefresh() {
        // When the network is unavailable, only a toast is shown and no worker thread starts.
        if (Config.isNetworkAvailable(this)) {// 网络可用
            loading = new LoadingDialog(ZhongYaoTongGaoActivity.this, "正在加载");
            loading.show();
            Refresh refresh = new Refresh();
            new Thread(refresh).start();
        } else {
            Toast.makeText(this, "网络连接不可用!", Toast.LENGTH_SHORT).show();
        }
    }

    /*
     * 加载更多
     */
    public void onLoadMore() {
        if (Config.isNetworkAvailable(this)) {// 网络可以用
            loading = new LoadingDialog(ZhongYaoTongGaoActivity.this, "正在加载");
            loading.show();
            LoadMore loadmore = new LoadMore();
            new Thread(loadmore).start();
        } else {
            // 网络不可用
            Toast.makeText(this, "网络连接不可用!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Created with the no-argument constructor, so messages run on the Looper of the thread that
     * builds the activity. Every case first dismisses the current loading dialog.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            try {
                if (loading != null) {
                    if (loading.isShowing()) {
                        loading.dismiss();
                    }
                }
                switch (msg.what) {
                    // Initial load replaces all rows. Each known error status gets its own toast,
                    // and any other value shows a generic one.
                    case 1:
                        if (response.equals("success")) {
                            if (msg.obj != null) {
                                list.clear();
                                Log.e("GGG", "进来了");
                                // A successful reply with an empty msg array still clears the
                                // list, leaving no rows.
                                list.addAll((ArrayList<MessageBean>) msg.obj);
                                adapter.notifyDataSetChanged();
                            } else {
                                Toast.makeText(ZhongYaoTongGaoActivity.this, "读取数据失败", Toast.LENGTH_SHORT).show();
                            }
                        } else if (response.equals("timeout")) {
                            Toast.makeText(ZhongYaoTongGaoActivity.this, "系统繁忙!", Toast.LENGTH_SHORT).show();
                        } else if (response.equals("同步服务失败")) {
                            Toast.makeText(ZhongYaoTongGaoActivity.this, "同步服务失败", Toast.LENGTH_SHORT).show();
                        } else if (response.equals("获取网络数据失败")) {
                            Toast.makeText(ZhongYaoTongGaoActivity.this, "获取网络数据失败", Toast.LENGTH_SHORT).show();
                        } else if (response.equals("exception")) {
                            Toast.makeText(ZhongYaoTongGaoActivity.this, "发生异常", Toast.LENGTH_SHORT).show();
                        } else if (response.equals("JSON-Error")) {
                            Toast.makeText(ZhongYaoTongGaoActivity.this, "JSON异常", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(ZhongYaoTongGaoActivity.this, "未捕获", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 2:
                        // Called before the status check, so the load-more footer stops on both
                        // success and failure.
                        mListView.stopLoadMore();
                        if (response.equals("success")) {
                            if (msg.obj != null) {
                                list.addAll((ArrayList<MessageBean>) msg.obj);
                                adapter.notifyDataSetChanged();
                            } else {
                                Toast.makeText(ZhongYaoTongGaoActivity.this, "加载失败!", Toast.LENGTH_SHORT).show();
                            }
                        } else if (response.equals("timeout")) {
                            Toast.makeText(ZhongYaoTongGaoActivity.this, "系统繁忙!", Toast.LENGTH_SHORT).show();
                        } else {
                            // Other statuses, such as "同步服务失败" or "JSON-Error", are shown as their
                            // raw text.
                            Toast.makeText(ZhongYaoTongGaoActivity.this, response, Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 3:
                        // Refresh replaces the rows, just as case 1 does, but stops the
                        // pull-refresh header first.
                        mListView.stopRefresh();
                        if (response.equals("success")) {
                            if (msg.obj != null) {
                                list.clear();
                                list.addAll((ArrayList<MessageBean>) msg.obj);
                                adapter.notifyDataSetChanged();
                            } else {
                                Toast.makeText(ZhongYaoTongGaoActivity.this, "加载失败!", Toast.LENGTH_SHORT).show();
                            }
                        } else if (response.equals("timeout")) {
                            Toast.makeText(ZhongYaoTongGaoActivity.this, "系统繁忙!", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(ZhongYaoTongGaoActivity.this, response, Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 4:
                        // Shows a "no notices" prompt; pressing OK dismisses it and closes this
                        // activity.
                        alertDialog = new AlertDialog.Builder(ZhongYaoTongGaoActivity.this).setTitle("提示")
                                .setMessage("暂无通告").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        alertDialog.dismiss();
                                        finish();
                                    }
                                }).create();
                        alertDialog.show();
                        break;
                }
                // Runs after every case, including the failure branches that leave the list
                // unchanged.
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
            }
            super.handleMessage(msg);
        }
    };

    /*
     * 刷新
     */
    class Refresh implements Runnable {
        /**
         * Resets page to 1 before fetching, so a later load-more continues from page 2.
         */
        public void run() {
            Message message = new Message();
            message.what = 3;
            page = 1;// 初始化为第一页
            message.obj = getDataFromNet(page, size);
            mHandler.sendMessage(message);
        }
    }

    /**
     * Does not reset page, so it fetches whatever page is current.
     */
    class getData implements Runnable {
        public void run() {
            Message message = new Message();
            message.what = 1;
            message.obj = getDataFromNet(page, size);
            mHandler.sendMessage(message);
        }
    }

    /*
     * 加载更多
     */
    class LoadMore implements Runnable {
        public void run() {
            Message message = new Message();
            message.what = 2;
            // The page is advanced before the fetch. With size 15, moving from page 1 to page 2
            // requests items 16 to 30, which case 2 of the handler appends. A failed fetch takes it
            // back, so the next load-more asks for the same page again.
            page = page + 1;// 每次加载更多自动加一页
            message.obj = getDataFromNet(page, size);
            if (!response.equals("success")) {
                page = page - 1;
            }
            mHandler.sendMessage(message);
        }
    }

    /*
     * 从网络获取数据
     */
    public ArrayList<MessageBean> getDataFromNet(int page, int size) {
        // Items are added as they are parsed. If a later item fails, the returned list can hold
        // some items while response is not "success", and the handler then ignores them.
        ArrayList<MessageBean> loadlist = new ArrayList<MessageBean>();
        // Calls getSendInfoParamList on DevicePushWS with phoneid, registrationid, page and size,
        // matched by position. A null result means the request failed, and the string "timeout"
        // marks a timeout.
        String result = JsonWebService.getJsonString("http://webservice.example",
                "DevicePushWS", "getSendInfoParamList", new String[] { "phoneid", "registrationid", "page", "size" },
                new Object[] { getUnique().toString(), RegistrationID, page, size });
        if (result != null) {
            Log.e("Result", result);
            if (result.equals("timeout")) {
                response = "timeout";
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A missing "state" or "msg" key throws a JSONException, which is reported as
                    // "JSON-Error". Any state other than "success" is reported as "同步服务失败".
                    if (jsonObject.get("state").equals("success")) {
                        JSONArray jsonarray = jsonObject.getJSONArray("msg");
                        int l = jsonarray.length();
                        for (int i = 0; i < l; i++) {
                            // Every item must have all eleven keys. A missing key, or a
                            // non-integer id or flag, throws a JSONException partway through the
                            // loop.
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
                        // Set only after every item has parsed, so a partial parse never reports
                        // success.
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
            // This status is what LoadMore checks when it rolls back its page increase, so any
            // failure makes the next load-more ask for the same page again.
            response = "获取网络数据失败";
        }
        // Logs the number of parsed items, which is 0 on every failure path except an error
        // partway through the item loop.
        Log.e("RR", loadlist.size() + "");
        return loadlist;
    }
}
