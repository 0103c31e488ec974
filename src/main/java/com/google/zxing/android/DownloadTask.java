package com.google.zxing.android;

import java.io.File;

final class DownloadTask
  implements Runnable
{
  final DownloadMgr a;
  private String b;
  private File c;
  private int d;
  // the slot allocated for this task, taken when the task is made: the thread may start after
  // the next allocation
  private final int e;

  public DownloadTask(DownloadMgr mgr, String url, File file, int type)
  {
    this(mgr, url, file, type, mgr.availableId);
  }

  DownloadTask(DownloadMgr mgr, String url, File file, int type, int slot)
  {
    this.a = mgr;
    this.b = url;
    this.c = file;
    this.d = type;
    this.e = slot;
  }

  @Override
  public void run()
  {
    MultiThreadDownloader downloader = new MultiThreadDownloader(this.a.getApplicationContext(), this.b, this.c, this.d, this.e);
    this.a.spare = downloader.taskIndex;
    try
    {
      downloader.download(new s(this, downloader));
    }
    catch (Exception e)
    {
      this.a.logError("Exception");
      e.printStackTrace();
    }
  }
}
