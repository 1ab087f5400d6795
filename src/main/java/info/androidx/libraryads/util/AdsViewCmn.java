/*
 * Picks, fetches and places ads for the free build of an app, mostly as banners added to a host
 * activity's LinearLayout. setAdsStatus downloads a one-character network code from a server,
 * keyed by app id and locale, and stores it under "ad_id" in the default SharedPreferences. setAds
 * later reads that code (AD_ADMOB when none is stored), and setAdsSet clears the layout and sends
 * the code to a startView* method. Several of those methods fall back to another network when
 * loading fails or returns nothing. All methods share static state: FuncApp, which must be set
 * through setFuncApp before any method reads ids from it; mAdid, which fallback logic and
 * execFinish read; and the most recently created ad views.
 */
package info.androidx.libraryads.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.ad_stir.AdstirTerminate;
import com.ad_stir.AdstirView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import info.androidx.library.FuncAppImple;
import info.androidx.library.util.GetHtmlCmn;
import info.androidx.library.util.UtilHttpCmn;
import info.androidx.library.util.UtilNetCmn;
import info.androidx.libraryads.R;

import java.util.Calendar;
import java.util.Random;

import jp.co.imobile.sdkads.android.FailNotificationReason;
import jp.co.imobile.sdkads.android.ImobileInlineView;
import jp.co.imobile.sdkads.android.ImobileSdkAd;
import jp.co.imobile.sdkads.android.ImobileSdkAdListener;

import net.nend.android.NendAdInterstitial;
import net.nend.android.NendAdListener;
import net.nend.android.NendAdView;

/**
 * アプリ内広告を行う
 *
 *
 */
public class AdsViewCmn {

    /**
     * Base address for the status lookup: setAdsStatus appends the app id, plus "e" outside Japan,
     * to build the URL.
     */
    public static final String ROOT_URL = "http://www.galleryapp.org/app2/";

    /**
     * アプリ共通の実装
     */
    public static FuncAppImple FuncApp;

    /**
     * 広告設定
     */
    public static final String AD_SEARCHTERIA = "1";
    /**
     * Each code is compared with exact equals against the stored "ad_id" string in setAdsSet, and
     * a value matching no constant falls through to startViewNend.
     */
    public static final String AD_ADMAKER = "0";
    public static final String AD_ADMAKER2 = "8";
    public static final String AD_MEDIBA = "2";
    public static final String AD_ADVISION = "3";
    public static final String AD_ADMOB = "4";
    public static final String AD_ADLANTIS = "5";
    public static final String AD_IMOBILE = "6";
    public static final String AD_NEND = "7";
    public static final String AD_MORAS = "9";
    public static final String AD_MEDIBA2 = "a";
    public static final String AD_ADPAPRI = "b";
    public static final String AD_FLUCT = "c";
    public static final String AD_GLAM = "d";
    public static final String AD_ADRESULT = "e";
    /**
     * For "f", "r", "o" and "p", setAdsSet first tries startViewAdsearchteria. When that fetch
     * returns nothing in Japan, the method reads mAdid to pick the second network named in the
     * constant.
     */
    public static final String AD_SEARCHTERIAAD_ADRESULT = "f";
    /**
     * "g" and "h" split the day by hour in their own methods: Searchteria in the morning, the
     * other network from 13:00.
     */
    public static final String AD_SEARCHTERIAAD_GLAM12 = "g";
    public static final String AD_SEARCHTERIAAD_ADRESULT12 = "h";
    public static final String AD_ADVISION_ADRESULT = "i";
    public static final String AD_AMOAD = "j";
    public static final String AD_ADPAPRI_AMOAD = "k";
    public static final String AD_MICROAD = "l";
    public static final String AD_NENDSDK = "n";
    public static final String AD_SEARCHTERIA_AD_ADSTIR = "o";
    public static final String AD_SEARCHTERIA_AD_MICROAD = "p";
    public static final String AD_GMOSSP = "q";
    /**
     * On an empty Searchteria response in Japan, this code chooses startViewImobile or
     * startViewNendsdk by the parity of the current time in milliseconds.
     */
    public static final String AD_SEARCHTERIA_RAND_NEND_IMOB = "r";
    public static final String AD_ADSTIR = "m";

    /** 選択中の広告ID */
    public static String mAdid = "";

    /** admob用説明 */
    public static AdView ads;

    /** nend用説明 */
    public static NendAdView nend;

    /** imobial用説明 */
    public static ImobileInlineView adi;

