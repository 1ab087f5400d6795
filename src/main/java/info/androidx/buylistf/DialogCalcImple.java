package info.androidx.buylistf;

/**
 * Callback for a calculator dialog; number tells the caller which button started it.
 */
public interface DialogCalcImple
{
	/** 計算を実行する
	 * @param value 計算結果
	 * @param number ボタン識別値
	 */
	public void execCalc(String value,int number);

	/**
	 * @param number ボタン識別値
	 */
	public void backCalc(int number);
	

}
