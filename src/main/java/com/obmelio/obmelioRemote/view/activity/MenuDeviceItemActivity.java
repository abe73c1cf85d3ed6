/*
 * Lets the user edit one list of device items, either selectors, zones or net services, chosen by
 * the int extra under SETTING_TYPE. onCreate loads that list from ObmelioRemoteFacade and hands
 * the same array to a MenuDeviceItemArrayAdapter along with the name and icon dialogs that fit the
 * type. OK writes the array back through the matching facade update call, shows a toast based on
 * the returned count, clears each item's change flag and closes the screen. Cancel closes without
 * calling any update method. The current Configuration is kept in mOldConfig and compared on
 * recreation and on config changes, and an action result of 1 closes the screen.
 */
package com.obmelio.obmelioRemote.view.activity;

import android.app.ListActivity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obmelio.commonLib.StringUtility;
import com.obmelio.commonLib.android.AndroidUtility;
import com.obmelio.commonLib.android.log.Logger;
import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.adapter.MenuDeviceItemArrayAdapter;
import com.obmelio.obmelioRemote.bizFacade.ObmelioRemoteFacade;
import com.obmelio.obmelioRemote.common.AppUtility;
import com.obmelio.obmelioRemote.exception.ObmelioRemoteRuntimeException;
import com.obmelio.obmelioRemote.model.entity.IMenuDeviceItem;
import com.obmelio.obmelioRemote.model.entity.NetServiceEntity;
import com.obmelio.obmelioRemote.model.entity.SelectorEntity;
import com.obmelio.obmelioRemote.model.entity.ZoneEntity;
import com.obmelio.obmelioRemote.view.dialog.EditNameDialog;
import com.obmelio.obmelioRemote.view.dialog.IconSelectDialog;

//*******************************************************************************
//デバイス項目設定
//*******************************************************************************
public final class MenuDeviceItemActivity extends ListActivity {



	/** ログ用クラス名 */
	private final String	mClassName	= getClass().getSimpleName();

	//************************************************************
	// インナークラス
	//************************************************************

	//========================================
	//画面クローズ（OK押下）
	//========================================
	private final View.OnClickListener
	mOk	= new View.OnClickListener() {

		// Holds the outer activity so the listener can read mType and mListItems, which onCreate
		// fills before the button can be pressed.
		private final MenuDeviceItemActivity	mRoot	= MenuDeviceItemActivity.this;

		@Override
		public final void onClick(View v) {


			// Both values keep their defaults only if mType matches no case. In that case nothing
			// is logged and the non-update toast is shown.
			int	intUpdate	= 0;
			String	strMessage	= null;
			switch (this.mRoot.mType) {
				case	TYPE_SELECTOR:{
					{
						// The cast holds because onCreate filled mListItems from getSelectors for
						// this same mType. The zone and net service branches rely on the same
						// pairing.
						final SelectorEntity[]	aryEntity	= (SelectorEntity[]) this.mRoot.mListItems;

						intUpdate	= ObmelioRemoteFacade.updateSelectors(aryEntity);
						strMessage	= "Selectors";
					}
					break;
				}
				case	TYPE_ZONE:{
					{
						final ZoneEntity[]	aryEntity	= (ZoneEntity[]) this.mRoot.mListItems;

						intUpdate	= ObmelioRemoteFacade.updateZones(aryEntity);
						strMessage	= "Zones";
					}
					break;
				}
				case	TYPE_NET_SERVICE:{
					{
						final NetServiceEntity[]	aryEntity	= (NetServiceEntity[]) this.mRoot.mListItems;

						intUpdate	= ObmelioRemoteFacade.updateNetServices(aryEntity);
						strMessage	= "Net Services";
					}
					break;
				}
			}
	         // Logs only when a case matched, for example "Update Zones -> 3".
	         if(! StringUtility.isNullOrWhiteSpace(strMessage)) {
	            	Logger.i(this.mRoot.mClassName,
	        		           String.format("Update %1$s -> %2$d", strMessage, intUpdate));
	         }
	         // A return of 0 shows the non-update toast and a positive count shows the commit
	         // toast. A negative return shows no toast at all.
	         if(intUpdate == 0){
	 		    AndroidUtility.showToastShort(this.mRoot,
				R.string.ui_toast_msg_non_update);
                  }else if(intUpdate > 0) {
               	  AndroidUtility.showToastShort(this.mRoot,
				R.string.ui_toast_msg_commit);
                }

	         //---------------
	         //変更フラグを落とす
	         //---------------
	         for (int i = 0; i < this.mRoot.mListItems.length; i++) {

		          // Every item's flag is reset once the write is done, whatever count came back,
		          // so none of them report pending edits anymore.
		          final IMenuDeviceItem<?>	item	= this.mRoot.mListItems[i];
		          item.resetChanged();
	  	   	 }

            //---------------
            //画面クローズ
	        //---------------

		   this.mRoot.finish();
		}
	};

