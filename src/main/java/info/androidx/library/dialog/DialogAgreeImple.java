/*
 * Callback through which an agreement dialog passes the user's choice as a boolean.
 */
package info.androidx.library.dialog;

/**
 * 同意ダイアログの結果を受け取る
 */
public interface DialogAgreeImple {
	public void agree(boolean isAgree);
}
