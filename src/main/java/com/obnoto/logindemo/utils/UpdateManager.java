/*
 * Downloads a newer APK and hands it to the system installer. checkUpdateInfo shows a notice;
 * choosing to download opens a progress dialog in MyAlert, which sets the progress views and then
 * starts a worker thread. That thread streams the file to disk, a Timer samples the byte count for
 * speed, and both send messages to mHandler, which updates the views on the thread that built this
 * object. When the stream ends, mHandler calls installApk, which opens the installer only if the
 * file's package name and signatures match the running app. The shared fields count, progress and
 * speedKb are written off the UI thread and read in mHandler.
 */
package com.obnoto.logindemo.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obnoto.logindemo.R;
import com.obnoto.logindemo.activity.MainActivity;
import com.obnoto.logindemo.config.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @描述 自动更新版本的功能
 */
public class UpdateManager {

    /**
     * Holds whichever dialog was shown last, first the notice and then the progress dialog, so the
     * cancel button closes the progress dialog.
     */
    private Dialog noticeDialog = null;

    /**
     * Message codes for mHandler; the speed tick uses the literal code 4.
     */
    private static final int DOWN_UPDATE = 1;// 更新进度状态

    private static final int DOWN_OVER = 2;// 下载完成状态

    private static final int DOWN_OPEN = 3;// 下载完成状态

    private Thread downLoadThread;// 下载线程

    /**
     * Taken from the Content-Length header, which HttpURLConnection reports as -1 when the header
     * is absent.
     */
    private int length;// APK文件总长度

    private int progress;// 进度

    private int numread;

    private ProgressBar mProgress;// 进度条
    private TextView progressText;
    private float speedKb;// 每秒下载kb数
    /**
     * temp holds count as of the previous timer tick; count is the running total of bytes written.
     */
    private float v_temp;
    private int temp;
    private int count = 0;
    private String apkUrl = "http://www.updates.example/download/yblogin.apk";// 升级的APK地址
    private MainActivity mainActivity;// MainActivity的实例化对象

    /**
     * mkdir below creates only the last directory level, so Config.AB_PATH must already exist.
     */
    private static final String savePath = Config.AB_PATH + "/AppUp/";// 下载后的APK存储目录

    private static final String saveFileName = savePath + "yblogin.apk";// APK名称

    public UpdateManager(MainActivity mact) {
        this.mainActivity = mact;
    }

    public void checkUpdateInfo(String mes) {
        // mes is placed in both the notice text and the progress dialog text.
        showNoticeDialog(mes);// 显示提示版本更新对话框
    }