    /** フルクト用説明 */
    public static PublisherAdView doubleadview;
    /**
     * Holds the last request passed to doubleadview.loadAd; it is replaced on every
     * startViewAdFluct call.
     */
    public static PublisherAdRequest doubleadreq;

    /** 広告 adstir用説明 */
    public static AdstirView adstir;


    /**
     * Wrapper used by startViewAdsearchteria: zero body margins and a centred div, with the
     * fetched snippet placed between HEAD and FOOT.
     */
    public static final String SEARCHTERIA_HTMLHEAD = "<html><head><meta http-equiv='content-type' content='text/html; charset=utf-8' /><meta http-equiv='content-script-type' content='text/javascript' /></head><body topmargin='0' bottommargin='0' leftmargin='0' rightmargin='0'><div align='center'>";
    public static final String SEARCHTERIA_HTMLFOOT = "</div></body></html>";
    /**
     * Wrapper used by startViewAdsearchteria2: HEAD2 opens a class attribute and FOOT2 closes it,
     * so the fetched text becomes part of that div's class value.
     */
    public static final String SEARCHTERIA_HTMLHEAD2 =
            "<script src='http://adn-j.sp.gmossp-sp.jp/js/a.js' type='text/javascript' charset='utf-8'></script><div class=\"adngmossp_frame ";
    public static final String SEARCHTERIA_HTMLFOOT2 =
            " container_div color_#0000CC-#444444-#FFFFFF-#0000FF-#009900 sp\"></div>";

    /**
     * アプリ終了時に実施
     *
     * @param activity
     */
    public static void execFinish(final Activity activity) {
        // 無料版の場合のみ
        if (activity.getText(FuncApp.getFree()).toString().equals("Y")) {
            // Errors from the ad calls below are logged, not thrown, so exit goes on. The getFree
            // lookup above runs outside the try and needs FuncApp already set.
            try {
                LinearLayout layout = (LinearLayout) activity.findViewById(FuncApp.getAds());

                // Only when the last setAdsSet chose AD_ADSTIR, because mAdid holds the code from
                // that call.
                if (mAdid.equals(AD_ADSTIR)){
                    AdstirTerminate.init(activity);
                }

                // Runs on every free-build exit, whichever banner network was in use.
                startInterstitial(activity);

            } catch (Exception e) {
                Log.e("AdsView", "Exception", e);
            }
        }
    }

    /**
     * 表示する広告の種類をサーバーから取得して保存する
     *
     * @param activity
     */
    public static void setAdsStatus(final Activity activity, String strFree, FuncAppImple functionapp) {
        // Stored first because getAppid below and every later start method read from the static
        // FuncApp.
        setFuncApp(functionapp);

        // 無料版でネットに接続している場合のみ
        if (strFree.equals("Y")){
            if (UtilNetCmn.isConnected(activity.getApplicationContext())) {
                String adsurl;

                // A locale country of "JP" uses the plain app id path; any other country appends
                // "e". For example, id "abc" gives ROOT_URL + "abc" in Japan and ROOT_URL + "abce"
                // elsewhere.
                if (activity.getResources().getConfiguration().locale.getCountry().equals("JP")){
                    adsurl = ROOT_URL + activity.getText(FuncApp.getAppid()).toString();
                }else{
                    adsurl = ROOT_URL + activity.getText(FuncApp.getAppid()).toString() + "e";
                }
                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(activity);

                try {
                    GetHtmlCmn gethtml = new GetHtmlCmn();
                    gethtml.setUrl(adsurl);
                    gethtml.start();
                    // The calling thread waits at most 1000 ms for the GetHtmlCmn thread, then
                    // reads whatever getSorce returns.
                    gethtml.join(1000);
                    String sourcecode = gethtml.getSorce();
                    // A null or empty response leaves the previously stored ad_id in place, so a
                    // failed fetch does not reset the choice.
                    if ((sourcecode != null) && (! sourcecode.equals("")))
                    {
                        SharedPreferences.Editor editor = sharedPref.edit();
                        // The whole response body is stored as the code. setAdsSet compares it
                        // with exact equals, so a body such as "4\n" matches no constant and ends
                        // in startViewNend.
                        editor.putString("ad_id", sourcecode);
                        editor.commit();
                    }

                } catch (Exception e) {
                    // Any exception, including an interrupted join, is logged and leaves the
                    // stored value unchanged.
                    Log.e("setAdsStatus", "Exception", e);
                }
            }
        }
    }

