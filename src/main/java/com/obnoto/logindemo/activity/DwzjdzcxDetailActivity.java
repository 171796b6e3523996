/*
 * Loads the payment arrival records for one unit and payment period and shows up to three of them.
 * onCreate binds the views, shows a loading dialog, reads dwbm and jfssrq from the launching
 * intent and starts getData on a new thread. getData calls getDataFromNet with page 1 and size 15,
 * then posts the returned list to mHandler as message 1. getDataFromNet stores its outcome in the
 * shared response field before it returns, so the handler on the main thread reads the outcome of
 * this request when it picks the success, timeout or error path.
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
import android.widget.TextView;
import android.widget.Toast;

import com.obnoto.logindemo.R;
import com.obnoto.logindemo.bean.Dwjf;
import com.obnoto.logindemo.webservice.JsonWebService;
import com.obnoto.logindemo.widgets.LoadingDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe 单位征结到账详细页面
 */
public class DwzjdzcxDetailActivity extends BaseActivity {
    /**
     * name and jfssq are filled only from the first record; the plain, "2" and "3" field groups
     * below are the per-record columns for records 0, 1 and 2.
     */
    private TextView name;
    private TextView jfssq;
    private TextView xz;
    private TextView jfhj;
    private TextView dzzt;
    private TextView sszt;
    private TextView jbsj;
    private TextView pjdyzt;
    private TextView yjzt;

    private TextView xz2;
    private TextView jfhj2;
    private TextView dzzt2;
    private TextView sszt2;
    private TextView jbsj2;
    private TextView pjdyzt2;
    private TextView yjzt2;

    private TextView xz3;
    private TextView jfhj3;
    private TextView dzzt3;
    private TextView sszt3;
    private TextView jbsj3;
    private TextView pjdyzt3;
    private TextView yjzt3;

    /**
     * Written on the worker thread by getDataFromNet and read by mHandler; every path through
     * getDataFromNet that returns overwrites it before the message is sent.
     */
    private String response = "";//操作结果
    private LoadingDialog loading = null;//等待对话框

    /**
     * Both come from intent extras and are sent unchanged as the aab001 and aae003 request
     * parameters; getStringExtra yields null when an extra is absent.
     */
    private String dwbm;
    private String jfssrq;
    private ArrayList<Dwjf> list;


