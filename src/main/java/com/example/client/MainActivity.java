/*
 * Builds a promotional launcher screen entirely in code: a top banner that opens the main game,
 * and four icon buttons, each tied to a Data entry. On first run or when offline, the button
 * content comes from an assets text map; otherwise it comes from JSON saved in SharedPreferences.
 * When online, one worker thread fetches fresh JSON, preloads its first four icons and saves it,
 * while a runnable posted three seconds after start applies that list to the buttons. A second
 * worker thread runs a Looper whose handler sends click reports to the server. A click queues a
 * 0x1000 report, then opens the installed app, its store page or a direct download, falling back
 * to the main game.
 */
package com.example.client;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.telrelix.sprinkle.download.DownloadController;
import com.example.entity.Data;
import com.example.utils.AsyncImageLoader;
import com.example.utils.Util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends Activity {
	private static final String TEST_CLIENT = "ClientTest";

	/**
	 * Screen size in pixels, filled by initResource; initView derives every height and margin from
	 * these values, so initResource must run first.
	 */
	private int screen_w;
	private int screen_h;

	SharedPreferences sharedPreferences;

	private DownloadController controller;

	/**
	 * Filled from the assets file "ltpromt.txt". The code reads "drawable" and "package" as
	 * strings and casts "button1" to "button4" to Data.
	 */
	private Map<String, Object> map;

	/**
	 * Set either from the saved JSON or from the network fetch. Every use reads indexes 0 to 3.
	 */
	List<Data> list;

	Util util;

	private LinearLayout layout;

	private ImageButton imageButton;

	ImageButton imageButton1;

	ImageButton imageButton2;

	ImageButton imageButton3;

	ImageButton imageButton4;

	/**
	 * Set to true by httpRunnable on its worker thread once the fetched list is preloaded and
	 * saved; runnable checks it on the main thread.
	 */
	boolean downIsOk = false;

	/**
	 * True until one fetch has been saved. It is read only in initResource, so a fetch in this
	 * session changes onResume's choice only on the next launch.
	 */
	private boolean firstLoad;

	/**
	 * Created with the activity on the main thread, so the runnables posted to it can touch views.
	 */
	Handler handler = new Handler();

	/**
	 * Runs once, three seconds after onCreate. If the fetch has not finished by then, nothing is
	 * applied and nothing is reposted, so the buttons keep whatever onResume gave them.
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			Log.d(TEST_CLIENT, "updateUi");
			try {
				if (downIsOk) {
					asyImg.LoadImage(list.get(0).getIconUrl(), imageButton1);
					asyImg.LoadImage(list.get(1).getIconUrl(), imageButton2);
					asyImg.LoadImage(list.get(2).getIconUrl(), imageButton3);
					asyImg.LoadImage(list.get(3).getIconUrl(), imageButton4);
					imageButton1.setOnClickListener(new CommonOnClickListener(imageButton1, list
							.get(0)));
					imageButton2.setOnClickListener(new CommonOnClickListener(imageButton2, list
							.get(1)));
					imageButton3.setOnClickListener(new CommonOnClickListener(imageButton3, list
							.get(2)));
					imageButton4.setOnClickListener(new CommonOnClickListener(imageButton4, list
							.get(3)));

				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	/**
	 * Runs on its own thread. The icons are loaded into new ImageButtons that are never added to
	 * the layout.
	 */
	Runnable httpRunnable = new Runnable() {
		@Override
		public void run() {

			try {
				list = util.selectFromJson(util.readJson());
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				Log.d(TEST_CLIENT, "updateList =========> " + downIsOk);

				// If parsing throws, list keeps the value read from preferences in initResource,
				// so this branch still runs for that older list.
				if (list != null) {
					if (!downIsOk) {
						asyImg.LoadImage(list.get(0).getIconUrl(), new ImageButton(MainActivity.this));
						asyImg.LoadImage(list.get(1).getIconUrl(), new ImageButton(MainActivity.this));
						asyImg.LoadImage(list.get(2).getIconUrl(), new ImageButton(MainActivity.this));
						asyImg.LoadImage(list.get(3).getIconUrl(), new ImageButton(MainActivity.this));
						downIsOk = true;
						// Saving firstLoad=false together with the JSON makes the next
						// initResource take the remote path. readJson is called again here, so the
						// stored text comes from a second read.
						SharedPreferences.Editor editor = sharedPreferences.edit();
						editor.putBoolean("firstLoad", false);
						editor.putString("jsonData", util.readJson());
						editor.commit();
					}
				}
			} catch (Exception e) {
			}
		}
	};

	// 上报服务器
	Runnable postRunnable = new Runnable() {

		@Override
		public void run() {
			// Turns this worker thread into a Looper thread. mHandler stays null until this code
			// runs, and clicks before then send no report.
			try {
				Looper.prepare();
				mHandler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						switch (msg.what) {
						// 0x1000 is the only message handled, and its obj must be the Map<String,
						// String> built in CommonOnClickListener. postServerData therefore runs on
						// this worker thread, not the UI thread.
						case 0x1000:
							Map<String, String> map = (Map<String, String>) msg.obj;
							util.postServerData(map, "UTF-8");
							break;
						}
						super.handleMessage(msg);
					}
				};
				// Blocks until onDestroy quits this looper.
				Looper.loop();
			} catch (Exception e) {
			}

		}
	};

	Handler mHandler;

	AsyncImageLoader asyImg = new AsyncImageLoader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Toast.makeText(this, "更多游戏请访问：http://more-games.example/",
				Toast.LENGTH_LONG).show();
		super.onCreate(savedInstanceState);
		// initResource must come before initView, which needs util, map and the screen size. Any
		// exception here is swallowed, which can leave the activity without a content view.
		try {
			initResource();
			initView();
			setContentView(layout);
			// 是否有网络
			if (!isConnect()) {
				// Offline: skip the promotion and hand off to the main game.
				entryGame();
			} else {
				handler.postDelayed(runnable, 3000);
				new Thread(httpRunnable).start();
				new Thread(postRunnable).start();
			}
		} catch (Exception e) {

		}

	}

	/**
	 * 初始化资源
	 */
	public void initResource() {

		Display display = getWindowManager().getDefaultDisplay();
		screen_w = display.getWidth();
		screen_h = display.getHeight();
		Log.d(TEST_CLIENT, "h:" + screen_h);
		Log.d(TEST_CLIENT, "w:" + screen_w);

		// Created before any use below, because preferences, JSON parsing and asset reading all go
		// through util.
		util = new Util(this);

		sharedPreferences = this.getSharedPreferences("prefer", Activity.MODE_PRIVATE);

		controller = DownloadController.getInstance();

		firstLoad = sharedPreferences.getBoolean("firstLoad", true);
		try {
			list = util.selectFromJson(sharedPreferences.getString("jsonData", ""));
		} catch (Exception e) {
			e.printStackTrace();
		}
		map = util.readAssetsTxt("ltpromt.txt");
	}

	/**
	 * Heights are in 240ths of the screen height: banner 112, stars 8, each button row 54 and
	 * separator 2. For an 800px screen, integer division gives 373, 26, 180 and 6.
	 */
	public void initView() {
		// 主布局
		layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		BitmapDrawable mainBack = util.readAssetsDrawable("background_texture.png");
		mainBack.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		mainBack.setDither(true);
		layout.setBackgroundDrawable(mainBack);
		// 顶部主图
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, screen_h * 112 / 240);
		LinearLayout topLayout = new LinearLayout(this);
		topLayout.setLayoutParams(params1);
		imageButton = new ImageButton(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		imageButton.setLayoutParams(params);
		imageButton.setBackgroundDrawable(util.readAssetsDrawable(String.valueOf(map
				.get("drawable"))));
		topLayout.addView(imageButton);

		// 星图
		LinearLayout.LayoutParams starparams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, screen_h * 8 / 240);
		LinearLayout starLayout = new LinearLayout(this);
		starLayout.setLayoutParams(starparams);
		starLayout.setGravity(Gravity.CENTER);
		BitmapDrawable starImage = util.readAssetsDrawable("star.png");
		starImage.setTileModeX(Shader.TileMode.REPEAT);
		starImage.setDither(true);
		LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		ImageView imageView = new ImageView(this);
		imageView.setLayoutParams(imageLayoutParams);
		imageView.setBackgroundDrawable(starImage);
		starLayout.addView(imageView);

		// 底部按钮
		LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
				screen_w * 97 / 200, LinearLayout.LayoutParams.FILL_PARENT);
		params3.setMargins(screen_h * 1 / 200, screen_h * 2 / 240, screen_h * 1 / 200, screen_h
				* 2 / 240);
		// One params object is shared by both button rows, and params3 by all four buttons.
		LinearLayout.LayoutParams params31 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, screen_h * 54 / 240);

		LinearLayout belowLayout = new LinearLayout(this);
		belowLayout.setLayoutParams(params31);
		imageButton1 = new ImageButton(this);
		imageButton2 = new ImageButton(this);
		imageButton1.setLayoutParams(params3);
		imageButton2.setLayoutParams(params3);
		belowLayout.addView(imageButton1);
		belowLayout.addView(imageButton2);

		LinearLayout belowLayout2 = new LinearLayout(this);
		belowLayout2.setLayoutParams(params31);
		imageButton3 = new ImageButton(this);
		imageButton4 = new ImageButton(this);
		imageButton3.setLayoutParams(params3);
		imageButton4.setLayoutParams(params3);
		belowLayout2.addView(imageButton3);
		belowLayout2.addView(imageButton4);

		LinearLayout lineLayout = new LinearLayout(this);
		LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, screen_h * 2 / 240);
		lineLayout.setLayoutParams(lineParams);
		View line = new View(this);
		line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				screen_h * 1 / 240));
		line.setBackgroundColor(Color.GRAY);
		lineLayout.addView(line);

		// The order of addView sets the vertical order: banner, stars, row one, separator, row
		// two.
		layout.addView(topLayout);
		layout.addView(starLayout);
		layout.addView(belowLayout);
		layout.addView(lineLayout);
		layout.addView(belowLayout2);
	}

	// 进入游戏
	public void entryGame() {
		Intent myIntent = new Intent();
		try {
			// An implicit action limited to the package named in the assets map. If no activity
			// matches, startActivity throws, the finish is never posted, and this screen stays
			// open.
			myIntent.setAction("com.joy.start.main.screen");
			myIntent.setPackage(String.valueOf(map.get("package")));
			startActivity(myIntent);
			// finish is posted one second later instead of being called at once.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					MainActivity.this.finish();
				}
			}, 1000);
		} catch (Exception e) {

		}
	}

	// 是否连接网络
	public boolean isConnect() {
		// Starts as true and becomes false when there is no active network, when it is
		// unavailable, or on any exception.
		boolean isCon = true;
		try {
			ConnectivityManager con = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = con.getActiveNetworkInfo();
			if (networkInfo == null || !networkInfo.isAvailable()) {
				isCon = false;
			}
		} catch (Exception e) {
			isCon = false;
		}
		return isCon;
	}

	@Override
	protected void onDestroy() {
		// Removing the pending runnable stops it from binding views after destroy. Quitting the
		// looper ends postRunnable's thread and drops any unsent reports.
		handler.removeCallbacks(runnable);
		if (mHandler != null) {
			mHandler.getLooper().quit();
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		Log.d(TEST_CLIENT, "DownLoad images: " + downIsOk);
		super.onResume();

		imageButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					entryGame();
				} catch (Exception e) {
				}

			}
		});

		// Each button uses the saved remote entry when a fetch has been saved before and the list
		// parsed. Otherwise it uses the asset default, whose icon path names an asset drawable
		// rather than a URL.
		if (!firstLoad && list != null) {
			asyImg.LoadImage(list.get(0).getIconUrl(), imageButton1);
			imageButton1.setOnClickListener(new CommonOnClickListener(imageButton1, list.get(0)));
		} else {
			Data data = (Data) map.get("button1");
			imageButton1.setBackgroundDrawable(util.readAssetsDrawable(data.getIconUrl()));
			imageButton1.setOnClickListener(new CommonOnClickListener(imageButton1, data));
		}

		// 第2个图标
		if (!firstLoad && list != null) {
			asyImg.LoadImage(list.get(1).getIconUrl(), imageButton2);
			imageButton2.setOnClickListener(new CommonOnClickListener(imageButton2, list.get(1)));
		} else {
			Data data = (Data) map.get("button2");
			imageButton2.setBackgroundDrawable(util.readAssetsDrawable(data.getIconUrl()));
			imageButton2.setOnClickListener(new CommonOnClickListener(imageButton2, data));
		}

		if (!firstLoad && list != null) {
			asyImg.LoadImage(list.get(2).getIconUrl(), imageButton3);
			imageButton3.setOnClickListener(new CommonOnClickListener(imageButton3, list.get(2)));
		} else {
			Data data = (Data) map.get("button3");
			imageButton3.setBackgroundDrawable(util.readAssetsDrawable(data.getIconUrl()));
			imageButton3.setOnClickListener(new CommonOnClickListener(imageButton3, data));
		}

		if (!firstLoad && list != null) {
			asyImg.LoadImage(list.get(3).getIconUrl(), imageButton4);
			imageButton4.setOnClickListener(new CommonOnClickListener(imageButton4, list.get(3)));
		} else {
			Data data = (Data) map.get("button4");
			imageButton4.setBackgroundDrawable(util.readAssetsDrawable(data.getIconUrl()));
			imageButton4.setOnClickListener(new CommonOnClickListener(imageButton4, data));
		}
	}

	// 共用的点击按钮控件
	public class CommonOnClickListener implements View.OnClickListener {
		private ImageButton imageButton;
		private Data data;

		public CommonOnClickListener(ImageButton imageButton, Data data) {
			this.imageButton = imageButton;
			this.data = data;
		}

		@Override
		public void onClick(View v) {
			// 判断是否安装
			if (!util.isHavePackage(data.getPackageName())) {
				try {

					String absurl = data.getAbsUrl();

					Uri uri = Uri.parse(data.getGoogleUrl());

					Map<String, String> map = new HashMap<String, String>();
					// The store branch wins over absurl whenever com.android.vending is present.
					if (Util.getPackage(MainActivity.this, "com.android.vending")) {
						map.put("click_url", data.getGoogleUrl());
						map.put("pic_src", data.getIconUrl());
						map.put("group", "2");
						Message msg = new Message();
						msg.what = 0x1000;
						msg.obj = map;
						// When the report thread is not ready, the report is dropped and the store
						// still opens.
						if (mHandler != null) {
							mHandler.sendMessage(msg);
						}
						Intent vending = new Intent(android.content.Intent.ACTION_VIEW, uri);
						vending.setPackage("com.android.vending");
						startActivity(vending);
				} else if (absurl != null && !absurl.trim().equals("")) {
					try {
						map.put("click_url", data.getGoogleUrl());
						map.put("pic_src", data.getIconUrl());
						map.put("group", "2");
						Message msg = new Message();
						msg.what = 0x1000;
						msg.obj = map;
						if (mHandler != null) {
							mHandler.sendMessage(msg);
						}
						// Runs only when absurl is non-blank after trimming.
						controller.doDownloadStart(MainActivity.this, absurl, "", "", "", 0L);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					entryGame();
					}
				} catch (Exception | Error e) {
					entryGame();
				}
			} else {
				try {
					PackageManager packageManager = getPackageManager();
					Intent intent = packageManager.getLaunchIntentForPackage(data.getPackageName());
					// A null launch intent does nothing, and the screen stays open.
					if (intent != null) {
						startActivity(intent);
						MainActivity.this.finish();
					}
				} catch (Exception e) {
					entryGame();
				}

			}

		}
	}
}
