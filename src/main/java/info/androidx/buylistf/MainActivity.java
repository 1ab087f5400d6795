/*
 * Main month-calendar screen of a shopping-list app. It draws a 6×7 day grid on one of two
 * calendar pages held in a ViewFlipper and lists the Buy records of the selected day below it.
 * setData moves year or month, swaps which page is drawn and calls calcFields, which loads the
 * month's holidays, day memos, Buy records and price total, sizes every cell and styles it through
 * setCalenColor and setToday. Then selectedTask fills the list for the current day. onCreate wires
 * views and listeners, and every onResume redraws through init and setData(INICAL). year, month,
 * day, mViewNow, mSeleCalone and the reused mTmpcal are shared by all these steps.
 */
package info.androidx.buylistf;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.backup.BackupManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.CycleInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import info.androidx.buylistf.db.Buy;
import info.androidx.buylistf.db.BuyDao;
import info.androidx.buylistf.db.BuyDetail;
import info.androidx.buylistf.db.BuyDetailDao;
import info.androidx.buylistf.db.DatabaseOpenHelper;
import info.androidx.buylistf.db.DayMemo;
import info.androidx.buylistf.db.DayMemoDao;
import info.androidx.buylistf.db.Holiday;
import info.androidx.buylistf.util.AbstractBaseActivity;
import info.androidx.buylistf.util.Kubun;
import info.androidx.buylistf.util.RecodeDateTime;
import info.androidx.buylistf.util.UtilCipher;
import info.androidx.buylistf.util.UtilEtc;
import info.androidx.buylistf.util.UtilFile;
import info.androidx.buylistf.util.UtilNet;
import info.androidx.buylistf.util.UtilString;
import info.androidx.library.util.UtilNetCmn;
import info.androidx.libraryads.util.AdsStatusTask;
import info.androidx.libraryads.util.AdsViewCmn;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Implements DialogCalcImple only so the calculator dialog can be opened from here. Both callbacks
 * are empty, so a calculator result changes nothing on this screen.
 */
public class MainActivity extends AbstractBaseActivity implements DialogCalcImple {

	public static final String	 APPNAME="buylist";
	public static final boolean FREE=true;
	/**
	 * All data, import and export files live in one folder at the root of external storage. Each
	 * LOADFILE path has a matching BACKFILE path in that folder.
	 */
	public static final String APPDIR=Environment.getExternalStorageDirectory().getPath()+"/"+APPNAME+"/";
	public static final String TMPDIR=Environment.getExternalStorageDirectory().getPath()+"/"+APPNAME+"/temp/";
	//画像用
	public static final String LOCALDIR=Environment.getExternalStorageDirectory().getPath()+"/"+APPNAME+"/";
	/**
	 * Code passed to setData to redraw the current month on the current page. Its value 9 lies
	 * outside the 0 to 4 movement codes, so setData neither moves the date nor swaps pages for it.
	 */
	public static final int INICAL=9;

	public static final String LOADFILEBUY=APPDIR+"buy.txt";
	public static final String BACKFILEBUY=APPDIR+"buyback.txt";
	public static final String LOADFILEBUYDETAIL=APPDIR+"buydetail.txt";
	public static final String BACKFILEBUYDETAIL=APPDIR+"buydetailback.txt";
	public static final String LOADFILEHOLIDAY=APPDIR+"holiday.txt";
	public static final String BACKFILEHOLIDAY=APPDIR+"holidayback.txt";
	
	public static final String LOADFILEITEM=APPDIR+"item.txt";
	public static final String BACKFILEITEM=APPDIR+"itemback.txt";
	
	public static final String LOADFILEDAYMEMO=APPDIR+"daymemo.txt";
	public static final String BACKFILEDAYMEMO=APPDIR+"daymemoback.txt";
	
	public static final String MAPFILE=LOCALDIR+"map.jpg";
	public static final String PICFILE=LOCALDIR+"pic.jpg";
	public static final String MAPFILES=APPDIR+"maps.jpg";
	public static final String PICFILES=APPDIR+"pics.jpg";
	/**
	 * Not final. It is also the folder where a content attachment opened from another app is
	 * copied before restore, and it is passed to the backup helpers.
	 */
	public static String ZIPDIR=Environment.getExternalStorageDirectory().getPath()+"/";//バックアップ先

	//カレンダー用
	public static final Integer[][] mCellsId = new Integer[][]{
			{R.id.cell01,R.id.cell02,R.id.cell03,R.id.cell04,R.id.cell05,R.id.cell06,R.id.cell07},
			{R.id.cell11,R.id.cell12,R.id.cell13,R.id.cell14,R.id.cell15,R.id.cell16,R.id.cell17},
			{R.id.cell21,R.id.cell22,R.id.cell23,R.id.cell24,R.id.cell25,R.id.cell26,R.id.cell27},
			{R.id.cell31,R.id.cell32,R.id.cell33,R.id.cell34,R.id.cell35,R.id.cell36,R.id.cell37},
			{R.id.cell41,R.id.cell42,R.id.cell43,R.id.cell44,R.id.cell45,R.id.cell46,R.id.cell47},
			{R.id.cell51,R.id.cell52,R.id.cell53,R.id.cell54,R.id.cell55,R.id.cell56,R.id.cell57}
	};
	/**
	 * Holds the two calendar pages. With exactly two children, showNext and showPrevious both
	 * bring up whichever page was not visible.
	 */
	private ViewFlipperExt mFlipper;
	
	/**
	 * Menu item ids start at Menu.FIRST. CALENVIEW_ID and TASKVIEW_ID are also checked as request
	 * codes in onActivityResult.
	 */
	private static final int TODO_ID = Menu.FIRST;//mainのメニュー用
	private static final int PREFERENCE_ID=Menu.FIRST+1;
	private static final int CALENVIEW_ID=Menu.FIRST+2;
	private static final int TASKVIEW_ID=Menu.FIRST+3;
	/**
	 * Codes 0 to 4 are handed to setData by swipes and by day stepping past a month edge.
	 */
	private static final int NEXTCALNUM=0;
	private static final int PREVCALNUM=1;
	private static final int NEXTCAL=2;
	private static final int NOWCAL=3;
	private static final int PREVCAL=4;
	/**
	 * Positions of the entries in the impexp_entries array. The import/export dialog reports them
	 * as the `which` index.
	 */
	private  static final int LIST_IMPORT=0;
	private static final int LIST_EXPORT=1;
	public  static final int LIST_CLOUD=2;
	/**
	 * month is 1-based, because every assignment adds 1 to Calendar.MONTH. day is the day of month
	 * of the selected cell.
	 */
	private int day;
	private int month;
	private int year;
	/**
	 * Filled by calcFields: startDay is the grid column of the 1st of the month after the
	 * start-of-week shift, and lastDate is the number of days in the month.
	 */
	private int startDay;
	private int lastDate;
	private Button btnWeek1;
	private Button btnWeek2;

	private int[][] calendarMatrix = new int[6][6];
	/**
	 * Scratch calendar that many methods overwrite in place. Its value is only meaningful right
	 * after the call that set it.
	 */
	private Calendar mTmpcal= Calendar.getInstance();
	private Calendar mTmpcal2= Calendar.getInstance();
	private View mViewcal1;
	private View mViewcal2;
	/**
	 * Page that calcFields draws into and that day stepping searches. It is always mViewcal1 or
	 * mViewcal2.
	 */
	private View mViewNow;
	
	/**
	 * Today's date, captured once in onCreate. setToday uses it to highlight today, so it is not
	 * refreshed if the screen stays open past midnight.
	 */
	private int mTodaYear;
	private int mTodaMonth;
	private int mTodaDay;	

	/**
	 * Currently selected Buy. Its row id is saved under "calenid_key" after an edit and restored
	 * by init on resume.
	 */
	private Buy mSeleBuy;
	private DayMemo mDayMemo;
	private List<Holiday> mHolidayList;
	private List<DayMemo> mDayMemolist;
	private FuncApp mFuncApp=new FuncApp();
	
	private static final int TODO_KEY=0;
	public final static String ALARM_KEY = "0";
	/**
	 * mMode is true while the mark bar is shown. Then a tap on a day toggles a DayMemo mark.
	 * setData parks the flag in mModeTmp during a redraw.
	 */
	private boolean mModeTmp;
	private boolean mMode;
	
	/**
	 * Indexed [page][row][column]. Only rows 0 to 5 and columns 0 to 6 are filled, matching
	 * mCellsId.
	 */
	private View[][][] calviews = new View[2][7][7];
	private TextView[][][] cells = new TextView[2][7][7];

	private Button mButtonNew;
	private Button mButtonToday;
	private Button mBtnPrevDay;
	private Button mBtnNextDay;
	private Button mBtnCalc;

	private TextView mTxttodotitle;
	private TextView mTxttodaysum;
	private RelativeLayout mLinearTodotitle;
	
	private TextView mTextviewOther;
	private ListView mListTaskView;
	private TextView mTextviewEmpty;
	/**
	 * Read by setCalenColor to choose the check image. calcFields resets it to false before each
	 * cell and getListSelecedAllTask also writes it.
	 */
	private boolean mBolOneDayDone;
	private FileReqTask mTask;
	private FileWriteReqTask mTaskw;
	private NetRecoverTask mTaskNetrecover;
	private String mScreen;
	private SharedPreferences sharedPreferences;
	private ArrayAdapter<Buy> mAdapter;
	private LinearLayout mAdsarea;


