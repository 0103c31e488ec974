package com.google.zxing.android;

public interface ProgressListener {

//	下载的过程回调， amount 值为总共下载的字节数
	public void onProgress(int amount);

}
