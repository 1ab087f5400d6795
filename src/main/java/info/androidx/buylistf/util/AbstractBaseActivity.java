/*
 * Base Activity that records the screen size and computes a text scaling factor in onCreate, which
 * subclasses then apply to their views through setTextSize. onCreate must run first, since
 * mScaledDensity stays 0 until then and setTextSize does nothing while it is at most 1.0.
 * mIniViewList remembers views already scaled so that a repeated call does not enlarge the same
 * view twice.
 */
package info.androidx.buylistf.util;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * すべての画面共通の設定が書いてある抽象クラス
 */
public abstract class AbstractBaseActivity extends Activity {
	/** 画面の幅と高さの合計 */
	public int intTotal = 0;
	/** 画面密度に応じた文字サイズの拡大率 */
	public double mScaledDensity = 0;

	/** mResources */
	public Resources mResources;
	/** 画像圧縮サイズ（80%） */
	public static final int mCompresssize = 80;

	/** 設定 */
	public Configuration mConfig;
	/** 画面の幅 */
	public static  int mviewWidth = 0;
	/** 画面の高さ */
	public static int mviewHeight = 0;
	/** 縮小率 */
	public double mRScaledDensity = 0;

	/** 文字サイズ調整済みのView */
	public List<View> mIniViewList = new ArrayList<View>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Display display = null;
		DisplayMetrics metrics = new DisplayMetrics();

		WindowManager dspWm = getWindowManager();
		display = dspWm.getDefaultDisplay();
		mConfig = this.getResources().getConfiguration();
		// mviewWidth and mviewHeight are static, so each activity's onCreate overwrites the values
		// that every other reader sees.
		mviewWidth = display.getWidth();
		mviewHeight = display.getHeight();
		intTotal = mviewWidth + mviewHeight;
		getResources().getConfiguration().locale.getCountry();

		display.getMetrics(metrics);
		// The factor scales text toward its size at scaledDensity 1.5: at 1.0 it is 1.5, at 2.0 it
		// is 0.75, at 3.0 it is 0.5.
		mScaledDensity = 1.5/metrics.scaledDensity;
		// Small, low-density screens get no scaling; e.g. height 800 with scaledDensity 1.0 gives
		// 1.0 instead of 1.5.
		if (mviewHeight <= 1000 && metrics.scaledDensity < 1.5) {
			mScaledDensity = 1.0;
		}
		mResources = getResources();

	}
	public void setTextSize(View view) {
		// A factor of 1.0 or less returns here, so text is only ever enlarged, never shrunk.
		if (mScaledDensity <= 1.0) {
			return;
		}
		boolean bSet = false;
		// The comparison is by identity, so only the very same View object counts as already
		// adjusted.
		for (View icomp : mIniViewList) {
			if (view == icomp) {
				bSet = true;
			}
		}
		// 調整済みのViewは二重に拡大しない
		if (bSet) {
			return;
		}
		// An EditText or Button is also a TextView, so only the first matching branch scales it.
		if (view instanceof EditText) {
			((EditText) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (((EditText) view).getTextSize() * mScaledDensity));
		} else if (view instanceof TextView) {
			((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (((TextView) view).getTextSize() * mScaledDensity));
		} else if (view instanceof Button) {
			((Button) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (((Button) view).getTextSize() * mScaledDensity));
		}
		// Views of other types are recorded too, even though their size was not changed.
		mIniViewList.add(view);
	}
	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}
}
