/*
 * Runs the swipeable control screen for the connected receiver. onCreate picks a screen type and a
 * page count of two or three from the device's category, model type and capability flags, then
 * lays the matching full-width panels side by side in a horizontal scroll view. Swipes, the
 * previous/next buttons and zone changes all go through moveScreen, which clamps the page, updates
 * the indicators and smooth-scrolls to page times the app width. Status callbacks from the base
 * activity (onEcon...) refresh whichever info or zone dialog is open. Zone, selector and info
 * dialogs are built in onCreateDialog and refilled in onPrepareDialog, and choosing a zone or
 * selector sends query or command packets through writeSocket.
 */
package com.obmelio.obmelioRemote.view.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.obmelio.commonLib.StringUtility;
import com.obmelio.commonLib.Utility;
import com.obmelio.commonLib.android.log.Logger;
import com.obmelio.commonLib.reflect.MethodInvoker;
import com.obmelio.obmelioRemote.App;
import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.adapter.SelectorArrayAdapter;
import com.obmelio.obmelioRemote.adapter.ZoneArrayAdapter;
import com.obmelio.obmelioRemote.bizFacade.ObmelioRemoteFacade;
import com.obmelio.obmelioRemote.common.AppUtility;
import com.obmelio.obmelioRemote.common.CharTool;
import com.obmelio.obmelioRemote.econtrol.ISCPFactory;
import com.obmelio.obmelioRemote.model.ControlInfo;
import com.obmelio.obmelioRemote.model.ZoneInfo;
import com.obmelio.obmelioRemote.model.entity.MachineEntity;
import com.obmelio.obmelioRemote.model.entity.SelectorEntity;
import com.obmelio.obmelioRemote.model.entity.ZoneEntity;
import com.obmelio.obmelioRemote.view.activity.base.ActivityBase;
import com.obmelio.obmelioRemote.view.dialog.CustomDialog;
import com.obmelio.obmelioRemote.view.widget.AmplifierScrLinearLayout;
import com.obmelio.obmelioRemote.view.widget.ControlScrLinearLayout;
import com.obmelio.obmelioRemote.view.widget.CustomImageButton;
import com.obmelio.obmelioRemote.view.widget.CustomLinearLayoutBase;
import com.obmelio.obmelioRemote.view.widget.SelectorScrLinearLayout;
import com.obmelio.obmelioRemote.view.widget.ToneScrLinearLayout;
import com.obmelio.obmelioRemote.view.widget.ToneScrLinearLayoutCD;
import com.obmelio.obmelioRemote.view.widget.ToneScrLinearLayoutNT;
import com.obmelio.obmelioRemote.view.widget.TunerScrLinearLayout;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Pages are indexed from 0, left to right, in the order panels are added in onCreate. mScrCount
 * decides whether index 2 can ever be reached.
 */
public final class ControlActivity extends ActivityBase {
	/**
	 * Values for setTransitionIntentFlag. Within this class the flag is only stored and returned,
	 * never acted on.
	 */
	public static final int INTENT_FLAG_INIT = 0;
	public static final int INTENT_FLAG_MUSIC = 1;
	public static final int INTENT_FLAG_TUNER = 2;
	public static final int INTENT_FLAG_USB = 3;
	public static final int INTENT_FLAG_HDMI = 4;
	public static final int INTENT_FLAG_CDRECEIVE = 5;
	
	/**
	 * Page indices passed to moveScreen, which scrolls to the index multiplied by the app width.
	 * Index 1 is therefore exactly one screen width to the right.
	 */
	public static final int SCR_PAGE_ONE = 0;
	public static final int SCR_PAGE_TWO = 1;
	public static final int SCR_PAGE_THREE = 2;

	private int sTransitionIntentFlag = INTENT_FLAG_INIT;
	/**
	 * Current page. Only moveScreen assigns it, and the page buttons and swipe handling compute
	 * the neighbouring page from it.
	 */
	private int mScrPage = SCR_PAGE_TWO;
	/**
	 * Either 2 or 3, fixed in onCreate. It selects the clamping branch in moveScreen.
	 */
	private int mScrCount = SCR_COUNT_3;
	/**
	 * Chooses which panels onCreate adds and whether zone switches return to page 0 or page 1.
	 */
	private int mScrType = SCR_TYPE_NORMAL;
	private App mApp = null;
	private ControlInfo mControlInfo = null;
	/**
	 * Both flags are read once in onCreate. The first shows the TV remote button while zone 1 is
	 * active, the second while zone 2 is active.
	 */
	private boolean isTvControlEnable = false;
	private boolean isControlZone2CECEnable = false;

	private HorizontalScrollView mHorizontalScrollView = null;
	private LinearLayout mLLControl = null;
	private LinearLayout mLLPageCtrl = null;
	private ImageView mImgPageCtrl = null;
	private LinearLayout mLLCtrlTop = null;
	private CustomLinearLayoutBase mLLctrl = null;
	private CustomLinearLayoutBase mLLselector = null;
	private CustomLinearLayoutBase mLLtone = null;
	private CustomLinearLayoutBase mLLtuner_ctrl = null;
	private CustomLinearLayoutBase mLLamp_ctrl = null;
	private CustomLinearLayoutBase mLLNetTuner_ctrl = null;
	private Intent mIntentTvRemote = null;
	private CustomImageButton mBtnInfo = null;
	private CustomImageButton mBtnPrevPage = null;
	private CustomImageButton mBtnNextPage = null;
	private CustomImageButton mBtnTvRemote = null;

	private Dialog mDialogZone = null;
	private Dialog mDialogSelector = null;
	private Dialog mDialogInfo = null;
	private Dialog mDialogInfoZone = null;
	private Dialog mDialogInfoTunerModel = null;

	/**
	 * Last frequency reported by onEconTunerChanged. Zero means none has arrived yet, and
	 * dispTunerInfo then shows no frequency.
	 */
	private int mCurrentFreq = 0;
	private String mCurrentStName = "";
	/**
	 * Set the first time page three is shown in a three-page layout, so the tone query packets are
	 * sent only once per activity instance.
	 */
	private boolean mIsToneInit = false;
	/**
	 * Static, so it is shared by every instance of this activity. It stays true for about 100 ms
	 * after a power change while the zone dialog is open, and isUpdateZoneInfo exposes it.
	 */
	private static boolean sUpdateZoneInfoFlag = false;

	/**
	 * True between gestures. The first touch event after an up or cancel records its raw X
	 * position as the swipe start.
	 */
	private boolean mIsAfterActionUp = true;
	private float mScrollStartX = 0;

	private ZoneArrayAdapter mZoneArrayAdapter = null;
	private SelectorArrayAdapter mSelectorArrayAdapter = null;
	private ListView mZoneListView = null;
	private ListView mSelectorListView = null;

	private static final int DIALOG_ZONE = 0;
	private static final int DIALOG_SELECTOR = 1;
	private static final int DIALOG_INFO_MAIN = 2;
	private static final int DIALOG_INFO_ZONE = 3;
	private static final int DIALOG_INFO_TUNER = 4;
	private static final int DIALOG_DISCLAIMTER = 6;
	/**
	 * Height used for every panel. Each panel's width is set explicitly to the app width so that
	 * one panel fills one page.
	 */
	private static final int FP = ViewGroup.LayoutParams.FILL_PARENT;

	private static final int SCR_COUNT_2 = 2;
	private static final int SCR_COUNT_3 = 3;

	private static final int SCR_TYPE_NORMAL = 0;
	private static final int SCR_TYPE_TUNER = 1;
	private static final int SCR_TYPE_NETTUNE = 2;
	private static final int SCR_TYPE_NET_CD_PLAYER = 3;

	private final Handler mHandlerZoneInfo = new Handler();
	/**
	 * Posted 100 ms after a power change has refreshed the zone list. It closes the update window
	 * opened in onEconPowerChangedDisp.
	 */
	private final Runnable mRunnableZoneInfo = new Runnable() {
		public void run() {
			sUpdateZoneInfoFlag = false;
		}
	};

