/*
 * Builds a list of promoted apps and supports it with helpers. It reads an image and a line-based
 * name=value text file from the app's assets, and fetches JSON over HTTP. readJson chains two GET
 * requests through getJSON and read. selectFromJson sends a JSON string through packJson and
 * getInstalledApps to pick about four Data entries, putting apps that are not installed first.
 * postServerData form-encodes a map through getRequestData and sends it by POST. Every method that
 * uses assets, resources or the package manager goes through the Context given to the constructor.
 */
package com.example.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import com.example.entity.Data;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Util {

	/**
	 * Source of assets, resources and the package manager; it must be non-null before any instance
	 * method that uses it runs.
	 */
	private Context context;

	public Util(Context context){
		this.context = context;
	}
	
	/*
	 * load an image from raw assets
	 */
	public BitmapDrawable readAssetsDrawable(String filePath){
		//new a bitmap mapDrawable for return
		BitmapDrawable mapDrawable = null;
		// Declared outside the try block so the finally block can close the asset stream even when
		// opening or decoding throws.
		InputStream input = null;
		try {
			AssetManager assetManager = context.getResources().getAssets();
			input = assetManager.open(filePath);
			//use getResources, mapDrawable will get the real size
			Bitmap map = BitmapFactory.decodeStream(input);
			// Passing the Resources lets the drawable scale the bitmap for screen density. Any
			// exception, such as a missing asset, is printed and leaves null as the result.
			mapDrawable = new BitmapDrawable(context.getResources(), map);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return mapDrawable;
	}

	/*
	 * read local drawable's url
	 */
	public Map readAssetsTxt(String txt) {
		Map<String, Object> urlMap = new HashMap<String, Object>();
		String readLine;
		// 1-based line counter that decides which branch handles each line.
		int i = 0;
		try {
			AssetManager assetManager = context.getResources().getAssets();
			InputStreamReader is = new InputStreamReader(assetManager.open(txt));
			BufferedReader br = new BufferedReader(is);
			while ((readLine = br.readLine()) != null) {
				i++;
				if (i == 1) {
					// Keeps the trimmed text after the first '='; a line with no '=' gives indexOf
					// -1, so the whole trimmed line is kept.
					urlMap.put("drawable", readLine.substring(readLine.indexOf("=") + 1).trim());
				}
				if (i == 2) {
					urlMap.put("package", readLine.substring(readLine.indexOf("=") + 1).trim());
				}
				if (i >= 3 && i <= 6) {
					// Each button line is expected to hold at least three comma-separated
					// name=value fields: icon link, store link and absolute link.
					String[] urlArray = readLine.split(",");
					Data adData = new Data();
					if (!(urlArray[0].substring(urlArray[0].indexOf("=") + 1).trim().equals(""))) {
						adData.setIconUrl(urlArray[0].substring(urlArray[0].indexOf("=") + 1));
					}
					if (!(urlArray[1].substring(urlArray[1].indexOf("=") + 1).trim().equals(""))) {
						String googleCfgUrl = urlArray[1].substring(urlArray[1].indexOf("=") + 1);
						adData.setGoogleUrl(googleCfgUrl);
						// The package name is the text after the last '=' in the store link, so a
						// link ending "?id=com.foo.bar" gives "com.foo.bar".
						String adPackageName = googleCfgUrl.substring(googleCfgUrl.lastIndexOf("=") + 1);
						adData.setPackageName(adPackageName);
					}
					if ((urlArray[2].length() > 11)&&("http".equals(urlArray[2].substring(
							urlArray[2].indexOf("=") + 1, urlArray[2].indexOf("=") + 5)))) {
						adData.setAbsUrl(urlArray[2].substring(urlArray[2].indexOf("=") + 1));
					}
					urlMap.put("button" + (i - 2), adData);
				}
			}
			// After an IOException the map filled so far is returned.
			br.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return urlMap;
	}

	/*
	 * select from dynamic ad list
	 */
	public List<Data> selectFromJson(String json) throws Exception {
		List<Data> dataList = new ArrayList<Data>();//the data not installed
		List<Data> installedDataList = new ArrayList<Data>();//the data installed
		// packJson gives an empty list for unparsable JSON, so an empty or bad JSON string makes
		// this method return null rather than an empty list.
		List<Data> packList = packJson(json);
		List<String> packageNameList = getInstalledApps();
		if(packList == null || packList.size() == 0){
			return null;
		}
		for (Data packData : packList) {
			// Stays true when no installed package name matches, which sends the entry to dataList
			// as not installed.
			boolean isHavePackage = true;
			for (String packNameItem : packageNameList) {
				if (packData.getPackageName().equals(packNameItem)) {
					isHavePackage = false;
					break;
				}
			}
			if (isHavePackage) {
				dataList.add(packData);
			} else {
				installedDataList.add(packData);
			}
		}
		// When four or more entries are not installed, all of them are returned, so the list can
		// be longer than four.
		if (dataList.size() >= 4) {
			return dataList;
		} else {
			// Tops the list up to four with installed entries in JSON order. With 1 not installed
			// and 5 installed the result has 1 + 3 = 4 entries; with 1 and 2 it has 3.
			int notNullSize = dataList.size();
			for (int j = 0; j < 4 - notNullSize && j < installedDataList.size(); j++) {
				dataList.add(installedDataList.get(j));
			}
			return dataList;
		}

	}

	/*
	 * get installed apps
	 */
	public List<String> getInstalledApps() {
		List<String> packageNameList = new ArrayList<String>();
		List<PackageInfo> paklist = context.getApplicationContext().getPackageManager()
				.getInstalledPackages(0);
		for (int i = 0; i < paklist.size(); i++) {
			PackageInfo pak = paklist.get(i);
			// Packages with a null versionName are left out, so isHavePackage and selectFromJson
			// treat them as not installed.
			if (pak.versionName != null) {
				packageNameList.add(pak.packageName);
			}
		}
		return packageNameList;
	}

	/*
	 * check the package is available
	 */
	public boolean isHavePackage(String packagename) {
		boolean isAvailable = false;
		// Rebuilds the full installed list on every call and scans it; only an exact name match
		// returns true.
		List<String> packagelist = getInstalledApps();
			for (String pack : packagelist) {
				if (pack.equals(packagename)) {
					isAvailable = true;
					break;
				}
			}
		return isAvailable;
	}
	
	/**
	 * check the package is available again
	 * 
	 * @param context
	 * @param packageName
	 */
	public static boolean getPackage(Context context, String packageName){
		boolean isInstall = false;
		try {
			// Queries this one package directly. NameNotFoundException, any other Exception and
			// any Error all give false. Unlike isHavePackage, it does not skip packages with a
			// null versionName.
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			isInstall = packageInfo != null;
		} catch (PackageManager.NameNotFoundException e) {
			isInstall = false;
		}catch (Exception e) {
			isInstall = false;
		}catch (Error e) {
			isInstall = false;
		}
		return isInstall;
	}

	/*
	 * get json from back server
	 */
	public String getJSON(String path) {
		URL url;
		InputStream inStream = null;
		String jsonString = null;
		try {
			url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// 5000 ms limits only connecting; no read timeout is set.
			conn.setConnectTimeout(5000);
			conn.setRequestMethod("GET");
			System.out.println("responseCode=" + conn.getResponseCode());
			// Any status other than 200 leaves inStream null, and null is then returned, as it is
			// after an IOException.
			if (conn.getResponseCode() == 200) {
				inStream = conn.getInputStream();
			}
			if (inStream != null) {
				byte[] data = read(inStream);
				// The bytes are decoded with the platform default charset.
				jsonString = new String(data);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return jsonString;
	}

	/*
	 * read json
	 */
	public String readJson() {
		String jPath = "http://adconfig.example/config/ad?json&group=2";
		String data = "";
		JSONObject dataObj = null;
		try {
			// The first response must be a JSON object whose "url" names a second JSON document.
			// That document's "data" string is the result. Any JSONException or
			// NullPointerException is printed and the empty string is returned.
			JSONObject obj = new JSONObject(getJSON(jPath));
			// Only a non-empty object goes on to the second request.
			if (obj != null && obj.length() > 0) {
				String url = obj.getString("url");
				dataObj = new JSONObject(getJSON(url));
				data = dataObj.getString("data");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}catch(NullPointerException e){
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * Builds "k1=v1&k2=v2" with each value URL-encoded in the given charset. Keys are not encoded,
	 * and pair order follows the map's iteration.
	 */
	public static StringBuffer getRequestData(Map<String, String> params, String encode) {
		StringBuffer stringBuffer = new StringBuffer(); // 存储封装好的请求体信息
		try {
			for (Map.Entry<String,String> entry : params.entrySet()) {
				stringBuffer.append(entry.getKey()).append("=").append(URLEncoder.encode(entry.getValue(), encode)).append("&");
			}
			// Removes the trailing '&'. For an empty map the length is 0, so deleteCharAt(-1)
			// throws, the catch prints it, and an empty buffer is returned.
			stringBuffer.deleteCharAt(stringBuffer.length() - 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return stringBuffer;
	}

	/*
	 * post json to back server
	 */
	public boolean postServerData(Map<String, String> paramsMap, String encode) {
		boolean isSuccessPost = false;
		String postUrl = "http://adconfig.example/stats/click2_stats";
		StringBuffer params = getRequestData(paramsMap, encode); // 获得请求参数
		// The body bytes use the platform default charset; Content-Length below is taken from this
		// same array.
		byte[] data = params.toString().getBytes(); // 将请求参数字符串以二级制的形式写入到请求体中
		try {
			URL url = new URL(postUrl);
			HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection(); // 通过远程连接对象打开一个连接，强转成httpURLConnection类
			httpURLConnection.setConnectTimeout(5000); // 设置连接超时时长5000毫秒
			httpURLConnection.setDoOutput(true); // 设置本次连接是否发送数据，其中true:发送数据，false:不发送数据
			httpURLConnection.setRequestMethod("POST"); // 设置本次请求的请求方式，其中Get:GET请求，Post:POST请求
			httpURLConnection.setUseCaches(false); // 设置缓冲是否应该被使用，其中true:使用缓冲，false:不使用缓冲
			httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded"); // 设置请求体内容类型为表单类型
			httpURLConnection.setRequestProperty("Content-Length", String.valueOf(data.length)); // 设置请求体内容长度
			OutputStream outputStream = httpURLConnection.getOutputStream(); // 获得本次连接的请求体，将请求体内容以字节流的形式进行返回的
			outputStream.write(data); // 将请求数据写入到请求体中
			outputStream.flush(); // 清空该缓冲区的内容
			outputStream.close(); // 关闭该输出流
			int postResponseCode = httpURLConnection.getResponseCode(); // 获得响应状态码，如果返回的是200的话，表明成功
			// Only status 200 counts as success; any exception also leaves false.
			if (postResponseCode == 200) {
				isSuccessPost = true;
				System.out.println("postResponse = "+postResponseCode+">>><<<"+new String(data));
			} else {
				isSuccessPost = false;
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return isSuccessPost;
	}

	/*
	 * parse json
	 */
	public List<Data> packJson(String json) {
		// All three keys must be present, or getString throws and the empty list is returned.
		List<Data> dataList = new ArrayList<Data>();
		try {
			JSONObject jobj = new JSONObject(json);
			String picSrc = jobj.getString("pic_src");
			String googleStoreUrl = jobj.getString("click_url");
			String absUrl = jobj.getString("click_url2");
			String[] picSrcs = picSrc.split(",");
			String[] urls = googleStoreUrl.split(",");
			String[] absUrls = absUrl.split(",");
			// The icon list sets the count: one Data per icon. Missing store or absolute links at
			// that index become "". With 3 icons and 2 click_url entries, the third entry gets ""
			// for both store link and package name.
			for (int i = 0; i < picSrcs.length; i++) {
				Data data = new Data();
				data.setIconUrl(picSrcs[i]);
				if(urls.length > i){
					data.setGoogleUrl(urls[i]);
					// As in readAssetsTxt, the package name is whatever follows the last '=' of
					// the store link.
					data.setPackageName(urls[i].substring(urls[i].lastIndexOf("=") + 1));
				}else{
					data.setGoogleUrl("");
					data.setPackageName("");
				}
				if(absUrls.length > i){
					data.setAbsUrl(absUrls[i]);
				}else{
					data.setAbsUrl("");
				}
				dataList.add(data);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return dataList;
	}

	/**
	 * Copies the stream in 1024-byte chunks until read returns -1, then closes it; the caller's
	 * stream is consumed and closed.
	 */
	public byte[] read(InputStream inputStream) {
		byte[] data = null;
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		try {
			while ((len = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, len);
			}
			data = outputStream.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
					inputStream = null;
				}
			} catch (IOException e) {
				e.printStackTrace();
				// A failed close overrides the result with null, even after a full read.
				return null;
			}
		}

		return data;

	}
}
