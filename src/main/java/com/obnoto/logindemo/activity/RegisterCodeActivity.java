/*
 * Registers a phone number in two steps: the user requests an SMS code, then submits the number
 * with that code. Each step runs a SOAP web service call on a new thread and posts the returned
 * string to mHandler, using message code 1 for the code request and 2 for registration. On the UI
 * thread the handler closes the loading dialog and shows the result. A successful code request
 * starts a 120-second countdown that locks the send button, and a successful registration closes
 * the screen. Text watchers keep the register button enabled only while both fields are non-empty,
 * and onDestroy stops any running countdown.
 */
package com.obnoto.logindemo.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.obnoto.logindemo.R;
import com.obnoto.logindemo.utils.DeviceUuidFactory;
import com.obnoto.logindemo.utils.LoginHelperUtil;
import com.obnoto.logindemo.utils.TextInputWatcher;
import com.obnoto.logindemo.widgets.LoadingDialog;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class RegisterCodeActivity extends BaseActivity {

    private EditText login_quick_login_et_phoneNumber, login_quick_login_et_code;
    private Button login_quick_login_btn_getCode, login_quick_login_btn;
    /**
     * Both flags start true, and the register button is enabled only when both are false, so each
     * field must have been edited to non-empty text first.
     */
    private boolean isPhoneNumberNull = true, isCodeNull = true;

    /**
     * Counts down from 120. It is only changed inside runOnUiThread, so reads and writes all
     * happen on the UI thread.
     */
    private int mSecCount; // 计时
    private Timer timer;
    private String mPhoneNumber;

    /**
     * Set lazily from DeviceUuidFactory before each web service call.
     */
    private UUID unique = null;
    /**
     * A new dialog is created on every click and dismissed by mHandler when the matching result
     * arrives.
     */
    private LoadingDialog loading;

    /**
     * Created on the main thread, so handleMessage runs there and can touch views; msg.obj holds
     * "success" or a failure text from getPhoneCode or InsertPhoneCode.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Dismissed before the switch so that the spinner closes for every outcome, including
            // unknown message codes.
            if (loading != null && loading.isShowing()) {
                loading.dismiss();
            }
            switch (msg.what) {
                // Result of the code request posted by PhoneCode.
                case 1:
                    if (msg.obj !=null){
                        if (msg.obj.toString().equals("success")){
                            Toast.makeText(RegisterCodeActivity.this, "发送验证码成功，请查看手机短信", Toast.LENGTH_LONG).show();

                            setCodeTimeDown(); // 倒计时不允许再次点击验证码发送按钮

                        }else { // failure
                            // Here the text is the server's msg field, the raw response,
                            // "result-null" or "error", and it is shown unchanged.
                            String result = msg.obj.toString();
                            Toast.makeText(RegisterCodeActivity.this, result, Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
                // Result of verification and registration posted by InsertPhoneCode.
                case 2:
                    if (msg.obj !=null){
                        if (msg.obj.toString().equals("success")){
                            Toast.makeText(RegisterCodeActivity.this, "注册成功，请操作第2步扫描二维码登录", Toast.LENGTH_LONG).show();
                            finish();
                        }else { // failure
                            String result = msg.obj.toString();
                            Toast.makeText(RegisterCodeActivity.this, result, Toast.LENGTH_LONG).show();
                        }
                    }
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_code);
        MyApplication.getInstance().addActivity(this);

        login_quick_login_et_phoneNumber = (EditText) findViewById(R.id.login_quick_login_et_phoneNumber);
        login_quick_login_et_code = (EditText) findViewById(R.id.login_quick_login_et_code);
        login_quick_login_btn_getCode = (Button) findViewById(R.id.login_quick_login_btn_getCode);
        login_quick_login_btn = (Button) findViewById(R.id.login_quick_login_btn);

        setListener();

    }

    /**
     * Disables the send button and ticks once a second, so the user cannot request another code
     * until 120 ticks have passed.
     */
    private void setCodeTimeDown() {
        login_quick_login_btn_getCode.setEnabled(false);
        timer = new Timer();
        mSecCount = 120;// 2分钟
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's own thread, while views and mSecCount must be
                // updated on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mSecCount--;
                        login_quick_login_btn_getCode.setText(mSecCount + " 秒");
                        // Example: the first tick shows "119 秒" and the 120th reaches 0, which
                        // cancels the timer, shows the reSend text and re-enables the button.
                        if (mSecCount <= 0) {
                            timer.cancel();
                            login_quick_login_btn_getCode.setText(getString(R.string.reSend));
                            login_quick_login_btn_getCode.setEnabled(true);
                        }
                    }
                });
            }
        };
        // The first tick comes after one second, then one every second.
        timer.schedule(timerTask, 1000, 1000);
    }

    private void setListener() {
        login_quick_login_btn_getCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored in the field that the worker thread later reads as arg0.
                mPhoneNumber = login_quick_login_et_phoneNumber.getText().toString();
                // Only a number accepted by LoginHelperUtil.isPhoneNumber triggers a request;
                // anything else shows a toast and no call is made.
                if (LoginHelperUtil.isPhoneNumber(mPhoneNumber)){
                    loading = new LoadingDialog(RegisterCodeActivity.this, "正在发送验证码..");
                    loading.show();

                    PhoneCode phoneCodeTask = new PhoneCode();
                    // The SOAP call blocks on network I/O, and Android forbids network access on
                    // the main thread, so it runs on its own thread.
                    new Thread(phoneCodeTask).start();
                }else {
                    Toast.makeText(RegisterCodeActivity.this, "手机号码错误", Toast.LENGTH_LONG).show();
                }

            }
        });

        login_quick_login_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPhoneNumber = login_quick_login_et_phoneNumber.getText().toString();
                // Checked again at submit time because the enabled button only guarantees
                // non-empty text, not a valid number.
                if (!LoginHelperUtil.isPhoneNumber(mPhoneNumber)){
                    Toast.makeText(RegisterCodeActivity.this, "手机号码不能为空", Toast.LENGTH_LONG).show();
                    return;
                }
                if (TextUtils.isEmpty(login_quick_login_et_code.getText().toString())){
                    Toast.makeText(RegisterCodeActivity.this, "验证码不能为空", Toast.LENGTH_LONG).show();
                    return;
                }

                loading = new LoadingDialog(RegisterCodeActivity.this, "正在注册...");
                loading.show();

                InsertPhoneCode insertTask = new InsertPhoneCode();
                new Thread(insertTask).start();
            }
        });

        login_quick_login_et_phoneNumber.addTextChangedListener(new TextInputWatcher() {

            @Override
            public void afterTextChanged(Editable editable) {
                // Recomputed on every edit, so clearing either field disables the register button
                // again.
                isPhoneNumberNull = TextUtils.isEmpty(login_quick_login_et_phoneNumber
                        .getText());
                login_quick_login_btn.setEnabled(!(isPhoneNumberNull || isCodeNull));

            }
        });

        login_quick_login_et_code.addTextChangedListener(new TextInputWatcher() {

            @Override
            public void afterTextChanged(Editable editable) {
                isCodeNull = TextUtils.isEmpty(login_quick_login_et_code
                        .getText());
                login_quick_login_btn.setEnabled(!(isPhoneNumberNull || isCodeNull));

            }
        });
    }

    /**
     * 获取手机验证码
     */
    private String getPhoneCode() {
        // The SOAP call is addPhoneCode with the phone number and device UUID. The reply is
        // reduced to one string: "success", the server's failure message, the raw reply,
        // "result-null" or "error".
        String url = "https://203.0.113.10:885/YBMessageWeb/LoginWebServicePort?wsdl";
        String namespace = "http://action.login.yb.obnoto.com/";
        String methodName = "addPhoneCode";
        // 1.创建SoapObject对象
        SoapObject request = new SoapObject(namespace, methodName);
        if (unique == null) {
            unique = getUnique();
        }
        // 2.设置调用WebService接口需要传入的两个参数：手机号、设备唯一标识
        request.addProperty("arg0", mPhoneNumber);
        // The device UUID goes with the phone number, so the later selectPhoneCode call sends the
        // same identifier from this device.
        request.addProperty("arg1", getUnique().toString());
        // 3.创建SoapSerializationEnvelope对象，同时指定soap版本号
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapSerializationEnvelope.VER11);
        envelope.bodyOut = request;// 由于是发送请求，所以是设置bodyOut
        HttpTransportSE httpTransportSE = new HttpTransportSE(url);
        try {
            // 4.调用WebService
            httpTransportSE.call(null, envelope);
            // 5.获取返回的数据
            if (envelope.getResponse() == null) {
                // Returned when the call succeeds but the envelope carries no response body.
                return "result-null";
            }
            Object object = envelope.getResponse();
            // 6.结果回显
            try {
                // The reply is expected to be JSON text with a "state" field and, on failure, a
                // "msg" field.
                JSONObject jsonObj = new JSONObject(object.toString());
                // Example: {"state":"success"} gives "success", {"state":"failure","msg":"X"}
                // gives "X", and any other state gives the whole reply text. A missing key throws
                // JSONException.
                if (jsonObj.get("state").equals("success")) {
                    return "success";
                } else if (jsonObj.get("state").equals("failure")) {
                    return jsonObj.get("msg").toString();
                } else {
                    return object.toString();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A reply that is not JSON, or lacks the expected keys, is passed through as raw
                // text for the toast.
                return object.toString();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Network failures and SOAP parse errors both become the generic "error" string.
            return "error";
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            return "error";
        }

    }

    /** 获取手机验证码 */
    class PhoneCode implements Runnable {
        @Override
        public void run() {
            // Code 1 sends the result to the code-request branch of mHandler.
            Message message = new Message();
            message.what = 1;
            message.obj = getPhoneCode();
            mHandler.sendMessage(message);
        }
    }

    /**
     *  验证和注册
     * */
    private String InsertPhoneCode() {
        // Follows the same request and parsing steps as getPhoneCode, but calls selectPhoneCode
        // with the entered code as a third argument.
        String url = "https://203.0.113.10:885/YBMessageWeb/LoginWebServicePort?wsdl";
        String namespace = "http://action.login.yb.obnoto.com/";
        String methodName = "selectPhoneCode";
        // 1.创建SoapObject对象
        SoapObject request = new SoapObject(namespace, methodName);
        if (unique == null) {
            unique = getUnique();
        }
        // 2.设置调用WebService接口需要传入的3个参数：手机号、设备唯一标识、验证码
        request.addProperty("arg0", mPhoneNumber);
        request.addProperty("arg1", getUnique().toString());
        // The current text of the code field is sent as arg2.
        request.addProperty("arg2", login_quick_login_et_code.getText().toString());
        // 3.创建SoapSerializationEnvelope对象，同时指定soap版本号
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                SoapSerializationEnvelope.VER11);
        envelope.bodyOut = request;// 由于是发送请求，所以是设置bodyOut
        HttpTransportSE httpTransportSE = new HttpTransportSE(url);
        try {
            // 4.调用WebService
            httpTransportSE.call(null, envelope);
            // 5.获取返回的数据
            if (envelope.getResponse() == null) {
                return "result-null";
            }
            Object object = envelope.getResponse();
            // 6.结果回显
            try {
                JSONObject jsonObj = new JSONObject(object.toString());
                if (jsonObj.get("state").equals("success")) {
                    return "success";
                } else if (jsonObj.get("state").equals("failure")) {
                    return jsonObj.get("msg").toString();
                } else {
                    // An unrecognized state returns the whole reply, as in getPhoneCode.
                    return object.toString();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return object.toString();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Transport and SOAP parsing failures collapse to "error", which the handler shows as
            // is.
            return "error";
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            return "error";
        }
    }

    /** 验证和注册 */
    class InsertPhoneCode implements Runnable {
        @Override
        public void run() {
            Message message = new Message();
            // Code 2 sends the result to the registration branch, which closes the screen on
            // "success".
            message.what = 2;
            message.obj = InsertPhoneCode();
            mHandler.sendMessage(message);
        }
    }

    public UUID getUnique() {
        // A new factory is built on each call, and the UUID it reports is returned.
        DeviceUuidFactory factory = new DeviceUuidFactory(this);
        return factory.getDeviceUuid();
    }

    @Override
    protected void onDestroy() {
        // timer stays null until the first successful code request, and cancelling stops pending
        // ticks from updating views after the activity is destroyed.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }


}
