/* Stand-in for OkGo 2.x (com.lzy.okgo), not served by any registry here: only the members this app calls. */
package com.lzy.okgo.callback;

import android.content.Context;
import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.lzy.okgo.OkGo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Saves a response body to a file in the app's external download folder (its cache folder when
 * there is no external storage), named after the last part of the URL. Progress and the finished
 * file are reported on the main thread.
 */
public abstract class FileCallback {

    private static final String TAG = "OkGo";
    private static final long PROGRESS_INTERVAL_MS = 200;

    /**
     * Only this constructor exists here, so the caller cannot pick the folder or file name, as
     * OkGo 2.x's FileCallback(destFileName) and FileCallback(destFileDir, destFileName) allow.
     */
    public FileCallback() {
    }

    /** The download finished; file is the saved file. */
    public abstract void onSuccess(File file, Call call, Response response);

    /**
     * Download progress: bytes so far, total bytes (-1 when unknown), the fraction done (0..1) and
     * the speed in bytes per second.
     */
    public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
    }

    public Callback asOkHttpCallback() {
        return new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverFailure(call, null, e);
            }

            @Override
            public void onResponse(final Call call, final Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    final File file = save(call, response);
                    OkGo.getDelivery().post(new Runnable() {
                        @Override
                        public void run() {
                            onSuccess(file, call, response);
                        }
                    });
                } catch (Exception e) {
                    deliverFailure(call, response, e);
                } finally {
                    response.close();
                }
            }
        };
    }

    /** The download failed; logged here, on the main thread. */
    public void onError(Call call, Response response, Exception e) {
        Log.w(TAG, "download failed: " + (call != null ? call.request().url() : ""), e);
    }

    public void deliverFailure(final Call call, final Response response, final Exception e) {
        OkGo.getDelivery().post(new Runnable() {
            @Override
            public void run() {
                onError(call, response, e);
            }
        });
    }

    private File save(Call call, Response response) throws IOException {
        ResponseBody body = response.body();
        if (body == null) {
            throw new IOException("empty body");
        }
        File dir = downloadDir();
        if (!dir.exists() && !dir.mkdirs() && !dir.isDirectory()) {
            throw new IOException("cannot create " + dir);
        }
        File file = new File(dir, fileName(call, response));

        final long total = body.contentLength();
        long current = 0;
        long lastReport = 0;
        long lastReportBytes = 0;
        long start = SystemClock.elapsedRealtime();
        byte[] buffer = new byte[8192];
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                current += read;
                long now = SystemClock.elapsedRealtime();
                if (now - lastReport >= PROGRESS_INTERVAL_MS || current == total) {
                    long elapsed = Math.max(1, now - (lastReport == 0 ? start : lastReport));
                    long speed = (current - lastReportBytes) * 1000 / elapsed;
                    postProgress(current, total, speed);
                    lastReport = now;
                    lastReportBytes = current;
                }
            }
            out.flush();
        }
        if (current != total || lastReportBytes != current) {
            long elapsed = Math.max(1, SystemClock.elapsedRealtime() - start);
            postProgress(current, total < 0 ? current : total, current * 1000 / elapsed);
        }
        return file;
    }

    private void postProgress(final long current, final long total, final long speed) {
        final float progress = total > 0 ? Math.min(1f, current * 1f / total) : 0f;
        OkGo.getDelivery().post(new Runnable() {
            @Override
            public void run() {
                downloadProgress(current, total, progress, speed);
            }
        });
    }

    /**
     * An app-specific folder is used here, while OkGo 2.x saves by default to a download folder at
     * the root of external storage.
     */
    private static File downloadDir() {
        Context context = OkGo.getContext();
        if (context != null) {
            File external = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            if (external != null) {
                return external;
            }
            return new File(context.getCacheDir(), "download");
        }
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    }

    /** The last part of the URL path, else the Content-Disposition name, else a time-stamped name. */
    private static String fileName(Call call, Response response) {
        String name = null;
        String disposition = response.header("Content-Disposition");
        if (disposition != null) {
            int i = disposition.toLowerCase().indexOf("filename=");
            if (i >= 0) {
                name = disposition.substring(i + "filename=".length()).replace("\"", "").trim();
                int semicolon = name.indexOf(';');
                if (semicolon >= 0) {
                    name = name.substring(0, semicolon).trim();
                }
            }
        }
        // A non-empty last URL path segment replaces any Content-Disposition name here, and the
        // fallback is time-stamped; OkGo 2.x takes the header name first and falls back to a fixed
        // name.
        java.util.List<String> segments = response.request().url().pathSegments();
        String last = segments.isEmpty() ? "" : segments.get(segments.size() - 1);
        if (!TextUtils.isEmpty(last)) {
            name = last;
        }
        if (!TextUtils.isEmpty(name)) {
            try {
                name = URLDecoder.decode(name, "UTF-8");
            } catch (Exception ignored) {
                // keep it as sent
            }
            name = new File(name).getName();
        }
        return TextUtils.isEmpty(name) ? "download_" + System.currentTimeMillis() : name;
    }
}