	//========================================
	//画面クローズ（キャンセル押下）
	//========================================
	private final View.OnClickListener
	mCancel	= new View.OnClickListener() {

		private final MenuDeviceItemActivity	mRoot	= MenuDeviceItemActivity.this;

		@Override
		public final void onClick(View v) {

			// Closes without calling any facade update, so nothing is written back.
			this.mRoot.finish();
		}
	};

	//************************************************************
	// 定数
	//************************************************************

	static final String							SETTING_TYPE
		= "SETTING_TYPE";								//!< Activityパラメータキー：設定対象


	/**
	 * These values are passed in the SETTING_TYPE extra and also given to the adapter.
	 * TYPE_SELECTOR is 0, which is also what Bundle.getInt returns when the key is absent.
	 */
	public static final int						TYPE_SELECTOR		= 0x00;		//!< パラメータ値：セレクタ
	public static final int						TYPE_ZONE			= 0x01;		//!< パラメータ値：ゾーン
	public static final int						TYPE_NET_SERVICE	= 0x02;		//!< パラメータ値：Net Service

	//************************************************************
	// メンバ変数
	//************************************************************

	private Configuration						mOldConfig			= null;		//!< 現在のConfigration
	/**
	 * Overwritten in onCreate from the intent extra. The default only matters before that point.
	 */
	private int									mType				= TYPE_SELECTOR;	//!< 設定対象

	/**
	 * Created only for the selector type, so it stays null for zones and net services. The adapter
	 * and onDestroy both receive it as possibly null.
	 */
	private IconSelectDialog					mIconSelectDialog	= null;		//!< アイコン選択ダイアログ
	/**
	 * Created for selectors and zones and left null for net services.
	 */
	private EditNameDialog						mEditNameDialog		= null;		//!< 名前編集ダイアログ

	/**
	 * The same array reference goes to the adapter and is read by mOk, so whatever state the items
	 * hold when OK is pressed is what the update call receives.
	 */
	private IMenuDeviceItem< ? >[]				mListItems			= null;		//!< リスト

	//************************************************************
	// メソッド
	//************************************************************

	//========================================
	// 生成
	//========================================

	//****************************************
	//[override]
	//****************************************
	@Override
	protected final void
	onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		//---------------
		// 画面回転チェック
		//---------------

		{

			// Copies the current configuration so it can serve as the baseline for later
			// comparisons.
			final Configuration	newConfig	= new Configuration(getResources().getConfiguration());
			int	intConfigChangedAction;

			// A non-null bundle means the activity is being recreated. The configuration saved in
			// onSaveInstanceState is compared with the current one to decide whether to keep
			// going.
			if (savedInstanceState != null) {	//Suspendから

				final Configuration	oldConfig
					= savedInstanceState.getParcelable("Configuration");

				intConfigChangedAction
					= AppUtility.getConfigurationChangedAction(oldConfig, newConfig);

			} else {							//Create

				// On a fresh start there is no earlier configuration, so the action is taken as 0,
				// meaning continue.
				intConfigChangedAction	= 0;
			}

			// 1 = 終了
			if ((! AppUtility.getApp().isExistsConnectionInfo())
				|| (intConfigChangedAction == 1)) {

				// Leaves before any layout setup, so mOldConfig stays null and onSaveInstanceState
				// then stores no configuration.
				this.finish();
				return;
			}

			this.mOldConfig	= newConfig;
		}

		//---------------
		// 画面セットアップ
		//---------------
		setContentView(R.layout.activity_menu_dev_item);


