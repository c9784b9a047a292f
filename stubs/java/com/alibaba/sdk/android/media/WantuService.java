// Stand-in for the Alibaba media upload SDK (not served by any registry): WantuService.
// upload() POSTs the raw bytes to the app server's "wantu/upload.do" on a background thread and
// reports the stored name (resultCode.name of the reply envelope) through the UploadListener,
// whose callbacks run on the main thread.
package com.alibaba.sdk.android.media;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.media.upload.UploadListener;
import com.alibaba.sdk.android.media.upload.UploadOptions;
import com.alibaba.sdk.android.media.upload.UploadTask;
import com.alibaba.sdk.android.media.utils.FailReason;
import com.privavo.slboss.common.data.mode.NetworkConstants;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class WantuService {

    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 30000;

    private static WantuService instance;

    private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "wantu-upload");
            t.setDaemon(true);
            return t;
        }
    });
    private Context context;

    private WantuService() {
    }

    public static synchronized WantuService getInstance() {
        if (instance == null) {
            instance = new WantuService();
        }
        return instance;
    }

    /** Keeps the application context; nothing else needs setting up. */
    public void asyncInit(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    /**
     * Starts uploading data as options' alias in namespace/dir. Returns the task id at once; the
     * outcome comes through listener on the main thread.
     */
    public String upload(final byte[] data, final String namespace, final UploadOptions options,
                         final UploadListener listener, final String token) {
        final String taskId = UUID.randomUUID().toString();
        final UploadTask task = new UploadTask(taskId);
        // Made per upload so it always posts to the current main looper
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onUploading(task);
            }
        });
        executor.execute(new Runnable() {
            @Override
            public void run() {
                send(mainHandler, task, data, namespace, options, listener, token);
            }
        });
        return taskId;
    }

    private void send(Handler mainHandler, final UploadTask task, byte[] data, String namespace,
                      UploadOptions options, final UploadListener listener, String token) {
        int code;
        String message;
        HttpURLConnection conn = null;
        try {
            StringBuilder query = new StringBuilder();
            appendParam(query, "namespace", namespace);
            appendParam(query, "dir", options == null ? null : options.getDir());
            appendParam(query, "name", options == null ? null : options.getAliases());
            appendParam(query, "token", token);
            URL url = new URL(NetworkConstants.HOUGE_URL + "wantu/upload.do" + query);

            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            conn.setFixedLengthStreamingMode(data.length);
            OutputStream out = conn.getOutputStream();
            try {
                out.write(data);
            } finally {
                out.close();
            }

            int status = conn.getResponseCode();
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            String body = in == null ? "" : readAll(in);
            try {
                JSONObject reply = new JSONObject(body);
                code = reply.getInt("code");
                message = reply.optString("message", "");
                if (code == 0) {
                    JSONObject resultCode = reply.optJSONObject("resultCode");
                    String name = resultCode == null ? "" : resultCode.optString("name", "");
                    if (name.length() > 0) {
                        task.getResult().url = name;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onUploadComplete(task);
                            }
                        });
                        return;
                    }
                    code = status;
                    message = "reply carries no stored name";
                }
            } catch (JSONException e) {
                // Not an envelope: report the HTTP status instead
                code = status;
                message = "unreadable reply (HTTP " + status + "): " + e.getMessage();
            }
        } catch (IOException e) {
            code = -1;
            message = e.toString();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        final FailReason reason = new FailReason(code, message);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onUploadFailed(task, reason);
            }
        });
    }

    /** Adds "?key=value" or "&key=value", URL-encoded; null values are left out. */
    private static void appendParam(StringBuilder query, String key, String value)
            throws UnsupportedEncodingException {
        if (value == null) {
            return;
        }
        query.append(query.length() == 0 ? '?' : '&')
                .append(URLEncoder.encode(key, "UTF-8"))
                .append('=')
                .append(URLEncoder.encode(value, "UTF-8"));
    }

    private static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buf.write(chunk, 0, n);
            }
            return buf.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
