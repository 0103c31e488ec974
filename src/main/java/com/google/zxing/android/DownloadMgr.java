/*
 * Activity that manages a queue of file downloads into the QRDownload folder on external storage,
 * and a record of finished downloads split into today, yesterday, week, month and earlier groups.
 * All state that survives a restart lives in PrefHelper keys with a number appended. Download
 * records (downName, downUrl, downLength, downAddress, isWrite) and slot flags (isAvaiable) use
 * 0–99, paused progress (pauseName, pausePercent, pauseProgress) uses 0–99, and each finished
 * group uses 0–9999, guarded by a Boolean flag that is true or absent for a free entry. onCreate
 * rebuilds the finished lists and restarts unwritten records through startDownload, which claims a
 * slot with allocateSlot and runs a DownloadTask on a worker thread. Progress comes back through
 * handleDownloadEvent into finishDownload, which updates the row; once the downloaded length
 * equals the total, it frees the slot, saves a today record, promotes a waiting item and refreshes
 * both tabs.
 */
package com.google.zxing.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.a.a.a;
import com.mobile.app.main.GEInstance;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Listeners, tasks and adapters are built with this activity as their first argument. Most fields
 * are package-private so those classes in the same package can read and change the queue, the
 * group lists and the slot flags directly.
 */
public class DownloadMgr extends Activity {

    /**
     * Set to this activity in onCreate. openUrl, the open-error dialog and finishDownload use it
     * as their Context, so it stays null until the first onCreate has run.
     */
    public static Context appContext;

    /**
     * One entry per slot id 0–99, created in onCreate with every entry true. allocateSlot sets a
     * slot's entry true again when it claims that slot.
     */
    public static boolean[] slotActive;

    /**
     * Also 100 entries, all set true in onCreate. No method of this class writes it after that.
     */
    public static boolean[] slotPaused;

    /**
     * Per slot id, true while the slot's row is held back. In that state finishDownload shows
     * speed 0 instead of new progress. allocateSlot clears it for slots allowed to run,
     * releaseSlot and reserveSlot set it, and restorePauseStates sets it for items with saved
     * pause data. All 100 entries start true.
     */
    protected static boolean[] slotStopped;
    /**
     * 100 entries indexed by slot id like the other slot arrays, created with every entry false in
     * onCreate.
     */
    static boolean[] slotFailed;
    /**
     * Absolute folder path ending in a slash, so file names are appended directly. For example,
     * name "a.apk" gives ".../QRDownload/a.apk". It is computed once when the class loads, while
     * downDir is built from the same pieces in onCreate.
     */
    final static String downloadDir = Environment.getExternalStorageDirectory().toString() + "/" + "QRDownload" + "/";
    /**
     * Keys are a dot followed by a lower-case extension, such as ".mp3". initMimeTypes fills it
     * during onCreate and openFile reads it. Because it is static, a second onCreate overwrites
     * the same keys with the same values.
     */
    private static final Map mimeTypes = new HashMap();
    /**
     * Static view reference set in onCreate. refreshCounts switches its text between the "no
     * finished items" and "no downloads" messages and toggles its visibility.
     */
    private static TextView noResultView;
    /**
     * Arrow image beside each group header: arrow_down_float while the group's list is shown,
     * arrow_up_float while it is hidden.
     */
    ImageView todayArrow;
    ImageView yesterdayArrow;
    ImageView weekArrow;
    ImageView monthArrow;
    ImageView earyArrow;
    /**
     * Header images for the five groups; onCreate attaches a different touch listener to each one.
     */
    ImageView todayButton;
    ImageView yesterdayButton;
    ImageView weekButton;
    ImageView monthButton;
    ImageView earyButton;
    /**
     * Expanded state per group. addTodayItem and updateListVisibility keep these in step with the
     * arrow image and the list visibility.
     */
    boolean todayExpanded;
    boolean yesterdayExpanded;
    boolean weekExpanded;
    boolean monthExpanded;
    boolean earyExpanded;
    /**
     * Header containers for the groups. updateListVisibility hides a whole group when its list is
     * empty.
     */
    LinearLayout todayLayout;
    LinearLayout yesterdayLayout;
    LinearLayout weekLayout;
    LinearLayout monthLayout;
    ListView todayListView;
    ListView yesterdayListView;
    ListView weekListView;
    ListView monthListView;
    ListView earyListView;
    /**
     * Finished items backing the group adapters. New items are inserted at index 0, so the newest
     * shows first. Their sizes are saved as the "...Windows" counts that archiveExpiredRecords
     * checks before it scans a group.
     */
    List todayItems;
    List yesterdayItems;
    List weekItems;
    List monthItems;
    List earyItems;
    /**
     * Adapters are created over the group lists in onCreate and attached to the matching ListViews
     * there.
     */
    DownloadListAdapter todayAdapter;
    DownloadListAdapter yesterdayAdapter;
    DownloadListAdapter weekAdapter;
    DownloadListAdapter monthAdapter;
    DownloadListAdapter earyAdapter;
    ThreadStore downloadHelper;
    /**
     * Slot id chosen by the latest successful allocateSlot. buildEntry and startDownload copy it
     * into new items, so they must run right after the allocation. When no slot is free it keeps
     * its previous value.
     */
    int availableId;
    /**
     * The live download queue of DownloadItem. finishDownload matches progress reports to rows by
     * slotId. Items waiting behind running ones carry type 1, which promoteReadyItem looks for.
     */
    List downloadList;
    DownloadListAdapter downAdapter;
    /**
     * The QRDownload folder as a File, passed to every DownloadTask as its target directory.
     */
    File downDir;
    /**
     * Starts at 2, the same index the report dialog preselects.
     */
    int reportReason;
    /**
     * Holds the most recent dialog built by showOpenErrorDialog.
     */
    AlertDialog dialog;
    /**
     * Store behind all persisted state. It is created in onCreate before any method that reads it
     * runs, so none of those methods may be called earlier.
     */
    PrefHelper prefs;
    int lastTaskIndex;
    /**
     * Created in the constructor, so it exists before onCreate. Every message built by
     * sendIntMessage and sendSimpleMessage goes to it.
     */
    DownloadHandler handler;
    Message handlerMessage;
    boolean deleteFileToo;
    /**
     * True when the latest range check saw a Content-Range header. finishDownload and
     * promoteReadyItem then pass 3 instead of 1 to startDownloadThread. supportsRangeDownload
     * writes it from worker threads.
     */
    boolean multiThread;
    /**
     * Replaced by a new UpdateTask on every onResume. The options menu uses it to launch other
     * apps, so it is null until the first resume.
     */
    UpdateTask updateTask;
    /**
     * True while the finished tab is shown and false for the download tab. It is set from the
     * openType preference in onCreate and set true when the queue empties in finishDownload.
     * refreshCounts and updateListVisibility read it.
     */
    boolean allDone;
    /**
     * True from construction; finish clears it after super.finish().
     */
    boolean running;
    private LinearLayout earyLayout;
    private LinearLayout downloadContainer;
    private ListView downListView;
    private RelativeLayout finishLayout;
    /**
     * Number of slots currently claimed. allocateSlot raises it, while releaseSlot and reserveSlot
     * lower it but never below zero. Once it reaches 4, new allocations that are not forced start
     * stopped.
     */
    private int activeCount;
    private Button downButton;
    private Button finishButton;
    /**
     * Counts shown in the two tab button labels, recomputed from the list sizes by refreshCounts.
     */
    private int downCount;
    private int finishCount;

    /**
     * Runs before onCreate, so it only sets fields that need no Context or views; the handler
     * wraps this instance.
     */
    public DownloadMgr() {
        handler = new DownloadHandler(this);
        deleteFileToo = false;
        running = true;
        dialog = null;
        activeCount = 0;
        multiThread = false;
        updateTask = null;
    }

    /**
     * Rebuilds a DownloadItem from the saved download record whose downName equals s. It scans
     * indexes 0–99 and stops at the first match, returning null when none matches. The item is
     * tagged with availableId, so allocateSlot must run first. flag true passes 0 as the last
     * argument and false passes 1, the same pair startDownload picks by activeCount.
     */
    DownloadItem buildEntry(String s, boolean flag) {
        DownloadItem downloaditem = null;
        int i = 0;
        do {
            if (i >= 100) {
                break;
            }
            // The default "error" keeps unset indexes from matching a real file name.
            if (prefs.get((new StringBuilder()).append("downName").append(i).toString(), "error").equals(s)) {
                String s1 = prefs.get((new StringBuilder()).append("downUrl").append(i).toString(), null);
                logError((new StringBuilder()).append("createDate-downUrl:").append(s1).toString());
                // Length in bytes, 0 when the key is absent.
                int j = prefs.get((new StringBuilder()).append("downLength").append(i).toString(), 0);
                String s2 = prefs.get((new StringBuilder()).append("downName").append(i).toString(), null);
                String s3 = prefs.get((new StringBuilder()).append("downAddress").append(i).toString(), null);
                DecimalFormat decimalformat = new DecimalFormat("0.00");
                // Size label in megabytes with two decimals. For example, 3145728 bytes / 1048576
                // = 3.00, giving "3.00M".
                String s4 = (new StringBuilder(String.valueOf(String.valueOf(decimalformat.format((double) j / 1048576D))))).append("M").toString();
                Time time = new Time();
                time.setToNow();
                logError((new StringBuilder("createDate->avaiableID->")).append(availableId).toString());
                if (flag) {
                    // Time.month counts from 0, so adding 1 stores January as 1. The file name is
                    // passed as both the name and the display name.
                    downloaditem = new DownloadItem(j, s4, s2, s3, s2, time.month + 1, time.monthDay, s1, availableId, 0);
                } else {
                    downloaditem = new DownloadItem(j, s4, s2, s3, s2, time.month + 1, time.monthDay, s1, availableId, 1);
                }
                break;
            }
            i++;
        } while (true);
        return downloaditem;
    }

    /**
     * Shows a plain list dialog built from the finishclick string array. FinishOptionListener
     * receives i and j so it can act on the chosen entry when an option is tapped.
     */
    void showFinishDialog(int i, int j, Context context) {
        FinishOptionListener finishoptionlistener = new FinishOptionListener(this, i, j);
        AlertDialog alertdialog = (new android.app.AlertDialog.Builder(this))
                .setItems(com.google.zxing.android.R.array.finishclick, finishoptionlistener).create();
        alertdialog.show();
    }

    /**
     * Posts a new Message with what set to i and one int extra j under key s. Message.getData
     * creates the Bundle on first use, so the extra is stored even on a fresh message.
     */
    void sendIntMessage(int i, String s, int j) {
        Message message = new Message();
        message.what = i;
        message.getData().putInt(s, j);
        handler.sendMessage(message);
    }

    /**
     * Saves downloadList entry i as a finished record in the first free today slot among 0–9999; a
     * todayBoolean flag that is true or absent marks a free slot. It reads name, address, volume
     * and url from the entry, so it must run before the entry is removed from downloadList. When
     * all 10000 slots are taken, nothing is written.
     */
    private void saveTodayRecord(int i, boolean flag) {
        Time time = new Time();
        time.setToNow();
        int j = 0;
        do {
            if (j >= 10000) {
                break;
            }
            if (prefs.get((new StringBuilder("todayBoolean")).append(j).toString(), true)) {
                // Marking the slot occupied first makes every later scan skip it, including
                // archiveExpiredRecords and restoreDownloads.
                prefs.put((new StringBuilder("todayBoolean")).append(j).toString(), false);
                prefs.put((new StringBuilder("todayName")).append(j).toString(), ((DownloadItem) downloadList.get(i)).name);
                prefs.put((new StringBuilder("todayAddress")).append(j).toString(), ((DownloadItem) downloadList.get(i)).address);
                prefs.put((new StringBuilder("todayVolume")).append(j).toString(), ((DownloadItem) downloadList.get(i)).volume);
                // flag records whether the file is an APK; restoreDownloads uses it to decide
                // whether to load the file's icon.
                prefs.put((new StringBuilder("todayInstall")).append(j).toString(), flag);
                String s = ((DownloadItem) downloadList.get(i)).name;
                prefs.put((new StringBuilder("todayShowName")).append(j).toString(), s);
                prefs.put((new StringBuilder("todayYear")).append(j).toString(), time.year);
                // Stored month runs 1–12 because Time.month counts from 0; the archive pass
                // compares it with the current month plus one.
                prefs.put((new StringBuilder("todayMonth")).append(j).toString(), time.month + 1);
                prefs.put((new StringBuilder("todayDay")).append(j).toString(), time.monthDay);
                prefs.put((new StringBuilder("todayHour")).append(j).toString(), time.hour);
                prefs.put((new StringBuilder("todayMinute")).append(j).toString(), time.minute);
                prefs.put((new StringBuilder("todayUrl")).append(j).toString(), ((DownloadItem) downloadList.get(i)).url);
                // Each saved record resets the finishSort preference to 0.
                prefs.put("finishSort", 0);
                break;
            }
            j++;
        } while (true);
    }

    /**
     * Switches to the finished panel and inserts a finished item at the top of the today list.
     * When flag1 is true the today group is also expanded and its arrow turned down. The today
     * adapter is not notified here.
     */
    private void addTodayItem(Drawable drawable, String s, String s1, String s2, boolean flag, String s3, int j, int k, int l, int i1, int j1, boolean flag1, int k1, String s4) {
        // 8 is View.GONE and 0 is View.VISIBLE, so the download list hides and the finished panel
        // shows.
        downloadContainer.setVisibility(8);
        finishLayout.setVisibility(0);
        DownloadItem downloaditem = new DownloadItem(drawable, s, s1, s2, flag, s3, j, k, l, i1, j1, k1, s4);
        todayItems.add(0, downloaditem);
        if (flag1) {
            todayExpanded = true;
            todayArrow.setImageDrawable(loadResourceDrawable(android.R.drawable.arrow_down_float));
            todayListView.setVisibility(0);
        }
    }