    /**
     * @描述 显示提示版本更新消息的消息框
     * @param mes :提示内容
     */
    private void showNoticeDialog(final String mes) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);// 创建AlertDialog对话框
        builder.setTitle("医保网报登录");
        builder.setMessage("发现最新版本，共" + mes + ",赶快下载吧");
        // The positive button only closes the notice; the download starts from the negative
        // button.
        builder.setPositiveButton("稍后再说", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();// 释放对话框
            }
        });
        builder.setNegativeButton("立即下载", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The notice is closed before the progress dialog opens, so the two are never
                // shown together.
                dialog.dismiss();
                MyAlert(mes);// 显示下载进度条对话框
            }
        });
        noticeDialog = builder.create();// 开启消息框
        noticeDialog.setCanceledOnTouchOutside(false);// 当前窗体失去焦点后是否被取消
        noticeDialog.show();// 显示消息框
    }

    /**
     * Checked once per chunk by the loop condition, so a cancel takes effect after the current
     * chunk; the loop then exits without DOWN_OVER, and no install starts.
     */
    boolean interceptFlag = false;// 用于取消更新

    /**
     * @描述 开启新线程下载APK文件
     */
    private void downloadApk() {
        // Each call starts a new thread that runs the same Runnable.
        downLoadThread = new Thread(mdownApkRunnable);
        downLoadThread.start();
    }

    /**
     * @描述 下载APK
     */
    private Runnable mdownApkRunnable = new Runnable() {
        @Override
        public void run() {
            Timer timer = new Timer();
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                URL url = new URL(apkUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();// 创建连接对象

                // Asks for an uncompressed body, so the reported length matches the bytes actually
                // read.
                conn.setRequestProperty("Accept-Encoding", "identity");
                conn.connect();// 连接网络

                length = conn.getContentLength();// 获取APK文件总长度
                Log.e("Leghth", length + "");
                is = conn.getInputStream();// 读取APK输入流

                File file = new File(savePath);// 创建一个文件
                if (!file.exists()) {// 判断文件是否存在，如果不存在则创建文件
                    file.mkdir();
                }

                File apkFile = new File(saveFileName);// 创建APK目标文件对象
                // FileOutputStream overwrites an APK left by an earlier download.
                fos = new FileOutputStream(apkFile);// 创建一个输出流对象

                // Reads 1 KB at a time, and each chunk sends one progress message.
                byte buf[] = new byte[1024];// 创建存储空间

                TimerTask task = new TimerTask() {

                    @Override
                    public void run() {
                        Message m = new Message();
                        m.what = 4;
                        // Bytes since the last tick, in KB per second (a tick is 0.8 s), rounded
                        // to one decimal: 41,984 new bytes give 51.25, shown as 51.3.
                        v_temp = (float) (count - temp) / 1024 / 0.8f;
                        speedKb = (float) Math.round(v_temp * 10) / 10;
                        m.obj = speedKb;
                        temp = count;
                        mHandler.sendMessage(m);
                    }
                };

                // First tick runs at once, then every 800 ms on the Timer's own thread, which is
                // why it reports through mHandler.
                timer.schedule(task, 0, 800);

                do {// 不停的下载文件
                    // read returns -1 at end of stream, which adds nothing to count.
                    numread = is.read(buf);// 开始读取下载文件

                    count += Math.max(numread, 0);// 计算当前下载量
                    // Example: 512,000 bytes read of 2,048,000 gives 0.25 × 100 = 25.
                    progress = (int) (((float) count / length) * 100);// 计算当前进度

                    // Sent before the end check, so the final read still updates the bar.
                    mHandler.sendEmptyMessage(DOWN_UPDATE);// 更新进度条
                    if (numread <= 0) {// 如果下载完成
                        mHandler.sendEmptyMessage(DOWN_OVER);
                        break;// 结束下载操作
                    }
                    // Writes only the numread bytes filled by this read, not the whole buffer.
                    fos.write(buf, 0, numread);// 写入文件内容
                } while (!interceptFlag);// 判断是否取消操作
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Also after a failed read or write, so the speed timer stops and the streams close.
                timer.cancel();
                try {
                    if (fos != null) {
                        fos.close();// 释放输出流资源
                    }
                    if (is != null) {
                        is.close();// 释放输入流资源
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * @描述 安装APK文件
     */
    private void installApk() {
        File apkfile = new File(saveFileName);// 获得存储APK文件
        // A missing file, such as after a failed download, means no installer is opened.
        if (!apkfile.exists()) {// 判断是否存在APK文件
            return;
        }
        if (!isSignedAsInstalledApp(apkfile)) {// 校验安装包与当前应用的包名及签名一致
            // A mismatching package is deleted, so it cannot be installed from this path later.
            apkfile.delete();
            return;
        }
        Intent intent = new Intent();// 创建一个意图对象
        // Needed because the installer is started with this intent, which may run outside the
        // activity's task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);// 设置动作
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //版本在7.0以上是不能直接通过uri访问的
            // On Android 7.0 and later, file URIs cannot be shared, so the file is exposed through
            // this FileProvider authority, which must match the provider declared in the manifest.
            uri = FileProvider.getUriForFile(mainActivity, "com.obnoto.logindemo.fileprovider", apkfile);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);  //添加这一句表示对目标应用临时授权该Uri所代表的文件
        } else {
            uri = Uri.fromFile(apkfile);
        }
        // This MIME type makes the system route the intent to its package installer.
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        mainActivity.startActivity(intent);// 开启安装界面
    }

    /**
     * @描述 判断APK文件的包名和签名是否与当前应用一致
     */
    private boolean isSignedAsInstalledApp(File apkfile) {
        try {
            PackageManager pm = mainActivity.getPackageManager();
            String pkg = mainActivity.getPackageName();
            // Reads package name and signatures from the APK file without installing it; null
            // means the file is not a readable package.
            PackageInfo archive = pm.getPackageArchiveInfo(apkfile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !pkg.equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(pkg, PackageManager.GET_SIGNATURES);
            // Compared as sets, so signing order does not matter; the archive must have exactly
            // the same set of signatures as the installed app.
            return installed.signatures != null
                    && new HashSet<>(Arrays.asList(installed.signatures))
                    .equals(new HashSet<>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            // The running app's own package not being found is treated as a mismatch.
            e.printStackTrace();
            return false;
        }
    }

    /**
     * @描述 在UI线程中更新下载进度和速度
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A Handler built with no Looper is tied to the constructing thread's looper, so
            // UpdateManager must be created on the UI thread for these view calls.
            switch (msg.what) {
                case DOWN_UPDATE:
                    // Reads the progress field written by the download thread just before this
                    // message was sent.
                    mProgress.setProgress(progress);// 更新进度条
                    break;
                case DOWN_OVER:
                    progressText.setText("下载完成");
                    // Runs on the UI thread after the download thread has reached end of stream.
                    installApk();// 安装APK文件
                    break;
                case DOWN_OPEN:
                    progressText.setText("下载完成");
                    installApk();// 安装APK文件
                    break;
                case 4:
                    // Buckets are in KB per second. For example, 1,800 falls in [1536, 2048) and
                    // shows "1.5Mb/s".
                    if (speedKb < 1024) {
                        // Shows the one-decimal value set by the timer, such as "51.3Kb/s".
                        progressText.setText(speedKb + "Kb/s");
                    } else if (speedKb >= 1024 && speedKb < 1024 * 1.5f) {
                        progressText.setText("1Mb/s");
                    } else if (speedKb >= 1024 * 1.5f && speedKb < 1024 * 2) {
                        progressText.setText("1.5Mb/s");
                    } else if (speedKb >= 1024 * 2 && speedKb < 1024 * 2.5f) {
                        progressText.setText("2Mb/s");
                    } else if (speedKb >= 1024 * 2.5F && speedKb < 1024 * 3) {
                        progressText.setText("2.5Mb/s");
                    } else if (speedKb >= 1024 * 3) {
                        progressText.setText("好多Mb/s");
                    }
                    break;

                default:
                    break;
            }

        }
    };

    /**
     * @描述 提示框
     * @param mes
     */
    public void MyAlert(String mes) {
        // mProgress and progressText must be set here before downloadApk runs, because mHandler
        // writes to them as soon as the first message arrives.
        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
        builder.setIcon(R.mipmap.app_icon);//图标
        View vv = View.inflate(mainActivity, R.layout.updialog, null);
        builder.setView(vv);
        mProgress = (ProgressBar) vv.findViewById(R.id.progress);// 得到进度条
        progressText = (TextView) vv.findViewById(R.id.pl);
        TextView pt = (TextView) vv.findViewById(R.id.pt);
        pt.setText(mes);
        Button cancel = (Button) vv.findViewById(R.id.dialog_button_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Stops the download loop after its current chunk; the partial file stays on disk.
                interceptFlag = true;// 设置取消状态
                if (noticeDialog != null) {
                    noticeDialog.cancel();
                }
            }
        });
        noticeDialog = builder.create();// 开启消息框
        noticeDialog.setCanceledOnTouchOutside(false);// 当前窗体失去焦点后是否被取消
        noticeDialog.show();// 显示消息框
        // Started only after the dialog and its views exist.
        downloadApk();// 下载APK安装包
    }
}
