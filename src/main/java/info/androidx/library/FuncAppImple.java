/*
 * Lets shared library code ask each app for its ad settings. It returns resource IDs for the
 * free-version string, the app ID and the ad view, plus each ad network's IDs and keys as strings
 * or ints.
 */
package info.androidx.library;

/**
 * アプリ毎の広告設定（AdsViewCmnから呼ばれる）
 */
public interface FuncAppImple {
	/** 無料版判定文字列のリソースID */
	public int getFree();
	/** アプリIDのリソースID */
	public int getAppid();
	/** 広告エリアのビューID */
	public int getAds();
	public String getADMOB();
	public String getFluct();
	public String getADSTIR();
	public String getSEARCHTERIA_ID();
	public String getNEND_APIKEY();
	public String getNEND_IAPIKEY();
	public int getNEND_SPOTID();
	public int getNEND_ISPOTID();
	public String getIMOBILE_publishId();
	public int getIMOBILE_mediaId();
	public int getIMOBILE_spotId();
	public int getIMOBILE_ImediaId();
	public int getIMOBILE_IspotId();
}
