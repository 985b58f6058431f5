package com.zennoza.unions.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import cn.velnevio.install.R;
import host.AdServer;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {
	@Rule
	public TemporaryFolder data = new TemporaryFolder();

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void httpCallsReachTheServerAndFailEmpty() throws Exception {
		Path root = data.getRoot().toPath();
		// The spaces and newline show that both calls trim the answer.
		Files.writeString(root.resolve("hello"), "  hi there \n");
		AdServer server = AdServer.serve(root);
		// adconfig.example reaches AdServer only through the hosts mapping named in AdServer's
		// class comment.
		assertEquals("hi there", HttpUtil.sendGet("http://adconfig.example/hello", "a=1"));
		assertEquals("hi there", HttpUtil.sendPost("http://adconfig.example/hello", "b=2"));
		// A POST to a path with no file gets an empty 200 and a GET gets a 404. Both give an empty
		// string.
		assertEquals("", HttpUtil.sendPost("http://adconfig.example/stats", "c=3"));
		assertEquals("", HttpUtil.sendGet("http://adconfig.example/missing", null));
		UnionsUtil.noticeServer("http://adconfig.example/notice?id=7", "msg");
		// await polls, so this holds whether noticeServer sends before it returns or later.
		server.await("GET /notice?id=7");
		// The trailing space is the GET's empty body, since each record is "METHOD /path?query
		// body".
		assertEquals("GET /hello?a=1 ", server.requests().get(0));
		assertEquals("POST /hello b=2", server.requests().get(1));
		assertEquals("POST /stats c=3", server.requests().get(2));
	}

	@Test
	public void resourcesAndPhoneInfo() throws Exception {
		assertEquals(R.layout.main, UnionsUtil.getResourcesId(context, "main", "layout"));
		assertTrue(UnionsUtil.getResources(context, "icon", "drawable") instanceof Drawable);
		assertTrue(UnionsUtil.getResources(context, "main", "layout") instanceof XmlResourceParser);
		// A name looked up under a type it does not exist in gives null, not an exception.
		assertNull(UnionsUtil.getResources(context, "main", "color"));
		assertEquals("Storm", UnionsUtil.getResourcesString(context, "app_name", "x"));
		// A missing string name gives the default passed in.
		assertEquals("x", UnionsUtil.getResourcesString(context, "no_such_name", "x"));

		String info = UnionsUtil.getPhoneInfo(context);
		// Only country and language may vary. The rest, in this order, must match the test app
		// exactly.
		assertTrue(info, info.matches("country=\\w+&language=\\w+&packname=cn.lanvomex.storm&version_name=1.0"
				+ "&version_code=1&androidVersion=35"));

		// Robolectric starts with a connected network, and a disconnected active network must read
		// as unavailable.
		assertTrue(UnionsUtil.isNetworkAvaliable(context));
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		assertFalse(UnionsUtil.isNetworkAvaliable(context));

		assertEquals(R.drawable.icon, CommonUtil.getResourceId(context, "drawable", "icon"));
		Drawable logo = CommonUtil.getDrawableFromAssets(context, "logo.png");
		assertEquals(8, logo.getIntrinsicWidth());
		// The asset drawable is cached, so the second call gives the same object. A missing asset
		// gives null.
		assertSame(logo, CommonUtil.getDrawableFromAssets(context, "logo.png"));
		assertNull(CommonUtil.getDrawableFromAssets(context, "none.png"));
		Drawable icon = CommonUtil.getResourceDrawable(context, "icon");
		// Resource drawables are cached in the same way.
		assertSame(icon, CommonUtil.getResourceDrawable(context, "icon"));
		CommonUtil.log("hidden");
		CommonUtil.logShow = true;
		CommonUtil.log("shown");
		// logShow is static, so it is set back to false here to keep later tests from logging.
		CommonUtil.logShow = false;
		// Only the message logged while logShow was true reaches tag test.
		assertEquals(1, ShadowLog.getLogsForTag("test").size());
		assertEquals("shown", ShadowLog.getLogsForTag("test").get(0).msg);

		// A missing properties file gives the default. The two-argument form reads a default file
		// where ad_channel is demo, and a key absent from that file gives the default.
		assertEquals("fallback", PropertyUtil.getProperty(context, "ad_channel", "fallback", "none.properties"));
		assertEquals("demo", PropertyUtil.getProperty(context, "ad_channel", "fallback"));
		assertEquals("fallback", PropertyUtil.getProperty(context, "other", "fallback"));
	}
}
