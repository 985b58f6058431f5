package com.example.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.example.client.MainActivityTest;
import com.example.entity.Data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {
	private final Util util = new Util(RuntimeEnvironment.getApplication());

	/**
	 * Builds an ad response whose pic_src and click_url lists run in the order given, so items
	 * match up by index. click_url2 holds a single link, so only the first item gets an absolute
	 * url.
	 */
	private static String json(String... packages) {
		List<String> pics = new ArrayList<>();
		List<String> urls = new ArrayList<>();
		for (String pkg : packages) {
			pics.add("http://adconfig.example/" + pkg + ".png");
			urls.add("https://play.google.com/store/apps/details?id=" + pkg);
		}
		return "{\"pic_src\":\"" + String.join(",", pics) + "\",\"click_url\":\"" + String.join(",", urls)
				+ "\",\"click_url2\":\"http://adconfig.example/a.apk\"}";
	}

	/**
	 * Keeps list order, so the assertions check ordering as well as membership.
	 */
	private static List<String> packages(List<Data> list) {
		List<String> names = new ArrayList<>();
		for (Data data : list) {
			names.add(data.getPackageName());
		}
		return names;
	}

	@Test
	public void selectPutsGamesNotInstalledFirstAndFillsUpToFour() throws Exception {
		// The com.i packages are installed here and the com.n ones are left absent; the expected
		// orders below depend on that split.
		MainActivityTest.install("com.i.one");
		MainActivityTest.install("com.i.two");
		MainActivityTest.install("com.i.three");
		// Not-installed entries come first in source order, then installed ones in source order,
		// up to four in total. com.i.three is dropped.
		assertEquals(List.of("com.n.one", "com.n.two", "com.i.one", "com.i.two"),
				packages(util.selectFromJson(json("com.i.one", "com.n.one", "com.i.two", "com.n.two", "com.i.three"))));
		// Five not-installed entries all come back, so the limit of four only trims installed
		// ones.
		assertEquals(List.of("com.n.1", "com.n.2", "com.n.3", "com.n.4", "com.n.5"),
				packages(util.selectFromJson(json("com.n.1", "com.n.2", "com.n.3", "com.n.4", "com.n.5"))));
		assertEquals(List.of("com.n.x", "com.i.one"), packages(util.selectFromJson(json("com.i.one", "com.n.x"))));
		// Unparseable input gives null, not an empty list.
		assertNull(util.selectFromJson("not json"));
	}

	@Test
	public void packJsonFillsMissingUrlsWithEmpty() {
		// Three pictures, one click_url and two click_url2: the shorter lists are padded by index
		// up to the picture count.
		List<Data> list = util.packJson("{\"pic_src\":\"a.png,b.png,c.png\",\"click_url\":\"https://s/x?id=p.one\","
				+ "\"click_url2\":\"http://d/1.apk,http://d/2.apk\"}");
		assertEquals(3, list.size());
		// The package name is taken from the id= parameter of the click_url.
		assertEquals("p.one", list.get(0).getPackageName());
		assertEquals("", list.get(1).getGoogleUrl());
		assertEquals("", list.get(2).getPackageName());
		assertEquals("http://d/2.apk", list.get(1).getAbsUrl());
		assertEquals("", list.get(2).getAbsUrl());
	}

	@Test
	public void readAssetsTxtGivesTheTopImagePackageAndFourButtons() {
		Map<?, ?> map = util.readAssetsTxt("ltpromt.txt");
		assertEquals("top_image.png", map.get("drawable"));
		assertEquals("cn.lanvomex.storm", map.get("package"));
		Data first = (Data) map.get("button1");
		assertEquals("game1.png", first.getIconUrl());
		assertEquals("https://play.google.com/store/apps/details?id=com.game.one", first.getGoogleUrl());
		assertEquals("com.game.one", first.getPackageName());
		assertEquals("http://adconfig.example/apk/com.game.one.apk", first.getAbsUrl());
		// Here a missing absolute url reads as null, whereas packJson fills in "".
		assertNull(((Data) map.get("button2")).getAbsUrl());
		assertEquals("game4.png", ((Data) map.get("button4")).getIconUrl());
	}
}
