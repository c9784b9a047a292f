/*
 * Shows a prompt offering a new app version. On OK it downloads the APK on a background AsyncTask,
 * shows progress in a second dialog and then hands the file to the installer. The flow is: the
 * constructor wires the OK button, then showDialog creates the progress views, then upData starts
 * NetTask. NetTask runs DownApk, which connects and passes the stream to saveApk. saveApk writes
 * the file and posts percentages to progressHandler, which updates the bar and label. A download
 * whose byte count does not match the stated length is deleted rather than installed.
 */
package com.privavo.slboss.module.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privavo.slboss.R;
import com.privavo.slboss.common.utils.DipToPx;
import com.privavo.slboss.common.utils.T;
import com.privavo.slboss.common.utils.TDevice;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新
 */
public class UpdateAppDialog extends Dialog {
    private ProgressBar mProgressBar;
    private TextView mProgressView;
    private NetTask mNetTask;
    private AlertDialog downloadDialog;
    /**
     * Created when the dialog is constructed, so messages are handled on that thread; what carries
     * the percentage, and arg1 and arg2 are set but not read here.
     */
    private Handler progressHandler = new Handler(){
        public void handleMessage(Message msg)
        {
            mProgressBar.setProgress(msg.what);
            mProgressView.setText(msg.what + "%");
        }
    };

    public UpdateAppDialog(Context context, String message, final String url, String newVersion,int nNormalWidth) {
        super(context, R.style.Dialog);
        setContentView(R.layout.dialog_down);
        WindowManager.LayoutParams params=getWindow().getAttributes();
        // Makes the dialog 50 dp narrower than the width the caller passes in.
        params.width=nNormalWidth- DipToPx.dip2px(context,50);
        getWindow().setAttributes(params);
        ((TextView) findViewById(R.id.version_message)).setText(message);
        ((TextView) findViewById(R.id.version_message1)).setText("最新版本：" + newVersion);
        ((TextView) findViewById(R.id.positive_ok)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closes the prompt, builds the progress views that progressHandler writes to,
                // then starts the download; showDialog must run first or those views would be
                // null.
                dismiss();
                showDialog();
                upData(url);

            }
        });

        ((TextView) findViewById(R.id.positive_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void showDialog() {
        downloadDialog = new AlertDialog.Builder(getContext()).create();
        // The window content is set after show(), replacing the alert's default layout with the
        // progress layout.
        downloadDialog.show();
        downloadDialog.setCanceledOnTouchOutside(false);
        Window window = downloadDialog.getWindow();
        window.setContentView(R.layout.dialog_downing);
        mProgressBar = (ProgressBar) window.findViewById(R.id.version_message);
        mProgressBar.setProgress(0);
        mProgressView = (TextView) window.findViewById(R.id.down_size);
    }

    //文件下载，保存文件,成功后，自动启动安装。升级成功
    private String DownApk(String url) {
        HttpURLConnection connection;
        try {
            connection = (HttpURLConnection)new URL(url).openConnection();
            // Only the connection has a 5-second limit; no read timeout is set.
            connection.setConnectTimeout(5000);
            connection.setRequestMethod("GET");
            connection.getResponseCode();
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                saveApk(connection.getInputStream(), connection.getContentLength());
            } else {
                downloadDialog.dismiss();
                T.showLong(getContext(),"下载失败");
            }
        } catch (Exception e) {
            downloadDialog.dismiss();
            T.showLong(getContext(),"下载失败");
        }
        // Always returns null; the outcome is shown by dialogs and toasts, not by this value.
        return null;
    }

    public void saveApk(InputStream inStream, long size)
    {
        // the app's own folder: no other app can swap the file before it is installed
        String folderPath = getContext().getFilesDir().getAbsolutePath() + "/";
        File file = new File(folderPath, "temp.apk");
        // Removes any file left by an earlier download so the new bytes are not mixed with old
        // ones.
        if (file.exists()) {
            file.delete();
        }
        boolean complete = false;
        long downLoadSize = 0L;
        try {
            OutputStream outStream = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int hasRead = 0;
            while (true) {
                if ((hasRead = inStream.read(buffer)) <= 0) {
                    break;
                }
                outStream.write(buffer, 0, hasRead);
                // Percent of the stated length: with size 2048, the first 1024 bytes give 100 *
                // 1024 / 2048 = 50.
                int progress = (int) (100L * (downLoadSize += hasRead) / size);
                Message msg=new Message();
                msg.what=progress;
                msg.arg1=(int)downLoadSize;
                msg.arg2=(int)size;
                progressHandler.sendMessage(msg);
            }
            outStream.close();
            inStream.close();
            // A length of 0 or less means the server gave none, so any finished stream counts as
            // complete; otherwise every stated byte must have arrived.
            complete = size <= 0 || downLoadSize == size;
        }catch (Exception e){
            T.showLong(getContext(),"下载失败");
        }
        downloadDialog.dismiss();
        // Only a complete file is installed; a short or failed download is deleted.
        if (complete) {
            TDevice.installAPK(getContext(),file);
        } else if (file.exists()) {
            file.delete();
        }
    }


    private void upData(String url) {
        // Cancels a download already running before starting a new one, so two tasks never write
        // the same file at once.
        if (mNetTask != null) {
            mNetTask.cancel(true);
        }

        //new  a thread run task
        mNetTask = new NetTask(url);

        mNetTask.execute();

    }

    class NetTask extends AsyncTask<Object, Integer, String> {
        private String url;

        private NetTask(String url) {
            this.url=url;
        }


        @Override
        protected String doInBackground(Object... params) {
            return DownApk(url);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        /**
         * Nothing is done here because DownApk returns nothing useful and handles its own results.
         */
        @Override
        protected void onPostExecute(String apks) {

        }

    }
}
