// Stands in for the nend ad SDK.
package net.nend.android;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class NendAdInterstitial {
	public enum NendAdInterstitialStatusCode { SUCCESS }

	public enum NendAdInterstitialShowResult { AD_SHOW_SUCCESS, AD_FREQUENCY_NOT_RECHABLE }

	public interface OnCompletionListenerSpot {
		void onCompletion(NendAdInterstitialStatusCode status);
		void onCompletion(NendAdInterstitialStatusCode status, int spotId);
	}

	private static OnCompletionListenerSpot listener;
	private static boolean loaded;

	// 呼び出し側はloadAdの後にsetListenerするため、完了は後から通知する
	public static void loadAd(Context context, String apiKey, int spotId) {
		new Handler(Looper.getMainLooper()).post(() -> {
			// Loading always succeeds with no request, so the listener hears only SUCCESS.
			loaded = true;
			if (listener != null) {
				listener.onCompletion(NendAdInterstitialStatusCode.SUCCESS, spotId);
			}
		});
	}

	public static void setListener(OnCompletionListenerSpot completionListener) {
		listener = completionListener;
	}

	// 何も描かず、読み込み済みなら表示成功とする
	public static NendAdInterstitialShowResult showAd(Activity activity) {
		if (!loaded) {
			return NendAdInterstitialShowResult.AD_FREQUENCY_NOT_RECHABLE;
		}
		loaded = false;
		return NendAdInterstitialShowResult.AD_SHOW_SUCCESS;
	}
}
