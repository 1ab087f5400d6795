/*
 * Shows an untitled agreement dialog with a checkbox, an OK button and a Cancel button, and
 * reports the user's choice back to the context that opened it. The OK button is disabled until
 * the checkbox is checked. OK passes true and Cancel passes false to the context's agree method,
 * and either button then dismisses the dialog. The context must implement DialogAgreeImple. The
 * view fields are only assigned in onCreate, so the listeners depend on that having run.
 */
package info.androidx.library.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;

import info.androidx.library.R;

/**
 * 同意ダイアログ
 */
public class DialogAgree extends Dialog {
	
	public static final int REQUEST_EDIT = 0;

	/** context */
	private Context mContext;
	/** 同意チェック用チェックボックス*/
	private CheckBox mCheckAgree;
	/** 同意ボタン用*/
	private Button mBtnOk;
	/** キャンセルボタン用*/
	private Button mBtnCancel;

	/** イベントリスナ(同意チェック用チェックボックス用)*/
	private View.OnClickListener checkClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// A CheckBox click listener runs after the checked state has toggled, so isChecked
			// already gives the new state.
			if (mCheckAgree.isChecked()) {
				// 同意する.
				mBtnOk.setEnabled(true);
			} else {
				mBtnOk.setEnabled(false);
			}
		}
	};

	/** イベントリスナ(同意ボタン用)*/
	private View.OnClickListener okClickListener = new View.OnClickListener() {
		// The cast throws ClassCastException when the context given to the constructor does not
		// implement DialogAgreeImple; the same holds for the Cancel listener.
		@Override
		public void onClick(View v) {
			((DialogAgreeImple)mContext).agree(true);
			DialogAgree.this.dismiss();
		}
	};

	/** イベントリスナ(キャンセルボタン用)*/
	private View.OnClickListener cancelClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			((DialogAgreeImple)mContext).agree(false);
			DialogAgree.this.dismiss();
		}
	};

	/**
	 * コンストラクタ.
	 */
	public DialogAgree(Context context) {
		super(context);
		mContext = context;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This must be called before setContentView, because Android rejects window feature
		// requests once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.dialogagree);

		// 各ViewインスタンスのID割り当て
		// okボタンのViewインスタンス化
		mBtnOk = (Button) findViewById(R.id.BtnOk);
		mBtnOk.setOnClickListener(okClickListener);
		// OK starts disabled, so agreement needs an explicit check; unchecking the box disables it
		// again.
		mBtnOk.setEnabled(false);

		// Cancelボタンの生成
		mBtnCancel = (Button) findViewById(R.id.BtnCancel);
		mBtnCancel.setOnClickListener(cancelClickListener);

		// 同意チェック用チェックボックスのViewインスタンス、リスナセット
		mCheckAgree = (CheckBox) findViewById(R.id.CheckAgree);
		mCheckAgree.setOnClickListener(checkClickListener);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		switch (event.getAction()) {
		// Only the key-up of Back is consumed, and Dialog closes on Back at key-up, so the dialog
		// can be closed only with the buttons. Every other key, and Back's key-down, goes to the
		// default handling.
		case KeyEvent.ACTION_UP:
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				// 戻るキーではダイアログを閉じさせない
				return true;
			}
			break;
		}
		return super.dispatchKeyEvent(event);
	}
}
