// Stand-in for the "hoo" downloader's BatchDownloadFile (not served anywhere): a multi-threaded ranged HTTP download.
package com.hoo.download;

import com.hoo.entity.DownloadInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Downloads one file in parts: asks the length (HEAD, else the size given), splits it into the info's number of
 * parts and fetches each part on its own thread with a Range request, writing it at its offset in the file.
 * Until it ends it is running; it ends over when every part arrived, or in error when one failed.
 */
public class BatchDownloadFile implements Runnable {
    private static final int CONNECT_TIMEOUT = 5 * 1000;
    private static final int READ_TIMEOUT = 30 * 1000;

    private final DownloadInfo info;
    private final AtomicLong progress = new AtomicLong();
    private volatile long length;
    private volatile boolean over = false;
    private volatile boolean error = false;

    public BatchDownloadFile(DownloadInfo info) {
        this.info = info;
        length = info.getSize();
    }

    @Override
    public void run() {
        try {
            File file = info.getFile();
            long total = fetchLength();
            if (total <= 0) {
                total = info.getSize();
            }
            if (total <= 0) {
                throw new IOException("Unknown length of " + info.getUrl());
            }
            length = total;
            File dir = file.getAbsoluteFile().getParentFile();
            if (dir != null) {
                dir.mkdirs();
            }
            try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
                raf.setLength(total);
            }

            int parts = (int) Math.min(Math.max(info.getSplitter(), 1), total);
            long partSize = total / parts;
            List<Thread> threads = new ArrayList<Thread>();
            for (int i = 0; i < parts; i++) {
                final long start = i * partSize;
                final long end = (i == parts - 1) ? total - 1 : start + partSize - 1;
                Thread t = new Thread(() -> downloadPart(file, start, end), "download-part-" + i);
                threads.add(t);
                t.start();
            }
            for (Thread t : threads) {
                t.join();
            }
            if (!error) {
                over = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            error = true;
        }
    }

    /** The length the server gives on HEAD, or -1 when it gives none. */
    private long fetchLength() throws IOException {
        HttpURLConnection conn = open("HEAD");
        try {
            return conn.getResponseCode() == HttpURLConnection.HTTP_OK ? conn.getContentLengthLong() : -1;
        } finally {
            conn.disconnect();
        }
    }

    /** Fetches bytes start..end (inclusive) into the file; marks the download in error when it fails. */
    private void downloadPart(File file, long start, long end) {
        HttpURLConnection conn = null;
        try {
            conn = open("GET");
            conn.setRequestProperty("Range", "bytes=" + start + "-" + end);
            int code = conn.getResponseCode();
            String range = conn.getHeaderField("Content-Range");
            boolean whole = start == 0 && end == length - 1;
            if (!(code == HttpURLConnection.HTTP_PARTIAL && (range == null || range.startsWith("bytes " + start + "-")))
                    && !(code == HttpURLConnection.HTTP_OK && whole)) {
                throw new IOException("HTTP " + code + " for bytes " + start + "-" + end + " of " + info.getUrl());
            }
            try (InputStream in = conn.getInputStream(); RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
                raf.seek(start);
                long left = end - start + 1;
                byte[] buffer = new byte[8192];
                while (left > 0 && !error) {
                    int n = in.read(buffer, 0, (int) Math.min(buffer.length, left));
                    if (n < 0) {
                        throw new IOException("Connection closed " + left + " bytes before the end of bytes "
                                + start + "-" + end + " of " + info.getUrl());
                    }
                    raf.write(buffer, 0, n);
                    left -= n;
                    progress.addAndGet(n);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            error = true;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private HttpURLConnection open(String method) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(info.getUrl()).openConnection();
        conn.setRequestMethod(method);
        conn.setConnectTimeout(CONNECT_TIMEOUT);
        conn.setReadTimeout(READ_TIMEOUT);
        return conn;
    }

    /** True from creation until the download is over or in error. */
    public boolean isRuning() {
        return !over && !error;
    }

    public boolean isDownLoadOver() {
        return over;
    }

    public boolean isError() {
        return error;
    }

    /** Bytes written so far. */
    public int getProgress() {
        return (int) progress.get();
    }

    /** Length of the file (the given size until the server told it). */
    public int getMax() {
        return (int) length;
    }

    public String getFileFullPath() {
        File file = info.getFile();
        return file == null ? null : file.getAbsolutePath();
    }
}
