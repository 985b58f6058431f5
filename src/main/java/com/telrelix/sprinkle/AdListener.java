package com.telrelix.sprinkle;

/**
 * Callback contract for an ad's lifecycle; a failure is reported with one ErrorCode value.
 */
public interface AdListener {

	/**
	 * 广告加载成功
	 */
	void onReceiveAd();

	/**
	 * 加载失败回调
	 */
	void onFailedToReceiveAd(ErrorCode errorCode);

	/**
	 * 广告展示回调
	 */
	void onPresentScreen();

	/**
	 * 广告关闭回调
	 */
	void onClosed();

	/**
	 * 广告点击回调
	 */
	void onClicked();

	/**
	 * 出错类型
	 */
	enum ErrorCode {
		/**
		 * 内部原因
		 */
		INTERNAL_ERROR,

		/**
		 * 广告条件没有准备充分
		 */
		INVALID_REQUEST,

		/**
		 * 网络原因
		 */
		NETWORK_ERROR
	}
}