    /**
     * Fixed at page 1 and 15 rows; only one request is made, and the handler displays no more than
     * three of the returned rows.
     */
    private int size = 15;
    private int page = 1;
    /**
     * Kept as a field so the positive button's listener can dismiss the dialog it belongs to.
     */
    private Dialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dwjfdzcxdetail);
        MyApplication.getInstance().addActivity(this);
        name = (TextView) findViewById(R.id.name);
        jfssq = (TextView) findViewById(R.id.jfssq);
        xz = (TextView) findViewById(R.id.xz1);
        xz2 = (TextView) findViewById(R.id.xz2);
        xz3 = (TextView) findViewById(R.id.xz3);

        jfhj = (TextView) findViewById(R.id.jfhj1);
        jfhj2 = (TextView) findViewById(R.id.jfhj2);
        jfhj3 = (TextView) findViewById(R.id.jfhj3);
        dzzt = (TextView) findViewById(R.id.dzzt1);
        dzzt2 = (TextView) findViewById(R.id.dzzt2);
        dzzt3 = (TextView) findViewById(R.id.dzzt3);
        sszt = (TextView) findViewById(R.id.sszt1);
        sszt2 = (TextView) findViewById(R.id.sszt2);
        sszt3 = (TextView) findViewById(R.id.sszt3);
        pjdyzt = (TextView) findViewById(R.id.pjdyqk1);
        pjdyzt2 = (TextView) findViewById(R.id.pjdyqk2);
        pjdyzt3 = (TextView) findViewById(R.id.pjdyqk3);
        yjzt = (TextView) findViewById(R.id.yjqk1);
        yjzt2 = (TextView) findViewById(R.id.yjqk2);
        yjzt3 = (TextView) findViewById(R.id.yjqk3);
        jbsj = (TextView) findViewById(R.id.jbsj1);
        jbsj2 = (TextView) findViewById(R.id.jbsj2);
        jbsj3 = (TextView) findViewById(R.id.jbsj3);

        // Created before the worker starts, because the handler clears and refills this list when
        // the result arrives.
        list = new ArrayList<Dwjf>();

        // Shown before the thread starts; mHandler dismisses it when message 1 arrives, whatever
        // the outcome.
        loading = new LoadingDialog(this, "正在加载..");
        loading.show();

        Intent intent = getIntent();
        dwbm = intent.getStringExtra("dwbm");
        jfssrq = intent.getStringExtra("jfssrq");
        //开启子线程加载数据
        getData getData = new getData();
        // The network call runs off the main thread, and its result comes back only through
        // mHandler.
        new Thread(getData).start();

    }

    /**
     * * 子线程获取信息
     */
    class getData implements Runnable {

        @Override
        public void run() {
            // getDataFromNet runs synchronously on this thread, so response is already set when
            // sendMessage queues the message.
            Message msg = new Message();
            msg.what = 1;
            msg.obj = getDataFromNet(page, size);
            mHandler.sendMessage(msg);
        }

    }

    /**
     * The no-argument Handler binds to the Looper of the thread that creates it, which is the main
     * thread here because the field is set while the activity is constructed.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (loading != null && loading.isShowing()) {
                        loading.dismiss();
                    }
                    // response, not msg.obj, decides the branch. Any value not listed below ends in
                    // the last branch.
                    if (response.equals("success")) {
                        if (msg.obj != null) {
                            // Emptied first so the list holds only this response's records.
                            list.clear();
                            Log.e("GGG", "进来了");
                            list.addAll((ArrayList<Dwjf>) msg.obj);
                            // The count picks how many column groups get filled: 0 shows a
                            // placeholder, 1 fills the first group, 2 fills two, and 3 or more
                            // fill three. For example, with 5 records only indices 0, 1 and 2 are
                            // shown.
                            int l = list.size();
                            if (l == 0) {
                                // With no data, only name changes; every other view keeps its
                                // layout text.
                                name.setText("暂无数据");
                            } else if (l == 1) {
                                name.setText(list.get(0).getName());
                                jfssq.setText("缴费所属期: " + list.get(0).getJfssq());
                                xz.setText("险种: " + list.get(0).getXz());
                                jfhj.setText("缴费合计: " + list.get(0).getJfhj());
                                dzzt.setText("到账状态: " + list.get(0).getDzzt());
                                sszt.setText("实收状态: " + list.get(0).getSszt());
                                pjdyzt.setText("票据打印情况: " + list.get(0).getPjdaqk());
                                yjzt.setText("邮寄情况: " + list.get(0).getYjqk());
                                jbsj.setText("经办时间: " + list.get(0).getJbsj());
                            } else if (l == 2) {
                                name.setText(list.get(0).getName());
                                jfssq.setText("缴费所属期: " + list.get(0).getJfssq());
                                xz.setText("险种: " + list.get(0).getXz());
                                jfhj.setText("缴费合计: " + list.get(0).getJfhj());
                                dzzt.setText("到账状态: " + list.get(0).getDzzt());
                                sszt.setText("实收状态: " + list.get(0).getSszt());
                                pjdyzt.setText("票据打印情况: " + list.get(0).getPjdaqk());
                                yjzt.setText("邮寄情况: " + list.get(0).getYjqk());
                                jbsj.setText("经办时间: " + list.get(0).getJbsj());

                                // The second group repeats neither the name nor the period; both
                                // are taken from record 0 only.
                                xz2.setText("险种: " + list.get(1).getXz());
                                jfhj2.setText("缴费合计: " + list.get(1).getJfhj());
                                dzzt2.setText("到账状态: " + list.get(1).getDzzt());
                                sszt2.setText("实收状态: " + list.get(1).getSszt());
                                pjdyzt2.setText("票据打印情况: " + list.get(1).getPjdaqk());
                                yjzt2.setText("邮寄情况: " + list.get(1).getYjqk());
                                jbsj2.setText("经办时间: " + list.get(1).getJbsj());


                            } else {
                                name.setText(list.get(0).getName());
                                jfssq.setText("缴费所属期: " + list.get(0).getJfssq());
                                xz.setText("险种: " + list.get(0).getXz());
                                jfhj.setText("缴费合计: " + list.get(0).getJfhj());
                                dzzt.setText("到账状态: " + list.get(0).getDzzt());
                                sszt.setText("实收状态: " + list.get(0).getSszt());
                                pjdyzt.setText("票据打印情况: " + list.get(0).getPjdaqk());
                                yjzt.setText("邮寄情况: " + list.get(0).getYjqk());
                                jbsj.setText("经办时间: " + list.get(0).getJbsj());

                                xz2.setText("险种: " + list.get(1).getXz());
                                jfhj2.setText("缴费合计: " + list.get(1).getJfhj());
                                dzzt2.setText("到账状态: " + list.get(1).getDzzt());
                                sszt2.setText("实收状态: " + list.get(1).getSszt());
                                pjdyzt2.setText("票据打印情况: " + list.get(1).getPjdaqk());
                                yjzt2.setText("邮寄情况: " + list.get(1).getYjqk());
                                jbsj2.setText("经办时间: " + list.get(1).getJbsj());

                                xz3.setText("险种: " + list.get(2).getXz());
                                jfhj3.setText("缴费合计: " + list.get(2).getJfhj());
                                dzzt3.setText("到账状态: " + list.get(2).getDzzt());
                                sszt3.setText("实收状态: " + list.get(2).getSszt());
                                pjdyzt3.setText("票据打印情况: " + list.get(2).getPjdaqk());
                                yjzt3.setText("邮寄情况: " + list.get(2).getYjqk());
                                jbsj3.setText("经办时间: " + list.get(2).getJbsj());
                            }

                        } else {
                            Toast.makeText(DwzjdzcxDetailActivity.this, "读取数据失败", Toast.LENGTH_SHORT).show();
                        }
                    } else if (response.equals("timeout")) {
                        // Only a timeout opens a modal dialog that closes the activity; every
                        // other failure shows a toast and leaves the screen open.
                        show();
                    } else if (response.equals("同步服务失败")) {
                        Toast.makeText(DwzjdzcxDetailActivity.this, "同步服务失败", Toast.LENGTH_SHORT).show();
                    } else if (response.equals("获取网络数据失败")) {
                        Toast.makeText(DwzjdzcxDetailActivity.this, "获取网络数据失败", Toast.LENGTH_SHORT).show();
                    } else if (response.equals("exception")) {
                        Toast.makeText(DwzjdzcxDetailActivity.this, "发生异常", Toast.LENGTH_SHORT).show();
                    } else if (response.equals("JSON-Error")) {
                        Toast.makeText(DwzjdzcxDetailActivity.this, "JSON异常", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(DwzjdzcxDetailActivity.this, "未捕获", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }

        ;
    };

    /**
     * 弹出警告框
     */
    private void show() {
        // The positive button dismisses the dialog, finishes the activity and plays the
        // right-slide exit animation.
        alertDialog = new AlertDialog.Builder(DwzjdzcxDetailActivity.this).setTitle("提示")
                .setMessage("系统繁忙，请稍后重试")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                        finish();
                        overridePendingTransition(R.anim.anim_right_in, R.anim.anim_right_out);
                    }
                }).create();// 创建
        alertDialog.show();
    }

    /**
     * 从网络获取信息
     */
    public ArrayList<Dwjf> getDataFromNet(int page, int size) {
        // An empty list is returned on every failure path, so the caller never gets null; response
        // tells success apart from failure.
        ArrayList<Dwjf> loadlist = new ArrayList<Dwjf>();
        // Parameter names and values pair by position: aab001 is dwbm, aae003 is jfssrq, then page
        // and size.
        String result = JsonWebService.getJsonString("http://PaymentAccount.HandlingArea.WebService.nana.obnoto.com",
                "PaymentAccountWS", "getPaymentAccountByParam", new String[]{"aab001", "aae003", "page", "size"},
                new Object[]{dwbm, jfssrq, page, size});
        if (result != null) {
            Log.e("Result", result);
            // The "timeout" marker is checked before parsing because it is a plain string, not
            // JSON.
            if (result.equals("timeout")) {//超时
                response = "timeout";
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // JSONObject.get throws JSONException when "state" is missing, which sends the
                    // load to the JSON-Error path.
                    if (jsonObject.get("state").equals("success")) {
                        JSONArray jsonarray = jsonObject.getJSONArray("msg");
                        int l = jsonarray.length();
                        // Each element of msg needs all nine keys; getString throws on a missing
                        // one, and the records parsed before it stay in loadlist, but response is
                        // then not "success", so the handler displays none of them.
                        for (int i = 0; i < l; i++) {
                            JSONObject jsonObjectitem = jsonarray.getJSONObject(i);
                            Dwjf item = new Dwjf();
                            item.setName(jsonObjectitem.getString("aab004"));//单位名称
                            item.setJfssq(jsonObjectitem.getString("aae003"));//缴费所属期aae003
                            item.setXz(jsonObjectitem.getString("aae140"));//险种aae140
                            item.setJfhj(jsonObjectitem.getString("aab210"));//缴费合计aab210
                            item.setDzzt(jsonObjectitem.getString("bae043"));//到账状态bae043
                            item.setSszt(jsonObjectitem.getString("bae044"));//实收状态bae044
                            item.setPjdaqk(jsonObjectitem.getString("bae046"));//票据打印状态bae046
                            item.setYjqk(jsonObjectitem.getString("bae045"));//邮寄情况bae045
                            item.setJbsj(jsonObjectitem.getString("aae036"));//经办时间aae036
                            loadlist.add(item);
                        }
                        // Set only after the loop finishes, so a partly parsed array is never
                        // reported as success.
                        response = "success";
                    } else {
                        // Any state value other than "success" is reported as a service failure.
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
            // A null result from the web service call means no network data was received.
            response = "获取网络数据失败";
        }
        Log.e("RR", loadlist.size() + "");
        return loadlist;
    }
}
