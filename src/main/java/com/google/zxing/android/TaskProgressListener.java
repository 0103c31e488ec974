/*
 * Forwards download progress to the download manager's handler as a message with what set to 1,
 * carrying the byte count and this downloader's slot index, unless that slot is flagged stopped.
 */
package com.google.zxing.android;

import android.os.Message;

class TaskProgressListener
  implements ProgressListener
{
  final DownloadTask a;
  private final MultiThreadDownloader downloader;

  TaskProgressListener(DownloadTask task, MultiThreadDownloader downloader)
  {
    this.a = task;
    this.downloader = downloader;
  }

  @Override
  public void onProgress(int size)
  {
    // progress is only posted while this download slot is not flagged
    if (!DownloadMgr.slotStopped[this.downloader.taskIndex])
    {
      Message message = new Message();
      message.what = 1;
      message.getData().putInt("size", size);
      // Under "type" the message carries the slot index, not a message kind.
      message.getData().putInt("type", this.downloader.taskIndex);
      this.a.downloadMgr.handler.sendMessage(message);
    }
  }
}
