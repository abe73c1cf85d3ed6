/*
 * Hosts the main three-tab screen and a slide-out volume drawer, and links them to the receiver's
 * ISCP packets and to a bound local media play service. Incoming packets reach mIscpPacketHandler,
 * are posted to the main-thread mIscpCallbackHandler, and are handed to onEcon* methods that
 * update the seek bar, the mute icon and per-zone state on App. Volume leaves by three routes:
 * seek-bar drags and hardware volume keys send set-volume packets through mThinOuter, buttons
 * write directly through App.writeSocket, and with ECon off the local service receives setVolume
 * and setMute. Restarts set mMachineChangedFlag before finishing, so onDestroy keeps the HTTP
 * server, UPnP and sockets running, and a relaunch with ACTION_RESTART only registers the
 * listeners again.
 */
package com.obmelio.obmelioRemote.view.activity;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SlidingDrawer;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.obmelio.commonLib.StringUtility;
import com.obmelio.commonLib.android.AndroidUtility;
import com.obmelio.commonLib.android.PreferenceUtility;
import com.obmelio.commonLib.android.log.Logger;
import com.obmelio.commonLib.android.view.dialog.DialogBase;
import com.obmelio.commonLib.mutable.MutableInt;
import com.obmelio.commonLib.nio.SocketHelper;
import com.obmelio.commonLib.reflect.MethodInvoker;
import com.obmelio.httpsrv.SimpleHttpServer;
import com.obmelio.obmelioRemote.App;
import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.bizFacade.ObmelioRemoteFacade;
import com.obmelio.obmelioRemote.common.AppUtility;
import com.obmelio.obmelioRemote.common.BitmapUtil;
import com.obmelio.obmelioRemote.common.CharTool;
import com.obmelio.obmelioRemote.common.CommandThinOuter;
import com.obmelio.obmelioRemote.common.ScreenController;
import com.obmelio.obmelioRemote.common.ThreadPoolManager;
import com.obmelio.obmelioRemote.econtrol.IPacketHandler;
import com.obmelio.obmelioRemote.econtrol.ISCPFactory;
import com.obmelio.obmelioRemote.econtrol.ISCPPacketInfo;
import com.obmelio.obmelioRemote.model.ControlInfo;
import com.obmelio.obmelioRemote.model.ReceiveInfo;
import com.obmelio.obmelioRemote.nio.DummyPacketHelper;
import com.obmelio.obmelioRemote.nio.SelectorErrorHandler;
import com.obmelio.obmelioRemote.nio.SocketChannelHandler;
import com.obmelio.obmelioRemote.service.IMediaPlayServiceInterface;
import com.obmelio.obmelioRemote.service.IWifiMessenger;
import com.obmelio.obmelioRemote.service.MediaPlayService;
import com.obmelio.obmelioRemote.service.WifiReceiver;
import com.obmelio.obmelioRemote.upnp.UPnPManager;
import com.obmelio.obmelioRemote.view.dialog.MachineDialog;
import com.obmelio.obmelioRemote.view.widget.CustomImageButton;
import com.obmelio.obmelioRemote.view.widget.VolumeCtrlBar;