    /**
     * Same as addTodayItem for the yesterday list, without the option to expand the group.
     */
    private void addYesterdayItem(Drawable drawable, String s, String s1, String s2, boolean flag, String s3, int j, int k, int l, int i1, int j1, int k1, String s4) {
        downloadContainer.setVisibility(8);
        finishLayout.setVisibility(0);
        DownloadItem downloaditem = new DownloadItem(drawable, s, s1, s2, flag, s3, j, k, l, i1, j1, k1, s4);
        yesterdayItems.add(0, downloaditem);
    }

    /**
     * Removes the file only when it exists. Any exception is printed and swallowed, and the
     * boolean result of delete is ignored.
     */
    void deleteFile(File file) {
        try {
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Finds the first pause slot 0–99 named s, frees it by writing "unknown" back, and copies its
     * saved percent and progress into downloadList entry i. For example, if slot 5 holds "x.apk"
     * with "42%" and progress 1200, slot 5 reads "unknown" afterwards and entry i shows 42%. A
     * name that is not found changes nothing.
     */
    void restorePauseItem(String s, int i) {
        int j = 0;
        do {
            if (j >= 100) {
                break;
            }
            // "unknown" is both the default and the free marker, so unset and freed slots look the
            // same.
            if (prefs.get((new StringBuilder("pauseName")).append(j).toString(), "unknown").equals(s)) {
                prefs.put((new StringBuilder("pauseName")).append(j).toString(), "unknown");
                ((DownloadItem) downloadList.get(i)).setPercent(prefs.get((new StringBuilder("pausePercent")).append(j).toString(), "0%"));
                ((DownloadItem) downloadList.get(i)).setProgress(prefs.get((new StringBuilder("pauseProgress")).append(j).toString(), 0));
                logError((new StringBuilder("loadPauseQuene->position->")).append(j).toString());
                break;
            }
            j++;
        } while (true);
    }

    /**
     * Stores name s with percent s1 and progress i in the first pause slot whose name is "unknown"
     * or unset. Saving the same name twice fills two slots, and restorePauseItem clears only the
     * first. When all 100 slots are used, the state is not stored.
     */
    void savePauseItem(String s, String s1, int i) {
        int j = 0;
        do {
            if (j >= 100) {
                break;
            }
            if (!prefs.get((new StringBuilder("pauseName")).append(j).toString(), "unknown").equals("unknown")) {
                j++;
                continue;
            }
            prefs.put((new StringBuilder("pauseName")).append(j).toString(), s);
            prefs.put((new StringBuilder("pausePercent")).append(j).toString(), s1);
            prefs.put((new StringBuilder("pauseProgress")).append(j).toString(), i);
            logError((new StringBuilder("savePauseQuene->position->")).append(j).toString());
            break;
        } while (true);
    }

    /**
     * Runs a DownloadTask for url s into directory file on a new thread. i is passed on unchanged;
     * the callers here pass 3 when multiThread is set and 1 otherwise.
     */
    void startDownloadThread(String s, File file, int i) {
        (new Thread(new DownloadTask(this, s, file, i))).start();
    }

    /**
     * Claims the first slot 0–99 whose isAvaiable flag is true or unset, saves it as taken, counts
     * it in activeCount and stores its id in availableId. With flag true the slot always runs.
     * Otherwise it runs only while the new activeCount is below 4: with three slots running, a
     * fourth allocation makes activeCount 4 and leaves that slot stopped. When no slot is free,
     * nothing changes.
     */
    void allocateSlot(boolean flag) {
        int i = 0;
        do {
            if (i >= 100) {
                break;
            }
            if (prefs.get((new StringBuilder("isAvaiable")).append(i).toString(), true)) {
                prefs.put((new StringBuilder("isAvaiable")).append(i).toString(), false);
                activeCount = activeCount + 1;
                if (flag) {
                    slotStopped[i] = false;
                } else if (activeCount < 4) {
                    slotStopped[i] = false;
                } else {
                    slotStopped[i] = true;
                }
                slotActive[i] = true;
                availableId = i;
                break;
            }
            i++;
        } while (true);
    }

    /**
     * Decodes a drawable resource into a BitmapDrawable. On an exception it prints the trace and
     * returns null, which setImageDrawable treats as no image.
     */
    Drawable loadResourceDrawable(int i) {
        BitmapDrawable bitmapdrawable;
        try {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), i);
            bitmapdrawable = new BitmapDrawable(bitmap);
        } catch (Exception exception) {
            exception.printStackTrace();
            bitmapdrawable = null;
        }
        return bitmapdrawable;
    }

