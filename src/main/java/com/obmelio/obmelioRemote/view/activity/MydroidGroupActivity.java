/*
 * Hosts the music screens as child activities in a single window and keeps a newest-first history
 * of the intents that started them. startActivity pushes a copy of each intent and shows the
 * child's window. back pops one entry and restarts the new top, or asks whether to quit when only
 * the root is left. A static reference to the instance is set in onCreate, so children can only
 * reach the group after it has been created.
 */
package com.obmelio.obmelioRemote.view.activity;

import android.app.ActivityGroup;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.obmelio.commonLib.android.log.Logger;
import com.obmelio.obmelioRemote.App;
import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.view.dialog.CustomDialog;

import java.util.LinkedList;

public final class MydroidGroupActivity extends ActivityGroup {

	/**
	 * The newest entry comes first, and the last element is the root MydroidActivity started in
	 * onCreate.
	 */
	private final LinkedList<ActivityContext> mHistory = new LinkedList<ActivityContext>();
	protected final String mClassName                  = getClass().getSimpleName();
	public static MydroidGroupActivity group;
	private boolean isPlay = false;

	private class ActivityContext {
		private Intent mIntent;

		public ActivityContext(Intent intent) {
			// The intent and its extras are cloned so later edits by the caller do not change the
			// stored history entry.
			mIntent = (Intent) intent.clone();
			Bundle bundle = intent.getExtras();
			if(bundle != null) {
				mIntent.putExtras((Bundle) intent.getExtras().clone());
			}
		}

		private String getComponentName() {
			return mIntent.getComponent().toString();
		}

		private Intent getIntent() {
			return mIntent;
		}
	}

	@Override
	public final void onBackPressed() {
		back();
	}
	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must happen before the first child starts, because children reach the group through
		// this field.
		group = this;
		Intent intent = new Intent(this, MydroidActivity.class);
		startActivity(intent);
	}

	@Override
	public final void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	private static final int DIALOG_FINISH = 0;
	public final void startActivity(Intent intent) {
		if (null == intent) {
			Logger.e(mClassName, "intent is null");
		} else {
			ComponentName componentName = intent.getComponent();
			if (null == componentName) {
				Logger.e(mClassName, "component is null");
			} else {
				String cname = componentName.toString();
				// The component name string serves as the child id, so starting the same class
				// again reuses that id in the local activity manager.
				View subview = getLocalActivityManager().startActivity(cname, intent).getDecorView();
				mHistory.addFirst(new ActivityContext(intent));
				setContentView(subview);
			}
		}
	}

	private final void restartActivity(ActivityContext context) {
		if (null != context) {
			final Intent intent = context.getIntent();
			// Restarting pushes nothing, because the entry is already at the head of the history.
			final View subview = getLocalActivityManager().startActivity(context.getComponentName(), intent).getDecorView();
			setContentView(subview);
		}
	}

	public final void back() {
		
		// For example, history [C, B, A] drops C and restarts B; with only [A] left, the quit
		// dialog is shown and the history stays unchanged.
		if(!mHistory.isEmpty()) {
			if(mHistory.size() == 1) {
				showDialog(DIALOG_FINISH);
				return;
			}
			mHistory.removeFirst();
		} 
		
		if(!mHistory.isEmpty()) {
			restartActivity(mHistory.getFirst());
		} else {
			Logger.e(mClassName, "History have 1 view at least ");
			showDialog(DIALOG_FINISH);
		}
		
		// isPlay is cleared only after a screen is left, not when the quit dialog returns early.
		isPlay = false;
	}

	public final void moveToTop() {
		if(!mHistory.isEmpty()) {
			if(mHistory.size() != 1) {
				// Every entry except the root is dropped and the root is shown again; with a
				// single entry nothing happens.
				while(mHistory.size() != 1) {
					mHistory.removeFirst();
				}
				isPlay = false;
				restartActivity(mHistory.getFirst());
			}
		}
	}

	public final void setPlay() {
		isPlay = true;
	}
	public final boolean getPlay() {
		return isPlay;
	}
	
	protected final Dialog onCreateDialog(final int id) {
		CustomDialog dialog = null;

		switch (id) {
		case DIALOG_FINISH:
		{
			CustomDialog.Builder dialogBox = new CustomDialog.Builder(this);
			dialogBox.setTitle(R.string.ui_dlg_title_is_finish);
			dialogBox.setMessage(R.string.ui_dlg_msg_app_finish);
			dialogBox.setNegativeButton(R.string.ui_button_cancel,
					new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface customDialog, int arg1) {
					customDialog.dismiss();
				}
			});
			dialogBox.setPositiveButton(R.string.ui_button_ok,
					new DialogInterface.OnClickListener() {
						private final MydroidGroupActivity mRoot = MydroidGroupActivity.this;

						@Override
						public void onClick(DialogInterface customDialog, int arg1) {
							customDialog.dismiss();
							mRoot.finish();
							//アプリ終了時にBroadcastReceiverの削除＆アプリを完全に終了
							App mApp = (App)mRoot.getApplication();
							mApp.unregisterReceiver(mApp.mWifiReceiver);					
							android.os.Process.killProcess(android.os.Process.myPid());
						}
					});
			dialog = dialogBox.create();
		}
		break;
		default:
			break;
		}
		// Any other id returns null.
		return dialog;
	}
	
	

}
