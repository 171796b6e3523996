/*
 * Shows a paged list of YaoDian records fetched from a web service by the name passed in the
 * launching intent, and opens a detail screen for a tapped row. Each fetch runs on a new thread:
 * getData does the first load, Refresh handles pull-to-refresh and LoadMore fetches the next page,
 * and all three call getDataFromNet. That method parses the JSON reply and records the outcome in
 * the shared response field. Each thread then posts a Message whose what code (1, 3 or 2) tells
 * mHandler, on the main thread, whether to replace or append to list and which list state to end.
 * The page field is shared by all three runnables, and only Refresh and LoadMore change it.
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
import com.obnoto.logindemo.adapter.YaoDianAdapter;
import com.obnoto.logindemo.bean.YaoDian;
import com.obnoto.logindemo.config.Config;
import com.obnoto.logindemo.webservice.JsonWebService;
import com.obnoto.logindemo.widgets.LoadingDialog;
import com.obnoto.logindemo.widgets.xview.SwipeMenuListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the list's listener, so pulling down calls onRefresh and scrolling past the
 * end calls onLoadMore.
 */
public class YaoDianListActivity extends BaseActivity implements SwipeMenuListView.IXListViewListener {
    private SwipeMenuListView mListView;
    private Context mContext;
    private boolean working = false;
    private LoadingDialog loading = null;
    private String name;
    /**
     * The adapter's backing list, changed only inside mHandler on the main thread and never
     * replaced, so the adapter keeps seeing the same instance.
     */
    private ArrayList<YaoDian> list = new ArrayList<YaoDian>();
    private YaoDianAdapter adapter;
    private String type = "YaoDian";
    /**
     * Written by the worker thread inside getDataFromNet just before it posts its message, then
     * read by mHandler to choose the branch: "success", "timeout" or one of the failure markers.
     */
    private String response = "";
    private SharedPreferences YaoDianMessage;
    /**
     * Rows per request; together with page, which starts at 1, this selects the slice the service
     * returns.
     */
    private int size = 15;
    private int page = 1;
    private Dialog alertDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yaodian_list);
        MyApplication.getInstance().addActivity(this);
        mContext = YaoDianListActivity.this;
        // Sent to the service as the akb021 parameter of every request.
        name = getIntent().getStringExtra("name");

        // init must run first: it creates the adapter and listener that the result handler relies
        // on when data() posts its reply.
        init();
        data();
    }

    private void init() {

        mListView = (SwipeMenuListView) findViewById(R.id.listView);
        // The adapter wraps this same list object, so changing list and then calling
        // notifyDataSetChanged is enough to redraw.
        adapter = new YaoDianAdapter(this, list);
        mListView.setAdapter(adapter);
        mListView.setXListViewListener(this);
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(true);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Row 0 is the pull header, so row p shows list index p - 1.
                YaoDian item = list.get(position - 1);
                // The extra keys here must match the ones YiYuanDetailActivity reads; all five
                // values are strings taken from the tapped record.
                Intent intent = new Intent(YaoDianListActivity.this,
                        YiYuanDetailActivity.class);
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
     * First load: with no network only a toast appears and nothing is fetched; otherwise the
     * loading dialog stays up until mHandler dismisses it.
     */
    private void data() {
        if (Config.isNetworkAvailable(mContext)) {
            loading = new LoadingDialog(YaoDianListActivity.this, "正在加载..");
            loading.show();
            // The request blocks, so it runs on its own thread and reports back through mHandler
            // with what = 1.
            getData data = new getData();
            Thread thread = new Thread(data);
            thread.start();
        } else {
            Toast.makeText(mContext, "网络连接不可用!", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Refresh resets page to 1 and its reply replaces the list's contents.
     */
    @Override
    public void onRefresh() {
        if (Config.isNetworkAvailable(mContext)) {
            loading = new LoadingDialog(mContext, "正在加载");
            loading.show();
            Refresh refresh = new Refresh();
            Thread thread = new Thread(refresh);
            thread.start();

        } else {
            Toast.makeText(mContext, "网络连接不可用!", Toast.LENGTH_SHORT).show();

        }
    }


    /**
     * LoadMore asks for the page after the current one and appends the reply; page moves forward
     * only if the request succeeds.
     */
    @Override
    public void onLoadMore() {
        if (Config.isNetworkAvailable(mContext)) {
            loading = new LoadingDialog(mContext, "正在加载");
            loading.show();
            LoadMore loadmore = new LoadMore();
            Thread thread = new Thread(loadmore);


            thread.start();


        } else {
            Toast.makeText(mContext, "网络连接不可用!", Toast.LENGTH_SHORT).show();

        }
    }


    /**
     * Created on the main thread, so every message from the worker threads is handled there and
     * may touch the views and list.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Dismissed first whatever the outcome, since every request path shows a loading
            // dialog before it starts.
            if (loading != null && loading.isShowing()) {
                loading.dismiss();
            }
            switch (msg.what) {
                // Initial load: success replaces the list, a timeout opens the dialog that closes
                // this screen, and each other marker maps to its own toast.
                case 1:


                    if (response.equals("success")) {
                        if (msg.obj != null) {
                            list.clear();
                            Log.e("GGG", "进来了");
                            // The cast holds because msg.obj is always the list built by
                            // getDataFromNet.
                            list.addAll((ArrayList<YaoDian>) msg.obj);
                            adapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(YaoDianListActivity.this, "读取数据失败",
                                    Toast.LENGTH_SHORT).show();
                        }

                    } else if (response.equals("timeout")) {
                        show();
                    } else if (response.equals("同步服务失败")) {
                        Toast.makeText(YaoDianListActivity.this, "同步服务失败",
                                Toast.LENGTH_SHORT).show();
                    } else if (response.equals("获取网络数据失败")) {
                        Toast.makeText(YaoDianListActivity.this, "获取网络数据失败",
                                Toast.LENGTH_SHORT).show();
                    } else if (response.equals("exception")) {
                        Toast.makeText(YaoDianListActivity.this, "发生异常",
                                Toast.LENGTH_SHORT).show();
                    } else if (response.equals("JSON-Error")) {
                        Toast.makeText(YaoDianListActivity.this, "JSON异常",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(YaoDianListActivity.this, "未捕获",
                                Toast.LENGTH_SHORT).show();
                    }


                    break;

                // Load more: stopLoadMore ends the footer's loading state, success appends, and
                // any failure other than a timeout shows the raw response text.
                case 2:
                    mListView.stopLoadMore();
                    if (response.equals("success")) {
                        if (msg.obj != null) {
                            list.addAll((ArrayList<YaoDian>) msg.obj);
                            adapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(YaoDianListActivity.this, "加载失败!",
                                    Toast.LENGTH_SHORT).show();
                        }

                    } else if (response.equals("timeout")) {
                        Toast.makeText(YaoDianListActivity.this, "系统繁忙!",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(YaoDianListActivity.this, response,
                                Toast.LENGTH_SHORT).show();
                    }
                    break;

                // Pull to refresh: stopRefresh ends the header's loading state and success
                // replaces the rows, so the list again holds page 1 only.
                case 3:
                    mListView.stopRefresh();
                    if (response.equals("success")) {
                        if (msg.obj != null) {
                            list.clear();
                            list.addAll((ArrayList<YaoDian>) msg.obj);
                            adapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(YaoDianListActivity.this, "加载失败!",
                                    Toast.LENGTH_SHORT).show();
                        }

                    } else if (response.equals("timeout")) {
                        Toast.makeText(YaoDianListActivity.this, "系统繁忙!",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(YaoDianListActivity.this, response,
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Blocking web-service call whose positional arrays pair each parameter name with its value;
     * only name, page and size carry values and the rest are empty strings. It always returns a
     * list, empty on failure, and reports the outcome only through response. A null result sets
     * the network-failure marker, "timeout" passes straight through, and a reply whose state is
     * not success sets the sync-failure marker.
     */
    public ArrayList<YaoDian> getDataFromNet(int page, int size) {
        ArrayList<YaoDian> loadlist = new ArrayList<YaoDian>();
        String result = JsonWebService
                .getJsonString(
                        "http://Drugstore.CommonSearch.WebService.example",
                        "DrugstoreWS",
                        "getDrugstoreByParam",
                        new String[]{"akb020", "akb021", "aka101",
                                "akb023", "akb025",
                                "aae006", "page", "size"}, new Object[]{"",
                                name, "", "", "", "", page, size});
        if (result != null) {
            Log.e("Result", result);
            if (result.equals("timeout")) {
                response = "timeout";
            } else {

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A reply without a state key throws JSONException here, so response becomes
                    // "JSON-Error".
                    if (jsonObject.get("state").equals("success")) {
                        JSONArray jsonarray = jsonObject.getJSONArray("msg");
                        int l = jsonarray.length();
                        // Maps akb021 to name, aae006 to address, akb025 to city, akb023 to kind
                        // and aka101 to level; one record missing any key throws and fails the
                        // whole page.
                        for (int i = 0; i < l; i++) {
                            JSONObject jsonObjectitem = jsonarray
                                    .getJSONObject(i);
                            YaoDian item = new YaoDian();
                            // 设置属性
                            item.setName(jsonObjectitem.getString("akb021"));
                            item.setAddress(jsonObjectitem.getString("aae006"));
                            item.setCity(jsonObjectitem.getString("akb025"));
                            item.setKind(jsonObjectitem.getString("akb023"));
                            item.setLevel(jsonObjectitem.getString("aka101"));
                            Log.e("UUU", "JJJ");
                            // 向列表中添加
                            loadlist.add(item);

                        }
                        // Set only after every record has parsed. A partly filled loadlist can be
                        // returned after an exception, but the handler ignores it because response
                        // is then not "success".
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

        Log.e("RR", ""+loadlist.size());
        return loadlist;
    }


    /**
     * Used only for a timeout on the first load: the dialog's single button dismisses it and
     * finishes the activity.
     */
    private void show() {

        alertDialog = new AlertDialog.Builder(this).setTitle("提示")
                .setMessage("系统繁忙，请稍后重试").setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                alertDialog.dismiss();
                                YaoDianListActivity.this.finish();
                            }


                        }).create();
        alertDialog.show();

    }

    class Refresh implements Runnable {

        @Override
        public void run() {
            Message message = new Message();
            message.what = 3;
            // Resetting page before the request means the next load-more asks for page 2. For
            // example, after loading three pages, a refresh sets page to 1 and the next load-more
            // requests page 2 again.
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

            // Advanced before the request, so the first load-more asks for page 2. A failed
            // request takes it back, so the next load-more asks for the same page again.
            page++;

            message.obj = getDataFromNet(page, size);
            // Checks the response written by this same call, so a failed page leaves page
            // unchanged for the next attempt.
            if (!response.equals("success")) {
                page--;
            }

            mHandler.sendMessage(message);

        }
    }

    class getData implements Runnable {

        @Override
        public void run() {
            Message message = new Message();
            message.what = 1;

            // Uses page as it stands, which is 1 when the activity starts.
            message.obj = getDataFromNet(page, size);

            mHandler.sendMessage(message);

        }
    }

}