		// OKボタン
		{
	        final Button	btn	= (Button) this.findViewById(R.id.Button_OK);
	        btn.setOnClickListener(this.mOk);
		}

		// キャンセルボタン
		{
	        final Button	btn	= (Button) this.findViewById(R.id.Button_Cancel);
	        btn.setOnClickListener(this.mCancel);
		}

		//---------------
		// パラメータチェック
		//---------------
		{

			final Bundle	extras	= this.getIntent().getExtras();
			if (extras == null) {
				throw new ObmelioRemoteRuntimeException("Extras Object is null.");
			}

			// Read after the buttons are wired but before the list is built, because the switch
			// below depends on it.
			this.mType	= extras.getInt(MenuDeviceItemActivity.SETTING_TYPE);
		}

		//---------------
		// 画面初期化
		//---------------
		final String	strTitle;

		switch (this.mType) {
			//========================================
			//セレクタ
			//========================================
			case	TYPE_SELECTOR:
				this.mIconSelectDialog	= new IconSelectDialog(this);
				this.mEditNameDialog	= new EditNameDialog(
						this, this.getString(R.string.ui_dlg_title_edit_selector_nm));

				//リスト
				this.mListItems	= ObmelioRemoteFacade.getSelectors(null, false);

				strTitle	= this.getString(R.string.ui_menu_sub_edit_selector);
				break;

			//========================================
			//ゾーン
			//========================================
			case	TYPE_ZONE:
				//リスト
				this.mListItems	= ObmelioRemoteFacade.getZones(false);

				this.mEditNameDialog	= new EditNameDialog(
						this, this.getString(R.string.ui_dlg_title_edit_zone_nm));

				strTitle	= this.getString(R.string.ui_menu_sub_edit_zone);
				break;

			//========================================
			//NET SERVICE
			//========================================
			case	TYPE_NET_SERVICE:

				//リスト
				this.mListItems	= ObmelioRemoteFacade.getNetServices();

				strTitle	= this.getString(R.string.ui_menu_sub_edit_netsvc);
				break;

			// Any other type throws, so mListItems and strTitle are always set once the switch
			// completes.
			default:
				throw new ObmelioRemoteRuntimeException("Device Type is invalid.");
		}

		//画面タイトル
		{
			final TextView	txt
				= (TextView) this.findViewById(R.id.TextView_Title);

			txt.setText(strTitle);
		}

		//リスト設定
		{
			// The adapter receives the dialogs as they are for this type, so some of them may be
			// null.
			final MenuDeviceItemArrayAdapter	adapter	= new MenuDeviceItemArrayAdapter(
					this.mType, this.mIconSelectDialog, this.mEditNameDialog, this.mListItems);

			this.setListAdapter(adapter);
		}
	}

	//****************************************
	//
	//[override]
	//****************************************
	@Override
	protected final void
	onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);

			// When onCreate returned early, mOldConfig is null and nothing is stored. A later
			// recreation then gets null from getParcelable and passes it as oldConfig.
			if ((outState != null) && (this.mOldConfig != null)) {

				outState.putParcelable("Configuration", this.mOldConfig);
			}

	}

	//****************************************
	//[override]
	//****************************************

	@Override
	protected final void
	onDestroy() {

		//---------------
		// リソース解放
		//---------------

		if (this.mIconSelectDialog != null) {
			// The dialogs are dismissed before super.onDestroy so their windows are not left
			// attached to a destroyed activity.
			this.mIconSelectDialog.dismiss();
		}

		if (this.mEditNameDialog != null) {
			this.mEditNameDialog.dismiss();
		}

		super.onDestroy();
	}


   //========================================
   //[override]
   //========================================
   	@Override
   	public final void
   	onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);

		//---------------
		// コンフィギュレーションチェック
		//---------------
		switch (AppUtility.getConfigurationChangedAction(this.mOldConfig, newConfig)) {
			//終了
			case	1:
				// Action 1 closes the screen and leaves mOldConfig unchanged. Any other result
				// adopts the new configuration as the baseline for the next comparison.
				this.finish();
				break;

			//更新
			default:
				if (newConfig != null) {

					// Stores a copy built with the Configuration copy constructor, not the
					// framework's instance.
					this.mOldConfig	= new Configuration(newConfig);
				}
				break;
		}
	}

}
