/*
 * Shows an integer in a dialog with plus and minus buttons that change it by one per tap. After a
 * long press, every further touch event on that button other than lifting the finger applies one
 * more step, so holding and moving the finger keeps counting. The value lives only in the TextView
 * text. The context must be an Activity, because onCreate casts it to read the display width.
 */
package info.androidx.buylistf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

public class DialogNumber extends Dialog
{
	public static final int REQUEST_EDIT = 0;

	private boolean mBolTouch;
	private Activity mActivity;
	private Context mContext;
	/**
	 * Static, so all instances share the display last read by any of them.
	 */
	private static Display mDisplay;
	private int mviewWidth = 0;
	
	private Button btnMinus,btnPlus;
	private TextView textviewNumber;
	private int mNumber;
	
	public DialogNumber(Context context, int number)
	{
		super(context);
		
        mContext = context;
        mNumber = number;
	}
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.dialognumber);
        setTitle(R.string.item);
        
		// ウィンドウマネージャのインスタンス取得
		WindowManager windowManager = ((Activity)mContext).getWindowManager();
		// ディスプレイのインスタンス生成
		mDisplay = windowManager.getDefaultDisplay();
		
		mviewWidth = mDisplay.getWidth();
		
		
		textviewNumber = (TextView)findViewById(R.id.TextviewNumber);
		// Leaves 50 pixels beside the text, so a 480-pixel screen gives 430.
		textviewNumber.setWidth(mviewWidth - 50);
		textviewNumber.setText(String.valueOf(mNumber));

		btnPlus = (Button)findViewById(R.id.BtnPlus);
		btnPlus.setOnClickListener(numberClickListener);
		btnPlus.setOnLongClickListener(numberLongClickListener);
		btnPlus.setOnTouchListener(numberTouchListener);
		btnMinus = (Button)findViewById(R.id.BtnMinus);
		btnMinus.setOnClickListener(numberClickListener);
		btnMinus.setOnLongClickListener(numberLongClickListener);
		btnMinus.setOnTouchListener(numberTouchListener);		
    }
	
    /**
     * ボタンクリックリスナ
     */
    private View.OnClickListener numberClickListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			// Any view other than btnMinus steps up. parseInt requires the text to be a decimal
			// integer, and values may go below zero, so 0 minus one gives -1.
			if(v == btnMinus){
				textviewNumber.setText(String.valueOf(Integer.parseInt(textviewNumber.getText().toString()) - 1));
			}else{
				textviewNumber.setText(String.valueOf(Integer.parseInt(textviewNumber.getText().toString()) + 1));
			}
		}
	};
	
	private View.OnLongClickListener numberLongClickListener = new View.OnLongClickListener()
	{
		public boolean onLongClick(View v)
		{
			mBolTouch = true;		
			// Returning false leaves the long press unconsumed.
			return false;
		}
	};
	// 長押し中はタッチイベントごとに値を変更し、指を離したら終了する
	private View.OnTouchListener numberTouchListener = new View.OnTouchListener()
	{
		public boolean onTouch(View v, MotionEvent event)
		{
				if (mBolTouch) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						// Lifting the finger ends the repeat; each other action while the flag is
						// set steps once.
						mBolTouch = false;
					} else {
						numberClickListener.onClick(v);
					}
				}
			return false;
		}
	};
}
