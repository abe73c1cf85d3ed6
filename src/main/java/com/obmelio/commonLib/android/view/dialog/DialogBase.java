package com.obmelio.commonLib.android.view.dialog;

/**
 * ダイアログの基底クラス<br>
 * ダイアログで選択された時のイベントを定義します。
 */
public abstract class DialogBase {

	/**
	 * 選択イベント
	 */
	public interface ISelected {
		/**
		 * 選択された時に呼ばれます。
		 */
		void selected();
	}
}
