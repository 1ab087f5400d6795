/*
 * Shows the settings screen described by R.xml.preference. Changes are stored in the default
 * SharedPreferences, which FuncApp.getSharedPreferences reads back.
 */
package info.androidx.buylistf;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * 設定画面（既定のSharedPreferencesに保存）
 */
public class PreferenceAppActivity extends PreferenceActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preference);
	}
}
