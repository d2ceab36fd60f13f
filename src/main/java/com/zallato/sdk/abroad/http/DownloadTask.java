/*
 * Runs as one AsyncTask: onPreExecute and onPostExecute call the listener on the main thread,
 * doInBackground fetches and writes the file on a worker thread, and each publishProgress call
 * reaches onProgressUpdate. A null listener is allowed; the download then runs with no callbacks.
 */
package com.zallato.sdk.abroad.http;

import android.os.AsyncTask;

import com.github.kevinsawicki.http.HttpRequest;
import com.zallato.sdk.abroad.utils.ZallaToLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Downloads url into file off the main thread. The listener sees onStart, onProgress(percent)
 * while the length is known, then onSuccess(file) or onFailure(file), then onFinish. A failed
 * download leaves no partial file behind.
 */
public class DownloadTask extends AsyncTask<Void, Integer, Boolean> {
    private String url;
    private File file;
    private DownloadListener listener;

    public DownloadTask(String url, File file, DownloadListener listener) {
        this.url = url;
        this.file = file;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (listener != null) {
            listener.onStart();
        }
    }

    @Override
    protected Boolean doInBackground(Void... unused) {
        try {
            // Both timeouts are in milliseconds, 30 seconds each; a timeout throws and ends in the
            // catch below.
            HttpRequest request = HttpRequest.get(url).connectTimeout(30000).readTimeout(30000);
            // A non-ok status returns before the file is opened, so onFailure gets a file this
            // task never wrote.
            if (!request.ok()) {
                ZallaToLogger.getInstance().e("download " + url + " failed: " + request.code());
                return false;
            }
            long total = request.contentLength();
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            try (InputStream in = request.stream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                // Starting at -1 makes the first computed percent get published, even 0; after
                // that only changes are sent. For example, with total 50000 the first 8192-byte
                // read gives 819200 / 50000 = 16.
                int percent = -1;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    // When the length is unknown or zero, total is not positive and no progress is
                    // sent at all.
                    if (total > 0 && (int) (done * 100 / total) != percent) {
                        percent = (int) (done * 100 / total);
                        publishProgress(percent);
                    }
                }
            }
            return true;
        } catch (Exception e) {
            ZallaToLogger.getInstance().e("download " + url + " failed: " + e.getMessage());
            file.delete();
            return false;
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        if (listener != null) {
            listener.onProgress(values[0]);
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        if (listener != null) {
            if (success) {
                listener.onSuccess(file);
            } else {
                listener.onFailure(file);
            }
            listener.onFinish();
        }
    }
}