	private View.OnTouchListener nextdayTouchListener;
	private View.OnTouchListener prevdayTouchListener;
	private  View.OnLongClickListener prevdayLongClickListener;
	
	/**
	 * Set by a long press on the previous-day or next-day button and cleared on ACTION_UP. While
	 * it is set, every ACTION_MOVE on that button steps one more day.
	 */
	private boolean mBolTouch;
	/**
	 * TextView of the selected day on the current page. setToday sets it while drawing.
	 * prevdayClick and nextdayClick need it non-null, because they locate their start by its text.
	 */
	private TextView mSeleCalone;
	private boolean mBolcalenLong;
	private View.OnLongClickListener nextdayLongClickListener;
	private View.OnLongClickListener calenLongClickListener;
	private View.OnClickListener nextdayClickListener;
	private View.OnClickListener prevdayClickListener;
	private View.OnClickListener calcClickListener;
	
	private View.OnClickListener graphClickListener;
	private View.OnClickListener weekClickListener;
	private View.OnClickListener newClickListener;
	private View.OnClickListener okDialogClickListener;
	private View.OnClickListener cancelDialogClickListener;
	private View.OnClickListener moveClickListener;
	private View.OnTouchListener flipperTouchListener;
	private  AdapterView.OnItemClickListener listOnItemClickListener;
	private  View.OnLongClickListener textviewEmptyLongClickListener;
	private  AdapterView.OnItemLongClickListener listOnItemLongClickListener;
	private View.OnClickListener markClickListener;
	private AdapterView.OnItemClickListener markSelectDialogClickListener;
	private View.OnClickListener removeMarkClickListener;

	private EditText mEditTextContent;
	private AutoCompleteTextView mEdittextShop;
	private BuyDao mBuyDao;
	private DayMemoDao mDayMemoDao;
	private BuyDetailDao mBuyDetailDao;
	/**
	 * Path of a file handed over by an ACTION_VIEW intent. An empty string means there is nothing
	 * to restore.
	 */
	private String mNextfilename="";

	private Dialog mDialog;
	/**
	 * Set when the database cannot be opened in onCreate. savebackup then skips the backup, so a
	 * broken database is not copied over the saved one.
	 */
	private boolean mIsErr=false;
	/**
	 * Resource id of the mark stored with new day memos. It starts at the first mark and changes
	 * when the user picks one in the mark grid.
	 */
	private int mMarkId=SelectMarkAdapter.mThumbIds[0];
	private ImageView mMarkSample;