	private final Handler mHandlerMainInfo = new Handler();
	/**
	 * Self-repeating refresh of the main info dialog. Each run refreshes the dialog and re-posts
	 * itself after 10 seconds, and the chain stops once the dialog is no longer showing. The
	 * dialog's dismiss listener also removes any pending run.
	 */
	private final Runnable mRunnableMainInfo = new Runnable() {
		private final ControlActivity mRoot = ControlActivity.this;
		public final int INFO_UPDATE_INTERVAL = 10000;

		public void run() {
			if (mRoot.mDialogInfo != null && mRoot.mDialogInfo.isShowing()) {

				mRoot.dispInfoDataMain();

				mRoot.mHandlerMainInfo.postDelayed(mRunnableMainInfo, this.INFO_UPDATE_INTERVAL);
			}
		}
	};

	/**
	 * Handles the four header buttons. Previous and next pass page numbers that may be out of
	 * range, and moveScreen clamps them. Info picks a dialog: the zone dialog for stereo
	 * receivers, Net CD Players and any zone other than 1, the tuner dialog for the tuner screen
	 * in zone 1, and the main dialog otherwise.
	 */
	private final OnClickListener mOnClickListener = new OnClickListener() {
		private final ControlActivity mRoot = ControlActivity.this;
		public final void onClick(View v) {
			if (v == mRoot.mBtnPrevPage) {
				mRoot.moveScreen(mRoot.mScrPage - 1);

			} else if (v == mRoot.mBtnNextPage) {
				mRoot.moveScreen(mRoot.mScrPage + 1);

			} else if (v == mRoot.mBtnInfo) {
				if (mRoot.getControlZone() == 1) {
					if ("STEREO_RECEIVER".equals(mRoot.mControlInfo.getCategory()) || "Net CD Player".equals(mRoot.mControlInfo.getCategory())) {
						showDialog(DIALOG_INFO_ZONE);

					} else {
						if (mRoot.mScrType == SCR_TYPE_TUNER) {
							showDialog(DIALOG_INFO_TUNER);

						} else {
							showDialog(DIALOG_INFO_MAIN);
						}
					}
				} else {
					showDialog(DIALOG_INFO_ZONE);
				}
			} else if (v == mRoot.mBtnTvRemote) {
				mIntentTvRemote.putExtra( "RemoteType", 2);
				// CLEAR_TOP brings an existing HdmiTvControlActivity in the task forward, closing
				// what is above it, instead of stacking another copy. The start goes through
				// MusicGroupActivity.group rather than this activity.
				mIntentTvRemote.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				MusicGroupActivity.group.startActivity( mIntentTvRemote );
			}
		}
	};

