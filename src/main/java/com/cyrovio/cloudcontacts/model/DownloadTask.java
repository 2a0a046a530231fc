/*
 * Records one download: its id, url, target file, byte counts, progress, checksum, state and
 * result text. Each field is set and read on its own, so state, finished, progress and the byte
 * counts agree only when the code driving the download sets them together.
 */
package com.cyrovio.cloudcontacts.model;

import java.io.File;

public class DownloadTask {
    private int taskId;
    private DownloadState state;
    private int progress;
    private boolean finished;
    private String resultMessage;
    private File file;
    private String url;
    private String fileName;
    /**
     * These sizes are int, so they top out at Integer.MAX_VALUE bytes, about 2 GiB.
     */
    private int totalSize;
    private int downloadedSize;
    private String checksum;

    public String getResultMessage() {
        return resultMessage;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public void setState(DownloadState state) {
        this.state = state;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }

    /**
     * Independent of state: setting FINISHED does not set this flag, and setting this flag does
     * not change the state.
     */
    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    /**
     * Stored as given; no range is enforced, and the value is not derived from the byte counts.
     */
    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isFinished() {
        return finished;
    }

    public int getTaskId() {
        return taskId;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getUrl() {
        return url;
    }

    public void setDownloadedSize(int downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public int getProgress() {
        return progress;
    }

    public int getDownloadedSize() {
        return downloadedSize;
    }

    public String getChecksum() {
        return checksum;
    }

    public DownloadState getState() {
        return state;
    }

}
