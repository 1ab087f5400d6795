/*
 * Runs an on-screen calculator dialog: keypad buttons edit an expression string in textViewCalc at
 * a cursor index (mintcursol), and createText redraws it with the character before the cursor
 * underlined. CalcObj rewrites that text into a JavaScript expression by expanding percent signs,
 * appending the user's suffix, applying the currency rate, rounding and display base. A WebView
 * loads an asset page that evaluates it, and setResult hands the answer back to the UI thread for
 * formatting into textViewResult. Settings come from default SharedPreferences, with keys suffixed
 * by the static gGamencount when it is above zero. The CALL key passes the result to the owning
 * DialogCalcImple (mDialog if given, else mContext) and closes; Back calls backCalc instead.
 */
package info.androidx.buylistf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Spannable;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import info.androidx.buylistf.util.UtilEtc;
import info.androidx.buylistf.util.UtilString;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * The Context must be an Activity, because onCreate casts it for the window manager. It must also
 * implement DialogCalcImple whenever no Dialog owner is passed, because CALL and Back cast it to
 * that type.
 */
public class DialogCalc extends Dialog {

	private int mBackColor;
	private int mBtnColor;
	private int mBtnColorFont;
	private int mBtnColor2;
	private int mBtnColor2Font;
	private int mCalcColor;
	private int mCalcFontColor;
	private int mResultColor;
	private int mResultFontColor;
	/**
	 * Rounding mode, equal to the checked radio id in the result dialog: 0 plain, 1 Math.round, 2
	 * Math.ceil, 3 Math.floor.
	 */
	private int mRound;
	/**
	 * Display mode, equal to the radio id: 0 plain, 1 times 100, 2, 3 and 4 render the value in
	 * base 2, 8 or 16 through JavaScript toString(radix).
	 */
	private int mPercent;

	/**
	 * Suffix that setCalc appends after the parenthesized input. It is loaded as "+0" by default,
	 * and X or x in it is rewritten to * in place.
	 */
	private String mChange;

	boolean bolNew = false;
	/**
	 * Insertion index into textViewCalc's text, kept between 0 and the text length by createText
	 * and the BK, BL and BR keys. Each substring call depends on that range.
	 */
	private int mintcursol = 0;
	/**
	 * Dialog size from onCreate: four fifths of the display width and eight ninths of its height.
	 * Edit boxes and button sizes derive from it.
	 */
	private int mviewWidth = 0;
	private int mviewHeight = 0;
	private int mintADShight = 0;

	private Button btn0;
	private Button btn00;
	private Button btn01;
	private Button btn02;
	private Button btn03;
	private Button btn04;
	private Button btn05;
	private Button btn06;
	private Button btn07;
	private Button btn08;
	private Button btn09;
	private Button btnDot;
	private Button btnPlus;
	private Button btnMultipy;
	private Button btnMinas;
	private Button btnDivide;
	private Button btnRK;
	private Button btnLK;
	private Button btnAC;
	private Button btnBK;
	private Button btnBL;
	private Button btnBR;
	private Button btnExt;
	private Button btnCALL;

	/**
	 * Holds the current JavaScript expression. onCreate registers it with the WebView as the
	 * "calc" interface when bolNewV is false.
	 */
	private CalcObj calc;

	private String mExtension;
	/**
	 * True when the extension_key preference equals EXTENSION_EQUAL. In that mode keypresses
	 * evaluate only when mBolEqualBtn is set; AC still evaluates.
	 */
	boolean mBolEqual;
	private Context mContext;

	private TextView textViewCalc;
	private TextView textViewResult;

	private EditText editTextCalc;
	private EditText editTextChange;
	private boolean mIsVibrate;
	private Handler mHandler;
	/**
	 * Request code passed back to execCalc and backCalc. A negative value makes CALL close without
	 * calling execCalc.
	 */
	private int mIntRet;
	/**
	 * Starting text used when no lastdata preference is stored. The constructors strip grouping
	 * separators and currency marks, and reduce non-positive numbers to "".
	 */
	private String mInitValue = "";

	private static final String SENDURL = "http://calcpost.example/post";
	private static final String KEY = "YOUR_KEY";

	private String mDeviceId;

	private LinearLayout mMainview;
	/**
	 * Set by a long press on BL, BR or BK. While it is set, calcTouchListener repeats the key on
	 * each move event until the finger lifts.
	 */
	boolean mBolTouch;
	private ScrollView mScrollView01;
	private ScrollView mScrollView02;
	private TableLayout mTablemain;

	public static final boolean FREE = false;

	private RadioGroup radiorGroup;
	private RadioGroup radioGroup;
	private Dialog mDialog;
	private Vibrator vibrator;
	private WebView webview;
	boolean mBolEqualBtn;
	private boolean mIsGame=false;
	private Activity mActivity;
	/**
	 * Stored values of the extension_key preference. EXTENSION_CALL is the default.
	 */
	private static final String EXTENSION_EQUAL = "1";
	private static final String EXTENSION_CALL = "0";

	SharedPreferences sharedPreferences;

	public static final String YESNO_YES="YES";
	public static final String YESNO_NO="NO";

    static {
		//sdkVersion 一覧
		//1.6 Donut----4　1.5 Cupcake----3　
		//2.0,2.1 Eclair----5,6,7　2.2 Froyo----8　2.3 Gingerbread----9　3.0,3.1,3.2 Honeycomb----11,12,13
		int sdkVersion = Build.VERSION.SDK_INT;

		// Reads the first three characters of the release string as a number. For "2.3.3" the
		// prefix "2.3" gives 2.3 if UtilString.checkNum accepts it, and a one- or two-character
		// release such as "9" is parsed whole.
		String ReleaseVersion=Build.VERSION.RELEASE;
		float releaseno=0;
		if(ReleaseVersion.length()>=3){
			String release=ReleaseVersion.substring(0,3);
			if(UtilString.checkNum(release)){
				releaseno = Float.valueOf(release);
			}else if(sdkVersion>=9){
				releaseno = 2.3f;
			}
		}else{
			if(UtilString.checkNum(ReleaseVersion)){
				releaseno = Float.valueOf(ReleaseVersion);
			}
		}


		// With bolNewV false, onCreate registers the interface and loads eval.html, and
		// calcWebview reloads that same page.
		if(releaseno>2.2){
			bolNewV=true;
		}else{
			bolNewV=false;
		}

		// 判定結果に関わらず常にeval.htmlを使う
		bolNewV=false;
	}

