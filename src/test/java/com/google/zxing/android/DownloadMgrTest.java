/*
 * Robolectric tests of DownloadMgr, the activity that lists downloads, and of the
 * MultiThreadDownloader and ThreadStore behind it. Each test writes its state into preferences
 * through PrefHelper before the activity opens: record() writes a pending download at index i, and
 * finished() writes a completed file for the date groups. open() builds the activity and keeps it
 * in mgr for tearDown. Downloads run on other threads, so assertions about them follow
 * Stubs.waitFor. DownloadMgr.slotStopped and slotFailed are static arrays indexed by slot id,
 * shared by the activity, its downloader threads and these tests.
 */
package com.google.zxing.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.format.Time;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import support.Stubs;

@RunWith(RobolectricTestRunner.class)
public class DownloadMgrTest {

  /**
   * Read from the stubs.dir system property; its length is used as the recorded size of the zip
   * downloads.
   */
  static final File SAMPLE = new File(System.getProperty("stubs.dir"), "files/sample.zip");

  PrefHelper prefs;
  DownloadMgr mgr;

  @Before
  public void setUp() {
    ShadowEnvironment.setExternalStorageState("mounted");
    Stubs.start();
    prefs = new PrefHelper(RuntimeEnvironment.getApplication());
  }

  @After
  public void tearDown() {
    if (mgr != null) {
      // stops every task's threads
      java.util.Arrays.fill(DownloadMgr.slotStopped, true);
      mgr.finish();
    }
  }

  /** A download record as the scanner saves it. */
  void record(int i, String url, int length, String name) {
    // isWrite false marks the record as not yet written. The tests expect true once the download
    // completes or is cancelled.
    prefs.put("isWrite" + i, false);
    prefs.put("downUrl" + i, url);
    prefs.put("downLength" + i, length);
    prefs.put("downName" + i, name);
    // The address is the text after the last dot, "zip" for sample.zip. A name without a dot is
    // kept whole, because lastIndexOf gives -1 and the substring starts at 0.
    prefs.put("downAddress" + i, name.substring(name.lastIndexOf('.') + 1));
  }

  /** A finished file saved in today's slot i, finished daysAgo days ago in this month. */
  void finished(int i, String name, int daysAgo, boolean lastMonth) {
    // Time.month counts from 0, so month + 1 is the current month and month alone is the previous
    // one. The day is today's day of the month minus daysAgo, for example 15 - 3 = 12.
    Time now = new Time();
    now.setToNow();
    prefs.put("todayBoolean" + i, false);
    prefs.put("todayName" + i, name);
    prefs.put("todayShowName" + i, name);
    prefs.put("todayAddress" + i, name.substring(name.lastIndexOf('.') + 1));
    prefs.put("todayVolume" + i, "0.01M");
    prefs.put("todayUrl" + i, "http://files.example/" + name);
    prefs.put("todayMonth" + i, lastMonth ? now.month : now.month + 1);
    prefs.put("todayDay" + i, now.monthDay - daysAgo);
    // Each call sets todayWindows to i + 1, so entries are written in ascending order and the last
    // call fixes the count.
    prefs.put("todayWindows", i + 1);
  }

  DownloadMgr open() {
    // Stored in mgr so tearDown can stop this activity's threads.
    mgr = Robolectric.buildActivity(DownloadMgr.class).setup().get();
    return mgr;
  }

  /**
   * Sends a down event then an up event at (0, 0), for the group headers that respond to touch
   * events rather than to performClick.
   */
  static void tap(View view) {
    view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
  }

  static String names(java.util.List items) {
    // Joins the name of each DownloadItem with single spaces, so an empty list gives "".
    StringBuilder names = new StringBuilder();
    for (Object item : items) {
      names.append(((DownloadItem) item).name).append(' ');
    }
    return names.toString().trim();
  }

