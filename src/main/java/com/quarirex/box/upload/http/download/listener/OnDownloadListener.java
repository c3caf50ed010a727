package com.quarirex.box.upload.http.download.listener;

import java.io.File;

/**
 * Callback contract for a file download; sizes are in bytes as reported by the caller, and
 * progress is an int percentage-style value.
 */
public interface OnDownloadListener {

  /**
   * 下载成功
   */
  void onDownloadSuccess(File file);

  /**
   * @param progress 下载进度
   */
  void onDownloading(int progress, long currentSize, long totalSize, long speed);

  /**
   * @param allSize 文件大小
   */
  void onDownLoadTotal(long allSize);
  /**
   * 下载失败
   */
  void onDownloadFailed(Exception e);
}
