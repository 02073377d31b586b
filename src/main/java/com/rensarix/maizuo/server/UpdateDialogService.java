/*
 * Downloads an update package from an AppVersion link into a temporary .apk on external storage,
 * saving that file's path in preferences under "appVersion". startDownload streams the connection
 * into the file in chunks, updating doneSize and progress against the reported content length, and
 * onBind just returns an empty binder. The counters are instance fields, so they persist across
 * calls on the same service.
 */
package com.rensarix.maizuo.server;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;

import com.rensarix.maizuo.server.object.AppVersion;
import com.rensarix.maizuo.utils.LogUtil;
import com.rensarix.maizuo.utils.PrefsHelper;
import com.rensarix.maizuo.view.dialog.CustomDialogBuilder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class UpdateDialogService extends Service{
	
	private File updateFile;
    private int currentSize;
    private int doneSize;
    private int countSize;
    private int progress;

	private final IBinder mBinder = new ServiceBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    private class ServiceBinder extends Binder {
    }
    
    /**
     * Runs only when external storage is not read-only. Every path returns 10, so the result does
     * not show whether the download worked; with force true the read loop is skipped and the new
     * file deleted.
     */
    private int startDownload(CustomDialogBuilder builder,boolean force,AppVersion appVersion) {
        // 判断SDCard是否为只读
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED_READ_ONLY)){
	        String appStoreLoc = appVersion.getLink();
	        URL url;
	        InputStream is = null;
	        FileOutputStream fos = null;
			try {
				url = new URL(appStoreLoc);
				// 打开连接类
		        URLConnection con = url.openConnection();
		        con.connect();
		        //获取文件大小
		        countSize = con.getContentLength();
		        is = con.getInputStream();
				try {
					updateFile = File.createTempFile(appVersion.getAppName(), ".apk", Environment.getExternalStorageDirectory());
				} catch (IOException e) {
					if(updateFile != null){
						updateFile.delete();
					}
					if(is != null){
						try {
							is.close();
						} catch (IOException ie) {
							e.printStackTrace();
						}
					}
					throw e;
				}
				PrefsHelper prefs = new PrefsHelper(getApplicationContext());
				// Saved before any bytes are written, so the path is stored even if the download
				// stops partway.
				prefs.putString("appVersion",updateFile.getAbsolutePath());
				prefs.commit();
				fos = new FileOutputStream(updateFile);
		        byte[] buffer = new byte[1024*1024];
		        // 每次只读写一块，并更新当前进度
		        while (!force && (currentSize = is.read(buffer)) > 0) {
		        	fos.write(buffer, 0, currentSize);
		        	doneSize = doneSize + currentSize;
		        	// E.g. 300000 of 1200000 bytes gives 25; if the server reports no length,
		        	// countSize is -1 and this goes negative.
		        	int percent = (int)(((double)doneSize / (double)countSize) * 100.00d);
		            // progress only moves when the new value is more than one point ahead: 10
		            // after 8 updates it, but 9 after 8 does not.
		            if (percent > progress + 1) {
		                progress = percent;

		            }
		        }
		        if(force){
		        	updateFile.delete();
		        }
		        return 10;
			} catch (MalformedURLException e1) {
				LogUtil.error("maizuo_HttpUtil",e1.getMessage()+"");
		        return 10;
			} catch (FileNotFoundException e) {
				if(updateFile != null){
					updateFile.delete();
				}
				return 10;
			}catch (IOException e) {
				e.printStackTrace();
				LogUtil.error("maizuo_HttpUtil",e.getMessage()+"");
				return 10;
			}catch(Exception e){
				LogUtil.error("maizuo_HttpUtil",e.getMessage()+"");
				return 10;
			}finally{
				try {
	                if(fos!=null){
						fos.close();
					}
	                if(is != null){
	                	is.close();
	                }
	            } catch (IOException ie) {
	                ie.printStackTrace();
	            }
			}
		}
		return 10;
	}
}