  @Test
  public void openingGroupsTheFinishedFilesByDate() {
    // Files from 0, 1, 3 and 9 days ago this month, plus one from last month, must fall into
    // today, yesterday, week, month and earlier, one file each.
    finished(0, "a.txt", 0, false);
    finished(1, "b.txt", 1, false);
    finished(2, "c.txt", 3, false);
    finished(3, "d.txt", 9, false);
    finished(4, "e.txt", 0, true);
    open();
    assertEquals("a.txt", names(mgr.todayItems));
    assertEquals("b.txt", names(mgr.yesterdayItems));
    assertEquals("c.txt", names(mgr.weekItems));
    assertEquals("d.txt", names(mgr.monthItems));
    assertEquals("e.txt", names(mgr.earyItems));
    // The tab labels show the count of each list: five finished and none downloading.
    assertEquals("Finished(5)", ((android.widget.Button) mgr.findViewById(R.id.finishbutton)).getText().toString());
    assertEquals("Downloading(0)", ((android.widget.Button) mgr.findViewById(R.id.downbutton)).getText().toString());
    assertEquals(mgr.getString(R.string.noresult), ((android.widget.TextView) mgr.findViewById(R.id.noresult)).getText());
  }

  @Test
  public void tabButtonsAndHeadersSwitchTheViews() {
    finished(0, "a.txt", 0, false);
    finished(1, "b.txt", 1, false);
    open();
    // Opens the finished tab, which shows its panel and hides the download list.
    mgr.findViewById(R.id.finishbutton).performClick();
    assertEquals(View.VISIBLE, mgr.findViewById(R.id.finishrelative).getVisibility());
    assertEquals(View.GONE, mgr.findViewById(R.id.downloadlist).getVisibility());
    assertEquals(View.VISIBLE, mgr.todayListView.getVisibility());
    tap(mgr.todayButton);
    // A tap on the open today header closes its list.
    assertFalse(mgr.todayExpanded);
    assertEquals(View.GONE, mgr.todayListView.getVisibility());
    // the yesterday header opens its own group and hides the groups before it
    tap(mgr.todayButton);
    tap(mgr.yesterdayButton);
    assertTrue(mgr.yesterdayExpanded);
    assertTrue(mgr.todayExpanded);
    assertEquals(View.VISIBLE, mgr.yesterdayListView.getVisibility());
    assertEquals(View.GONE, mgr.todayListView.getVisibility());
    // Closing the yesterday group shows the today list again.
    tap(mgr.yesterdayButton);
    assertEquals(View.VISIBLE, mgr.todayListView.getVisibility());
    mgr.findViewById(R.id.downbutton).performClick();
    assertEquals(View.VISIBLE, mgr.findViewById(R.id.downloadlist).getVisibility());
  }

  @Test
  public void aRecordedDownloadRunsInThreadsAndMovesToToday() throws Exception {
    // The recorded length is the sample's size, so the finished file can be compared with the
    // sample byte for byte.
    record(0, "http://files.example/sample.zip", (int) SAMPLE.length(), "sample.zip");
    Stubs.noNetworkOnMainThread(this::open);
    Stubs.waitFor(() -> mgr.todayItems.size() == 1);
    // The next test's server gives no ranges and gets one thread; this download is expected to use
    // several.
    assertTrue(mgr.multiThread);
    assertEquals("sample.zip", names(mgr.todayItems));
    assertEquals(0, mgr.downloadList.size());
    // Completion must leave the file in downDir, mark record 0 written, move it to today entry 0
    // and report ret -1.
    assertArrayEquals(Files.readAllBytes(SAMPLE.toPath()), Files.readAllBytes(new File(mgr.downDir, "sample.zip").toPath()));
    assertEquals(mgr.getString(R.string.success), ShadowToast.getTextOfLatestToast());
    assertTrue(prefs.get("isWrite0", false));
    assertEquals("sample.zip", prefs.get("todayName0", "none"));
    assertEquals("-1", ResultReporter.results.get("ret"));
  }

  @Test
  public void aServerWithoutRangesGetsOneThread() {
    record(0, "http://files.example/notes.txt", 1680, "notes.txt");
    open();
    Stubs.waitFor(() -> mgr.todayItems.size() == 1);
    assertFalse(mgr.multiThread);
  }

