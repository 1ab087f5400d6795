// Stands in for the i-mobile ad SDK.
package jp.co.imobile.sdkads.android;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

/** 通信せず、枠ごとのリスナーへ準備・表示の完了を通知する */
public class ImobileSdkAd {
	private static final Map<String, ImobileSdkAdListener> listeners = new HashMap<>();

	// 登録内容は配信サーバー向けのため保持しない
	public static void registerSpotInline(Activity activity, String publisherId, String mediaId, String spotId) {}

	public static void registerSpotFullScreen(Activity activity, String publisherId, String mediaId, String spotId) {}

	public static void setImobileSdkAdListener(String spotId, ImobileSdkAdListener listener) {
		listeners.put(spotId, listener);
	}

	public static void start(String spotId) {
		// Readiness is reported before start returns, with no network load, unlike the SDK.
		report(spotId, ImobileSdkAdListener::onAdReadyCompleted);
	}

	// 全画面広告: 何も描かず、表示して閉じたことだけ通知する
	public static void showAd(Activity activity, String spotId) {
		report(spotId, ImobileSdkAdListener::onAdShowCompleted);
		report(spotId, ImobileSdkAdListener::onAdCloseCompleted);
	}

	public static void showAd(Activity activity, String spotId, ViewGroup parent, boolean sizeAdjust) {
		parent.addView(new ImobileInlineView(activity));
		report(spotId, ImobileSdkAdListener::onAdShowCompleted);
	}

	private static void report(String spotId, Consumer<ImobileSdkAdListener> event) {
		ImobileSdkAdListener listener = listeners.get(spotId);
		if (listener != null) {
			event.accept(listener);
		}
	}
}
