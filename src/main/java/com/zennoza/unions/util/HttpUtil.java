/*
 * Sends one HTTP POST or GET with HttpURLConnection and returns the response body as trimmed text.
 * Both methods catch every exception, log it and return whatever was read so far, so a failure
 * yields an empty or partial string instead of throwing. The parameter string is sent as given, in
 * the body for POST and after "?" in the URL for GET, so the caller must format and encode it.
 */
package com.zennoza.unions.util;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * http接口访问类
 */
public class HttpUtil
{
    /**
     * 发送post请求
     *
     * @param url   地址
     * @param param 参数
     *
     * @return 返回结果
     */
    public static String sendPost(String url , String param) {
        // Collects the body; it stays empty if the request fails before reading starts, which is
        // how callers see a failure.
        StringBuffer buffer = new StringBuffer();
        try {
            URL u = new URL(url);
            /**
             * 构造http或https协议的url连接对象
             */
            HttpURLConnection hc = (HttpURLConnection) u.openConnection();
            /**
             * 设置基本参数
             */
            hc.setRequestMethod("POST");
            /**
             * 如果背后有post数据，则应该设置为true
             */
            hc.setDoOutput(true);
            /**
             * 如果由返回数据，则设置为true
             */
            hc.setDoInput(true);
            /**
             * 打开连接和读数据
             */
            hc.connect();

            /**
             * 如果有数据需要post到服务器
             */
            if(param!=null && !"".equals(param)) {
                /**
                 * 取得输出流
                 */
                OutputStream out = hc.getOutputStream();
                BufferedOutputStream bos = new BufferedOutputStream(out);
                // No charset is given, so the platform default encodes the parameters.
                OutputStreamWriter osw = new OutputStreamWriter(bos);
                /**
                 * 输出数据
                 */
                osw.write(param);
                osw.flush();
                // Closing the writer flushes the request body and finishes it before
                // getInputStream below asks for the response.
                osw.close();
            }

            /**
             * 打开输入流
             */
            InputStream in = hc.getInputStream();
            BufferedInputStream bis = new BufferedInputStream(in);
            // Decodes the response with the platform default charset.
            InputStreamReader isr = new InputStreamReader(bis);
            char[] chars = new char[1024];
            int len;
            // Reads in chunks of up to 1024 chars until end of stream; only the len chars just
            // read are appended.
            while((len = isr.read(chars))!=-1) {
                buffer.append(chars, 0, len);
            }
            in.close();
        }
        catch (Exception e) {
            e.printStackTrace();
            Log.w("Sprinkle_HttpUtil" , "Exception:"+e.getMessage());
        }
        // Trimming strips leading and trailing whitespace, so a body of only whitespace comes back
        // as "".
        return buffer.toString().trim();
    }


    /**
     * 发送get请求
     *
     * @param url   地址
     * @param param 参数
     *
     * @return 返回结果
     */
    public static String sendGet(String url , String param) {
        StringBuffer buffer = new StringBuffer();
        try {
            /**
             * 拼接url参数
             */
            String getUrl = url;
            // A null or empty param leaves the url unchanged; otherwise a url ending in /ad with
            // param "x=1&y=2" becomes one ending in /ad?x=1&y=2.
            if(param!=null && !"".equals(param)){
                getUrl += "?"+param;
            }
            URL u = new URL(getUrl);
            /**
             * 构造http或https协议的url连接对象
             */
            HttpURLConnection hc = (HttpURLConnection) u.openConnection();
            /**
             * 设置基本参数
             */
            hc.setRequestMethod("GET");
            /**
             * 打开连接和读数据
             */
            hc.connect();

            /**
             * 打开输入流
             */
            InputStream in = hc.getInputStream();
            BufferedInputStream bis = new BufferedInputStream(in);
            InputStreamReader isr = new InputStreamReader(bis);
            char[] chars = new char[1024];
            int len;
            while((len = isr.read(chars))!=-1) {
                buffer.append(chars, 0, len);
            }
            in.close();
        }
        catch (Exception e) {
            e.printStackTrace();
            Log.w("Sprinkle_HttpUtil" , "Exception:"+e.getMessage());
        }
        return buffer.toString().trim();
    }
}
