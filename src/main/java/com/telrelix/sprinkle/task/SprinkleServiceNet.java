/*
 * Two synchronous network helpers: a static POST that returns the response body as a string, and
 * an instance download that streams a GET response into a file. Both catch and print every
 * exception and report failure as a null string or a false result, so callers must check the
 * return value.
 */
package com.telrelix.sprinkle.task;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.util.EntityUtils;

/*
 * @说明 这是用HttpURLConnection写的一个网络通信组件
 */
public class SprinkleServiceNet {
	private int timeout = 20000;
	public boolean IsSuspend = false;

	/*
	 * 返回字符串由url 和参数[list]作为http网络请求
	 * 
	 * @param url 请求链接
	 * 
	 * @param list 发送参数列表
	 * 
	 * @Tip 函数是同步的
	 */
	public static String postFirstReqToNet(String url, List<NameValuePair> list) {
		// Stays null when the post throws or the response has no entity; callers treat null as no
		// answer.
		String retStr = null;
		Log.d("ServiceNet", list.toString());

		try {
			HttpResponse response = SprinkleHttpUtil.post(url, list);
			HttpEntity httpEntity = response.getEntity();
			
			if (httpEntity != null) {
				retStr = EntityUtils.toString(httpEntity);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return retStr;
	}

	/*
	 * 该函数用于从网络下载文件 前面是下载地址 后面是 存放目录 和 文件名称
	 * 
	 * @说明 这是一个同步函数
	 */
	public synchronized boolean downPluginFromNet(String localUrl,
			String dirPath, String title, boolean IsContinue) {
		int wFlag = 0 ;
		URL myURL = null;
		HttpURLConnection httpConnection = null;
		InputStream is = null;
		FileOutputStream fos = null;
		int size = 0;
		byte[] buf = null;
		int BUFFER_SIZE = 1024 * 4;
		int completeLen = 0;
		
		try {
			// Creates the target directory first, since the FileOutputStream below fails if
			// dirPath does not exist; the file path is dirPath and title joined as is, so title
			// must carry its own separator, as in "/temp.zip".
			File tempfile = new File(dirPath);
			if (!tempfile.exists())
				tempfile.mkdirs();
			tempfile = new File(dirPath + title);
			if (tempfile.exists() && IsContinue) {
				completeLen = (int) tempfile.length();
			} else {
				try {
					if (tempfile.exists())
						tempfile.delete();
				} catch (Exception e) {
				}
			}

			buf = new byte[BUFFER_SIZE];
			myURL = new URL(localUrl);
			httpConnection = (HttpURLConnection) myURL.openConnection();
			httpConnection.setRequestProperty("User-Agent", "NetFox");
			httpConnection.setRequestProperty("Content-Type", "application/octet-stream");
			httpConnection.setRequestMethod("GET");
			httpConnection.setRequestProperty("Accept", "application/octet-stream,*/*");
			httpConnection.setRequestProperty("Connection", "Keep-Alive");
			httpConnection.setConnectTimeout(6000);
			httpConnection.setReadTimeout(6000);
			// Only 200 or 206 continues; any other status returns false before a file is opened.
			if (!(httpConnection.getResponseCode() == 200 || httpConnection.getResponseCode() == 206)) {
				wFlag = 0;
				return false;
			}
			// Opened without append, so any existing file at this path is overwritten.
			fos = new FileOutputStream(dirPath + title, false);

			is = httpConnection.getInputStream();

			BufferedInputStream bis = new BufferedInputStream(is);
			while ((size = bis.read(buf)) != -1) {
				
				fos.write(buf, 0, size); 

			}
			if (httpConnection != null) {
				httpConnection.disconnect();
			}
			if (is != null)
				is.close();
			bis.close();
			fos.flush();
			fos.close();
			wFlag = 1;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (httpConnection != null)
					httpConnection.disconnect();
				// wFlag becomes 1 only after the copy finished and the streams were closed, so
				// true means the whole body reached the file.
				if (wFlag == 1)
					return true;

				if (is != null)
					is.close();
				if (fos != null)
					fos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

}