  @Test
  public void aFinishedDownloadLeavesTheOtherRecordsPending() {
    // slower.zip is recorded first and notes.txt after it. The wait ends when one of them reaches
    // today, and that must be notes.txt.
    record(0, "http://files.example/slower.zip", (int) SAMPLE.length(), "slower.zip");
    record(1, "http://files.example/notes.txt", 1680, "notes.txt");
    open();
    Stubs.waitFor(() -> mgr.todayItems.size() == 1);
    assertTrue(prefs.get("isWrite1", false));
    // the download still running is started again when the manager next opens
    assertFalse(prefs.get("isWrite0", true));
  }

  @Test
  public void theMarketDownloadIsOpenedWhenDone() {
    // marketdown and marketname make the file of that name open as an APK view from QRDownload
    // once finished; the flag must then be cleared.
    prefs.put("marketdown", true);
    prefs.put("marketname", "market.apk");
    record(0, "http://down.market.example/1", 167, "market.apk");
    open();
    Stubs.waitFor(() -> mgr.todayItems.size() == 1);
    Intent opened = shadowOf(mgr).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, opened.getAction());
    assertEquals("application/vnd.android.package-archive", opened.getType());
    assertTrue(opened.getData().getPath().endsWith("/QRDownload/market.apk"));
    assertFalse(prefs.get("marketdown", true));
  }

  @Test
  public void pauseContinueAndCancelARow() throws Exception {
    record(0, "http://files.example/slower.zip", (int) SAMPLE.length(), "slower.zip");
    open();
    // past the first piece of each of the three threads: more than a restart from zero first shows
    Stubs.waitFor(() -> mgr.downloadList.size() == 1 && ((DownloadItem) mgr.downloadList.get(0)).downloadedLength > 3 * 4096);
    // getView builds a fresh row from the adapter each time, so later steps call it again after
    // the state changes.
    View row = mgr.downAdapter.getView(0, null, null);
    row.findViewById(R.id.pausebutton).performClick();
    // queued 1 marks the item paused; the pause also saves pauseName0 and stops slot 0.
    Stubs.waitFor(() -> ((DownloadItem) mgr.downloadList.get(0)).queued == 1);
    // Kept so the wait after continue can tell the new downloader's progress from the paused
    // value.
    int paused = ((DownloadItem) mgr.downloadList.get(0)).downloadedLength;
    assertEquals("slower.zip", prefs.get("pauseName0", "unknown"));
    assertTrue(DownloadMgr.slotStopped[0]);
    Thread.sleep(2500); // the stopped threads end, and with them the paused downloader
    row = mgr.downAdapter.getView(0, null, null);
    assertEquals(View.VISIBLE, row.findViewById(R.id.continuebutton).getVisibility());
    // Continue restarts the download in slot 1, while slot 0 stays stopped.
    row.findViewById(R.id.continuebutton).performClick();
    // the row shows the paused progress until the new downloader tells its own
    Stubs.waitFor(() -> ((DownloadItem) mgr.downloadList.get(0)).slotId == 1 && ((DownloadItem) mgr.downloadList.get(0)).downloadedLength != paused);
    assertFalse(DownloadMgr.slotStopped[1]);
    assertTrue(((DownloadItem) mgr.downloadList.get(0)).downloadedLength > paused);
    mgr.downAdapter.getView(0, null, null).findViewById(R.id.cancelbutton).performClick();
    // Cancel asks for confirmation. Confirming must remove the row, mark record 0 written and stop
    // slot 1.
    org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    Stubs.waitFor(() -> mgr.downloadList.isEmpty());
    assertTrue(prefs.get("isWrite0", false));
    assertTrue(DownloadMgr.slotStopped[1]);
  }

  @Test
  public void aPausedDownloadStaysPausedWhenReopened() {
    record(0, "http://files.example/slow.zip", (int) SAMPLE.length(), "slow.zip");
    // Preloaded pause entries for index 0 must be restored into the item, which opens paused with
    // its slot stopped.
    prefs.put("pauseName0", "slow.zip");
    prefs.put("pausePercent0", "12.00%");
    prefs.put("pauseProgress0", 5912);
    open();
    DownloadItem paused = (DownloadItem) mgr.downloadList.get(0);
    assertEquals(1, paused.queued);
    assertEquals("12.00%", paused.percent);
    assertEquals(5912, paused.progress);
    assertTrue(DownloadMgr.slotStopped[paused.slotId]);
  }

  @Test
  public void aFourthDownloadWaitsForASlot() {
    record(0, "http://files.example/slow.zip", (int) SAMPLE.length(), "slow.zip");
    record(1, "http://files.example/slow2.zip", (int) SAMPLE.length(), "slow2.zip");
    record(2, "http://files.example/slow3.zip", (int) SAMPLE.length(), "slow3.zip");
    record(3, "http://files.example/slow4.zip", (int) SAMPLE.length(), "slow4.zip");
    // With four records, list index 3 must hold slow.zip with type 1, queued and with its slot
    // stopped, while index 0 has type 0. All four must still finish, so the waiting one does start
    // later.
    open();
    DownloadItem waiting = (DownloadItem) mgr.downloadList.get(3);
    assertEquals("slow.zip", waiting.name);
    assertEquals(1, waiting.type);
    assertEquals(1, waiting.queued);
    assertTrue(DownloadMgr.slotStopped[waiting.slotId]);
    assertEquals(0, ((DownloadItem) mgr.downloadList.get(0)).type);
    Stubs.waitFor(() -> mgr.todayItems.size() == 4);
  }

  @Test
  public void retryRestartsItsOwnDownloadInANewSlot() throws Exception {
    record(0, "http://files.example/slow.zip", (int) SAMPLE.length(), "slow.zip");
    record(1, "http://files.example/slow2.zip", (int) SAMPLE.length(), "slow2.zip");
    open();
    // Waits until row 1 has begun, so the retry interrupts a running download.
    Stubs.waitFor(() -> ((DownloadItem) mgr.downloadList.get(1)).downloadedLength > 0);
    DownloadItem retried = (DownloadItem) mgr.downloadList.get(1);
    mgr.downAdapter.getView(1, null, null).findViewById(R.id.retrybutton).performClick();
    // Retry must move the row to slot 2, stop its old slot and still finish the whole file.
    Stubs.waitFor(() -> ((DownloadItem) mgr.downloadList.get(1)).slotId == 2);
    assertTrue(DownloadMgr.slotStopped[retried.slotId]);
    assertEquals("slow.zip", ((DownloadItem) mgr.downloadList.get(1)).name);
    Stubs.waitFor(() -> names(mgr.todayItems).contains("slow.zip"));
    assertArrayEquals(Files.readAllBytes(SAMPLE.toPath()), Files.readAllBytes(new File(mgr.downDir, "slow.zip").toPath()));
  }

  @Test
  public void aFailingDownloadIsToldAndMarked() {
    record(0, "http://files.example/missing.zip", 100, "missing.zip");
    open();
    // A missing file must bring the fail toast, set slotFailed[0] and show the alert icon on its
    // row.
    Stubs.waitFor(() -> mgr.getString(R.string.fail).equals(ShadowToast.getTextOfLatestToast()));
    assertTrue(DownloadMgr.slotFailed[0]);
    android.widget.ImageView icon = mgr.downAdapter.getView(0, null, null).findViewById(R.id.downicon);
    assertEquals(android.R.drawable.ic_dialog_alert, shadowOf(icon.getDrawable()).getCreatedFromResId());
  }

  @Test
  public void aDownloadResumesFromTheSavedThreadProgress() throws Exception {
    open();
    String url = "http://files.example/sample.zip";
    byte[] sample = Files.readAllBytes(SAMPLE.toPath());
    // A third of the length, rounded up, is the block size per thread: a length of 10 gives (10 +
    // 2) / 3 = 4, so blocks of 4, 4 and 2.
    int block = (sample.length + 2) / 3;
    File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "resume");
    dir.mkdirs();
    byte[] partial = new byte[sample.length];
    // The first block is filled with 7s and saved as complete under entry 1, with entries 2 and 3
    // at 0. If that block were fetched again, its bytes would change.
    java.util.Arrays.fill(partial, 0, block, (byte) 7);
    Files.write(new File(dir, "sample.zip").toPath(), partial);
    java.util.Map saved = new java.util.HashMap();
    saved.put(1, block);
    saved.put(2, 0);
    saved.put(3, 0);
    new ThreadStore(mgr).save(url, saved);
    // Slot 9 is used by no record here; it is set running before the downloader takes it.
    DownloadMgr.slotStopped[9] = false;
    // Three threads. The constructor reads the saved progress, so downloadedBytes starts at one
    // block.
    MultiThreadDownloader downloader = new MultiThreadDownloader(mgr, url, dir, 3, 9);
    assertEquals(block, downloader.downloadedBytes);
    // download must return the total size, and afterwards no saved progress may remain for the
    // URL.
    assertEquals(sample.length, downloader.download(null));
    byte[] written = Files.readAllBytes(new File(dir, "sample.zip").toPath());
    // the first block was not fetched again; the others came from their ranges
    assertArrayEquals(java.util.Arrays.copyOf(partial, block), java.util.Arrays.copyOf(written, block));
    assertArrayEquals(java.util.Arrays.copyOfRange(sample, block, sample.length), java.util.Arrays.copyOfRange(written, block, sample.length));
    assertTrue(new ThreadStore(mgr).getData(url).isEmpty());
  }

  @Test
  public void theDownloaderNamesTheFileFromTheHeaderAndOutlivesABadAddress() throws Exception {
    open();
    File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "names");
    DownloadMgr.slotStopped[9] = false;
    // A URL with no extension must be saved as plain.txt, and the file for inline.txt must be
    // named from the response header. TreeSet sorts the listing so the result does not depend on
    // file system order.
    new MultiThreadDownloader(mgr, "http://files.example/plain", dir, 1, 9).download(null);
    new MultiThreadDownloader(mgr, "http://files.example/inline.txt", dir, 1, 9).download(null);
    assertArrayEquals(new String[] {"inline.txt", "plain.txt"}, new java.util.TreeSet<>(java.util.Arrays.asList(dir.list())).toArray());
    // A URL without a scheme must return 0 rather than throw.
    assertEquals(0, new MultiThreadDownloader(mgr, "files.example/notes.txt", dir, 1, 9).download(null));
  }

  @Test
  public void downloadsStartingTogetherOnANewInstallOpenTheStore() throws Exception {
    android.content.Context context = RuntimeEnvironment.getApplication();
    java.util.concurrent.ExecutorService threads = java.util.concurrent.Executors.newFixedThreadPool(4);
    // Fifty rounds, each deleting download.db first so every round starts with no database. Four
    // tasks block on the latch and open ThreadStore together when it is released.
    for (int round = 0; round < 50; round++) {
      context.deleteDatabase("download.db");
      java.util.concurrent.CountDownLatch go = new java.util.concurrent.CountDownLatch(1);
      java.util.concurrent.Callable<java.util.Map> open = () -> {
        go.await();
        return new ThreadStore(context).getData("http://files.example/sample.zip");
      };
      java.util.List<java.util.concurrent.Future<java.util.Map>> opened = new java.util.ArrayList<>();
      for (int i = 0; i < 4; i++) {
        opened.add(threads.submit(open));
      }
      go.countDown();
      for (java.util.concurrent.Future<java.util.Map> store : opened) {
        // Future.get rethrows any failure from its task, so an error while creating the store
        // fails the test; each task must return an empty map.
        assertTrue(store.get().isEmpty());
      }
    }
    threads.shutdown();
  }

  @Test
  public void theFinishedFileMenuOpensDeletesAndReports() throws Exception {
    finished(0, "notes.txt", 0, false);
    // The finished entry's file is written under QRDownload on external storage, so the open and
    // delete actions have a real file.
    File file = new File(android.os.Environment.getExternalStorageDirectory(), "QRDownload/notes.txt");
    file.getParentFile().mkdirs();
    Files.write(file.toPath(), new byte[] {1});
    open();
    // A tap on the first today item opens an options dialog; its item 0 must open the file as
    // text/plain.
    mgr.todayListView.performItemClick(null, 0, 0);
    shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
    Stubs.waitFor(() -> shadowOf(mgr).peekNextStartedActivity() != null);
    Intent opened = shadowOf(mgr).getNextStartedActivity();
    assertEquals("text/plain", opened.getType());
    assertEquals(Intent.ACTION_VIEW, opened.getAction());

    mgr.todayListView.performItemClick(null, 0, 0);
    // Item 2 opens the report dialog. Reason 1 with the positive button must set reportReason and
    // send ret 1.
    shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
    android.app.AlertDialog report = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
    shadowOf(report).clickOnItem(1);
    // Cleared so the wait ends only on the new report.
    ResultReporter.results = null;
    report.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    Stubs.waitFor(() -> ResultReporter.results != null);
    assertEquals(1, mgr.reportReason);
    assertEquals("1", ResultReporter.results.get("ret"));

    mgr.todayListView.performItemClick(null, 0, 0);
    // Item 1 opens the delete dialog. Its first option plus confirm must remove the file, empty
    // the today list and set todayBoolean0.
    shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
    android.app.AlertDialog delete = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
    shadowOf(delete).clickOnItem(0);
    delete.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    Stubs.waitFor(() -> mgr.todayItems.isEmpty());
    assertFalse(file.exists());
    assertTrue(prefs.get("todayBoolean0", false));
  }

  @Test
  public void aLongPressOnAFinishedFileIsTakenSoNoTapFollows() {
    open();
    for (android.widget.ListView list : new android.widget.ListView[] {mgr.todayListView, mgr.yesterdayListView, mgr.weekListView, mgr.monthListView, mgr.earyListView}) {
      // Returning true consumes the long press, so the list does not also deliver an item click.
      assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0));
    }
  }

  @Test
  public void theOptionsMenuLaunchesAppsAndCloses() {
    open();
    // Menu item 1 must start nothing here. After Stubs.installApp, launchApp must start an intent
    // for that package.
    shadowOf(mgr).clickMenuItem(1);
    assertEquals(null, shadowOf(mgr).getNextStartedActivity());
    Stubs.installApp("com.example.notes");
    mgr.updateTask.launchApp("com.example.notes");
    assertEquals("com.example.notes", shadowOf(mgr).getNextStartedActivity().getPackage());
    SecurityManager before = System.getSecurityManager();
    // Turns System.exit into a SecurityException the test can catch. checkPermission is empty so
    // every other check passes, including restoring the old manager in finally.
    System.setSecurityManager(new SecurityManager() {
      @Override
      public void checkPermission(java.security.Permission perm) {
      }

      @Override
      public void checkExit(int status) {
        throw new SecurityException("exit " + status);
      }
    });
    try {
      // Menu item 3 must set CaptureActivity.exiting and finish the activity before calling
      // System.exit.
      shadowOf(mgr).clickMenuItem(3);
      org.junit.Assert.fail("the app did not exit");
    } catch (SecurityException expected) {
      assertTrue(com.google.zxing.client.android.CaptureActivity.exiting);
      assertTrue(mgr.isFinishing());
    } finally {
      System.setSecurityManager(before);
    }
    // A new activity is built because the first is finishing; menu item 0 must finish it too.
    DownloadMgr other = Robolectric.buildActivity(DownloadMgr.class).setup().get();
    shadowOf(other).clickMenuItem(0);
    assertTrue(other.isFinishing());
  }

  @Test
  public void losingAndRegainingTheNetworkIsTold() {
    open();
    android.net.ConnectivityManager cm = (android.net.ConnectivityManager) mgr.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
    android.net.NetworkInfo connected = cm.getActiveNetworkInfo();
    // A null active network must set the neterror preference and show its toast. Restoring the
    // saved network info must clear the preference and show netresume.
    shadowOf(cm).setActiveNetworkInfo(null);
    Stubs.waitFor(() -> prefs.get("neterror", false));
    assertEquals(mgr.getString(R.string.neterror), ShadowToast.getTextOfLatestToast());
    shadowOf(cm).setActiveNetworkInfo(connected);
    Stubs.waitFor(() -> !prefs.get("neterror", true));
    assertEquals(mgr.getString(R.string.netresume), ShadowToast.getTextOfLatestToast());
  }
}