	/**
	 * Tapping the expression opens a free-text editor seeded with the current text, so the user
	 * can type the expression directly.
	 */
	private View.OnClickListener textViewCalcClickListener = new View.OnClickListener() {
		public void onClick(View view) {
			// The pre-edit text is committed under "olddata" before the editor opens, so it is
			// stored even if the user cancels.
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString("olddata", textViewCalc.getText().toString());
			editor.commit();

			AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
			LinearLayout layout = new LinearLayout(mContext);
			editTextCalc = new EditText(mContext);
			editTextCalc.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			editTextCalc.setText(((TextView) view).getText().toString());
			editTextCalc.setWidth(mviewWidth - 50);
			layout.addView(editTextCalc);

			dialog.setTitle(R.string.directinput);
			dialog.setView(layout);
			dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Cursor moves to the end before createText so the underline lands on the last
					// character. The typed text then becomes the new expression and is evaluated.
					textViewCalc.setText(editTextCalc.getText().toString());
					mintcursol = textViewCalc.getText().length();
					createText(textViewCalc, "");
					calc.setCalc(editTextCalc.getText().toString());
					calcWebview();
				}
			});

			dialog.show();

		}
	};

	/**
	 * Returns false so the normal click still fires; the flag only enables the repeat in
	 * calcTouchListener.
	 */
	private View.OnLongClickListener calcLongClickListener = new View.OnLongClickListener() {

		public boolean onLongClick(View v) {
			mBolTouch=true;
			return false;
		}
	};
	/**
	 * Each ACTION_MOVE after a long press replays calcClickListener for the same view, so dragging
	 * repeats cursor moves or deletions. ACTION_UP clears the flag. Returning false leaves normal
	 * touch handling in place.
	 */
	private View.OnTouchListener calcTouchListener=new View.OnTouchListener() {

		public boolean onTouch(View v, MotionEvent event) {
			if (mBolTouch){
				if (event.getAction()==MotionEvent.ACTION_MOVE){
					calcClickListener.onClick(v);
				}else if (event.getAction()==MotionEvent.ACTION_UP){
					mBolTouch=false;
				}
			}
			return false;
		}
	};

	/**
	 * Tapping the result opens settings for the suffix, the rounding mode and the display mode.
	 */
	private View.OnClickListener textViewResultClickListener = new View.OnClickListener() {

		public void onClick(View view) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
			ScrollView scrollView = new ScrollView(mContext);
			scrollView
			.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT, 1.0f));
			LinearLayout linearLayout = new LinearLayout(mContext);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			scrollView.addView(linearLayout);

			editTextChange = new EditText(mContext);
			editTextChange.setText(mChange);
			editTextChange.setWidth(mviewWidth - 50);
			setLLParamsA(editTextChange);
			linearLayout.addView(editTextChange);

			TextView textViewRound = new TextView(mContext);
			textViewRound.setText(R.string.round);
			setLLParamsA(textViewRound);
			linearLayout.addView(textViewRound);

			// Radio ids 0 to 3 equal the mRound values, so check(mRound) preselects the stored
			// mode and getCheckedRadioButtonId reads it back directly.
			RadioButton radior0 = new RadioButton(mContext);
			radior0.setId(0);
			radior0.setText(R.string.nomal);
			RadioButton radior1 = new RadioButton(mContext);
			radior1.setId(1);
			radior1.setText(R.string.round);
			RadioButton radior2 = new RadioButton(mContext);
			radior2.setId(2);
			radior2.setText(R.string.ceil);
			RadioButton radior3 = new RadioButton(mContext);
			radior3.setId(3);
			radior3.setText(R.string.floor);

			radiorGroup = new RadioGroup(mContext);
			radiorGroup.addView(radior0);
			radiorGroup.addView(radior1);
			radiorGroup.addView(radior2);
			radiorGroup.addView(radior3);
			radiorGroup.check(mRound);
			setLLParamsB(radiorGroup);
			radiorGroup.setOrientation(LinearLayout.HORIZONTAL);

			linearLayout.addView(radiorGroup);

			TextView textViewPercent = new TextView(mContext);
			textViewPercent.setText(R.string.display);
			setLLParamsA(textViewPercent);
			linearLayout.addView(textViewPercent);

			// Ids 0 to 4 equal the mPercent values, giving the same round trip as the rounding
			// group.
			RadioButton radio0 = new RadioButton(mContext);
			radio0.setId(0);
			radio0.setText(R.string.nomal);
			RadioButton radio1 = new RadioButton(mContext);
			radio1.setId(1);
			radio1.setText("%");
			RadioButton radio2 = new RadioButton(mContext);
			radio2.setId(2);
			radio2.setText(R.string.bin);
			RadioButton radio3 = new RadioButton(mContext);
			radio3.setId(3);
			radio3.setText(R.string.oct);
			RadioButton radio4 = new RadioButton(mContext);
			radio4.setId(4);
			radio4.setText(R.string.hex);

			radioGroup = new RadioGroup(mContext);
			radioGroup.addView(radio0);
			radioGroup.addView(radio1);
			radioGroup.addView(radio2);
			radioGroup.addView(radio3);
			radioGroup.addView(radio4);
			radioGroup.check(mPercent);
			setLLParamsB(radioGroup);
			radioGroup.setOrientation(LinearLayout.HORIZONTAL);

			linearLayout.addView(radioGroup);
			dialog.setTitle(R.string.toresult);

			dialog.setView(scrollView);
			dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {


					// If nothing is checked, getCheckedRadioButtonId returns -1, which matches no
					// mode in setCalc and setTitleExt.
					mRound = radiorGroup.getCheckedRadioButtonId();
					mChange = editTextChange.getText().toString();
					mPercent = radioGroup.getCheckedRadioButtonId();
					setTitleExt();
					SharedPreferences.Editor editor = sharedPreferences.edit();
					// Screen 0 uses the plain keys, and screen n uses keys with n appended,
					// matching the reads in onCreate.
					if (gGamencount== 0) {
						editor.putInt("round", mRound);
						editor.putString("change", mChange);
						editor.putInt("percent", mPercent);
					} else {
						editor.putInt("round" + Integer.toString(gGamencount)	, mRound);
						editor.putString("change" + Integer.toString(gGamencount), mChange);
						editor.putInt("percent" + Integer.toString(gGamencount), mPercent);
					}
					editor.commit();
					// Rebuilds the expression from the current text so the new suffix and modes
					// apply at once.
					createText(textViewCalc, "");
					calc.setCalc(textViewCalc.getText().toString());
					calcWebview();
				}
			});
			dialog.show();

		}
	};

	/**
	 * Handles every keypad button. It edits the text at the cursor, vibrates, scrolls, rebuilds
	 * the expression without trailing operators and then evaluates unless equal mode holds it
	 * back.
	 */
	private View.OnClickListener calcClickListener = new View.OnClickListener() {
		public void onClick(View v) {

			// Vibration length in milliseconds. Keys that don't assign it, such as the decimal
			// point and CALL, use this 30.
			int intvib=30;
			switch (v.getId()) {

			case R.id.Btn07:
				intvib=30;
				createText(textViewCalc, "7");
				break;
			case R.id.Btn08:
				intvib=30;
				createText(textViewCalc, "8");
				break;
			case R.id.Btn09:
				intvib=30;
				createText(textViewCalc, "9");
				break;
			case R.id.Btn04:
				intvib=30;
				createText(textViewCalc, "4");
				break;
			case R.id.Btn05:
				intvib=40;
				createText(textViewCalc, "5");
				break;
			case R.id.Btn06:
				intvib=30;
				createText(textViewCalc, "6");
				break;
			case R.id.Btn01:
				intvib=30;
				createText(textViewCalc, "1");
				break;
			case R.id.Btn02:
				intvib=30;
				createText(textViewCalc, "2");
				break;
			case R.id.Btn03:
				intvib=30;
				createText(textViewCalc, "3");
				break;
			case R.id.Btn0:
				intvib=30;
				createText(textViewCalc, "0");
				break;
			case R.id.Btn00:
				intvib=30;
				createText(textViewCalc, "00");
				break;
			case R.id.BtnPlus:
				intvib=20;
				if (checkString(textViewCalc.getText().toString())) { // 先頭か数字、（、）、％の後のみ"+"をつけられる
					createText(textViewCalc, "+");
				}
				break;
			case R.id.BtnMinas:
				intvib=20;
				if (checkString(textViewCalc.getText().toString())) { // 先頭か数字、（、）、％の後のみ"-"をつけられる
					createText(textViewCalc, "-");
				}
				break;
			case R.id.BtnMultipy:
				intvib=20;
				if (checkString(textViewCalc.getText().toString())) { // 先頭か数字、（、）、％の後のみ"*"を付けられる
					createText(textViewCalc, "*");
				}
				break;
			case R.id.BtnDivide:
				intvib=20;
				if (checkString(textViewCalc.getText().toString())) { // 先頭か数字、（、）、％の後のみ"/"をつけられる
					createText(textViewCalc, "/");
				}
				break;
			case R.id.BtnRK:
				intvib=20;
				if (checkString(textViewCalc.getText().toString())) { // 先頭か数字、（、）、％の後のみ"）"をつけられる
					createText(textViewCalc, ")");
				}
				break;
			case R.id.BtnLK:
				intvib=20;
				// An opening parenthesis is allowed after any character, unlike the operators and
				// the closing parenthesis, which checkString gates.
				createText(textViewCalc, "(");
				break;
			case R.id.BtnDot:
				createText(textViewCalc, UtilEtc.mDECIMAL_POINT);
				break;
			case R.id.BtnAC:
				intvib=20;
				// Clears the text and the cursor. No createText call follows, because there is
				// nothing to underline.
				textViewCalc.setText("");
				mintcursol=0;
				break;
			case R.id.BtnBK:
				intvib=20;
				// Deletes the character before the cursor. With "12+3" and the cursor at 2, the
				// text becomes "1+3" and the cursor 1.
				if(mintcursol>0){
					textViewCalc.setText(textViewCalc.getText().toString().substring(0,mintcursol-1)+ textViewCalc.getText().toString().substring(mintcursol,textViewCalc.getText().length()));
					mintcursol--;
				}else if(textViewCalc.getText().length()>0){
					// At cursor 0 the first character is removed instead, and the cursor stays at
					// 0.
					textViewCalc.setText(textViewCalc.getText().toString().substring(mintcursol+1,textViewCalc.getText().length()));
				}
				// Redraws the underline at the new cursor position.
				createText(textViewCalc, "");
				break;
			case R.id.BtnEXT:
				intvib=20;
				createText(textViewCalc, "%");
				break;
			case R.id.BtnBL:
				intvib=20;
				// BL and BR move the cursor only within 0 to the text length and then redraw the
				// underline.
				if(mintcursol>0){
					mintcursol--;
					createText(textViewCalc, "");
				}
				break;
			case R.id.BtnBR:
				intvib=20;
				if(mintcursol<textViewCalc.getText().length()){
					mintcursol++;
					createText(textViewCalc, "");
				}
				break;
			case R.id.BtnCALL:
				// Reads the shown result without grouping separators. If what remains is not
				// numeric, the caller gets "" when setEmpty(true) was set, else "0".
				String strResult = textViewResult.getText().toString();
				strResult = strResult.replace(UtilEtc.mSEPARATE_POINT, "");
				if (!UtilString.checkNum(strResult)) {
					if(mBolEmpty){
						strResult ="";
					}else{
						strResult = "0";
					}
				}
				// The result goes to the owning dialog when one was passed, otherwise to the
				// Context.
				if (mIntRet >= 0) {
					if (mDialog == null) {
						((DialogCalcImple) mContext).execCalc(strResult, mIntRet);
					} else {
						((DialogCalcImple) mDialog).execCalc(strResult, mIntRet);
					}
				}
				// The dialog is dismissed, but the code after the switch still runs for this
				// click.
				dismiss();
				break;
			}
			if(mIsVibrate)vibrator.vibrate(intvib);
			// When the cursor is at the end, this scrolls so the last lines show. With a 200 px
			// view and 50 px text, 4 lines fit, so 6 lines scroll by 100 px.
			if (mintcursol==textViewCalc.length()){
				int maxgyosu =(int) (mScrollView01.getHeight()/textViewCalc.getTextSize());
				if (textViewCalc.getLineCount()>maxgyosu){
					mScrollView01.scrollTo(0, (int) (textViewCalc.getTextSize()*(textViewCalc.getLineCount()-maxgyosu))) ;
				}
			}
			if (textViewCalc.getText().toString().equals("")) {
				mScrollView01.scrollTo(0, 0);
			}
			// Trailing characters after the last digit, ")" or "%" are dropped before evaluation,
			// so "12+3*" is evaluated as "12+3". If no such character is found, the text is used
			// unchanged.
			String strResult = textViewCalc.getText().toString();
			if (strResult.length() > 1) {
				for (int intfor = strResult.length(); intfor > 0; intfor--) {
					if (UtilString.checkNum(strResult.substring(intfor - 1, intfor))
							|| strResult.substring(intfor - 1, intfor).equals(")")
							|| strResult.substring(intfor - 1, intfor).equals("%")) {
						strResult = strResult.substring(0, intfor);
						break;
					}
				}
			}
			calc.setCalc(strResult);


			// In equal mode, evaluation waits for mBolEqualBtn and then clears it. Other modes,
			// and AC in equal mode, evaluate on every key.
			if (mBolEqual && v.getId()!=R.id.BtnAC){
				if (mBolEqualBtn){
					calcWebview();
					mBolEqualBtn=false;

				}
			}else{
				calcWebview();
			}
		}
	};
	/**
	 * Turns the displayed expression into the JavaScript expression the page evaluates, and
	 * formats the value that comes back.
	 */
	class CalcObj {
		private String mCalcdata;

		CalcObj(String calcdata) {
			setCalc(calcdata);
		}

		/**
		 * Steps run in a fixed order: suffix, percent expansion, currency rate, rounding, display
		 * mode, then locale conversion. Rounding therefore applies to the value before the percent
		 * scaling or base conversion.
		 */
		public void setCalc(String calcdata) {
			mCalcdata = calcdata;
			// With input "100" and suffix "x1.08" this yields "(100)*1.08". The default "+0"
			// yields "(100)+0".
			if (mChange!=""){
				mChange=mChange.replaceAll("X", "*");
				mChange=mChange.replaceAll("x", "*");
				mCalcdata = "("+ mCalcdata + ")"+ mChange;
			}
			String mCalcdataNew;
			int intfindper;

			// 数値○％を（数値＊０．０１）に置き換える
			if (mCalcdata.indexOf("%") >= 0) {
				mCalcdataNew = "";
				intfindper = -1;
				// First pass turns "number%" into "(number*0.01)". For "50+10%" it copies "50+",
				// then appends "(10*0.01)", giving "50+(10*0.01)". A % not preceded by a digit or
				// point is left for later passes.
				for (int intfor = 0; intfor < mCalcdata.length(); intfor++) {
					if (mCalcdata.substring(intfor, intfor + 1).matches("[%]")	&& intfor>0) {
						if (mCalcdata.substring(intfor - 1, intfor).matches("[0-9.]")) {
							for (int intfor2 = intfor-1; intfor2 >= 0; intfor2--) {
								if (!mCalcdata.substring(intfor2, intfor2 + 1).matches("[0-9.]")
										|| intfor2==0) {
									mCalcdataNew += mCalcdata.substring(intfindper+1, intfor2+1)
										+ "("
										+ mCalcdata.substring(intfor2 + 1, intfor)
										+ "*0.01)";
									break;
								}
							}
							// intfindper marks the last % handled, so the next copy starts just
							// after it.
							intfindper=intfor;
						} 
					}
				}
				mCalcdataNew += mCalcdata.substring(intfindper+1);
				mCalcdata = mCalcdataNew;
			}

			// （１＋２）○％を（（１＋２）＊０．０１）に置き換える
			if (mCalcdata.indexOf("%") >= 0) {
				mCalcdataNew = "";
				intfindper = -1;
				// Second pass turns ")%" into a wrapped group. For "(1+2)%" it scans back counting
				// parentheses until the counts match at index 0, giving "((1+2)*0.01)".
				for (int intfor = 0; intfor < mCalcdata.length(); intfor++) {
					if (mCalcdata.substring(intfor, intfor + 1).matches("[%]")	&& intfor > 0) {
						int rigthk=0;
						int leftk=0;

						if (mCalcdata.substring(intfor - 1, intfor).matches("[)]")) {
							for (int intfor2 = intfor - 1; intfor2 >= 0; intfor2--) {
								if (mCalcdata.substring(intfor2, intfor2 + 1).matches("[)]")){
									rigthk++;
								}
								if (mCalcdata.substring(intfor2, intfor2 + 1).matches("[(]")){
									leftk++;
									if (leftk==rigthk){
										mCalcdataNew += mCalcdata.substring(intfindper+1, intfor2+1)
											+ "("
											+ mCalcdata.substring(intfor2 + 1, intfor)
											+ "*0.01)";
										break;
									}
								}
							}
							intfindper=intfor;
						} 
					}
				}
				mCalcdataNew += mCalcdata.substring(intfindper+1);
				mCalcdata = mCalcdataNew;
			}

			// Any % still left after both passes becomes a plain multiplication by 0.01.
			mCalcdata = mCalcdata.replaceAll("%", "*0.01");

			// The currency rate multiplies the whole expression only when conversion is enabled
			// and the rate is not exactly 1.0. A rate of 0.5 gives "(expr) * 0.5".
			if (mCurrencyUsed && mCurValue.doubleValue()!=1.0){
				mCalcdata= "("+ mCalcdata + ") * "+mCurValue;
			}

			if (mRound == 1) {
				mCalcdata = "Math.round(" + mCalcdata + ")";
			}
			if (mRound == 2) {
				mCalcdata = "Math.ceil(" + mCalcdata + ")";
			}
			if (mRound == 3) {
				mCalcdata = "Math.floor(" + mCalcdata + ")";
			}

			if (mPercent == 1) {
				mCalcdata = "(" + mCalcdata + ") " + "* 100";
			}
			if (mPercent == 2) {
				// Subtracting 0 makes JavaScript treat the value as a number before toString(2),
				// (8) or (16) produces the digits in that base.
				mCalcdata = "((" + mCalcdata + ")-0).toString(2)";
			}
			if (mPercent == 3) {
				mCalcdata = "((" + mCalcdata + ")-0).toString(8)";
			}
			if (mPercent == 4) {
				mCalcdata = "((" + mCalcdata + ")-0).toString(16)";
			}

			// ロケールに合わせた計算式へ変換
			mCalcdata=UtilEtc.getCalcLocateString(mCalcdata);

		}

		public String getCalc() {
			return mCalcdata;
		}

		/**
		 * Formats a raw result string into textViewResult unless mIsGame is set. Any parse or
		 * format exception leaves the result blank; for example, "NaN" becomes "", and parseDouble
		 * on "" throws.
		 */
		public void setResultCore(final String strResult){
			String strSet;
			DecimalFormat df;
			if(!mIsGame){
				try{
					String strResult3=strResult;

					if (strResult3.equals("NaN")){
						strResult3="";
					}
					// In the base 2, 8 and 16 modes the final character of the raw result is
					// dropped and the rest is shown without number formatting.
					if(mPercent==2||mPercent==3||mPercent==4){
						if(strResult.length()>0){
							strResult3=strResult.substring(0,strResult.length()-1);
						}
						strSet = strResult3;
					}else{
						// With rounding on and mRoundKeta 2, the pattern is "#,##0.00", so 1234.5
						// shows as "1,234.50". Otherwise up to twenty fraction digits are shown
						// with grouping.
						if (mRound>0&&mRoundKeta>0){
							String strsyosu="";
							for (int intfor = 0; intfor < mRoundKeta; intfor++) {
								strsyosu+="0";
							}

							df = new DecimalFormat("#,##0."+strsyosu);
						}else{
							df = new DecimalFormat("#,###.####################");
						}
						// Adds 5e-12 and then truncates to nine decimals to absorb binary error.
						// For 0.1+0.2, 0.30000000000000004 becomes 0.3.
						strSet = df.format(Math.floor(((Double.parseDouble(strResult3))+0.000000000005)*1000000000)/1000000000);
					}
					textViewResult.setText(strSet);
				}catch (Exception e){
					textViewResult.setText("");
				}
			}
		}
		/**
		 * Calls through the WebView's JavaScript interface arrive off the UI thread, so the update
		 * is posted to mHandler, which onCreate creates on the UI thread.
		 */
		public void setResult(final String strResult){
			mHandler.post(new Runnable() {
				public void run() {
					setResultCore(strResult);
				}
			});

		}
	}

	/**
	 * Inserts strAdd at the cursor, advances the cursor past it and underlines the character
	 * before the cursor. For "12" with the cursor at 1, adding "+" gives "1+2" with the cursor at
	 * 2 and "+" underlined. An empty strAdd only redraws the underline.
	 */
	private void createText(TextView textviewSource, String strAdd) {

		String strSource = textviewSource.getText().toString();

		String strOne;
		if (mintcursol > 0) {
			strOne = strSource.substring(0, mintcursol);
		} else {
			strOne = "";
		}

		String strTwo;
		if (mintcursol < strSource.length()) {
			strTwo = strSource.substring(mintcursol, strSource.length());
		} else {
			strTwo = "";
		}
		mintcursol+=strAdd.length();
		String strRet = strOne + strAdd + strTwo;

		Spannable t = Spannable.Factory.getInstance().newSpannable(strRet);
		UnderlineSpan us = new UnderlineSpan();

		if (mintcursol > 0) {
			t.setSpan(us, mintcursol -1, mintcursol , t.getSpanFlags(us));
			textviewSource.setText(t, TextView.BufferType.SPANNABLE);
		} else if (strSource.length() > 0) {
			t.setSpan(us, 0, 1 , t.getSpanFlags(us));
			textviewSource.setText(t, TextView.BufferType.SPANNABLE);
		}
	}

	/**
	 * Full width, content height; used for the labels and edit box in the settings dialog.
	 */
	private static void setLLParamsA(View view) {
		view.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	private static void setLLParamsB(View view) {
		view.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Answers whether the character before the cursor may take an operator. For "12+" with the
	 * cursor at 3 it sees "+" and returns false, so "++" cannot form.
	 */
	private boolean checkString(String str) {
		boolean retBol=false;
		String strLast;
		if (mintcursol > 0) {
			strLast = str.substring(mintcursol-1, mintcursol);
			if(strLast.equals("(")||strLast.equals(")")||strLast.equals("%")){
				retBol=true;
			}else{
				if(UtilString.checkNum(strLast))retBol=true;
			}
		} else {
			retBol=true;
		}

		return retBol;
	}
	/**
	 * Returns the index of the entry whose code equals currencyname, or 0 (the first entry) when
	 * none matches.
	 */
	private int getCurrencyPosition(String currencyname){
		int selectbase=0;
		for(int intfor = 0; intfor < mCurrencyStrings.length; intfor++) {
			if (mCurrencyStrings[intfor][1].equals(currencyname)){
				selectbase = intfor;
				break;
			}
		}
		return selectbase;
	}


	/**
	 * Applies preference colors and the seven-segment font to the displays, then sizes every
	 * button from the space left after both scroll areas. It needs textViewCalc, textViewResult,
	 * mTablemain and the scroll views already found, which onCreate does first.
	 */
	private void setBtnColor() {
		int intBtnTateCount = 6;
		int intBtnYokoCount = 4;
		int intTotal;

		Configuration config = mContext.getResources().getConfiguration();
		// The keypad has 6 rows of 4 buttons in portrait and 4 rows of 6 in landscape.
		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE){
			intBtnTateCount=4;
			intBtnYokoCount=6;
		}else if (config.orientation == Configuration.ORIENTATION_PORTRAIT){
		}

		String strcolordata;

		strcolordata = "0";
		strcolordata = sharedPreferences.getString("btncolor1_key", strcolordata);
		mBtnColor = R.drawable.imagebutton;

		strcolordata = "0";
		strcolordata = sharedPreferences.getString("btncolor1font_key", strcolordata);
		mBtnColorFont = toColor(strcolordata, Color.WHITE);

		strcolordata = "0";
		strcolordata = sharedPreferences.getString("btncolor2_key", strcolordata);
		mBtnColor2 = R.drawable.imagebuttonetc;

		strcolordata = "0";
		strcolordata = sharedPreferences.getString("btncolor2font_key", strcolordata);
		mBtnColor2Font = toColor(strcolordata, Color.WHITE);

		strcolordata = "0";
		strcolordata = sharedPreferences.getString("calccolor_key", strcolordata);
		mCalcColor = toColor(strcolordata, Color.WHITE);

		strcolordata = "0";
		strcolordata = sharedPreferences.getString("calcfontcolor_key", strcolordata);
		mCalcFontColor = toColor(strcolordata, Color.BLACK);

		textViewCalc.setTextColor(mCalcFontColor);
		textViewCalc.setBackgroundColor(mCalcColor);
		textViewCalc.setTypeface(Typeface.createFromAsset(mContext.getAssets(),
		"font/7barPBd.TTF"));


		strcolordata = "0";
		strcolordata = sharedPreferences.getString("resultcolor_key", strcolordata);
		mResultColor = toColor(strcolordata, Color.argb(255, 143,188,143));
		strcolordata = "0";

		strcolordata = "0";
		strcolordata = sharedPreferences.getString("resultfontcolor_key", strcolordata);
		mResultFontColor = toColor(strcolordata, Color.BLACK);

		textViewResult.setBackgroundColor(Color.parseColor("#faf683"));
		textViewResult.setTextColor(mResultFontColor);
		textViewResult.setTypeface(Typeface.createFromAsset(mContext.getAssets(),
		"font/7barPBd.TTF"));

		mBackColor=Color.WHITE;

		mMainview = (LinearLayout) findViewById(R.id.main);
		mMainview.setBackgroundColor(mBackColor);
		mTablemain.setBackgroundColor(mBackColor);

		int intAmari = 0;
		intTotal = mviewWidth + mviewHeight;
		if (intTotal == 560) {
			mintADShight = 15;
		} else if (intTotal == 800) {
			mintADShight = 25;
		} else if (intTotal == 1280) {
			mintADShight = 42;
		} else if (intTotal == 1334) {
			mintADShight = 42;
			intAmari = 4;

		} else {
			mintADShight = 0;
		}
		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE){
			mintADShight=mintADShight*2/3;
			intAmari=6;
		}
		mintADShight = 0;

		int intUpperHigth = mviewHeight -mScrollView01.getLayoutParams().height - mScrollView02.getLayoutParams().height;
		if (mContext.getText(R.string.FREE).equals("Y")) {
			intUpperHigth=intUpperHigth-mintADShight;
		}

		// Button height is the remaining height per row minus intAmari. With mviewHeight 800 and
		// scroll areas of 100 and 60 px, portrait gives 640 / 6 = 106 px.
		int inthigth = intUpperHigth / intBtnTateCount -intAmari;
		int intwidth = mviewWidth / intBtnYokoCount;
		int intFontSize = inthigth ;
		setButton(btn0,intwidth, inthigth, intFontSize, mBtnColorFont	, mBtnColor);
		setButton(btn00,intwidth, inthigth, intFontSize, mBtnColorFont, mBtnColor);
		setButton(btn01,intwidth, inthigth, intFontSize, mBtnColorFont, mBtnColor);
		setButton(btn02,intwidth, inthigth, intFontSize, mBtnColorFont, mBtnColor);
		setButton(btn03,intwidth, inthigth, intFontSize, mBtnColorFont, mBtnColor);
		setButton(btn04,intwidth, inthigth, intFontSize, mBtnColorFont, mBtnColor);
		setButton(btn05,intwidth, inthigth, intFontSize, mBtnColorFont, mBtnColor);
		setButton(btn06,intwidth, inthigth, intFontSize, mBtnColorFont, mBtnColor);
		setButton(btn07,intwidth, inthigth, intFontSize, mBtnColorFont, mBtnColor);
		setButton(btn08,intwidth, inthigth, intFontSize, mBtnColorFont, mBtnColor);
		setButton(btn09,intwidth, inthigth, intFontSize, mBtnColorFont, mBtnColor);
		setButton(btnDot,intwidth, inthigth, intFontSize, mBtnColorFont	, mBtnColor);
		setButton(btnPlus,intwidth, inthigth, intFontSize, mBtnColor2Font, mBtnColor2);
		setButton(btnMinas,intwidth, inthigth, intFontSize, mBtnColor2Font, mBtnColor2);
		setButton(btnMultipy,intwidth, inthigth, intFontSize, mBtnColor2Font, mBtnColor2);
		setButton(btnDivide,intwidth, inthigth, intFontSize, mBtnColor2Font, mBtnColor2);
		setButton(btnBK,intwidth, inthigth, intFontSize, mBtnColor2Font, mBtnColor2);
		setButton(btnRK,intwidth, inthigth, intFontSize, mBtnColor2Font, mBtnColor2);
		setButton(btnLK,intwidth, inthigth, intFontSize, mBtnColor2Font, mBtnColor2);
		setButton(btnAC,intwidth, inthigth, intFontSize, mBtnColor2Font, mBtnColor2);
		setButton(btnBL,intwidth, inthigth, intFontSize, mBtnColor2Font, mBtnColor2);
		setButton(btnBR,intwidth, inthigth, intFontSize, mBtnColor2Font, mBtnColor2);
		setButton(btnExt,intwidth, inthigth, intFontSize, mBtnColor2Font, mBtnColor2);
		setButton(btnCALL,intwidth, inthigth, intFontSize, Color.BLUE, R.drawable.imagebuttonop2);

	}
	/**
	 * Maps the preference codes "1" to "7" to fixed colors. Any other value, including the default
	 * "0", gives defColor.
	 */
	private int toColor(String strColor, int defColor) {

		int intcolor = defColor;
		if (strColor.equals("1")) {
			intcolor = Color.rgb(139, 0, 0);
		} else if (strColor.equals("2")) {
			intcolor = Color.rgb(152, 251, 152);
		} else if (strColor.equals("3")) {
			intcolor = Color.rgb(0, 0, 128);
		} else if (strColor.equals("4")) {
			intcolor = Color.rgb(255, 255, 204);
		} else if (strColor.equals("5")) {
			intcolor = Color.rgb(255, 0, 204);
		} else if (strColor.equals("6")) {
			intcolor = Color.rgb(153, 102, 204);
		} else if (strColor.equals("7")) {
			intcolor = Color.rgb(204, 204, 204);
		}
		return intcolor;
	}

	/**
	 * Text color and background are applied only when given. Height, zero padding and centering
	 * are always applied.
	 */
	private void setButton(Button button,int intwidth, int inthigth, int intFontSize,Integer intColor, Integer intBackGround ) {
		if (intColor!=null){
			button.setTextColor(intColor);
		}
		button.setHeight(inthigth);
		if (intBackGround!=null){
			button.setBackgroundResource(intBackGround);
		}
		button.setPadding(0,0,0,0);
		button.setGravity(Gravity.CENTER);
	}

	/**
	 * Back on key-down reports mIntRet to the owner's backCalc and closes the dialog. Every other
	 * key follows the normal dispatch.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (mDialog==null){
				((DialogCalcImple) mContext).backCalc(mIntRet);
			}else{
				((DialogCalcImple)mDialog).backCalc(mIntRet);
			}
			dismiss();
			
				return false;
		} else {
			return super.dispatchKeyEvent(event);
		}

	}

	/**
	 * No start value or owning dialog: mInitValue stays "", mIntRet stays 0, and results go to the
	 * Context.
	 */
	public DialogCalc(Context context) {
		super(context);
		mContext = context;
		UtilEtc.setLocalDecimal(context);
	}
	/**
	 * Strips grouping separators and local currency marks, so "1,200" becomes "1200" when "," is
	 * the separator.
	 */
	public DialogCalc(Context context, Dialog dialog, String initValue, int ret) {
		super(context);
		UtilEtc.setLocalDecimal(context);
		mContext = context;
		mDialog = dialog;
		mIntRet = ret;
		mInitValue = initValue;
		mInitValue = mInitValue.replace(UtilEtc.mSEPARATE_POINT, "");

		mInitValue = UtilString.removeLocalCurrency(mInitValue, context);

		// A numeric start value of zero or below becomes "", so the display opens empty rather
		// than showing 0.
		if(UtilString.checkNum(mInitValue) && (Float.valueOf(mInitValue) <=0 ))mInitValue="";

	}
	public DialogCalc(Context context, String initValue, int ret) {
		super(context);
		UtilEtc.setLocalDecimal(context);
		mContext = context;
		mIntRet = ret;
		mInitValue = initValue;
		mInitValue = mInitValue.replace(UtilEtc.mSEPARATE_POINT, "");
		mInitValue = UtilString.removeLocalCurrency(mInitValue, context);
		if(UtilString.checkNum(mInitValue) && (Float.valueOf(mInitValue) <=0 ))mInitValue="";

	}
	/**
	 * Chooses what CALL passes back when the result is not numeric: "" when true, "0" when false.
	 */
	private boolean mBolEmpty=false;

	public boolean isEmpty() {
		return mBolEmpty;
	}

	public void setEmpty(boolean bolEmpty) {
		this.mBolEmpty = bolEmpty;
	}
	/**
	 * Shared by all instances; selects which set of preference keys is read and written and which
	 * screen number the title shows.
	 */
	static public int gGamencount=0;
	/**
	 * Builds a title from the app name, the screen number gGamencount+1 when above zero, the
	 * suffix unless it is "+0", then the display and rounding mode labels.
	 */
	private void setTitleExt(){
		String title;
		if(gGamencount<=0){
			title=mContext.getText(R.string.app_name).toString();
		}else{
			title = mContext.getText(R.string.app_name).toString()+ " "+ Integer.toString(gGamencount+1)+" ";	
		}
		if (mChange!="" && !mChange.equals("+0")){
			title += " "+ mChange;
		}
		if (mPercent==1){
			title += " " +"%";
		}
		if (mPercent==2){
			title += " " +mContext.getText(R.string.bin).toString();
		}
		if (mPercent==3){
			title += " " +mContext.getText(R.string.oct).toString();
		}
		if (mPercent==4){
			title += " " +mContext.getText(R.string.hex).toString();
		}
		if (mRound==1){
			title += " " +mContext.getText(R.string.round).toString();
		}
		if (mRound==2){
			title += " " +mContext.getText(R.string.ceil).toString();
		}
		if (mRound==3){
			title += " " +mContext.getText(R.string.floor).toString();
		}
		

	}
	/**
	 * Pairs of display name and lowercase code; getCurrencyPosition searches the code column.
	 */
	public static final String[][] mCurrencyStrings = { { "Euro", "eur" },
		{ "United States Dollar", "usd" }, { "Pound Sterling", "gbp" }, // United Kingdom
		{ "Australian Dollar", "aud" }, { "Brazilian Real", "brl" },
		{ "Canadian Dollar", "cad" }, { "Swiss Franc", "chf" }, // Switzerland
		{ "Chinese Yuan", "cny" }, { "Danish Krone", "dkk" },
		{ "Hong Kong Dollar", "hkd" }, { "Indian Rupee", "inr" },
		{ "Japanese Yen", "jpy" }, { "Korea Won", "krw" },
		{ "Sri Lanka Rupee", "lkr" }, { "Malasian Ringgit", "myr" },
		{ "New Zealand Dollar", "nzd" }, { "Singapore Dollar", "sgd" },
		{ "Taiwan Dollar", "twd" }, { "South African Rand", "zar" },
		{ "Venezuelan Bolivar", "veb" }, { "Thai Baht", "thb" },
		{ "Swedish Krona", "sek" }, { "Norwegian Krone", "nok" },
		{ "Mexican Peso", "mxn" }, { "Bulgarian Lev", "bgn" },
		{ "Czech Koruna", "czk" }, { "Estonian Kroon", "eek" },
		{ "Hungarian Forint", "huf" }, { "Lithuanian Litas", "ltl" },
		{ "Latvian Lats", "lvl" }, { "Polish Zloty", "pln" },
		{ "New Romanian Leu", "ron" }, { "Slovak Koruna", "skk" },
		{ "Icelandic Krona", "isk" }, { "Croatian Kuna", "hrk" },
		{ "Russian Rouble", "rub" }, { "New Turkish Lira", "try" },
		{ "Philippine Peso", "php" }, { "Colombian Peso", "cop" },
		{ "Argentine Peso", "ars" }, { "Chilean Peso", "clp" },
		{ "Salvadoran colon", "svc" }, { "Tunisian Dinar", "tnd" },
		{ "Paraguay Guarani", "pyg" }, { "Moroccan Dirham", "mad" },
		{ "Jamaican Dollar", "jmd" }, { "Saudi Arabian Riyal", "sar" },
		{ "Qatari Riyal", "qar" }, { "Honduran Lempira", "hnl" }

	};

	/**
	 * Entries follow the same order as mCurrencyStrings, so one index selects both the name and
	 * its flag image.
	 */
	public static final Integer[] mCurrencyIds = {
		R.drawable.eur,
		R.drawable.usd,
		R.drawable.gbp,
		R.drawable.aud,
		R.drawable.brl,
		R.drawable.cad,
		R.drawable.chf,
		R.drawable.cny,
		R.drawable.dkk,
		R.drawable.hkd,
		R.drawable.inr,
		R.drawable.jpy,
		R.drawable.krw,
		R.drawable.lkr,
		R.drawable.myr,
		R.drawable.nzd,
		R.drawable.sgd,
		R.drawable.twd,
		R.drawable.zar,
		R.drawable.veb,
		R.drawable.thb,
		R.drawable.sek,
		R.drawable.nok,
		R.drawable.mxn,
		R.drawable.bgn,
		R.drawable.czk,
		R.drawable.eek,
		R.drawable.huf,
		R.drawable.ltl,
		R.drawable.lvl,
		R.drawable.pln,
		R.drawable.ron,
		R.drawable.skk,
		R.drawable.isk,
		R.drawable.hrk,
		R.drawable.rub,
		R.drawable.try0,
		R.drawable.php,
		R.drawable.cop,
		R.drawable.ars,
		R.drawable.clp,
		R.drawable.svc,
		R.drawable.tnd,
		R.drawable.pyg,
		R.drawable.mad,
		R.drawable.jmd,
		R.drawable.sar,
		R.drawable.qar,
		R.drawable.hnl,

	};

	public String mCurTarget = "";
	public String mCurBase = "";
	/**
	 * Conversion rate loaded from the "curvalue" preference. setCalc multiplies by it when
	 * mCurrencyUsed is set and the rate is not 1.0.
	 */
	public BigDecimal mCurValue=new BigDecimal(0);
	public BigDecimal mCurValueBase=new BigDecimal(0);
	public boolean mCurrencyUsed=false;
	/**
	 * Fixed decimal places used when rounding is on. It is always read from the unsuffixed
	 * "roundketa" key.
	 */
	private int mRoundKeta;
	public static boolean bolNewV;

	/**
	 * Loads the preferences, finds and wires the views, sizes the keypad, restores the expression
	 * and sets up the WebView. The preferences must load before CalcObj is built, because setCalc
	 * reads mChange, mRound, mPercent and the currency fields.
	 */
	@SuppressWarnings("deprecation")
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature must be requested before setContentView, or Android rejects the call.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialogcalc);
		vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
		mDeviceId = Settings.Secure.getString(mContext.getContentResolver(),Settings.Secure.ANDROID_ID);
		WindowManager wm = ((Activity) mContext).getWindowManager();
		Display display = wm.getDefaultDisplay();
		// On a 1080 by 1920 display this gives 864 by 1706 pixels, which also bounds the button
		// sizes.
		mviewWidth = display.getWidth() *4 / 5;
		mviewHeight = display.getHeight() *8 / 9;
		mMainview = (LinearLayout) findViewById(R.id.main);
		mMainview.getLayoutParams().width = mviewWidth;
		mMainview.getLayoutParams().height = mviewHeight;

		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
		
		String lastdata;
		// A negative gGamencount is reset to 0 and treated as the first screen.
		if (gGamencount<=0){
			gGamencount=0;
			lastdata = sharedPreferences.getString("lastdata","");
			mRound = sharedPreferences.getInt("round", 0);
			mChange = sharedPreferences.getString("change", "+0");
			mPercent = sharedPreferences.getInt("percent", 0);
			mRoundKeta = sharedPreferences.getInt("roundketa", 0);
		}else{
			lastdata = sharedPreferences.getString("lastdata"+Integer.toString(gGamencount),"");
			mRound = sharedPreferences.getInt("round"+Integer.toString(gGamencount), 0);
			mChange = sharedPreferences.getString("change"+Integer.toString(gGamencount),"+0");
			mPercent = sharedPreferences.getInt("percent"+Integer.toString(gGamencount), 0);
			mRoundKeta = sharedPreferences.getInt("roundketa", 0);
		}

		// The rate strings are parsed by BigDecimal, which throws on text that is not a number.
		mCurValueBase = new BigDecimal(sharedPreferences.getString("curvaluebase", "1.0"));
		mCurValue = new BigDecimal(sharedPreferences.getString("curvalue", "1.0"));
		mCurTarget = sharedPreferences.getString("curtarget",
				mContext.getText(R.string.currency).toString());
		mCurBase = sharedPreferences.getString("curbase",
				mContext.getText(R.string.currency).toString());
		mCurrencyUsed = sharedPreferences.getBoolean("currency_key", false);

		mExtension = sharedPreferences.getString("extension_key", EXTENSION_CALL);
		if (mExtension.equals(EXTENSION_EQUAL)){
			mBolEqual=true;
		}else{
			mBolEqual=false;
		}

		mScrollView01 = (ScrollView) findViewById(R.id.ScrollView01);
		mScrollView02 = (ScrollView) findViewById(R.id.ScrollView02);
		mTablemain = (TableLayout) findViewById(R.id.tablemain);
		btn0 = (Button) findViewById(R.id.Btn0);
		btn0.setOnClickListener(calcClickListener);
		btn00 = (Button) findViewById(R.id.Btn00);
		btn00.setOnClickListener(calcClickListener);

		btn01 = (Button) findViewById(R.id.Btn01);
		btn01.setOnClickListener(calcClickListener);
		btn02 = (Button) findViewById(R.id.Btn02);
		btn02.setOnClickListener(calcClickListener);
		btn03 = (Button) findViewById(R.id.Btn03);
		btn03.setOnClickListener(calcClickListener);
		btn04 = (Button) findViewById(R.id.Btn04);
		btn04.setOnClickListener(calcClickListener);
		btn05 = (Button) findViewById(R.id.Btn05);
		btn05.setOnClickListener(calcClickListener);
		btn06 = (Button) findViewById(R.id.Btn06);
		btn06.setOnClickListener(calcClickListener);
		btn07 = (Button) findViewById(R.id.Btn07);
		btn07.setOnClickListener(calcClickListener);
		btn08 = (Button) findViewById(R.id.Btn08);
		btn08.setOnClickListener(calcClickListener);
		btn09 = (Button) findViewById(R.id.Btn09);
		btn09.setOnClickListener(calcClickListener);

		btnDot = (Button) findViewById(R.id.BtnDot);
		btnDot.setOnClickListener(calcClickListener);

		btnDot.setText(UtilEtc.mDECIMAL_POINT);

		btnPlus = (Button) findViewById(R.id.BtnPlus);
		btnPlus.setOnClickListener(calcClickListener);
		btnMinas = (Button) findViewById(R.id.BtnMinas);
		btnMinas.setOnClickListener(calcClickListener);
		btnMultipy = (Button) findViewById(R.id.BtnMultipy);
		btnMultipy.setOnClickListener(calcClickListener);
		btnDivide = (Button) findViewById(R.id.BtnDivide);
		btnDivide.setOnClickListener(calcClickListener);
		btnRK = (Button) findViewById(R.id.BtnRK);
		btnRK.setOnClickListener(calcClickListener);
		btnLK = (Button) findViewById(R.id.BtnLK);
		btnLK.setOnClickListener(calcClickListener);
		
		btnBK = (Button) findViewById(R.id.BtnBK);
		btnBK.setOnClickListener(calcClickListener);
		btnAC = (Button) findViewById(R.id.BtnAC);
		btnAC.setOnClickListener(calcClickListener);
		btnBL = (Button) findViewById(R.id.BtnBL);
		btnBL.setOnClickListener(calcClickListener);
		btnBR = (Button) findViewById(R.id.BtnBR);
		btnBR.setOnClickListener(calcClickListener);
		
		// Only the cursor and delete keys repeat while held.
		btnBL.setOnLongClickListener(calcLongClickListener);
		btnBL.setOnTouchListener(calcTouchListener);
		btnBR.setOnLongClickListener(calcLongClickListener);
		btnBR.setOnTouchListener(calcTouchListener);
		btnBK.setOnLongClickListener(calcLongClickListener);
		btnBK.setOnTouchListener(calcTouchListener);

		btnExt = (Button) findViewById(R.id.BtnEXT);
		btnExt.setOnClickListener(calcClickListener);
		btnCALL = (Button) findViewById(R.id.BtnCALL);
		btnCALL.setOnClickListener(calcClickListener);

		textViewCalc = (TextView) findViewById(R.id.TextviewCalc);
		textViewResult = (TextView) findViewById(R.id.TextviewResult);

		String strsize;
		strsize = sharedPreferences.getString("inputfontsize_key", "25");
		// The stored font size is a string parsed as an integer in sp units.
		textViewCalc.setTextSize(TypedValue.COMPLEX_UNIT_SP,Integer.valueOf(strsize));
		mIsVibrate = sharedPreferences.getBoolean("vibrate_key", true);

		setTitleExt();
		setBtnColor();
		// A saved expression takes priority over the caller's start value.
		if (lastdata.equals("")){
			textViewCalc.setText(String.valueOf(mInitValue));
		}else{
			textViewCalc.setText(lastdata);
		}
		textViewCalc.setOnClickListener(textViewCalcClickListener);
		textViewResult.setOnClickListener(textViewResultClickListener);
		// Must exist before the first result arrives through setResult.
		mHandler = new Handler();

		// The cursor starts at the end, with the last character underlined.
		mintcursol=textViewCalc.length();
		createText(textViewCalc, "");
		calc = new CalcObj(textViewCalc.getText().toString());

		webview = (WebView) findViewById(R.id.web_view);
		webview.getSettings().setJavaScriptEnabled(true);
		// The neval.html branch reads the result from the page title once loading finishes. The
		// other branch registers calc as the "calc" interface before loading eval.html.
		if (bolNewV){
			webview.setWebViewClient(new WebViewClient() {
				@Override
				public void onLoadResource(WebView wv, String url){	}
				String loginCookie="";
				public void onPageStarted(WebView view,String url,Bitmap favicon){
					super.onPageStarted(view, url, favicon);
				}
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					calc.setResultCore(webview.getTitle());
				}
			});
			calcWebview();
		}else{
			webview.addJavascriptInterface(calc, "calc");
			webview.loadUrl("file:///android_asset/eval.html");
		}
	}

	/**
	 * In the eval.html path the expression is not in the URL; the reload reaches it through the
	 * calc interface registered in onCreate. The neval.html path appends the expression as the
	 * calc query value.
	 */
	public void calcWebview(){
		if (bolNewV){
			webview.loadUrl("file:///android_asset/neval.html?calc="+calc.getCalc());
		}else{
			webview.loadUrl("file:///android_asset/eval.html");

		}
	}
}
