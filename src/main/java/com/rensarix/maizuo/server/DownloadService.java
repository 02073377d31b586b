/*
 * IntentService that downloads an app package from the link in a serialized AppVersion extra into
 * a temp .apk on external storage, saving that file's path in preferences first. Progress goes to
 * an optional ResultReceiver as UPDATE_PROGRESS with a progress int; failures send UPDATE_ERROR.
 * onDestroy sets isCancel, which the copy loop checks before each read, so a destroyed service
 * stops and deletes the partial file.
 */
package com.rensarix.maizuo.server;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.ResultReceiver;

import com.rensarix.maizuo.server.object.AppVersion;
import com.rensarix.maizuo.utils.LogUtil;
import com.rensarix.maizuo.utils.PrefsHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class DownloadService extends IntentService {
	public static final int UPDATE_ERROR = 0;
    public static final int UPDATE_PROGRESS = 8344;  
	/**
	 * volatile because onDestroy writes it on the main thread while onHandleIntent reads it on the
	 * worker thread.
	 */
	private volatile boolean isCancel;
    
	public DownloadService() {
		super("DownloadService");
	}
	
	@Override
	public void onCreate() {
	   super.onCreate();
	   isCancel = false;
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		
		if(null==intent){
			return;
		}
		
		Bundle extras = intent.getExtras();
		if (extras == null) {
			stopSelf();
			return;
		}
		AppVersion appVersion = (AppVersion) extras.getSerializable("appVersion");
		ResultReceiver resultReceiver = intent.getParcelableExtra("resultReceiver");
		
		// A read-only mount leaves no place to write, so the service stops without sending any
		// result.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
			stopSelf();
			return;
		}
		String path = appVersion.getLink();

		Bundle resultData = new Bundle();
		
		InputStream input = null;
		FileOutputStream output = null;
		File tempFile = null;

		URLConnection conn = null;
		try {
			URL url = new URL(path);
			conn = url.openConnection();
			conn.connect();
			int fileSize = conn.getContentLength();//根据响应获取文件大小
			int count = 0;
			input = conn.getInputStream();
			
			int currentProgress = 0;
			// 创建临时文件
			try {
				tempFile = File.createTempFile(appVersion.getAppName(), ".apk", Environment.getExternalStorageDirectory());
			} catch (IOException e) {
				if (null != tempFile) {
					tempFile.delete();
				}
				if (null != input) {
					try {
						input.close();
					} catch (IOException e1) {
						e.printStackTrace();
					}
				}
				throw e;
			}
			//保存新版本协议文件路径
			PrefsHelper prefsHelper=new  PrefsHelper(getApplicationContext());
			// The path is stored before copying starts, so it exists even while the file is
			// incomplete.
			prefsHelper.putString("appVersion", tempFile.getAbsolutePath());
			prefsHelper.commit();
			output = new FileOutputStream(tempFile);
			//读取大小  
	        int bufferSize = 1024*1024;  
	        byte[] buffer = new byte[bufferSize];	
	        while (true && !isCancel) {
	        	int len = input.read(buffer); 
	        	if (len <= 0) {
	        		break;
	        	}
				output.write(buffer, 0, len);
				count += len;
	        	// Percent of bytes read over the content length; for example 300 KB of 1000 KB
	        	// gives 30.
	        	int tempProgress=(int)(((double)count/(double)fileSize)*100);
				// Sends only when the percent rises by at least two over the last sent value;
				// after 30 the next send is at 32.
				if(tempProgress > (currentProgress+1)){
					currentProgress = tempProgress;
					resultData.putInt("progress", currentProgress);
					if(null!=resultReceiver){
						resultReceiver.send(UPDATE_PROGRESS, resultData);
					}
					LogUtil.info("DownloadService-progress",String.valueOf(currentProgress));
				}
	        }
	        
	        // A cancelled copy deletes the partial file and sends nothing; otherwise 100 is sent,
	        // covering a final step the two-point rule skipped.
	        if(isCancel){
	        	tempFile.delete();
	        }else{
	        	resultData.putInt("progress", 100);
	        	if(null!=resultReceiver){
					resultReceiver.send(UPDATE_PROGRESS, resultData);
				}
	        }
		} catch (MalformedURLException e) {
			LogUtil.error("demoapp_HttpUtil ", "" + e.getMessage());
			if(null!=resultReceiver){
				resultReceiver.send(UPDATE_ERROR, resultData);
			}
		} catch (FileNotFoundException e) {
			if (null != tempFile) {
				tempFile.delete();
			}
			if(null!=resultReceiver){
				resultReceiver.send(UPDATE_ERROR, resultData);
			}
		} catch (IOException e) {
			if(null!=resultReceiver){
				resultReceiver.send(UPDATE_ERROR, resultData);
			}
		} catch (Exception e) {
			LogUtil.error("demoapp_HttpUtil ", "" + e.getMessage());
			if(null!=resultReceiver){
				resultReceiver.send(UPDATE_ERROR, resultData);
			}
		} finally {
			// Runs on every path, closing streams even after an error was reported.
			try {
				if (null != output) {
					output.close();
				}
				if (null != input) {
					input.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		stopSelf();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		isCancel = true;
	}
}