	/**
	 * Zone picker. The panel's zone name updates even if the picked zone is already active.
	 * Everything else runs only for a different zone: it is stored in the app and the facade, its
	 * selector, power, volume and mute are queried, the TV remote and zone controls are
	 * re-evaluated, and the view returns to the main page.
	 */
	private final OnItemClickListener mZoneItemClickListener = new OnItemClickListener() {
		private final ControlActivity mRoot = ControlActivity.this;
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			mRoot.mDialogZone.dismiss();

			ListView listView = (ListView) parent;
			ZoneEntity row = (ZoneEntity) listView.getItemAtPosition(position);

			if (mRoot.mLLselector != null) {
				((SelectorScrLinearLayout)mRoot.mLLselector).setZoneName(row.getName());
			}

			int zone = row.getIdAsInt();
			if (zone != mApp.getControlZone()) {
				mApp.setControlZone(zone);
				ObmelioRemoteFacade.updateSelectedZone(zone);

				// query the new zone's status
				ByteBuffer buffer = ISCPFactory.makePacketSelectorQSTN2Zone(zone);
				mRoot.writeSocket(buffer);
				
				ByteBuffer bufferPow = ISCPFactory.makePacketPowerQSTN2Zone(zone);
				mRoot.writeSocket(bufferPow);
				
				ByteBuffer bufferVol = ISCPFactory.makePacketVolQSTN2Zone(zone);
				mRoot.writeSocket(bufferVol);
				
				ByteBuffer bufferMute = ISCPFactory.makePacketMuteQSTN2Zone(zone);
				mRoot.writeSocket(bufferMute);

				if (mRoot.mLLselector != null) {
					// Same visibility rules as the end of onCreate. dispZoneControlEnable(true) is
					// passed to the selector panel only for zone 1 with TV control enabled, while
					// zone 2 with CEC shows the remote button without it.
					if( isTvControlEnable && zone == 1 ){
						((SelectorScrLinearLayout)mRoot.mLLselector).dispZoneControlEnable(true);
						if (mRoot.mBtnTvRemote != null) {
							mRoot.mBtnTvRemote.setVisibility(View.VISIBLE);
						}
					} else if ( isControlZone2CECEnable && zone == 2 ) {
						((SelectorScrLinearLayout)mRoot.mLLselector).dispZoneControlEnable(false);
						if (mRoot.mBtnTvRemote != null) {
							mRoot.mBtnTvRemote.setVisibility(View.VISIBLE);
						}
					}else{
						((SelectorScrLinearLayout)mRoot.mLLselector).dispZoneControlEnable(false);
						if (mRoot.mBtnTvRemote != null) {
							mRoot.mBtnTvRemote.setVisibility(View.INVISIBLE);
						}
					}
				}
				// Must follow setControlZone, because it reads the new zone to decide whether the
				// page indicator bar is shown.
				mRoot.dispZoneControlEnable();

				// move screen
				if (mRoot.mScrType == SCR_TYPE_TUNER) {
				    mRoot.moveScreen(SCR_PAGE_ONE);
				} else {
				    mRoot.moveScreen(SCR_PAGE_TWO);
				}
			}
		}
	};

	/**
	 * Selector picker. The panel shows the new name and icon at once, before any reply arrives.
	 * The choice is recorded with setNextChangeSelector before the switch command is sent for the
	 * active zone.
	 */
	private final OnItemClickListener mSelectorItemClickListener = new OnItemClickListener() {
		private final ControlActivity mRoot = ControlActivity.this;

		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			mRoot.mDialogSelector.dismiss();

			ListView listView = (ListView) parent;
			SelectorEntity row = (SelectorEntity) listView.getItemAtPosition(position);

			SelectorScrLinearLayout ssll = (SelectorScrLinearLayout)mRoot.mLLselector;
			if (ssll != null) {
				ssll.setSelectorName(row.getName().trim());
				ssll.setSelectorIcon(row.getIcoId());
			}

			mRoot.mApp.setNextChangeSelector(row.getIdAsInt());
			ByteBuffer buffer = ISCPFactory.makePacketSelector2Zone(row.getIdAsInt(), mRoot.getControlZone());
			mRoot.writeSocket(buffer);
		}
	};

	/**
	 * Cancelling the selector list redraws the selector button from the zone's current selector,
	 * passed through selectorIDFilter, so the panel shows the real state again.
	 */
	private final OnCancelListener mSelectorOnCancelListener = new OnCancelListener() {
		private final ControlActivity mRoot = ControlActivity.this;

		public void onCancel(DialogInterface dialog) {
			int selectorID = mRoot.getSelectorInZone(mRoot.getControlZone());
			selectorID = mRoot.selectorIDFilter(selectorID);

			SelectorScrLinearLayout ssll = (SelectorScrLinearLayout)mRoot.mLLselector;
			if (ssll != null)
				ssll.dispSelectorBtn(selectorID);
		}
	};

	/**
	 * Swipe paging, active only in zone 1 for categories other than STEREO_RECEIVER. When that
	 * condition fails the listener returns true, consuming every event so the scroll view cannot
	 * be dragged. Inside the condition, up and cancel return true and all other actions return
	 * false, leaving drags to the scroll view.
	 */
	private final View.OnTouchListener mScreenOnTouchListener = new View.OnTouchListener() {
		private final ControlActivity mRoot = ControlActivity.this;

		public final boolean onTouch(View v, MotionEvent event) {

			boolean jobDone = true;

			if (getControlZone() == 1 && ! "STEREO_RECEIVER".equals(mRoot.mControlInfo.getCategory())) {
				if (mRoot.mIsAfterActionUp) {
					mRoot.mIsAfterActionUp = false;
					mRoot.mScrollStartX = event.getRawX();
				}

				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL: {
					mRoot.mIsAfterActionUp = true;

					int dWidth = mApp.getAppWidth();

					// The threshold is a quarter of the app width, using integer division. With
					// width 1080 it is 270, so starting at 800 and ending at 400 (a 400 px move
					// left) goes to the next page. A move of 270 px or less snaps back to the
					// current page.
					if ((mRoot.mScrollStartX - event.getX()) > (dWidth / 4)) {
						mRoot.moveScreen(mRoot.mScrPage + 1);

					} else if ((event.getX() - mRoot.mScrollStartX) > (dWidth / 4)) {
						mRoot.moveScreen(mRoot.mScrPage - 1);

					} else {
						mRoot.moveScreen(mRoot.mScrPage);
					}

					break;
				}
				default:
					jobDone = false;
					break;
				}
			}

			return jobDone;
		}
	};

	/**
	 * Touch listener for the indicator bar and the top bar, so drags there also move the pages.
	 * Events the swipe listener does not consume are fed straight to the scroll view. Returning
	 * true only for ACTION_DOWN keeps the rest of the gesture coming to this view.
	 */
	private final View.OnTouchListener mPageCtrlOnTouchListener = new View.OnTouchListener() {
		private final ControlActivity mRoot = ControlActivity.this;

		public boolean onTouch(View v, MotionEvent event) {

			boolean jobDone = true;

			if (!mRoot.mScreenOnTouchListener.onTouch(mRoot.mHorizontalScrollView, event)) {

				mRoot.mHorizontalScrollView.onTouchEvent(event);

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					break;
				default:
					jobDone = false;
					break;
				}
			}

			return jobDone;
		}
	};

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, false);

		mApp = (App)getApplication();

		mControlInfo = mApp.getControlInfo();

		isTvControlEnable = mApp.getControlInfo().getBoolean(ControlInfo.kTVControlCEC, false);
		isControlZone2CECEnable = mApp.getControlInfo().getBoolean(ControlInfo.kControlCECZone2, false);

		setContentView(R.layout.activity_control);

		int dWidth = mApp.getAppWidth();

		mLLControl = (LinearLayout)findViewById(R.id.LinearLayout05);

		// Every panel is created here, but only those matching the screen type are added below.
		mLLctrl = new ControlScrLinearLayout(this);
		mLLselector = new SelectorScrLinearLayout(this);
		// CD receivers start with the CD tone panel. The CR branch below can replace this choice.
		if (mControlInfo.getCategory().equals("CD_RECEIVER")){
			mLLtone = new ToneScrLinearLayoutCD(this);
		} else {
			mLLtone = new ToneScrLinearLayout(this);
		}
		mLLamp_ctrl = new AmplifierScrLinearLayout(this);
		mLLtuner_ctrl = new TunerScrLinearLayout(this);
		mIntentTvRemote = new Intent(this,HdmiTvControlActivity.class);

		String category = mControlInfo.getCategory();

		// Screen type decision. Net CD Players get three pages only when the kAMPControlRI flag is
		// set, and TUNER gets two pages with page 0 as main. Other categories default to three
		// pages. When the XML source is "CR", three pages need both the bass and treble flags, and
		// the tone panel variant then depends on the center level flag plus any subwoofer level
		// flag.
		if ("Net CD Player".equalsIgnoreCase(category)) {
			mScrType = SCR_TYPE_NET_CD_PLAYER;
			if (mControlInfo.getBoolean(ControlInfo.kAMPControlRI)) {
				mScrCount = SCR_COUNT_3;
			} else {
				mScrCount = SCR_COUNT_2;
			}
			mApp.setCtrlScrMainPage(SCR_PAGE_TWO);
		} else if ("TUNER".equals(category)) {
			mScrType = SCR_TYPE_TUNER;
			mScrCount = SCR_COUNT_2;
			mApp.setCtrlScrMainPage(SCR_PAGE_ONE);
		} else {
			mScrType = SCR_TYPE_NORMAL;
			mScrCount = SCR_COUNT_3;
			mApp.setCtrlScrMainPage(SCR_PAGE_TWO);

			if(mApp.getmXmlSource().equals("CR")){

				if(mControlInfo.ismBassVal() && mControlInfo.ismTrebleVal()){
					mScrType = SCR_TYPE_NORMAL;
					mScrCount = SCR_COUNT_3;
					if(mControlInfo.ismCenterLevVal() && ( mControlInfo.ismSubwooferlevVal() || mControlInfo.ismSubwoofer1levVal() || mControlInfo.ismSubwoofer2levVal() )){
						mLLtone = new ToneScrLinearLayout(this);
					} else {
						mLLtone = new ToneScrLinearLayoutNT(this);
					}
				} else {
					mScrType = SCR_TYPE_NORMAL;
					mScrCount = SCR_COUNT_2;
					mApp.setCtrlScrMainPage(SCR_PAGE_ONE);
				}
			}
		}

		// Overrides everything above. With no cursor and a numeric model type of at least 2013
		// (for example "2014"), the screen becomes the two-page net tuner layout. A model type
		// such as "xx9" fails isNumeric, so parseInt is never reached for it.
		if (!mControlInfo.ismHasCursor() && CharTool.isNumeric(mControlInfo.getModelType()) && Integer.parseInt(mControlInfo.getModelType()) >= 2013) {
			mLLNetTuner_ctrl = new ToneScrLinearLayoutNT(this);
			mScrType = SCR_TYPE_NETTUNE;
			mScrCount = SCR_COUNT_2;
			mApp.setCtrlScrMainPage(SCR_PAGE_ONE);
		}

		// The order of addView calls is the page order. In the normal layout, page 0 is the
		// control panel, page 1 the selector and page 2 the tone panel.
		switch (mScrType) {
		case SCR_TYPE_TUNER:
			mLLControl.addView(mLLselector, new LinearLayout.LayoutParams(dWidth, FP));
			mLLControl.addView(mLLtuner_ctrl, new LinearLayout.LayoutParams(dWidth, FP));
			break;
		case SCR_TYPE_NETTUNE:
			mLLControl.addView(mLLselector, new LinearLayout.LayoutParams(dWidth, FP));
			mLLControl.addView(mLLNetTuner_ctrl, new LinearLayout.LayoutParams(dWidth, FP));
			break;
		case SCR_TYPE_NET_CD_PLAYER:
			mLLControl.addView(mLLctrl, new LinearLayout.LayoutParams(dWidth, FP));
			mLLControl.addView(mLLselector, new LinearLayout.LayoutParams(dWidth, FP));
			if (mControlInfo.getBoolean(ControlInfo.kAMPControlRI))
				mLLControl.addView(mLLamp_ctrl, new LinearLayout.LayoutParams(dWidth, FP));
			break;
		case SCR_TYPE_NORMAL:
		default:
			mLLControl.addView(mLLctrl, new LinearLayout.LayoutParams(dWidth, FP));
			mLLControl.addView(mLLselector, new LinearLayout.LayoutParams(dWidth, FP));
			mLLControl.addView(mLLtone, new LinearLayout.LayoutParams(dWidth, FP));
			break;
		}

		// The selector panel always gets a packet handler. The second handler goes to the net
		// tuner panel or the tone panel under the same test as above, and onDestroy removes these
		// handlers.
		mLLselector.addPacketHandler();
		if (!mControlInfo.ismHasCursor() && CharTool.isNumeric(mControlInfo.getModelType()) && Integer.parseInt(mControlInfo.getModelType()) >= 2013) {
			mLLNetTuner_ctrl.addPacketHandler();
		} else {
			mLLtone.addPacketHandler();
		}

		mHorizontalScrollView = (HorizontalScrollView)findViewById(R.id.HorizontalScrollView01);
		mHorizontalScrollView.setOnTouchListener(mScreenOnTouchListener);

		// start on the second page, hiding the first until the scroll is done
		if (mApp.getCtrlScrMainPage() != SCR_PAGE_ONE) {
			mLLctrl.setVisibility(View.INVISIBLE);
			// Posted so the scroll runs after layout. Scrolling to one width shows page index 1,
			// and the control panel stays invisible until then so it never flashes on screen.
			mHorizontalScrollView.post(new Runnable() {
				public void run() {
					mHorizontalScrollView.scrollTo(dWidth, 0);
					mApp.setCtrlScrPage(SCR_PAGE_TWO);
					mLLctrl.setVisibility(View.VISIBLE);
				}
			});
		}

		mLLPageCtrl = (LinearLayout)findViewById(R.id.LinearLayoutPageCtrl);
		mLLPageCtrl.setOnTouchListener(mPageCtrlOnTouchListener);

		mImgPageCtrl = (ImageView)findViewById(R.id.ImageViewCtrlPage);

		mLLCtrlTop = (LinearLayout)findViewById(R.id.LinearLayoutCtrlTop);
		mLLCtrlTop.setOnTouchListener(mPageCtrlOnTouchListener);

		mBtnInfo = (CustomImageButton)findViewById(R.id.ImageButtonInfo);
		mBtnNextPage = (CustomImageButton)findViewById(R.id.ImageButtonPageNext);
		mBtnPrevPage = (CustomImageButton)findViewById(R.id.ImageButtonPagePrev);
		mBtnTvRemote = (CustomImageButton)findViewById(R.id.ImageButtonTvRemote);

		// Must come after the buttons and indicator image are looked up, because moveScreen
		// changes their visibility and image.
		if (mScrType == SCR_TYPE_TUNER || mScrType == SCR_TYPE_NETTUNE) {
			moveScreen(SCR_PAGE_ONE);
		}

		// Uses reflection to call setOnClickListener(mOnClickListener) on each of the four header
		// buttons.
		MethodInvoker<View> invoker =
			new MethodInvoker<View>("setOnClickListener", OnClickListener.class);

		invoker.addTargets(new View[]{mBtnNextPage, mBtnPrevPage, mBtnInfo, mBtnTvRemote});
		invoker.addParams(mOnClickListener);
		invoker.invoke();

		dispZoneControlEnable();

		// The TV remote button is visible for zone 1 when TV control is enabled and for zone 2
		// when zone 2 CEC is enabled. It is invisible in every other case.
		int ctrlZone = getControlZone();
		if( isTvControlEnable && ctrlZone == 1 ){
			mBtnTvRemote.setVisibility(View.VISIBLE);
		} else if ( isControlZone2CECEnable && ctrlZone == 2 ) {
			mBtnTvRemote.setVisibility(View.VISIBLE);
		} else {
			mBtnTvRemote.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onPause() {
		// Dismisses each open dialog so none is left showing while the activity is paused.
		super.onPause();
		if (mDialogZone != null && mDialogZone.isShowing())
			mDialogZone.dismiss();
		if (mDialogSelector != null && mDialogSelector.isShowing())
			mDialogSelector.dismiss();
		if (mDialogInfo != null && mDialogInfo.isShowing())
			mDialogInfo.dismiss();
		if (mDialogInfoZone != null && mDialogInfoZone.isShowing())
			mDialogInfoZone.dismiss();
		if (mDialogInfoTunerModel != null && mDialogInfoTunerModel.isShowing())
			mDialogInfoTunerModel.dismiss();
	}
	
	@Override
	protected final void onResume() {
		super.onResume();

		// Refreshes state on every resume. It queries the selector of the active zone and the
		// power of each zone, numbered index plus one, then sets the active zone's name on the
		// selector panel.
		ByteBuffer buffer = ISCPFactory.makePacketSelectorQSTN2Zone(getControlZone());
		writeSocket(buffer);

		ZoneEntity[] zoneEntity = ObmelioRemoteFacade.getZones(true);
		ArrayList<ZoneInfo> zonelist = AppUtility.getApp().getZoneInfoList();
		MachineEntity machine = AppUtility.getApp().getMachine();

		for (int i=0; i<zoneEntity.length; i++) {
			ByteBuffer bufferPow = ISCPFactory.makePacketPowerQSTN2Zone(i+1);
			writeSocket(bufferPow);

			if(getControlZone() == (i+1)){
				if( mLLselector != null ){
					// Name precedence: CD_RECEIVER and Net CD Player use the machine name.
					// Otherwise a name type of "FriendlyName" uses the machine name, or the model
					// name when the machine name is empty. Any other non-empty name type is used
					// as the name, and the zone entity's name is the last fallback.
					// zonelist.get(i) needs the zone info list to be at least as long as the zone
					// array.
					if ("CD_RECEIVER".equals(mControlInfo.getCategory())  || "Net CD Player".equals(mControlInfo.getCategory()) ){
						((SelectorScrLinearLayout)mLLselector).setZoneName(mApp.getMachine().getMachineName());
					} else {
						String name_type = zonelist.get(i).getmName_type();

						if(!StringUtility.isNullOrEmpty(name_type) && name_type.equals("FriendlyName")){
							if(machine.getMachineName().equals(""))
								((SelectorScrLinearLayout)mLLselector).setZoneName(machine.getModelNm());
							else
								((SelectorScrLinearLayout)mLLselector).setZoneName(machine.getMachineName());
						} else if (!StringUtility.isNullOrEmpty(name_type) && !name_type.equals("FriendlyName")){
							((SelectorScrLinearLayout)mLLselector).setZoneName(name_type);
						} else {
							((SelectorScrLinearLayout)mLLselector).setZoneName(zoneEntity[i].getName());
						}

					}
				}
			}
		}

		// Volume is queried for the active zone only, followed by four further status queries.
		buffer = ISCPFactory.makePacketVolQSTN2Zone(mApp.getControlZone());
		writeSocket(buffer);

		buffer = ISCPFactory.makeISCPPacket("DSM", "QSTN");
		writeSocket(buffer, false);

		buffer = ISCPFactory.makeISCPPacket("PMB", "QSTN");
		writeSocket(buffer, false);
		
		buffer = ISCPFactory.makeISCPPacket("DIR", "QSTN");
		writeSocket(buffer, false);

		buffer = ISCPFactory.makeISCPPacket("TFR", "QSTN");
		writeSocket(buffer, false);
	}

	@Override
	protected void onDestroy() {
		if (mLLselector != null)
			mLLselector.removePacketHandler();

		if (mLLtone != null)
			mLLtone.removePacketHandler();

		if (mLLNetTuner_ctrl != null)
			mLLNetTuner_ctrl.removePacketHandler();

	    super.onDestroy();
	}

	@Override
	protected final String[] getPermissionIscpCommands() {
		// Adds the command codes this screen handles to those returned by the base class.
		List<String> list = Utility.nvl(Utility.asList(super.getPermissionIscpCommands()), new ArrayList<String>());
		list.add("IFA");
		list.add("DSN");
		// POWER
		list.add("PWR");
		list.add("ZPW");
		list.add("PW3");
		list.add("PW4");
		// SELECTOR
		list.add("SLI");
		list.add("SLZ");
		list.add("SL3");
		list.add("SL4");
		// TUNER
		list.add("TUN");
		
		list.add("IFV");
		
		String[] result = Utility.toArray(String.class, list);
		return result;
	}

	@Override
	protected final void onEconPowerChanged(int powerStatus) {
		onEconPowerChangedDisp();
	}

	// zone2監視でも追加(上記メソッド)
	@Override
	protected final void onEconPowerChanged_Zone2(int powerStatu) {
		onEconPowerChangedDisp();
	}
	
	// zone3監視でも追加(上記メソッド)
	@Override
	protected final void onEconPowerChanged_Zone3(int powerStatu) {
		onEconPowerChangedDisp();
	}

	// zone4監視でも追加(上記メソッド)
	@Override
	protected final void onEconPowerChanged_Zone4(int powerStatu) {
		onEconPowerChangedDisp();
	}	
	
	
	/**
	 * Refreshes whatever is open after a power change. The zone list redraws with the update
	 * window open, and the main or zone info dialog is refilled. The TV remote button is enabled
	 * only while the active zone has power.
	 */
	protected final void onEconPowerChangedDisp() {		
		if (mDialogZone != null && mDialogZone.isShowing() && mZoneArrayAdapter != null) {
			sUpdateZoneInfoFlag = true;
			mZoneArrayAdapter.notifyDataSetChanged();
			// isUpdateZoneInfo reports true until this runnable clears the flag 100 ms later.
			mHandlerZoneInfo.postDelayed(mRunnableZoneInfo, 100);
		}

		if (mDialogInfo != null && mDialogInfo.isShowing()) {
			dispInfoDataMain();
		}

		if (mDialogInfoZone != null && mDialogInfoZone.isShowing()) {
			dispInfoDataZone();
		}

		mBtnTvRemote.setEnabled(mApp.isPowerSupplyInZone(mApp.getControlZone()));
	}

	@Override
	protected final void onEconSelectorChanged(int selector) {
		onEconSelectorChangedProc();
	}

	@Override
	protected final void onEconSelectorChanged_Zone2(int selector) {
		onEconSelectorChangedProc();
	}

	@Override
	protected final void onEconSelectorChanged_Zone3(int selector) {
		onEconSelectorChangedProc();
	}

	@Override
	protected final void onEconSelectorChanged_Zone4(int selector) {
		onEconSelectorChangedProc();
	}
	
	/**
	 * Selector changes in any zone refresh every open info dialog, including the tuner dialog.
	 */
	protected final void onEconSelectorChangedProc() {

		if (mDialogInfo != null && mDialogInfo.isShowing()) {
			dispInfoDataMain();
		}

		if (mDialogInfoZone != null && mDialogInfoZone.isShowing()) {
			dispInfoDataZone();
		}
		
		if (mDialogInfoTunerModel != null && mDialogInfoTunerModel.isShowing()) {
			dispTunerInfo(mDialogInfoTunerModel);
		}		
	}
	
	/**
	 * Sends a follow-up query chosen by the active zone's selector. For 36 or 37 it sends the
	 * tuning query for that zone, for 51 the DSN query, and for any other selector nothing.
	 */
	protected final void econTunerModelInfo() {
		ByteBuffer buf = null;
		int zone;
		
		if ( (36 == getSelectorInZone(getControlZone()))||
			 (37 == getSelectorInZone(getControlZone())) ){
			zone = getControlZone();
			buf = ISCPFactory.makePacketTuningQSTN2Zone(zone);
			writeSocket(buf);	
		} else if ( 51 == getSelectorInZone(getControlZone()) ) {
			buf = ISCPFactory.makePacketDSN();
			writeSocket(buf);
		}
	}	
	
	public boolean isUpdateZoneInfo()
	{
		return sUpdateZoneInfoFlag;
	}

	@Override
	protected final void onEconAudioInfoChanged(String info) {

		if (mDialogInfo != null) {
			String[] audioInfo = info.split(",");
			if (audioInfo.length != 6) {
				Logger.w(mClassName, "AudioInfo Format Error : DataCount = " + audioInfo.length);

			} else {
				if ("CD_RECEIVER".equals(mControlInfo.getCategory())) {
					// none
				} else {
					TextView tvInput01 = (TextView)mDialogInfo.findViewById(R.id.TextViewAudioInput01);
					TextView tvInput02 = (TextView)mDialogInfo.findViewById(R.id.TextViewAudioInput02);
					TextView tvOutput01 = (TextView)mDialogInfo.findViewById(R.id.TextViewAudioOutput01);
					TextView tvOutput02 = (TextView)mDialogInfo.findViewById(R.id.TextViewAudioOutput02);

					tvInput01.setText(audioInfo[0]);
					tvInput02.setText(audioInfo[1] + " " + audioInfo[2] + " " + audioInfo[3]);
					tvOutput01.setText(audioInfo[4]);
					tvOutput02.setText(audioInfo[5]);
				}
			}
		}
	}

	@Override
	protected final void onEconVideoInfoChanged(String info) {

		if (mDialogInfo != null) {
			String[] videoInfo = info.split(",");
			if (videoInfo.length == 8 || videoInfo.length == 9) {
				if ("CD_RECEIVER".equals(mControlInfo.getCategory())) {
					// none
				} else {
					TextView tvInput01 = (TextView)mDialogInfo.findViewById(R.id.TextViewVideoInput01);
					TextView tvInput02 = (TextView)mDialogInfo.findViewById(R.id.TextViewVideoInput02);
					TextView tvOutput01 = (TextView)mDialogInfo.findViewById(R.id.TextViewVideoOutput01);
					TextView tvOutput02 = (TextView)mDialogInfo.findViewById(R.id.TextViewVideoOutput02);
					TextView tvPictMode01 = (TextView)mDialogInfo.findViewById(R.id.TextViewVideoPict);

					tvInput01.setText(videoInfo[0]);
					tvInput02.setText(videoInfo[1] + " " + videoInfo[2] + " " + videoInfo[3]);
					tvOutput01.setText(videoInfo[4]);
					tvOutput02.setText(videoInfo[5] + " " + videoInfo[6] + " " + videoInfo[7]);

					TextView tv = (TextView)mDialogInfo.findViewById(R.id.TextViewVideoPictTitle);
					if( videoInfo.length == 9 ){
						tvPictMode01.setText(videoInfo[8]);
						tvPictMode01.setVisibility(View.VISIBLE);
						tv.setVisibility(View.VISIBLE);
					} else {
						tvPictMode01.setVisibility(View.GONE);
						tv.setVisibility(View.GONE);
					}
				}
			}
			else {
				Logger.w(mClassName, "VideoInfo Format Error : DataCount = " + videoInfo.length);
			}
		}
	}

	@Override
	protected void onEconTunerChanged(int frequency) {
		// Stored even when no dialog is open, so the tuner dialog shows this value the next time
		// it is prepared.
		mCurrentFreq = frequency;

		if (mDialogInfoTunerModel != null && mDialogInfoTunerModel.isShowing()) {
			dispTunerInfo(mDialogInfoTunerModel);
		}
	}

	@Override
	protected void onEconDABStationName(String stationName) {
		mCurrentStName = stationName;

		if (mDialogInfoTunerModel != null && mDialogInfoTunerModel.isShowing()) {
			dispTunerInfo(mDialogInfoTunerModel);
		}
	}
	
	@Override
	protected void onEconDiscStatusResponse(String status) {
		super.onEconDiscStatusResponse(status);
	}	

	public final int getTransitionIntentFlag() {
		return sTransitionIntentFlag;
	}

	public final void setTransitionIntentFlag(int flag) {
		sTransitionIntentFlag = flag;
	}

	/**
	 * Lets a panel stop the scroll view from intercepting the current gesture, for example while a
	 * control inside the panel is being dragged.
	 */
	public final void disallowInterceptAtHorizontalScrollView(boolean flag) {
		mHorizontalScrollView.requestDisallowInterceptTouchEvent(flag);
	}

	/**
	 * Maps selector IDs for older models. 36, 37 and 50 become 38 unless the model type is "xx8"
	 * or "xx9", is numeric and at least 2013, or the category is TUNER or CD_RECEIVER. 41, 42, 44
	 * and 46 become 44 unless the model type matches the same test. For model "2012", 37 becomes
	 * 38, while for "2013" it stays 37. All other IDs pass through unchanged.
	 */
	public final int selectorIDFilter(int selectorID) {
		int id = selectorID;

		switch (selectorID) {
		case 0x24:	// 36
		case 0x25:	// 37
		case 0x32:	// 50
			if ("xx8".equals(mControlInfo.getModelType()) || "xx9".equals(mControlInfo.getModelType()) ||
				(CharTool.isNumeric(mControlInfo.getModelType()) && (Integer.parseInt(mControlInfo.getModelType()) >= 2013)) ||
				"TUNER".equals(mControlInfo.getCategory()) ||
				"CD_RECEIVER".equals(mControlInfo.getCategory()))
				;
			else
				id = 0x26;	// 38
			break;

		case 0x29:	// 41
		case 0x2A:	// 42
		case 0x2C:	// 44
		case 0x2E:	// 46
			if ("xx8".equals(mControlInfo.getModelType()) || "xx9".equals(mControlInfo.getModelType()) ||
				(CharTool.isNumeric(mControlInfo.getModelType()) && (Integer.parseInt(mControlInfo.getModelType()) >= 2013)))
				;
			else
				id = 0x2C;	// 44
			break;

		default:
			break;
		}

		return id;
	}

	@Override
	protected final Dialog onCreateDialog(int id) {
		Dialog mDialogZone = null;
		ColorDrawable dw = new ColorDrawable(0xFF666666);
		View infoView = null;
		CustomDialog.Builder dialogBox = null;

		switch (id) {
		case DIALOG_ZONE:
			mZoneListView = new ListView(this);
			mZoneListView.setScrollingCacheEnabled(false);
			mZoneListView.setDivider(dw);
			mZoneListView.setDividerHeight(1);

			// Each builder is given getParent(), the activity this one is embedded in, rather than
			// this activity.
			final CustomDialog.Builder dialogBox1 = new CustomDialog.Builder(this.getParent());
			dialogBox1.setTitle(R.string.ui_dlg_title_zone).setView(mZoneListView);
			this.mDialogZone = dialogBox1.create();
			mDialogZone = this.mDialogZone;
			break;

		case DIALOG_SELECTOR:
			mSelectorListView = new ListView(this);
			mSelectorListView.setDivider(dw);
			mSelectorListView.setDividerHeight(1);
			mSelectorListView.setScrollingCacheEnabled(false);

			final CustomDialog.Builder dialogBox2 = new CustomDialog.Builder(this.getParent());
			dialogBox2.setTitle(R.string.ui_dlg_title_selector).setView(mSelectorListView);
			mDialogSelector = dialogBox2.create();
			mDialogSelector.setOnCancelListener(mSelectorOnCancelListener);
			mDialogZone = mDialogSelector;
			break;

		case DIALOG_INFO_MAIN:
			dialogBox = new CustomDialog.Builder(this.getParent());
			dialogBox.setTitle(getString(R.string.ui_dlg_title_info));

			infoView = this.getLayoutInflater().inflate(R.layout.dialog_info_ctrl_main, null);
			LinearLayout lLayout = (LinearLayout)infoView;

			// Rows are hidden by child index, so the child order in dialog_info_ctrl_main must
			// stay fixed. CD receivers lose children 3–6, and the audio and video blocks lose
			// children 4 and 6 when their info is absent.
			if ( "CD_RECEIVER".equals(mControlInfo.getCategory()) ) {
				lLayout.getChildAt(3).setVisibility(View.GONE);
				lLayout.getChildAt(4).setVisibility(View.GONE);
				lLayout.getChildAt(5).setVisibility(View.GONE);
				lLayout.getChildAt(6).setVisibility(View.GONE);
			}
			dialogBox.setContentView(lLayout);
			mDialogInfo = dialogBox.create(R.style.ThemeInfoDialog);

			if (mControlInfo.ismHasNoAudioInfo()) {
				((TextView)mDialogInfo.findViewById(R.id.TextViewAudioInfo)).setVisibility(View.GONE);
				lLayout.getChildAt(4).setVisibility(View.GONE);
			}
			if (mControlInfo.ismHasNoVideoInfo()) {
				((TextView)mDialogInfo.findViewById(R.id.TextViewVideoInfo)).setVisibility(View.GONE);
				lLayout.getChildAt(6).setVisibility(View.GONE);
			}

			// A tap anywhere in the info layout closes the dialog.
			final LinearLayout llInfo = (LinearLayout)mDialogInfo.findViewById(R.id.LinearLayoutInfo);
			llInfo.setOnClickListener(new OnClickListener() {
				public final void onClick(View v) {
					mDialogInfo.dismiss();
				}
			});

			// Removing the callback stops the 10-second refresh chain as soon as the dialog
			// closes.
			mDialogInfo.setOnDismissListener(new OnDismissListener() {
				private final ControlActivity mRoot = ControlActivity.this;
				public final void onDismiss(DialogInterface dialog) {
					mRoot.mHandlerMainInfo.removeCallbacks(mRoot.mRunnableMainInfo);
				}
			});

			mDialogZone = mDialogInfo;
			break;

		case DIALOG_INFO_ZONE:
			dialogBox = new CustomDialog.Builder(this.getParent());
			dialogBox.setTitle(getString(R.string.ui_dlg_title_info));

			infoView = this.getLayoutInflater().inflate(R.layout.dialog_info_ctrl_zone, null);
			dialogBox.setContentView(infoView);

			mDialogInfoZone = dialogBox.create(R.style.ThemeInfoDialog);

			TableLayout tlInfoZone = (TableLayout)mDialogInfoZone.findViewById(R.id.TableLayoutInfoZone);
			tlInfoZone.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					mDialogInfoZone.dismiss();
				}
			});

			mDialogZone = mDialogInfoZone;
			break;
			
		case DIALOG_INFO_TUNER:
			final CustomDialog.Builder customBuilder = new CustomDialog.Builder(this.getParent());
			customBuilder.setTitle(this.getString(R.string.ui_dlg_title_info));
			
			infoView = this.getLayoutInflater().inflate(R.layout.dialog_info_tuner, null);
			customBuilder.setContentView(infoView);
			mDialogInfoTunerModel = customBuilder.create(R.style.ThemeInfoDialog);
			
			infoView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mDialogInfoTunerModel.dismiss();
				}
			});
			
			mDialogZone = mDialogInfoTunerModel;
			break;
		// In the disclaimer, "agree" does nothing beyond closing the dialog and "not agree" sets
		// mIsDialog. The back key goes through dismissDialog(), and the dialog is kept in
		// mDDisclaimterDialog so that method can tell it exists.
		case DIALOG_DISCLAIMTER:
			infoView = this.getLayoutInflater().inflate(R.layout.dialog_info_disclaimer, null);
			mDialogZone = new CustomDialog.Builder( this.getParent() )
				.setView( infoView)
				.setTitle( R.string.ui_dia_title_disclaimer )
				.setPositiveButton(this.getString(R.string.ui_butt_text_agree), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// none
					}
				})
			.setNegativeButton( this.getString(R.string.ui_butt_text_not_agree), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					mIsDialog = true;
				}
			} )
			.setOnKeyListener(new OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK ){
						dismissDialog();
						return true;
					}
					return false;
				}
			})
			.create();
			mDDisclaimterDialog = mDialogZone;
			break;
		default:
			mDialogZone = null;
			break;
		}
		return mDialogZone;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case DIALOG_ZONE:
			// Prevent duplication
			if (mZoneArrayAdapter != null && mZoneArrayAdapter.getCount() > 0) {
				mZoneArrayAdapter.clear();
			}

			mZoneArrayAdapter = makeZoneList();
			mZoneListView.setAdapter(mZoneArrayAdapter);
			mZoneListView.setOnItemClickListener(mZoneItemClickListener);
			mZoneArrayAdapter.notifyDataSetChanged();
			break;

		case DIALOG_SELECTOR:
			// Prevent duplication
			if (mSelectorArrayAdapter != null && mSelectorArrayAdapter.getCount() > 0) {
				mSelectorArrayAdapter.clear();
			}

			mSelectorArrayAdapter = makeSelectorList();
			mSelectorListView.setAdapter(mSelectorArrayAdapter);
			mSelectorListView.setOnItemClickListener(mSelectorItemClickListener);
			mSelectorArrayAdapter.notifyDataSetChanged();
			break;

		case DIALOG_INFO_MAIN:
			mHandlerMainInfo.post(mRunnableMainInfo);
			break;

		case DIALOG_INFO_ZONE:
			dispInfoDataZone();
			break;
			
		case DIALOG_INFO_TUNER:
			econTunerModelInfo();
			dispTunerInfo(dialog);			
			break;
		}
	}

	/**
	 * Sends the audio and video info queries, whose replies fill the dialog later through
	 * onEconAudioInfoChanged and onEconVideoInfoChanged. The model line falls back to the model
	 * name when the machine name is empty. The selector line shows the first zone's name with the
	 * selector button's label, or "Off" without power, and the line is hidden entirely when the
	 * no-power-status value is "off".
	 */
	private final void dispInfoDataMain() {
		ByteBuffer bufferAudio = ISCPFactory.makePacketIFAQSTN();
		writeSocket(bufferAudio);
		ByteBuffer bufferVideo = ISCPFactory.makePacketIFVQSTN();
		writeSocket(bufferVideo);
		
		TextView tvModel = (TextView)mDialogInfo.findViewById(R.id.TextViewModelName);
		if(getMachine().getMachineName().equals("")){
			tvModel.setText(getMachine().getModelNm());
		} else {
			tvModel.setText(getMachine().getMachineName());
		}

		TextView tvSelector = (TextView)mDialogInfo.findViewById(R.id.TextViewMainSelector);

		String zoneName = "";
		ZoneEntity[] zoneEntity = ObmelioRemoteFacade.getZones(true);

		if (zoneEntity.length > 0) {
			zoneName = zoneEntity[0].getName();
		}

		String selStr;
		if (isPowerOnInZone(getControlZone())) {
			selStr = ((SelectorScrLinearLayout)mLLselector).mBtnSelector.getText().toString();
		} else {
			selStr = "Off";
		}

		if (mControlInfo.getNoPowerStatus().equals("off")) {
			tvSelector.setVisibility(View.GONE);
		} else {
			tvSelector.setVisibility(View.VISIBLE);
			tvSelector.setText(zoneName + " : " + selStr);
		}

	}

	/**
	 * Fills four fixed rows, where row i shows zone entity i and its selector name, or "Off" when
	 * that zone has no power. With two zones, rows three and four are hidden.
	 */
	private final void dispInfoDataZone() {
		TextView tvZone = null;
		TextView tvSelector = null;
		
		TextView tvModel = (TextView)mDialogInfoZone.findViewById(R.id.TextViewModelNameZone);
		if(getMachine().getMachineName().equals("")){
			tvModel.setText(getMachine().getModelNm());
		} else {
			tvModel.setText(getMachine().getMachineName());
		}

		ZoneEntity[] zoneEntity = ObmelioRemoteFacade.getZones(false);

		for (int i=0; i<4; i++) {
			switch (i+1) {
			case 1:
				tvZone = (TextView)mDialogInfoZone.findViewById(R.id.TextViewMainTitle);
				tvSelector = (TextView)mDialogInfoZone.findViewById(R.id.TextViewMainSelector);
				break;

			case 2:
				tvZone = (TextView)mDialogInfoZone.findViewById(R.id.TextViewZone2Title);
				tvSelector = (TextView)mDialogInfoZone.findViewById(R.id.TextViewZone2Selector);
				break;

			case 3:
				tvZone = (TextView)mDialogInfoZone.findViewById(R.id.TextViewZone3Title);
				tvSelector = (TextView)mDialogInfoZone.findViewById(R.id.TextViewZone3Selector);
				break;

			case 4:
				tvZone = (TextView)mDialogInfoZone.findViewById(R.id.TextViewZone4Title);
				tvSelector = (TextView)mDialogInfoZone.findViewById(R.id.TextViewZone4Selector);
				break;

			default:
				break;
			}

			// Zones beyond the array, and any zone past the fourth, get no row.
			if (i < zoneEntity.length) {
				String zoneName = zoneEntity[i].getName();
				int zoneID = zoneEntity[i].getIdAsInt();
				String selStr;
				if(isPowerOnInZone(zoneID)){
					selStr = getSerectorNameAtZone(zoneID);
				} else {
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
	 * Draws the tuner dialog from cached values. A dialog that is not a CustomDialog is ignored
	 * through the caught ClassCastException. The zone name comes from the entity whose id matches
	 * the active zone and is empty if none matches. Both preset rows are always hidden.
	 */
	private void dispTunerInfo(Dialog dialog) {
		CustomDialog cdialog = null;

		try {
			cdialog = (CustomDialog) dialog;
			View infoView = cdialog.getView();
	
			if (infoView != null) {
				int zone = getControlZone();
				String zoneName = "";
				ZoneEntity[] zoneEntity = ObmelioRemoteFacade.getZones(true);
				
				for (ZoneEntity ent : zoneEntity) {
					if (ent.getIdAsInt() == zone) {
						zoneName = ent.getName();
						break;
					}
				}
				
				TextView tv = (TextView) infoView.findViewById(R.id.TextView_ModelName);
				tv.setText(getMachine().getMachineName());
				TextView tv1 = (TextView) infoView.findViewById(R.id.TextView_CurrentZone);
				tv1.setText(zoneName);
	
				TextView tv2 = (TextView) infoView.findViewById(R.id.TextView_Preset_Default);
				tv2.setVisibility(View.GONE);
				TextView tv3 = (TextView) infoView.findViewById(R.id.TextView_Preset);
				tv3.setVisibility(View.GONE);
				
				String AmFm = "AM";
				String str = "";
				
				// Selectors 41, 42, 44 and 46 show "USB" with no frequency, 43 and 45 show "NET",
				// and 51 shows "DAB" with the last station name.
				if (41 == getSelectorInZone(getControlZone()) ||
					46 == getSelectorInZone(getControlZone()) ) {
					AmFm = "USB";
				} else if ( (42 == getSelectorInZone(getControlZone())) ||
						    (44 == getSelectorInZone(getControlZone())) ) {
					AmFm = "USB";
				} else if ( (43 == getSelectorInZone(getControlZone())) ||
						    (45 == getSelectorInZone(getControlZone())) ) {
					AmFm = "NET";
				} else if ( 51 == getSelectorInZone(getControlZone())) {
					str = mCurrentStName;
					AmFm = "DAB";
				} else {
					// With a frequency, the band follows the same ranges as getFreqString: 8750
					// shows "FM" and "87.50 MHz", and 1000 shows "AM" and "1000 kHz". With no
					// frequency yet the text stays empty, and the band reads "AM" unless the
					// selector is 36.
					int freq = mCurrentFreq;
					if (freq != 0) {
						str = getFreqString(freq);

						// Sirius FRQ:001~255
						if (freq <= 255) {
							AmFm = "SIRIUS";
						} else if (freq < 2000) {
							AmFm = "AM";
						} else {
							AmFm = "FM";
						}
					} else {

						if (36 == getSelectorInZone(getControlZone())){
							AmFm = "FM";
						}
					}
				}

				TextView tv4 = (TextView) infoView.findViewById(R.id.TextView_AMFM);
				tv4.setText(AmFm);
	
				TextView tv5 = (TextView) infoView.findViewById(R.id.TextView_TuningFreq);
				tv5.setText(str);
				
			}
		} catch (java.lang.ClassCastException e) {
			// none
		}		
	}
	
	/**
	 * Formats a frequency by range. 0 gives an empty string, 1–255 gives channels such as "100
	 * ch", below 2000 gives kHz, and otherwise hundredths of a MHz, so 10170 gives "101.70 MHz".
	 * String.format uses the default locale, so the decimal separator follows it.
	 */
	private String getFreqString(int freq) {
		String freqStr = "";

		if (freq != 0) {
			if (freq <= 255) {
				// Sirius FRQ:001~255
				freqStr = String.format("%d ch", freq);
			} else {
				if (freq < 2000) {
					freqStr = String.format("%d kHz", freq); 
				} else {
					freqStr = String.format("%.2f MHz", (double)freq / 100 );
				}
			}
		}
		return freqStr;
	}

	/**
	 * Filters the zone's selector ID, then looks it up as two uppercase hex digits: 38 becomes
	 * "26" and 10 becomes "0A". It returns the first match's name, or an empty string if nothing
	 * matches.
	 */
	private String getSerectorNameAtZone(int zoneID){
		String retStr = "";

		int selID = selectorIDFilter(getSelectorInZone(zoneID));

		String selIDStr = String.format("%02X",selID);

		SelectorEntity[] selectorEntity = ObmelioRemoteFacade.getSelectors(selIDStr , zoneID, false);

		if (selectorEntity.length > 0) {
			retStr = selectorEntity[0].getName();
		}
		return retStr;
	}
	
	/**
	 * Builds a fresh zone adapter holding every zone the facade returns, in facade order.
	 */
	private final ZoneArrayAdapter makeZoneList() {
		ZoneArrayAdapter zoneAdapter = new ZoneArrayAdapter(this);
		ZoneEntity[] zoneEntity = ObmelioRemoteFacade.getZones(true);

		for (int i=0; i<zoneEntity.length; i++) {
			zoneAdapter.add(zoneEntity[i]);
		}

		return zoneAdapter;
	}

	/**
	 * Only selectors marked visible for the active zone are offered in the list.
	 */
	private final SelectorArrayAdapter makeSelectorList() {
		SelectorArrayAdapter selectorAdapter = new SelectorArrayAdapter(this);
		SelectorEntity[] selectorEntity = ObmelioRemoteFacade.getSelectors("", mApp.getControlZone(), true);

		for (int i=0; i<selectorEntity.length; i++) {
			if (selectorEntity[i].isVisible()) {
				selectorAdapter.add(selectorEntity[i]);
			}
		}
		return selectorAdapter;
	}

	/**
	 * Clamps the page, records it in the app, updates the buttons and indicator, and scrolls.
	 * Two-page layouts clamp to 0–1 and three-page layouts to 0–2, so a request for 3 becomes 2
	 * and -1 becomes 0. The final scroll is width times page: with width 1080, page 2 scrolls to
	 * 2160.
	 */
	private final void moveScreen(int pageIn) {
		int page = pageIn;

		if( mScrCount == SCR_COUNT_2 ){
			if( page <= 0 ){ page = 0; }
			if( page >= 1 ){ page = 1; }
			mApp.setCtrlScrPage(page);
			switch(page){
				case 0:
					mScrPage = SCR_PAGE_ONE;
					mBtnPrevPage.setVisibility(View.INVISIBLE);
					mBtnNextPage.setVisibility(View.VISIBLE);
					mImgPageCtrl.setImageResource(R.drawable.ic_tuner_ui_position_left);
					break;
					
				case 1:
					mScrPage = SCR_PAGE_TWO;
					mBtnPrevPage.setVisibility(View.VISIBLE);
					mBtnNextPage.setVisibility(View.INVISIBLE);
					mImgPageCtrl.setImageResource(R.drawable.ic_tuner_ui_position_right);
					break;
				default:
					break;
			}		
		} else if( mScrCount == SCR_COUNT_3 ){
			if (page < 0){
				page = SCR_PAGE_ONE;
			}
			if (page > 2){
				page = SCR_PAGE_THREE;
			}
			mApp.setCtrlScrPage(page);

			switch (page) {
				case SCR_PAGE_ONE:
					mScrPage = SCR_PAGE_ONE;
					mBtnPrevPage.setVisibility(View.INVISIBLE);
					mImgPageCtrl.setImageResource(R.drawable.ic_ctrl_position_left);
					break;
					
				case SCR_PAGE_TWO:
					mScrPage = SCR_PAGE_TWO;
					mBtnPrevPage.setVisibility(View.VISIBLE);
					mBtnNextPage.setVisibility(View.VISIBLE);
					mImgPageCtrl.setImageResource(R.drawable.ic_ctrl_position_center);
					break;
					
				case SCR_PAGE_THREE:
					mScrPage = SCR_PAGE_THREE;
					mBtnNextPage.setVisibility(View.INVISIBLE);
					mImgPageCtrl.setImageResource(R.drawable.ic_ctrl_position_right);
	
					// The first visit to the third page sends the tone queries. CD receivers also
					// query two further codes, and other categories query two further level
					// values.
					if (mIsToneInit == false) {
						mIsToneInit = true;
	
						ByteBuffer toneBuffer;
						if( mControlInfo.getCategory().equals("CD_RECEIVER") ){
							toneBuffer = ISCPFactory.makePacketToneQSTN();
							writeSocket(toneBuffer);

							toneBuffer = ISCPFactory.makeISCPPacket("PMB", "QSTN");
							writeSocket(toneBuffer);
							toneBuffer = ISCPFactory.makeISCPPacket("DIR", "QSTN");
							writeSocket(toneBuffer);
						} else {
							toneBuffer = ISCPFactory.makePacketToneQSTN();
							writeSocket(toneBuffer);
							
							toneBuffer = ISCPFactory.makePacketSWL_QSTN();
							writeSocket(toneBuffer);	
							
							toneBuffer = ISCPFactory.makePacketCTL_QSTN();
							writeSocket(toneBuffer);
						}
					}
					break;
				default:
					break;
			}
		}
		mHorizontalScrollView.smoothScrollTo(mApp.getAppWidth() * page, 0);

	}

	/**
	 * The page indicator bar is hidden for stereo receivers and for any zone other than 1. This
	 * matches the condition under which the swipe listener pages.
	 */
	private final void dispZoneControlEnable() {
		LinearLayout llPageCtrl = (LinearLayout)findViewById(R.id.LinearLayoutPageCtrl);
		if ("STEREO_RECEIVER".equals(mControlInfo.getCategory())) {
			llPageCtrl.setVisibility(View.INVISIBLE);
		} else {
			if (getControlZone() == 1) {
				llPageCtrl.setVisibility(View.VISIBLE);
			} else {
				llPageCtrl.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Shows the disclaimer when the list info starts with "X". An empty string leaves first empty,
	 * so nothing is shown.
	 */
	protected void onEconPOPChanged(String listInfo){
		super.onEconPOPChanged(listInfo);

		String first = "";
		if (!listInfo.equals("")){
			first = listInfo.substring(0,1);
		}

		if (first.equals("X")){
			showDialog(DIALOG_DISCLAIMTER);
		}
	}

	private Dialog mDDisclaimterDialog = null;
	private TextView mDisclaimterText = null;
	private boolean mIsDialog = false;

	/**
	 * The null check ensures the disclaimer was created in onCreateDialog before
	 * Activity.dismissDialog is called for its id.
	 */
	private void dismissDialog() {
		if ( mDDisclaimterDialog != null ){
			dismissDialog( DIALOG_DISCLAIMTER );
		}
	}
}