    /**
     * Every start method reads ids from FuncApp, so this must run before them; setAds and
     * setAdsStatus both call it.
     */
    public static void setFuncApp(FuncAppImple functionApp){
        AdsViewCmn.FuncApp = functionApp;
    }
    /**
     * 広告を行う
     *
     * @param activity
     */
    public static void setAds(final Activity activity, String strFree, FuncAppImple functionApp) {
        setFuncApp(functionApp);
        // 無料版の場合のみ
        if (strFree.equals("Y")){
            LinearLayout layout = (LinearLayout) activity.findViewById(FuncApp.getAds());
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(activity);

            // Falls back to AD_ADMOB when setAdsStatus has never stored a value.
            String adid = sharedPref.getString("ad_id", AD_ADMOB);
            // The banner is set up first, then the interstitial is loaded for later use by
            // startInterstitial.
            setAdsSet(activity,layout,adid);

            // インタースティシャル広告
            loadInterstitial(activity);
        }
    }
    /**
     * Shows the banner for one code in the given layout. It is also re-entered from the AdMob and
     * Fluct failure listeners with AD_NEND.
     */
    public static void setAdsSet(final Activity activity, LinearLayout layout, String adid){

        // Recorded before dispatch because the fallback branch in startViewAdsearchteria and
        // execFinish read mAdid. A re-entry with AD_NEND overwrites it with "7".
        mAdid = adid;

        // レイアウトのクリア
        for (int intfor = layout.getChildCount() - 1; intfor >= 0; intfor--) {
            // Children are removed from last to first so the remaining indices do not shift. This
            // clears a previous or failed ad before the new one is added.
            layout.removeViewAt(intfor);
        }

        // 設定に基づいて広告を表示
        if (UtilNetCmn.isConnected(activity.getApplicationContext())) {

            // When the device is offline, no branch runs and the layout stays empty. Some codes
            // share a handler: "0" and "8" both reach startViewAdMaker, and "b" and "k" both reach
            // startViewAdpapri.
            if (adid.equals(AD_ADMAKER)) {
                startViewAdMaker(activity, layout);
            } else if (adid.equals(AD_ADMAKER2)) {
                startViewAdMaker(activity, layout);
            } else if (adid.equals(AD_SEARCHTERIA)) {
                startViewAdsearchteria(activity, layout);

            }else if (adid.equals(AD_IMOBILE)) {
                startViewImobile(activity, layout);

            } else if (adid.equals(AD_NEND)) {
                startViewNend(activity, layout);

            } else if (adid.equals(AD_NENDSDK)) {
                startViewNendsdk(activity, layout);

            } else if (adid.equals(AD_ADMOB)) {
                startViewAdmob(activity, layout);

           } else if (adid.equals(AD_FLUCT)) {
                startViewAdFluct(activity, layout);

            } else if (adid.equals(AD_GMOSSP)) {
                startViewGmossp(activity, layout);

            } else if (adid.equals(AD_GLAM)) {
                startViewAdGlam(activity, layout);

            } else if (adid.equals(AD_ADPAPRI)) {
                startViewAdpapri(activity, layout);
            } else if (adid.equals(AD_ADPAPRI_AMOAD)) {
                startViewAdpapri(activity, layout);
            } else if (adid.equals(AD_MEDIBA)) {
                startViewMediba(activity, layout);
            } else if (adid.equals(AD_MEDIBA2)) {
                startViewMediba2(activity, layout);

            } else if (adid.equals(AD_ADRESULT)) {
                startViewAdAdresult(activity, layout);

            } else if (adid.equals(AD_AMOAD)) {
                startViewAmoad(activity, layout);

            } else if (adid.equals(AD_MICROAD)) {
                startViewMicroad(activity, layout);

            } else if (adid.equals(AD_ADSTIR)) {
                startViewAdstir(activity, layout);

            } else if (adid.equals(AD_ADVISION)) {
                startViewAdVision(activity, layout);
            } else if (adid.equals(AD_MORAS)) {
                startViewMoras(activity, layout);

            } else if (adid.equals(AD_SEARCHTERIAAD_ADRESULT)) {
                startViewAdsearchteria(activity, layout);

            } else if (adid.equals(AD_SEARCHTERIA_RAND_NEND_IMOB)) {
                startViewAdsearchteria(activity, layout);

            } else if (adid.equals(AD_SEARCHTERIA_AD_ADSTIR)) {
                startViewAdsearchteria(activity, layout);

            } else if (adid.equals(AD_SEARCHTERIA_AD_MICROAD)) {
                startViewAdsearchteria(activity, layout);

            } else if (adid.equals(AD_SEARCHTERIAAD_GLAM12)) {
                startViewAD_SEARCHTERIAAD_GLAM12(activity, layout);
            } else if (adid.equals(AD_SEARCHTERIAAD_ADRESULT12)) {
                startViewAD_SEARCHTERIAAD_ADRESULT12(activity, layout);

            } else if (adid.equals(AD_ADVISION_ADRESULT)) {
                startViewAdVision(activity, layout);

            } else if (adid.equals(AD_ADLANTIS)) {
                startViewAdlantis(activity, layout);

            } else {
                // 上記に該当しない場合はnendを実施
                startViewNend(activity, layout);
            }

        }

    }

