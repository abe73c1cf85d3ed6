/*
 * Remote-control screen for a CD or MP3-CD source, driven by ISCP packets that are built by
 * ISCPFactory and written to the socket that App owns. setViewContent binds the views and the
 * shared click listener. onResume then sends queries. The onEcon... overrides from ActivityBase
 * take the replies and update the shared state: mDiscFlag, mDuration, booTime_hhmmss and the
 * cached totalTime, traceNUmber and folderNumber. From that state they redraw the album art, the
 * play/pause, repeat and shuffle buttons, the seek bar and the time labels. Taps send CCD
 * commands, releasing the seek bar sends SCE, and the track and folder dialogs send CTS or CFS
 * with a three-digit number.
 */
package com.obmelio.obmelioRemote.view.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obmelio.commonLib.Utility;
import com.obmelio.commonLib.android.log.Logger;
import com.obmelio.commonLib.reflect.MethodInvoker;
import com.obmelio.obmelioRemote.App;
import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.bizFacade.ObmelioRemoteFacade;
import com.obmelio.obmelioRemote.common.AppUtility;
import com.obmelio.obmelioRemote.common.BitmapMakerRotation;
import com.obmelio.obmelioRemote.econtrol.ISCPFactory;
import com.obmelio.obmelioRemote.model.ControlInfo;
import com.obmelio.obmelioRemote.model.entity.ZoneEntity;
import com.obmelio.obmelioRemote.view.activity.base.ActivityBase;
import com.obmelio.obmelioRemote.view.dialog.CustomDialog;
import com.obmelio.obmelioRemote.view.widget.CustomImageButton;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class AudioPlayActivityCD extends ActivityBase {
	// ================================================
	// Constants
	// ------------------------------------------------
	/* Dialog ID */
	private static final int DIALOG_ID_Track = 1;
	/**
	 * Dialog ids passed to showDialog and resolved in onCreateDialog and onPrepareDialog; they
	 * must stay distinct from DIALOG_INFO (0) and DIALOG_DISCLAIMTER (6).
	 */
	private static final int DIALOG_ID_Folder = 2;
	/** disclaimter const setting */
	static private final int DIALOG_DISCLAIMTER = 6;

	// ================================================
	// Private variables
	// ------------------------------------------------
	private App mApp = null;
	/**
	 * Starts as "FF", which matches none of "00", "04" or "07". Until a status arrives, the info
	 * dialog therefore shows "Unknown", taps on the track and folder labels are ignored, and
	 * setCdAlbumArt takes its non-"07" branch.
	 */
	private String mDiscFlag = "FF";
	/**
	 * Although it is an instance field, it is a final int set from a constant, so it can serve as
	 * a case label in the dialog switches.
	 */
	private final int DIALOG_INFO = 0;

	/** Track and folder number views */
	private TextView mCdTrackInfo = null;
	private TextView mCdFolder = null;
	private TextView mCdFolderInfo = null;
	/*--- Timer value ---*/
	private int mDuration = 0; // Total playing time
	/**
	 * Passed unchanged to BitmapMakerRotation.applyRotation together with mIsFront each time the
	 * art is redrawn.
	 */
	private int mRotate = 1;
	/**
	 * True from onStartTrackingTouch until onStopTrackingTouch. While it is set, incoming time
	 * updates leave the seek bar position and the play-time label alone, so they don't fight the
	 * user's drag.
	 */
	private boolean IsSeekBarTouch = false;

	// UI group
	private CustomImageButton mInfoBtn = null;
	private CustomImageButton mModeBtn = null;
	private CustomImageButton mShuffBtn = null;
	private CustomImageButton mPrevBtn = null;
	private CustomImageButton mStopBtn = null;
	private CustomImageButton mPlayBtn = null;
	private CustomImageButton mPauseBtn = null;
	private CustomImageButton mNextBtn = null;
	private SeekBar mSeekBar = null;
	private TextView mPlayTimeTV = null;
	private TextView mTotalTimeTV = null;
	private ImageView mImArtDataBase = null;
	private ImageView mImArtDataFront = null;
	private ImageView mImArtDataBack = null;
	private Bitmap mBBmpBase = null;
	private BitmapMakerRotation mBitmapMakerRotation = null;
	private boolean mIsFront = false;
	private CustomImageButton mBtnBack = null;
	private Dialog mDialogInfo = null;
	private Dialog mDialogTrackAndFolder = null;
	/**
	 * Re-read from ControlInfo on every time update. It selects hh:mm:ss parsing and formatting
	 * over mm:ss, both for incoming times and for the SCE seek string.
	 */
	private boolean booTime_hhmmss = false;
	private ControlInfo mControlInfo = null;

	/**
	 * Total time and track number kept from the last updates, so the info dialog can fill its rows
	 * without a new query.
	 */
	private String totalTime = "";
	private String traceNUmber = "";
	private TextView tvTrackNumber = null;
	private TextView tvTotalTime = null;
	private TextView uiTotalTime = null;

	// ================================================
	// Methods
	// ------------------------------------------------
	/*******************************************************************
	 * Create method. <br>
	 * (Lifecycle method).
	 * @param savedInstanceState
	 *            Bundle object
	 * @return no data
	 * @exception no exception
	 *******************************************************************/
	public void onCreate(Bundle savedInstanceState) {
		// setViewContent must run here, before onResume, because onResume and every response
		// callback use mApp and the views that it assigns.
		super.onCreate(savedInstanceState, true);
		setViewContent();
	}

	protected void onResume() {
		super.onResume();

		// Four queries are sent each time the screen comes to the foreground, so that it resyncs
		// with the device; the replies arrive later through the onEcon... callbacks.
		ByteBuffer buf = ISCPFactory.makeISCPPacket("DST", "QSTN");
		mApp.writeSocket(buf);

		buf = ISCPFactory.makeISCPPacket("CST", "QSTN");
		mApp.writeSocket(buf);

		buf = ISCPFactory.makeISCPPacket("CTS", "QSTN");
		mApp.writeSocket(buf);

		buf = ISCPFactory.makeISCPPacket("CFS", "QSTN");
		mApp.writeSocket(buf);
	}

	/**
	 * 在此Activity的数据需要监测到的命令
	 */
	@Override
	protected final String[] getPermissionIscpCommands() {
		// Extends the base class's command list with the codes this screen reacts to, and hands
		// the result back as an array.
		List<String> list = Utility.nvl(Utility
				.asList(super.getPermissionIscpCommands()),
				new ArrayList<String>());

		list.add("SLI");
		list.add("CCD");
		list.add("DST");
		list.add("CST");
		list.add("CTS");
		list.add("CTM");
		list.add("SCE");
		list.add("CFS");

		String[] result = Utility.toArray(String.class, list);
		return result;
	}

	@Override
	protected void onEconDiscStatusResponse(String status) {
		// The status is stored first because setCdAlbumArt reads it back through getDiscStatus.
		super.onEconDiscStatusResponse(status);
		mDiscFlag = status;
		setCdAlbumArt();

	}

	private void setCdAlbumArt() {
		// "07" (MP3 disc) shows the folder art and the folder label and hides the seek bar and
		// times. Every other value, including "00", "04" and the initial "FF", shows the CD art
		// with a visible seek bar and no folder row.
		if (getDiscStatus().equals("07")) {

			mBBmpBase = mBitmapMakerRotation.bitmapMaker(BitmapFactory
					.decodeResource(getResources(), R.drawable.jct_album_art));
			mCdFolder.setVisibility(View.VISIBLE);
			mCdFolderInfo.setVisibility(View.VISIBLE);
			mSeekBar.setVisibility(View.GONE);
			mPlayTimeTV.setVisibility(View.GONE);
			mTotalTimeTV.setVisibility(View.GONE);
		} else {

			mBBmpBase = mBitmapMakerRotation.bitmapMaker(BitmapFactory
					.decodeResource(getResources(), R.drawable.jct_cd));

			mCdFolder.setVisibility(View.GONE);
			mCdFolderInfo.setVisibility(View.GONE);

			// The thumb needs bounds at its intrinsic size before it is handed to setThumb;
			// otherwise it would draw with empty bounds.
			Drawable mThumb = getResources().getDrawable(
					R.drawable.seekbar_thumb_play);
			mThumb.setBounds(0, 0, mThumb.getIntrinsicWidth(), mThumb
					.getIntrinsicHeight());

			mSeekBar.setThumbOffset(mSeekBar.getThumbOffset());
			mSeekBar.setThumb(mThumb);
			mSeekBar.setFocusableInTouchMode(true);
			mSeekBar.setVisibility(View.VISIBLE);
			mPlayTimeTV.setVisibility(View.VISIBLE);
			mTotalTimeTV.setVisibility(View.VISIBLE);

		}
		// mImArtDataBase and mImArtDataFront are the same ImageView (aliased in setViewContent),
		// so the front and back views both receive the new bitmap.
		mImArtDataBase.setImageBitmap(mBBmpBase);
		mImArtDataFront.setImageBitmap(mBBmpBase);
		mImArtDataBack.setImageBitmap(mBBmpBase);
		// The art is rotated away from the current side, and mIsFront is then toggled, so the next
		// status change flips it the other way.
		mBitmapMakerRotation.applyRotation(mIsFront, mRotate);
		if (mIsFront) {
			mIsFront = false;
		} else {
			mIsFront = true;
		}
	}

	/*******************************************************************
	 * Set view content. <br>
	 * 
	 * @param non
	 * @return no data
	 * @exception no exception
	 *******************************************************************/
	private void setViewContent() {
		// layout 设定 ------------------------------------
		setContentView(R.layout.audio_play_activity_cd);

		// Controlling define ------------------------------------
		// upper
		mCdFolder = (TextView) findViewById(R.id.AudioPlayCDTextView01);
		mCdFolderInfo = (TextView) findViewById(R.id.AudioPlayCDTextView02);
		// Track and folder labels start blank and are filled only by the track and folder info
		// callbacks.
		mCdFolderInfo.setText("");
		mCdTrackInfo = (TextView) findViewById(R.id.AudioPlayCDTextView06);
		mCdTrackInfo.setText("");
		// image
		mImArtDataBase = (ImageView) findViewById(R.id.AudioPlayCDImageViewAlbumArtFront);
		// Front and base deliberately refer to one view, so writes through either name land on the
		// same ImageView.
		mImArtDataFront = mImArtDataBase;
		mImArtDataBack = (ImageView) findViewById(R.id.AudioPlayCDImageViewAlbumArtBack);

		mBitmapMakerRotation = new BitmapMakerRotation(this);
		mBitmapMakerRotation.setBmpImage(mImArtDataFront, mImArtDataBack);

		// The starting side must agree with the visibilities set below, because applyRotation is
		// told which side is currently showing.
		mIsFront = true;
		mImArtDataFront.setVisibility(View.VISIBLE);
		mImArtDataBack.setVisibility(View.GONE);

		// lower
		mInfoBtn = (CustomImageButton) findViewById(R.id.AudioPlayCDImageButtonInfo);
		mModeBtn = (CustomImageButton) findViewById(R.id.AudioPlayCDImageButtonRepeat);
		mShuffBtn = (CustomImageButton) findViewById(R.id.AudioPlayCDImageButtonShuffle);
		mPrevBtn = (CustomImageButton) findViewById(R.id.AudioPlayCDImageButtonPrev);
		mStopBtn = (CustomImageButton) findViewById(R.id.AudioPlayCDImageButtonStop);
		mPlayBtn = (CustomImageButton) findViewById(R.id.AudioPlayCDImageButtonPlay);
		mPauseBtn = (CustomImageButton) findViewById(R.id.AudioPlayCDImageButtonPause);
		mNextBtn = (CustomImageButton) findViewById(R.id.AudioPlayCDImageButtonNext);

		mSeekBar = (SeekBar) findViewById(R.id.AudioPlayCDSeekBar01);
		mSeekBar.setProgress(0);
		mSeekBar.setOnSeekBarChangeListener(seekBarChangeListener);
		mPlayTimeTV = (TextView) findViewById(R.id.AudioPlayCDTextView04);
		mTotalTimeTV = (TextView) findViewById(R.id.AudioPlayCDTextView05);

		// Hidden until the first disc status lets setCdAlbumArt decide whether the loaded disc has
		// a timeline to show.
		mSeekBar.setVisibility(View.GONE);
		mPlayTimeTV.setVisibility(View.GONE);
		mTotalTimeTV.setVisibility(View.GONE);

		mBtnBack = (CustomImageButton) findViewById(R.id.AudioPlayCDImageButtonBack);
		// mApp is assigned here and used by onResume and by every command send, so nothing may
		// write to the socket before this line.
		mApp = (App) getApplication();
		// ControlInfo
		mControlInfo = mApp.getControlInfo();

		// Controlling listen define -------------------------------
		MethodInvoker<View> invoker = new MethodInvoker<View>(
				"setOnClickListener", View.OnClickListener.class);
		// Reflection calls setOnClickListener(mOnClickListener) on each listed view. Because the
		// listener is an instance field, it is already set by the time onCreate runs.
		invoker.addTargets(new View[] { mBtnBack, mInfoBtn, mModeBtn, mShuffBtn, mPrevBtn,
				mStopBtn, mPlayBtn, mPauseBtn, mNextBtn, mCdFolderInfo,
				mCdTrackInfo });
		invoker.addParams(mOnClickListener);
		invoker.invoke();
	}

	/*******************************************************************
	 * Dispatch Play Time method. <br>
	 * 
	 * @param Int
	 *            playtime Play Time
	 * @return no data
	 * @exception no exception
	 *******************************************************************/
	private void updatePlayTime(int playTime) {
		Logger.v(mClassName, "dispPlayTime() : " + playTime);

		if (mDuration > 0) {
			// Converts seconds into a 0–100 percentage, with the multiply done before the divide
			// so that small values don't truncate to 0. For example, 90 s of 300 gives 30. A
			// duration of zero leaves the bar untouched.
			int playPos = playTime * 100 / mDuration;

			if (playPos > 100)
				playPos = 100;
			if (!IsSeekBarTouch) {
				mSeekBar.setProgress(playPos);
			}
		}
	}

	@Override
	protected final Dialog onCreateDialog(int id) {
		Dialog mDialog = null;
		switch (id) {
			case DIALOG_INFO:
				// Built on the parent activity, so the dialog attaches to the hosting group.
				// setInfoData runs right after creation, once mDialogInfo is non-null.
				mDialogInfo = new CustomDialog.Builder(getParent())
						.setView(
								getLayoutInflater().inflate(
										R.layout.dialog_info_ctrl_main_cd, null))
						.setTitle(R.string.ui_dlg_title_info).create(
								R.style.ThemeInfoDialog);
				setInfoData();
				LinearLayout llInfo = (LinearLayout) mDialogInfo
						.findViewById(R.id.LinearLayoutInfo);
				// Tapping anywhere on the info layout closes the dialog.
				llInfo.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mDialogInfo.dismiss();
					}
				});

				mDialog = mDialogInfo;
				break;
			case DIALOG_ID_Track: {
				CustomDialog.Builder cBuilder = new CustomDialog.Builder(
						getParent());
				cBuilder.setTitle(R.string.ui_dlg_title_edit_track);

				final View freqView = getLayoutInflater().inflate(
						R.layout.dialog_edit_freq, null);
				cBuilder.setContentView(freqView);
				cBuilder.setPositiveButton(R.string.ui_button_ok,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								EditText et = (EditText) freqView
										.findViewById(R.id.EditText_NewFreq);
								// 在此设定editText的输入文字的最大长度
								setEditTextFilter(et, 3);
								// Empty input or input containing "." closes the dialog without
								// sending. Otherwise the label shows the typed text, and the value
								// is zero-padded to three digits, so "7" is sent as CTS "007".
								if ("".equals(et.getText().toString())) {
									return;
								} else if (et.getText().toString().contains(".")) {
									return;
								}else{
									mCdTrackInfo
									.setText(et.getText().toString());
									String trackStr = String.format("%03d",
											Integer.parseInt(mCdTrackInfo
													.getText().toString()));

									ByteBuffer buf = ISCPFactory
											.makeISCPPacket("CTS", trackStr);
									mApp.writeSocket(buf);
								
								}

							}
						});
				cBuilder.setNegativeButton(R.string.ui_button_cancel,
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								return;
							}

						});

				// The track and folder dialogs share this field, so it holds whichever of them was
				// created last.
				mDialogTrackAndFolder = cBuilder.create(
						R.style.ThemeInfoDialog);
				mDialog = mDialogTrackAndFolder;
			}

				break;
			case DIALOG_ID_Folder: {
				CustomDialog.Builder cBuilder = new CustomDialog.Builder(
						getParent());
				cBuilder.setTitle(R.string.ui_dlg_title_edit_folder);

				final View freqView = getLayoutInflater().inflate(
						R.layout.dialog_edit_freq, null);
				cBuilder.setContentView(freqView);
				cBuilder.setPositiveButton(R.string.ui_button_ok,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								EditText et = (EditText) freqView
										.findViewById(R.id.EditText_NewFreq);
								// Same rules as the track dialog. For example, "12" is shown on
								// the folder label and sent as CFS "012".
								if ("".equals(et.getText().toString())) {
									return;
								} else if (et.getText().toString().contains(".")) {
									return;
								}else{
									mCdFolderInfo.setText(et.getText().toString());
									String folderStr = String.format("%03d",
											Integer.parseInt(mCdFolderInfo.getText().toString()));

									ByteBuffer buf = ISCPFactory
											.makeISCPPacket("CFS", folderStr);
									mApp.writeSocket(buf);
								}

							}
						});
				cBuilder.setNegativeButton(R.string.ui_button_cancel,
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								return;
							}

						});

				mDialogTrackAndFolder = cBuilder.create(
						R.style.ThemeInfoDialog);
				mDialog = mDialogTrackAndFolder;
				break;
			}

			// Disclaimer dialog: "agree" does nothing, "not agree" sets mIsDialog, and the back
			// key closes the dialog through the private dismissDialog() and consumes the event.
			case DIALOG_DISCLAIMTER: {
				// 设定自定义画面===========================<
				final View dialogView = getLayoutInflater().inflate(
						R.layout.dialog_info_disclaimer, null);
				// 设定主ＹＥＳ,ＮＯ键ＡＮＤ标题
				mDialog = new CustomDialog.Builder(getParent())
						.setView(dialogView).setTitle(
								R.string.ui_dia_title_disclaimer)
						.setPositiveButton(
								this.getString(R.string.ui_butt_text_agree),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog,
											int whichButton) {

									}
								}).setNegativeButton(
								this.getString(R.string.ui_butt_text_not_agree),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog,
											int whichButton) {
										mIsDialog = true;
									}
								}).setOnKeyListener(
								new DialogInterface.OnKeyListener() {
									@Override
									public boolean onKey(
											DialogInterface dialog,
											int keyCode, KeyEvent event) {
										// 如果是返回键,关闭对话框并消费该事件
										boolean consumed = false;
										if (keyCode == KeyEvent.KEYCODE_BACK) {
											dismissDialog();
											consumed = true;
										}
										return consumed;
									}
								}).create();
				// Kept so that dismissDialog() can tell the disclaimer dialog has been created
				// before it dismisses it by id.
				mDDisclaimterDialog = mDialog;
				break;
			}
			default:
				break;
		}
		return mDialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// Runs before every display of a dialog that onCreateDialog built only once. It refreshes
		// the info rows and resets the edit dialogs to the current value with empty input.
		switch (id) {
			case DIALOG_INFO:
				setInfoData();
				break;
			case DIALOG_ID_Track: {
				dispTrackInfo(dialog);
			}
				break;
			case DIALOG_ID_Folder: {
				dispFolderInfo(dialog);
			}
				break;
			default:
				break;
		}
	}

	private void dispTrackInfo(Dialog dialog) {
		try {
			// A dialog that is not a CustomDialog throws here and is skipped, so its contents stay
			// as they were.
			CustomDialog cdialog = (CustomDialog) dialog;
			// edit trackInfo
			View infoView = cdialog.getView();
			if (infoView != null) {
				// 显示当前的曲目编号
				TextView tv = (TextView) infoView
						.findViewById(R.id.TextView_NowFreq);
				tv.setText(mCdTrackInfo.getText().toString());
				// 手动输入使用的文本框，初始化为“”，设定最大输入文字长度为3
				EditText et = (EditText) infoView
						.findViewById(R.id.EditText_NewFreq);
				// Input is cleared and capped at 3 characters, which matches the three-digit %03d
				// value sent on OK.
				et.setText("");
				setEditTextFilter(et, 3);

			}
		} catch (ClassCastException e) {
			// ignore
		}
	}

	/**
	 * Same refresh as dispTrackInfo, but seeded from the folder label.
	 */
	private void dispFolderInfo(Dialog dialog) {
		try {
			CustomDialog cdialog = (CustomDialog) dialog;
			// edit folderInfo
			View infoView = cdialog.getView();
			if (infoView != null) {
				// 显示当前的文件夹编号
				TextView tv = (TextView) infoView
						.findViewById(R.id.TextView_NowFreq);
				tv.setText(mCdFolderInfo.getText().toString());
				// 手动输入使用的文本框，初始化为“”，设定最大输入文字长度为3
				EditText et = (EditText) infoView
						.findViewById(R.id.EditText_NewFreq);
				et.setText("");
				setEditTextFilter(et, 3);
			}
		} catch (ClassCastException e) {
			// ignore
		}
	}

	/**
	 * 设置editText的输入文字的最大长度
	 * 
	 * @param et
	 * @param maxLength
	 */
	private void setEditTextFilter(EditText et, int maxLength) {
		// setFilters replaces any filters already on the field, so calling this repeatedly does
		// not stack limits.
		InputFilter[] inputFilter = { new InputFilter.LengthFilter(maxLength) };
		et.setFilters(inputFilter);
	}

	/** 根据Disc种类，设置信息对话框的内容 */
	private void setInfoData() {
		if (mDialogInfo != null) {
			TextView tvModel = (TextView) mDialogInfo
					.findViewById(R.id.TextViewModelName);
			TextView tvCurrentZone = (TextView) mDialogInfo
					.findViewById(R.id.TextViewCurrentZone);
			tvTotalTime = (TextView) mDialogInfo
					.findViewById(R.id.TextViewTotalTime);
			uiTotalTime = (TextView) mDialogInfo
					.findViewById(R.id.TextViewTotalTime0);
			TextView tvDiscStatus = (TextView) mDialogInfo
					.findViewById(R.id.TextViewDiscStatus);
			tvTrackNumber = (TextView) mDialogInfo
					.findViewById(R.id.TextViewTrackNumber);
			// The zone name comes from the first ZoneEntity whose id equals the control zone; if
			// none matches, the row stays empty.
			int zone = getControlZone();
			String zoneName = "";
			ZoneEntity[] zoneEntity = ObmelioRemoteFacade.getZones(true);
			for (ZoneEntity ent : zoneEntity) {
				if (ent.getIdAsInt() == zone) {
					zoneName = ent.getName();
					break;
				}
			}
			tvModel.setText(getMachine().getMachineName());
			tvCurrentZone.setText(zoneName);

			// 没有光碟
			if (mDiscFlag.equals("00")) {
				tvDiscStatus.setText("No disc");
			}
			// 是CD
			else if (mDiscFlag.equals("04")) {
				tvDiscStatus.setText("Audio-CD");
				uiTotalTime.setText(getResources().getString(
						R.string.ui_info_total_time));
				tvTotalTime.setText(totalTime);
				tvTrackNumber.setText(traceNUmber);
			}
			// 是MP3光碟
			else if (mDiscFlag.equals("07")) {
				tvDiscStatus.setText("MP3-CD");
				uiTotalTime.setText(getResources().getString(
						R.string.ui_info_folder_number));
				tvTotalTime.setText(folderNumber);
				tvTrackNumber.setText(traceNUmber);
			} else {
				tvDiscStatus.setText("Unknown");
				
			}
		}
	}

	/*******************************************************************
	 * Status of Play Mode select method. <br>
	 * 
	 * @param data
	 *            String :play mode status
	 * @return no data
	 * @exception no exception
	 *******************************************************************/
	protected void onEconDiscPlayStatusChangedProc(String data) {
		super.onEconDiscPlayStatusChangedProc(data);
		// Characters 0, 1 and 2 of data hold the play state, repeat mode and shuffle mode. A stop
		// ('S') also zeroes the bar and clears the track and folder labels. Unrecognised
		// characters leave the buttons as they were.
		char curStatus = data.charAt(0);

		if (curStatus == 'S' || curStatus == 'p') {
			mPlayBtn.setVisibility(View.VISIBLE);
			mPauseBtn.setVisibility(View.GONE);
			if (curStatus == 'S') {
				mSeekBar.setProgress(0);
				mCdFolderInfo.setText("");
				mCdTrackInfo.setText("");
			}
		} else if (curStatus == 'P') {
			mPlayBtn.setVisibility(View.GONE);
			mPauseBtn.setVisibility(View.VISIBLE);
		}

		curStatus = data.charAt(1);
		if (curStatus == '-') {
			mModeBtn.setBackgroundResource(R.drawable.btn_repeat_off);
		} else if (curStatus == 'R') {
			mModeBtn.setBackgroundResource(R.drawable.btn_repeat_all);
		} else if (curStatus == '1') {
			mModeBtn.setBackgroundResource(R.drawable.btn_repeat_once);
		}

		curStatus = data.charAt(2);
		if (curStatus == '-') {
			mShuffBtn.setBackgroundResource(R.drawable.btn_shuffle_off);
		} else if (curStatus == 'S') {
			mShuffBtn.setBackgroundResource(R.drawable.btn_shuffle_on);
		}
	}

	/*******************************************************************
	 * Total time of playback and current time display method. <br>
	 * 
	 * @param data
	 *            String :total time of playback and current time
	 * @return no data
	 * @exception no exception
	 *******************************************************************/
	protected void onEconDiscPlayTimeChange(String data) {

		super.onEconDiscPlayTimeChange(data);
		// 设置在界面上显示的时分秒(hh:mm:ss/hh:mm:ss)
		booTime_hhmmss = mControlInfo.ismHasTime_hhmmss();
		// Playing time sits before '/', total time after it. In mm:ss, "03:25/05:10" gives hourPos
		// 6 and secPos 9, so mDuration = 5*60+10 = 310 and playTime = 205, which puts the bar at
		// 66. In hh:mm:ss, "00:03:25/01:05:10" gives hourPos 9 and mDuration = 3600+300+10 = 3910.
		String hhmmss = "";
		if (booTime_hhmmss) {
			// The AppUtility string is used only for the labels; the numbers are parsed from the
			// raw data.
			hhmmss = AppUtility.getHHMMSSTime(data);
		}
		int hourPos = data.indexOf('/') + 1;
		int secPos = hourPos + 3;

		// 这里对时分秒的情况进行设置
		if (booTime_hhmmss) {
			mDuration = Integer.valueOf(data.substring(hourPos, hourPos + 2))
					* 3600
					+ Integer.valueOf(data.substring(hourPos + 3, hourPos + 5))
					* 60
					+ Integer.valueOf(data.substring(hourPos + 6, hourPos + 8));
		} else {
			mDuration = Integer.valueOf(data.substring(hourPos, hourPos + 2))
					* 60
					+ Integer.valueOf(data.substring(secPos, secPos + 2));
		}
		// While the user drags, neither the bar nor the play label is moved. updatePlayTime runs
		// first, so any label written by onProgressChanged is then replaced by the received text.
		if (!IsSeekBarTouch) {
			if (booTime_hhmmss) {
				// 根据时分秒类型计算播放时间
				int playTime = Integer.valueOf(data.substring(0, 2)) * 3600
						+ Integer.valueOf(data.substring(3, 5)) * 60
						+ Integer.valueOf(data.substring(6, 8));
				updatePlayTime(playTime);
			} else {
				// 使用分秒类型计算播放时间
				int playTime = Integer.valueOf(data.substring(0, 2)) * 60
						+ Integer.valueOf(data.substring(3, 5));
				updatePlayTime(playTime);
			}
			// 根据时间类型在view上设置显示
			if (booTime_hhmmss) {
				mPlayTimeTV.setText(hhmmss.substring(0, hhmmss.indexOf('/')));
			} else {
				mPlayTimeTV.setText(data.substring(0, data.indexOf('/')));
			}
		}

		// 根据时间类型在view上设置显示
		if (booTime_hhmmss) {
			// The total label and the totalTime cache are updated even during a drag, because the
			// total does not depend on the seek position.
			mTotalTimeTV.setText(hhmmss.substring(hhmmss.indexOf('/') + 1));
			totalTime = hhmmss.substring(hhmmss.indexOf('/') + 1);
		} else {
			mTotalTimeTV.setText(data.substring(data.indexOf('/') + 1));
			totalTime = data.substring(data.indexOf('/') + 1);
		}

	}

	/*******************************************************************
	 * Eliminate 0 display of current PLAYLIST. <br>
	 * 
	 * @param data
	 *            current PLAYLIST.
	 * @return no data
	 * @exception no exception
	 *******************************************************************/
	protected void onEconDiscCurrentFolderInfoChange(String data) {
		super.onEconDiscCurrentFolderInfoChange(data);
		// Updates only for an audio CD ("04") or MP3 disc ("07"). Leading zeros are dropped, so
		// "012" becomes "12". An all-zero value such as "000" leaves the label and folderNumber
		// unchanged.
		if (mDiscFlag.equals("04") || mDiscFlag.equals("07")) {
			for (int i = 0; i < data.length(); i++) {
				if (data.charAt(i) != '0') {
					mCdFolderInfo.setText(data.substring(i));
					folderNumber = data.substring(i);
					break;
				}
			}
		}

	}

	/*******************************************************************
	 * Eliminate 0 display of current track. <br>
	 * 
	 * @param data
	 *            current track.
	 * @return no data
	 * @exception no exception
	 *******************************************************************/
	protected void onEconDiscCurrentTrackInfoChange(String data) {
		super.onEconDiscCurrentTrackInfoChange(data);
		// Same zero-stripping as the folder callback: "005" shows as "5" and is cached in
		// traceNUmber for the info dialog.
		if (mDiscFlag.equals("04") || mDiscFlag.equals("07")) {
			for (int i = 0; i < data.length(); i++) {
				if (data.charAt(i) != '0') {
					mCdTrackInfo.setText(data.substring(i));
					traceNUmber = data.substring(i);
					break;
				}
			}
		}

	}

	/*******************************************************************
	 * Event click listener. <br>
	 *******************************************************************/
	private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
		private final AudioPlayActivityCD mRoot = AudioPlayActivityCD.this;

		@Override
		public final void onClick(View v) {
			// Back goes through the shared MusicGroupActivity group. The transport buttons below
			// only send CCD commands; the button states change later, when the play-status
			// callback reports the device's new state.
			if (v == mBtnBack) {
				MusicGroupActivity.group.back(mRoot);
			} else if (v == mInfoBtn) {
				mRoot.showDialog(DIALOG_INFO);
			} else if (v == mModeBtn) {

				ByteBuffer buf = ISCPFactory
						.makeISCPPacket("CCD", "REPEAT");
				mRoot.mApp.writeSocket(buf);
			} else if (v == mShuffBtn) {
				ByteBuffer buf = ISCPFactory
						.makeISCPPacket("CCD", "RANDOM");
				mRoot.mApp.writeSocket(buf);
			} else if (v == mStopBtn) {
				ByteBuffer buf = ISCPFactory.makeISCPPacket("CCD", "STOP");
				mRoot.mApp.writeSocket(buf);
			} else if (v == mPlayBtn) {
				ByteBuffer buf = ISCPFactory.makeISCPPacket("CCD", "PLAY");
				mRoot.mApp.writeSocket(buf);
			} else if (v == mPauseBtn) {
				ByteBuffer buf = ISCPFactory.makeISCPPacket("CCD", "PAUSE");
				mRoot.mApp.writeSocket(buf);
			} else if (v == mPrevBtn) {
				ByteBuffer buf = ISCPFactory
						.makeISCPPacket("CCD", "SKIP.R");
				mRoot.mApp.writeSocket(buf);
			} else if (v == mNextBtn) {

				ByteBuffer buf = ISCPFactory
						.makeISCPPacket("CCD", "SKIP.F");
				mRoot.mApp.writeSocket(buf);
			} else if (v == mCdFolderInfo) {
				// A folder can be chosen only on an MP3 disc, while a track can be chosen on
				// either an audio CD or an MP3 disc.
				if (mDiscFlag.equals("07")) {
					showDialog(DIALOG_ID_Folder);
				}

			} else if (v == mCdTrackInfo) {
				if (mDiscFlag.equals("07") || (mDiscFlag.equals("04"))) {
					showDialog(DIALOG_ID_Track);
				}

			}
		}
	};

	/** mSeekBar的执行事件处理 */
	private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {

			// Derives the label from the bar's position, so it follows drags and programmatic
			// moves alike. With mDuration 310 and progress 50, playTime is 155 and the label reads
			// "2:35". With hh:mm:ss and playTime 3910, it reads "1:05:10". Without hh:mm:ss, an
			// hour or more stays in minutes, as "65:10".
			int playTime = (mDuration * mSeekBar.getProgress()) / 100;
			int hour = playTime / 3600;
			String minStr = String.valueOf((playTime / 60));
			String secStr = String.format("%1$02d", (playTime % 60));
			String playTimeStr;
			if (hour > 0) {
				if (booTime_hhmmss) {
					minStr = String.format("%1$02d", (playTime / 60) % 60);
					playTimeStr = hour + ":" + minStr + ":" + secStr;
				} else {
					playTimeStr = minStr + ":" + secStr;
				}
			} else {
				playTimeStr = minStr + ":" + secStr;
			}
			mPlayTimeTV.setText(playTimeStr);
		}

		public void onStartTrackingTouch(SeekBar seekBar) {
			// Vibrates as touch feedback and sets the flag that pauses incoming position updates.
			AppUtility.executeVibration();
			IsSeekBarTouch = true;
		}

		public void onStopTrackingTouch(SeekBar seekBar) {
			String time;
			if (mDuration > 0) {
				// The target is a share of the duration in seconds; the check on dur / 3600 caps
				// the hours at two digits. In hh:mm:ss mode, dur 3910 first becomes "65:10", then
				// is split into "01:05:10", while dur 205 becomes "00:03:25". In mm:ss mode,
				// minutes may pass 59.
				int dur = (mDuration * mSeekBar.getProgress()) / 100;
				if (dur / 3600 < 99) {
					if (booTime_hhmmss) {
						time = String.format("%1$02d:%2$02d", dur / 60,
								dur % 60);
						String[] str = new String[2];
						String minTime = "";
						String mHour = "";
						int mMinute = 0;
						if (time.contains(":")) {
							str = time.split(":");
						}
						minTime = str[0];
						if (Integer.parseInt(minTime) > 59) {
							if ((Integer.parseInt(minTime) / 60) > 9) {
								mHour = ("" + Integer.parseInt(minTime) / 60)
										.trim();
							} else {
								mHour = "0" + Integer.parseInt(minTime) / 60;
							}
							mMinute = Integer.parseInt(minTime) % 60;
							// seconds keep their two digits (hh:mm:ss)
							if (mMinute < 10) {
								time = mHour + ":0" + mMinute + ":"
										+ str[1];
							} else {
								time = mHour + ":" + mMinute + ":"
										+ str[1];
							}
						} else {
							time = "00:" + time;
						}
					} else {
						time = String.format("%1$02d:%2$02d", dur / 60,
								dur % 60);
					}
					// Only the absolute target time is sent; the bar then follows the device's
					// next time update.
					ByteBuffer buf = ISCPFactory.makeISCPPacket("SCE",
							time);
					mApp.writeSocket(buf);

					Logger.v(null, "SeekTime = " + time);
				}
			} else {
				// With no known duration, there is nothing to seek into, so the bar snaps back to
				// 0.
				mSeekBar.setProgress(0);
			}
			// Cleared on both paths, so that live time updates resume after any release.
			IsSeekBarTouch = false;
		}
	};

	/**
	 * Folder number kept from the folder callback for the MP3 row of the info dialog.
	 */
	private String folderNumber = "";

	public String getDiscStatus() {
		return mDiscFlag;
	}

	/**
	 * A null status is ignored, so mDiscFlag stays non-null for the equals checks throughout the
	 * class.
	 */
	public void setDiscStatus(String status) {
		if (status != null)
			mDiscFlag = status;
	}

	/** 是否已经选择了免责声明了 */
	private boolean mIsDialog = false;
	/** DIALOG_DISCLAIMTER 的TextView */
	private TextView mDisclaimterText = null;
	private Dialog mDDisclaimterDialog = null;
	private String xmlNcp = "";

	@Override
	protected void onEconPOPChanged(String listInfo) {
		// Nothing is added beyond the base class's handling.
		super.onEconPOPChanged(listInfo);

	}

	/** dialog 销毁 */
	private void dismissDialog() {
		// Only dismisses by id once the disclaimer dialog exists, since
		// Activity.dismissDialog(int) rejects an id that was never shown.
		if (mDDisclaimterDialog != null) {
			dismissDialog(DIALOG_DISCLAIMTER);
		}
	}
}
