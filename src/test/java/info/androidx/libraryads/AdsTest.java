/*
 * Robolectric tests for the ad area of MainActivity and for the ad-related dialogs. Before each
 * test a local HTTP server becomes the JVM's HTTP proxy, so requests for ad network codes and
 * searchteria tags reach it. The test thread chooses the answers through code and tag, and the
 * server thread records each requested URL in asked. Ad loads arrive as posted tasks, so tests
 * idle the main looper, and they poll with sleeps for asynchronous fetches.
 */
package info.androidx.libraryads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.sun.net.httpserver.HttpServer;

import info.androidx.buylistf.DialogNumber;
import info.androidx.buylistf.MainActivity;
import info.androidx.library.activity.InterstitialAdmob;
import info.androidx.library.dialog.DialogAgree;
import info.androidx.library.dialog.DialogAgreeImple;
import info.androidx.libraryads.util.AdsTask;
import info.androidx.libraryads.util.AdsViewCmn;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.nend.android.NendAdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
	/**
	 * Minimal host activity for the dialogs. agreed stays null until the callback runs, so true,
	 * false and not-called can be told apart.
	 */
	public static class Caller extends Activity implements DialogAgreeImple {
		Boolean agreed;

		public void agree(boolean isAgree) {
			agreed = isAgree;
		}
	}

	private HttpServer server;
	/**
	 * The server thread writes asked and the test thread reads it, hence the thread-safe list;
	 * code and tag are volatile for the same reason.
	 */
	private final List<String> asked = new CopyOnWriteArrayList<String>();
	private volatile String code, tag;

	// 取得先の代わりに答えるプロキシ（広告ネットワークのコードと searchteria のタグ）
	@Before
	public void proxy() throws Exception {
		// Port 0 lets the system pick a free loopback port, which is read back below for the proxy
		// setting.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			asked.add(ex.getRequestURI().toString());
			// Paths under /app2/ get the ad network code; any other path gets the searchteria tag.
			String body = ex.getRequestURI().getPath().startsWith("/app2/") ? code : tag;
			byte[] b = body == null ? new byte[0] : body.getBytes("UTF-8");
			// A null answer gives 404 with length -1, meaning no body; otherwise the server sends
			// 200 with the exact byte count.
			ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	@After
	public void stop() {
		// System properties are JVM-wide and outlive the test, so the port is moved off the
		// stopped server's port for later tests.
		System.setProperty("http.proxyPort", "9");
		server.stop(0);
	}

	private void idle() {
		// Runs the tasks posted to the main looper, such as the load callbacks the ad views post.
		shadowOf(Looper.getMainLooper()).idle();
	}

	// 起動時に取得したコードは次の表示（onResume）で使われる
	private View shownFor(String adCode) throws Exception {
		code = adCode;
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		// The code is fetched asynchronously and stored under ad_id. This waits up to 400 x 50 ms
		// = 20 s for it.
		for (int i = 0; i < 400 && !adCode.equals(PreferenceManager.getDefaultSharedPreferences(c.get()).getString("ad_id", "")); i++) {
			Thread.sleep(50);
		}
		c.pause().resume();
		idle();
		return ((ViewGroup) c.get().findViewById(R.id.ads)).getChildAt(0);
	}

	@Test
	public void freeEditionShowsTheFetchedNetworkAndFallsBack() throws Exception {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		idle();
		LinearLayout ads = c.get().findViewById(R.id.ads);
		// Before any fetched code is stored, the AdMob view is shown.
		assertEquals(AdView.class, ads.getChildAt(0).getClass());
		for (int i = 0; i < 400 && asked.isEmpty(); i++) {
			Thread.sleep(50);
		}
		assertEquals(AdsViewCmn.ROOT_URL + "buylistfe", asked.get(0));

		assertTrue(shownFor(AdsViewCmn.AD_NENDSDK) instanceof NendAdView);
		assertEquals("file:///android_asset/gmossp.html", shadowOf((WebView) shownFor(AdsViewCmn.AD_GMOSSP)).getLastLoadedUrl());
		tag = "document.write('<a href=\"x\">ad</a>')";
		WebView web = (WebView) shownFor(AdsViewCmn.AD_SEARCHTERIA);
		assertTrue(asked.contains("http://op.searchteria.co.jp/ads/op_tag_sp.ad?spid=0&guid=on"));
		// The markup inside document.write('...') is taken out and wrapped in the searchteria head
		// and foot before loading.
		assertEquals(AdsViewCmn.SEARCHTERIA_HTMLHEAD + "<a href=\"x\">ad</a>" + AdsViewCmn.SEARCHTERIA_HTMLFOOT,
				shadowOf(web).getLastLoadDataWithBaseURL().data);
		tag = null;
		// With tag null the server answers 404, and the area falls back to the AdMob view.
		assertEquals(AdView.class, shownFor(AdsViewCmn.AD_SEARCHTERIA).getClass());

		// 終了確認の大広告は乱数（種の指定なし）で5回に1回: 出るまで戻るを押す
		View big = null;
		// At 1 in 5 per press, 100 presses that all miss have a probability of 0.8^100, about
		// 2e-10.
		for (int i = 0; i < 100 && big == null; i++) {
			c.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			// The dialog has a custom view only when the big ad was chosen; otherwise big stays
			// null and the loop presses again.
			big = shadowOf(dialog).getView();
			dialog.dismiss();
		}
		assertTrue(((ViewGroup) big).getChildAt(0) instanceof NendAdView);
	}

	@Test
	public void offlineTheAdAreaHasNoHeight() {
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
				.setActiveNetworkInfo(null);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		LinearLayout ads = activity.findViewById(R.id.ads);
		// With no active network the area collapses to height 0 and gets no ad.
		assertEquals(0, ads.getLayoutParams().height);
		assertEquals(0, ads.getChildCount());
	}

	@Test
	public void agreeDialogEnablesOkOnlyWhenTicked() {
		Caller caller = Robolectric.buildActivity(Caller.class).setup().get();
		DialogAgree dialog = new DialogAgree(caller);
		dialog.show();
		Button ok = dialog.findViewById(R.id.BtnOk);
		// OK is enabled only by ticking the checkbox. Cancel needs a fresh dialog because OK
		// closed the first one.
		assertFalse(ok.isEnabled());
		dialog.findViewById(R.id.CheckAgree).performClick();
		assertTrue(ok.isEnabled());
		ok.performClick();
		assertEquals(Boolean.TRUE, caller.agreed);
		assertFalse(dialog.isShowing());
		dialog = new DialogAgree(caller);
		dialog.show();
		dialog.findViewById(R.id.BtnCancel).performClick();
		assertEquals(Boolean.FALSE, caller.agreed);
	}

	@Test
	public void interstitialButtonShowsTheLoadedAd() throws Exception {
		InterstitialAdmob dialog = new InterstitialAdmob(Robolectric.buildActivity(Caller.class).setup().get(), "unit");
		dialog.show();
		Button show = dialog.findViewById(R.id.showButton);
		assertFalse(show.isEnabled());
		// The load is reported through a posted task, so the button becomes enabled only after
		// idling.
		idle();
		assertTrue(show.isEnabled());
		Field f = InterstitialAdmob.class.getDeclaredField("interstitialAd");
		f.setAccessible(true);
		InterstitialAd ad = (InterstitialAd) f.get(dialog);
		assertTrue(ad.isLoaded());
		show.performClick();
		// Showing consumes the loaded ad, and the button's text changes to say it is not ready.
		assertFalse(ad.isLoaded());
		assertEquals("Interstitial Not Ready", show.getText().toString());
	}

	@Test
	public void adsTaskFillsTheAreaItIsGiven() {
		Caller caller = Robolectric.buildActivity(Caller.class).setup().get();
		LinearLayout area = new LinearLayout(caller);
		area.addView(new TextView(caller));
		new AdsTask(caller, area, AdsViewCmn.AD_NEND).execute();
		// The TextView already in the area is replaced, leaving only the ad WebView.
		assertEquals(1, area.getChildCount());
		assertEquals("file:///android_asset/nend.html", shadowOf((WebView) area.getChildAt(0)).getLastLoadedUrl());
	}

	@Test
	public void numberDialogPlusAddsAndMinusSubtracts() {
		DialogNumber dialog = new DialogNumber(Robolectric.buildActivity(Caller.class).setup().get(), 5);
		dialog.show();
		TextView number = dialog.findViewById(R.id.TextviewNumber);
		dialog.findViewById(R.id.BtnPlus).performClick();
		// Starting from 5, plus gives 6, and then two minuses give 4.
		assertEquals("6", number.getText().toString());
		dialog.findViewById(R.id.BtnMinus).performClick();
		dialog.findViewById(R.id.BtnMinus).performClick();
		assertEquals("4", number.getText().toString());
	}
}