    /**
     * Single-choice dialog of three report reasons with the last one, index 2, preselected.
     * ReportChoiceListener receives selection changes and ReportCancelListener handles cancel. The
     * OK listener is built with j before i.
     */
    final void showReportDialog(int i, int j) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        ReportChoiceListener reportchoicelistener = new ReportChoiceListener(this);
        ReportCancelListener reportcancellistener = new ReportCancelListener(this);
        final String[] options = {
                getString(com.google.zxing.android.R.string.repinvalid), getString(com.google.zxing.android.R.string.repvirus), getString(com.google.zxing.android.R.string.repother)
        };
        ReportClickListener reportClickListener = new ReportClickListener(this, j, i);
        builder.setTitle(com.google.zxing.android.R.string.reptitle).setSingleChoiceItems(options, 2, reportchoicelistener).setPositiveButton(com.google.zxing.android.R.string.okbutton, reportClickListener)
                .setNegativeButton(com.google.zxing.android.R.string.cancelbutton, reportcancellistener).show();
    }

    /**
     * Like addYesterdayItem for the week group; it also replaces weekAdapter with a new adapter
     * over the same weekItems list.
     */
    private void addWeekItem(Drawable drawable, String s, String s1, String s2, boolean flag, String s3, int i, int j, int k, int l, int i1, int j1, String s4) {
        downloadContainer.setVisibility(8);
        finishLayout.setVisibility(0);
        DownloadItem downloaditem = new DownloadItem(drawable, s, s1, s2, flag, s3, i, j, k, l, i1, j1, s4);
        weekItems.add(0, downloaditem);
        weekAdapter = new DownloadListAdapter(this, this, weekItems);
    }

    /**
     * Initialises a GEInstance with this activity and the two id strings, turns its logging off
     * and gives it the launcher icon. It then shows a banner inside interGELinearLayout, which
     * exists only after setContentView, so onCreate calls this afterwards.
     */
    private void initGEAd() {
        GEInstance geinstance = new GEInstance();
        geinstance.init(this, "YOUR_APP_ID", "YOUR_CHANNEL_ID");
        geinstance.setLogEnabled(false);
        geinstance.setNotificationIcon(com.google.zxing.android.R.drawable.launcher_icon);
        geinstance.showBanner(20, 2, (LinearLayout) findViewById(com.google.zxing.android.R.id.interGELinearLayout));
    }

    /**
     * Posts a Message that carries only what set to i, with no extras.
     */
    void sendSimpleMessage(int i) {
        Message message = new Message();
        message.what = i;
        handler.sendMessage(message);
    }

    /**
     * Applies one progress report j for slot i. The first pass restarts items in that slot that
     * are marked needsRestart. The second pass updates the first row with that slot and, when the
     * row is complete, moves it to the finished records and starts the next waiting item.
     */
    private void finishDownload(int i, int j) {
        int k = 0;
        do {
            if (k >= downloadList.size()) {
                break;
            }
            // A row needing a restart gets its old slot kept claimed but stopped by reserveSlot,
            // and a new running slot from allocateSlot(true). The rebuilt item replaces it at the
            // same index before its transfer starts.
            if (((DownloadItem) downloadList.get(k)).slotId == i && ((DownloadItem) downloadList.get(k)).needsRestart) {
                reserveSlot(((DownloadItem) downloadList.get(k)).slotId);
                allocateSlot(true);
                // buildEntry reads availableId, so this call must follow allocateSlot.
                DownloadItem downloaditem2 = buildEntry(((DownloadItem) downloadList.get(k)).name, true);
                downloadList.remove(k);
                downloadList.add(k, downloaditem2);
                if (multiThread) {
                    startDownloadThread(((DownloadItem) downloadList.get(k)).url, downDir, 3);
                } else {
                    startDownloadThread(((DownloadItem) downloadList.get(k)).url, downDir, 1);
                }
                downAdapter.notifyDataSetChanged();
            }
            k++;
        } while (true);
        // The second pass stops at the first row whose slotId is i, so only one row per report
        // changes.
        k = 0;
        do {
            if (k >= downloadList.size()) {
                break;
            }
            if (((DownloadItem) downloadList.get(k)).slotId == i) {
                // A stopped slot keeps its last progress, and its row shows speed 0.
                if (!slotStopped[i]) {
                    ((DownloadItem) downloadList.get(k)).setProgress(j);
                    ((DownloadItem) downloadList.get(k)).refreshPercent();
                    ((DownloadItem) downloadList.get(k)).refreshSpeed();
                } else {
                    ((DownloadItem) downloadList.get(k)).speed = 0;
                }
                // Completion is when the downloaded byte count equals the total byte count.
                if (((DownloadItem) downloadList.get(k)).downloadedLength == ((DownloadItem) downloadList.get(k)).totalLength) {
                    // The slot is freed first so that promoteReadyItem below can claim it again.
                    releaseSlot(i);
                    // Sends code 0 with the url, the full file path, the size label, the current
                    // speed as text and "4" to ResultReporter.
                    ResultReporter.report(0, appContext, ((DownloadItem) downloadList.get(k)).url, (new StringBuilder(String.valueOf(downloadDir))).append(((DownloadItem) downloadList.get(k)).name).toString(), ((DownloadItem) downloadList.get(k)).volume, (new StringBuilder()).append(((DownloadItem) downloadList.get(k)).speed).toString(), "4");
                    Time time = new Time();
                    time.setToNow();
                    // The item's address value is checked as a file extension here and passed to
                    // openFile as one below.
                    boolean flag = isApkFile(((DownloadItem) downloadList.get(k)).address);
                    if (flag) {
                        addTodayItem(getApkIcon(appContext, (new StringBuilder(String.valueOf(downloadDir))).append(((DownloadItem) downloadList.get(k)).name).toString()), ((DownloadItem) downloadList.get(k)).name, ((DownloadItem) downloadList.get(k)).address, ((DownloadItem) downloadList.get(k)).volume, flag, ((DownloadItem) downloadList.get(k)).showName, time.year, time.month + 1, time.monthDay, time.hour, time.minute, false, 0, ((DownloadItem) downloadList.get(k)).url);
                    } else {
                        addTodayItem(null, ((DownloadItem) downloadList.get(k)).name, ((DownloadItem) downloadList.get(k)).address, ((DownloadItem) downloadList.get(k)).volume, flag, ((DownloadItem) downloadList.get(k)).showName, time.year, time.month + 1, time.monthDay, time.hour, time.minute, false, 0, ((DownloadItem) downloadList.get(k)).url);
                    }
                    // Must come before downloadList.remove(k) further down, because it reads entry
                    // k.
                    saveTodayRecord(k, flag);
                    // Marks the pending record written so releaseUnwrittenSlots will not restart
                    // it on the next onCreate. It returns 100 when no pending record has this
                    // name.
                    int record = clearWriteFlag(((DownloadItem) downloadList.get(k)).name);
                    // A pending auto-open request (marketdown true with the same name) opens the
                    // file now, then both preferences are cleared so it happens once.
                    if (prefs.get("marketdown", false) && prefs.get("marketname", "unknown").equals(((DownloadItem) downloadList.get(k)).name)) {
                        openFile(new File((new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory().toString()))).append("/").append("QRDownload").append("/").append(((DownloadItem) downloadList.get(k)).name).toString()), ((DownloadItem) downloadList.get(k)).address);
                        prefs.put("marketdown", false);
                        prefs.put("marketname", "unknown");
                    }
                    downloadList.remove(k);
                    downAdapter.notifyDataSetChanged();
                    // archiveExpiredRecords only scans a group whose saved count is above 0, so
                    // these counts are refreshed after every completion.
                    prefs.put("finishWindows", todayItems.size() + yesterdayItems.size() + weekItems.size() + monthItems.size() + earyItems.size());
                    prefs.put("todayWindows", todayItems.size());
                    prefs.put("yesterdayWindows", yesterdayItems.size());
                    prefs.put("weekWindows", weekItems.size());
                    prefs.put("monthWindows", monthItems.size());
                    prefs.put("earyWindows", earyItems.size());
                    prefs.put("downWindows", downloadList.size());
                    // Writes the isWrite flag again for the returned index; when that index is
                    // 100, the key lies outside the 0–99 range the other loops scan.
                    prefs.put((new StringBuilder("isWrite")).append(record).toString(), true);
                    // Starts the first waiting item now that a slot has been freed.
                    promoteReadyItem();
                    // An empty queue switches refreshCounts to the finished tab.
                    if (downloadList.size() == 0) {
                        allDone = true;
                    }
                    refreshCounts();
                    Toast.makeText(getApplicationContext(), com.google.zxing.android.R.string.success, Toast.LENGTH_SHORT).show();
                    startHandlerThread();
                }
                break;
            }
            k++;
        } while (true);
    }

    /**
     * Like addWeekItem for the month group, including the new monthAdapter.
     */
    private void addMonthItem(Drawable drawable, String s, String s1, String s2, boolean flag, String s3, int i, int j, int k, int l, int i1, int j1, String s4) {
        downloadContainer.setVisibility(8);
        finishLayout.setVisibility(0);
        DownloadItem downloaditem = new DownloadItem(drawable, s, s1, s2, flag, s3, i, j, k, l, i1, j1, s4);
        monthItems.add(0, downloaditem);
        monthAdapter = new DownloadListAdapter(this, this, monthItems);
    }

    /**
     * Case and surrounding spaces are ignored: " APK " gives true, while "apks" gives false.
     */
    private boolean isApkFile(String s) {
        return s.toLowerCase().trim().equalsIgnoreCase("apk");
    }

    // Restarts every download whose record was never marked as written.
    private void releaseUnwrittenSlots() {
        // Scans from 99 down to 0. Unset isWrite keys default to true, so only records saved with
        // false are restarted, and each restart appends a new row to downloadList.
        int i = 99;
        do {
            if (i < 0) {
                break;
            }
            if (!prefs.get((new StringBuilder("isWrite")).append(i).toString(), true)) {
                startDownload(i);
            }
            i--;
        } while (true);
    }

    void showDeleteDialog(int i) {
        DeleteConfirmListener deleteconfirmlistener = new DeleteConfirmListener(this, i);
        DismissClickListener deletecancellistener = new DismissClickListener(this);
        (new android.app.AlertDialog.Builder(this)).setTitle(com.google.zxing.android.R.string.deletetitle).setPositiveButton(com.google.zxing.android.R.string.okbutton, deleteconfirmlistener).setNegativeButton(com.google.zxing.android.R.string.cancelbutton, deletecancellistener).show();
    }

    /**
     * Like addWeekItem for the earlier group, including the new earyAdapter.
     */
    private void addEarlierItem(Drawable drawable, String s, String s1, String s2, boolean flag, String s3, int i, int j, int k, int l, int i1, int j1, String s4) {
        downloadContainer.setVisibility(8);
        finishLayout.setVisibility(0);
        DownloadItem downloaditem = new DownloadItem(drawable, s, s1, s2, flag, s3, i, j, k, l, i1, j1, s4);
        earyItems.add(0, downloaditem);
        earyAdapter = new DownloadListAdapter(this, this, earyItems);
    }

    // A server that answers a range request with Content-Range allows the download to be split into several threads.
    private boolean supportsRangeDownload(String s) {
        // A malformed URL or a failed openConnection returns false without touching multiThread.
        URL url = null;
        try {
            url = new URL(s);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return false;
        }
        HttpURLConnection httpurlconnection = null;

        try {
            httpurlconnection = (HttpURLConnection) url.openConnection();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        // "bytes=0-" asks for the whole file. Reading a header field makes HttpURLConnection
        // connect and send the request, so this method does network work and runs on a worker
        // thread in startDownload.
        httpurlconnection.setRequestProperty("Range", "bytes=0-");
        logError((new StringBuilder("Content-Range:")).append(httpurlconnection.getHeaderField("Content-Range")).toString());
        if (httpurlconnection.getHeaderField("Content-Range") == null) {
            logError("checkMutilTask:false");
            httpurlconnection.disconnect();
            multiThread = false;
            return false;
        }
        logError("checkMutilTask:true");
        httpurlconnection.disconnect();
        // The result is also stored in the shared multiThread field, where the last check to
        // finish decides the value.
        multiThread = true;
        return true;
    }

    // Moves the stored finished records between the today, yesterday, week, month and earlier groups by their date.
    private void archiveExpiredRecords() {
        // All comparisons use only the month and day of month from this one reading of the clock.
        // The year is never compared, and any stored month that differs from the current one
        // counts as a different month.
        Time time = new Time();
        time.setToNow();

        // Today records in the same month move to yesterday when the day difference is 1, to week
        // when it is 2–7 and to month when it is more than 7. A different month sends them to
        // earlier, while a difference of 0 or less leaves them in place. For example, a record
        // saved on day 3 and checked on day 12 has difference 9 and moves to month.
        if (prefs.get("todayWindows", 0) > 0) {

            for (int i = 0; i < 10000; i++) {
                if (!prefs.get("todayBoolean" + i, true)) {
                    // A missing month defaults to the current month, so such records take the
                    // same-month branch.
                    if (prefs.get("todayMonth" + i, time.month + 1) == time.month + 1) {
                        if (time.monthDay - prefs.get("todayDay" + i, time.monthDay) == 1) {

                            // Each move claims the first free slot in the target group, copies the
                            // eleven stored fields and then marks the source slot free. When the
                            // target group is full, the source record stays where it is.
                            for (int i2 = 0; i2 < 10000; i2++) {
                                if (prefs.get("yesterdayBoolean" + i2, true)) {
                                    prefs.put("yesterdayBoolean" + i2, false);
                                    prefs.put("yesterdayInstall" + i2, prefs.get("todayInstall" + i, false));
                                    prefs.put("yesterdayName" + i2, prefs.get("todayName" + i, "error"));
                                    prefs.put("yesterdayAddress" + i2, prefs.get("todayAddress" + i, "error"));
                                    prefs.put("yesterdayVolume" + i2, prefs.get("todayVolume" + i, "error"));
                                    prefs.put("yesterdayShowName" + i2, prefs.get("todayShowName" + i, "error"));
                                    prefs.put("yesterdayUrl" + i2, prefs.get("todayUrl" + i, "error"));
                                    prefs.put("yesterdayMinute" + i2, prefs.get("todayMinute" + i, time.minute));
                                    prefs.put("yesterdayHour" + i2, prefs.get("todayHour" + i, time.hour));
                                    prefs.put("yesterdayDay" + i2, prefs.get("todayDay" + i, time.monthDay));
                                    prefs.put("yesterdayMonth" + i2, prefs.get("todayMonth" + i, time.month + 1));
                                    prefs.put("yesterdayYear" + i2, prefs.get("todayYear" + i, time.year));
                                    // The source is freed only after the copy, so the record is
                                    // never missing from both groups.
                                    prefs.put("todayBoolean" + i, true);
                                    break;
                                }
                            }

                        } else {
                            if (time.monthDay - prefs.get("todayDay" + i, time.monthDay) > 1 && time.monthDay - prefs.get("todayDay" + i, time.monthDay) <= 7) {

                                for (int i2 = 0; i2 < 10000; i2++) {
                                    if (prefs.get("weekBoolean" + i2, true)) {
                                        prefs.put("weekBoolean" + i2, false);
                                        prefs.put("weekInstall" + i2, prefs.get("todayInstall" + i, false));
                                        prefs.put("weekName" + i2, prefs.get("todayName" + i, "error"));
                                        prefs.put("weekAddress" + i2, prefs.get("todayAddress" + i, "error"));
                                        prefs.put("weekVolume" + i2, prefs.get("todayVolume" + i, "error"));
                                        prefs.put("weekShowName" + i2, prefs.get("todayShowName" + i, "error"));
                                        prefs.put("weekUrl" + i2, prefs.get("todayUrl" + i, "error"));
                                        prefs.put("weekMinute" + i2, prefs.get("todayMinute" + i, time.minute));
                                        prefs.put("weekHour" + i2, prefs.get("todayHour" + i, time.hour));
                                        prefs.put("weekDay" + i2, prefs.get("todayDay" + i, time.monthDay));
                                        prefs.put("weekMonth" + i2, prefs.get("todayMonth" + i, time.month + 1));
                                        prefs.put("weekYear" + i2, prefs.get("todayYear" + i, time.year));
                                        prefs.put("todayBoolean" + i, true);
                                        break;
                                    }
                                }

                            } else {
                                if (time.monthDay - prefs.get("todayDay" + i, time.monthDay) > 7) {

                                    for (int i2 = 0; i2 < 10000; i2++) {
                                        if (prefs.get("monthBoolean" + i2, true)) {
                                            prefs.put("monthBoolean" + i2, false);
                                            prefs.put("monthInstall" + i2, prefs.get("todayInstall" + i, false));
                                            prefs.put("monthName" + i2, prefs.get("todayName" + i, "error"));
                                            prefs.put("monthAddress" + i2, prefs.get("todayAddress" + i, "error"));
                                            prefs.put("monthVolume" + i2, prefs.get("todayVolume" + i, "error"));
                                            prefs.put("monthShowName" + i2, prefs.get("todayShowName" + i, "error"));
                                            prefs.put("monthUrl" + i2, prefs.get("todayUrl" + i, "error"));
                                            prefs.put("monthMinute" + i2, prefs.get("todayMinute" + i, time.minute));
                                            prefs.put("monthHour" + i2, prefs.get("todayHour" + i, time.hour));
                                            prefs.put("monthDay" + i2, prefs.get("todayDay" + i, time.monthDay));
                                            prefs.put("monthMonth" + i2, prefs.get("todayMonth" + i, time.month + 1));
                                            prefs.put("monthYear" + i2, prefs.get("todayYear" + i, time.year));
                                            prefs.put("todayBoolean" + i, true);
                                            break;
                                        }
                                    }

                                }
                            }
                        }
                    } else {
                        for (int i2 = 0; i2 < 10000; i2++) {
                            if (prefs.get("earyBoolean" + i2, true)) {
                                prefs.put("earyBoolean" + i2, false);
                                prefs.put("earyInstall" + i2, prefs.get("todayInstall" + i, false));
                                prefs.put("earyName" + i2, prefs.get("todayName" + i, "error"));
                                prefs.put("earyAddress" + i2, prefs.get("todayAddress" + i, "error"));
                                prefs.put("earyVolume" + i2, prefs.get("todayVolume" + i, "error"));
                                prefs.put("earyShowName" + i2, prefs.get("todayShowName" + i, "error"));
                                prefs.put("earyUrl" + i2, prefs.get("todayUrl" + i, "error"));
                                prefs.put("earyMinute" + i2, prefs.get("todayMinute" + i, time.minute));
                                prefs.put("earyHour" + i2, prefs.get("todayHour" + i, time.hour));
                                prefs.put("earyDay" + i2, prefs.get("todayDay" + i, time.monthDay));
                                prefs.put("earyMonth" + i2, prefs.get("todayMonth" + i, time.month + 1));
                                prefs.put("earyYear" + i2, prefs.get("todayYear" + i, time.year));
                                prefs.put("todayBoolean" + i, true);
                                break;
                            }
                        }
                    }
                }
            }
        }

        // Yesterday records in the same month go back to today when the day difference is 0, to
        // week for 2–7 and to month for more than 7; a different month sends them to earlier. A
        // difference of 1 keeps them here.
        if (prefs.get("yesterdayWindows", 0) > 0) {

            // Records the today pass has just moved here are scanned again, but they already match
            // this group and stay.
            for (int i = 0; i < 10000; i++) {
                if (!prefs.get("yesterdayBoolean" + i, true)) {
                    if (prefs.get("yesterdayMonth" + i, time.month + 1) == time.month + 1) {
                        if (time.monthDay - prefs.get("yesterdayDay" + i, time.monthDay) == 0) {

                            for (int i2 = 0; i2 < 10000; i2++) {
                                if (prefs.get("todayBoolean" + i2, true)) {
                                    prefs.put("todayBoolean" + i2, false);
                                    prefs.put("todayInstall" + i2, prefs.get("yesterdayInstall" + i, false));
                                    prefs.put("todayName" + i2, prefs.get("yesterdayName" + i, "error"));
                                    prefs.put("todayAddress" + i2, prefs.get("yesterdayAddress" + i, "error"));
                                    prefs.put("todayVolume" + i2, prefs.get("yesterdayVolume" + i, "error"));
                                    prefs.put("todayShowName" + i2, prefs.get("yesterdayShowName" + i, "error"));
                                    prefs.put("todayUrl" + i2, prefs.get("yesterdayUrl" + i, "error"));
                                    prefs.put("todayMinute" + i2, prefs.get("yesterdayMinute" + i, time.minute));
                                    prefs.put("todayHour" + i2, prefs.get("yesterdayHour" + i, time.hour));
                                    prefs.put("todayDay" + i2, prefs.get("yesterdayDay" + i, time.monthDay));
                                    prefs.put("todayMonth" + i2, prefs.get("yesterdayMonth" + i, time.month + 1));
                                    prefs.put("todayYear" + i2, prefs.get("yesterdayYear" + i, time.year));
                                    prefs.put("yesterdayBoolean" + i, true);
                                    break;
                                }
                            }

                        } else {
                            if (time.monthDay - prefs.get("yesterdayDay" + i, time.monthDay) > 1 && time.monthDay - prefs.get("yesterdayDay" + i, time.monthDay) <= 7) {

                                for (int i2 = 0; i2 < 10000; i2++) {
                                    if (prefs.get("weekBoolean" + i2, true)) {
                                        prefs.put("weekBoolean" + i2, false);
                                        prefs.put("weekInstall" + i2, prefs.get("yesterdayInstall" + i, false));
                                        prefs.put("weekName" + i2, prefs.get("yesterdayName" + i, "error"));
                                        prefs.put("weekAddress" + i2, prefs.get("yesterdayAddress" + i, "error"));
                                        prefs.put("weekVolume" + i2, prefs.get("yesterdayVolume" + i, "error"));
                                        prefs.put("weekShowName" + i2, prefs.get("yesterdayShowName" + i, "error"));
                                        prefs.put("weekUrl" + i2, prefs.get("yesterdayUrl" + i, "error"));
                                        prefs.put("weekMinute" + i2, prefs.get("yesterdayMinute" + i, time.minute));
                                        prefs.put("weekHour" + i2, prefs.get("yesterdayHour" + i, time.hour));
                                        prefs.put("weekDay" + i2, prefs.get("yesterdayDay" + i, time.monthDay));
                                        prefs.put("weekMonth" + i2, prefs.get("yesterdayMonth" + i, time.month + 1));
                                        prefs.put("weekYear" + i2, prefs.get("yesterdayYear" + i, time.year));
                                        prefs.put("yesterdayBoolean" + i, true);
                                        break;
                                    }
                                }

                            } else {
                                if (time.monthDay - prefs.get("yesterdayDay" + i, time.monthDay) > 7) {

                                    for (int i2 = 0; i2 < 10000; i2++) {
                                        if (prefs.get("monthBoolean" + i2, true)) {
                                            prefs.put("monthBoolean" + i2, false);
                                            prefs.put("monthInstall" + i2, prefs.get("yesterdayInstall" + i, false));
                                            prefs.put("monthName" + i2, prefs.get("yesterdayName" + i, "error"));
                                            prefs.put("monthAddress" + i2, prefs.get("yesterdayAddress" + i, "error"));
                                            prefs.put("monthVolume" + i2, prefs.get("yesterdayVolume" + i, "error"));
                                            prefs.put("monthShowName" + i2, prefs.get("yesterdayShowName" + i, "error"));
                                            prefs.put("monthUrl" + i2, prefs.get("yesterdayUrl" + i, "error"));
                                            prefs.put("monthMinute" + i2, prefs.get("yesterdayMinute" + i, time.minute));
                                            prefs.put("monthHour" + i2, prefs.get("yesterdayHour" + i, time.hour));
                                            prefs.put("monthDay" + i2, prefs.get("yesterdayDay" + i, time.monthDay));
                                            prefs.put("monthMonth" + i2, prefs.get("yesterdayMonth" + i, time.month + 1));
                                            prefs.put("monthYear" + i2, prefs.get("yesterdayYear" + i, time.year));
                                            prefs.put("yesterdayBoolean" + i, true);
                                            break;
                                        }
                                    }

                                }
                            }
                        }
                    } else {
                        for (int i2 = 0; i2 < 10000; i2++) {
                            if (prefs.get("earyBoolean" + i2, true)) {
                                prefs.put("earyBoolean" + i2, false);
                                prefs.put("earyInstall" + i2, prefs.get("yesterdayInstall" + i, false));
                                prefs.put("earyName" + i2, prefs.get("yesterdayName" + i, "error"));
                                prefs.put("earyAddress" + i2, prefs.get("yesterdayAddress" + i, "error"));
                                prefs.put("earyVolume" + i2, prefs.get("yesterdayVolume" + i, "error"));
                                prefs.put("earyShowName" + i2, prefs.get("yesterdayShowName" + i, "error"));
                                prefs.put("earyUrl" + i2, prefs.get("yesterdayUrl" + i, "error"));
                                prefs.put("earyMinute" + i2, prefs.get("yesterdayMinute" + i, time.minute));
                                prefs.put("earyHour" + i2, prefs.get("yesterdayHour" + i, time.hour));
                                prefs.put("earyDay" + i2, prefs.get("yesterdayDay" + i, time.monthDay));
                                prefs.put("earyMonth" + i2, prefs.get("yesterdayMonth" + i, time.month + 1));
                                prefs.put("earyYear" + i2, prefs.get("yesterdayYear" + i, time.year));
                                prefs.put("yesterdayBoolean" + i, true);
                                break;
                            }
                        }
                    }
                }
            }
        }

        // Week records in the same month move to today for difference 0, to yesterday for 1 and to
        // month for more than 7; a different month sends them to earlier. Differences 2–7 stay.
        if (prefs.get("weekWindows", 0) > 0) {

            for (int i = 0; i < 10000; i++) {
                if (!prefs.get("weekBoolean" + i, true)) {
                    if (prefs.get("weekMonth" + i, time.month + 1) == time.month + 1) {
                        if (time.monthDay - prefs.get("weekDay" + i, time.monthDay) == 0) {

                            for (int i2 = 0; i2 < 10000; i2++) {
                                if (prefs.get("todayBoolean" + i2, true)) {
                                    prefs.put("todayBoolean" + i2, false);
                                    prefs.put("todayInstall" + i2, prefs.get("weekInstall" + i, false));
                                    prefs.put("todayName" + i2, prefs.get("weekName" + i, "error"));
                                    prefs.put("todayAddress" + i2, prefs.get("weekAddress" + i, "error"));
                                    prefs.put("todayVolume" + i2, prefs.get("weekVolume" + i, "error"));
                                    prefs.put("todayShowName" + i2, prefs.get("weekShowName" + i, "error"));
                                    prefs.put("todayUrl" + i2, prefs.get("weekUrl" + i, "error"));
                                    prefs.put("todayMinute" + i2, prefs.get("weekMinute" + i, time.minute));
                                    prefs.put("todayHour" + i2, prefs.get("weekHour" + i, time.hour));
                                    prefs.put("todayDay" + i2, prefs.get("weekDay" + i, time.monthDay));
                                    prefs.put("todayMonth" + i2, prefs.get("weekMonth" + i, time.month + 1));
                                    prefs.put("todayYear" + i2, prefs.get("weekYear" + i, time.year));
                                    prefs.put("weekBoolean" + i, true);
                                    break;
                                }
                            }

                        } else {
                            if (time.monthDay - prefs.get("weekDay" + i, time.monthDay) == 1) {

                                for (int i2 = 0; i2 < 10000; i2++) {
                                    if (prefs.get("yesterdayBoolean" + i2, true)) {
                                        prefs.put("yesterdayBoolean" + i2, false);
                                        prefs.put("yesterdayInstall" + i2, prefs.get("weekInstall" + i, false));
                                        prefs.put("yesterdayName" + i2, prefs.get("weekName" + i, "error"));
                                        prefs.put("yesterdayAddress" + i2, prefs.get("weekAddress" + i, "error"));
                                        prefs.put("yesterdayVolume" + i2, prefs.get("weekVolume" + i, "error"));
                                        prefs.put("yesterdayShowName" + i2, prefs.get("weekShowName" + i, "error"));
                                        prefs.put("yesterdayUrl" + i2, prefs.get("weekUrl" + i, "error"));
                                        prefs.put("yesterdayMinute" + i2, prefs.get("weekMinute" + i, time.minute));
                                        prefs.put("yesterdayHour" + i2, prefs.get("weekHour" + i, time.hour));
                                        prefs.put("yesterdayDay" + i2, prefs.get("weekDay" + i, time.monthDay));
                                        prefs.put("yesterdayMonth" + i2, prefs.get("weekMonth" + i, time.month + 1));
                                        prefs.put("yesterdayYear" + i2, prefs.get("weekYear" + i, time.year));
                                        prefs.put("weekBoolean" + i, true);
                                        break;
                                    }
                                }

                            } else {
                                if (time.monthDay - prefs.get("weekDay" + i, time.monthDay) > 7) {

                                    for (int i2 = 0; i2 < 10000; i2++) {
                                        if (prefs.get("monthBoolean" + i2, true)) {
                                            prefs.put("monthBoolean" + i2, false);
                                            prefs.put("monthInstall" + i2, prefs.get("weekInstall" + i, false));
                                            prefs.put("monthName" + i2, prefs.get("weekName" + i, "error"));
                                            prefs.put("monthAddress" + i2, prefs.get("weekAddress" + i, "error"));
                                            prefs.put("monthVolume" + i2, prefs.get("weekVolume" + i, "error"));
                                            prefs.put("monthShowName" + i2, prefs.get("weekShowName" + i, "error"));
                                            prefs.put("monthUrl" + i2, prefs.get("weekUrl" + i, "error"));
                                            prefs.put("monthMinute" + i2, prefs.get("weekMinute" + i, time.minute));
                                            prefs.put("monthHour" + i2, prefs.get("weekHour" + i, time.hour));
                                            prefs.put("monthDay" + i2, prefs.get("weekDay" + i, time.monthDay));
                                            prefs.put("monthMonth" + i2, prefs.get("weekMonth" + i, time.month + 1));
                                            prefs.put("monthYear" + i2, prefs.get("weekYear" + i, time.year));
                                            prefs.put("weekBoolean" + i, true);
                                            break;
                                        }
                                    }

                                }
                            }
                        }
                    } else {
                        for (int i2 = 0; i2 < 10000; i2++) {
                            if (prefs.get("earyBoolean" + i2, true)) {
                                prefs.put("earyBoolean" + i2, false);
                                prefs.put("earyInstall" + i2, prefs.get("weekInstall" + i, false));
                                prefs.put("earyName" + i2, prefs.get("weekName" + i, "error"));
                                prefs.put("earyAddress" + i2, prefs.get("weekAddress" + i, "error"));
                                prefs.put("earyVolume" + i2, prefs.get("weekVolume" + i, "error"));
                                prefs.put("earyShowName" + i2, prefs.get("weekShowName" + i, "error"));
                                prefs.put("earyUrl" + i2, prefs.get("weekUrl" + i, "error"));
                                prefs.put("earyMinute" + i2, prefs.get("weekMinute" + i, time.minute));
                                prefs.put("earyHour" + i2, prefs.get("weekHour" + i, time.hour));
                                prefs.put("earyDay" + i2, prefs.get("weekDay" + i, time.monthDay));
                                prefs.put("earyMonth" + i2, prefs.get("weekMonth" + i, time.month + 1));
                                prefs.put("earyYear" + i2, prefs.get("weekYear" + i, time.year));
                                prefs.put("weekBoolean" + i, true);
                                break;
                            }
                        }
                    }
                }
            }
        }

        // Month records in the same month move to today for difference 0, to yesterday for 1 and
        // to week for 2–7; a different month sends them to earlier. More than 7 stays.
        if (prefs.get("monthWindows", 0) > 0) {

            for (int i = 0; i < 10000; i++) {
                if (!prefs.get("monthBoolean" + i, true)) {
                    if (prefs.get("monthMonth" + i, time.month + 1) == time.month + 1) {
                        if (time.monthDay - prefs.get("monthDay" + i, time.monthDay) == 0) {

                            for (int i2 = 0; i2 < 10000; i2++) {
                                if (prefs.get("todayBoolean" + i2, true)) {
                                    prefs.put("todayBoolean" + i2, false);
                                    prefs.put("todayInstall" + i2, prefs.get("monthInstall" + i, false));
                                    prefs.put("todayName" + i2, prefs.get("monthName" + i, "error"));
                                    prefs.put("todayAddress" + i2, prefs.get("monthAddress" + i, "error"));
                                    prefs.put("todayVolume" + i2, prefs.get("monthVolume" + i, "error"));
                                    prefs.put("todayShowName" + i2, prefs.get("monthShowName" + i, "error"));
                                    prefs.put("todayUrl" + i2, prefs.get("monthUrl" + i, "error"));
                                    prefs.put("todayMinute" + i2, prefs.get("monthMinute" + i, time.minute));
                                    prefs.put("todayHour" + i2, prefs.get("monthHour" + i, time.hour));
                                    prefs.put("todayDay" + i2, prefs.get("monthDay" + i, time.monthDay));
                                    prefs.put("todayMonth" + i2, prefs.get("monthMonth" + i, time.month + 1));
                                    prefs.put("todayYear" + i2, prefs.get("monthYear" + i, time.year));
                                    prefs.put("monthBoolean" + i, true);
                                    break;
                                }
                            }

                        } else {
                            if (time.monthDay - prefs.get("monthDay" + i, time.monthDay) == 1) {

                                for (int i2 = 0; i2 < 10000; i2++) {
                                    if (prefs.get("yesterdayBoolean" + i2, true)) {
                                        prefs.put("yesterdayBoolean" + i2, false);
                                        prefs.put("yesterdayInstall" + i2, prefs.get("monthInstall" + i, false));
                                        prefs.put("yesterdayName" + i2, prefs.get("monthName" + i, "error"));
                                        prefs.put("yesterdayAddress" + i2, prefs.get("monthAddress" + i, "error"));
                                        prefs.put("yesterdayVolume" + i2, prefs.get("monthVolume" + i, "error"));
                                        prefs.put("yesterdayShowName" + i2, prefs.get("monthShowName" + i, "error"));
                                        prefs.put("yesterdayUrl" + i2, prefs.get("monthUrl" + i, "error"));
                                        prefs.put("yesterdayMinute" + i2, prefs.get("monthMinute" + i, time.minute));
                                        prefs.put("yesterdayHour" + i2, prefs.get("monthHour" + i, time.hour));
                                        prefs.put("yesterdayDay" + i2, prefs.get("monthDay" + i, time.monthDay));
                                        prefs.put("yesterdayMonth" + i2, prefs.get("monthMonth" + i, time.month + 1));
                                        prefs.put("yesterdayYear" + i2, prefs.get("monthYear" + i, time.year));
                                        prefs.put("monthBoolean" + i, true);
                                        break;
                                    }
                                }

                            } else {
                                if (time.monthDay - prefs.get("monthDay" + i, time.monthDay) > 1 && time.monthDay - prefs.get("monthDay" + i, time.monthDay) <= 7) {

                                    for (int i2 = 0; i2 < 10000; i2++) {
                                        if (prefs.get("weekBoolean" + i2, true)) {
                                            prefs.put("weekBoolean" + i2, false);
                                            prefs.put("weekInstall" + i2, prefs.get("monthInstall" + i, false));
                                            prefs.put("weekName" + i2, prefs.get("monthName" + i, "error"));
                                            prefs.put("weekAddress" + i2, prefs.get("monthAddress" + i, "error"));
                                            prefs.put("weekVolume" + i2, prefs.get("monthVolume" + i, "error"));
                                            prefs.put("weekShowName" + i2, prefs.get("monthShowName" + i, "error"));
                                            prefs.put("weekUrl" + i2, prefs.get("monthUrl" + i, "error"));
                                            prefs.put("weekMinute" + i2, prefs.get("monthMinute" + i, time.minute));
                                            prefs.put("weekHour" + i2, prefs.get("monthHour" + i, time.hour));
                                            prefs.put("weekDay" + i2, prefs.get("monthDay" + i, time.monthDay));
                                            prefs.put("weekMonth" + i2, prefs.get("monthMonth" + i, time.month + 1));
                                            prefs.put("weekYear" + i2, prefs.get("monthYear" + i, time.year));
                                            prefs.put("monthBoolean" + i, true);
                                            break;
                                        }
                                    }

                                }
                            }
                        }
                    } else {
                        for (int i2 = 0; i2 < 10000; i2++) {
                            if (prefs.get("earyBoolean" + i2, true)) {
                                prefs.put("earyBoolean" + i2, false);
                                prefs.put("earyInstall" + i2, prefs.get("monthInstall" + i, false));
                                prefs.put("earyName" + i2, prefs.get("monthName" + i, "error"));
                                prefs.put("earyAddress" + i2, prefs.get("monthAddress" + i, "error"));
                                prefs.put("earyVolume" + i2, prefs.get("monthVolume" + i, "error"));
                                prefs.put("earyShowName" + i2, prefs.get("monthShowName" + i, "error"));
                                prefs.put("earyUrl" + i2, prefs.get("monthUrl" + i, "error"));
                                prefs.put("earyMinute" + i2, prefs.get("monthMinute" + i, time.minute));
                                prefs.put("earyHour" + i2, prefs.get("monthHour" + i, time.hour));
                                prefs.put("earyDay" + i2, prefs.get("monthDay" + i, time.monthDay));
                                prefs.put("earyMonth" + i2, prefs.get("monthMonth" + i, time.month + 1));
                                prefs.put("earyYear" + i2, prefs.get("monthYear" + i, time.year));
                                prefs.put("monthBoolean" + i, true);
                                break;
                            }
                        }
                    }
                }
            }
        }

        // Earlier records move only when their month equals the current one: to today for
        // difference 0, yesterday for 1, week for 2–7 and month for more than 7. For example, an
        // earlier record from day 20 of this month checked on day 21 moves to yesterday.
        if (prefs.get("earyWindows", 0) > 0) {

            for (int i = 0; i < 10000; i++) {
                if (!prefs.get("earyBoolean" + i, true)) {
                    if (prefs.get("earyMonth" + i, time.month + 1) == time.month + 1) {
                        if (time.monthDay - prefs.get("earyDay" + i, time.monthDay) == 0) {

                            for (int i2 = 0; i2 < 10000; i2++) {
                                if (prefs.get("todayBoolean" + i2, true)) {
                                    prefs.put("todayBoolean" + i2, false);
                                    prefs.put("todayInstall" + i2, prefs.get("earyInstall" + i, false));
                                    prefs.put("todayName" + i2, prefs.get("earyName" + i, "error"));
                                    prefs.put("todayAddress" + i2, prefs.get("earyAddress" + i, "error"));
                                    prefs.put("todayVolume" + i2, prefs.get("earyVolume" + i, "error"));
                                    prefs.put("todayShowName" + i2, prefs.get("earyShowName" + i, "error"));
                                    prefs.put("todayUrl" + i2, prefs.get("earyUrl" + i, "error"));
                                    prefs.put("todayMinute" + i2, prefs.get("earyMinute" + i, time.minute));
                                    prefs.put("todayHour" + i2, prefs.get("earyHour" + i, time.hour));
                                    prefs.put("todayDay" + i2, prefs.get("earyDay" + i, time.monthDay));
                                    prefs.put("todayMonth" + i2, prefs.get("earyMonth" + i, time.month + 1));
                                    prefs.put("todayYear" + i2, prefs.get("earyYear" + i, time.year));
                                    prefs.put("earyBoolean" + i, true);
                                    break;
                                }
                            }
                        } else {
                            if (time.monthDay - prefs.get("earyDay" + i, time.monthDay) == 1) {

                                for (int i2 = 0; i2 < 10000; i2++) {
                                    if (prefs.get("yesterdayBoolean" + i2, true)) {
                                        prefs.put("yesterdayBoolean" + i2, false);
                                        prefs.put("yesterdayInstall" + i2, prefs.get("earyInstall" + i, false));
                                        prefs.put("yesterdayName" + i2, prefs.get("earyName" + i, "error"));
                                        prefs.put("yesterdayAddress" + i2, prefs.get("earyAddress" + i, "error"));
                                        prefs.put("yesterdayVolume" + i2, prefs.get("earyVolume" + i, "error"));
                                        prefs.put("yesterdayShowName" + i2, prefs.get("earyShowName" + i, "error"));
                                        prefs.put("yesterdayUrl" + i2, prefs.get("earyUrl" + i, "error"));
                                        prefs.put("yesterdayMinute" + i2, prefs.get("earyMinute" + i, time.minute));
                                        prefs.put("yesterdayHour" + i2, prefs.get("earyHour" + i, time.hour));
                                        prefs.put("yesterdayDay" + i2, prefs.get("earyDay" + i, time.monthDay));
                                        prefs.put("yesterdayMonth" + i2, prefs.get("earyMonth" + i, time.month + 1));
                                        prefs.put("yesterdayYear" + i2, prefs.get("earyYear" + i, time.year));
                                        prefs.put("earyBoolean" + i, true);
                                        break;
                                    }
                                }

                            } else {
                                if (time.monthDay - prefs.get("earyDay" + i, time.monthDay) > 1 && time.monthDay - prefs.get("earyDay" + i, time.monthDay) <= 7) {

                                    for (int i2 = 0; i2 < 10000; i2++) {
                                        if (prefs.get("weekBoolean" + i2, true)) {
                                            prefs.put("weekBoolean" + i2, false);
                                            prefs.put("weekInstall" + i2, prefs.get("earyInstall" + i, false));
                                            prefs.put("weekName" + i2, prefs.get("earyName" + i, "error"));
                                            prefs.put("weekAddress" + i2, prefs.get("earyAddress" + i, "error"));
                                            prefs.put("weekVolume" + i2, prefs.get("earyVolume" + i, "error"));
                                            prefs.put("weekShowName" + i2, prefs.get("earyShowName" + i, "error"));
                                            prefs.put("weekUrl" + i2, prefs.get("earyUrl" + i, "error"));
                                            prefs.put("weekMinute" + i2, prefs.get("earyMinute" + i, time.minute));
                                            prefs.put("weekHour" + i2, prefs.get("earyHour" + i, time.hour));
                                            prefs.put("weekDay" + i2, prefs.get("earyDay" + i, time.monthDay));
                                            prefs.put("weekMonth" + i2, prefs.get("earyMonth" + i, time.month + 1));
                                            prefs.put("weekYear" + i2, prefs.get("earyYear" + i, time.year));
                                            prefs.put("earyBoolean" + i, true);
                                            break;
                                        }
                                    }

                                } else {
                                    if (time.monthDay - prefs.get("earyDay" + i, time.monthDay) > 7) {

                                        for (int i2 = 0; i2 < 10000; i2++) {
                                            if (prefs.get("monthBoolean" + i2, true)) {
                                                prefs.put("monthBoolean" + i2, false);
                                                prefs.put("monthInstall" + i2, prefs.get("earyInstall" + i, false));
                                                prefs.put("monthName" + i2, prefs.get("earyName" + i, "error"));
                                                prefs.put("monthAddress" + i2, prefs.get("earyAddress" + i, "error"));
                                                prefs.put("monthVolume" + i2, prefs.get("earyVolume" + i, "error"));
                                                prefs.put("monthShowName" + i2, prefs.get("earyShowName" + i, "error"));
                                                prefs.put("monthUrl" + i2, prefs.get("earyUrl" + i, "error"));
                                                prefs.put("monthMinute" + i2, prefs.get("earyMinute" + i, time.minute));
                                                prefs.put("monthHour" + i2, prefs.get("earyHour" + i, time.hour));
                                                prefs.put("monthDay" + i2, prefs.get("earyDay" + i, time.monthDay));
                                                prefs.put("monthMonth" + i2, prefs.get("earyMonth" + i, time.month + 1));
                                                prefs.put("monthYear" + i2, prefs.get("earyYear" + i, time.year));
                                                prefs.put("earyBoolean" + i, true);
                                                break;
                                            }
                                        }

                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Moves entry i to the end of the queue and marks it queued. With more than four entries it
     * also sets type 1, so promoteReadyItem can pick it later. For example, with five entries and
     * i = 0, the old first item becomes index 4 with type 1. A queue of one entry or none is left
     * unchanged.
     */
    void demoteItem(int i) {
        if (downloadList.size() > 1) {
            // Appending before removing works because i is below the old size, so remove(i) still
            // removes the original position.
            downloadList.add(downloadList.size(), (DownloadItem) downloadList.get(i));
            downloadList.remove(i);
            ((DownloadItem) downloadList.get(downloadList.size() - 1)).queued = 1;
            if (downloadList.size() > 4) {
                ((DownloadItem) downloadList.get(downloadList.size() - 1)).type = 1;
                return;
            }
        }
    }

    /**
     * Opens s with an ACTION_VIEW intent through appContext. If no app can handle it, the
     * exception is logged and swallowed, and the method returns normally.
     */
    void openUrl(String s) {
        Uri uri = Uri.parse(s);
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        try {
            appContext.startActivity(intent);
            return;
        } catch (Exception exception) {
            logError("openUrlException");
            exception.printStackTrace();
            return;
        }
    }

    /**
     * First regroups the saved finished records by date, then rebuilds the five lists from the
     * 10000 slots of each group. Each item is inserted at index 0, so higher slot indexes end up
     * first. APK records load their icon from the file in downloadDir, while others get null. The
     * number before the url tags the group: 0 today, 1 yesterday, 2 week, 3 month and 4 earlier.
     */
    private void restoreDownloads() {
        archiveExpiredRecords();
        Time time = new Time();
        time.setToNow();
        // One loop over the indexes checks all five groups, so every slot of every group is read
        // once.
        for (int i = 0; i < 10000; i++) {
            if (!prefs.get("todayBoolean" + i, true)) {
                if (prefs.get("todayInstall" + i, false)) {
                    addTodayItem(getApkIcon(this, (new StringBuilder(String.valueOf(downloadDir))).append(prefs.get((new StringBuilder("todayName")).append(i).toString(), "unknown")).toString()), prefs.get("todayName" + i, "error"), prefs.get("todayAddress" + i, "error"), prefs.get("todayVolume" + i, "error"), prefs.get("todayInstall" + i, false), prefs.get("todayShowName" + i, "error"), prefs.get("todayYear" + i, time.year), prefs.get("todayMonth" + i, time.month + 1), prefs.get("todayDay" + i, time.monthDay), prefs.get("todayHour" + i, time.hour), prefs.get("todayMinute" + i, time.minute), false, 0, prefs.get((new StringBuilder("todayUrl")).append(i).toString(), "error"));
                } else {
                    addTodayItem(null, prefs.get("todayName" + i, "error"), prefs.get("todayAddress" + i, "error"), prefs.get("todayVolume" + i, "error"), prefs.get("todayInstall" + i, false), prefs.get("todayShowName" + i, "error"), prefs.get("todayYear" + i, time.year), prefs.get("todayMonth" + i, time.month + 1), prefs.get("todayDay" + i, time.monthDay), prefs.get("todayHour" + i, time.hour), prefs.get("todayMinute" + i, time.minute), false, 0, prefs.get((new StringBuilder("todayUrl")).append(i).toString(), "error"));
                }
                prefs.get("todayBoolean" + i, false);
            }
            if (!prefs.get("yesterdayBoolean" + i, true)) {
                if (prefs.get("yesterdayInstall" + i, false)) {
                    addYesterdayItem(getApkIcon(this, (new StringBuilder(String.valueOf(downloadDir))).append(prefs.get((new StringBuilder("yesterdayName")).append(i).toString(), "unknown")).toString()), prefs.get("yesterdayName" + i, "error"), prefs.get("yesterdayAddress" + i, "error"), prefs.get("yesterdayVolume" + i, "error"), prefs.get("yesterdayInstall" + i, false), prefs.get("yesterdayShowName" + i, "error"), prefs.get("yesterdayYear" + i, time.year), prefs.get("yesterdayMonth" + i, time.month + 1), prefs.get("yesterdayDay" + i, time.monthDay), prefs.get("yesterdayHour" + i, time.hour), prefs.get("yesterdayMinute" + i, time.minute), 1, prefs.get((new StringBuilder("yesterdayUrl")).append(i).toString(), "error"));
                } else {
                    addYesterdayItem(null, prefs.get("yesterdayName" + i, "error"), prefs.get("yesterdayAddress" + i, "error"), prefs.get("yesterdayVolume" + i, "error"), prefs.get("yesterdayInstall" + i, false), prefs.get("yesterdayShowName" + i, "error"), prefs.get("yesterdayYear" + i, time.year), prefs.get("yesterdayMonth" + i, time.month + 1), prefs.get("yesterdayDay" + i, time.monthDay), prefs.get("yesterdayHour" + i, time.hour), prefs.get("yesterdayMinute" + i, time.minute), 1, prefs.get((new StringBuilder("yesterdayUrl")).append(i).toString(), "error"));
                }
                prefs.get("yesterdayBoolean" + i, false);
            }
            if (!prefs.get("weekBoolean" + i, true)) {
                if (prefs.get("weekInstall" + i, false)) {
                    addWeekItem(getApkIcon(this, (new StringBuilder(String.valueOf(downloadDir))).append(prefs.get((new StringBuilder("weekName")).append(i).toString(), "unknown")).toString()), prefs.get("weekName" + i, "error"), prefs.get("weekAddress" + i, "error"), prefs.get("weekVolume" + i, "error"), prefs.get("weekInstall" + i, false), prefs.get("weekShowName" + i, "error"), prefs.get("weekYear" + i, time.year), prefs.get("weekMonth" + i, time.month + 1), prefs.get("weekDay" + i, time.monthDay), prefs.get("weekHour" + i, time.hour), prefs.get("weekMinute" + i, time.minute), 2, prefs.get((new StringBuilder("weekUrl")).append(i).toString(), "error"));
                } else {
                    addWeekItem(null, prefs.get("weekName" + i, "error"), prefs.get("weekAddress" + i, "error"), prefs.get("weekVolume" + i, "error"), prefs.get("weekInstall" + i, false), prefs.get("weekShowName" + i, "error"), prefs.get("weekYear" + i, time.year), prefs.get("weekMonth" + i, time.month + 1), prefs.get("weekDay" + i, time.monthDay), prefs.get("weekHour" + i, time.hour), prefs.get("weekMinute" + i, time.minute), 2, prefs.get((new StringBuilder("weekUrl")).append(i).toString(), "error"));
                }
                prefs.get("weekBoolean" + i, false);
            }
            if (!prefs.get("monthBoolean" + i, true)) {
                if (prefs.get("monthInstall" + i, false)) {
                    addMonthItem(getApkIcon(this, (new StringBuilder(String.valueOf(downloadDir))).append(prefs.get((new StringBuilder("monthName")).append(i).toString(), "unknown")).toString()), prefs.get("monthName" + i, "error"), prefs.get("monthAddress" + i, "error"), prefs.get("monthVolume" + i, "error"), prefs.get("monthInstall" + i, false), prefs.get("monthShowName" + i, "error"), prefs.get("monthYear" + i, time.year), prefs.get("monthMonth" + i, time.month + 1), prefs.get("monthDay" + i, time.monthDay), prefs.get("monthHour" + i, time.hour), prefs.get("monthMinute" + i, time.minute), 3, prefs.get((new StringBuilder("monthUrl")).append(i).toString(), "error"));
                } else {
                    addMonthItem(null, prefs.get("monthName" + i, "error"), prefs.get("monthAddress" + i, "error"), prefs.get("monthVolume" + i, "error"), prefs.get("monthInstall" + i, false), prefs.get("monthShowName" + i, "error"), prefs.get("monthYear" + i, time.year), prefs.get("monthMonth" + i, time.month + 1), prefs.get("monthDay" + i, time.monthDay), prefs.get("monthHour" + i, time.hour), prefs.get("monthMinute" + i, time.minute), 3, prefs.get((new StringBuilder("monthUrl")).append(i).toString(), "error"));
                }
                prefs.get("monthBoolean" + i, false);
            }
            if (!prefs.get("earyBoolean" + i, true)) {
                if (prefs.get("earyInstall" + i, false)) {
                    addEarlierItem(getApkIcon(this, (new StringBuilder(String.valueOf(downloadDir))).append(prefs.get((new StringBuilder("earyName")).append(i).toString(), "unknown")).toString()), prefs.get("earyName" + i, "error"), prefs.get("earyAddress" + i, "error"), prefs.get("earyVolume" + i, "error"), prefs.get("earyInstall" + i, false), prefs.get("earyShowName" + i, "error"), prefs.get("earyYear" + i, time.year), prefs.get("earyMonth" + i, time.month + 1), prefs.get("earyDay" + i, time.monthDay), prefs.get("earyHour" + i, time.hour), prefs.get("earyMinute" + i, time.minute), 4, prefs.get((new StringBuilder("earyUrl")).append(i).toString(), "error"));
                } else {
                    addEarlierItem(null, prefs.get("earyName" + i, "error"), prefs.get("earyAddress" + i, "error"), prefs.get("earyVolume" + i, "error"), prefs.get("earyInstall" + i, false), prefs.get("earyShowName" + i, "error"), prefs.get("earyYear" + i, time.year), prefs.get("earyMonth" + i, time.month + 1), prefs.get("earyDay" + i, time.monthDay), prefs.get("earyHour" + i, time.hour), prefs.get("earyMinute" + i, time.minute), 4, prefs.get((new StringBuilder("earyUrl")).append(i).toString(), "error"));
                }
                prefs.get("earyBoolean" + i, false);
            }
        }
    }

    /**
     * Returns slot i to the free pool: isAvaiable becomes true, the slot is marked stopped, and
     * activeCount drops by one but never below zero.
     */
    void releaseSlot(int i) {
        prefs.put((new StringBuilder("isAvaiable")).append(i).toString(), true);
        slotStopped[i] = true;
        if (activeCount > 0) {
            activeCount = activeCount - 1;
        }
    }

    /**
     * Builds the dialog with appContext and shows the openerror message. The OK listener receives
     * s, the extension that failed to open. The dialog is kept in the dialog field.
     */
    private void showOpenErrorDialog(String s) {
        OpenErrorOkListener openerrorokListener = new OpenErrorOkListener(this, s);
        DismissClickListener openerrorcancellistener = new DismissClickListener(this);
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(appContext);
        dialog = builder.setIcon(com.google.zxing.android.R.drawable.launcher_icon).setTitle(com.google.zxing.android.R.string.app_name).setMessage(com.google.zxing.android.R.string.openerror).setPositiveButton(com.google.zxing.android.R.string.okbutton, openerrorokListener).setNegativeButton(com.google.zxing.android.R.string.cancelbutton, openerrorcancellistener).create();
        dialog.show();
    }

    // Reads the icon of an APK file that is not installed, through the hidden PackageParser and AssetManager APIs.
    private Drawable loadApkIcon(String path) {
        Class packagParsserClass = null;
        try {
            // PackageParser is loaded by name and constructed with the archive path as its single
            // String argument.
            packagParsserClass = Class.forName("android.content.pm.PackageParser");
        } catch (ClassNotFoundException e1) {
            e1.printStackTrace();
        }
        Class constructArgs[] = new Class[1];
        constructArgs[0] = String.class;
        Constructor packageParserConstructor = null;
        try {
            packageParserConstructor = packagParsserClass.getConstructor(constructArgs);
        } catch (SecurityException e1) {
            e1.printStackTrace();
        } catch (NoSuchMethodException e1) {
            e1.printStackTrace();
        }

        // Returns null when the constructor cannot be found, before any parsing is tried.
        if (packageParserConstructor == null)
            return null;
        Object[] packageParserConstructorArgs = new Object[1];
        packageParserConstructorArgs[0] = path;
        Object packageParser = null;
        try {
            packageParser = packageParserConstructor.newInstance(packageParserConstructorArgs);
        } catch (IllegalArgumentException e2) {
            e2.printStackTrace();
        } catch (InstantiationException e2) {
            e2.printStackTrace();
        } catch (IllegalAccessException e2) {
            e2.printStackTrace();
        } catch (InvocationTargetException e2) {
            e2.printStackTrace();
        }

        DisplayMetrics displayMetrics = new DisplayMetrics();
        displayMetrics.setToDefaults();
        // parsePackage is looked up with the signature (File, String, DisplayMetrics, int) and
        // called with default display metrics and flags 0.
        Class typeArgs[] = new Class[4];
        typeArgs[0] = File.class;
        typeArgs[1] = String.class;
        typeArgs[2] = DisplayMetrics.class;
        typeArgs[3] = Integer.TYPE;
        Method parsePackageMethod = null;
        try {
            parsePackageMethod = packagParsserClass.getDeclaredMethod("parsePackage", typeArgs);
        } catch (SecurityException e2) {
            e2.printStackTrace();
        } catch (NoSuchMethodException e2) {
            e2.printStackTrace();
        }
        Object[] valueArgs = new Object[4];
        valueArgs[0] = new File(path);
        valueArgs[1] = path;
        valueArgs[2] = displayMetrics;
        valueArgs[3] = 0;
        if (parsePackageMethod == null)
            return null;

        Object pkg = null;
        try {
            pkg = parsePackageMethod.invoke(packageParser, valueArgs);
        } catch (IllegalArgumentException e2) {
            e2.printStackTrace();
        } catch (IllegalAccessException e2) {
            e2.printStackTrace();
        } catch (InvocationTargetException e2) {
            e2.printStackTrace();
        }
        // A parse that failed or threw leaves pkg null, and the method returns null.
        if (pkg == null)
            return null;
        Field appInfoFld = null;
        try {
            // The parsed package's applicationInfo field supplies the icon and label resource ids
            // and the package name.
            appInfoFld = pkg.getClass().getDeclaredField("applicationInfo");
        } catch (SecurityException e2) {
            e2.printStackTrace();
        } catch (NoSuchFieldException e2) {
            e2.printStackTrace();
        }

        ApplicationInfo info = null;
        try {
            info = (ApplicationInfo) appInfoFld.get(pkg);
        } catch (IllegalArgumentException e2) {
            e2.printStackTrace();
        } catch (IllegalAccessException e2) {
            e2.printStackTrace();
        }

        // A new AssetManager with the APK added through addAssetPath makes the APK's own resource
        // ids resolve against its own files, not this app's.
        Class assetMagCls = null;
        try {
            assetMagCls = Class.forName("android.content.res.AssetManager");
        } catch (ClassNotFoundException e2) {
            e2.printStackTrace();
        }

        Constructor assetMagCt = null;
        try {
            assetMagCt = assetMagCls.getConstructor((Class[]) null);
        } catch (SecurityException e2) {
            e2.printStackTrace();
        } catch (NoSuchMethodException e2) {
            e2.printStackTrace();
        }

        Object assetMag = null;

        try {
            assetMag = assetMagCt.newInstance((Object[]) null);
        } catch (IllegalArgumentException e2) {
            e2.printStackTrace();
        } catch (InstantiationException e2) {
            e2.printStackTrace();
        } catch (IllegalAccessException e2) {
            e2.printStackTrace();
        } catch (InvocationTargetException e2) {
            e2.printStackTrace();
        }

        Class assPsths[] = new Class[1];
        assPsths[0] = String.class;
        Method assetMag_addAssetPathMtd = null;
        try {
            assetMag_addAssetPathMtd = assetMagCls.getDeclaredMethod("addAssetPath", assPsths);
        } catch (SecurityException e2) {
            e2.printStackTrace();
        } catch (NoSuchMethodException e2) {
            e2.printStackTrace();
        }

        Object assPthsValues[] = new Object[1];
        assPthsValues[0] = path;
        try {
            assetMag_addAssetPathMtd.invoke(assetMag, assPthsValues);
        } catch (IllegalArgumentException e2) {
            e2.printStackTrace();
        } catch (IllegalAccessException e2) {
            e2.printStackTrace();
        } catch (InvocationTargetException e2) {
            e2.printStackTrace();
        }

        // A Resources object over that AssetManager is built with this app's display metrics and
        // configuration, so the icon is picked for the current density and locale.
        Resources res = getResources();
        Class declaredCons[] = new Class[3];
        declaredCons[0] = assetMag.getClass();
        declaredCons[1] = res.getDisplayMetrics().getClass();
        declaredCons[2] = res.getConfiguration().getClass();
        Constructor resCt = null;
        try {
            resCt = Resources.class.getConstructor(declaredCons);
        } catch (SecurityException e1) {
            e1.printStackTrace();
        } catch (NoSuchMethodException e1) {
            e1.printStackTrace();
        }

        Object resValues[] = new Object[3];
        resValues[0] = assetMag;
        resValues[1] = res.getDisplayMetrics();
        resValues[2] = res.getConfiguration();
        try {
            res = (Resources) resCt.newInstance(resValues);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        // The label comes from labelRes when set, otherwise from nonLocalizedLabel, and otherwise
        // from the package name.
        CharSequence label = null;
        if (info.labelRes != 0) {
            label = res.getText(info.labelRes);
        }

        if (label == null) {
            label = (info.nonLocalizedLabel != null) ? info.nonLocalizedLabel : info.packageName;
        }

        Drawable icon = null;
        // An icon id of 0 means the APK declares no icon, so null is returned.
        if (info.icon != 0) {
            icon = res.getDrawable(info.icon);
        }
        return icon;
    }

    /**
     * In finished mode it shows each group header only when the group has items, and expands just
     * the group picked by openType: -1 or 1 for today, 2 yesterday, 3 week, 4 month and 5 earlier.
     * For example, openType 3 with a non-empty week list expands week and collapses the others.
     */
    private void updateListVisibility() {
        if (allDone) {
            if (todayItems.size() > 0) {
                todayLayout.setVisibility(0);
                if (prefs.get("openType", -1) == -1 || prefs.get("openType", -1) == 1) {
                    todayExpanded = true;
                    todayArrow.setImageDrawable(loadResourceDrawable(android.R.drawable.arrow_down_float));
                    todayListView.setVisibility(0);
                } else {
                    todayExpanded = false;
                    todayArrow.setImageDrawable(loadResourceDrawable(android.R.drawable.arrow_up_float));
                    todayListView.setVisibility(8);
                }
            } else {
                todayLayout.setVisibility(8);
            }
            if (yesterdayItems.size() > 0) {
                yesterdayLayout.setVisibility(0);
                if (prefs.get("openType", -1) == 2) {
                    yesterdayExpanded = true;
                    yesterdayArrow.setImageDrawable(loadResourceDrawable(android.R.drawable.arrow_down_float));
                    yesterdayListView.setVisibility(0);
                } else {
                    yesterdayExpanded = false;
                    yesterdayArrow.setImageDrawable(loadResourceDrawable(android.R.drawable.arrow_up_float));
                    yesterdayListView.setVisibility(8);
                }
            } else {
                yesterdayLayout.setVisibility(8);
            }
            if (weekItems.size() > 0) {
                weekLayout.setVisibility(0);
                if (prefs.get("openType", -1) == 3) {
                    weekExpanded = true;
                    weekArrow.setImageDrawable(loadResourceDrawable(android.R.drawable.arrow_down_float));
                    weekListView.setVisibility(0);
                } else {
                    weekExpanded = false;
                    weekArrow.setImageDrawable(loadResourceDrawable(android.R.drawable.arrow_up_float));
                    weekListView.setVisibility(8);
                }
            } else {
                weekLayout.setVisibility(8);
            }
            if (monthItems.size() > 0) {
                monthLayout.setVisibility(0);
                if (prefs.get("openType", -1) == 4) {
                    monthExpanded = true;
                    monthArrow.setImageDrawable(loadResourceDrawable(android.R.drawable.arrow_down_float));
                    monthListView.setVisibility(0);
                } else {
                    monthExpanded = false;
                    monthArrow.setImageDrawable(loadResourceDrawable(android.R.drawable.arrow_up_float));
                    monthListView.setVisibility(8);
                }
            } else {
                monthLayout.setVisibility(8);
            }
            if (earyItems.size() > 0) {
                earyLayout.setVisibility(0);
                if (prefs.get("openType", -1) == 5) {
                    earyExpanded = true;
                    earyArrow.setImageDrawable(loadResourceDrawable(android.R.drawable.arrow_down_float));
                    earyListView.setVisibility(0);
                } else {
                    earyExpanded = false;
                    earyArrow.setImageDrawable(loadResourceDrawable(android.R.drawable.arrow_up_float));
                    earyListView.setVisibility(8);
                }
            } else {
                earyLayout.setVisibility(8);
            }
        }
        // openType is reset to -1 even outside finished mode, so a requested group is opened at
        // most once, and later calls expand today by default.
        prefs.put("openType", -1);
    }

    /**
     * Like releaseSlot, but isAvaiable stays false, so the stopped slot remains claimed.
     * finishDownload uses it on the old slot before moving a row to a new one.
     */
    void reserveSlot(int i) {
        prefs.put((new StringBuilder("isAvaiable")).append(i).toString(), false);
        slotStopped[i] = true;
        if (activeCount > 0) {
            activeCount = activeCount - 1;
        }
    }

    /**
     * BitmapFactory.decodeFile returns null for a missing or undecodable file, and the drawable
     * then wraps that null bitmap.
     */
    final Drawable loadBitmapDrawable(String s) {
        Bitmap bitmap = BitmapFactory.decodeFile(s);
        return new BitmapDrawable(bitmap);
    }

    /**
     * Counts the queue and the five groups and writes them into the button labels as the string
     * followed by "(n)", such as "(3)". On the finished tab with no finished items it shows
     * noresultfinish, and on the download tab with an empty queue it shows noresult; otherwise the
     * message is hidden. It then swaps the panels and button colours and finally sets up group
     * visibility.
     */
    final void refreshCounts() {
        downCount = downloadList.size();
        finishCount = todayItems.size() + yesterdayItems.size() + weekItems.size() + monthItems.size() + earyItems.size();
        downButton.setText((new StringBuilder(String.valueOf(getString(com.google.zxing.android.R.string.downbutton)))).append("(").append(downCount).append(")").toString());
        finishButton.setText((new StringBuilder(String.valueOf(getString(com.google.zxing.android.R.string.finishbutton)))).append("(").append(finishCount).append(")").toString());
        if (allDone && finishCount <= 0) {
            noResultView.setText(com.google.zxing.android.R.string.noresultfinish);
            noResultView.setVisibility(0);
        }
        if (!allDone && downCount <= 0) {
            noResultView.setText(com.google.zxing.android.R.string.noresult);
            noResultView.setVisibility(0);
        }
        if (allDone && finishCount > 0) {
            noResultView.setVisibility(8);
        }
        if (!allDone && downCount > 0) {
            noResultView.setVisibility(8);
        }
        if (allDone) {
            downloadContainer.setVisibility(8);
            finishLayout.setVisibility(0);
            downButton.setBackgroundResource(com.google.zxing.android.R.color.butonfree);
            finishButton.setBackgroundResource(com.google.zxing.android.R.color.buttonclick);
        } else {
            downloadContainer.setVisibility(0);
            finishLayout.setVisibility(8);
            downButton.setBackgroundResource(com.google.zxing.android.R.color.buttonclick);
            finishButton.setBackgroundResource(com.google.zxing.android.R.color.butonfree);
        }
        updateListVisibility();
    }

    /**
     * For each of the 100 pause slots and each queued row, it queues rows whose slot is stopped.
     * Rows whose name matches the pause slot are stopped, queued and given the saved percent
     * (default "0.00%") and progress. Unlike restorePauseItem, it leaves the pause slots filled.
     * It costs 100 times the queue length.
     */
    private void restorePauseStates() {
        for (int j = 0; j < 100; j++) {
            for (int k = 0; k < downloadList.size(); k++) {
                if (slotStopped[((DownloadItem) downloadList.get(k)).slotId]) {
                    ((DownloadItem) downloadList.get(k)).queued = 1;
                }
                if (prefs.get("pauseName" + j, "unknown").equals(((DownloadItem) downloadList.get(k)).name)) {
                    slotStopped[((DownloadItem) downloadList.get(k)).slotId] = true;
                    ((DownloadItem) downloadList.get(k)).queued = 1;
                    ((DownloadItem) downloadList.get(k)).percent = prefs.get("pausePercent" + j, "0.00%");
                    ((DownloadItem) downloadList.get(k)).setProgress(prefs.get("pauseProgress" + j, 0));
                    logError((new StringBuilder("initPauseQuene->")).append(k).toString());
                }
            }

        }

    }

    // Marks the record of the download named s as written, and gives its number (100 when none is pending).
    final int clearWriteFlag(String s) {
        // Only records with isWrite false and a matching downName qualify, and the lowest such
        // index wins.
        int i = 0;
        do {
            if (i >= 100) {
                break;
            }
            if (!prefs.get((new StringBuilder("isWrite")).append(i).toString(), true) && prefs.get((new StringBuilder("downName")).append(i).toString(), "error").equals(s)) {
                prefs.put((new StringBuilder("isWrite")).append(i).toString(), true);
                logError((new StringBuilder("clearDownMemory->clearID->")).append(i).toString());
                break;
            }
            i++;
        } while (true);
        return i;
    }

    /**
     * Confirmation dialog with one checkbox (the deletedialog text), unchecked at first because
     * null is passed for the checked states. CheckListener follows the checkbox and
     * ConfirmClickListener handles OK.
     */
    final void showDeleteAllDialog() {
        CheckListener checklistener = new CheckListener(this);
        ConfirmClickListener confirmclicklistener = new ConfirmClickListener(this);
        DismissClickListener dismissclicklistener = new DismissClickListener(this);
        final String[] options = {
                getString(com.google.zxing.android.R.string.deletedialog)
        };
        (new android.app.AlertDialog.Builder(this)).setTitle(com.google.zxing.android.R.string.deletetitle).setMultiChoiceItems(options, null, checklistener).setPositiveButton(com.google.zxing.android.R.string.okbutton, confirmclicklistener).setNegativeButton(com.google.zxing.android.R.string.cancelbutton, dismissclicklistener).show();
    }

    private void initMimeTypes() {
        mimeTypes.put(".3gp", "video/3GPP");
        mimeTypes.put(".apk", "application/vnd.android.package-archive");
        mimeTypes.put(".asf", "video/x-ms-asf");
        mimeTypes.put(".avi", "video/x-msvideo");
        mimeTypes.put(".bin", "application/octet-stream");
        mimeTypes.put(".bmp", "image/bmp");
        mimeTypes.put(".c", "text/plain");
        mimeTypes.put(".class", "application/octet-stream");
        mimeTypes.put(".conf", "text/plain");
        mimeTypes.put(".cpp", "text/plain");
        mimeTypes.put(".doc", "application/msword");
        mimeTypes.put(".exe", "application/octet-stream");
        mimeTypes.put(".gif", "image/gif");
        mimeTypes.put(".gtar", "application/x-gtar");
        mimeTypes.put(".gz", "application/x-gzip");
        mimeTypes.put(".h", "text/plain");
        mimeTypes.put(".htm", "text/html");
        mimeTypes.put(".html", "text/html");
        mimeTypes.put(".jar", "application/Java-archive");
        mimeTypes.put(".java", "text/plain");
        mimeTypes.put(".jpeg", "image/jpeg");
        mimeTypes.put(".jpg", "image/jpeg");
        mimeTypes.put(".js", "application/x-javascript");
        mimeTypes.put(".log", "text/plain");
        mimeTypes.put(".m3u", "audio/x-mpegurl");
        mimeTypes.put(".m4a", "audio/mp4a-latm");
        mimeTypes.put(".m4b", "audio/mp4a-latm");
        mimeTypes.put(".m4p", "audio/mp4a-latm");
        mimeTypes.put(".m4u", "video/vnd.mpegurl");
        mimeTypes.put(".m4v", "video/x-m4v");
        mimeTypes.put(".mov", "video/quicktime");
        mimeTypes.put(".mp2", "audio/x-mpeg");
        mimeTypes.put(".mp3", "audio/x-mpeg");
        mimeTypes.put(".mp4", "video/mp4");
        mimeTypes.put(".mpc", "application/vnd.mpohun.certificate");
        mimeTypes.put(".mpe", "video/mpeg");
        mimeTypes.put(".mpeg", "video/mpeg");
        mimeTypes.put(".mpg", "video/mpeg");
        mimeTypes.put(".mpg4", "video/mp4");
        mimeTypes.put(".mpga", "audio/mpeg");
        mimeTypes.put(".msg", "application/vnd.ms-outlook");
        mimeTypes.put(".ogg", "audio/ogg");
        mimeTypes.put(".pdf", "application/pdf");
        mimeTypes.put(".png", "image/png");
        mimeTypes.put(".pps", "application/vnd.ms-powerpoint");
        mimeTypes.put(".ppt", "application/vnd.ms-powerpoint");
        mimeTypes.put(".prop", "text/plain");
        mimeTypes.put(".rar", "application/x-rar-compressed");
        mimeTypes.put(".rc", "text/plain");
        mimeTypes.put(".rmvb", "audio/x-pn-realaudio");
        mimeTypes.put(".rtf", "application/rtf");
        mimeTypes.put(".sh", "text/plain");
        mimeTypes.put(".swf", "application/x-shockwave-flash");
        mimeTypes.put(".tar", "application/x-tar");
        mimeTypes.put(".tgz", "application/x-compressed");
        mimeTypes.put(".txt", "text/plain");
        mimeTypes.put(".wav", "audio/x-wav");
        mimeTypes.put(".wma", "audio/x-ms-wma");
        mimeTypes.put(".wmv", "audio/x-ms-wmv");
        mimeTypes.put(".wps", "application/vnd.ms-works");
        mimeTypes.put(".xml", "text/plain");
        mimeTypes.put(".z", "application/x-compress");
        mimeTypes.put(".zip", "application/zip");
        mimeTypes.put("", "*/*");
    }

    /**
     * Runs LoaderRunnable on a new thread; onCreate starts it after the lists and pause states are
     * restored.
     */
    private void startLoaderThread() {
        (new Thread(new LoaderRunnable(this))).start();
    }

    /**
     * Finds the first queued row with type 1 and gives it a forced running slot. Its record is
     * rebuilt with type 0, so it is not picked again; the row moves to the front, gets its saved
     * pause progress back if paused, and its transfer starts. Only one row is promoted per call,
     * and nothing happens when none has type 1.
     */
    final void promoteReadyItem() {
        int i = 0;
        do {
            if (i >= downloadList.size()) {
                break;
            }
            if (((DownloadItem) downloadList.get(i)).type == 1) {
                allocateSlot(true);
                DownloadItem downloaditem2 = buildEntry(((DownloadItem) downloadList.get(i)).name, true);
                downloadList.remove(i);
                downloadList.add(0, downloaditem2);
                if (((DownloadItem) downloadList.get(0)).paused) {
                    restorePauseItem(((DownloadItem) downloadList.get(0)).name, 0);
                }
                if (multiThread) {
                    startDownloadThread(((DownloadItem) downloadList.get(0)).url, downDir, 3);
                    break;
                } else {
                    startDownloadThread(((DownloadItem) downloadList.get(0)).url, downDir, 1);
                    break;
                }
            }
            i++;
        } while (true);
    }

    /**
     * Runs HandlerRunnable on a new thread; finishDownload starts one after each completed
     * download.
     */
    private void startHandlerThread() {
        (new Thread(new HandlerRunnable(this))).start();
    }

    /**
     * The context argument is not passed on; loadApkIcon builds its Resources from this activity.
     */
    public Drawable getApkIcon(Context context, String s) {
        return loadApkIcon(s);
    }

    /**
     * Starts saved download record i: it reads the url, byte length, name and address, builds the
     * size label, claims a slot and appends a row to the queue. It then checks range support and
     * runs the DownloadTask on one worker thread.
     */
    public void startDownload(int i) {
        // "mounted" is Environment.MEDIA_MOUNTED. Without storage the record is marked written, so
        // releaseUnwrittenSlots will not retry it, and a short message is shown.
        if (!Environment.getExternalStorageState().equals("mounted")) {
            prefs.put((new StringBuilder("isWrite")).append(i).toString(), true);
            Toast.makeText(getApplicationContext(), com.google.zxing.android.R.string.sdcarderrro, Toast.LENGTH_SHORT).show();
            return;
        }
        String s1 = prefs.get((new StringBuilder("downUrl")).append(i).toString(), null);
        int j = prefs.get((new StringBuilder("downLength")).append(i).toString(), 0);
        String s2 = prefs.get((new StringBuilder("downName")).append(i).toString(), null);
        String s3 = prefs.get((new StringBuilder("downAddress")).append(i).toString(), null);
        DecimalFormat decimalformat = new DecimalFormat("0.00");
        // Same megabyte label as buildEntry: 1048576 bytes gives "1.00M".
        String s4 = (new StringBuilder(String.valueOf(String.valueOf(decimalformat.format((double) j / 1048576D))))).append("M").toString();
        Time time = new Time();
        time.setToNow();
        // The claim must come before availableId is read. The activeCount it leaves decides the
        // item type: below 4 gives 0, otherwise 1.
        allocateSlot(false);
        DownloadItem downloaditem = null;
        if (activeCount < 4) {
            downloaditem = new DownloadItem(j, s4, s2, s3, s2, time.month + 1, time.monthDay, s1, availableId, 0);
        } else {
            downloaditem = new DownloadItem(j, s4, s2, s3, s2, time.month + 1, time.monthDay, s1, availableId, 1);
        }
        downloadList.add(downloaditem);
        // Copies are captured by the thread, so a later allocation that changes availableId does
        // not change this transfer's slot.
        final String url = s1;
        final int slot = availableId;
        // the range check asks the server, which the main thread may not do
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The DownloadTask runs directly on this worker thread after the range check, with
                // 3 when ranges are supported and 1 otherwise, plus the slot id.
                new DownloadTask(DownloadMgr.this, url, downDir, supportsRangeDownload(url) ? 3 : 1, slot).run();
            }
        }).start();
        Toast.makeText(getApplicationContext(), com.google.zxing.android.R.string.startdown, Toast.LENGTH_SHORT).show();
    }

    /**
     * The arguments are swapped on the way in: i is the progress value and j the slot id. For
     * example, handleDownloadEvent(2048, 7) updates slot 7 with 2048.
     */
    public void handleDownloadEvent(int i, int j) {
        finishDownload(j, i);
    }

    /**
     * Opens the file with ACTION_VIEW and a MIME type found from "." plus the lower-cased s. For
     * example, "APK" becomes ".apk", which maps to application/vnd.android.package-archive.
     * 0x10000000 is FLAG_ACTIVITY_NEW_TASK. When starting the activity throws, the exception is
     * printed and the open-error dialog is shown.
     */
    public void openFile(File file, String s) {
        try {
            Intent intent = new Intent();
            intent.addFlags(0x10000000);
            intent.setAction("android.intent.action.VIEW");
            intent.setDataAndType(Uri.fromFile(file), (String) mimeTypes.get((new StringBuilder(".")).append(s.toLowerCase()).toString()));
            startActivity(intent);
            return;
        } catch (Exception exception) {
            exception.printStackTrace();
            showOpenErrorDialog(s);
            return;
        }
    }

    /**
     * getClass().toString() reads "class " plus the full class name, so cutting after the last dot
     * leaves the simple name, such as "DownloadMgr", used as the tag. Messages are logged at error
     * level.
     */
    protected void logError(String s) {
        int i = getClass().toString().lastIndexOf(".");
        String s1 = getClass().toString().substring(i + 1, getClass().toString().length());
        Log.e(s1, s);
    }

    /**
     * Short toast using this activity as its context.
     */
    protected void showToast(String str) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }

    /**
     * After the normal finish, it clears running and saves the current size of every list. It then
     * cancels all notifications this app has posted; "notification" is
     * Context.NOTIFICATION_SERVICE.
     */
    @Override
    public void finish() {
        super.finish();
        running = false;
        // These counts gate which groups archiveExpiredRecords scans on the next onCreate.
        prefs.put("finishWindows", todayItems.size() + yesterdayItems.size() + weekItems.size() + monthItems.size() + earyItems.size());
        prefs.put("todayWindows", todayItems.size());
        prefs.put("yesterdayWindows", yesterdayItems.size());
        prefs.put("weekWindows", weekItems.size());
        prefs.put("monthWindows", monthItems.size());
        prefs.put("earyWindows", earyItems.size());
        prefs.put("downWindows", downloadList.size());
        ((NotificationManager) getSystemService("notification")).cancelAll();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Order matters here: prefs, the slot arrays, the views, the lists and the adapters must all
     * exist before restoreDownloads, releaseUnwrittenSlots and restorePauseStates fill the queue.
     * refreshCounts runs only after allDone has been decided.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the screen on while this activity is in front.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(com.google.zxing.android.R.layout.downloadmgr);

        initGEAd();

        downloadHelper = new ThreadStore(this);
        // appContext is set before any method that builds dialogs or intents from it can run.
        appContext = this;
        downDir = new File(Environment.getExternalStorageDirectory().toString() + "/" + "QRDownload");
        prefs = new PrefHelper(this);
        lastTaskIndex = 0;
        // All slot arrays are recreated with 100 entries on every create. slotStopped starts all
        // true, so no slot runs until allocateSlot clears it.
        slotFailed = new boolean[100];
        slotStopped = new boolean[100];
        for (int i = 0; i < slotStopped.length; i++) {
            slotStopped[i] = true;
        }
        slotActive = new boolean[100];
        for (int i = 0; i < slotActive.length; i++) {
            slotActive[i] = true;
        }
        slotPaused = new boolean[100];
        for (int i = 0; i < slotPaused.length; i++) {
            slotPaused[i] = true;
        }
        availableId = 0;
        todayArrow = (ImageView) findViewById(com.google.zxing.android.R.id.todayimage);
        yesterdayArrow = (ImageView) findViewById(com.google.zxing.android.R.id.yesterdayimage);
        weekArrow = (ImageView) findViewById(com.google.zxing.android.R.id.weekimage);
        monthArrow = (ImageView) findViewById(com.google.zxing.android.R.id.monthimage);
        earyArrow = (ImageView) findViewById(com.google.zxing.android.R.id.earyimage);
        todayButton = (ImageView) findViewById(com.google.zxing.android.R.id.todaybutton);
        yesterdayButton = (ImageView) findViewById(com.google.zxing.android.R.id.yesterdaybutton);
        weekButton = (ImageView) findViewById(com.google.zxing.android.R.id.weekbutton);
        monthButton = (ImageView) findViewById(com.google.zxing.android.R.id.monthbutton);
        earyButton = (ImageView) findViewById(com.google.zxing.android.R.id.earybutton);
        // Each group header gets a different touch listener class.
        todayButton.setOnTouchListener(new ExpandTouchListener(this));
        yesterdayButton.setOnTouchListener(new ExpandTodayTouchListener(this));
        weekButton.setOnTouchListener(new ExpandAllTouchListener(this));
        monthButton.setOnTouchListener(new PanelTouchListener(this));
        earyButton.setOnTouchListener(new FullPanelTouchListener(this));
        todayLayout = (LinearLayout) findViewById(com.google.zxing.android.R.id.todaylinear);
        yesterdayLayout = (LinearLayout) findViewById(com.google.zxing.android.R.id.yesterdaylinear);
        weekLayout = (LinearLayout) findViewById(com.google.zxing.android.R.id.weeklinear);
        monthLayout = (LinearLayout) findViewById(com.google.zxing.android.R.id.monthlinear);
        earyLayout = (LinearLayout) findViewById(com.google.zxing.android.R.id.earylinear);
        todayListView = (ListView) findViewById(com.google.zxing.android.R.id.todaylist);
        yesterdayListView = (ListView) findViewById(com.google.zxing.android.R.id.yesterdaylist);
        weekListView = (ListView) findViewById(com.google.zxing.android.R.id.weeklist);
        monthListView = (ListView) findViewById(com.google.zxing.android.R.id.monthlist);
        earyListView = (ListView) findViewById(com.google.zxing.android.R.id.earylist);
        // Each group list gets its own click and long-click listener classes.
        todayListView.setOnItemClickListener(new DownloadItemClickListener(this));
        yesterdayListView.setOnItemClickListener(new GroupOneItemClickListener(this));
        weekListView.setOnItemClickListener(new GroupTwoItemClickListener(this));
        monthListView.setOnItemClickListener(new ItemClickListener(this));
        earyListView.setOnItemClickListener(new ListClickListener(this));
        todayListView.setOnItemLongClickListener(new DownloadItemLongClickListener(this));
        yesterdayListView.setOnItemLongClickListener(new GroupOneItemLongClickListener(this));
        weekListView.setOnItemLongClickListener(new GroupTwoItemLongClickListener(this));
        monthListView.setOnItemLongClickListener(new ItemLongClickListener(this));
        earyListView.setOnItemLongClickListener(new ListLongClickListener(this));
        todayExpanded = false;
        yesterdayExpanded = false;
        weekExpanded = false;
        monthExpanded = false;
        earyExpanded = false;
        // The lists are created before restoreDownloads adds to them.
        todayItems = new ArrayList();
        yesterdayItems = new ArrayList();
        weekItems = new ArrayList();
        monthItems = new ArrayList();
        earyItems = new ArrayList();
        finishLayout = (RelativeLayout) findViewById(com.google.zxing.android.R.id.finishrelative);
        todayAdapter = new DownloadListAdapter(this, this, todayItems);
        todayListView.setAdapter(todayAdapter);
        yesterdayAdapter = new DownloadListAdapter(this, this, yesterdayItems);
        yesterdayListView.setAdapter(yesterdayAdapter);
        weekAdapter = new DownloadListAdapter(this, this, weekItems);
        weekListView.setAdapter(weekAdapter);
        monthAdapter = new DownloadListAdapter(this, this, monthItems);
        monthListView.setAdapter(monthAdapter);
        earyAdapter = new DownloadListAdapter(this, this, earyItems);
        earyListView.setAdapter(earyAdapter);
        reportReason = 2;
        downloadContainer = (LinearLayout) findViewById(com.google.zxing.android.R.id.downloadlist);
        downloadList = new ArrayList();
        downAdapter = new DownloadListAdapter(this, this, downloadList);
        downListView = (ListView) findViewById(com.google.zxing.android.R.id.downlist);
        downListView.setAdapter(downAdapter);
        noResultView = (TextView) findViewById(com.google.zxing.android.R.id.noresult);
        downButton = (Button) findViewById(com.google.zxing.android.R.id.downbutton);
        downButton.setOnClickListener(new CollapseClickListener(this));
        finishButton = (Button) findViewById(com.google.zxing.android.R.id.finishbutton);
        finishButton.setOnClickListener(new ExpandClickListener(this));
        // restoreDownloads regroups and loads the finished records. releaseUnwrittenSlots then
        // restarts pending downloads, which needs downloadList and downAdapter from above.
        restoreDownloads();
        releaseUnwrittenSlots();
        // A saved openType above 0 opens the activity on the finished tab; otherwise it opens on
        // the download tab.
        if (prefs.get("openType", -1) > 0) {
            allDone = true;
        } else {
            allDone = false;
        }
        // Runs after releaseUnwrittenSlots so the restarted rows receive their saved pause
        // progress.
        restorePauseStates();
        startLoaderThread();
        // Needs the buttons, noResultView and allDone, so it comes after all of them are set.
        refreshCounts();
        initMimeTypes();
        a.a(false);
        // Registering with ActivityCollector lets menu item 3 close this activity through exitApp.
        ActivityCollector.getInstance().addActivity(this);
    }

    /**
     * Item ids 0–3 match the cases in onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, 0, 0, com.google.zxing.android.R.string.openbutton_downmgr).setIcon(android.R.drawable.ic_menu_camera);
        menu.add(0, 1, 0, com.google.zxing.android.R.string.marketbutton_downmgr).setIcon(android.R.drawable.ic_dialog_dialer);
        menu.add(0, 2, 0, com.google.zxing.android.R.string.miaobutton_downmgr).setIcon(android.R.drawable.ic_menu_share);
        menu.add(0, 3, 0, com.google.zxing.android.R.string.closebutton_downmgr).setIcon(android.R.drawable.ic_menu_close_clear_cancel);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Item 0 closes through finish, which saves the counts. Items 1 and 2 ask updateTask to launch
     * another app by package name. Item 3 closes the app through ActivityCollector.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 0:
                finish();
                break;
            case 1:
                updateTask.launchApp("com.mumayi.market.ui");
                logError("MarketButton");
                break;
            case 2:
                updateTask.launchApp("com.mumayi.miaochuan");
                logError("MiaoChuanButton");
                break;
            case 3:
                ActivityCollector.getInstance().exitApp();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        a.a(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        a.b(this);
        super.onResume();
        // A new UpdateTask is created and executed on every resume, replacing the one used by the
        // options menu.
        updateTask = new UpdateTask(this);
        updateTask.execute();
        logError("onResume");
    }
}
