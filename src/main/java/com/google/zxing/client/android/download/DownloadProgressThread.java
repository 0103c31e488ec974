/*
 * Finishes a download request on a background thread, started by startProgress with the owner's
 * progress at 50. Each 25 ms tick raises progress by one and posts message 1. It reuses the
 * connection and state that UrlAnalysisThread left on the owner, and acts only at 55 (file name
 * and duplicate check), 65 (extension check) and 100 (storage check, saved record, download
 * manager).
 */
package com.google.zxing.client.android.download;

import com.google.zxing.android.storage.StorageState;

class DownloadProgressThread extends Thread {

  final DownloadResultHandler owner;

  DownloadProgressThread(DownloadResultHandler downloadResultHandler) {
    this.owner = downloadResultHandler;
  }

  @Override
  public void run() {
    // each tick advances the progress; the remaining steps run at fixed progress values
    while (true) {
      if (owner.running) {
        // A closed or cancelled dialog stops the thread and resets progress to 0.
        if (!owner.progressDialog.isShowing()) {
          owner.running = false;
          owner.progress = 0;
          break;
        }
        owner.progress = owner.progress + 1;
        owner.postWhat(1);
        if (owner.progress == 55) {
          owner.fileName = owner.getFileName(owner.connection);
          if (owner.fileName.length() > 0) {
            // Checking Already Downloaded File
            if (owner.checkDownloadedFile(owner.fileName)) {
              owner.postWhat(9);
              break;
            }
          } else {
            owner.postWhat(8);
          }
        } else if (owner.progress == 65) {

          try {
            String fileAddress = "";
            // A name with no dot makes substring throw, and the catch below turns that into
            // message 8. "report.pdf" gives ".pdf", found at key 38; "a.xyz" matches no key and
            // posts 8 when i reaches 60.
            fileAddress = owner.fileName.substring(owner.fileName.lastIndexOf("."), owner.fileName.length());
            owner.logMessage("fileAddress:" + fileAddress);
            for (int i = 0; i < owner.mimeTypes.size(); i++) {
              if (!fileAddress.trim().equalsIgnoreCase((String)owner.mimeTypes.get(Integer.toString(i)))) {
                if (i == owner.mimeTypes.size() - 1) {
                  owner.postWhat(8);
                  break;
                }
                continue;
              } else {
                break;
              }
            }
          } catch (Exception e) {
            owner.logMessage("GetFileAddressError");
            e.printStackTrace();
            owner.postWhat(8);
          }
        } else if (owner.progress == 100) {
          try {
            // With external storage unmounted nothing is saved: 11 and 7 are posted and the thread
            // ends.
            if (StorageState.isExternalStorageUnmounted()) {
              owner.postWhat(11);
              owner.postWhat(7);
              break;
            }
            owner.saveDownloadRecord(owner.analysedUrl, owner.connection);
            owner.openDownloadManager();
            owner.postWhat(7);
            break;
          } catch (Exception e) {
            owner.logMessage("OpenManagerError");
            e.printStackTrace();
            owner.postWhat(8);
            break;
          }
        }
        try {
          Thread.sleep(25);
          continue;
        } catch (InterruptedException e) {
          owner.logMessage("InterruptedException");
          owner.postWhat(8);
          e.printStackTrace();
          break;
        }

      } else {
        break;
      }
    }
  }

}
