/*
 * Shows one week of buy records as seven day cells on one of two alternating page layouts inside a
 * ViewFlipperExt, and moves by a week or a month on swipes. onCreate reads the start date and
 * sizes the cells, then setData works out the week's first day from FuncApp.mStartweek_key and
 * loads that week's rows. It tags each row "Y" or "N" by its detail check marks and fills the
 * matching cell's list. The shared touch listener classifies gestures, calls setData and then
 * flips the page. Tapping a row opens BuyActivity, and returning from it reloads the same week.
 */
package info.androidx.buylistf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import info.androidx.buylistf.db.Buy;
import info.androidx.buylistf.db.BuyDao;
import info.androidx.buylistf.db.BuyDetail;
import info.androidx.buylistf.db.BuyDetailDao;
import info.androidx.buylistf.util.Kubun;
import info.androidx.buylistf.util.RecodeDateTime;
import info.androidx.buylistf.util.UtilEtc;
import info.androidx.buylistf.util.UtilString;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class WeekActivity extends Activity {
	/**
	 * Intent extra holding the anchor date, read in onCreate and parsed by UtilString.toCalendar;
	 * after setData it is always in yyyy-MM-dd form.
	 */
	public static final String KEY_HIDUKE	= "KEY_HIDUKE";
	/*
	 * Static
	 */
	private static final int NEXTCALNUM = 0;
	/**
	 * setData codes: NEXTCALNUM and PREVCALNUM move the anchor by one month, NEXTCAL and PREVCAL
	 * by seven days, and any other non-INICAL value only swaps the page.
	 */
	private static final int PREVCALNUM = 1;
	private static final int NEXTCAL = 2;
	private static final int NOWCAL = 3;
	private static final int PREVCAL = 4;

	/**
	 * The only setData code that fills the page currently shown instead of swapping to the other
	 * layout.
	 */
	public static final int INICAL = 9;

	/**
	 * Cell ids in display order; index 0 is the first day of the week, so an index equals the
	 * day's offset from the week start.
	 */
	public static final Integer[] mWeekView = {
		R.id.weekviewcell1,
		R.id.weekviewcell2,
		R.id.weekviewcell3,
		R.id.weekviewcell4,
		R.id.weekviewcell5,
		R.id.weekviewcell6,
		R.id.weekviewcell7
	};
	
	private String mHiduke;
	
	/*
	 * GUI
	 */
	private View mViewWeek1;
	private View mViewWeek2;
	/**
	 * The layout being filled; setData toggles it between mViewWeek1 and mViewWeek2 so the new
	 * week is drawn into the hidden page before the flipper animates.
	 */
	private View mViewNow;
	private ViewFlipperExt mFlipper;
	/**
	 * Scratch calendar that setData re-parses from mHiduke before each use; initView uses mTmpcal2
	 * so its walk over the week stays separate.
	 */
	private Calendar mTmpcal = Calendar.getInstance();
	private Calendar mTmpcal2 = Calendar.getInstance();
	private String mStartHiduke;
	private String mEndHiduke;
	private int mViewHeight;
	private int mViewWidth;

	private BuyDao mBuyDao;
	private BuyDetailDao mBuyDetailDao;
	private SharedPreferences sharedPreferences;
	
	/**
	 * Formats the anchor and the query bounds; yyyy-MM-dd strings compare in date order, which the
	 * >= and <= filter in setData depends on.
	 */
	private DateFormat dfyyyymmdd = new SimpleDateFormat("yyyy-MM-dd");

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.weekview);

		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Called before setData, which reads FuncApp settings such as start weekday, colors and
		// touch sensitivity.
		FuncApp.getSharedPreferences(sharedPreferences, this);

		mBuyDao = new BuyDao(this);
		mBuyDetailDao = new BuyDetailDao(this);
		
		mHiduke = "";
		Bundle extras = getIntent().getExtras();
		if( extras != null ){
			if( extras.get(WeekActivity.KEY_HIDUKE) != null ){
				mHiduke = extras.getString(WeekActivity.KEY_HIDUKE);
			}
		}
		
		// Status bar height: fixed values for known screen sizes, otherwise taken from a system icon
		int intstatusbar;
		WindowManager wm = getWindowManager();
		Display display = wm.getDefaultDisplay(); 
		// The sum of height and width selects a fixed status bar height; other sizes use the
		// height of a system drawable instead.
		int intTotal = display.getHeight() + display.getWidth();
		if(intTotal==800){
			intstatusbar = 25;
		}else if(intTotal==1280){
			intstatusbar = 38;
		}else if(intTotal==560){
			intstatusbar = 19;
		}else if(intTotal==1334){
			intstatusbar = 29;
		}else{
			int imgId = getResources().getIdentifier("stat_notify_sync_noanim", "drawable","android");
			Bitmap bmp = BitmapFactory.decodeResource(getResources(), imgId);
			intstatusbar = bmp.getHeight();
		}
		Configuration config = getResources().getConfiguration();
		// Two status bar heights are taken off the height before splitting; e.g. portrait 480x800
		// sums to 1280, giving bar 38, cell height (800-76)/3 = 241 and width 480/2 = 240.
		if(config.orientation==Configuration.ORIENTATION_LANDSCAPE){
			mViewHeight = ((display.getHeight() - (intstatusbar*2)) * 1) /2;
			mViewWidth  = (display.getWidth() * 1) / 3;
		}else{
			mViewHeight = ((display.getHeight() - (intstatusbar*2)) * 1) /3;
			mViewWidth  = (display.getWidth() * 1) / 2;
		}

		mViewWeek1 = findViewById(R.id.LinearLayoutWeek1);
		mViewWeek2 = findViewById(R.id.LinearLayoutWeek2);
		// Starts on the first layout, and the INICAL call below fills it without toggling.
		mViewNow = mViewWeek1;

		mFlipper = (ViewFlipperExt)this.findViewById(R.id.flipper);
		mFlipper.setOnTouchListener(flipperTouchListener);
		
		setData(INICAL);
	}
	
	public void setData(int syubetu){
		
		// Re-parses the stored anchor so each shift starts from the last saved date, not from
		// leftover scratch state.
		mTmpcal = UtilString.toCalendar(mHiduke,mTmpcal);
		// Every non-INICAL call swaps pages, so each navigation draws into the page about to be
		// shown.
		if(syubetu!=INICAL){
			if(mViewNow==mViewWeek1) mViewNow = mViewWeek2;
			else                     mViewNow = mViewWeek1;
		}
		if(syubetu==NEXTCALNUM) mTmpcal.add(Calendar.MONTH, 1);
		if(syubetu==PREVCALNUM) mTmpcal.add(Calendar.MONTH, -1);
		if(syubetu==NEXTCAL) mTmpcal.add(Calendar.DATE, 7);
		if(syubetu==PREVCAL) mTmpcal.add(Calendar.DATE, -7);

		// Stores the shifted date back in yyyy-MM-dd form for initView and the later re-parses.
		mHiduke = dfyyyymmdd.format(mTmpcal.getTime());

		mTmpcal = UtilString.toCalendar(mHiduke,mTmpcal);
		
		// Resets headers, sizes and listeners on mViewNow and clears old adapters before new rows
		// are attached.
		initView();
		
		int weekHiduke = UtilString.toCalendar(mHiduke,mTmpcal).get(Calendar.DAY_OF_WEEK);
		
		mTmpcal = UtilString.toCalendar(mHiduke,mTmpcal);
		// DAY_OF_WEEK runs 1 (Sunday) to 7, so this steps back to the configured start day; e.g.
		// Wednesday (4) with key 1 gives -2 (Monday), and Sunday (1) with key 1 gives 1, which
		// becomes -6.
		int weekpos = -1*((weekHiduke-1)-FuncApp.mStartweek_key);
		if(weekpos>0) weekpos = weekpos - 7;
		mTmpcal.add(Calendar.DATE,weekpos);
		String startday = dfyyyymmdd.format(mTmpcal.getTime());

		// The week's last day is six days after its first, giving an inclusive seven-day range.
		mTmpcal.add(Calendar.DATE,7-1);
		String endday = dfyyyymmdd.format(mTmpcal.getTime());

		String where = "";
		where = where + "hiduke >= '"+startday+"'";
		where = where + " and hiduke <= '"+endday+"'";

		// Each returned row's from-date picks a cell, and its hiduke is used to fetch that date's
		// rows ordered by title.
		List<Buy> list = mBuyDao.listHidukeGroup(where);

		for( int i = 0 ; i < list.size() ; i++ ){
			int week = UtilString.toCalendar(list.get(i).getFromy(), list.get(i).getFromm(), list.get(i).getFromd(), mTmpcal).get(Calendar.DAY_OF_WEEK);
			String where1 = "";
			where1 = where1 + "hiduke = ?";
			String[] param = {list.get(i).getHiduke()};
			List<Buy> rows = mBuyDao.list(where1,param,"title");
			if(rows.size()>0){
				// Offset of the row's weekday from the week start, wrapped into 0..6; e.g. Sunday
				// (1) with key 1 gives -1, which becomes 6.
				int weekpos1 = (week-1)-FuncApp.mStartweek_key;
				if(weekpos1<0) weekpos1 = 7 + weekpos1;
				int introw=0;
				for( introw = 0 ; introw < rows.size(); introw++ ){
					where1 = "shopid= ?";
					String rowid = String.valueOf(rows.get(introw).getRowid());
					String[] param1 = {rowid};
					List<BuyDetail> buyDetaillist = mBuyDetailDao.list(where1,param1);
					// A row becomes "Y" only if every detail row has checka "Y"; a row with no
					// details also stays "Y".
					boolean bolCheck = true;
					String strcontent = "Y";
					for( int intfor = 0 ; intfor < buyDetaillist.size() ; intfor++ ){
						if(!buyDetaillist.get(intfor).getChecka().equals("Y")) {
							bolCheck = false;
							break;
						}
					}
					if(!bolCheck) strcontent = "N";
					// The flag is stored on the row and passed to MainListAdapter with the rest of
					// the row.
					rows.get(introw).setExtetion(strcontent);
				}
				
				// The cell is looked up in mViewNow, so the rows land on the page just prepared by
				// initView.
				View view = (View)mViewNow.findViewById(mWeekView[weekpos1]);
				ListView listView = (ListView)view.findViewById(R.id.ListView01);
				listView.setOnItemClickListener(listOnItemClickListener);
				ArrayAdapter<Buy> adapter = new MainListAdapter(this,R.layout.mainlist_row, rows);
				listView.setAdapter(adapter);
			}
		}
	}
	
	/**
	 * Opens the tapped row in BuyActivity with request code 0, which onActivityResult answers by
	 * reloading the same week.
	 */
	private AdapterView.OnItemClickListener listOnItemClickListener = new AdapterView.OnItemClickListener(){
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Buy seleBuy = (Buy)parent.getAdapter().getItem(position);
			UtilEtc.exeVibrator(WeekActivity.this,FuncApp.mIsVibrate);
			Intent intent = new Intent(WeekActivity.this,BuyActivity.class);
			intent.putExtra("KEY_ROWID",seleBuy.getRowid());
			WeekActivity.this.startActivityForResult(intent,0);
		}
	};

	private float lastTouchX;
	private float lastTouchY;
	private View.OnTouchListener flipperTouchListener = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			boolean bolRet = false;
			
			// Sensitivity 1 to 5 maps to a movement threshold in pixels; any other value keeps 25.
			int inttouch = 25;
			switch(FuncApp.mTouchsensitivity){
				case 1:
					inttouch = 10;
					break;
				case 2:
					inttouch = 15;
					break;
				case 3:
					inttouch = 25;
					break;
				case 4:
					inttouch = 30;
					break;
				case 5:
					inttouch = 40;
					break;
			}
			// Only down and up are handled: down records the start point and up classifies the
			// movement between the two points.
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:{
					lastTouchX = event.getX();
					lastTouchY = event.getY();
					break;
				}
				case MotionEvent.ACTION_UP:{
					float currentX = event.getX();
					float currentY = event.getY();
					/*
					 * 0:click
					 * 1:up
					 * 2:down
					 * 3:right
					 * 4:left
					 * 11:next
					 * 12:prev
					 * 
					 */
					int intAction = 0;
					// A vertical move past the threshold sets 1 or 2, and a horizontal one
					// overrides it only if it is larger; e.g. with threshold 25, dx=40 and dy=-30
					// first gives 1 and then 3.
					if(lastTouchY>currentY){
						if(lastTouchY-currentY>inttouch) intAction = 1;
					}
					if(lastTouchY<currentY){
						if(currentY-lastTouchY>inttouch) intAction = 2;
					}
					if(lastTouchX<currentX){
						if(currentX-lastTouchX>inttouch) {
							if(intAction==0) intAction = 3;
							else{
								if(Math.abs(currentX-lastTouchX)>Math.abs(currentY-lastTouchY)){
									intAction = 3;
								}
							}
						}
					}
					if(lastTouchX>currentX){
						if(lastTouchX-currentX>inttouch) {
							if(intAction==0) intAction = 4;
							else{
								if(Math.abs(currentX-lastTouchX)>Math.abs(currentY-lastTouchY)){
									intAction = 4;
								}
							}
						}
					}
					// On a list, a vertical move counts as a month change (11 or 12) only beyond
					// five times the threshold, e.g. 125 px by default; shorter moves stay 1 or 2,
					// return false and leave the list to scroll.
					if(v instanceof ListView){
						if(intAction==1 || intAction==2 ){
							if(Math.abs(lastTouchY-currentY) > (inttouch*5)) intAction = intAction + 10;
						}
					}
					// Cases 1 and 2 act only off lists and return false, 11 and 12 act only on
					// lists, and horizontal swipes always act and consume the event.
					switch (intAction) {
						case 11:{
							if(v instanceof ListView){
								bolRet = true;
								Log.v("aaa", "up");
								mFlipper.setInAnimation(Kubun.inFromBottom);
								mFlipper.setOutAnimation(Kubun.outToUp);
								setData(NEXTCALNUM);
								mFlipper.showNext();
							}
							break;
						}
						case 12:{
							if(v instanceof ListView){
								bolRet = true;
								Log.v("aaa", "down");
								mFlipper.setInAnimation(Kubun.inFromUp);
								mFlipper.setOutAnimation(Kubun.outToBottom);
								setData(PREVCALNUM);
								mFlipper.showNext();
							}
							break;
						}
						case 1:{
							if(!(v instanceof ListView)){
								Log.v("aaa", "up");
								mFlipper.setInAnimation(Kubun.inFromBottom);
								mFlipper.setOutAnimation(Kubun.outToUp);
								setData(NEXTCALNUM);
								mFlipper.showNext();
							}
							break;
						}
						case 2:{
							if(!(v instanceof ListView)){
								Log.v("aaa", "down");
								mFlipper.setInAnimation(Kubun.inFromUp);
								mFlipper.setOutAnimation(Kubun.outToBottom);
								setData(PREVCALNUM);
								mFlipper.showNext();
							}
							break;
						}
						case 3:{
							bolRet = true;
							Log.v("aaa", "right");
							mFlipper.setInAnimation(Kubun.inFromLeft);
							mFlipper.setOutAnimation(Kubun.outToRight);
							// Swiping right loads the previous week before showPrevious, so the
							// animation reveals the page just filled.
							setData(PREVCAL);
							mFlipper.showPrevious();
							break;
						}
						case 4:{
							bolRet = true;
							Log.v("aaa", "left");
							mFlipper.setInAnimation(Kubun.inFromRight);
							mFlipper.setOutAnimation(Kubun.outToLeft);
							setData(NEXTCAL);
							mFlipper.showNext();
							break;
						}
						case 0:{
							Log.v("aaa", "click");
							if(v instanceof TextView){
							}
							break;
						}
						default:
							break;
					}
					break;
				}
			}//endswitch
			// True consumes the event; false lets the view keep handling it, such as list
			// scrolling and item clicks.
			return bolRet;
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Request 0 comes from the row-click listener; INICAL reloads the current page with the
		// same anchor.
		if(requestCode==0){
			setData(INICAL);
		}
	}
	
	/**
	 * Walks from the week's first day through the seven cells and sets each cell's color, size,
	 * touch listeners, date title and empty view.
	 */
	private void initView(){
		Calendar cal = UtilString.toCalendar(mHiduke,mTmpcal2);
		int weekHiduke = cal.get(Calendar.DAY_OF_WEEK);
		
		int weekpos = -1*((weekHiduke-1)-FuncApp.mStartweek_key);
		if(weekpos>0) weekpos = weekpos - 7;
		cal.add(Calendar.DATE,weekpos);
		
		for(int intfor = 0 ; intfor < mWeekView.length; intfor++ ){
			View view = (View)mViewNow.findViewById(mWeekView[intfor]);
			LinearLayout weekviewcell = (LinearLayout)view.findViewById(R.id.weekviewcell);
			weekviewcell.setBackgroundColor(FuncApp.mCalenderbackcolor);
			weekviewcell.getLayoutParams().width = mViewWidth;
			// Cells 5 and 6 get half of mViewHeight, and the other five get the full height.
			if(intfor>=5) weekviewcell.getLayoutParams().height = mViewHeight/2;
			else          weekviewcell.getLayoutParams().height = mViewHeight;
			weekviewcell.setOnTouchListener(flipperTouchListener);
			weekviewcell.setOnLongClickListener(weekLongClickListener);
			
			TextView textViewTitle = (TextView)view.findViewById(R.id.TextviewTitle);
			
			// Converts DAY_OF_WEEK to 0 (Sunday) through 6 (Saturday), which picks the title
			// colors and indexes ConstApp.WEEKNANME.
			int week = cal.get(Calendar.DAY_OF_WEEK)-1;
			switch(week){
			case 0:
				textViewTitle.setBackgroundColor(FuncApp.mCalendertitleSuncolor);
				textViewTitle.setTextColor(FuncApp.mFont_WeekTitleSunColor);
				break;
			case 6:
				textViewTitle.setBackgroundColor(FuncApp.mCalendertitleSatcolor);
				textViewTitle.setTextColor(FuncApp.mFont_WeekTitleSatColor);
				break;
			default:
				textViewTitle.setBackgroundColor(FuncApp.mCalendertitlecolor);
				textViewTitle.setTextColor(FuncApp.mFont_WeekTitleColor);
			}
			String strWeek = RecodeDateTime.toStaticStringNotime(cal.getTimeInMillis());
			textViewTitle.setText(strWeek + " " + getText(ConstApp.WEEKNANME[week])) ;
			
			textViewTitle.setOnTouchListener(flipperTouchListener);
			textViewTitle.setOnLongClickListener(weekLongClickListener);
			
			ListView listView = (ListView)view.findViewById(R.id.ListView01);

			TextView textEmpty = (TextView)view.findViewById(R.id.TextviewEmpty);
			textEmpty.setOnTouchListener(flipperTouchListener);
			textEmpty.setOnLongClickListener(weekLongClickListener);
			listView.setEmptyView(textEmpty);
			listView.setOnTouchListener(flipperTouchListener);
			
			// Clears the previous week's rows; setData sets adapters only for days with records,
			// so the other days show the empty text.
			listView.setAdapter(null);
			cal.add(Calendar.DATE,1);
		}
	}
	
	private View.OnLongClickListener weekLongClickListener = new View.OnLongClickListener() {
		public boolean onLongClick(View view){
			// Returning false leaves the long press unconsumed.
			return false;
		}
	};
}
