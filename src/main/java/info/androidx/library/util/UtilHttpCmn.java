/*
 * Builds an Accept-Language header value from the activity's locale.
 */
package info.androidx.library.util;

import android.app.Activity;

import java.util.Locale;

public class UtilHttpCmn {
	// 端末の言語からAccept-Languageを作る（例 ja-JP,ja）
	public static String getCurrentAcceptLanguage(Activity activity) {
		Locale locale = activity.getResources().getConfiguration().locale;
		String lang = locale.getLanguage();
		// A locale with no country gives the bare language, such as "en". Otherwise the result is
		// like "en-US,en".
		if (locale.getCountry().equals("")) {
			return lang;
		}
		return lang + "-" + locale.getCountry() + "," + lang;
	}
}
