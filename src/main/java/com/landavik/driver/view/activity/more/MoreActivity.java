/*
 * Runs the "more" menu screen: it shows the installed version name and sends each row either to
 * another screen, a phone call, or an update check. The update check reads the installed version
 * code, asks the server for the latest version, and offers an optional or forced update dialog.
 * Accepting opens a progress dialog and starts UpgradeAsyncTask, which downloads the package to
 * external storage and reports through sendMsg to handler on the main thread. Only a download
 * whose package name and signatures match the installed app is handed to the system installer;
 * otherwise the file is deleted and an error toast is shown.
 */
package com.landavik.driver.view.activity.more;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.landavik.driver.BaseActivity;
import com.landavik.driver.R;
import com.landavik.driver.model.Version;
import com.landavik.driver.network.BaseResult;
import com.landavik.driver.network.JsonUtils;
import com.landavik.driver.network.NetInterface;
import com.landavik.driver.network.NetWorkCallBack;
import com.landavik.driver.network.NetWorkUtils;
import com.landavik.driver.service.DownloadService;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 更多第一界面
 *
 */
public class MoreActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Last download percentage, shared through a static field; version() resets it to 0 and the
     * handler updates it on each progress message.
     */
    public static int loading_process;
    private LinearLayout versionLinear;
    private LinearLayout kefuLinear;
    private LinearLayout businessLinear;
    private LinearLayout protocolLinear;
    private LinearLayout inviteLinear;
    private LinearLayout movieLinear;
    private TextView banbenTxt;
    /**
     * currentV is the installed version code taken when the check starts; it stays -1 if the
     * package lookup fails, so any server version then counts as newer.
     */
    private int currentV = 0, newV = 0;
    private Version version;
    private String newVContent = "";
    /**
     * Set from the server response in Beginning just before the task starts; the task reads this
     * field rather than its execute argument.
     */
    private String url;// 最新app下载路径
    private ProgressBar pb;

    private TextView tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
        initView();
    }

    private void initView() {

        getTitleBar().setTitle("更多");

        versionLinear = (LinearLayout) findViewById(R.id.more_version);
        kefuLinear = (LinearLayout) findViewById(R.id.more_kefu);
        businessLinear = (LinearLayout) findViewById(R.id.more_business);
        protocolLinear = (LinearLayout) findViewById(R.id.more_protocol);
        inviteLinear = (LinearLayout) findViewById(R.id.more_invite);
        movieLinear = (LinearLayout) findViewById(R.id.more_movie);

        versionLinear.setOnClickListener(this);
        kefuLinear.setOnClickListener(this);
        businessLinear.setOnClickListener(this);
        protocolLinear.setOnClickListener(this);
        inviteLinear.setOnClickListener(this);
        movieLinear.setOnClickListener(this);

        banbenTxt = (TextView) findViewById(R.id.more_banben);
        PackageManager pm = getPackageManager();
        PackageInfo pi;
        try {
            pi = pm.getPackageInfo(getPackageName(), 0);
            // The label shows versionName, while the update check compares the integer
            // versionCode.
            banbenTxt.setText("当前版本号：" + pi.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.more_invite:
                openActivity(ShareActivity.class);
                break;
            case R.id.more_protocol:
                openActivity(ProtocolActivity.class);
                break;
            case R.id.more_movie:
                openActivity(MovieActivity.class);
                break;
            case R.id.more_version:
                version();
                break;
            case R.id.more_kefu:
                call("4001234567");
                break;
            case R.id.more_business:
                openActivity(BusinessActivity.class);
                break;
        }
    }

    private void version() {
        loading_process = 0;
        if (isConnect(this)) {
            // Only runs the request when isConnect reports an active connection; otherwise the
            // click does nothing.
            currentV = getVerCode(this, "com.landavik.driver");
            new NetWorkUtils().getInstance().work(new NetInterface().getInstance().version(), versionCallBack);
        }
    }

    private NetWorkCallBack<BaseResult> versionCallBack = new NetWorkCallBack<BaseResult>() {

        @Override
        public void onComplete(String json) {
            version = JsonUtils.parseVersion(json);
            newVContent = version.getContent();
            // An update is offered only when the server's code is strictly greater; an imperative
            // value of 0 gives a dismissible dialog with a "later" button, any other value a
            // dialog that cannot be cancelled and has only the update button.
            if (version.getVersionCode() > currentV) {
                if (version.getImperative() == 0) {
                    Dialog dialog = new AlertDialog.Builder(MoreActivity.this)
                            .setTitle("新版本更新内容")
                            .setMessage(newVContent)
                            .setPositiveButton("马上更新",
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            Beginning();
                                            dialog.dismiss();
                                        }
                                    })
                            .setNegativeButton("以后再说",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int whichButton) {
                                            dialog.dismiss();
                                        }
                                    }).create();
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                } else {
                    Dialog dialog = new AlertDialog.Builder(MoreActivity.this)
                            .setTitle("新版本更新内容")
                            .setMessage(newVContent)
                            .setPositiveButton("马上更新",
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            Beginning();
                                            dialog.dismiss();
                                        }
                                    }).setCancelable(false).create();
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }

            }
        }
    };

    // 网路判断（使用getVerCode方法前，要先判断一下网络是否有效）
    @Override
    public boolean isConnect(Context context) {
        // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns true only when there is an active network that reports itself connected and in
        // the CONNECTED state.
        if (connectivity != null) {
            // 获取网络连接管理的对象
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                // 判断当前网络是否已经连接
                if (info.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }

    // 获取当前客户端版本信息
    public int getVerCode(Context _context, String _package) {
        // Falls back to -1 when the package is not found.
        int verCode = -1;
        try {
            verCode = _context.getPackageManager().getPackageInfo(_package, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {

        }
        return verCode;
    }

    public String getVerName(Context _context, String _package) {
        // Falls back to an empty string when the package is not found, which changes the download
        // file name to "driver_v.apk".
        String verName = "";
        try {
            verName = _context.getPackageManager().getPackageInfo(_package, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {

        }
        return verName;
    }

    /**
     * Accepts a downloaded archive only if it can be parsed, carries at least one signature,
     * declares this app's package name, and has the same signatures in the same order as the
     * installed app.
     */
    private boolean isSignedLikeThisApp(File apk) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares each Signature pair by its bytes, so a package signed with a
            // different key returns false.
            return Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void Beginning() {
        final LinearLayout ll = (LinearLayout) LayoutInflater
                .from(MoreActivity.this).inflate(
                        R.layout.layout_loadapk, null);
        pb = (ProgressBar) ll.findViewById(R.id.down_pb);
        tv = (TextView) ll.findViewById(R.id.tv);
        AlertDialog.Builder builder = new AlertDialog.Builder(MoreActivity.this);
        builder.setView(ll);
        builder.setTitle("版本更新进度提示");
        // The "background" button starts DownloadService and closes the dialog; the download task
        // started below keeps running either way.
        builder.setNegativeButton("后台下载",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(MoreActivity.this,
                                DownloadService.class);
                        startService(intent);
                        dialog.dismiss();
                    }
                });
        builder.show();
        url = version.getUrl();
        new UpgradeAsyncTask().execute(url);
    }

    /**
     * Codes: -1 is a failure carrying an "error" text in its bundle, 1 carries the percentage in
     * arg1, 2 tells the handler to open the installer; it is called from the download thread.
     */
    private void sendMsg(int flag, int c) {
        Message msg = new Message();
        msg.what = flag;
        msg.arg1 = c;
        if (flag == -1) {
            msg.getData().putString("error", "更新失败");
        }
        handler.sendMessage(msg);
    }

    /**
     * Created as a field while the activity is built on the main thread, so its messages are
     * handled there and may touch the progress views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (!Thread.currentThread().isInterrupted()) {
                switch (msg.what) {
                    case -1:
                        String error = msg.getData().getString("error");
                        Toast.makeText(MoreActivity.this, error, Toast.LENGTH_LONG)
                                .show();
                        break;
                    case 1:
                        pb.setProgress(msg.arg1);
                        loading_process = msg.arg1;
                        tv.setText("已为您加载了：" + loading_process + "%");
                        break;
                    case 2:
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // The name is built the same way as in doInBackground, from the installed
                        // version name, so both must change together or the installer opens a
                        // missing file.
                        String fileName = "driver_v" + getVerName(MoreActivity.this, "com.landavik.driver") + ".apk";
                        intent.setDataAndType(
                                Uri.fromFile(new File(Environment
                                        .getExternalStorageDirectory(), fileName)),
                                "application/vnd.android.package-archive");
                        startActivity(intent);
                        break;
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * The download runs off the main thread and reports only through sendMsg; it returns a text
     * for onPostExecute on success and null on any failure.
     */
    private class UpgradeAsyncTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            HttpClient client = new DefaultHttpClient();
            HttpGet get = new HttpGet(url);
            HttpResponse response;
            BufferedOutputStream bufferedOutputStream = null;
            try {
                response = client.execute(get);
                HttpEntity entity = response.getEntity();
                // The content length is kept as a float so the percentage below divides without
                // integer truncation.
                float length = entity.getContentLength();
                InputStream is = entity.getContent();
                String fileName = "driver_v" + getVerName(MoreActivity.this, "com.landavik.driver") + ".apk";
                if (is != null) {
                    File file = new File(Environment.getExternalStorageDirectory(),
                            fileName);
                    bufferedOutputStream = new BufferedOutputStream(
                            new FileOutputStream(file));
                    byte[] buf = new byte[1024];
                    int ch = -1;
                    float count = 0;
                    while ((ch = is.read(buf)) != -1) {
                        bufferedOutputStream.write(buf, 0, ch);
                        count += ch;
                        // For a 2048-byte body, after the first 1024-byte read this sends (1024 *
                        // 100 / 2048) = 50.
                        sendMsg(1, (int) (count * 100 / length));
                    }
                }
                bufferedOutputStream.flush();
                if (bufferedOutputStream != null) {
                    bufferedOutputStream.close();
                }
                // Reopens the saved file by the same path so its signatures can be checked before
                // the installer is offered.
                File apk = new File(Environment.getExternalStorageDirectory(), fileName);
                if (isSignedLikeThisApp(apk)) {
                    sendMsg(2, 0);
                } else {
                    // A package that fails the signature check is deleted before the error is
                    // reported, so it is never handed to the installer.
                    apk.delete();
                    sendMsg(-1, 0);
                    return null;
                }
            } catch (Exception e) {
                // Any exception during the request, read or write ends with the error toast and a
                // null result.
                sendMsg(-1, 0);
                return null;
            }
            // Only a download that reached the installer returns this; a failure returns null, so
            // onPostExecute shows nothing beyond the error toast.
            return "下载完成";
        }

        @Override
        protected void onPostExecute(String result) {
            if (result != null)
                Toast.makeText(MoreActivity.this, result, Toast.LENGTH_LONG)
                        .show();
        }

    }

}
