package com.google.zxing.android;

import java.io.File;

final class DownloadTask
  implements Runnable
{
  final DownloadMgr a;
  private String b;
  private File c;
  private int d;

  public DownloadTask(DownloadMgr mgr, String url, File file, int type)
  {
    this.a = mgr;
    this.b = url;
    this.c = file;
    this.d = type;
  }

  @Override
  public void run()
  {
    MultiThreadDownloader downloader = new MultiThreadDownloader(this.a.getApplicationContext(), this.b, this.c, this.d, this.a.availableId);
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
