// Stand-in for the "hoo" downloader's DownloadInfo (not served anywhere): what to download, where, in how many parts.
package com.hoo.entity;

import java.io.File;

/** One download: url, the file it is written to, its expected size and the number of parts fetched at once. */
public class DownloadInfo {
    /** True when the url is http(s), the file is named, the size is known and there is at least one part. */
    public boolean isValid;
    private String url;
    private String fileName;
    private int size;
    private String filePath;
    private int splitter;

    /**
     * @param fileName name of the file inside filePath; empty when filePath is the file itself
     * @param size     expected length in bytes (used when the server does not tell it)
     * @param splitter number of parts downloaded at once
     */
    public DownloadInfo(String url, String fileName, int size, String filePath, int splitter) {
        this.url = url;
        this.fileName = fileName;
        this.size = size;
        this.filePath = filePath;
        this.splitter = splitter;
        isValid = url != null && (url.startsWith("http://") || url.startsWith("https://"))
                && filePath != null && !filePath.isEmpty() && size > 0 && splitter > 0;
    }

    public String getUrl() {
        return url;
    }

    public int getSize() {
        return size;
    }

    public int getSplitter() {
        return splitter;
    }

    /** The file the download is written to; null once cleared. */
    public File getFile() {
        if (filePath == null) {
            return null;
        }
        if (fileName == null || fileName.isEmpty()) {
            return new File(filePath);
        }
        return new File(filePath, fileName);
    }

    /** Forgets the download: no url, file or size, and no longer valid. */
    public void clear() {
        url = null;
        fileName = null;
        size = 0;
        filePath = null;
        splitter = 0;
        isValid = false;
    }
}
