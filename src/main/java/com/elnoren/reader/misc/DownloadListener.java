package com.elnoren.reader.misc;

/**
 * 下载监听.
 */
public interface DownloadListener {
    /**
     * 监听进度.
     */
    void onProgress(int i);

    /**
     * 下载暂停后回调.
     */
    void onPaused();

    /**
     * 下载停止后回调.
     */
    void onCancelled();

    /**
     * 下载成功后回调.
     */
    void onSuccess();

    /**
     * 下载失败后回调.
     */
    void onError();
}
