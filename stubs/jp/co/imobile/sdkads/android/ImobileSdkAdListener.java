// Stands in for the i-mobile ad SDK.
package jp.co.imobile.sdkads.android;

public interface ImobileSdkAdListener {
	void onAdReadyCompleted();
	void onAdShowCompleted();
	void onAdCliclkCompleted();
	void onAdCloseCompleted();
	void onFailed(FailNotificationReason reason);
}
