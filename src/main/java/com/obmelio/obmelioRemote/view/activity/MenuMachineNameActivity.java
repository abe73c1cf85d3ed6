/*
 * Edits the name of the machine held by the App. onCreate reads that entity, shows its model, IP
 * and MAC address as caption:value lines, and prefills the name field. OK writes the typed text
 * into the same entity, persists it through the facade, and picks the toast by the returned count.
 * Cancel closes without touching the entity.
 */
package com.obmelio.obmelioRemote.view.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obmelio.commonLib.android.AndroidUtility;
import com.obmelio.commonLib.android.log.Logger;
import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.bizFacade.ObmelioRemoteFacade;
import com.obmelio.obmelioRemote.common.AppUtility;
import com.obmelio.obmelioRemote.exception.MacAddressInvalidException;
import com.obmelio.obmelioRemote.exception.ObmelioRemoteRuntimeException;
import com.obmelio.obmelioRemote.model.entity.MachineEntity;

/**
 * 機器名の設定画面。接続中の機器のモデル名、IPアドレス、MACアドレスを表示し、機器名を変更します。
 */
public final class MenuMachineNameActivity extends Activity {

	/** ログ用クラス名 */
	private final String	mClassName	= getClass().getSimpleName();

	/** 接続中の機器 */
	private MachineEntity	mMachine	= null;

	/** 機器名入力欄 */
	private EditText		mEditMachine	= null;

	//========================================
	//画面クローズ（OK押下）: 機器名を保存
	//========================================
	private final View.OnClickListener
	mOk	= new View.OnClickListener() {

		private final MenuMachineNameActivity	mRoot	= MenuMachineNameActivity.this;

		@Override
		public final void onClick(View v) {

			// The shared entity is renamed before the update, so it keeps the new name in memory
			// even when the update reports zero rows.
			this.mRoot.mMachine.setMachineName(this.mRoot.mEditMachine.getText().toString());
			// A count above 0 gives the commit toast; 0 or a negative count gives the not-updated
			// toast.
			final int	intUpdate	= ObmelioRemoteFacade.updateMachineName(this.mRoot.mMachine);
			Logger.i(this.mRoot.mClassName, String.format("Update Machine Name -> %1$d", intUpdate));

			AndroidUtility.showToastShort(this.mRoot,
					(intUpdate > 0) ? R.string.ui_toast_msg_commit : R.string.ui_toast_msg_non_update);
			this.mRoot.finish();
		}
	};

	//========================================
	//画面クローズ（キャンセル押下）
	//========================================
	private final View.OnClickListener
	mCancel	= new View.OnClickListener() {

		@Override
		public final void onClick(View v) {

			MenuMachineNameActivity.this.finish();
		}
	};

	@Override
	protected final void
	onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu_machine_name);

		// The App's machine is used directly and must be set before this screen opens.
		this.mMachine	= AppUtility.getApp().getMachine();

		final String	strMacAddr;
		try {
			// An invalid MAC address is rethrown as an unchecked exception, so the screen does not
			// finish opening.
			strMacAddr	= this.mMachine.getMacAddr();
		} catch (MacAddressInvalidException ex) {
			throw new ObmelioRemoteRuntimeException(ex);
		}

		// Each line is caption, colon, value, for example Model:XYZ; a null value prints as the
		// text null through string concatenation.
		setText(R.id.TextView_Model, R.string.ui_caption_model_nm, this.mMachine.getModelNm());
		setText(R.id.TextView_IpAddr, R.string.ui_caption_ip_addr, this.mMachine.getIpAddr());
		setText(R.id.TextView_MacAddr, R.string.ui_caption_mac_addr, strMacAddr);

		this.mEditMachine	= (EditText) this.findViewById(R.id.EditText_Machine);
		this.mEditMachine.setText(this.mMachine.getMachineName());

		((Button) this.findViewById(R.id.Button_OK)).setOnClickListener(this.mOk);
		((Button) this.findViewById(R.id.Button_Cancel)).setOnClickListener(this.mCancel);
	}

	/**
	 * 「見出し:値」を表示します。
	 */
	private void setText(int viewId, int captionId, String value) {
		((TextView) this.findViewById(viewId)).setText(getString(captionId) + ":" + value);
	}
}