	/**
	 * Request code for BuyActivity. onActivityResult also accepts 1, the code used for
	 * BuyDetailDialog.
	 */
	private static final int REQUEST_TEXT=0;
	/**
	 * Position of the last ACTION_DOWN on the flipper or a cell. ACTION_UP compares against it to
	 * classify a swipe.
	 */
	private float lastTouchX;
	private float lastTouchY;
	/**
	 * Listeners are built in the constructor so every field is set before onCreate attaches them.
	 * They read the activity's fields only when an event arrives.
	 */
	public MainActivity(){
		nextdayTouchListener =new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only after a long press has set mBolTouch does dragging repeat the step. Each
				// move event calls the click handler once. Returning false leaves the event to the
				// button's own click and long-click handling.
				if (mBolTouch ==true){
					if(event.getAction() == MotionEvent.ACTION_MOVE){
						mBolcalenLong =true;
						nextdayClickListener.onClick(v);
					}else if(event.getAction() == MotionEvent.ACTION_UP){
						mBolTouch =false;
					}
				}
				return false;
			}
		};
		prevdayTouchListener =new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (mBolTouch ==true){
					if(event.getAction() == MotionEvent.ACTION_MOVE){
						mBolcalenLong =true;
						prevdayClickListener.onClick(v);
					}else if(event.getAction() == MotionEvent.ACTION_UP){
						mBolTouch =false;
					}
				}
				return false;
			}
		};
		// Arms the repeat-on-move mode for the touch listener. Returning false leaves the long
		// click unconsumed.
		prevdayLongClickListener =new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				mBolTouch =true;
				mBolcalenLong =true;
				return false;
			}
		};
		nextdayLongClickListener =new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				mBolTouch =true;
				mBolcalenLong =true;
				return false;
			}
		};
		// A long press on a day cell vibrates and sets mBolcalenLong. onClickText clears it again
		// when the next cell is selected.
		calenLongClickListener =new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
				mBolcalenLong =true;
				return false;
			}
		};

		prevdayClickListener =new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				prevdayClick(view);

			}
		};
		nextdayClickListener =new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				nextdayClick(view);
			}
		};
		calcClickListener =new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
				DialogCalc dialogCalc =new DialogCalc(MainActivity.this,"",-1);
				dialogCalc.show();
			}
		};
		// Opens the Buy list screen for the selected date, formatted by UtilString.dateformat.
		graphClickListener =new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
				Intent intent = new Intent(MainActivity.this, BuyListActivity.class);
				intent.putExtra("KEY_HIDUKE", UtilString.dateformat(year, month, day));
				startActivity(intent);
			}
		};

		weekClickListener =new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
				Intent intent = new Intent(MainActivity.this, WeekActivity.class);
				intent.putExtra("KEY_HIDUKE", UtilString.dateformat(year, month, day));
				startActivity(intent);
			}
		};

		// Builds the new-entry dialog. The shop field autocompletes from the titles that
		// listTitleGroup returns, and the dialog title shows the selected date.
		newClickListener =new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
				mDialog = new Dialog(MainActivity.this);
				mDialog.setContentView(R.layout.dialogshop);
				mDialog.setTitle(getText(R.string.titleetc)+" ("+RecodeDateTime.toStaticStringNotime(UtilString.toCalendar(year, month, day, mTmpcal).getTimeInMillis())+")");
				final TableRow tableLayoutTitle = (TableRow)mDialog.findViewById(R.id.TableRowTitle);
				tableLayoutTitle.setBackgroundColor(FuncApp.mBuyMainBackColor);
				mEdittextShop = (AutoCompleteTextView)mDialog.findViewById(R.id.EditTextShop);
				mEditTextContent = (EditText)mDialog.findViewById(R.id.EditTextContent);

				List<Buy> rows=mBuyDao.listTitleGroup(null);
				List<String> buys=new ArrayList<String>();
				for (Buy row:rows){
					buys.add(row.getTitle());
				}

				ArrayAdapter<String> adapter = new ArrayAdapter<String>(MainActivity.this, R.layout.autocomprow, buys);
				mEdittextShop.setAdapter(adapter);
				Button btnOk=(Button)mDialog.findViewById(R.id.BtnOk);
				Button btnCancel=(Button)mDialog.findViewById(R.id.BtnCancel);
				btnOk.setOnClickListener(okDialogClickListener);
				btnCancel.setOnClickListener(cancelDialogClickListener);
				mDialog.show();

			}
		};
		// Saves a new Buy for the selected date straight away, then opens BuyActivity on the
		// returned row id. Its result comes back through onActivityResult with REQUEST_TEXT.
		okDialogClickListener =new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String seledate=UtilString.dateformat(year, month, day);
				Buy buy;
					buy=new Buy();
					buy.setTitle(mEdittextShop.getText().toString());
					buy.setContent(mEditTextContent.getText().toString());
					buy.setHiduke(seledate);
					buy =mBuyDao.save(buy);
				UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
					Intent intent = new Intent(MainActivity.this, BuyActivity.class);
					intent.putExtra("KEY_ROWID", buy.getRowid());
					startActivityForResult(intent, REQUEST_TEXT);
					mDialog.dismiss();
			}
		};
		cancelDialogClickListener =new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mDialog.dismiss();
			}
		};
		// Jumps to today: it resets year, month and day and pulses the flipper.
		// CycleInterpolator(1) runs the scale out and back once over 1000 ms. setData(INICAL) then
		// redraws the current page.
		moveClickListener =new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
				year=Calendar.getInstance().get(Calendar.YEAR);
				month = Calendar.getInstance().get(Calendar.MONTH)+1;
				day =Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
				ScaleAnimation scale = new ScaleAnimation(1, 0.5f, 1, 0.5f ,mFlipper.getWidth()/2, mFlipper.getHeight()/2);
				scale.setDuration(1000);
				scale.setInterpolator(new CycleInterpolator (1));
				mFlipper.setAnimation(scale);
				setData(INICAL);
			}
		};
		flipperTouchListener =new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Swipe threshold in pixels from the sensitivity setting: 1 to 5 map to 10, 15,
				// 25, 30 and 40. Any other value keeps 25.
				int inttouch=25;
				switch (FuncApp.mTouchsensitivity) {
					case 1:
						inttouch=10;
						break;
					case 2:
						inttouch=15;
						break;
					case 3:
						inttouch=25;
						break;
					case 4:
						inttouch=30;
						break;
					case 5:
						inttouch=40;
						break;
				}

				switch (event.getAction()){
					case MotionEvent.ACTION_DOWN:
						lastTouchX=event.getX();
						lastTouchY=event.getY();
						break;
					case MotionEvent.ACTION_UP:
						int IntAction=0;//0:other 1:up 2:down 3:left 4:right
						float currentX=event.getX();
						float currentY=event.getY();
						// The vertical test runs first. A horizontal move above the threshold wins
						// when no vertical swipe was found, or when it is larger than the vertical
						// one. For example, down at (100,200) and up at (160,190) gives dx=60 and
						// dy=10, so the result is 3. Up at (140,150) gives dy=50, so the result is
						// 1, and dx=40 does not replace it because 40 < 50.
						if (lastTouchY > currentY){
							//しきい値のチェック
							if(lastTouchY - currentY > inttouch){
								IntAction=1;
							}
						}
						if (lastTouchY <  currentY){
							//しきい値のチェック
							if(currentY - lastTouchY  > inttouch){
								IntAction=2;
							}
						}
						if (lastTouchX <  currentX){
							//しきい値のチェック
							if(currentX - lastTouchX  > inttouch){
								if (IntAction==0){
									IntAction=3;
								}
								else{
									if (Math.abs(currentX-lastTouchX)>Math.abs(currentY-lastTouchY)){
										IntAction=3;
									}

								}
							}
						}
						if (lastTouchX >  currentX){
							//しきい値のチェック
							if(lastTouchX - currentX  > inttouch){
								if (IntAction==0){
									IntAction=4;
								}
								else{
									if (Math.abs(currentX-lastTouchX)>Math.abs(currentY-lastTouchY)){
										IntAction=4;
									}
								}

							}
						}
						// 0 is a tap, sent to onClickText only when the view is a day cell. 1
						// (upward) goes to the next year and 2 to the previous year. 3 (rightward)
						// goes to the previous month and 4 (leftward) to the next month. setData
						// runs before the flip so the hidden page is drawn before it slides in.
						switch (IntAction){
							case 0:
								if (v instanceof TextView) {
									onClickText(v, true);
								}
								break;
							case 1:
								mFlipper.setInAnimation(Kubun.inFromBottom);
								mFlipper.setOutAnimation(Kubun.outToUp);
								setData(NEXTCALNUM);
								mFlipper.showNext();
								break;
							case 2:
								mFlipper.setInAnimation(Kubun.inFromUp);
								mFlipper.setOutAnimation(Kubun.outToBottom);
								setData(PREVCALNUM);
								mFlipper.showNext();
								break;
							case 3:
								mFlipper.setInAnimation(Kubun.inFromLeft);
								mFlipper.setOutAnimation(Kubun.outToRight);
								setData(PREVCAL);
								mFlipper.showPrevious();
								break;
							case 4:
								mFlipper.setInAnimation(Kubun.inFromRight);
								mFlipper.setOutAnimation(Kubun.outToLeft);
								setData(NEXTCAL);
								mFlipper.showNext();
								break;
						}

						break;
				}
				// Returning false lets the cells still receive their long-click listener.
				return false;
			}
		};

		// Tapping a list row remembers it as the selection and opens it in BuyActivity. The
		// long-press listener below does the same.
		listOnItemClickListener =new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mSeleBuy=mAdapter.getItem(position);
				UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
				Intent intent = new Intent(MainActivity.this, BuyActivity.class);
				intent.putExtra("KEY_ROWID", mSeleBuy.getRowid());
				startActivityForResult(intent, REQUEST_TEXT);

			}
		};
		// A long press on the empty-list text opens the same new-entry dialog as the New button.
		textviewEmptyLongClickListener =new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				newClickListener.onClick(view);
				return false;
			}
		};
		listOnItemLongClickListener =new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				mSeleBuy=mAdapter.getItem(position);
				UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
				Intent intent = new Intent(MainActivity.this, BuyActivity.class);
				intent.putExtra("KEY_ROWID", mSeleBuy.getRowid());
				startActivityForResult(intent, REQUEST_TEXT);
				return false;
			}
		};
		markClickListener =new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
				mDialog = new Dialog(MainActivity.this);
				mDialog.setContentView(R.layout.selectgallary);
				mDialog.setTitle(getText(R.string.mark));
				GridView gridview = (GridView)mDialog.findViewById(R.id.gridview);
				gridview.setOnItemClickListener(markSelectDialogClickListener);
				//選択肢をGridViewに設定する
				gridview.setAdapter(new SelectMarkAdapter(MainActivity.this));
				mDialog.show();
			}
		};
		// The grid position indexes SelectMarkAdapter.mThumbIds. The chosen id becomes both the
		// sample image and the mark saved by later taps in mark mode.
		markSelectDialogClickListener =new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				UtilEtc.exeVibrator(MainActivity.this, FuncApp.mIsVibrate);
				mMarkSample.setImageResource(SelectMarkAdapter.mThumbIds[position]);
				mMarkId=SelectMarkAdapter.mThumbIds[position];
				mDialog.dismiss();
			}
		};
		// Leaves mark mode and removes the mark bar. Taps go back to plain day selection.
		removeMarkClickListener =new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mMode =false;
				LinearLayout marklayout=(LinearLayout)findViewById(R.id.marklayout);
				marklayout.removeAllViews();
			}
		};
	}
	/** Called when the activity is first created. */
	@SuppressLint({ "SimpleDateFormat", "SdCardPath" })
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The preferences must be loaded into FuncApp's static fields before any view is styled,
		// because nearly every color and option below reads them.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		FuncApp.getSharedPreferences(sharedPreferences,this);
			AdsStatusTask adsTask=new AdsStatusTask(this,this.getText(R.string.FREE).toString(),new FuncApp());
			adsTask.execute();
		//フォルダ確認
		File dstFile=new File(APPDIR);
		// Creates the app folder when it is missing, so later import, export and attachment copies
		// have somewhere to write.
		if (dstFile.exists()==false){
			//フォルダ作成
			dstFile.mkdirs();
		}
		UtilEtc.verupBackup(this) ;
		final WindowManager windowmanager = getWindowManager();
		final Display defaultDisplay = windowmanager.getDefaultDisplay();
		final Configuration config = getResources().getConfiguration();
		// Screen size in pixels, stored in fields that calcFields later uses to size the cells.
		// intTotal is width plus height, used only to pick per-size layout tweaks.
		mviewWidth=defaultDisplay.getWidth();
		mviewHeight=defaultDisplay.getHeight();

		int intTotal=mviewWidth+mviewHeight;

		//DB接続
		try {
			// Opens the database once only to check that it can be opened. On any exception the
			// error flag is set and the earlier saved copy is restored through
			// UtilCipher.recoverBeforFile.
			DatabaseOpenHelper helper=new DatabaseOpenHelper(this);
			SQLiteDatabase db = helper.getWritableDatabase();
			db.close();
			helper.close();

		}catch(Exception e) {
			mIsErr=true;
			UtilCipher.recoverBeforFile(this);
		}
		mBuyDao =new BuyDao(this);
		mBuyDetailDao=new BuyDetailDao(this);
		mHolidayList=new ArrayList<Holiday>();
		mDayMemoDao=new DayMemoDao(this);

		mViewcal1=findViewById(R.id.calender1);
		mViewcal2=findViewById(R.id.celender2);
		mViewNow=mViewcal1;

		// Swipes on the flipper itself and on every cell go through flipperTouchListener, so a
		// short tap on a cell is handled as case 0 there.
		mFlipper=(ViewFlipperExt)findViewById(R.id.flipper);
		mFlipper.setOnTouchListener(flipperTouchListener);
		btnWeek1=(Button)mViewcal1.findViewById(R.id.BtnWeek);
		btnWeek1.setOnClickListener(weekClickListener);

		btnWeek2=(Button)mViewcal2.findViewById(R.id.BtnWeek);
		btnWeek2.setOnClickListener(weekClickListener);
		
		//カレンダーボタン関連
		mButtonNew=(Button)findViewById(R.id.BtnNew);
		mButtonToday=(Button)findViewById(R.id.BtnToday);
		mButtonNew.setOnClickListener(newClickListener);
		mButtonToday.setOnClickListener(moveClickListener);
		
		mBtnPrevDay=(Button)findViewById(R.id.BtnPrevDay);
		mBtnPrevDay.setOnClickListener(prevdayClickListener);
		mBtnPrevDay.setOnLongClickListener(prevdayLongClickListener);
		mBtnPrevDay.setOnTouchListener(prevdayTouchListener);

		mBtnNextDay=(Button)findViewById(R.id.BtnNextDay);
		mBtnNextDay.setOnClickListener(nextdayClickListener);
		mBtnNextDay.setOnLongClickListener(nextdayLongClickListener);
		mBtnNextDay.setOnTouchListener(nextdayTouchListener);
		
		mBtnCalc=(Button)findViewById(R.id.BtnCalc);
		mBtnCalc.setOnClickListener(calcClickListener);

		Button btnGraph=(Button)findViewById(R.id.BtnGraph);
		btnGraph.setOnClickListener(graphClickListener);

		//その他
		mTextviewOther=(TextView)findViewById(R.id.txtother);
		
		mTxttodotitle=(TextView)findViewById(R.id.txttodotitle);
		mTxttodaysum=(TextView)findViewById(R.id.txttodaysum);
		mLinearTodotitle=(RelativeLayout) findViewById(R.id.linearTodotitle);

		mListTaskView=(ListView)findViewById(R.id.ListView01);
		// The list shows TextviewEmpty whenever the selected day has no records.
		mListTaskView.setEmptyView(findViewById(R.id.TextviewEmpty));
		mListTaskView.setOnItemClickListener(listOnItemClickListener);
		mListTaskView.setOnItemLongClickListener(listOnItemLongClickListener);

		mTextviewEmpty=(TextView)findViewById(R.id.TextviewEmpty);
		mTextviewEmpty.setOnLongClickListener(textviewEmptyLongClickListener);


		// The date shown is set to today at creation. init may later replace the selection, but
		// not this date.
		mTodaYear=Calendar.getInstance().get(Calendar.YEAR);
		mTodaMonth =Calendar.getInstance().get(Calendar.MONTH)+1;
		mTodaDay =Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		year=Calendar.getInstance().get(Calendar.YEAR);
		month = Calendar.getInstance().get(Calendar.MONTH)+1;
		day =Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		// For both pages, each cell layout is looked up and its calcell TextView is stored. Both
		// get the same listeners, font and default color, so either page can be drawn into.
		for (int ii=0;ii<2;ii++){
			for (int i=0;i<mCellsId.length;i++){
				for (int j=0;j<mCellsId[i].length;j++){
					View view=null;
					if (ii==0){
						view=mViewcal1.findViewById(mCellsId[i][j]);
					}
					else{
						view=mViewcal2.findViewById(mCellsId[i][j]);
					}
					TextView cell=(TextView)view.findViewById(R.id.calcell) ;
					calviews[ii][i][j]=view;
					cells[ii][i][j]=cell;
					//タッチやリスナー設定
					cells[ii][i][j].setOnTouchListener(flipperTouchListener);
					cells[ii][i][j].setOnLongClickListener(calenLongClickListener);
					cells[ii][i][j].setText("");
					cells[ii][i][j].setTypeface(Typeface.create(Typeface.SANS_SERIF , Typeface.BOLD));
					cells[ii][i][j].setTextColor(FuncApp.mFontNoColor);
					//とりあえずテンプレート
					if(config.orientation == Configuration.ORIENTATION_PORTRAIT){
					switch (intTotal ){
						case 800:
							break;
						case 560:
							break;

						case 1240:
							break;
						case 1280:
							break;
					}
					}
					// Only the landscape size whose width plus height is 1624 gets extra vertical
					// padding. Other sizes keep the layout defaults.
					if(mConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
						switch (intTotal ){
							case 1624:
							//	テンプレート
							cells[ii][i][j].setPadding(0,10,0,10);
								break;
							default:
								break;
						}
					}
				}
			}
		}
		//通知対応ファイルを起動したとき
		if ((getIntent() != null)&&(getIntent().ACTION_VIEW.equals(getIntent().getAction()))){
			// A file: URI is used by path. A content: URI is copied to ZIPDIR+"atache" first,
			// because the restore task takes a file path. Any failure empties the name, so no
			// restore prompt appears.
			mNextfilename="";
				if (getIntent().getData() != null  ){
					if (getIntent().getData().getPath() != null){
						Log.v("aaa",getIntent().getData().getScheme());
						if (getIntent().getData().getScheme().equals("file")) {
							mNextfilename=getIntent().getData().getPath();
						}else if (getIntent().getScheme().equals("content")) {
							try {
								/* コンテントURIからInputStreamを取得します。 */
								mNextfilename=ZIPDIR+"atache";
								// Removes an old copy first, so the restore never reads a stale
								// attachment.
								UtilFile.deleteFile(mNextfilename);

								InputStream attachment = getContentResolver().openInputStream(getIntent().getData());

								/* 添付ファイルを保存する領域を用意します。 */
								File file = new File(mNextfilename);
								// Copies in 1 KiB chunks until read returns -1 at end of stream.
								// The finally block closes both streams even if a write fails.
								byte[] buffer = new byte[1024];
								FileOutputStream fos = null;

								try {
									fos = new FileOutputStream(file);

									/* 取得したInputStreamからデータを取得してアプリの外部領域にコピーします。 */
									int nReadSize = 0;
									while((nReadSize = attachment.read(buffer)) >= 0) {
										fos.write(buffer, 0, nReadSize);
									}

									fos.close();
								} finally {
									if(null != fos) {
										try {
											fos.close();
										} catch(IOException ignored) {
										}
									}
									try {
										attachment.close();
									} catch(IOException ignored) {
									}
								}
							} catch (Exception e) {
								mNextfilename="";
								Log.e("DEBUGTAG", "Exception", e);
							}
						}
					}
				}

			// Restoring replaces data, so it asks first. Only OK starts NetRecoverTask with the
			// saved path.
			if (mNextfilename.equals("") ==false) {
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
				alertDialogBuilder.setTitle(R.string.netrecover);
				alertDialogBuilder.setMessage(R.string.msgnetrecover);
				alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
										int whichButton) {
						mTaskNetrecover = new NetRecoverTask(MainActivity.this, mNextfilename);
						mTaskNetrecover.execute();
					}
				});
				alertDialogBuilder.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int whichButton) {
								// none
							}
						});
				AlertDialog alert = alertDialogBuilder.create();
				alert.show();
			}
		}
		UtilNetCmn.mustBackupCmn(this, "BUYLIST.db",ZIPDIR,APPDIR,APPNAME);

		mAdsarea =(LinearLayout)findViewById(R.id.ads);
		// With no network the ads area is collapsed to height 0. calcFields subtracts this height
		// when sizing portrait cells, so the cells grow to fill the space.
		if (!UtilNet.isConnected(getApplicationContext())) {
			mAdsarea.getLayoutParams().height =0;
		}
		// Applies the keep-screen-on preference. onDestroy turns it off again.
		UtilEtc.doStandby(this,FuncApp.mStandbyoff_key);
	}

	/**
	 * Cancels any running import or export task so it does not keep working on a paused screen.
	 */
	@Override
	public void onPause() {	
		if (mTask != null && !mTask.isCancelled()) {
			mTask.cancel(true);
		}
		if (mTaskw != null && !mTaskw.isCancelled()) {
			mTaskw.cancel(true);
		}
		super.onPause();
	}
	@Override
	public void onResume() {
		super.onResume();
		//イベントをセット
		init();
	}



	/**
	 * Runs on every resume. It reapplies colors, restores the selection, sets the requested
	 * orientation and redraws the month.
	 */
	public void init() {
		LinearLayout linearLayoutRootview=(LinearLayout) findViewById(R.id.rootview);
		linearLayoutRootview.setBackgroundColor(FuncApp.mCalenderbackcolor);
		LinearLayout layoutListView=(LinearLayout) findViewById(R.id.LayoutListView);
		layoutListView.setBackgroundColor(FuncApp.mCalenderlistbackcolor);

		//TODOタイトル設定
		mTxttodotitle.setTextColor(FuncApp.mTodayTitle_FontColor);
		mTxttodaysum.setTextColor(FuncApp.mTodayTitle_FontColor);
		mLinearTodotitle.setBackgroundColor(FuncApp.mTodayTitleColor);


		if (mSeleBuy==null) {
			mSeleBuy=new Buy();
		}
		Bundle extras = getIntent().getExtras();

		// An intent with extras jumps to today when the ALARM_KEY flag is true. Without extras,
		// the Buy saved under "calenid_key" is reloaded. -1 means nothing was saved, which leaves
		// the row id null so selectedTask picks the first row.
		if (extras !=null){
			Boolean isAarm_key=extras.getBoolean(ALARM_KEY);
			if (isAarm_key){
				year=Calendar.getInstance().get(Calendar.YEAR);
				month = Calendar.getInstance().get(Calendar.MONTH)+1;
				day =Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
			}
		}
		else{
			sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
			mSeleBuy.setRowid(sharedPreferences.getLong("calenid_key", -1));
			if (mSeleBuy.getRowid() != null && mSeleBuy.getRowid() == -1) {
				mSeleBuy.setRowid(null);
			}
			else{
				mSeleBuy=mBuyDao.load(mSeleBuy.getRowid());
			}
		}

		// "0" is portrait, "1" landscape and "2" follows the sensor. Here an unset key means
		// portrait.
		mScreen=sharedPreferences.getString("screen_key" ,"0");//0:縦画面　1：横画面　2：自動
		if (mScreen.equals("0")) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		else if (mScreen.equals("1")) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		else if (mScreen.equals("2")) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
		setData(INICAL);
		AdsViewCmn.setAds(this, this.getText(R.string.FREE).toString(), new FuncApp());
	}

	public void editPreference() {
	}
	/**
	 * Steps the selection one day back. It finds the cell on the current page whose text matches
	 * mSeleCalone and moves one column left, wrapping to the last column of the row above. If that
	 * cell is blank, the 1st was selected, so it switches to the previous month and scans
	 * backwards for the last numbered cell. For example, from day 1 in row 0, column 3 it reaches
	 * blank column 2, then selects day 30 or 31 of the month before.
	 */
	private void prevdayClick(View view) {
		UtilEtc.exeVibrator(this,FuncApp.mIsVibrate);
		TextView newcell =null;
		TextView cell1=null;
		boolean boolOk=false;
		for (int i=0;i<mCellsId.length;i++){
			for (int j=0;j<mCellsId[i].length;j++){
				if (mViewNow==mViewcal1){
					cell1=cells[0][i][j];
				}
				else{
					cell1=cells[1][i][j];
				}
				if (mSeleCalone.getText().toString().equals(cell1.getText().toString())){
					int newi=i;
					int newj=j-1;
					if (j-1<0){
						newi=newi-1;
						if (newi <0){
							newi=mCellsId.length-1;
						}
						newj=mCellsId[i].length-1;
					}
					if (mViewNow==mViewcal1){
						newcell=cells[0][newi][newj];
					}
					else{
						newcell=cells[1][newi][newj];
					}
					// day is set to 1 before the month switch so setData and getListSelecedAllTask
					// work on a date that exists in every month. The last day is then taken from
					// the newly drawn page.
					if (newcell.getText().equals("")==true){
						day=1;
						mFlipper.setInAnimation(Kubun.inFromLeft);
						mFlipper.setOutAnimation(Kubun.outToRight);
						setData(PREVCAL);
						mFlipper.showPrevious();
						//最後
						for (int i2=mCellsId.length-1;i2>=0;i2--){
							for (int j2=mCellsId[i2].length-1;j2>=0;j2--){
								if (mViewNow==mViewcal1){
									cell1=cells[0][i2][j2];
								}
								else{
									cell1=cells[1][i2][j2];
								}
								if(cell1.getText().toString().equals("") ==false){
									day=Integer.valueOf(cell1.getText().toString()).intValue();
									newcell=cell1;
									boolOk=true;
									break;
								}
							}
							if ( boolOk==true){
								break;
							}
						}
						break;
					}
					boolOk=true;
					break;
				}
			}
			if ( boolOk==true){
				break;
			}
		}


		// newcell stays null only when no cell matched the selected text. Otherwise onClickText
		// restyles the old cell and selects the new one.
		if(newcell != null) {
			onClickText(newcell, false);

		}
	}
	/**
	 * Mirror of prevdayClick going forward: one column right, wrapping to column 0 of the next
	 * row. A blank cell means the month's last day was passed, so it moves to the next month and
	 * selects its first numbered cell, which is day 1.
	 */
	private void nextdayClick(View view) {
		UtilEtc.exeVibrator(this,FuncApp.mIsVibrate);
		TextView newcell =null;
		TextView cell1=null;
		boolean boolOk=false;
		for (int i=0;i<mCellsId.length;i++){
			for (int j=0;j<mCellsId[i].length;j++){
				if (mViewNow==mViewcal1){
					cell1=cells[0][i][j];
				}
				else{
					cell1=cells[1][i][j];
				}
				if (mSeleCalone.getText().toString().equals(cell1.getText().toString())){
					int newi=i;
					int newj=j+1;
					if (newj >=mCellsId[i].length) {
						newi=newi+1;
						if (newi >=mCellsId.length){
							newi=0;
						}
						newj=0;
					}
					if (mViewNow==mViewcal1){
						newcell=cells[0][newi][newj];
					}
					else{
						newcell=cells[1][newi][newj];
					}
					if (newcell.getText().equals("")==true){
						day=1;
						mFlipper.setInAnimation(Kubun.inFromRight);
						mFlipper.setOutAnimation(Kubun.outToLeft);
						setData(NEXTCAL);
						mFlipper.showNext();
						//最後
						for (int i2=0;i2<mCellsId.length;i2++){
							for (int j2=0;j2<mCellsId[i2].length;j2++){
								if (mViewNow==mViewcal1){
									cell1=cells[0][i2][j2];
								}
								else{
									cell1=cells[1][i2][j2];
								}
								if(cell1.getText().toString().equals("") ==false){
									newcell=cell1;
									boolOk=true;
									break;
								}
							}
							if ( boolOk==true){
								break;
							}
						}
						break;
					}
					boolOk=true;
					break;
				}
			}
			if ( boolOk==true){
				break;
			}
		}


		if(newcell != null) {
			onClickText(newcell, false);

		}
	}
	private void setDone(Buy seleCal,boolean bolone,String strContents){
		String seledate=UtilString.dateformat(year, month, day);
	}
	/**
	 * Styles one numbered cell. It sets the weekday color (column value 0 is Sunday, 6 is
	 * Saturday) and the day-memo mark, applies the Sunday color for holidays and the today colors.
	 * When bolToday is set and nowd equals day, it also marks the cell as selected, shows its date
	 * and price total in the header, stores it in mSeleCalone and returns true. Any exception is
	 * only logged, leaving the result false.
	 */
	@SuppressLint("SimpleDateFormat")
	public boolean setToday(TextView textview,String nowdate,int nowy,int nowm,int nowd,int weekpos,boolean bolToday){
		boolean bolResult=false;
		if (nowdate == null || nowdate.equals("") ){
			textview.setTextColor(FuncApp.mFontNoColor);
		}
		else {
			try {
				textview.setTypeface(Typeface.create(Typeface.SANS_SERIF , Typeface.BOLD));
				switch (weekpos) {
					case 0:
						textview.setTextColor(FuncApp.mFontSunColor);
						break;
					case 6:
						textview.setTextColor(FuncApp.mFontSatColor);
						break;
					default:
						textview.setTextColor(FuncApp.mFontNoColor);
						break;
				}
				//マーク対応
				if (mDayMemolist != null){
					for (DayMemo daymemo:mDayMemolist){
						if (daymemo.getHiduke().equals(nowdate)){
							setMark(textview, daymemo);
							break;
						}
					}
				}
				// A holiday overrides the weekday color. The today and selected colors set below
				// still override it.
				if (mHolidayList != null){
					for (Holiday holiday:mHolidayList){
						if (holiday.getHiduke().equals(nowdate)){
							textview.setTextColor(FuncApp.mFontSunColor);
						}
					}
				}
				boolean bolNow=false;
				if (mTodaYear  == nowy  && mTodaMonth == nowm && mTodaDay == nowd) {
					textview.setBackgroundColor(FuncApp.mTodoColor);
					textview.setTextColor(FuncApp.mFontTodayColor);
					bolNow=true;
				}
				if (bolToday ==true && nowd == day) {
					RecodeDateTime.setFormat(this);
					Calendar calendar = UtilString.toCalendar(nowy, nowm, nowd, mTmpcal);
					String where = "hiduke" + " = ?";
					// Sums the prices of all Buy rows dated exactly this day for the header.
					// decimalPoint applies the configured number of decimals before the currency
					// format.
					Buy sumBuy = mBuyDao.sumGroup(where, new String[]{UtilString.dateformat(nowy, nowm, nowd)});
					mTxttodotitle.setText(RecodeDateTime.toStaticStringNotime(calendar.getTimeInMillis()));
					mTxttodaysum.setText(UtilString.localCurrency(UtilString.decimalPoint(sumBuy.getSumprice(), FuncApp.mPricedecimalpoint_key),this)  );
					if (bolNow ==true) {
						textview.setTextColor(FuncApp.mFontTodayNowSeleColor);
					}
					else{
						textview.setTextColor(FuncApp.mFontTodayNowColor);
					}
					mSeleCalone=textview;
					bolResult=true;

					// In mark mode, selecting a day toggles its mark. If memos exist for the date
					// they are all deleted and the image is cleared. Otherwise one memo is saved
					// with mMarkId. The month's memo list is then reloaded so later redraws see
					// the change.
					if (mMode) {
						DayMemo dayMemo=new DayMemo();
						//既にある場合は強制的に削除
						String where2 = "hiduke" + " = ?";
						List<DayMemo> dayMemolist= mDayMemoDao.list(where2,new String[]{nowdate},"hiduke");
						if (dayMemolist.size()>0){
							for (DayMemo deldaymemo:dayMemolist){
								mDayMemoDao.delete(deldaymemo);
							}
							dayMemo=null;
						}
						else{
							dayMemo.setHiduke(nowdate);
							dayMemo.setMark(String.valueOf(mMarkId));

							dayMemo =mDayMemoDao.save(dayMemo );
						}
						String startdate=UtilString.dateformat(year,month,1);
						mTmpcal.set(year, month - 1,1);
						int lastday=mTmpcal.getActualMaximum(Calendar.DATE);
						String lastdate=UtilString.dateformat(year,month,lastday);
						where = "(hiduke >= ?";
						where = where + " and hiduke <= ?)";
						mDayMemolist= mDayMemoDao.list(where, new String[]{startdate,lastdate}, "hiduke");


						setMark(textview, dayMemo);
					}
				}
		}catch(Exception e){
					Log.v("aaa", e.toString());
				}
		}
	return bolResult;

	}

	/**
	 * Shows a day memo's mark in the cell's second image. A null memo clears it. An empty mark
	 * string shows the first mark. Any other mark is parsed as the resource id that setToday
	 * stored with String.valueOf.
	 */
	private void setMark(TextView textview, DayMemo dayMemo) {
		ImageView calcellimg2=(ImageView)((View)textview.getParent()).findViewById(R.id.calcellimg2);
		if (dayMemo ==null){
			calcellimg2.setImageResource(0);
		}
		else{
			if (dayMemo.getMark().equals("")){
				calcellimg2.setImageResource(SelectMarkAdapter.mThumbIds[0]);
			}
			else {
				calcellimg2.setImageResource(Integer.valueOf(dayMemo.getMark()).intValue());
			}
		}
	}

	/**
	 * Resets a cell's images, tag and background, then styles it. A null date gives the blank-cell
	 * color. Otherwise it applies the no-entry color and, when given a BuyDetail with no row id
	 * (calcFields passes new BuyDetail() for days that have records), the marker chosen by
	 * mYoteiIcon. Values other than 0 to 4 keep the default marker. Dated cells are then passed on
	 * to setToday.
	 */
	public void setCalenColor(TextView textview, String strdate, BuyDetail todo, int intyear, int intmonth, int intdate, int intweek, int intwhichweek, int intmax, int weekpos) {
		String nowdate = strdate;
		TagBean tagBean = new TagBean();
		View seleView = (View) textview.getParent();
		ImageView calcellimg = (ImageView) ((View) textview.getParent()).findViewById(R.id.calcellimg);
		if (mBolOneDayDone == true) {
			calcellimg.setImageResource(R.drawable.checka);
		} else {
			calcellimg.setImageResource(0);
		}
		ImageView calcellimg2 = (ImageView) seleView.findViewById(R.id.calcellimg2);
		if (calcellimg2 != null) {
			calcellimg2.setImageResource(0);
		}
		textview.setBackgroundResource(0);
		textview.setTag(tagBean);
		if (nowdate == null) {
			textview.setBackgroundColor(FuncApp.mNoColor);
		} else {
			textview.setBackgroundColor(FuncApp.mNoTodoColor);
			if (todo != null && todo.getRowid() == null) {
				//予定ありのマークを入れる
				int mark = R.drawable.mark;
				switch (FuncApp.mYoteiIcon) {
					case 0:
						mark = R.drawable.mark;
						break;
					case 1:
						mark = R.drawable.mark3;
						break;
					case 2:
						mark = R.drawable.mark1;
						break;
					case 3:
						mark = R.drawable.mark10;
						break;
					case 4:
						mark = R.drawable.mark4;
						break;
				}
				calcellimg.setImageResource(mark);
			}
			tagBean.setCalen(false);
			textview.setTag(tagBean);
			setToday(textview, nowdate, intyear, intmonth, intdate, weekpos, true);

		}
	}
	/**
	 * Blank cells are ignored. The old selection is first redrawn unselected, with bolToday false,
	 * and any parse error there is swallowed. The tapped cell then becomes the selection: day is
	 * read from its text, the list is refreshed and the cell is restyled as selected.
	 */
	public void onClickText(View view, boolean bolMessage) {
		TextView newtextview=(TextView)view;
		if (newtextview.getText().toString().equals("")==false){
			if (mSeleCalone !=null) {
				try {
					day=Integer.parseInt(mSeleCalone.getText().toString());
					String seledate=UtilString.dateformat(year, month, day);
					mTmpcal= UtilString.toCalendar(year, month, day, mTmpcal);
					int  weekpos=mTmpcal.get(Calendar.DAY_OF_WEEK)-1;
					setToday(mSeleCalone,seledate,year, month, day,weekpos,false);

				}catch(Exception e){}
			}
			mSeleCalone=(TextView)view;
			day=Integer.parseInt(mSeleCalone.getText().toString());
			String seledate=UtilString.dateformat(year, month, day);
			mTmpcal= UtilString.toCalendar(year, month, day, mTmpcal);
			int  weekpos=mTmpcal.get(Calendar.DAY_OF_WEEK);
			//取り合えず強制的に選択日をリフレッシュ
			selectedTask();
			setToday(mSeleCalone,seledate,year, month, day,weekpos,true);
			mBolcalenLong =false;

		}
	}
	private void calcFields() {
		final Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month - 1, 1);
		// DAY_OF_WEEK is 1 for Sunday. The next lines find the month length by going to the 1st of
		// the next month and back one day. startDay then becomes a column offset. For example, a
		// month starting on Wednesday (4) with the week starting Monday (mStartweek_key 1) gives
		// (3 + 6) % 7 = 2, so the 1st sits in the third column.
		startDay = calendar.get(Calendar.DAY_OF_WEEK);
		calendar.add(Calendar.MONTH, 1);
		calendar.add(Calendar.DATE, -1);
		lastDate = calendar.get(Calendar.DATE);	    
		// スタート曜日
		startDay = (startDay - 1 + (7 - FuncApp.mStartweek_key)) % 7;

		// If reading the date back throws, day falls back to the month's last date.
		mTmpcal=UtilString.toCalendar(year, month, day, mTmpcal);
		try{
			mTmpcal.get(Calendar.DATE);
		}
		catch (Exception e){
			day=lastDate;
		}


		// One range query per month for holidays, day memos and Buy records, from the 1st to the
		// last date. The Buy list is passed to getListSelecedAllTask for each cell so drawing
		// needs no per-day Buy query.
		String startdate=UtilString.dateformat(year,month,1);
		calendar.set(year, month - 1,1);
		int lastday=calendar.getActualMaximum(Calendar.DATE);
		String lastdate=UtilString.dateformat(year,month,lastday);

		//休日
		mHolidayList=mFuncApp.getHoliday(this,startdate,lastdate);
		//DayMemo
		String where = "(hiduke >= ?";
		where = where + " and hiduke <= ?)";
		mDayMemolist= mDayMemoDao.list(where, new String[]{startdate,lastdate}, "hiduke");

		//リストも同時読み込み
		String where2 = "(hiduke >= ?";
		where2 = where2 + " and hiduke <= ?)";
		List<Buy> calenlist= mBuyDao.list(where2, new String[]{startdate,lastdate}, "hiduke,_id");
		//合計
		Buy sumBuy=mBuyDao.sumGroup(where2, new String[]{startdate,lastdate});
			// The month's price total goes into the txtother view.
			mTextviewOther.setText( UtilString.localCurrency(UtilString.decimalPoint(sumBuy.getSumprice(), FuncApp.mPricedecimalpoint_key),this));
		// Each cell is the screen width divided by 7, or half the width in landscape. The leftover
		// pixels add 1 to the leading columns. For example, 1080 px in portrait gives 154 px per
		// cell with 2 left over, so columns 0 to 2 get 155. amari is at most 6, so the index stays
		// inside the 7-element array.
		int[] aryAmari=new int[7];
		Configuration config = getResources().getConfiguration();
		int onewidth;
		int amari;
		if(config.orientation == Configuration.ORIENTATION_LANDSCAPE){
			onewidth = mviewWidth*1/2 / 7;
			amari=mviewWidth*1/2 - (onewidth*7);
		}
		else{//ポートレイト
			onewidth = mviewWidth / 7;
			amari=mviewWidth - (onewidth*7);
		}
		for (int i=amari ;i >=0 ;i--){
			aryAmari[i]=1;
		}
		// Cell height is one sixth of a share of the usable height: 65% in landscape after the
		// footer, 40% in portrait after the ads area. For example, 1920 px with the ads collapsed
		// gives 1920 × 0.4 / 6 = 128 px.
		int oneheight;
		LinearLayout linearfoot=(LinearLayout)findViewById(R.id.linearfoot);

		if (mConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
			oneheight=(int)((mviewHeight-linearfoot.getLayoutParams().height) * 0.65 / 6);
		}
		 else{
			if (mviewHeight <= 720) {
				oneheight=(int)((mviewHeight-mAdsarea.getLayoutParams().height) * 0.4 / 6);
			}
			 else{
					oneheight=(int)((mviewHeight-mAdsarea.getLayoutParams().height) * 0.4 / 6);
				}
			 }

		// The week-button column and both week buttons take one cell's size so they line up with
		// the grid.
		LinearLayout rweekbtn=(LinearLayout)mViewNow.findViewById(R.id.linearlayoutweekbutton);

		rweekbtn.setOnClickListener(weekClickListener);
		rweekbtn.getLayoutParams().width=onewidth;
		if (FuncApp.mFree.equals("Y")) {
			rweekbtn.getLayoutParams().height=oneheight;
		}
		else{
			rweekbtn.getLayoutParams().height=oneheight;
		}

		btnWeek1.getLayoutParams().width=onewidth;
		btnWeek2.getLayoutParams().width=onewidth;
		btnWeek1.getLayoutParams().height=oneheight;
		btnWeek2.getLayoutParams().height=oneheight;

		TextView cell1;
		int intweek=0;
		int intwhichweek=0;
		int intmax=lastday;
		Calendar calenView=UtilString.toCalendar(mSeleBuy.getHiduke(), mTmpcal);
		for (int i=0;i<mCellsId.length;i++){//行
			for (int j=0;j<mCellsId[i].length;j++){//列
				mBolOneDayDone=false;
				// weekpos is the weekday shown in column j, with 0 as Sunday, shifted by the
				// start-of-week setting. Only row 0 writes the weekday titles and their colors.
				int  weekpos=(FuncApp.mStartweek_key + j) % 7;
				if (mViewNow==mViewcal1){
					cell1=cells[0][i][j];
				}
				else{
					cell1=cells[1][i][j];
				}
				if (i==0){//一番上行だけ文字を設定
					TextView caltitle=new TextView(this);
					switch (j) {
						case 0:
							caltitle=(TextView)mViewNow.findViewById(R.id.caltitle01);
							break;
						case 1:
							caltitle=(TextView)mViewNow.findViewById(R.id.caltitle02);
							break;
						case 2:
							caltitle=(TextView)mViewNow.findViewById(R.id.caltitle03);
							break;
						case 3:
							caltitle=(TextView)mViewNow.findViewById(R.id.caltitle04);
							break;
						case 4:
							caltitle=(TextView)mViewNow.findViewById(R.id.caltitle05);
							break;
						case 5:
							caltitle=(TextView)mViewNow.findViewById(R.id.caltitle06);
							break;
						case 6:
							caltitle=(TextView)mViewNow.findViewById(R.id.caltitle07);
							break;
					}
					caltitle.setText(getText(ConstApp.WEEKNANME[weekpos]));
					switch (weekpos) {//列
						case 0:
							caltitle.setBackgroundColor(FuncApp.mCalendertitleSuncolor);
							caltitle.setTextColor(FuncApp.mFont_WeekTitleSunColor);
							break;
						case 6:
							caltitle.setBackgroundColor(FuncApp.mCalendertitleSatcolor);
							caltitle.setTextColor(FuncApp.mFont_WeekTitleSatColor);
							break;
						default:
							caltitle.setBackgroundColor(FuncApp.mCalendertitlecolor);
							caltitle.setTextColor(FuncApp.mFont_WeekTitleColor);
							break;
					}
					caltitle.setWidth(aryAmari[j] + onewidth);
				}
				// 横サイズ設定
				final RelativeLayout relativeLayout = (RelativeLayout) cell1.getParent();
				relativeLayout.getLayoutParams().width =aryAmari[j] + onewidth ;
				relativeLayout.getLayoutParams().height=oneheight;
				TextView calcell = (TextView) ((View) cell1.getParent()).findViewById(R.id.calcell);
				calcell.getLayoutParams().height = oneheight;
				setTextSize(calcell);
				ImageView calcellimg = (ImageView) ((View) cell1.getParent()).findViewById(R.id.calcellimg);
				ImageView calcellimg2 = (ImageView) ((View) cell1.getParent()).findViewById(R.id.calcellimg2);
				calcellimg.getLayoutParams().height = (int)(oneheight / 0.7);
				calcellimg2.getLayoutParams().height = oneheight / 3;
				calcellimg.getLayoutParams().width = (aryAmari[j] + onewidth)/2;
				calcellimg2.getLayoutParams().width =(aryAmari[j] + onewidth)/3;

				// seq numbers the cells 0 to 41 row by row, and seleday is that number shifted by
				// startDay. A cell is a date when 0 <= seq - startDay < lastDate. For example,
				// with startDay 2 and lastDate 30, seq 2 is day 1, seq 31 is day 30 and seq 32 is
				// blank. 42 cells always cover it, since startDay is at most 6 and a month has at
				// most 31 days.
				int seq = mCellsId[i].length * i + j;
				int seleday = seq - startDay + 1;
				if (((seq - startDay) >= 0 && (lastDate +  startDay) - seq > 0)) {
					String nowdate = UtilString.dateformat(year, month, seleday);
					//チェック
					if (intweek == 0) {
						// intweek starts at the weekday of the 1st, because calendar still holds
						// the 1st here, and counts 1 to 7. Each wrap past 7 advances intwhichweek.
						intweek = calendar.get(Calendar.DAY_OF_WEEK);
					} else {
						intweek++;
						if (intweek > 7) {
							intweek = 1;
							intwhichweek++;
						}
					}
					if (intwhichweek == 0) {
						intwhichweek = calendar.get(Calendar.WEEK_OF_MONTH);
					}
					//文字日付セット
					cell1.setText(String.valueOf(seleday));
					// Every dated cell is drawn once plainly. It is redrawn with the entry marker
					// when the preloaded month list has records matching that day.
					setCalenColor(cell1, nowdate, null, year, month, seleday, 0, 0, 0, weekpos);
					if (getListSelecedAllTask(seleday,false,calenlist).size() > 0) {
						setCalenColor(cell1, nowdate, new BuyDetail(), year, month, seleday, intweek, intwhichweek, intmax, weekpos);
					}
				} else {
					setCalenColor(cell1, null, null, 0, 0, 0, 0, 0, 0, 0);
					cell1.setText("");
				}

			}
		}
	}

	/**
	 * Moves the view by the code given, redraws and refreshes the list. mMode is off during the
	 * redraw because setToday in mark mode would toggle the selected day's memo each time the page
	 * is drawn.
	 */
	public void setData(int syubetu) {
		mModeTmp =mMode;//mModeを退避して無効化
		mMode =false;

		selectedTask();

		// Only a movement swaps mViewNow, so the page not on screen is drawn before the flipper
		// shows it. INICAL redraws the visible page.
		if (syubetu !=INICAL){
			if (mViewNow==mViewcal1){
				mViewNow=mViewcal2;
			}else{
				mViewNow=mViewcal1;
			}
		}
		// NEXTCALNUM is the next year, PREVCALNUM the previous year, NEXTCAL the next month and
		// PREVCAL the previous month. The month codes roll over the year at 13 and at 0.
		if (syubetu==NEXTCALNUM){
			year++; 
		}
		if (syubetu==PREVCALNUM){
			year--;
		}
		if (syubetu==NEXTCAL){
			month++; 
			if (month >= 13) {
			year++; 
			month = 1;
			}
		}
		if (syubetu==PREVCAL){
			month--;
			if(month <= 0) {
			year--; 
			month = 12;
			}
		}
		TextView txtyear=(TextView)findViewById(R.id.txtyear);
		String strtitledate=UtilString.dateformat(year, month, 1);
		mTmpcal= UtilString.toCalendar(year, month, 1, mTmpcal);
		// The month title uses English month names. With a JP locale it is replaced by
		// month-then-year text with the 月 and 年 suffixes.
		SimpleDateFormat sdf1 = new SimpleDateFormat("MMMMM yyyy", Locale.US);
		txtyear.setText(sdf1.format(mTmpcal.getTime()));
		 if (getResources().getConfiguration().locale.getCountry().equals("JP")){
		        String strdate="";
		        sdf1 = new SimpleDateFormat("M");
		        strdate=strdate + sdf1.format(mTmpcal.getTime())+"月";
		        sdf1 = new SimpleDateFormat("yyyy");
		        strdate=strdate + sdf1.format(mTmpcal.getTime())+"年";
		        txtyear.setText(strdate);
		   }
		txtyear.setTextColor(FuncApp.mCalendertitle_Fontcolor);
		calcFields();
		selectedTask();
		//一旦フラグを戻し今までどおりセット
		mMode =mModeTmp;

	}
	/**
	 * Returns the records of the given day that CalenUtil.chkCalen accepts, checked against the
	 * day's weekday, week of month and month length. With no list passed in, it queries Buy rows
	 * dated exactly that day. Each returned Buy gets extension "Y" when every BuyDetail with its
	 * row id as shopid has checka "Y", including when it has no details, and "N" otherwise.
	 */
	private List<Buy> getListSelecedAllTask(int chkday, boolean bolall,List<Buy> calenlist) {
		List<Buy> nowcalenderList=new ArrayList<Buy>();	
		String nowdate=UtilString.dateformat(year, month, chkday);
		mTmpcal= UtilString.toCalendar(year, month, chkday, mTmpcal);
		int intweek;
		int intwhichweek;
		// If the date cannot be read back, the last day of the month is used instead, and the
		// field day is changed to it as well.
		try{intweek=mTmpcal.get(Calendar.DAY_OF_WEEK);
		intwhichweek=mTmpcal.get(Calendar.WEEK_OF_MONTH);
		}
		catch(Exception e){
			//1レコードも無いときの対応
			mTmpcal.set(year,month-1, 1);
			day=mTmpcal.getActualMaximum(Calendar.DATE);
			chkday=day;
			nowdate=UtilString.dateformat(year, month, chkday);
			mTmpcal.set(year, month - 1, day);
			intweek = mTmpcal.get(Calendar.DAY_OF_WEEK);
			intwhichweek = mTmpcal.get(Calendar.WEEK_OF_MONTH);
		}
		mTmpcal= UtilString.toCalendar(year, month, chkday, mTmpcal);
		int intyear=year;
		int intmonth=month;
		int intdate=chkday;
		int intmax=mTmpcal.getActualMaximum(Calendar.DATE);
		if(calenlist==null){
			String where = "hiduke" + " = ?";
			calenlist= mBuyDao.list(where, new String[]{nowdate}, "hiduke,_id");
		}
		
		mBolOneDayDone=true;
		boolean bolOneDayDoneTaisyo=false;

		for (int i=0;i<calenlist.size();i++){
			Buy seleCal=calenlist.get(i);
			if (CalenUtil.chkCalen(seleCal,intyear,intmonth,intdate, intweek, intwhichweek, intmax)){
				String where = "shopid= ?";
				String rowid =String.valueOf(calenlist.get(i).getRowid());
				List<BuyDetail>  buyDetaillist=mBuyDetailDao.list(where,new String[]{rowid});
					boolean bolCheck=true;
					String strcontent="Y";
					for (int intfor = 0; intfor < buyDetaillist.size(); intfor++) {
						if (buyDetaillist.get(intfor).getChecka().equals("Y")==false){
							bolCheck=false;
							break;
						}
					}
					if (bolCheck==false) {
						strcontent="N";
					}
					calenlist.get(i).setExtetion(strcontent);
					nowcalenderList.add(calenlist.get(i));
			}
		}
		if (mBolOneDayDone==false||bolOneDayDoneTaisyo==false){
			mBolOneDayDone=false;
		}
		return nowcalenderList;
	}


	
	/**
	 * Reloads the list for the selected day. A selection with a row id is swapped for the matching
	 * list object when that row is present, and is otherwise kept unchanged. A null selection or
	 * one without a row id becomes the first row, or an empty Buy when the list is empty.
	 */
	public void selectedTask() {
		List<Buy> rows=getListSelecedAllTask(day,true,null);
		mAdapter=new MainListAdapter(this, R.layout.mainlist_row, rows);
		mListTaskView.setAdapter(mAdapter);
		if (mSeleBuy !=null){
			if (mSeleBuy !=null&&mSeleBuy.getRowid() !=null){

				for (int intfor=0;intfor<mAdapter.getCount();intfor++){
					if (mSeleBuy.getRowid().equals(mAdapter.getItem(intfor).getRowid())){
						mSeleBuy=mAdapter.getItem(intfor);
						break;
					}

				}
			}
			else{
				if (mAdapter.getCount()>0)	{
					mSeleBuy=mAdapter.getItem(0);
				}
				else {
					mSeleBuy=new Buy();
				}
			}
		}
		else{
			if (mAdapter.getCount()>0)	{
				mSeleBuy=mAdapter.getItem(0);
			}
			else {
				mSeleBuy=new Buy();
			}
		}
	}
	/**
	 * The editors return KEY_ROWID as a numeric string with RESULT_OK. That row is reloaded, its
	 * id is saved so init restores it on the next resume, and the month is redrawn. Request code 2
	 * is the preferences screen: orientation (unset means auto here), FuncApp settings and the
	 * standby mode are all re-read before the redraw.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// requestCodeが自身の定義したものか判定
		if(requestCode == CALENVIEW_ID){
			setData(INICAL);
		}
		if(requestCode == TASKVIEW_ID){
			setData(INICAL);
		}
		if(requestCode == REQUEST_TEXT&& resultCode==RESULT_OK || requestCode == 1 && resultCode==RESULT_OK){
			Bundle extras = intent.getExtras();
			if (extras != null) {
				String idvalue = extras.getString("KEY_ROWID");
				long mrowid = Long.valueOf(idvalue);
					mSeleBuy=mBuyDao.load(mrowid);
					if (mSeleBuy != null) {
						SharedPreferences.Editor editor = sharedPreferences.edit();
						editor.putLong("calenid_key",mSeleBuy.getRowid());
						editor.commit();
					}
				setData(INICAL);
			}
		}
		if(requestCode == 2 ){
				SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
				mScreen=sharedPreferences.getString("screen_key" ,"2");//0:縦画面　1：横画面　2：自動

				if (mScreen.equals("0")) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
				else if (mScreen.equals("1")) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
				else if (mScreen.equals("2")) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
				}

			FuncApp.getSharedPreferences(sharedPreferences,this);
			UtilEtc.doStandby(this,FuncApp.mStandbyoff_key);
			setData(INICAL);
		}

	}
	/* メニューを作成したときの処理 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Adds three items: mark mode, settings and import/export. onMenuItemSelected dispatches
		// on their ids.
		super.onCreateOptionsMenu(menu);
		menu.add(0, TODO_ID, 0, R.string.mark).setIcon(android.R.drawable.ic_menu_today);
		menu.add(0, PREFERENCE_ID, 0, R.string.setting).setIcon(android.R.drawable.ic_menu_preferences);
		menu.add(0, CALENVIEW_ID, 0, R.string.impexp).setIcon(android.R.drawable.ic_menu_upload);
		return true;
	}
	/* メニューアイテムを選択したときの処理 */

	private int selectitem=0;// 選択されたリスト番号
	@Override
	public boolean onMenuItemSelected(int featureId ,MenuItem item) {
		super.onMenuItemSelected(featureId,item);
		switch (item.getItemId()) {
		// Opens BuyDetailDialog for the selected date with request code 1, which onActivityResult
		// handles like an edit result.
		case 0:
			Intent intent = new Intent(MainActivity.this, BuyDetailDialog.class);
			intent.putExtra("KEY_HIDUKEFROM", UtilString.dateformat(year, month, day));

			startActivityForResult(intent, 1);
			break;
			//メモモード見た目
		case TODO_ID:
			// Turns on mark mode and adds the mark bar, with the first mark as sample, to
			// marklayout. The bar's buttons pick a mark or leave the mode.
			mMode =true;
			LinearLayout marklayout1=(LinearLayout)findViewById(R.id.marklayout);
			LinearLayout layoutResult =(LinearLayout) LayoutInflater.from(this).inflate(R.layout.daymark, null);
			mMarkSample=(ImageView)layoutResult.findViewById(R.id.marksample);
			mMarkSample.setImageResource(SelectMarkAdapter.mThumbIds[0]);
			//画像を処理する
			Button buttonMark=(Button)layoutResult.findViewById(R.id.BtnMark);
			buttonMark.setOnClickListener(markClickListener);
			Button buttonMarkClose=(Button)layoutResult.findViewById(R.id.BtnMarkClose);
			buttonMarkClose.setOnClickListener(removeMarkClickListener);


			marklayout1.addView(layoutResult);
			break;
		case PREFERENCE_ID:
			Intent intent1 = new Intent(MainActivity.this, PreferenceAppActivity.class);
			startActivityForResult(intent1,2);

			break;
		case CALENVIEW_ID:

			// selectitem starts at the preselected item (LIST_CLOUD), so pressing OK
			// without choosing acts on that item.
			selectitem=LIST_CLOUD;
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			alertDialogBuilder.setTitle(R.string.impexp);
			alertDialogBuilder.setSingleChoiceItems(R.array.impexp_entries,LIST_CLOUD, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					selectitem = which;
				}
			});
			alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					switch (selectitem) {
						// Import and export each ask for confirmation first. The tasks are kept in
						// mTask and mTaskw so onPause can cancel them. The cloud item hands off to
						// the shared backup helper.
						case LIST_IMPORT:
							AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainActivity.this);
							alertDialogBuilder.setTitle(R.string.imp);
							alertDialogBuilder.setMessage(MainActivity.APPDIR+getText(R.string.importmsg));
							alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
													int whichButton) {
									mTask = new FileReqTask(MainActivity.this);
									mTask.execute();
								}
							});
							AlertDialog alert = alertDialogBuilder.create();
							alert.show();
							break;
						case LIST_EXPORT:
							AlertDialog.Builder alertDialogBuilder2 = new AlertDialog.Builder(MainActivity.this);
							alertDialogBuilder2.setTitle(R.string.exp);
							alertDialogBuilder2.setMessage(MainActivity.APPDIR+getText(R.string.exportmsg));
							alertDialogBuilder2.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
													int whichButton) {
									mTaskw = new FileWriteReqTask(MainActivity.this);
									mTaskw.execute();
								}
							});
							AlertDialog alert2 = alertDialogBuilder2.create();
							alert2.show();
							break;
						case LIST_CLOUD:
							UtilNetCmn.netbackupCmn(MainActivity.this, "BUYLIST.db",ZIPDIR,APPDIR,APPNAME);
							break;
					}
				}
			});
			alertDialogBuilder.setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
											int whichButton) {
							// none
						}
					});
			AlertDialog alert = alertDialogBuilder.create();
			alert.show();
			break;
			
		}
		return true;
	}
	
	//計算機
	@Override
	public void backCalc(int intRet) {
		
	}
	/**
	 * Calculator callbacks required by DialogCalcImple. Neither does anything here.
	 */
	@Override
	public void execCalc(String result, int intRet) {
	}

	
	@Override
	public boolean dispatchKeyEvent(KeyEvent e) {
		// Only the key-down half of BACK triggers the closing-ads handling. The event still goes
		// on to super, so BACK keeps its normal behavior.
		if(e.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if(e.getAction() == KeyEvent.ACTION_DOWN) {
				// 戻るボタンが押された場合の処理
				AdsViewCmn.getEndViewsetAdsStatus(this, this.getText(R.string.FREE).toString(), new FuncApp(),FuncApp.mIsOpenEnd);

			}
		}
		return super.dispatchKeyEvent(e);
	}

	/**
	 * Backs up only when the database opened at startup. It opens the database once more as a
	 * check, saves a copy through UtilCipher and then notifies the Android backup service. Any
	 * failure shows a toast that points to the recover menu.
	 */
	private void savebackup(){
		// DBハンドルを開く
		if ( mIsErr==false) {
			try {
				DatabaseOpenHelper helper = new DatabaseOpenHelper(this);
				SQLiteDatabase db = helper.getReadableDatabase();
				db.close();
				helper.close();
				UtilCipher.backupBeforFile(this);
				requestBackup();
			}catch(Exception e) {
				Toast.makeText(getApplicationContext() , "DATABASE Problem... Menu > recover " , Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * BackupManager.dataChanged only schedules a backup. The system decides when the backup agent
	 * runs.
	 */
	public void requestBackup() {
		BackupManager bm = new BackupManager(this);
		bm.dataChanged();
	}

	/**
	 * The backup runs when the screen is destroyed, after super. Standby is switched off so the
	 * keep-screen-on setting does not outlive the screen.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		savebackup();
		UtilEtc.doStandby(this,false);
	}


}
