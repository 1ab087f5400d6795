// Stands in for the AdStir ad SDK.
package com.ad_stir;

import android.app.Activity;

public class AdstirTerminate {
	// 通信も保持する資源もないため終了処理はない
	public static void init(Activity activity) {}
}