    public static void startViewAdMaker(Activity activity, LinearLayout layout){
    }

    // 動画広告
    public static void startViewMoras(Activity activity, LinearLayout layout){
    }

    // ポップアップ広告apprispa
    public static void startViewAdpapri(Activity activity, LinearLayout layout){
    }

    /**
     * Fetches a Searchteria tag on the calling thread and shows it in a new WebView. An empty
     * result falls back to another network chosen by locale and mAdid.
     */
    public static void startViewAdsearchteria(final Activity activity, LinearLayout layout){

        WebView wvsearchteria = new WebView (activity);
        WebSettings webSettings = wvsearchteria.getSettings();

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        wvsearchteria.setLayoutParams(layoutParams);
        wvsearchteria.setBackgroundColor(Color.WHITE);
        wvsearchteria.setPadding(0,0,0,0);
        wvsearchteria.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        // JavaScript is enabled for the ad markup, and LOAD_NO_CACHE makes the WebView load each
        // resource from the network.
        wvsearchteria.getSettings().setJavaScriptEnabled(true);

        wvsearchteria.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        // リンクは外部ブラウザで開く
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and above, every navigation is handed to an ACTION_VIEW intent, and
            // returning true keeps the WebView from loading it. Below Lollipop, no client is set.
            wvsearchteria.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    activity.startActivity(intent);
                    return true;
                }
            });
        }

        String acceptLanguage = UtilHttpCmn.getCurrentAcceptLanguage(activity);

        String adsurl = "http://op.searchteria.co.jp/ads/op_tag_sp.ad?spid=" + FuncApp.getSEARCHTERIA_ID() + "&guid=on";
        // The fetch sends the WebView's own user agent and the device Accept-Language, so the
        // server sees the same headers as the WebView would.
        String strUserAgentString = webSettings.getUserAgentString();
        try {
            GetHtmlCmn gethtml = new GetHtmlCmn();
            gethtml.setUrl(adsurl);
            gethtml.setUserAgentString(strUserAgentString);
            gethtml.setAcceptLanguage(acceptLanguage);
            gethtml.start();
            // Blocks up to 2000 ms waiting for the fetch thread.
            gethtml.join(2000);
            String sourcecode = gethtml.getSorce();
            if ((sourcecode != null) && (! sourcecode.equals(""))) {
                // The response is treated as a document.write call. Removing every
                // "document.write('" and the last two characters leaves the inner markup, e.g.
                // "document.write('<b>ad</b>')" becomes "<b>ad</b>".
                sourcecode = sourcecode.replace("document.write('","");
                // Only strings longer than three characters are trimmed, so a short body such as
                // "ab" is used as it is.
                if (sourcecode.length() > 3){
                    sourcecode = sourcecode.substring(0,sourcecode.length() - 2);
                }
                String htmlsourcecode = AdsViewCmn.SEARCHTERIA_HTMLHEAD + sourcecode + AdsViewCmn.SEARCHTERIA_HTMLFOOT;
                // A null base URL and inline data: the page is built entirely from the wrapped
                // snippet.
                wvsearchteria.loadDataWithBaseURL(null, htmlsourcecode, "text/html", "UTF-8", null);
                layout.addView(wvsearchteria);
            } else {
                // Null or empty response: in Japan the fallback follows mAdid; in any other
                // country AdMob is used.
                if (activity.getResources().getConfiguration().locale.getCountry().equals("JP")){
                    // 全体設定に基づき変更
                    if (mAdid.equals(AD_SEARCHTERIAAD_ADRESULT)) {
                        startViewAdAdresult(activity, layout);
                    } else if (mAdid.equals(AD_SEARCHTERIA_AD_ADSTIR)){
                        startViewAdstir(activity, layout);
                    } else if (mAdid.equals(AD_SEARCHTERIA_AD_MICROAD)){
                        startViewMicroad(activity, layout);
                    }else if (mAdid.equals(AD_SEARCHTERIA_RAND_NEND_IMOB)) {
                        // Even milliseconds choose i-mobile and odd ones choose the nend SDK,
                        // about half each over many calls.
                        if((Calendar.getInstance().getTimeInMillis() % 2) == 0) {
                            startViewImobile(activity, layout);
                        } else{
                            startViewNendsdk(activity, layout);
                        }
                    } else {
                        // Any other code reaches this branch, including plain "1" and the "g" and
                        // "h" codes that routed here by hour.
                        startViewNendsdk(activity, layout);
                    }
                } else {
                    startViewAdmob(activity, layout);
                }
            }
        } catch (Exception e) {
            // Exceptions are logged and the layout keeps whatever was already added, which may be
            // nothing.
            Log.e("startViewAdsearchteria", "Exception", e);
        }
    }

    /**
     * Same fetch, trimming and fallback chain as startViewAdsearchteria; only the HTML wrapper
     * differs.
     */
    public static void startViewAdsearchteria2(final Activity activity, LinearLayout layout){

        WebView wvsearchteria = new WebView (activity);
        WebSettings webSettings = wvsearchteria.getSettings();

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        wvsearchteria.setLayoutParams(layoutParams);
        wvsearchteria.setBackgroundColor(Color.WHITE);
        wvsearchteria.setPadding(0,0,0,0);
        wvsearchteria.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        wvsearchteria.getSettings().setJavaScriptEnabled(true);

        wvsearchteria.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        // リンクは外部ブラウザで開く
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            wvsearchteria.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    activity.startActivity(intent);
                    return true;
                }
            });
        }

        String acceptLanguage = UtilHttpCmn.getCurrentAcceptLanguage(activity);

        String adsurl = "http://op.searchteria.co.jp/ads/op_tag_sp.ad?spid=" + FuncApp.getSEARCHTERIA_ID() + "&guid=on";
        String strUserAgentString = webSettings.getUserAgentString();
        try {
            GetHtmlCmn gethtml = new GetHtmlCmn();
            gethtml.setUrl(adsurl);
            gethtml.setUserAgentString(strUserAgentString);
            gethtml.setAcceptLanguage(acceptLanguage);
            gethtml.start();
            gethtml.join(2000);
            String sourcecode = gethtml.getSorce();
            if ((sourcecode != null) && (! sourcecode.equals(""))) {
                sourcecode = sourcecode.replace("document.write('","");
                if (sourcecode.length() > 3){
                    sourcecode = sourcecode.substring(0,sourcecode.length() - 2);
                }
                // The trimmed snippet lands inside the div's class attribute, between HEAD2 and
                // FOOT2.
                String htmlsourcecode = AdsViewCmn.SEARCHTERIA_HTMLHEAD2 + sourcecode + AdsViewCmn.SEARCHTERIA_HTMLFOOT2;
                wvsearchteria.loadDataWithBaseURL(null, htmlsourcecode, "text/html", "UTF-8", null);
                layout.addView(wvsearchteria);
            } else {
                if (activity.getResources().getConfiguration().locale.getCountry().equals("JP")){
                    // 全体設定に基づき変更
                    if (mAdid.equals(AD_SEARCHTERIAAD_ADRESULT)) {
                        startViewAdAdresult(activity, layout);
                    } else if (mAdid.equals(AD_SEARCHTERIA_AD_ADSTIR)){
                        startViewAdstir(activity, layout);
                    } else if (mAdid.equals(AD_SEARCHTERIA_AD_MICROAD)){
                        startViewMicroad(activity, layout);
                    }else if (mAdid.equals(AD_SEARCHTERIA_RAND_NEND_IMOB)) {
                        if((Calendar.getInstance().getTimeInMillis() % 2) == 0) {
                            startViewImobile(activity, layout);
                        } else{
                            startViewNendsdk(activity, layout);
                        }
                    } else {
                        startViewNendsdk(activity, layout);
                    }
                } else {
                    startViewAdmob(activity, layout);
                }
            }
        } catch (Exception e) {
            Log.e("startViewAdsearchteria", "Exception", e);
        }
    }

    public static void startViewAdVision(Activity activity, LinearLayout layout){
    }

    public static void startViewAdlantis(Activity activity, LinearLayout layout){
    }

    /**
     * Creates a new AdMob banner, stores it in the static ads field and adds it to the layout. On
     * load failure it switches the layout to nend.
     */
    public static void startViewAdmob(final Activity activity, final LinearLayout layout){
        AdSize adSize;
        adSize = AdSize.BANNER;

        // admobを起動
        ads = new AdView(activity);
        // The unit id comes from FuncApp, so setFuncApp must have run.
        ads.setAdUnitId(FuncApp.getADMOB());
        ads.setAdSize(adSize);
        ads.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        ads.setBackgroundColor(Color.WHITE);

        ads.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                Log.e("ADS", "onAdClosed");
            }

            // On any load error, setAdsSet clears the layout, sets mAdid to AD_NEND and shows the
            // asset-based nend WebView. That WebView has no failure path, so the chain stops
            // there.
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // エラー詳細
                // ErrorCode.INTERNAL_ERROR:アドネットワーク内部でのエラー
                // ErrorCode.INVALID_REQUEST:無効なリクエスト
                // ErrorCode.NETWORK_ERROR:ネットワークエラー
                // ErrorCode.NO_FILL:アドネットワークで広告の配信がなかった
                setAdsSet(activity, layout, AD_NEND);
                Log.e("ADS", "admob err");
            }

            @Override
            public void onAdLeftApplication() {
                Log.e("ADS", "onAdLeftApplication");
            }

            @Override
            public void onAdOpened() {
                Log.e("ADS", "onAdOpened");
            }

            @Override
            public void onAdLoaded() {
                // 何もしない
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        // The view is added before loadAd, so the layout holds the banner while the request is
        // pending.
        layout.addView(ads);
        ads.loadAd(adRequest);
    }

    public static void startViewMediba(Activity activity, LinearLayout layout){
    }

    /**
     * Registers an inline i-mobile spot with the ids from FuncApp, then starts it and shows it
     * inside the given layout.
     */
    public static void startViewImobile(final Activity activity, LinearLayout layout){

        //ADstart
        ImobileSdkAd.registerSpotInline(activity, FuncApp.getIMOBILE_publishId(), String.valueOf(FuncApp.getIMOBILE_mediaId()), String.valueOf(FuncApp.getIMOBILE_spotId()));

        // The listener is keyed by the same spot id string used by start and showAd below; only
        // onFailed acts.
        ImobileSdkAd.setImobileSdkAdListener(String.valueOf(FuncApp.getIMOBILE_spotId()), new ImobileSdkAdListener() {
            @Override
            public void onAdReadyCompleted() {
            }
            @Override
            public void onAdShowCompleted() {
            }
            @Override
            public void onAdCliclkCompleted() {
            }
            @Override
            public void onAdCloseCompleted() {
            }
            @Override
            public void onFailed(FailNotificationReason reason) {
                // On failure, the nend asset WebView is appended to the same layout captured here.
                startViewNend(activity, layout);
            }
        });
        // start precedes showAd for the same spot id.
        ImobileSdkAd.start(String.valueOf(FuncApp.getIMOBILE_spotId()));
        ImobileSdkAd.showAd(activity, String.valueOf(FuncApp.getIMOBILE_spotId()), layout, true);
    }

    public static void startViewMediba2(Activity activity, LinearLayout layout){
    }

    /**
     * Shows the bundled nend.html asset in a WebView. No network call is made from Java and no
     * failure callback is set, so fallback chains that reach this method end here.
     */
    public static void startViewNend(final Activity activity, LinearLayout layout){

        WebView wvnend = new WebView (activity);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        wvnend.setLayoutParams(layoutParams);
        wvnend.setBackgroundColor(Color.WHITE);
        wvnend.setPadding(0,0,0,0);
        wvnend.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        wvnend.getSettings().setJavaScriptEnabled(true);

        wvnend.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        wvnend.loadUrl("file:///android_asset/nend.html");


        layout.addView(wvnend);
    }

    /**
     * Same WebView setup as startViewNend, but it loads the bundled gmossp.html asset.
     */
    public static void startViewGmossp(final Activity activity, LinearLayout layout){

        WebView gmossp = new WebView (activity);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        gmossp.setLayoutParams(layoutParams);
        gmossp.setBackgroundColor(Color.WHITE);
        gmossp.setPadding(0,0,0,0);
        gmossp.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        gmossp.getSettings().setJavaScriptEnabled(true);

        gmossp.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        gmossp.loadUrl("file:///android_asset/gmossp.html");
        layout.addView(gmossp);

    }

    /**
     * Regular-size nend SDK banner.
     */
    public static void startViewNendsdk(final Activity activity, LinearLayout layout){
        startViewNendsdk(activity, layout, false);
    }

    /**
     * isBig chooses the NEND_ISPOTID/NEND_IAPIKEY pair instead of the regular pair; getEndAdsView
     * passes true. The new view replaces the static nend field.
     */
    public static void startViewNendsdk(final Activity activity, LinearLayout layout, boolean isBig)  {
        if (isBig) {
            nend = new NendAdView(activity, FuncApp.getNEND_ISPOTID(), FuncApp.getNEND_IAPIKEY());
        } else {
            nend = new NendAdView(activity, FuncApp.getNEND_SPOTID(), FuncApp.getNEND_APIKEY());
        }
        nend.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        nend.setGravity(Gravity.CENTER);

        // リスナーの設置
        nend.setListener(new NendAdListener() {
            @Override
            public void onReceiveAd(NendAdView nendAdView) {
                // 広告取得成功時
            }

            @Override
            public void onFailedToReceiveAd(NendAdView nendAdView) {
                // When the SDK reports no ad, the asset-based nend WebView is appended to this
                // layout.
                startViewNend(activity, layout);
            }

            @Override
            public void onClick(NendAdView nendAdView) {
                // ... 広告がクリックされた時に実行する命令
            }

            @Override
            public void onDismissScreen(NendAdView nendAdView) {
                // ... 広告がクリックされてダイアログなどを閉じた時に実行する命令
            }
        });

        layout.addView(nend);
        // The view is added to the layout before loadAd starts the request.
        nend.loadAd();
    }

    /**
     * Works like startViewAdmob, but with a PublisherAdView and the getFluct unit id. A load
     * failure likewise hands the layout to AD_NEND through setAdsSet.
     */
    public static void startViewAdFluct(final Activity activity, LinearLayout layout){

        AdSize adSize;
        adSize = AdSize.BANNER;

        doubleadview = new PublisherAdView(activity);
        doubleadview.setAdUnitId(FuncApp.getFluct());
        doubleadview.setAdSizes(adSize);
        doubleadview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        doubleadview.setBackgroundColor(Color.WHITE);

        doubleadview.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                Log.e("ADS", "onAdClosed");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // エラー詳細
                // ErrorCode.INTERNAL_ERROR:アドネットワーク内部でのエラー
                // ErrorCode.INVALID_REQUEST:無効なリクエスト
                // ErrorCode.NETWORK_ERROR:ネットワークエラー
                // ErrorCode.NO_FILL:アドネットワークで広告の配信がなかった
                setAdsSet(activity, layout, AD_NEND);
                Log.e("ADS", "admob err");
            }

            @Override
            public void onAdLeftApplication() {
                Log.e("ADS", "onAdLeftApplication");
            }

            @Override
            public void onAdOpened() {
                Log.e("ADS", "onAdOpened");
            }

            @Override
            public void onAdLoaded() {
                // 何もしない
            }
        });

        // A new request is built for every call and kept in the static doubleadreq field.
        doubleadreq = new PublisherAdRequest.Builder()
                .build();
        layout.addView(doubleadview);
        doubleadview.loadAd(doubleadreq);
    }

    /**
     * Delegates to startViewAdpapri, so GLAM codes behave like ADPAPRI.
     */
    public static void startViewAdGlam(Activity activity, LinearLayout layout){
        startViewAdpapri(activity, layout);
    }

    public static void startViewAdAdresult(final Activity activity, LinearLayout layout){
    }

    /**
     * AMOAD codes show the asset-based nend WebView.
     */
    public static void startViewAmoad(final Activity activity, LinearLayout layout){
        startViewNend(activity, layout);
    }

    /**
     * MICROAD codes, including the Searchteria fallback for "p", show the asset-based nend
     * WebView.
     */
    public static void startViewMicroad(final Activity activity, LinearLayout layout){
        startViewNend(activity, layout);
    }

    /**
     * Creates an AdstirView with the FuncApp id and the literal 1, and adds it to the layout. No
     * listener or fallback is set here.
     */
    public static void startViewAdstir(final Activity activity, LinearLayout layout){

        adstir = new AdstirView(activity, FuncApp.getADSTIR(), 1);
        LinearLayout.LayoutParams adLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        adstir.setLayoutParams(adLayout);
        layout.addView(adstir);


    }

    public static void startViewAD_SEARCHTERIAAD_GLAM12(Activity activity, LinearLayout layout){
        Calendar cal = Calendar.getInstance();
        // HOUR_OF_DAY is 0 to 23, so 13:00 to 23:59 goes to Glam and 0:00 to 12:59 goes to
        // Searchteria; 12:30, for example, uses Searchteria.
        if (cal.get(Calendar.HOUR_OF_DAY) > 12) {
            startViewAdGlam(activity, layout);
        } else {
            startViewAdsearchteria(activity, layout);
        }

    }

    public static void startViewAD_SEARCHTERIAAD_ADRESULT12(Activity activity, LinearLayout layout){
        Calendar cal = Calendar.getInstance();
        // Same split as startViewAD_SEARCHTERIAAD_GLAM12: 13:00 onward uses AdAdresult, earlier
        // hours use Searchteria.
        if (cal.get(Calendar.HOUR_OF_DAY) > 12) {
            startViewAdAdresult(activity, layout);
        } else {
            startViewAdsearchteria(activity, layout);
        }
    }

    /**
     *
     * @param activity
     * @param strFree
     */
    public static void getEndViewsetAdsStatus(
            final Activity activity, String strFree, FuncAppImple functionapp,
            boolean bolOpenEndYesNo) {

        // When no confirmation is wanted, the activity finishes at once without an ad.
        if (bolOpenEndYesNo){
            // アプリを閉じる
            AlertDialog.Builder ad = new AlertDialog.Builder(activity);
            ad.setTitle(R.string.cmnappendtitle);
            ad.setMessage(R.string.cmnappendmsg);

            if (strFree.equals("Y")){
                Random random = new Random();
                // nextInt(5) returns 0 to 4, so only a result of 0 (one time in five) adds the
                // large ad view to the dialog.
                int ran = random.nextInt(5);
                // 全部で5分の1で広告を表示する
                if (ran == 0){
                    ad.setView(getEndAdsView(activity, strFree));
                }
            }

            // OK finishes the activity, while No only dismisses the dialog and leaves the app
            // running.
            ad.setPositiveButton("OK",new DialogInterface.OnClickListener () {
                public void onClick(DialogInterface dialog,int whichButton) {
                    activity.finish();
                }
            });

            ad.setNegativeButton("No",new DialogInterface.OnClickListener () {
                public void onClick(DialogInterface dialog,int whichButton) {
                }
            });

            ad.create().show();
        } else {

            activity.finish();
        }
    }


    /**
     * Builds a horizontal, vertically centred container. It holds the large nend SDK banner only
     * when Free is "Y"; the "Y".equals form also handles a null Free.
     */
    public static View getEndAdsView(Activity activity, String Free){

        //LinearLayoutを生成
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout llTop = new LinearLayout (activity);

        llTop.setOrientation(LinearLayout.HORIZONTAL);
        llTop.setLayoutParams(lp);
        llTop.setGravity(Gravity.CENTER_VERTICAL);

        if ("Y".equals(Free)) {
            // 無料版の場合のみ
            // 広告を実施(大広告を強制実施
            startViewNendsdk(activity, llTop, true);
        }
        return llTop;

    }


    public static void loadInterstitial (final Activity activity) {
    }

    public static void startInterstitial(final Activity activity) {
    }


    /**
     * Registers the full-screen i-mobile spot with the IMOBILE_I* ids and starts it.
     * startViewImobileInterstitial shows that same spot, so this must run first.
     */
    public static void loadViewImobileInterstitial(final Activity activity){
        ImobileSdkAd.registerSpotFullScreen(activity, FuncApp.getIMOBILE_publishId(), String.valueOf(FuncApp.getIMOBILE_ImediaId()), String.valueOf(FuncApp.getIMOBILE_IspotId()));
        ImobileSdkAd.start(String.valueOf(FuncApp.getIMOBILE_IspotId()));
    }

    public static void startViewImobileInterstitial(final Activity activity){
        // Shows the spot registered in loadViewImobileInterstitial.
        ImobileSdkAd.showAd(activity, String.valueOf(FuncApp.getIMOBILE_IspotId()));
    }

    public static void loadViewNendAdInterstitial(Activity activity){
        // setup Listener
        NendAdInterstitial.loadAd(activity, "YOUR_NEND_API_KEY", 213206);
        // Both onCompletion overloads are implemented; only the spot-id overload inspects the
        // status, and its SUCCESS case does nothing.
        NendAdInterstitial.setListener(new NendAdInterstitial.OnCompletionListenerSpot() {

            @Override
            public void onCompletion( final NendAdInterstitial.NendAdInterstitialStatusCode status ) {
            }

            @Override
            public void onCompletion( final NendAdInterstitial.NendAdInterstitialStatusCode status, final int spotId ) {
                switch ( status ) {
                    case SUCCESS:
                        // 広告取得成功時
                        break;
                }
            }
        });
    }

    public static void startViewNendAdInterstitial(Activity activity){
        // Shows an interstitial loaded earlier by loadViewNendAdInterstitial. The two statuses
        // checked here lead to no action, and other statuses are not handled.
        final NendAdInterstitial.NendAdInterstitialShowResult status = NendAdInterstitial.showAd( activity );
        switch ( status ) {
            case AD_SHOW_SUCCESS:
                // 広告表示成功
                break;
            case AD_FREQUENCY_NOT_RECHABLE:
                // 表示頻度に達していない場合
                break;
        }
    }
}
