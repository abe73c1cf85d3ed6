/*
 * Hosts child activities inside one window through LocalActivityManager and keeps its own back
 * stack of Intents, newest first. onCreate publishes the instance in the static group field and
 * starts ControlActivity as the root. startActivity pushes and shows, back pops and restarts the
 * new head, and moveToTop pops down to the root. At the root, back asks for confirmation in a
 * dialog; confirming finishes, unregisters the app's Wi-Fi receiver and kills the process.
 */
package com.obmelio.obmelioRemote.view.activity;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obmelio.commonLib.android.log.Logger;
import com.obmelio.obmelioRemote.App;
import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.view.dialog.CustomDialog;

import java.util.LinkedList;

/**
 * コントロールタブの画面グループ<br>
 * ControlActivity を根とし、チューナー、ネットワーク、USB などの画面を重ねて表示します。
 */
public final class MusicGroupActivity extends ActivityGroup {

	/** 終了確認ダイアログ */
	private static final int DIALOG_FINISH = 0;

	/**
	 * 新しい画面が先頭。最後の要素は onCreate で開始した ControlActivity。
	 */
	private final LinkedList<Intent> mHistory = new LinkedList<Intent>();
	protected final String mClassName = getClass().getSimpleName();

	/**
	 * onCreate で設定。グループ内の画面はこのフィールドからグループを使います。
	 */
	public static MusicGroupActivity group;

	@Override
	public final void onBackPressed() {
		back();
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		group = this;
		// This goes through the startActivity override below, so the root becomes the only history
		// entry.
		startActivity(new Intent(this, ControlActivity.class));
	}

	/**
	 * グループの中で画面を開始し、履歴に積みます。
	 *
	 * @param intent 開始する画面
	 */
	public final void startActivity(Intent intent) {
		// A null intent, or one without an explicit component, is logged and ignored, leaving the
		// history unchanged.
		if (null == intent) {
			Logger.e(mClassName, "intent is null");
		} else {
			ComponentName componentName = intent.getComponent();
			if (null == componentName) {
				Logger.e(mClassName, "component is null");
			} else {
				// The id is the component name, so starting the same class again reuses one id.
				View subview = getLocalActivityManager().startActivity(componentName.toString(), intent)
						.getDecorView();
				// A copy is stored so later changes to the caller's intent do not alter the
				// history.
				mHistory.addFirst((Intent) intent.clone());
				show(subview);
			}
		}
	}

	/**
	 * Shows an entry already in the history without pushing it again.
	 */
	private final void restartActivity(Intent intent) {
		View subview = getLocalActivityManager().startActivity(intent.getComponent().toString(), intent)
				.getDecorView();
		show(subview);
	}

	/**
	 * 画面を表示し、フォーカスを渡します (TabHost がタブの画面にするのと同じ)。
	 * 画面は getCurrentFocus() で自分が表示中かを見ます。
	 */
	private void show(View subview) {
		setContentView(subview);
		subview.setFocusableInTouchMode(true);
		subview.requestFocus();
	}

	/**
	 * 1つ前の画面に戻ります。根の画面では終了を確認します。
	 */
	public final void back() {
		// Size 1 means only the root is left.
		if (mHistory.size() <= 1) {
			showDialog(DIALOG_FINISH);
			return;
		}
		mHistory.removeFirst();
		// For example, history C, B, A (root) becomes B, A, and B is shown again under its
		// component-name id.
		restartActivity(mHistory.getFirst());
	}

	/**
	 * 指定の画面が表示中の画面 (根以外) の時だけ、1つ前の画面に戻ります。
	 *
	 * @param activity 戻る元の画面
	 * @return 戻った場合に<b>true</b>
	 */
	public final boolean back(Activity activity) {
		boolean result = false;
		if (mHistory.size() > 1
				&& mHistory.getFirst().getComponent().equals(activity.getComponentName())) {
			back();
			result = true;
		}
		return result;
	}

	/**
	 * 根の画面まで戻ります。
	 */
	public final void moveToTop() {
		if (mHistory.size() > 1) {
			// For example D, C, B, A loses three entries and A is shown; at the root nothing
			// happens.
			while (mHistory.size() != 1) {
				mHistory.removeFirst();
			}
			restartActivity(mHistory.getFirst());
		}
	}

	@Override
	protected final Dialog onCreateDialog(final int id) {
		CustomDialog dialog = null;
		if (id == DIALOG_FINISH) {
			CustomDialog.Builder dialogBox = new CustomDialog.Builder(this);
			dialogBox.setTitle(R.string.ui_dlg_title_is_finish);
			dialogBox.setMessage(R.string.ui_dlg_msg_app_finish);
			// A null listener still closes the dialog, because CustomDialog dismisses after every
			// button click.
			dialogBox.setNegativeButton(R.string.ui_button_cancel, null);
			dialogBox.setPositiveButton(R.string.ui_button_ok, new DialogInterface.OnClickListener() {
				private final MusicGroupActivity mRoot = MusicGroupActivity.this;

				@Override
				public void onClick(DialogInterface customDialog, int which) {
					// The receiver is unregistered before killProcess, since nothing after that call runs.
					mRoot.finish();
					App app = (App) mRoot.getApplication();
					app.unregisterReceiver(app.mWifiReceiver);
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			});
			dialog = dialogBox.create();
		}
		// Any other id returns null.
		return dialog;
	}
}
