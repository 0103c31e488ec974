/*
 * Builds a MultiThreadDownloader for one URL, save folder, thread count and slot, then runs
 * download with a TaskProgressListener. Any exception from download is logged and ends the task.
 */
package com.google.zxing.android;

import java.io.File;

final class DownloadTask
  implements Runnable
{
  final DownloadMgr downloadMgr;
  private String url;
  private File saveDir;
  private int threadNum;
  // the slot allocated for this task, taken when the task is made: the thread may start after
  // the next allocation
  private final int slot;

  public DownloadTask(DownloadMgr mgr, String url, File saveDir, int threadNum)
  {
    this(mgr, url, saveDir, threadNum, mgr.availableId);
  }

  DownloadTask(DownloadMgr mgr, String url, File saveDir, int threadNum, int slot)
  {
    this.downloadMgr = mgr;
    this.url = url;
    this.saveDir = saveDir;
    this.threadNum = threadNum;
    this.slot = slot;
  }

  @Override
  public void run()
  {
    MultiThreadDownloader downloader = new MultiThreadDownloader(this.downloadMgr.getApplicationContext(), this.url, this.saveDir, this.threadNum, this.slot);
    // Set before download starts, so lastTaskIndex names the most recently started task.
    this.downloadMgr.lastTaskIndex = downloader.taskIndex;
    try
    {
      downloader.download(new TaskProgressListener(this, downloader));
    }
    catch (Exception e)
    {
      this.downloadMgr.logError("Exception");
      e.printStackTrace();
    }
  }
}