import java.nio.ByteBuffer;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class ApplicationActivity extends TabActivity {
	/**
	 * Used as the log tag by the warnings below.
	 */
	private final String mClassName = getClass().getSimpleName();
	/**
	 * Request code passed to startActivityForResult for the preferences screen; onActivityResult
	 * reads the result code only for this request.
	 */
	private static final int ACTIVITY_REQUEST_PREFERENCE = 100;
	/**
	 * Static flags written only by tabChangeListener: reaching tab 0 sets sIsTabMydroid, and
	 * reaching tab 2 clears it and sets sIsTabControl.
	 */
	public static boolean sIsTabMydroid = false;
	public static boolean sIsTabControl= false;

	// region constant
	private final String CEC_ON_CHAR = "CT001";
	/**
	 * CEC_ON_CHAR and this constant are the five-character tokens that onEconCECModeChanged, for
	 * older models, compares with the text starting at "CT". CEC_ON and CEC_OFF are the values it
	 * then stores through App.setCECModeStat.
	 */
	private final String CEC_OFF_CHAR = "CT000";
	private static final int CEC_OFF = 0;
	private static final int CEC_ON = 1;
	/**
	 * Per-press step, used only when the local media service owns the volume.
	 */
	private final static int VOLUME_STEP = 1;
	/**
	 * Auto-close delays for the volume drawer, in milliseconds. The first applies when the drawer
	 * opens or a drag ends. The second applies whenever an interaction pushes back a timer that is
	 * already running.
	 */
	private final static int kFirstVolumeSweeperTime = 3000;
	private final static int kSecondVolumeSweeperTime = 1700;
	// endregion

	// region members
	private Configuration mOldConfig = null;
	// region Intent Action
	private final String ACTION_RESTART = "OBMELIO_REMOTE_RESTART";

	// region restart flag
	private boolean mMachineChangedFlag = false;
	/**
	 * Started in onCreate only on a fresh launch, and stopped in onDestroy only when no restart is
	 * in progress.
	 */
	private SimpleHttpServer mHttpServer = SimpleHttpServer.getService();
	/**
	 * Device chooser. It is created in onCreate, reopened from the options menu and after failed
	 * Wi-Fi reconnects, and dismissed in onDestroy.
	 */
	private MachineDialog mMachineDlg = null;

	private App mApp = null;
	/**
	 * Description of the selected device. Its category, model type and capability keys decide
	 * which volume widgets appear and how volume keys are turned into commands.
	 */
	private ControlInfo mControlInfo = null;

	private TabHost mTabHost = null;
	private SlidingDrawer mSlidingDrawer = null;
	private LinearLayout mLinearLayout = null;
	/**
	 * mLayoutVolBar holds the slider and mLayoutVolUpDown holds the step buttons;
	 * dispSetVolEnabled never shows both.
	 */
	private LinearLayout mLayoutVolBar = null;
	private LinearLayout mLayoutVolUpDown = null;
	private LinearLayout mLinearVolumePanel = null;

	private ImageButton mBtnVolArea = null;
	private ImageButton mBtnVolAreaTop = null;
	private ImageButton mBtnMute = null;

	private CustomImageButton mBtnVolUpAmp = null;
	private CustomImageButton mBtnVolDownAmp = null;

	/**
	 * Mirrors the device or service volume. Its maximum is set in onCreate from the zone's volume
	 * maximum, or to 100 for the local service.
	 */
	private VolumeCtrlBar mSeekBarVol = null;

	private CustomImageButton mBtnVolUp = null;
	private CustomImageButton mBtnVolDown = null;
	private CustomImageButton mBtnTunerMute = null;

	/**
	 * Becomes true on the first drawer opening. Until then, device volume reports use initProgress
	 * instead of setProgress, and the local service volume is read on each opening.
	 */
	private boolean isInitVol = false;
	/**
	 * Mute state as drawn on mBtnMute, changed only by dispSetMute and read to decide which way
	 * the mute button toggles.
	 */
	private boolean isMuteOn = false;
	/**
	 * mIsVolumeEnabled is cleared by an "N/A" volume report or a zone without volume.
	 * mIsEConEnabled means device packets, not the local service, drive the volume.
	 * mIsVolClosedVibOn is cleared before programmatic closes so that one close skips vibration.
	 */
	private boolean mIsVolumeEnabled = true;
	private boolean mIsEConEnabled = true;
	private boolean mIsVolClosedVibOn = true;

	/**
	 * Fallback and revert volume. It holds the last device report, the service volume read on
	 * connect, or the last local step, and the key-up timer restores the slider to it.
	 */
	private int mStartVol = 0;

	// EControl
	private CommandThinOuter mThinOuter = null;

	// Media Play Service
	protected boolean mIsPlayServiceConnected = false;
	/**
	 * Binder proxy set in onServiceConnected and cleared on disconnect or unbind.
	 */
	protected IMediaPlayServiceInterface mIPlayService = null;
	/** Media再生 Service へのバインドが受け付けられたかどうか */
	private boolean mIsPlayServiceBound = false;

	/**
	 * Pending reconnect scheduled by notifyWifiConnected. A null or finished future allows a new
	 * one, and the runnable gives up when it finds the future null or cancelled.
	 */
	private ScheduledFuture<?> mFutureIfWifiConnected = null;

	public String mType2 = android.os.Build.MODEL;

	/**
	 * State for batching hardware volume key repeats in dispatchKeyEvent. It holds the time and
	 * value of the last packet sent, the next target volume, the direction of the current run
	 * (VOLUME_DIR_NONE once settled), and the timer that reverts the slider after release.
	 */
	private long mVolumeUpDownLastSendTime = 0;
	private int mVolumeUpDownNextVolume = 0;
	private int mVolumeUpDownLastSendValue = 0;
	private int mVolumeUpDownLastDirection = VOLUME_DIR_NONE;
	private Timer mVolumeUpDownKeyUpTimer = null;

	private static final int VOLUME_DIR_NONE = 0;
	private static final int VOLUME_DIR_UP = 1;
	private static final int VOLUME_DIR_DOWN = 2;
	/**
	 * While a key repeats, the target moves at most once per 100 ms, and a packet goes out at most
	 * once per 250 ms unless the direction changes.
	 */
	private static final long VOLUME_UP_DOWN_MINIMUM_SEND_INTERVAL = 250;
	private static final long VOLUME_UP_DOWN_VOLUME_ADD_INTERVAL = 100;

	// endregion

	// region ISCP CallbackHandler
	private final IPacketHandler mIscpPacketHandler = new IPacketHandler() {
		private final ApplicationActivity mRoot = ApplicationActivity.this;

		// May run on the packet layer's thread. It only forwards non-null packets, as the obj of a
		// what-0 message, so all view work happens in mIscpCallbackHandler.
		@Override
		public final void onReceivePacket(ISCPPacketInfo packetInfo) {
			if (packetInfo != null) {
				Handler handler = mRoot.mIscpCallbackHandler;
				Message msg = handler.obtainMessage(0, packetInfo);
				handler.sendMessage(msg);
			}
		}
	};

	/**
	 * Created during field initialisation, so it is bound to the activity's main thread. Each
	 * command group is routed to its onEcon* method after the payload is parsed.
	 */
	private final Handler mIscpCallbackHandler = new Handler() {
		private final ApplicationActivity mRoot = ApplicationActivity.this;

		@Override
		public final void handleMessage(Message msg) {
			if (msg.obj instanceof ISCPPacketInfo) {
				ISCPPacketInfo info = (ISCPPacketInfo) msg.obj;

				String cmd = info.getCommand();
				String data = info.getDataString();

				// Volume reports for zones 1 to 4. The data is parsed as hexadecimal, so "1A"
				// becomes 26. "N/A" marks volume unavailable; other text that fails to parse
				// leaves the flag unchanged. The layout refresh runs in every case.
				if ("MVL".equalsIgnoreCase(cmd) || "ZVL".equalsIgnoreCase(cmd)
						|| "VL3".equalsIgnoreCase(cmd) || "VL4".equalsIgnoreCase(cmd)) {
					if ("N/A".equals(data)) {
						mRoot.mIsVolumeEnabled = false;
					} else {
						MutableInt mutable = new MutableInt();
						if (StringUtility.tryParseInt(data, 16, mutable)) {
							mRoot.mIsVolumeEnabled = true;
							mRoot.onEconVolumeChanged(mutable.getValue()
									.intValue(), cmd);
						}
					}
					mRoot.dispSetVolEnabled();
				} else if ("AMT".equalsIgnoreCase(cmd)
						|| "ZMT".equalsIgnoreCase(cmd)
						|| "MT3".equalsIgnoreCase(cmd)
						|| "MT4".equalsIgnoreCase(cmd)) {
					// Parsed the same way. onEconMuteChanged treats 0 as off and any other value
					// as on.
					MutableInt mutable = new MutableInt();
					if (StringUtility.tryParseInt(data, 16, mutable)) {
						mRoot.onEconMuteChanged(mutable.getValue().intValue(),
								cmd);
					}
				} else if ("SLI".equalsIgnoreCase(cmd)
						|| "SLZ".equalsIgnoreCase(cmd)
						|| "SL3".equalsIgnoreCase(cmd)
						|| "SL4".equalsIgnoreCase(cmd)) {
					MutableInt mutable = new MutableInt();
					if (StringUtility.tryParseInt(data, 16, mutable)) {
						mRoot.onEconSelectorChanged(
								mutable.getValue().intValue(), cmd);
					}
				} else if ("PWR".equalsIgnoreCase(cmd)
						|| "ZPW".equalsIgnoreCase(cmd)
						|| "PW3".equalsIgnoreCase(cmd)
						|| "PW4".equalsIgnoreCase(cmd)) {
					MutableInt mutable = new MutableInt();
					if (StringUtility.tryParseInt(data, 16, mutable)) {
						mRoot.onEconPowerChanged(mutable.getValue().intValue(),
								cmd);
					}
				} else if ("sHD".equalsIgnoreCase(cmd)) {
					mRoot.onEconCECModeChanged(data);
				}
				// Checked apart from the chain above; NLT matches none of its branches.
				if ("NLT".equalsIgnoreCase(cmd)) {
					mRoot.onEconNLT(data);
				}
			}
		}
	};

	// endregion

	// region SeekToneCtrlBar Volume Binding Event Handler
	private final VolumeCtrlBar.OnVolumeCtrlBarChangeListener mSeekChangeListener = new VolumeCtrlBar.OnVolumeCtrlBarChangeListener() {
		private final ApplicationActivity mRoot = ApplicationActivity.this;
		private int lastValue;
		private Timer timer = null;

		// With ECon on, a 50 ms repeating Timer runs during a drag and sends the slider value
		// whenever it differs from lastValue, the progress at touch-down. It stops itself through
		// onStopTrackingTouch once the bar is no longer pressed. Without ECon, onProgressChanged
		// sends each user change directly to the media service.
		@Override
		public void onStartTrackingTouch(final VolumeCtrlBar seekBar) {
			// Stops the auto-close timer so the drawer cannot close mid-drag; onStopTrackingTouch
			// starts it again.
			stopVolumeAutoCloseTimer();
			lastValue = seekBar.getProgress();
			AppUtility.executeVibration();

			if (mRoot.mIsEConEnabled) {
				Logger.v("Volume", "onStartTrackingTouch");
				timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						// 変更があったら送信する。
						sendVolumeIfChanged();
						// シークバーから手が離れていたらタイマーを終了する。
						if (seekBar.isPressed())
							return;
						// タイマーを終了する。
						Logger.v("Volume", "Timer Cancelled");
						// Runs on the Timer thread. The cancel inside onStopTrackingTouch ends the
						// repeating schedule.
						onStopTrackingTouch(seekBar);
					}
				}, 50, 50);
			}
		}

		@Override
		public void onProgressChanged(VolumeCtrlBar seekBar, int progress,
				boolean fromUser) {
			// Programmatic setProgress calls from device reports and key handling arrive with
			// fromUser false and are skipped, so they are never sent back.
			if (!fromUser)
				return;

			if (mRoot.mIsEConEnabled == false) {
				try {
					mRoot.mIPlayService.setVolume(progress);
					seekBar.setProgress(progress);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onStopTrackingTouch(VolumeCtrlBar seekBar) {
			Logger.v("Volume", "onStopTrackingTouch");

			// Starts a timer only when none exists.
			startVolumeAutoCloseTimer();

			// Locked on the seek bar because this method runs both on the UI thread at touch-up
			// and on the repeat Timer thread.
			synchronized (seekBar) {
				if (timer != null) {
					Logger.v("Volume", "Timer Cancelled by touch up");
					timer.cancel();
					timer = null;
				}
			}

			// One last send after the timer stops picks up a change made between the final tick
			// and release.
			if (mRoot.mIsEConEnabled) {
				sendVolumeIfChanged();
			}
		}

		// lastValue is set only at touch-down. A drag from 30 to 34 therefore sends 34 on each
		// tick in which the progress still differs from 30.
		private void sendVolumeIfChanged() {
			if (mSeekBarVol.getProgress() == lastValue)
				return;

			ByteBuffer buffer = ISCPFactory.makePacketVolSet2Zone(
					mSeekBarVol.getProgress(), mApp.getControlZone());
			mThinOuter.writeSocket(buffer, false);
		}
	};

	// endregion

	// region View Event Handler
	private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
		private final ApplicationActivity mRoot = ApplicationActivity.this;

		@Override
		public final void onClick(View v) {
			// Toggles from isMuteOn. Under ECon it sends mute on or off for the zone and redraws
			// the icon at once, without waiting for the AMT-family report. Otherwise the icon
			// changes only when the service's setMute returns 0.
			if (v == mRoot.mBtnMute) {
				AppUtility.executeVibration();
				extendVolumeAutoCloseTimer();

				if (mRoot.mIsEConEnabled) {
					if (mRoot.isMuteOn) {
						ByteBuffer buffer = ISCPFactory
								.makePacketMuteOFF2Zone(mRoot.mApp
										.getControlZone());
						AppUtility.getApp().writeSocket(buffer);
						mRoot.dispSetMute(MUTE_OFF);
					} else {
						ByteBuffer buffer = ISCPFactory
								.makePacketMuteON2Zone(mRoot.mApp
										.getControlZone());
						AppUtility.getApp().writeSocket(buffer);
						mRoot.dispSetMute(MUTE_ON);
					}
				} else {
					try {
						if (mRoot.isMuteOn) {
							if (mRoot.mIPlayService.setMute(false) == 0) {
								mRoot.dispSetMute(MUTE_OFF);
							}
						} else {
							if (mRoot.mIPlayService.setMute(true) == 0) {
								mRoot.dispSetMute(MUTE_ON);
							}
						}
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}

			} else if (v == mRoot.mBtnVolUpAmp) {
					// The amp step buttons send zone-specific up and down packets and, unlike
					// mute, do not vibrate.
					extendVolumeAutoCloseTimer();
					ByteBuffer buffer = ISCPFactory
							.makePacketVolUp2Zone(mRoot.mApp.getControlZone());
					AppUtility.getApp().writeSocket(buffer);
			} else if (v == mRoot.mBtnVolDownAmp) {
					extendVolumeAutoCloseTimer();
					ByteBuffer buffer = ISCPFactory
							.makePacketVolDown2Zone(mRoot.mApp.getControlZone());
					AppUtility.getApp().writeSocket(buffer);
			}  else if (v == mRoot.mBtnTunerMute) {
				// Acts only for the TUNER and "Net CD Player" categories, sending a toggle command
				// built by makePacketCAP.
				if (mRoot.mIsEConEnabled == true) {
					if (("TUNER".equals(mRoot.mControlInfo.getCategory())) || ("Net CD Player".equals(mRoot.mControlInfo.getCategory()))) {
						AppUtility.executeVibration();
						extendVolumeAutoCloseTimer();
						ByteBuffer buffer = ISCPFactory
								.makePacketCAP("AMTTG");
						AppUtility.getApp().writeSocket(buffer);
					}
				}
			} else if (v == mRoot.mBtnVolArea || v == mRoot.mBtnVolAreaTop) {
				// Closes by clicking the drawer handle, the same path a user takes, so the
				// drawer's close listener still runs.
				if (mRoot.mSlidingDrawer.isOpened()) { //Volume Area がOpenになっている時のみCloseさせる
					ImageButton ib = (ImageButton) findViewById(R.id.handle);
					ib.performClick();
				}
			} else if (v == mRoot.mBtnVolUp) {
				// These step buttons send fixed commands through makePacketCAP rather than
				// zone-built packets.
				extendVolumeAutoCloseTimer();
				ByteBuffer buffer = ISCPFactory.makePacketCAP("MVLUP");
				AppUtility.getApp().writeSocket(buffer);
			} else if (v == mRoot.mBtnVolDown) {
				extendVolumeAutoCloseTimer();
				ByteBuffer buffer = ISCPFactory.makePacketCAP("MVLDOWN");
				AppUtility.getApp().writeSocket(buffer);
			}
		}
	};

	// endregion

	private final TabHost.OnTabChangeListener tabChangeListener = new TabHost.OnTabChangeListener() {
		private final ApplicationActivity mRoot = ApplicationActivity.this;

		@Override
		public void onTabChanged(String tabId) {
			// Uses the tab index rather than tabId. Index 1 is never reached by touch because
			// onCreate disables its indicator.
			switch (mRoot.mTabHost.getCurrentTab()) {
			case 0:
				sIsTabMydroid = true;
				break;
			case 2:
				sIsTabMydroid = false;
				sIsTabControl = true;
				break;
			}
		}
	};

	private final SlidingDrawer.OnDrawerOpenListener mDrawerOpenListener = new SlidingDrawer.OnDrawerOpenListener() {
		private final ApplicationActivity mRoot = ApplicationActivity.this;

		@Override
		public void onDrawerOpened() {
			AppUtility.executeVibration();
			startVolumeAutoCloseTimer();
			if (mRoot.mIsEConEnabled) {
				ByteBuffer buffer = ISCPFactory
						.makePacketVolQSTN2Zone(mRoot.mApp.getControlZone());
				AppUtility.getApp().writeSocket(buffer);

				ByteBuffer buffer2 = ISCPFactory
						.makePacketMuteQSTN2Zone(mRoot.mApp.getControlZone());
				AppUtility.getApp().writeSocket(buffer2);

				mRoot.dispSetVolEnabled();
			} else {
				if (!mRoot.isInitVol) {
					try {
						int iVol = mRoot.mIPlayService.getVolume();
						mRoot.mSeekBarVol.setProgress(iVol);

						if (mRoot.mIPlayService.getMute() == MUTE_ON) {
							mRoot.dispSetMute(MUTE_ON);
						} else {
							mRoot.dispSetMute(MUTE_OFF);
						}
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			}
			// Set after both branches, so later device volume reports use setProgress.
			mRoot.isInitVol = true;
		}
	};

	private final SlidingDrawer.OnDrawerCloseListener mDrawerCloseListener = new SlidingDrawer.OnDrawerCloseListener() {
		private final ApplicationActivity mRoot = ApplicationActivity.this;

		@Override
		public final void onDrawerClosed() {
			// A programmatic close clears the flag first; this listener then skips vibration once
			// and sets the flag again.
			if (mRoot.mIsVolClosedVibOn) {
				AppUtility.executeVibration();
			} else {
				mRoot.mIsVolClosedVibOn = true;
			}
		}
	};

	private final View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Consumes every touch on the content layout so none reach the views behind it.
			return true;
		}
	};

	private final View.OnTouchListener mVolBtnOnTouchListener = new View.OnTouchListener() {
		private final ApplicationActivity mRoot = ApplicationActivity.this;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			Logger.w(mRoot.mClassName, "onTouch = " + event.getAction());
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				extendVolumeAutoCloseTimer();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				extendVolumeAutoCloseTimer();
				break;
			}
			return false;
		}
	};

	private Timer mVolumeAutoCloseTimer = null;

	/**
	 * Arms the 3000 ms timer only when none exists, while extendVolumeAutoCloseTimer re-arms with
	 * 1700 ms only when one does. An interaction while no timer runs, such as a button press
	 * during a drag, extends nothing.
	 */
	private void startVolumeAutoCloseTimer() {
		if (mVolumeAutoCloseTimer == null) {
			scheduleVolumeAutoCloseTimer(kFirstVolumeSweeperTime);
		}
	}

	private void extendVolumeAutoCloseTimer() {
		if (mVolumeAutoCloseTimer != null) {
			scheduleVolumeAutoCloseTimer(kSecondVolumeSweeperTime);
		}
	}

	/**
	 * Replaces any running timer with a new one-shot Timer. Its task runs on the Timer's thread
	 * and posts mVoumeAutoCloseProc to the main-thread handler, because views may be changed only
	 * there.
	 */
	private void scheduleVolumeAutoCloseTimer(int time) {
		stopVolumeAutoCloseTimer();
		mVolumeAutoCloseTimer = new Timer();
		mVolumeAutoCloseTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				mVoumeAutoCloseTimerHandler.post(mVoumeAutoCloseProc);
			}
		}, time);
	}

	private void stopVolumeAutoCloseTimer() {
		if (mVolumeAutoCloseTimer != null) {
			mVolumeAutoCloseTimer.cancel();
			mVolumeAutoCloseTimer = null;
		}
	}

	private final Handler mVoumeAutoCloseTimerHandler = new Handler();
	/**
	 * Clears the timer reference first so a later open can arm again, then closes through the
	 * handle with the close vibration suppressed.
	 */
	private final Runnable mVoumeAutoCloseProc = new Runnable() {

		@Override
		public void run() {
			stopVolumeAutoCloseTimer();

			if (mSlidingDrawer.isOpened()) {
				mIsVolClosedVibOn = false;
				ImageButton ib = (ImageButton) findViewById(R.id.handle);
				ib.performClick();
			}
		}
	};

	private final DialogBase.ISelected mMachineSelected = new DialogBase.ISelected() {
		private final ApplicationActivity mRoot = ApplicationActivity.this;

		// Runs after another device is picked. It unregisters the ISCP listeners and the Wi-Fi
		// messenger, then sets mMachineChangedFlag so onDestroy keeps shared services running. It
		// then relaunches this activity's own intent with ACTION_RESTART; the new instance
		// registers the listeners again in onCreate.
		@Override
		public final void selected() {
			this.mRoot.mMachineChangedFlag = true;
			AppUtility.getApp().removeReceiveInfo(mRoot.mReceiveinfo);
			DummyPacketHelper.removeHandler(mRoot.mIscpCallbackHandler);
			WifiReceiver.setMessenger(null);
			Intent intent = mRoot.getIntent();
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setAction(ACTION_RESTART);
			mRoot.finish();
			mRoot.startActivity(intent);
		}
	};

	private final MachineDialog.IPreConnect mPreConnect = new MachineDialog.IPreConnect() {
		private final ApplicationActivity mRoot = ApplicationActivity.this;

		@Override
		public final void onPreConnect() {

			// Destroys the local media service before the chosen device is connected.
			if (mRoot.mIPlayService != null) {
				try {
					mRoot.mIPlayService.destroy();
				} catch (RemoteException e) {
					Logger.w(mRoot.mClassName, e);
				}
			}
		}
	};

	private final Runnable mConnectSocketIfWifiConnected = new Runnable() {
		private final ApplicationActivity mRoot = ApplicationActivity.this;
		private final Handler mNotifyHandler = new Handler();

		@Override
		public final void run() {
			// Runs on a pool thread after the 1000 ms delay set in notifyWifiConnected. Checking
			// the stored future lets a cancel made before the delay expires abort the attempt.
			if (mRoot.mFutureIfWifiConnected == null
					|| mRoot.mFutureIfWifiConnected.isCancelled()) {
				Logger.d(mRoot.mClassName,
						"ConnectSocket If WifiConnected cancelled");
				return;
			}

			SocketChannelHandler channelHandler = new SocketChannelHandler(
					mRoot.getApplicationContext());
			boolean result = AppUtility.getApp().connectSocket(channelHandler,
					false, 1, 2500);

			Logger.w(mRoot.mClassName, "Connect Socket Result on Wi-Fi connected."
					+ result);
			if (result) {
				mRoot.mMachineDlg.endShow();
				mRoot.mMachineDlg.dismiss();
				notifyMessage(R.string.ui_toast_msg_connected);
			} else {
				mRoot.mMachineDlg.beginShow();
				mRoot.mMachineDlg.resumeExplore();
				notifyMessage(R.string.ui_toast_msg_connect_device_invalid);
			}
		}

		// Toasts go through mNotifyHandler, which is created with this runnable during activity
		// construction, so they appear on the main thread rather than the pool thread.
		private final void notifyMessage(final int msgId) {
			final ApplicationActivity root = this.mRoot;
			this.mNotifyHandler.post(new Runnable() {
				@Override
				public final void run() {
					AndroidUtility.showToastShort(root, msgId);
				}
			});
		}
	};

	private final IWifiMessenger mWifiMessenger = new IWifiMessenger() {
		private final ApplicationActivity mRoot = ApplicationActivity.this;

		@Override
		public final void notifyWifiConnected() {
			// Schedules a reconnect only when the device supports ECon and no attempt is pending.
			// For example, a second Wi-Fi event 500 ms after the first finds the future not yet
			// done, so it only shows the toast.
			AndroidUtility.showToastShort(mRoot,
					R.string.ui_toast_msg_wifi_connected);
			App app = AppUtility.getApp();
			boolean isEconSupported = app.isEconSupported();
			boolean isDoneConnecting = mRoot.mFutureIfWifiConnected == null
					|| mRoot.mFutureIfWifiConnected.isDone();

			if (isEconSupported && isDoneConnecting) {
				AndroidUtility.showToastShort(mRoot,
						R.string.ui_toast_msg_now_connecting);

				mRoot.mFutureIfWifiConnected = ThreadPoolManager
						.getThreadPool(0).schedule(
						mRoot.mConnectSocketIfWifiConnected, 1000L,
						TimeUnit.MILLISECONDS);
			}
		}

		@Override
		public final void notifyWifiDisconnected() {
			AndroidUtility.showToastLong(mRoot,
					R.string.ui_toast_msg_wifi_disconnected);
		}
	};

	protected ServiceConnection mServiceConnection = new ServiceConnection() {
		private final ApplicationActivity mRoot = ApplicationActivity.this;

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {

			// When ECon is off, records the service volume in mStartVol so the first volume key
			// press has a fallback.
			mIPlayService = IMediaPlayServiceInterface.Stub.asInterface(service);

			if (mIPlayService == null) {
				Logger.w(this.getClass().getSimpleName(), "ServiceConnect Err!!");
				mIsPlayServiceConnected = false;
			} else {
				mIsPlayServiceConnected = true;
				if (!mRoot.mIsEConEnabled) {
					try {
						int iVol = mRoot.mIPlayService.getVolume();
						mStartVol = iVol;
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mIsPlayServiceConnected = false;
			mIPlayService = null;
		}
	};

	// region ReceiveInfo Property
	private final ReceiveInfo mReceiveinfo = new ReceiveInfo(
			mIscpPacketHandler, "MVL", "ZVL", "VL3", "VL4", "AMT", "ZMT",
			"MT3", "MT4", "SLI", "SLZ", "SL3", "SL4", "PWR", "ZPW", "PW3",
			"PW4", "sHD", "NLT");

	// endregion

	// endregion

	// region methods
	// region Activity Event Method
	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Order matters. The restart check runs before any listener is registered or view
		// inflated. mIsEConEnabled must be final before the control tab, the seek bar maximum and
		// the tab handlers are set up.
		Configuration nowConfig;
		int action = 0;
		nowConfig = new Configuration(getResources().getConfiguration());

		// The Configuration saved by onSaveInstanceState is compared with the current one. As in
		// onConfigurationChanged, action 1 means the activity must restart.
		if (savedInstanceState != null) {
			Configuration oldConfig = savedInstanceState
					.getParcelable("Configuration");
			action = AppUtility.getConfigurationChangedAction(oldConfig,
					nowConfig);
		}

		// Restart if no connection info is registered or the configuration change requires it
		boolean isAvailableConfig = AppUtility.getApp()
				.isExistsConnectionInfo()
				&& action != 1;

		// restart sets mMachineChangedFlag, so the onDestroy that follows skips shutting down
		// shared services.
		if (!isAvailableConfig) {
			restart(false);
			return;
		}

		this.mOldConfig = nowConfig;

		ScreenController.applyKeepScreenOnSetting(this);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(Configuration.ORIENTATION_PORTRAIT);

		// ACTION_RESTART marks a relaunch from mMachineSelected. onDestroy left the HTTP server,
		// UPnP and SocketHelper running, so only mReceiveinfo (the 18 commands handled in
		// mIscpCallbackHandler), the dummy packet handler and the Wi-Fi messenger are registered
		// again.
		if (ACTION_RESTART.equals(getIntent().getAction())) {
			// ISCP receiveInfo
			AppUtility.getApp().addReceiveInfo(mReceiveinfo);
			DummyPacketHelper.addHandler(mIscpCallbackHandler);
			WifiReceiver.setMessenger(this.mWifiMessenger);
		} else {
			// Http Server
			mHttpServer.start();

			// UPnPManager
			UPnPManager.initialize();

			// ISCP receiveInfo
			AppUtility.getApp().addReceiveInfo(mReceiveinfo);
			DummyPacketHelper.addHandler(mIscpCallbackHandler);
			WifiReceiver.setMessenger(this.mWifiMessenger);
			
			// Socket Helper Start
			SocketHelper.setErrorHandler(new SelectorErrorHandler(this
					.getApplicationContext()));
			SocketHelper.start();
		}

		mMachineDlg = new MachineDialog(this, MachineDialog.CONNECT_MODE_DIRECT,
				mMachineSelected, null, mPreConnect);

		// The control zone is restored before any packet is built, because every per-zone packet
		// reads mApp.getControlZone().
		int CtrlZone = ObmelioRemoteFacade.getLatestZoneId();
		mApp = (App) getApplication();
		mApp.setControlZone(CtrlZone);
		mControlInfo = mApp.getControlInfo();

		// ECon drives volume when the device supports it or in demo mode. The two receiver
		// categories checked below force it on after the volume tab indicator has been chosen.
		if (mApp.isEconSupported() == true
				|| (mApp.isDemoMode() == true)) {
			this.mIsEConEnabled = true;
		} else {
			this.mIsEConEnabled = false;
		}

		setContentView(R.layout.activity_app);

		mTabHost = getTabHost();

		// Three tabs in a fixed order: index 0 MydroidGroupActivity, 1 ReceiverActivity, 2
		// MusicGroupActivity. The switch below, tabChangeListener and the initial tab choice rely
		// on these indices.
		ImageView iViewMusic = new ImageView(this);
		ImageView iViewVolume = new ImageView(this);
		ImageView iViewCtrl = new ImageView(this);

		iViewMusic.setBackgroundResource(R.drawable.tab_music);

		Intent intent = new Intent().setClass(this, MydroidGroupActivity.class);
		String tab_name = getString(R.string.tab_tag_music);

		TabHost.TabSpec tabMusic = mTabHost.newTabSpec(tab_name);
		tabMusic.setIndicator(iViewMusic);
		tabMusic.setContent(intent);
		mTabHost.addTab(tabMusic);

		if (isVolumeTabEnabled()) {
			iViewVolume.setBackgroundResource(R.drawable.tab_vol_normal);
		} else {
			iViewVolume.setBackgroundResource(R.drawable.tab_vol_disable);
		}

		intent = new Intent().setClass(this, ReceiverActivity.class);
		tab_name = getString(R.string.tab_tag_receiver);

		TabHost.TabSpec tabVolume = mTabHost.newTabSpec(tab_name);
		tabVolume.setIndicator(iViewVolume);
		tabVolume.setContent(intent);
		mTabHost.addTab(tabVolume);

		if ("AV_RECEIVER(TASCAM)".equals(mControlInfo.getCategory())) {
			this.mIsEConEnabled = true;
		} 
		if ("AV_RECEIVER(TEAC)".equals(mControlInfo.getCategory())) {
			this.mIsEConEnabled = true;
		} 
				
		if (this.mIsEConEnabled) {
			iViewCtrl.setBackgroundResource(R.drawable.tab_ctrl);
		} else {
			iViewCtrl.setBackgroundResource(R.drawable.tab_ctrl_disable);
		}

		intent = new Intent().setClass(this, MusicGroupActivity.class);
		tab_name = getString(R.string.tab_tag_control);

		TabHost.TabSpec tabCtrl = mTabHost.newTabSpec(tab_name);
		tabCtrl.setIndicator(iViewCtrl);
		tabCtrl.setContent(intent);
		mTabHost.addTab(tabCtrl);

		mTabHost.setOnTabChangedListener(tabChangeListener);

		TabWidget tabWidget = getTabWidget();
		// Each indicator gets a height from a dip resource converted to pixels. Tab 0 vibrates
		// and, if not current, moves MusicGroupActivity.group to top and switches. Tab 2 switches
		// or, when already current, moves to top. Tab 1 is always disabled, and tab 2 is disabled
		// without ECon.
		for (int i = 0; i < tabWidget.getChildCount(); i++) {
			View v = tabWidget.getChildAt(i);
			try {
				v.getLayoutParams().height = BitmapUtil.dip2px(getResources().getInteger(R.integer.childAt_height));
			} catch (java.lang.Exception e) {
				v.getLayoutParams().height =R.integer.childAt_height;
			}

			switch (i) {
			case 0:
				v.setOnClickListener(new View.OnClickListener() {
					private final ApplicationActivity mRoot = ApplicationActivity.this;

					@Override
					public void onClick(View v) {
						AppUtility.executeVibration();
						if (mRoot.mTabHost.getCurrentTab() != 0) {
							MusicGroupActivity.group.moveToTop();
							mRoot.mTabHost.setCurrentTab(0);
						}
					}
				});
				break;
			case 1:
				v.setEnabled(false);
				v.setFocusable(false);
				v.setFocusableInTouchMode(false);
				break;
			case 2:
				if (this.mIsEConEnabled) {
					v.setOnClickListener(new View.OnClickListener() {
						private final ApplicationActivity mRoot = ApplicationActivity.this;

						@Override
						public void onClick(View v) {
							AppUtility.executeVibration();
							if (mRoot.mTabHost.getCurrentTab() != 2) {
								mRoot.mTabHost.setCurrentTab(2);
							} else {
								MusicGroupActivity.group.moveToTop();
							}
						}
					});
				} else {
					v.setEnabled(false);
					v.setFocusable(false);
					v.setFocusableInTouchMode(false);
				}
				break;
			}
		}

		if (this.mIsEConEnabled) {
			mTabHost.setCurrentTab(2);
		} else {
			mTabHost.setCurrentTab(0);
		}

		mSeekBarVol = (VolumeCtrlBar) findViewById(R.id.ToneCtrlBarVol);

		// When the zone's reported maximum is 0 or less, zone 1's maximum is used instead. The
		// local service uses a 0 to 100 scale.
		if (this.mIsEConEnabled) {
			int VolMaxValue = mApp.getVolumeMax(mApp.getControlZone());

			if (VolMaxValue > 0) {
				mSeekBarVol.setMax(VolMaxValue);
			} else {
				mSeekBarVol.setMax(mApp.getVolumeMax(1));
			}
		} else {
			mSeekBarVol.setMax(100);
		}

		mSeekBarVol.setOnVolumeCtrlBarChangeListener(mSeekChangeListener);

		mBtnMute = (ImageButton) findViewById(R.id.ImageButtonMute);
		mBtnVolUpAmp = (CustomImageButton) findViewById(R.id.AmpVolumeUpButton);
		mBtnVolDownAmp = (CustomImageButton) findViewById(R.id.AmpVolumeDownButton);
		mBtnVolUp = (CustomImageButton) findViewById(R.id.ImageButtonVolUp);
		mBtnVolDown = (CustomImageButton) findViewById(R.id.ImageButtonVolDown);
		mBtnTunerMute = (CustomImageButton) findViewById(R.id.ButtonMute);

		mBtnMute.setOnTouchListener(mVolBtnOnTouchListener);
		mBtnVolUpAmp.setOnTouchListener(mVolBtnOnTouchListener);
		mBtnVolDownAmp.setOnTouchListener(mVolBtnOnTouchListener);
		mBtnVolUp.setOnTouchListener(mVolBtnOnTouchListener);
		mBtnVolDown.setOnTouchListener(mVolBtnOnTouchListener);
		mBtnTunerMute.setOnTouchListener(mVolBtnOnTouchListener);

		// for Nexus,
		setScreenByNexus();

		// Calls setOnClickListener(mOnClickListener) by reflection on each of the six buttons, the
		// same as six direct calls.
		MethodInvoker<View> invoker = new MethodInvoker<View>("setOnClickListener",
				View.OnClickListener.class);
		invoker.addTargets(new View[] { mBtnMute, mBtnVolUpAmp, mBtnVolDownAmp, mBtnTunerMute, mBtnVolUp, mBtnVolDown });
		invoker.addParams(mOnClickListener);
		invoker.invoke();

		mLayoutVolBar = (LinearLayout) findViewById(R.id.LayoutVolumeBar);
		mLayoutVolUpDown = (LinearLayout) findViewById(R.id.LayoutVolumeUpDown);

		mSlidingDrawer = (SlidingDrawer) findViewById(R.id.slidingdrawer);
		mSlidingDrawer.setOnDrawerOpenListener(mDrawerOpenListener);
		mSlidingDrawer.setOnDrawerCloseListener(mDrawerCloseListener);

		mLinearLayout = (LinearLayout) findViewById(R.id.content);
		mLinearLayout.setOnTouchListener(mOnTouchListener);

		mBtnVolArea = (ImageButton) findViewById(R.id.ImageButtonVolArea);
		mBtnVolArea.setOnClickListener(mOnClickListener);

		mBtnVolAreaTop = (ImageButton) findViewById(R.id.ImageButtonVolAreaTop);
		mBtnVolAreaTop.setOnClickListener(mOnClickListener);

		// Every set-volume packet from drags and key repeats goes through mThinOuter rather than
		// App.writeSocket.
		this.mThinOuter = new CommandThinOuter(this, 500);

		// Must follow the lookups above, since it changes the visibility of the layouts and drawer
		// found there.
		dispSetVolEnabled();

		// Bound last. onServiceConnected arrives later, so mIPlayService is still null when
		// onCreate returns.
		connectBindService();
	}

	/**
	 * ActivityのonCreateにて呼び出される。
	 * Nexusの機種にてコントロールエリアが綺麗に見せたいため、画像上げる
	 */
	private void setScreenByNexus() {
		// Checks mApp.mType against one excluded model and a prefix. On matching devices the
		// volume panel is raised 20 px through getImageTranslateAnimation(true, 20).
		if (!mApp.mType.equals("Nexus S")) {
			if (mApp.mType.startsWith("Nexus")) {
				// for Nexus,
				mLinearVolumePanel = (LinearLayout) findViewById(R.id.LayoutVolumePanel);
				mLinearVolumePanel.startAnimation(getImageTranslateAnimation(
						true, 20));
			}
		}
	}

    /**
     * Animationを作る
     *
     * @param isTop true:上がる。　false:下がる。
     * @param px    上がる・下がるのpx値
     * @return ImageTranslateAnimation
     */
    private TranslateAnimation getImageTranslateAnimation(boolean isTop, int px) {

        // With isTop, the view moves from its place to px above it; otherwise it slides from px
        // below into place. Both run for 300 ms, and fillAfter keeps the end position.
        TranslateAnimation animation = null;

        if (isTop) {
            animation = new TranslateAnimation(0, 0, 0, -px);
        } else {
            animation = new TranslateAnimation(0, 0, px, 0);
        }
        animation.setDuration(300);
        animation.setFillAfter(true);

        return animation;
    }
	
    @Override
    protected void onPostResume() {
		super.onPostResume();

		//OR3に限り、アップデート通知を出す。
		if (getResources().getString(R.string.app_name).equals("ObmelioRemote")) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
				if (PreferenceUtility.getBool(this, "SHOW_OR3_NOTIFY", true)) {
					//アップデート通知を出したらfalseを立て、以降出さない。
					PreferenceUtility.setBool(this, "SHOW_OR3_NOTIFY", false);
					new AlertDialog.Builder(this)
							.setTitle(R.string.or3_title)
							.setMessage(R.string.or3_message)
							.setPositiveButton(R.string.open_store, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Opens the store page through an ACTION_VIEW intent on a
									// market URI.
									Intent googlePlayIntent = new Intent(Intent.ACTION_VIEW);
									googlePlayIntent.setData(Uri.parse("market://details?id=com.obmelio.jp.onkyoremote"));
									startActivity(googlePlayIntent);
								}
							})
							.setNegativeButton(R.string.ui_button_cancel, null)
							.show();
				}
			}
		}
	}
    
	@Override
	protected final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Stores the last accepted configuration so onCreate can compare it after recreation.
		if ((outState != null) && (mOldConfig != null)) {
			outState.putParcelable("Configuration", this.mOldConfig);
		}
	}

	private final static int MUTE_OFF = 0;
	private final static int MUTE_ON = 1;

	/**
	 * Any value other than MUTE_OFF counts as on, so a report of 2 also shows the on icon.
	 */
	public void dispSetMute(int muteStats) {
		if (muteStats == MUTE_OFF) {
			this.isMuteOn = false;
			this.mBtnMute.setImageResource(R.drawable.btn_mute_off);
		} else {
			this.isMuteOn = true;
			this.mBtnMute.setImageResource(R.drawable.btn_mute_on);
		}
	}

	/**
	 * Three outcomes. With no volume capability, the drawer and both layouts are hidden. TUNER,
	 * "Net CD Player" or RI-only control shows the step buttons. Otherwise the slider is shown,
	 * enabled only when App reports volume for the control zone.
	 */
	public void dispSetVolEnabled() {
		if (!isVolumeTabEnabled()) {
			this.mLayoutVolUpDown.setVisibility(View.GONE);
			this.mLayoutVolBar.setVisibility(View.GONE);
			this.mSlidingDrawer.setVisibility(View.GONE);
		} else {

			if ("TUNER".equals(this.mControlInfo.getCategory()) ||
				"Net CD Player".equalsIgnoreCase(this.mControlInfo.getCategory()) ||
				isRiVolumeControlEnabled()) {
				this.mLayoutVolUpDown.setVisibility(View.VISIBLE);
				this.mLayoutVolBar.setVisibility(View.GONE);
				this.mSlidingDrawer.setVisibility(View.VISIBLE);
			} else {
				this.mLayoutVolUpDown.setVisibility(View.GONE);
				this.mLayoutVolBar.setVisibility(View.VISIBLE);
				this.mSlidingDrawer.setVisibility(View.VISIBLE);

				if (mApp.isVolumeEnabled(mApp.getControlZone())) {
					if (!this.mIsVolumeEnabled) {
						/* Do nothing */
					}
					this.mSeekBarVol.setEnabled(true);
				} else {
					this.mIsVolumeEnabled = false;
					this.mSeekBarVol.setEnabled(false);
				}
			}
		}
	}

	/**
	 * True when either normal volume or RI amp control is available. isRiVolumeControlEnabled is
	 * true only when RI is the sole route.
	 */
	private boolean isVolumeTabEnabled() {
		return canVolumeControl() || canRiAmpControl();
	}

	private boolean isRiVolumeControlEnabled() {
		return !canVolumeControl() && canRiAmpControl();
	}

	private boolean canRiAmpControl() {
		return this.mControlInfo.getBoolean(ControlInfo.kAMPControlRI);
	}

	private boolean canVolumeControl() {
		// A kNoVolume value of exactly "1" forbids volume control; null or any other value allows
		// it.
		String charValue = this.mControlInfo.get(ControlInfo.kNoVolume);
		return charValue == null || charValue.compareTo("1") != 0;
	}

	@Override
	protected final void onStart() {
		super.onStart();
	}

	@Override
	protected final void onStop() {
		super.onStop();
	}

	@Override
	protected final void onDestroy() {

		ScreenController.disposeKeepScreenOnSetting(this);

		// Dismissed before either branch so the dialog does not outlive the activity.
		if (this.mMachineDlg != null) {
			this.mMachineDlg.endShow();
			this.mMachineDlg.dismiss();
			this.mMachineDlg = null;
		}

		// mMachineChangedFlag is true when destruction is part of a restart, through
		// mMachineSelected or restart(), which already removed the listeners. Then only the
		// service binding is released, keeping the server, sockets and UPnP for the next instance.
		if (this.mMachineChangedFlag) {
			this.mMachineChangedFlag = false;
			if (this.mIsPlayServiceBound) {
				this.mIsPlayServiceBound = false;
				mIPlayService = null;
				getApplicationContext().unbindService(mServiceConnection);
			}
		} else {

			// Full teardown: demo mode off, sockets shut down, listeners removed, the service
			// destroyed and then unbound, UPnP and the server released, and the logger last so
			// earlier steps can still log.
			AppUtility.getApp().setIsDemoMode(false);

			// Socket Release
			SocketHelper.shutdown();

			// ISCP Release
			AppUtility.getApp().removeReceiveInfo(mReceiveinfo);
			DummyPacketHelper.removeHandler(mIscpCallbackHandler);
			WifiReceiver.setMessenger(null);

			if (this.mIsPlayServiceConnected) {
				try {
					mIPlayService.destroy();
				} catch (RemoteException e) {
				}
			}
			if (this.mIsPlayServiceBound) {
				this.mIsPlayServiceBound = false;
				mIPlayService = null;
				getApplicationContext().unbindService(mServiceConnection);
			}

			// UPnP Release
			UPnPManager.release();

			// Http Server Release
			mHttpServer.stop();

			Logger.release();
		}

		super.onDestroy();
	}

	@Override
	public final void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Action 1 restarts. Any other value stores a copy of newConfig as the new baseline for
		// the next comparison.
		int action = AppUtility.getConfigurationChangedAction(
				this.mOldConfig, newConfig);
		switch (action) {
		case 1:
			restart(false);
			break;
		default:
			if (newConfig != null)
				this.mOldConfig = new Configuration(newConfig);
			break;
		}
	}

	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_app, menu);
		
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Device settings need ECon, so the item is disabled without it.
		if (this.mIsEConEnabled == false) {
			MenuItem menuItem = menu.findItem(R.id.menu_device_setting);
			menuItem.setEnabled(false);
		}

		return true;
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		// Stays false for the device-setting and preference items even though they are handled.
		// Device select returns true only when the dialog exists.
		boolean result = false;
		int id = item.getItemId();

		switch (id) {

		case R.id.menu_device_select:
			if (mMachineDlg != null) {
				mMachineDlg.endShow();
				mMachineDlg.beginShow();
				mMachineDlg.resumeExplore();
				result = true;
			}
			break;
		case R.id.menu_device_setting:
			Intent intent = new Intent(this, MenuDeviceActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			overridePendingTransition(R.anim.fadein, R.anim.fadeout);
			break;
		case R.id.menu_setting:
			Intent prefIntent = new Intent(this,
					ApplicationPreferenceActivity.class);
			prefIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			// The result comes back through onActivityResult to parseActivityResultCode.
			startActivityForResult(prefIntent, ACTIVITY_REQUEST_PREFERENCE);
			overridePendingTransition(R.anim.fadein, R.anim.fadeout);
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}

		return result;
	}

	@Override
	protected final void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		switch (requestCode) {
		case ACTIVITY_REQUEST_PREFERENCE:
			parseActivityResultCode(resultCode);
			break;
		default:
			break;
		}
	}

	@Override
	public final boolean dispatchKeyEvent(KeyEvent event) {

		// Back closes the open drawer, with vibration suppressed, instead of leaving the activity.
		if (KeyEvent.KEYCODE_BACK == event.getKeyCode() && mSlidingDrawer.isOpened()) {
			// スライドボリームを閉める
			this.mIsVolClosedVibOn = false;
			ImageButton ib = (ImageButton) findViewById(R.id.handle);
			ib.performClick();
			return true;
		} else if (KeyEvent.KEYCODE_VOLUME_UP != event.getKeyCode()
				&& KeyEvent.KEYCODE_VOLUME_DOWN != event.getKeyCode()) {
			// Other keys use normal dispatch. Volume keys never reach super, so the system volume
			// is untouched and the method returns true.
			return super.dispatchKeyEvent(event);
		}

		boolean key_up = (KeyEvent.KEYCODE_VOLUME_UP == event.getKeyCode());
		boolean key_press = (KeyEvent.ACTION_DOWN == event.getAction());

		// A press opens a closed drawer, whose open listener starts the auto-close timer, or
		// extends the timer of an open drawer.
		if (key_press) {
			if (!mSlidingDrawer.isOpened()) {
				ImageButton ib = (ImageButton) findViewById(R.id.handle);
				ib.performClick();
			} else {
				extendVolumeAutoCloseTimer();
			}
		}

		String category = mControlInfo.getCategory();

		// Step-only devices get one up or down command per press event, repeats included; releases
		// send nothing.
		if ("TUNER".equals(category) ||
			"Net CD Player".equalsIgnoreCase(category) ||
			isRiVolumeControlEnabled()) {
			if (key_press) {
				if (key_up) {
					ByteBuffer buffer = ISCPFactory
							.makePacketCAP("MVLUP");
					AppUtility.getApp().writeSocket(buffer);
				} else {
					ByteBuffer buffer = ISCPFactory
							.makePacketCAP("MVLDOWN");
					AppUtility.getApp().writeSocket(buffer);
				}
			}
		} else {
			if (this.mIsEConEnabled) {
				if (mApp.isVolumeEnabled(mApp.getControlZone())) {
					if (!this.mIsVolumeEnabled) {
						/* Do nothing */
					}
			
					// Example: slider at 20, settled. The first press resets next to 20 and
					// mStartVol to 20, then sends 21. A repeat 50 ms later neither moves nor
					// sends. One at 120 ms moves next to 22 without sending. One at 260 ms moves
					// to 23 and sends 23.
					if (key_press) {
						long now = System.currentTimeMillis();
						int dir = key_up ? VOLUME_DIR_UP : VOLUME_DIR_DOWN;
			
						if (mVolumeUpDownKeyUpTimer != null) {
							mVolumeUpDownKeyUpTimer.cancel();
							mVolumeUpDownKeyUpTimer = null;
						}

						// 前回の送信から時間が経っていたら、最初のキー入力の時点の値から再スタト
						if ((mVolumeUpDownLastDirection == VOLUME_DIR_NONE) && (now - mVolumeUpDownLastSendTime > 750)) {
							mVolumeUpDownNextVolume = mSeekBarVol.getProgress();
							mStartVol = mVolumeUpDownNextVolume;
						}

						if (now - mVolumeUpDownLastSendTime >= VOLUME_UP_DOWN_VOLUME_ADD_INTERVAL) {
			
							if (dir == VOLUME_DIR_UP) {
								//Increase the volume
								mVolumeUpDownNextVolume++;
								if (mVolumeUpDownNextVolume > mSeekBarVol.getMax())
									mVolumeUpDownNextVolume = mSeekBarVol.getMax();
							} else {
								//Decrease the volume
								mVolumeUpDownNextVolume--;
								if (mVolumeUpDownNextVolume < 0)
									mVolumeUpDownNextVolume = 0;
							}
						}

						// 送信する前に、取得できたイベント分だけボリュームを加算しておく
						if ((now - mVolumeUpDownLastSendTime >= VOLUME_UP_DOWN_MINIMUM_SEND_INTERVAL) ||
								(mVolumeUpDownLastDirection != dir)) {
							mVolumeUpDownLastSendTime = now;
							mVolumeUpDownLastSendValue = mVolumeUpDownNextVolume;
							mVolumeUpDownLastDirection = dir;
							ByteBuffer buffer = ISCPFactory.makePacketVolSet2Zone(
									mVolumeUpDownNextVolume, mApp.getControlZone());
							mThinOuter.writeSocket(buffer, false);
							mSeekBarVol.setProgress(mVolumeUpDownNextVolume);
						}

					} else {
						// On release, any target not yet sent is sent so the device ends at the
						// last value shown.
						if (mVolumeUpDownLastDirection != VOLUME_DIR_NONE) {
							if (mVolumeUpDownLastSendValue != mVolumeUpDownNextVolume) {
								ByteBuffer buffer = ISCPFactory.makePacketVolSet2Zone(
										mVolumeUpDownNextVolume, mApp.getControlZone());
								mThinOuter.writeSocket(buffer, false);
								mSeekBarVol.setProgress(mVolumeUpDownNextVolume);
							}

							// 1000msたったら音量を前に戻す（ISCPからのフィードバックがあった時点で固定）
							mVolumeUpDownKeyUpTimer = new Timer();
							mVolumeUpDownKeyUpTimer.schedule(new TimerTask() {
								@Override
								public void run() {
									mVolumeUpDownKeyUpTimer = null;
									mVolumeUpDownKeyUpHandler.post(new Runnable() {
										@Override
										public void run() {
											if (mVolumeUpDownLastDirection != VOLUME_DIR_NONE) {
												mVolumeUpDownLastDirection = VOLUME_DIR_NONE;
												mSeekBarVol.setProgress(mStartVol);
											}
										}
									});
								}
							}, 1000);
						}
					}
				}
			} else {
				// Local service path. A slider at 0 or below falls back to mStartVol, so with
				// mStartVol 15 a down press gives 14. Values are clamped to 0 and the slider
				// maximum.
				if (key_press) {
					int vol = mSeekBarVol.getProgress();
					if (vol <= 0)
						vol = mStartVol;
	
					if (key_up) {
						vol += VOLUME_STEP;
						if (vol > mSeekBarVol.getMax())
							vol = mSeekBarVol.getMax();
					} else {
						vol -= VOLUME_STEP;
						if (vol < 0)
							vol = 0;
					}
					mStartVol = vol;
	
					try {
						mIPlayService.setVolume(vol);
						mSeekBarVol.setProgress(vol);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return true;
    }

	/**
	 * Main-thread handler that the key-up revert timer posts to.
	 */
	private final Handler mVolumeUpDownKeyUpHandler = new Handler();
    
    @Override
    public boolean onTrackballEvent(MotionEvent event) {
    	// Consumes every trackball event so none reach the tabs or views.
    	return true;
    }

	/*
	 * on iSCP Event Handler
	 */
	private final void onEconMuteChanged(int muteStatus, String cmd) {
		App app = (App) getApplication();
		int zone = app.getControlZone();

		// A report changes the icon only when its command belongs to the control zone: AMT zone 1,
		// ZMT zone 2, MT3 zone 3, MT4 zone 4.
		if ("AMT".equalsIgnoreCase(cmd) && (1 == zone)) {
			dispSetMute(muteStatus);
		} else if ("ZMT".equalsIgnoreCase(cmd) && (2 == zone)) {
			dispSetMute(muteStatus);
		} else if ("MT3".equalsIgnoreCase(cmd) && (3 == zone)) {
			dispSetMute(muteStatus);
		} else if ("MT4".equalsIgnoreCase(cmd) && (4 == zone)) {
			dispSetMute(muteStatus);
		}
	}

	private final void onEconVolumeChanged(int volume, String cmd) {
		App app = (App) getApplication();
		int zone = app.getControlZone();

		// Same zone mapping as mute. The slider moves only when no key run is active, while
		// mStartVol is always updated.
		if ("MVL".equalsIgnoreCase(cmd) && (1 == zone)) {
			if (mVolumeUpDownLastDirection == VOLUME_DIR_NONE) {
				if (this.isInitVol) {
					mSeekBarVol.setProgress(volume);
				} else {
					mSeekBarVol.initProgress(volume);
				}
			}
			mStartVol = volume;
		} else if ("ZVL".equalsIgnoreCase(cmd) && (2 == zone)) {
			if (mVolumeUpDownLastDirection == VOLUME_DIR_NONE) {
				if (this.isInitVol) {
					mSeekBarVol.setProgress(volume);
				} else {
					mSeekBarVol.initProgress(volume);
				}
			}
			mStartVol = volume;
		} else if ("VL3".equalsIgnoreCase(cmd) && (3 == zone)) {
			if (mVolumeUpDownLastDirection == VOLUME_DIR_NONE) {
				if (this.isInitVol) {
					mSeekBarVol.setProgress(volume);
				} else {
					mSeekBarVol.initProgress(volume);
				}
			}
			mStartVol = volume;
		} else if ("VL4".equalsIgnoreCase(cmd) && (4 == zone)) {
			if (mVolumeUpDownLastDirection == VOLUME_DIR_NONE) {
				if (this.isInitVol) {
					mSeekBarVol.setProgress(volume);
				} else {
					mSeekBarVol.initProgress(volume);
				}
			}
			mStartVol = volume;
		}
	}

	private final void onEconSelectorChanged(int selectorID, String cmd) {
		App app = (App) getApplication();
		int selector = selectorID;

		// Selectors 36, 37 and 50 are stored as 38 unless the model type is numeric and at least
		// 2013, or the category is TUNER or CD_RECEIVER. The parse happens only after isNumeric
		// succeeds.
		switch (selector) {
		case 36:
		case 37:
		case 50:
			if (!(CharTool.isNumeric(mControlInfo.getModelType())
					&& Integer.parseInt(mControlInfo.getModelType()) >= 2013) 
				&& !("TUNER".equals(mControlInfo.getCategory())
				|| "CD_RECEIVER".equals(mControlInfo.getCategory()))) {
				selector = 38;
			}
			break;
    	}
    	
    	// Zone-specific commands go to their zone; SLI falls through to zone 1.
    	if ("SLZ".equalsIgnoreCase(cmd)) {
    		app.setZone2Selector(selector);
    	} else if ("SL3".equalsIgnoreCase(cmd)) {
    		app.setZone3Selector(selector);
    	} else if ("SL4".equalsIgnoreCase(cmd)) {
    		app.setZone4Selector(selector);
    	} else {
    		app.setZone1Selector(selector);
    	}
	}

	private final void onEconPowerChanged(int powerStatus, String cmd) {
		App app = (App) getApplication();

		if ("ZPW".equalsIgnoreCase(cmd)) {
			app.setZone2PowerStat(powerStatus);
		} else if ("PW3".equalsIgnoreCase(cmd)) {
			app.setZone3PowerStat(powerStatus);
		} else if ("PW4".equalsIgnoreCase(cmd)) {
			app.setZone4PowerStat(powerStatus);
		} else {
			app.setZone1PowerStat(powerStatus);
		}

		// If the control zone has no power after the update, the control tab's group moves back to
		// its top.
		if (!app.isPowerSupplyInZone(app.getControlZone())) {
			MusicGroupActivity.group.moveToTop();
		}
	}

	private final void onEconCECModeChanged(String Status) {

		App app = (App) getApplication();

		try {
			// Models xx8, xx9 or a numeric year of 2012 or earlier take five characters starting
			// at "CT". When fewer remain, substring throws and the catch leaves the state
			// unchanged. Newer models use "01" for on and "00" for off and ignore anything else.
			if ("xx8".equals(mControlInfo.getModelType()) || "xx9".equals(mControlInfo.getModelType()) || (CharTool.isNumeric(mControlInfo.getModelType()) && Integer.parseInt(mControlInfo.getModelType()) <= 2012)) {
				int Index = Status.indexOf("CT");
				String onoff;

				if (Index != -1) {
					onoff = Status.substring(Index, Index + 5);
					if (CEC_ON_CHAR.equals(onoff)) {
						app.setCECModeStat(CEC_ON);
					} else if (CEC_OFF_CHAR.equals(onoff)) {
						app.setCECModeStat(CEC_OFF);
					}
				}
			} else {
				if (Status.equals("01"))
					app.setCECModeStat(CEC_ON);
				else if (Status.equals("00")) {
					app.setCECModeStat(CEC_OFF);
				}
			}
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}

	}

	private final void onEconNLT(String data) {
		// Any service code other than "00" or "F3" stops local playback.
		String service = data.substring(0, 2);
		if (service.equals("00") || service.equals("F3")) {
			return;
		}
		setMediaPlayServiceStop();
	}

	/**
	 * Does nothing before the service connects.
	 */
	private void setMediaPlayServiceStop() {
		try {
			if (mIPlayService != null)
				mIPlayService.stop();
		} catch (RemoteException e) {
			Logger.w(mClassName, e);
		}
	}


	/*
	 * Private Methods
	 */
	private final void restart(boolean isDemo) {
		// Marks a restart so onDestroy keeps shared services running, removes the listeners, and
		// returns to FacadeActivity, adding the demo flag extra when requested.
		this.mMachineChangedFlag = true;
		AppUtility.getApp().removeReceiveInfo(mReceiveinfo);
		DummyPacketHelper.removeHandler(mIscpCallbackHandler);
		WifiReceiver.setMessenger(null);
		Intent intent = new Intent(this, FacadeActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if (isDemo)
			intent.putExtra("EXTRA_IS_DEMOMODE_ENABLED", true);
		startActivity(intent);
		finish();
	}


	private final void parseActivityResultCode(int resultCode) {
		// 100 restarts normally and 200 restarts in demo mode; other codes, including a cancel, do
		// nothing.
		switch (resultCode) {
		case 100:
			restart(false);
			break;
		case 200:
			restart(true);
			break;
		default:
			break;
		}
	}
	
	protected boolean connectBindService() {

		boolean ret = false;
		// Binds only while not connected. The bound flag records whether onDestroy must unbind,
		// through the same application context.
		if (!mIsPlayServiceConnected) {
			Intent intent = new Intent(this, MediaPlayService.class);
			ret = getApplicationContext().bindService(intent,
					mServiceConnection, Context.BIND_AUTO_CREATE);
			mIsPlayServiceBound = ret;
		}
		return ret;
	}

}
