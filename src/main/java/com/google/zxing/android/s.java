package com.google.zxing.android;

import android.os.Message;

/**
 * Sends download progress from the downloader to DownloadMgr's handler.
 */
class s
  implements aq
{
  final r a;
  private final as b;

  s(r task, as downloader)
  {
    this.a = task;
    this.b = downloader;
  }

  @Override
  public void a(int size)
  {
    // progress is only posted while this download slot is not flagged
    if (!DownloadMgr.a_3[this.b.a])
    {
      Message message = new Message();
      // what 1 carries the size and the slot type in the message bundle.
      message.what = 1;
      message.getData().putInt("size", size);
      message.getData().putInt("type", this.b.a);
      this.a.a.Z.sendMessage(message);
    }
  }
}
