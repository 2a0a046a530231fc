package com.cyrovio.cloudcontacts.share;

/**
 * Reports progress of a long contact save as current out of max.
 */
public interface ProgressCallback {
    /**
     * 进度显示回调接口
     * 
     * @param current
     *            当前进度
     * @param max
     *            最大进度
     */
    public void onProgress(int current, int max);
}
