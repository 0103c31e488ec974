/*
 * Downloads one URL into a file by splitting it into equal byte blocks, one for each
 * DownloadThread. The constructor makes one request to learn the content length and file name,
 * then loads any per-thread progress saved in ThreadStore under the URL. download() starts a
 * worker for each unfinished block and polls the workers every 50 ms, restarting any that report
 * -1 and reporting the running total to a listener. The total and the per-thread map are changed
 * through two synchronized methods, and the saved record is deleted once the total reaches the
 * content length.
 */
package com.google.zxing.android;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MultiThreadDownloader {
	/**
	 * Ceiling of contentLength divided by the thread count; with 10 bytes and 3 threads, 10 % 3 is
	 * 1, so the block is 3 + 1 = 4 and the three blocks cover 12 bytes, which is at least 10.
	 */
	private int blockSize;
	protected int downloadedBytes;
	private String url;
	protected int taskIndex;
	/**
	 * Keys are 1-based thread ids and values are bytes that thread has done; a ConcurrentHashMap
	 * because it is read and written while workers run.
	 */
	private Map threadProgress = new ConcurrentHashMap();
	
	private ThreadStore threadStore;
	private File targetFile;
	public DownloadThread[] workers; 
	protected int contentLength;

	private Context context;
	// 构造方法，初始化成员变量
	public MultiThreadDownloader(Context context, String downloadUrl, File saveDir, int threadNum, int taskIndex) {
		this.taskIndex = taskIndex;
		this.context = context;
		this.url = downloadUrl;
		threadStore = new ThreadStore(this.context);
		URL url = null;
		try {

			url = new URL(this.url);
		} catch (MalformedURLException e) {
			log("MalformedURLException");
			e.printStackTrace();
			// Returning here leaves workers and targetFile null, so download() fails inside its
			// own catch and returns 0.
			return;
		}
		//如果没有下载目录就创建一个
		if (!saveDir.exists())
			saveDir.mkdirs();
				
		//网络连接相关的 
		workers = new DownloadThread[threadNum];		
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) url.openConnection();
		} catch (IOException e) {
			log("IOException");
			e.printStackTrace();
			return;
		}		
		conn.setConnectTimeout(5 * 1000);
		try {
			conn.setRequestMethod("GET");
		} catch (ProtocolException e) {
			log("ProtocolException");
			e.printStackTrace();      
		}
		conn.setRequestProperty("Accept","application/vnd.android.package-archive,image/gif,image/jpeg,image/pjpeg,image/png,application/x-shockwave-flash,application/xaml+xml,application/vnd.ms-xpsdocument,application/x-ms-xbap,application/x-ms-application, application/vnd.ms-excel,application/vnd.ms-powerpoint,application/msword,*/*");    
		conn.setRequestProperty("Accept-Language", "zh-CN");   
		conn.setRequestProperty("Referer", this.url);
		conn.setRequestProperty("Charset", "UTF-8");
		conn.setRequestProperty("User-Agent","Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
		conn.setRequestProperty("Connection", "Keep-Alive");	
		try {
			conn.connect();
		} catch (IOException e) {
			log("IOException");
			e.printStackTrace();
		}
		// getContentLength gives -1 when the server sends no length; then downloadedBytes <
		// contentLength is false and download() starts no worker.
		contentLength = conn.getContentLength();		
		String filename = getFileName(conn); 	//获取文件名
		conn.disconnect();
		log("fileName:" + filename);
		
		targetFile = new File(saveDir, filename);//保存路径
		
		//读取多线程断点记录
		Map data = threadStore.getData(this.url);
		if (data.size() > 0) {
			Iterator it = data.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry entry = (Map.Entry) it.next();		
				threadProgress.put((Integer) (entry.getKey()),(Integer) (entry.getValue()));
			}
		}
		
		log("data.size:" + threadProgress.size() + " thread.length:" + workers.length);
		
		// The saved record counts only when it has one entry per thread, keyed 1 to n; otherwise
		// downloadedBytes stays 0 and download() resets the map.
		if (threadProgress.size() == workers.length) {
			for (int i = 0; i < workers.length; i++) {
				downloadedBytes += (Integer) threadProgress.get(i + 1);
			}
		}
		
		// 按线程数平分总长度，blockSize为每个线程下载的字节数
		// 如果不能整除 则多分配一个字节
		blockSize = (contentLength % workers.length) == 0 ? contentLength / workers.length: contentLength / workers.length + 1;
	}

	/**
	 * 获取文件名
	 */
	private String getFileName(HttpURLConnection conn) {
		String filename = null;
		//从响应头长看看有木有服务器发送过来的文件名啊
		String disposition = conn.getHeaderField("Content-Disposition");
		if (disposition == null || !disposition.contains("filename=")) {
			String returnName = conn.getURL().toString();
			returnName = returnName.substring(returnName.lastIndexOf('/') + 1);
			if (returnName.contains("?")) {//就是有后面还有连接相应的参数  将？后面的截掉就行了
				returnName = conn.getURL().toString().substring(conn.getURL().toString().lastIndexOf('/') + 1,conn.getURL().toString().indexOf("?"));
			}
			filename = returnName;
		} else {
			// attachment; filename="mobile.apk", with or without the quotes, and maybe more parameters after it
			Pattern pFileName = Pattern.compile(".*filename=\"?([^\";]*)");
			Matcher mFileName = pFileName.matcher(disposition);		
			if (mFileName.find()){
				disposition = mFileName.group(1);

				filename =  disposition.trim();
				filename = new File(filename).getName();
			}
		}

		// Names longer than 100 characters keep only their last 20; a 150-character name keeps
		// characters 130 to 149.
		if (filename.length()>100) {
			filename = filename.substring(filename.length()-20, filename.length());
		}
		log("getFileName->returnName:" + filename);
		
		return filename;
	}

	/**
	 * 开始下载文件
	 * 
	 * @param listener
	 *            监听下载数量的变化,如果不需要了解实时下载的数量,可以设置为null
	 * @return 已下载文件大小
	 */
	public int download(ProgressListener listener) {
		try {
			RandomAccessFile randOut = new RandomAccessFile(targetFile, "rw");// 打开文件名指定的文件的方式为读写
			
			// The file is sized up front so each worker can write its block at its own offset.
			if (contentLength > 0)
				randOut.setLength(contentLength);
			randOut.close();
			URL url = new URL(this.url);
			
			if (threadProgress.size() != workers.length) { //如果下载记录表不等于当前设置的线程
				threadProgress.clear();
				for (int i = 0; i < workers.length; i++) {
					threadProgress.put(i + 1, 0);
				}
			}

			for (int i = 0; i < workers.length; i++) {
				// A block counts as done once its saved progress reaches blockSize; it gets a null
				// entry and is never polled.
				if (((Integer) threadProgress.get(i + 1)) < blockSize
						&& downloadedBytes < contentLength) {
					workers[i] = new DownloadThread(this, url, targetFile,blockSize,(Integer) threadProgress.get(i + 1), i + 1,taskIndex);
					workers[i].setPriority(7);
					workers[i].start();
				} else {
					workers[i] = null;  //null代表已经下载完成
				}
			}
			// The record is saved before polling starts, so an interrupted run can later resume
			// from it.
			threadStore.save(this.url, threadProgress);//保存线程进度记录
			
			
			// 每隔50毫秒检查每个工作线程的下载量
			boolean notFinished = true; //先定义没有完成 
			while (notFinished) {
				Thread.sleep(50);
				notFinished = false;
				for (int i = 0; i < workers.length; i++) {
					if (workers[i] != null && !workers[i].isFinished()) {
						notFinished = true;//有一个线程没有完成就继续
						// A worker that reports -1 is replaced by a new thread for the same id,
						// which resumes from that thread's last saved progress.
						if (workers[i].getDownloadedLength() == -1) {
							workers[i] = new DownloadThread(this, url,targetFile, blockSize, (Integer) threadProgress.get(i + 1), (i + 1), taskIndex);
							workers[i].setPriority(7);// 设置线程的优先级
							workers[i].start();
						}
					}
				}
				if (listener != null) { 
					listener.onProgress(this.downloadedBytes);
					// Once the task's slot is stopped the listener is dropped, but polling carries
					// on until every worker has finished.
					if (DownloadMgr.slotStopped[taskIndex]) // 任务被停止后不再回调
						listener = null;
				}  
			}
			if (downloadedBytes >= contentLength) // an incomplete file keeps its progress, for Continue
				threadStore.delete(this.url);
		} catch (Exception e) {
			log("Exception");
			e.printStackTrace();
		}
		//最后返回类中维护的下载总量 downloadedBytes
		return downloadedBytes;
	}

	/**
	 * Synchronized so that additions from concurrent callers all reach downloadedBytes.
	 */
	protected synchronized void addDownloaded(int downloaded) {
		downloadedBytes += downloaded;
	}

	/**
	 * Updates the map and persists all of it under the URL while holding the same lock as
	 * addDownloaded.
	 */
	protected synchronized void saveThreadProgress(int threadId, int progress) {
		threadProgress.put(threadId, progress);
		threadStore.update(url, threadProgress);
	}

	protected void log(String msg) {
		// The tag is the class's simple name, cut from "class
		// com.google.zxing.android.MultiThreadDownloader" after its last dot.
		Log.e(getClass().toString().substring(getClass().toString().lastIndexOf(".") + 1,this.getClass().toString().length()), msg);
	}
}
