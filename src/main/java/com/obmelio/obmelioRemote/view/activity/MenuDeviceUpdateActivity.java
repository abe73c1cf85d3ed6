/*
 * Confirms and starts a device firmware update, either over the network or from USB, chosen by the
 * int extra under UPDATE_TYPE. onCreate shows the firmware version taken from the App's
 * ControlInfo and a title for the chosen type. The update button opens a confirmation alert, and
 * its OK button writes an ISCP "UPD" packet with "NET" or "USB" to the app socket, then starts
 * MenuDeviceActivity. The activity finishes itself in onStop. An incoming POP message whose first
 * character is "X" shows a disclaimer dialog through the managed showDialog/onCreateDialog
 * mechanism.
 */
package com.obmelio.obmelioRemote.view.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.obmelio.obmelioRemote.App;
import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.common.AppUtility;
import com.obmelio.obmelioRemote.econtrol.ISCPFactory;
import com.obmelio.obmelioRemote.exception.ObmelioRemoteRuntimeException;
import com.obmelio.obmelioRemote.model.ControlInfo;
import com.obmelio.obmelioRemote.view.activity.base.ActivityBase;
import com.obmelio.obmelioRemote.view.dialog.CustomDialog;
import com.obmelio.obmelioRemote.view.widget.CustomButton;

import java.nio.ByteBuffer;

public class MenuDeviceUpdateActivity extends ActivityBase {

	static final String							UPDATE_TYPE	= "UPDATE_TYPE"; //!< Activityパラメータキー：アップデート種別

	protected static final int					GUI_STOP_NOTIFIER		= 264;
	protected static final int					GUI_THREADING_NOTIFIER	= 265;

