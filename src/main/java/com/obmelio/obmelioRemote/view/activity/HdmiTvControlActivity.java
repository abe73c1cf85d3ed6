/*
 * Shows a two-page remote screen that scrolls sideways, holding either the TV panels or the HDMI
 * panels depending on the "RemoteType" extra, and it opens on the second page. Swipes and the
 * prev/next buttons all go through moveScreen, which clamps the page index, updates the arrows and
 * the position image, and scrolls by one app width per page. onResume sends ISCP query packets to
 * the device. Their replies arrive through the onEcon callbacks, which refresh the info dialogs,
 * the CEC mode button and the CCM zone buttons. Info dialogs are built in onCreateDialog and
 * filled in onPrepareDialog. While the main-zone info dialog is showing, a Handler loop refreshes
 * it every ten seconds.
 */
package com.obmelio.obmelioRemote.view.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.obmelio.commonLib.Utility;
import com.obmelio.commonLib.android.log.Logger;
import com.obmelio.commonLib.reflect.MethodInvoker;
import com.obmelio.obmelioRemote.App;
import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.bizFacade.ObmelioRemoteFacade;
import com.obmelio.obmelioRemote.common.AppUtility;
import com.obmelio.obmelioRemote.common.CharTool;
import com.obmelio.obmelioRemote.econtrol.ISCPFactory;
import com.obmelio.obmelioRemote.model.ControlInfo;
import com.obmelio.obmelioRemote.model.entity.MachineEntity;
import com.obmelio.obmelioRemote.model.entity.SelectorEntity;
import com.obmelio.obmelioRemote.model.entity.ZoneEntity;
import com.obmelio.obmelioRemote.view.activity.base.ActivityBase;
import com.obmelio.obmelioRemote.view.dialog.CustomDialog;
import com.obmelio.obmelioRemote.view.widget.CustomImageButton;
import com.obmelio.obmelioRemote.view.widget.CustomLinearLayoutBase;
import com.obmelio.obmelioRemote.view.widget.HdmiControlBtnScrLinearLayout;
import com.obmelio.obmelioRemote.view.widget.HdmiRemoteControlScrLinearLayout;
import com.obmelio.obmelioRemote.view.widget.TvControlBtnScrLinearLayout;
import com.obmelio.obmelioRemote.view.widget.TvRemoteControlScrLinearLayout;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class HdmiTvControlActivity extends ActivityBase {
	public static final int SCR_PAGE_ONE = 0;
	public static final int SCR_PAGE_TWO = 1;

	private static final int CEC_OFF = 0;
	private static final int CEC_ON = 1;

	private static final int DIALOG_INFO_MAIN = 1;
	private static final int DIALOG_INFO_ZONE = 2;
	
	private static final int DIALOG_DISCLAIMTER = 6;

	/**
	 * Index of the page currently shown, kept at SCR_PAGE_ONE or SCR_PAGE_TWO by moveScreen. The
	 * prev/next buttons and the swipe handler step from it.
	 */
	private int mScrPage = SCR_PAGE_TWO;

	private static final int FP = LinearLayout.LayoutParams.FILL_PARENT;// ビューフィールド設定値

	private final String CEC_ON_CHAR = "CT001";
	private final String CEC_OFF_CHAR = "CT000";
	
	/**
	 * Starting layout from the "RemoteType" extra. 2 selects the TV panels and any other value
	 * selects the HDMI panels.
	 */
	private int mScrType = SCR_PAGE_TWO;

	private App mApp = null;
	private ControlInfo mControlInfo = null;

	private HorizontalScrollView mHorizontalScrollView = null;

	private LinearLayout mLLControl = null;
	private LinearLayout mLLPageCtrl = null;
	private ImageView mImgPageCtrl = null;
	private LinearLayout mLLCtrlTop = null;

	private CustomLinearLayoutBase mLLHdmiRemoteCtrl = null;
	private CustomLinearLayoutBase mLLHdmiControl = null;
	private CustomLinearLayoutBase mLLTvRemoteCtrl = null;
	private CustomLinearLayoutBase mLLTvControl = null;

	private CustomImageButton mBackBtn = null;
	private CustomImageButton mBtnInfo = null;

	private CustomImageButton mBtnPrevPage = null;
	private CustomImageButton mBtnNextPage = null;

	private CustomImageButton mBtnCECMain = null;
	private CustomImageButton mBtnCECZone2 = null;
	private ImageButton mBtnCECMode = null;

	private Dialog mDialogInfo = null;
	private Dialog mDialogInfoZone = null;
	
	/**
	 * True until the first touch event after a lift, so the swipe start X is captured once per
	 * gesture rather than on every move event.
	 */
	private boolean mIsAfterActionUp = true;
	private float mScrollStartX = 0;

	private int mScreenWidth = 0;

	// 情報ダイアログ定期更新用Handler
	private final Handler mHandlerMainInfo = new Handler();

	/**
	 * Self-rescheduling refresh loop for the main info dialog. Each run refills the dialog and
	 * posts itself again after INFO_UPDATE_INTERVAL ms, but only while the dialog is showing. The
	 * dialog's dismiss listener removes any pending run, which ends the loop.
	 */
	private final Runnable mRunnableMainInfo = new Runnable() {
		private final HdmiTvControlActivity mRoot = HdmiTvControlActivity.this;
		public final int INFO_UPDATE_INTERVAL = 10000;
		@Override
		public void run() {
			if(mRoot.mDialogInfo != null) {
                if(mRoot.mDialogInfo.isShowing()) {
                    mRoot.dispInfoDataMain();
                    mRoot.mHandlerMainInfo.postDelayed(mRoot.mRunnableMainInfo, INFO_UPDATE_INTERVAL);
                }
            }
		}
	};

	// コンポーネント用リスナー
	private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
		private final HdmiTvControlActivity mRoot = HdmiTvControlActivity.this;
		@Override
		final public void onClick(View v) {
			// Page steps may go out of range, for example 0 - 1 = -1. moveScreen clamps them back
			// to 0 or 1.
			if (v == mRoot.mBtnPrevPage) {
				mRoot.moveScreen(mRoot.mScrPage - 1);
			} 
			else if (v == mRoot.mBtnNextPage) {
				mRoot.moveScreen(mRoot.mScrPage + 1);
			} 
			else if (v == mRoot.mBtnInfo) {
				// The main-zone dialog is used only when zone 1 is being controlled and the
				// category is not STEREO_RECEIVER. Every other case gets the multi-zone dialog.
				if ((getControlZone() == 1) && (!"STEREO_RECEIVER".equals(mRoot.mControlInfo.getCategory()))) {
					showDialog(DIALOG_INFO_MAIN);
				}
				else {
					showDialog(DIALOG_INFO_ZONE);
				}
			} 
			else if (v == mRoot.mBtnCECMode) {
				// The stored state is true when CEC is on, so the packet sent is the opposite of
				// the current mode. The button image is not changed here. The query sent
				// afterwards produces a reply, and onEconCecModeStatus uses that reply to update
				// the image and the stored state.
				boolean mode = mRoot.mApp.getCECModeStat();
				AppUtility.executeVibration();
				// "xx8"/"xx9" models and the final else branch send the same legacy packets,
				// followed by an update-end packet and a query. Only numeric model types of 2013
				// or above use the _2013 packets, and they get no update-end packet.
				if(("xx8").equals(HdmiTvControlActivity.this.mControlInfo.getModelType()) 
							|| ("xx9").equals(HdmiTvControlActivity.this.mControlInfo.getModelType())) {
					if(mode) {
						ByteBuffer bufferMode = ISCPFactory.makePacketCecModeOFF();
						mRoot.writeSocket(bufferMode);
					} else {
						ByteBuffer bufferMode = ISCPFactory.makePacketCecModeON();
						mRoot.writeSocket(bufferMode);
					}
					ByteBuffer buffer = ISCPFactory.makePacketUpdateEnd();
					mRoot.writeSocket(buffer);
					ByteBuffer bufferModeQSTN = ISCPFactory.makePacketCecModeQSTN();
					mRoot.writeSocket(bufferModeQSTN);
				} 
				else if(CharTool.isNumeric(HdmiTvControlActivity.this.mControlInfo.getModelType()) && Integer.parseInt(HdmiTvControlActivity.this.mControlInfo.getModelType()) >= 2013) {
					if(mode) {
						ByteBuffer bufferMode = ISCPFactory.makePacketCecModeOFF_2013();
						mRoot.writeSocket(bufferMode);
					} else {
						ByteBuffer bufferMode = ISCPFactory.makePacketCecModeON_2013();
						mRoot.writeSocket(bufferMode);
					}
					
					ByteBuffer bufferModeQSTN = ISCPFactory.makePacketCecModeQSTN_2013();
					mRoot.writeSocket(bufferModeQSTN);
				} 
				else {
					if(mode) {
						ByteBuffer bufferMode = ISCPFactory.makePacketCecModeOFF();
						mRoot.writeSocket(bufferMode);
					} else {
						ByteBuffer bufferMode = ISCPFactory.makePacketCecModeON();
						mRoot.writeSocket(bufferMode);
					}
					ByteBuffer buffer = ISCPFactory.makePacketUpdateEnd();
					mRoot.writeSocket(buffer);
					ByteBuffer bufferModeQSTN = ISCPFactory.makePacketCecModeQSTN();
					mRoot.writeSocket(bufferModeQSTN);
				}
			} 
			else if ((v == mRoot.mBtnCECMain) || (v == mRoot.mBtnCECZone2)) {
				// Both CCM buttons send the same "CCM" "UP" command. onEconCCMStatusChanged then
				// uses the reply to choose which of the two buttons is visible.
				ByteBuffer ccmBuffer = ISCPFactory.makeISCPPacket("CCM", "UP");
				mRoot.writeSocket(ccmBuffer);	
			}
		}
	};

	// 画面用リスナー
	private final View.OnTouchListener mScreenOnTouchListener = new View.OnTouchListener() {
		private final HdmiTvControlActivity mRoot = HdmiTvControlActivity.this;
		@Override
		final public boolean onTouch(View v, MotionEvent event) {

			boolean consume = false;

			//今までのイベントがACTION_UPだったら最初にACTION_DOWNきた時のX位置を取得する
			if(mIsAfterActionUp) {
				mIsAfterActionUp = false;
				// Raw screen X is recorded as the gesture's starting point. It is compared against
				// the lifting event's X when the finger is released.
				mRoot.mScrollStartX = event.getRawX();
			}
			
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				
				// スクロール幅が画面幅の25%を超えたらページを切り替える
				mIsAfterActionUp = true;
				// The swipe threshold is a quarter of the app width, using integer division. With
				// a width of 1080 the threshold is 270. A start of 800 and an end of 400 gives a
				// leftward move of 400, which exceeds 270 and selects the next page. Smaller moves
				// snap back to the current page.
				int dWidth = HdmiTvControlActivity.this.mApp.getAppWidth();
				if( (mRoot.mScrollStartX - event.getX()) > dWidth / 4) {
					mRoot.moveScreen(mRoot.mScrPage + 1);
				} 
				else if ((event.getX() - mRoot.mScrollStartX) > dWidth / 4) {
					mRoot.moveScreen(mRoot.mScrPage - 1);
				} 
				else {
					mRoot.moveScreen(mRoot.mScrPage);
				}
				// Lift and cancel events are consumed so the scroll view does not apply its own
				// fling after the page snap. Other events return false and fall through to normal
				// scrolling.
				consume = true;
				break;
				
			default:
				break;
			}

			return consume;
		}
	};

	// コントロール操作エリア用リスナー(例外)
	private final View.OnTouchListener mPageCtrlOnTouchListener = new View.OnTouchListener() {
		private final HdmiTvControlActivity mRoot = HdmiTvControlActivity.this;
		@Override
		final public boolean onTouch(View v, MotionEvent event) {

			// The control area does not deliver touches to the scroll view by itself, so events
			// are handed to the swipe listener first. If that listener does not consume them, they
			// go to the scroll view's onTouchEvent.
			boolean consume = true;

			// コントロール操作エリアではonTouchEventが発行されませんので、
			// 明示的に渡します。
			if (!mRoot.mScreenOnTouchListener.onTouch(
					mRoot.mHorizontalScrollView, event)) {

				mRoot.mHorizontalScrollView.onTouchEvent(event);

				// Returning true for ACTION_DOWN keeps the rest of the gesture coming to this
				// listener. Later unconsumed events return false so the touched child can still
				// handle them.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					break;

				default:
					consume = false;
					break;
				}
			}

			return consume;
		}
	};
	
	private View.OnClickListener mPresetBtnListener = new View.OnClickListener () {
		private final HdmiTvControlActivity mRoot = HdmiTvControlActivity.this;
		public void onClick(View v) {
			if ( v.equals(mBackBtn) ) {
				// Back navigation goes through the hosting activity group rather than finish().
				MusicGroupActivity.group.back(mRoot);
			}
        }
	};

	private boolean mIsDialog = false;
	private TextView mDisclaimterText = null;
	private Dialog mDDisclaimterDialog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, false);

		mApp = (App) this.getApplication();
		mControlInfo = mApp.getControlInfo();
		
		Bundle extras = this.getIntent().getExtras();
		if (extras != null) {
			// getInt returns 0 when the key is missing, which falls to the HDMI default below.
			mScrType = extras.getInt("RemoteType"); // 開始画面
		}

		this.setContentView(R.layout.activity_control_hdmi_tv);

		int dWidth = mApp.getAppWidth();
		mScreenWidth = dWidth;

		mLLControl = (LinearLayout) findViewById(R.id.LinearLayoutHdmiTv05);

		// All four panels are created, but only the pair chosen by mScrType is added to the layout
		// and given packet handlers. Each panel is one app width wide, so page n starts at x =
		// width * n.
		mLLHdmiControl = new HdmiControlBtnScrLinearLayout(this);
		mLLTvControl = new TvControlBtnScrLinearLayout(this);
		mLLHdmiRemoteCtrl = new HdmiRemoteControlScrLinearLayout(this);
		mLLTvRemoteCtrl = new TvRemoteControlScrLinearLayout(this);

		switch (mScrType) {
		case 2: // TV
			mLLControl.addView(mLLTvRemoteCtrl, new LinearLayout.LayoutParams(dWidth, FP));
			mLLControl.addView(mLLTvControl, new LinearLayout.LayoutParams(dWidth, FP));

			mLLTvRemoteCtrl.addPacketHandler();
			mLLTvControl.addPacketHandler();
			
			break;

		default: // HDMI
			mLLControl.addView(mLLHdmiRemoteCtrl, new LinearLayout.LayoutParams(dWidth, FP));
			mLLControl.addView(mLLHdmiControl, new LinearLayout.LayoutParams(dWidth, FP));

			mLLHdmiRemoteCtrl.addPacketHandler();
			mLLHdmiControl.addPacketHandler();
			
			break;
		}

		mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.HorizontalScrollViewHdmiTv01);
		mHorizontalScrollView.setOnTouchListener(mScreenOnTouchListener);

		// 最初に2ページ目の画面に切り替えたいので、位置を移動します。
		// ※但し、最初のレイアウトが完了している必要があります。
		if (mScrType == 2) {

			// 描画未完了時間に、切り替わる前の画面を一度見せたくないので、
			// レイアウト構築完了後、Visibleにします。
			mLLTvRemoteCtrl.setVisibility(View.INVISIBLE);
			// scrollTo only works after the first layout pass, so the jump to the second page is
			// posted to run afterward. The first panel stays invisible until then, which keeps it
			// from flashing on screen before the jump.
			mHorizontalScrollView.post(new Runnable() {
				public void run() {
					mHorizontalScrollView.scrollTo(mScreenWidth, 0);
					mLLTvRemoteCtrl.setVisibility(View.VISIBLE);
				}
			});
		} else {
			mLLHdmiRemoteCtrl.setVisibility(View.INVISIBLE);
			mHorizontalScrollView.post(new Runnable() {
				public void run() {
					mHorizontalScrollView.scrollTo(mScreenWidth, 0);
					mLLHdmiRemoteCtrl.setVisibility(View.VISIBLE);
				}
			});
		}

		mLLPageCtrl = (LinearLayout) findViewById(R.id.LinearLayoutPageCtrl);
		mLLPageCtrl.setOnTouchListener(mPageCtrlOnTouchListener);

		mImgPageCtrl = (ImageView) findViewById(R.id.ImageViewCtrlPage);

		mLLCtrlTop = (LinearLayout) findViewById(R.id.LinearLayoutCtrlTop);
		mLLCtrlTop.setOnTouchListener(mPageCtrlOnTouchListener);

		mBtnInfo = (CustomImageButton) findViewById(R.id.ImageButtonInfo);
		mBtnNextPage = (CustomImageButton) findViewById(R.id.ImageButtonPageNext);
		mBtnPrevPage = (CustomImageButton) findViewById(R.id.ImageButtonPagePrev);
		mBtnCECMode = (ImageButton) findViewById(R.id.ImageButtonHdmiTvCtrlBtnCec);

		mBtnCECMain = (CustomImageButton) findViewById(R.id.ImageButtonMain);
		mBtnCECZone2 = (CustomImageButton) findViewById(R.id.ImageButtonZone2);
		
		// Both CCM buttons start hidden. onEconCCMStatusChanged reveals one of them once the
		// device reports its state.
		mBtnCECMain.setVisibility(View.INVISIBLE);
		mBtnCECZone2.setVisibility(View.GONE);
		
		mBackBtn = (CustomImageButton) findViewById(R.id.ButtonHdmiTvCtrlBtnBack);
		mBackBtn.setOnClickListener(mPresetBtnListener);
		
		// Page state is set to match the deferred scroll to the second page above: the prev arrow
		// is shown and the right-position image is used.
		mScrPage = SCR_PAGE_TWO;
		mBtnPrevPage.setVisibility(View.VISIBLE);
		mBtnNextPage.setVisibility(View.INVISIBLE);
		mImgPageCtrl.setImageResource(R.drawable.ic_tuner_ui_position_right);

		// The invoker is set up to call setOnClickListener with mOnClickListener on each of the
		// six buttons listed, so every one of them is routed through the single dispatch listener.
		MethodInvoker<View> invoker = new MethodInvoker<View>("setOnClickListener",View.OnClickListener.class);
        invoker.addTargets(new View[]{mBtnNextPage,mBtnPrevPage,mBtnInfo,mBtnCECMode,
        		                                        mBtnCECMain, mBtnCECZone2});
        invoker.addParams(mOnClickListener);
        invoker.invoke();
	}
	
	// 画面から離れる時の後始末
	@Override
	protected void onPause() {
		super.onPause();
		// Dismissing the main dialog fires its dismiss listener, which removes the pending refresh
		// runnable. The periodic queries therefore stop while the screen is paused.
		if (mDialogInfo != null){
			if (mDialogInfo.isShowing()) {
				mDialogInfo.dismiss();
			}
		}
		if (mDialogInfoZone != null){
			if (mDialogInfoZone.isShowing()) {
				mDialogInfoZone.dismiss();
			}
		}
	}

	// 画面の再表示時の初期化処理
	@Override
	protected void onResume() {
		super.onResume();
		// Each resume re-queries the device state shown on this screen: the selector for the
		// controlled zone, power for zones 1 to n (one query per zone entity), the volume, and the
		// CEC mode. The replies come back through the onEcon callbacks.
		ByteBuffer buffer = ISCPFactory.makePacketSelectorQSTN2Zone(getControlZone());
		writeSocket(buffer);	
		// ゾーン分の電源情報を取得
		ZoneEntity[] zoneEntity = ObmelioRemoteFacade.getZones(true);
		for (int i = 0; i < zoneEntity.length; i++) {
			ByteBuffer bufferPow = ISCPFactory.makePacketPowerQSTN2Zone( (i + 1) );
			writeSocket(bufferPow);
		}
		ByteBuffer volBuffer = ISCPFactory.makePacketVolQSTN2Zone(mApp.getControlZone());
		writeSocket(volBuffer);
		
		// The query packet follows the same model split as the CEC button: numeric model types of
		// 2013 or above get the _2013 query, and all others get the legacy query.
		if(("xx8").equals(mControlInfo.getModelType()) || ("xx9").equals(mControlInfo.getModelType())) {
			ByteBuffer cecBuffer = ISCPFactory.makePacketCecModeQSTN();
			writeSocket(cecBuffer);
		}
		else if(CharTool.isNumeric(mControlInfo.getModelType()) && Integer.parseInt(mControlInfo.getModelType()) >= 2013) {
			ByteBuffer cecBuffer = ISCPFactory.makePacketCecModeQSTN_2013();
			writeSocket(cecBuffer);
		}
		else {
			ByteBuffer cecBuffer = ISCPFactory.makePacketCecModeQSTN();
			writeSocket(cecBuffer);
		}
		
		if (AppUtility.getApp().IsNewModel(mControlInfo.getModelType())) {
			ByteBuffer ccmBuffer = ISCPFactory.makePacketCCMQSTN();
			writeSocket(ccmBuffer);
		}
	}

	// 画面の終了時処理
	@Override
	public void onDestroy() {
		// Packet handlers are removed before super.onDestroy. The null checks cover a destroy that
		// happens before onCreate has assigned these panels.
		if (mLLHdmiRemoteCtrl != null) {
			mLLHdmiRemoteCtrl.removePacketHandler();
		}
		if (mLLHdmiControl != null) {
			mLLHdmiControl.removePacketHandler();
		}
		if (mLLTvRemoteCtrl != null) {
			mLLTvRemoteCtrl.removePacketHandler();
		}
		if (mLLTvControl != null) {
			mLLTvControl.removePacketHandler();
		}
		super.onDestroy();
	}

	/**
	 * 当画面で受け付けるISCPコマンドを、親クラスのコマンドに追加して返します。
	 */
	@Override
	final protected String[] getPermissionIscpCommands() {
		// nvl falls back to a new empty list when the parent's array converts to null, so the
		// additions below always have a list to go into.
		List<String> tmpArray = Utility.nvl(Utility.asList(super.getPermissionIscpCommands()), new ArrayList<String>());
		// コマンドの追加
		tmpArray.add("IFA");
		tmpArray.add("PWR");
		tmpArray.add("ZPW");
		tmpArray.add("PW3");
		tmpArray.add("PW4");
		tmpArray.add("SLI");
		tmpArray.add("SLZ");
		tmpArray.add("SL3");
		tmpArray.add("SL4");
		tmpArray.add("IFV");
		tmpArray.add("sHD");
		tmpArray.add("CEC");
		tmpArray.add("CCM");
		return Utility.toArray(String.class, tmpArray) ;
	}
	
	// Main power changedコールバック
	@Override
	final protected void onEconPowerChanged(int status) {
		// All four zone power callbacks funnel here. The status value is not used, and whichever
		// info dialog is showing is simply redrawn from the current state.
		onEconPowerChangedDisp();
	}

	// Zone power changedコールバック
	@Override
	final protected void onEconPowerChanged_Zone2(int status) {
		onEconPowerChangedDisp();
	}

	// Zone3 power changedコールバック
	@Override
	final protected void onEconPowerChanged_Zone3(int status) {
		onEconPowerChangedDisp();
	}

	// Zone4 power changedコールバック
	@Override
	final protected void onEconPowerChanged_Zone4(int status) {
		onEconPowerChangedDisp();
	}
	
	// Command power changed コールバック
	final protected void onEconPowerChangedDisp() {
		// Refreshing the main dialog also sends new audio and video info queries, so each power
		// change while that dialog is open triggers another round of queries.
		if(mDialogInfo != null) {
			if (mDialogInfo.isShowing()) {
				dispInfoDataMain();
			}
		}
		if(mDialogInfoZone != null) {
			if (mDialogInfoZone.isShowing()) {
				dispInfoDataZone();
			}
		}
	}
	
	// Main selector changedコールバック
	@Override
	final protected void onEconSelectorChanged(int selector) {
		onEconSelectorChangedProc();
	}

	// Zone2 selector changedコールバック
	@Override
	final protected void onEconSelectorChanged_Zone2(int selector) {
		onEconSelectorChangedProc();
	}

	// Zone3 selector changedコールバック
	@Override
	final protected void onEconSelectorChanged_Zone3(int selector) {
		onEconSelectorChangedProc();
	}

	// Zone4 selector changedコールバック
	@Override
	final protected void onEconSelectorChanged_Zone4(int selector) {
		onEconSelectorChangedProc();
	}
	
	//コマンド selector changed コールバック処理
	final protected void onEconSelectorChangedProc() {
		// All four zone selector callbacks land here and redraw any visible info dialog. The
		// selector value passed in is not used.
		if(mDialogInfo != null) {
			if (mDialogInfo.isShowing()) {
				dispInfoDataMain();
			}
		}
		if(mDialogInfoZone != null) {
			if (mDialogInfoZone.isShowing()) {
				dispInfoDataZone();
			}
		}
	}
	
	@Override
	final protected void onEconAudioInfoChanged(String info) {
		// Runs whenever the main dialog has been created, even if it is not showing. The reply
		// must contain exactly 6 comma-separated fields, otherwise it is logged and ignored.
		if(mDialogInfo != null) {
			String[] audioInfo = info.split(",");
			if(audioInfo.length != 6) {
				Logger.w(mClassName, "AudioInfo Format Error : DataCount = " + audioInfo.length);
				return;
			}
			if(!("CD_RECEIVER").equals(mControlInfo.getCategory())) {
				TextView tvInput01 = (TextView) mDialogInfo.findViewById(R.id.TextViewAudioInput01);
				TextView tvInput02 = (TextView) mDialogInfo.findViewById(R.id.TextViewAudioInput02);
				TextView tvOutput01 = (TextView) mDialogInfo.findViewById(R.id.TextViewAudioOutput01);
				TextView tvOutput02 = (TextView) mDialogInfo.findViewById(R.id.TextViewAudioOutput02);
				tvInput01.setText(audioInfo[0]);
				// Fields 1 to 3 are joined with spaces on the second input line. For "a,b,c,d,e,f"
				// the views read "a", "b c d", "e" and "f".
				tvInput02.setText(audioInfo[1] + " " + audioInfo[2] + " " + audioInfo[3]);
				tvOutput01.setText(audioInfo[4]);
				tvOutput02.setText(audioInfo[5]);
			}
		}
	}
	
	@Override
	final protected void onEconVideoInfoChanged(String info) {
		if(mDialogInfo != null) {
			String[] videoInfo = info.split(",");
			// IFV情報は8項目と9項目の両方を受け付ける
			if((videoInfo.length != 8) && (videoInfo.length != 9)) {
				Logger.w(mClassName, "VideoInfo Format Error : DataCount = " + videoInfo.length);
				return;
			}
			if(!("CD_RECEIVER").equals(mControlInfo.getCategory())) {
				TextView tvInput01 = (TextView) mDialogInfo.findViewById(R.id.TextViewVideoInput01);
				TextView tvInput02 = (TextView) mDialogInfo.findViewById(R.id.TextViewVideoInput02);
				TextView tvOutput01 = (TextView) mDialogInfo.findViewById(R.id.TextViewVideoOutput01);
				TextView tvOutput02 = (TextView) mDialogInfo.findViewById(R.id.TextViewVideoOutput02);
				TextView tvPictMode01 =  (TextView) mDialogInfo.findViewById(R.id.TextViewVideoPict);
				tvInput01.setText(videoInfo[0]);
				tvInput02.setText(videoInfo[1] + " " + videoInfo[2] + " " + videoInfo[3]);
				tvOutput01.setText(videoInfo[4]);
				tvOutput02.setText(videoInfo[5] + " " + videoInfo[6] + " " + videoInfo[7]);
				TextView tv = (TextView) mDialogInfo.findViewById(R.id.TextViewVideoPictTitle);
				if(videoInfo.length == 9){
					tvPictMode01.setText(videoInfo[8]);
					tvPictMode01.setVisibility(View.VISIBLE);
					tv.setVisibility(View.VISIBLE);
				}
				else{
					tvPictMode01.setVisibility(View.GONE);
					tv.setVisibility(View.GONE);
				}
			}
		}
	}
	
	@Override
	final protected void onEconCecModeStatus(String Status) {
		// The "CT" branches take the five characters starting at "CT", to match "CT001" or
		// "CT000". A reply that ends sooner makes substring throw, and the catch below leaves the
		// button and stored state unchanged.
		try {
			if(("xx9").equals(mControlInfo.getModelType())) {
				int Index = Status.indexOf("CT");
				if(Index != -1) {
					String onoff = Status.substring(Index, Index+5);

					if(CEC_ON_CHAR.equals(onoff)) {
						dispSetCECMode(CEC_ON);
						mApp.setCECModeStat(CEC_ON);
					} else if(CEC_OFF_CHAR.equals(onoff)) {
						dispSetCECMode(CEC_OFF);
						mApp.setCECModeStat(CEC_OFF);
					}
				}
			}
			else if (("2013").equals(mControlInfo.getModelType()) || (CharTool.isNumeric(mControlInfo.getModelType())) && Integer.parseInt(mControlInfo.getModelType()) > 2013) {
				// Replies other than "01" and "00" change nothing.
				if(Status.equals("01")) {
					dispSetCECMode(CEC_ON);
					mApp.setCECModeStat(CEC_ON);
				} else if(Status.equals("00")) {
					dispSetCECMode(CEC_OFF);
					mApp.setCECModeStat(CEC_OFF);
				}
			}
			else {
				int Index = Status.indexOf("CT");
				if(Index != -1) {
					String onoff = Status.substring(Index, Index+5);
					if(CEC_ON_CHAR.equals(onoff)) {
						dispSetCECMode(CEC_ON);
						mApp.setCECModeStat(CEC_ON);
					} else if(CEC_OFF_CHAR.equals(onoff)) {
						dispSetCECMode(CEC_OFF);
						mApp.setCECModeStat(CEC_OFF);
					}
				}
			}
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onEconCCMStatusChanged(String data) {
		// CCM replies are acted on only when the control info enables the zone-2 CEC flag. "01"
		// shows the main button, "02" shows the zone-2 button, and any other value leaves both as
		// they are.
		if(mApp.getControlInfo().getBoolean(ControlInfo.kControlCECZone2, false)) {
			if(data.equals("01")){
				mBtnCECMain.setVisibility(View.VISIBLE);
				mBtnCECZone2.setVisibility(View.GONE);
			} else if(data.equals("02")) {
				mBtnCECMain.setVisibility(View.GONE);
				mBtnCECZone2.setVisibility(View.VISIBLE);
			}
		}
	}
	/**
	 * 横スクロール中の子ViewへのタッチイベントをスクロールViewより優先して取れるようにする
	 * @param consume
	 */
	public final void disallowInterceptAtHorizontalScrollView(boolean consume) {
		// Passing true stops the scroll view from intercepting the rest of the current gesture, so
		// a child control can handle horizontal drags itself.
		mHorizontalScrollView.requestDisallowInterceptTouchEvent(consume);
	}

	/**
	 * ダイアログ作成用(showDialog()から呼び出される)
	 */
	@Override
	final protected Dialog onCreateDialog(int id) {
		
		Dialog dialog = null;
		
		switch (id) {
		case DIALOG_INFO_MAIN: // INFO メインゾーン
			// Dialogs are built on the parent activity's context, because this screen runs inside
			// an activity group.
			CustomDialog.Builder dialogBox = new CustomDialog.Builder(getParent());
			dialogBox.setTitle(getString(R.string.ui_dlg_title_info));
			View infoView = getLayoutInflater().inflate(R.layout.dialog_info_ctrl_main, null);
			LinearLayout lLayout = ((LinearLayout) infoView);
			
			// CD_RECEIVERでは一部の情報を非表示にします。
			if(("CD_RECEIVER").equals(mControlInfo.getCategory())) {
				// For CD_RECEIVER, children 3 to 6 of the inflated layout are hidden by position.
				// Changing the order of views in that layout would hide different rows.
				lLayout.getChildAt(3).setVisibility(View.GONE);
				lLayout.getChildAt(4).setVisibility(View.GONE);
				lLayout.getChildAt(5).setVisibility(View.GONE);
				lLayout.getChildAt(6).setVisibility(View.GONE);
			}
			dialogBox.setContentView(infoView);
			mDialogInfo = dialogBox.create(R.style.ThemeInfoDialog);
            LinearLayout llInfo = (LinearLayout) mDialogInfo.findViewById(R.id.LinearLayoutInfo);
            // Tapping anywhere on the info content closes the dialog. The dismiss listener then
            // stops the refresh loop.
            llInfo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
						mDialogInfo.dismiss();
				}
			});
            mDialogInfo.setOnDismissListener(new DialogInterface.OnDismissListener() {
            	private final HdmiTvControlActivity mRoot = HdmiTvControlActivity.this;
				@Override
				public final void onDismiss(DialogInterface dialog) {
					mRoot.mHandlerMainInfo.removeCallbacks(mRoot.mRunnableMainInfo);
				}
			});
        	dialog = mDialogInfo;
			break;
		case DIALOG_INFO_ZONE: // INFO ゾーン
			dialogBox = new CustomDialog.Builder(getParent());
			dialogBox.setTitle(getString(R.string.ui_dlg_title_info));
			infoView = getLayoutInflater().inflate(R.layout.dialog_info_ctrl_zone, null);
			dialogBox.setContentView(infoView);
			mDialogInfoZone = dialogBox.create(R.style.ThemeInfoDialog);
			
           	TableLayout tlInfoZone = (TableLayout) mDialogInfoZone.findViewById(R.id.TableLayoutInfoZone);
           	tlInfoZone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mDialogInfoZone.dismiss();
				}
			});
        	dialog = mDialogInfoZone;
			break;
			
		case DIALOG_DISCLAIMTER:
			View DisclaimterLayout = getLayoutInflater().inflate(R.layout.dialog_info_disclaimer, null);

			// The agree button does nothing beyond closing the dialog, and the disagree button
			// only sets mIsDialog.
			dialog = new CustomDialog.Builder(getParent())
			.setView(DisclaimterLayout)
			.setTitle(R.string.ui_dia_title_disclaimer)
			.setPositiveButton(getString(R.string.ui_butt_text_agree), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			})
			.setNegativeButton(getString(R.string.ui_butt_text_not_agree), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					mIsDialog = true;
				}
			})
	    	.setOnKeyListener(new DialogInterface.OnKeyListener(){
	    		// 戻るキーでダイアログを閉じる
	    		@Override
				public boolean onKey(DialogInterface dialog,int keyCode, KeyEvent event) {
					boolean consumed = false;
					if(keyCode == KeyEvent.KEYCODE_BACK){
						// Back closes the disclaimer through the helper, which acts only once the
						// dialog has been created.
						dismissDialog();
						consumed = true;
				    }
					return consumed;
				}
	    	})
			.create();
			mDDisclaimterDialog = dialog;
			break;
		}

		
		return dialog;
	}

	/**
	 * showDialog()でダイアログを開く直前に呼び出され、表示内容の準備を行います。
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case DIALOG_INFO_MAIN: // INFO メイン
			// Posting the runnable fills the main dialog immediately and then starts its 10-second
			// refresh loop each time the dialog is shown. The zone dialog is filled only once per
			// showing.
			mHandlerMainInfo.post(mRunnableMainInfo);
			break;

		case DIALOG_INFO_ZONE: // INFO ゾーン
			dispInfoDataZone();
			break;
		}
	}

	/**
	 * メイン画面のDialogを呼び出す前にこのメソッドを呼び出してValueの設定を行います。
	 */
	final private void dispInfoDataMain() {

		String zoneName = "";

 	    //オーディオ情報・ビデオ情報を問い合わせ
 	    ByteBuffer bufferAudio = ISCPFactory.makePacketIFAQSTN();
		// The audio and video queries are answered asynchronously in onEconAudioInfoChanged and
		// onEconVideoInfoChanged. Only the model and selector lines are filled here.
		writeSocket(bufferAudio);
 	    ByteBuffer bufferVideo = ISCPFactory.makePacketIFVQSTN();
		writeSocket(bufferVideo);

		TextView tvModel = (TextView) mDialogInfo.findViewById(R.id.TextViewModelName);
		tvModel.setText(getMachine().getMachineName());

		TextView tvSelector = (TextView) mDialogInfo.findViewById(R.id.TextViewMainSelector);
		// ゾーン分のゾーン情報を取得
		ZoneEntity[] zoneEntity = ObmelioRemoteFacade.getZones(true);
		
		// The label always uses the first zone's name, or an empty name when there are no zones,
		// even though the selector comes from the controlled zone. A powered-off zone reads, for
		// example, "Main : Off".
		if( zoneEntity.length > 0) {
			zoneName = zoneEntity[0].getName();
		}
		
		String selStr = "";
    	if( isPowerOnInZone(getControlZone()) ){						// 操作中ゾーンが電源ONの場合、
    		selStr = getSerectorNameAtZone(getControlZone());
    	} else {														// 操作中ゾーンが電源OFFの場合、
			selStr = "Off";
    	}
		
		tvSelector.setText( zoneName + " : " + selStr);
	}

	/**
	 * ゾーン画面のDialogを呼び出す前にこのメソッドを呼び出してValueの設定を行います。
	 */
	final private void dispInfoDataZone() {

		TextView tvZone = null;
		TextView tvSelector = null;

		TextView tvModel = (TextView) mDialogInfoZone.findViewById(R.id.TextViewModelNameZone);
		tvModel.setText(getMachine().getMachineName());

		// ゾーン分のゾーン情報を取得
		ZoneEntity[] zoneEntity = ObmelioRemoteFacade.getZones(false);

		// The dialog has four fixed slots. Slot i is filled from zoneEntity[i] when that entry
		// exists, otherwise its title and selector are hidden. With two zones, slots 3 and 4 are
		// hidden.
		for (int i = 0; i < 4; i++) {
			switch (i + 1) {
			case 1:
				tvZone = (TextView) mDialogInfoZone.findViewById(R.id.TextViewMainTitle);
				tvSelector = (TextView) mDialogInfoZone.findViewById(R.id.TextViewMainSelector);
				break;
			case 2:
				tvZone = (TextView) mDialogInfoZone.findViewById(R.id.TextViewZone2Title);
				tvSelector = (TextView) mDialogInfoZone.findViewById(R.id.TextViewZone2Selector);
				break;
			case 3:
				tvZone = (TextView) mDialogInfoZone.findViewById(R.id.TextViewZone3Title);
				tvSelector = (TextView) mDialogInfoZone.findViewById(R.id.TextViewZone3Selector);
				break;
			case 4:
				tvZone = (TextView) mDialogInfoZone.findViewById(R.id.TextViewZone4Title);
				tvSelector = (TextView) mDialogInfoZone.findViewById(R.id.TextViewZone4Selector);
				break;
			default:
				break;
			}

			String selStr = "";
			String zoneName = "";

			if (i < zoneEntity.length) {
				zoneName = zoneEntity[i].getName();
				int zoneID = zoneEntity[i].getIdAsInt();
				
		    	if( isPowerOnInZone(zoneID) ){						// ゾーンが電源ONの場合、
		    		selStr = getSerectorNameAtZone(zoneID);
		    	} else {											// ゾーンが電源OFFの場合、
					selStr = "Off";
		    	}
			
				tvZone.setText(zoneName);
				tvZone.setVisibility(View.VISIBLE);

				tvSelector.setText(" : " + selStr);
				tvSelector.setVisibility(View.VISIBLE);

			} else {
				tvZone.setVisibility(View.GONE);
				tvSelector.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 画面をスクロールさせるためのヘルパーメソッドです。
	 * 
	 * @param page
	 */
	private void moveScreen(int page) {
		// Clamps to the two valid pages, so -1 becomes 0 and 2 becomes 1. The switch therefore
		// always hits one of its two cases.
		if (page <= SCR_PAGE_ONE)
			page = SCR_PAGE_ONE;
		if (page >= SCR_PAGE_TWO)
			page = SCR_PAGE_TWO;

		switch (page) {
		case SCR_PAGE_ONE:
			mScrPage = SCR_PAGE_ONE;

			mBtnPrevPage.setVisibility(View.INVISIBLE);
			mBtnNextPage.setVisibility(View.VISIBLE);
			mImgPageCtrl
					.setImageResource(R.drawable.ic_tuner_ui_position_left);
			break;
		case SCR_PAGE_TWO:
			mScrPage = SCR_PAGE_TWO;

			mBtnPrevPage.setVisibility(View.VISIBLE);
			mBtnNextPage.setVisibility(View.INVISIBLE);
			mImgPageCtrl
					.setImageResource(R.drawable.ic_tuner_ui_position_right);
			break;
		default:
			break;
		}

		int dWidth = mApp.getAppWidth();
		// Smooth-scrolls to the start of the chosen page. With a width of 1080, page 1 scrolls to
		// x = 1080 and page 0 to x = 0.
		mHorizontalScrollView.smoothScrollTo(dWidth * page, 0);
	}

    /**
     * ゾーンIDとマシンの型式より、セレクタ名を取得します。
     */
    private String getSerectorNameAtZone( int zoneID ){
    	String retStr = "" ;

    	// セレクタIDを取得
		int selID = selectorIDFilter( getSelectorInZone(zoneID) );

		// セレクタの情報を取得
		String selIDStr = String.format("%02X", selID);		// 文字コードに戻してからセレクタの情報を取得します。
		SelectorEntity[] selectorEntity = ObmelioRemoteFacade.getSelectors(selIDStr, zoneID, false );

		if( selectorEntity.length > 0) {
			retStr = selectorEntity[0].getName();
		}

		return retStr;
    }

    /**
     * セレクタIDの補正
     * @param selectorID
     * @return コンバートされたセレクタID
     */
    private final int selectorIDFilter( int selectorID ){
    	int id = selectorID ;

		// Folds some selector codes into one shared code before the name lookup. For example, 0x25
		// becomes 0x26 unless the category is TUNER or CD_RECEIVER, and 0x29 becomes 0x2C unless
		// the model type is "xx8". All other codes pass through unchanged.
		switch (selectorID) // selectorID
		{
		case 0x24:
		case 0x25:
		case 0x32:
			if ( ("TUNER").equals( mControlInfo.getCategory() ) || ("CD_RECEIVER").equals( mControlInfo.getCategory() ) ) {
				id = selectorID ;
			} else {
				id = 0x26;
			}
			break;
		case 0x29:
		case 0x2A:
		case 0x2C:
			if ( ("xx8").equals(mControlInfo.getModelType()) ) {
				id = selectorID ;
			} else {
				id = 0x2C;
			}
			break;
		default:
			id = selectorID ;
			break;
		}
		
		return id;
    }
    
    /**
     * CEC OnOff動作を表示する
     * @param cecStatus CEC_ON or CEC_OFF
     */
    private final void dispSetCECMode(int cecStatus) {
    	// Any value other than CEC_OFF shows the "on" image.
    	if(cecStatus == CEC_OFF) {
    		mBtnCECMode.setImageResource(R.drawable.btn_cec_off);
    	} else {
    		mBtnCECMode.setImageResource(R.drawable.btn_cec_on);
    	}
    }
    
    public final MachineEntity getMachineInfo() {
    	return mApp.getMachine();
    }
    
    
	@Override
	protected void onEconPOPChanged(String popKind)
	{
		super.onEconPOPChanged(popKind);
		String ctrl = "";
		// Only the first character of the kind matters, and an empty kind leaves ctrl empty. A
		// kind starting with "X" opens the disclaimer dialog.
		if (!popKind.equals("")) {
			ctrl = popKind.substring(0, 1);
		}
		if (ctrl.equals("X")) {
			showDialog(DIALOG_DISCLAIMTER);
		}
	}

	private void dismissDialog()
	{
		// Guards the framework dismissDialog call, which may be reached only after the disclaimer
		// has been created through showDialog.
		if (mDDisclaimterDialog != null){
			dismissDialog(DIALOG_DISCLAIMTER);
		}
	}
    
}