	/**
	 * Only TYPE_NET_UPDATE and TYPE_USB_UPDATE get past onCreate. A TYPE_SELECTOR value (0), which
	 * is also what getInt returns for a missing key, reaches the default branch and throws.
	 */
	public static final int						TYPE_SELECTOR		= 0x00; //!< パラメータ値：セレクタ
	public static final int						TYPE_NET_UPDATE		= 0x01; //!< パラメータ値：ネットアップデート
	public static final int						TYPE_USB_UPDATE		= 0x02; //!< パラメータ値：USBアップデート
	private App mApp = null;
	private ControlInfo mControlInfo = null;
	private TextView mFwVersion = null;
	private CustomButton upd_Button = null;
	private CustomButton upd_cancel_Button = null;
	public int intCounter = 0;
	private int mType = TYPE_SELECTOR; // !< 設定対象
	private TextView txtTitle = null;
	/**
	 * Reassigned each time an alert opens. The OK listener reads this field when it is clicked.
	 */
	private Intent intent = null;
	private final View.OnClickListener
	mupdate	= new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Only the two update types act here. Any other value does nothing, though onCreate
			// has already rejected them.
			if(mType == TYPE_NET_UPDATE){

				showAlertSendNETUpdate();

			}else if(mType == TYPE_USB_UPDATE){

				showAlertSendUSBUpdate();

			}
		}
	};

	private final View.OnClickListener
	mCancel	= new View.OnClickListener() {

		private final MenuDeviceUpdateActivity	mRoot	= MenuDeviceUpdateActivity.this;

		@Override
		public final void onClick(View v) {

			this.mRoot.finish();
		}
	};

	/**
	 * Set to true when the user presses "not agree" on the disclaimer. The "agree" button leaves
	 * it unchanged.
	 */
	private boolean mIsDialog = false;
	private TextView mDisclaimterText = null;

    /** 免責事項ダイアログ */
    private Dialog mDDisclaimterDialog	= null;
    /**
     * Dialog id passed to showDialog and recognised in onCreateDialog and dismissDialog.
     */
    private static final int DIALOG_DISCLAIMTER	= 6;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu_dev_update_item);
		mApp = (App) getApplication();
		mControlInfo = mApp.getControlInfo();
		this.mFwVersion = (TextView) this.findViewById(R.id.TextView_Frmare_Version);
		// Shows the version label, a colon, and the firmware version string from ControlInfo.
		mFwVersion.setText(getString(R.string.ui_setting_version) + ":" + mControlInfo.getFirmwareVersion());

		upd_Button = (CustomButton) this.findViewById(R.id.Button_UPDATE);
		upd_cancel_Button = (CustomButton) this.findViewById(R.id.Button_Upd_Cancel);
		upd_cancel_Button.setOnClickListener(mCancel);
		upd_Button.setOnClickListener(mupdate);

		final Bundle	extras	= this.getIntent().getExtras();
		// The extras are required because the update type determines both the title and what the
		// update button does.
		if (extras == null) {
			throw new ObmelioRemoteRuntimeException("Extras Object is null.");
		}

		this.mType	= extras.getInt(MenuDeviceUpdateActivity.UPDATE_TYPE);
		final String	strTitle;

		switch (this.mType) {
		//========================================
		//ネットアップデート
		//========================================
		case	TYPE_NET_UPDATE:

			strTitle	= this.getString(R.string.ui_menu_sub_edit_net_update);
			break;

		//========================================
		//USBアップデート
		//========================================
		case	TYPE_USB_UPDATE:

			strTitle	= this.getString(R.string.ui_menu_sub_edit_usb_update);
			break;

		default:
			throw new ObmelioRemoteRuntimeException("Device Type is invalid.");
		}

		this.txtTitle = (TextView) this.findViewById(R.id.TextView_Title_Update);
		this.txtTitle.setText(strTitle);

	}

	//*****************************************
	//
	//ネットワークアップデート
	//*****************************************

	private void showAlertSendNETUpdate() {

		// The alert is shown before its window content is replaced with the custom layout, since
		// the dialog builds its own content when first shown. The buttons are then looked up in
		// that replaced content.
		final AlertDialog dlg = new AlertDialog.Builder(this).create();

		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.alert_dialog);
		intent = new Intent(this,
				com.obmelio.obmelioRemote.view.activity.MenuDeviceActivity.class);
		CustomButton ok = (CustomButton) window.findViewById(R.id.btn_ok);

		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ByteBuffer sendbytebuffer = null;
				// Builds a packet with command "UPD" and parameter "NET" and writes it to the app
				// socket. The alert is closed and the device menu started, and this activity then
				// finishes in onStop once it is covered.
				sendbytebuffer = ISCPFactory.makeISCPPacket("UPD", "NET");
				AppUtility.getApp().writeSocket(sendbytebuffer);
				dlg.cancel();
				MenuDeviceUpdateActivity.this.startActivity(intent);
			}

		});
		CustomButton cancel = (CustomButton) window
				.findViewById(R.id.btn_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.cancel();
			}
		});

	}

	/**
	 * Same flow as the network case, except that the packet parameter is "USB".
	 */
	private void showAlertSendUSBUpdate() {

		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.alert_dialog);
		intent = new Intent(this,
				com.obmelio.obmelioRemote.view.activity.MenuDeviceActivity.class);
		CustomButton ok = (CustomButton) window.findViewById(R.id.btn_ok);

		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ByteBuffer sendbytebuffer = null;
				sendbytebuffer = ISCPFactory.makeISCPPacket("UPD","USB");
				AppUtility.getApp().writeSocket(sendbytebuffer);
				dlg.cancel();
				MenuDeviceUpdateActivity.this.startActivity(intent);

			}
		});
		CustomButton cancel = (CustomButton) window
				.findViewById(R.id.btn_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.cancel();
			}
		});

	}


	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onStop() {
		super.onStop();
		// Finishing on every stop keeps this screen out of the back stack. For example, after
		// starting MenuDeviceActivity, pressing back does not return here.
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	//****************************************
	//[override]
	//****************************************
	@Override
	protected void
	onEconPOPChanged(String listInfo) {

		super.onEconPOPChanged(listInfo);
		String firstChar = "";
		// An empty message leaves firstChar as "", so no dialog is shown. Otherwise only the first
		// character is tested.
		if (!listInfo.equals("")) {
			firstChar = listInfo.substring(0, 1);
		}
		if (firstChar.equals("X")) {
			showDialog(DIALOG_DISCLAIMTER);
		}
	}

	//****************************************
	//
	//****************************************
	@Override
	protected Dialog onCreateDialog(int id) {

		//---------------
		// 変数
		//---------------
		Dialog						dialog		= null;
		LayoutInflater	factory	= this.getLayoutInflater();

		//---------------
		// switch文
		//---------------
		switch (id) {
			//========================================
			//免責事項ダイアログ
			//========================================
			case	DIALOG_DISCLAIMTER:{
				final View	diaupdate
					= factory.inflate(R.layout.dialog_info_disclaimer, null);

				// The dialog is built on CustomDialog.Builder with the activity's parent as the
				// context. onCreateDialog runs only the first time this id is shown, and the
				// result is cached.
				dialog = new CustomDialog.Builder(this.getParent())
					.setView(diaupdate)
					.setTitle(R.string.ui_dia_title_disclaimer)

					.setPositiveButton(this.getString(R.string.ui_butt_text_agree), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {

						}
					})
					.setNegativeButton(this.getString(R.string.ui_butt_text_not_agree), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {

							// Records that the user declined. The agree handler does nothing
							// further.
							mIsDialog = true;
						}
					})
	               .setOnKeyListener(new DialogInterface.OnKeyListener() {
	                   @Override
	                   public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

	                       boolean	returnCode	= false;

	                       //-------------------------
	                       //戻るボタン押下
	                       //-------------------------
	                       if (keyCode == KeyEvent.KEYCODE_BACK) {
	                           // Returning true consumes the back key, so the default dialog
	                           // handling does not run. The helper below closes the dialog
	                           // instead.
	                           returnCode = true;

	                           MenuDeviceUpdateActivity.this.dismissDialog();

	                       }
	                       return returnCode;
	                   }
	               }).create();


				// Kept so dismissDialog() can tell whether this id was ever created, because
				// Activity.dismissDialog(int) throws for an id that was never shown.
				this.mDDisclaimterDialog	= dialog;

				break;
			}


		}

		// Returns null for any id other than DIALOG_DISCLAIMTER.
		return dialog;
	}

	//****************************************
	//
	//****************************************
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {

		// The owner is set before every display, including reuse of the cached dialog.
		dialog.setOwnerActivity(this);

		//---------------
		//ダイアログ編集
		//---------------
		switch (id) {


			default:{
				super.onPrepareDialog(id, dialog);
				break;
			}
		}
	}
	/**
	 * Dismisses the disclaimer only when it has been created, which avoids the exception from
	 * dismissing an unknown dialog id.
	 */
	private void dismissDialog(){
		if(this.mDDisclaimterDialog != null){
			this.dismissDialog(DIALOG_DISCLAIMTER);
		}

	}
}
