/*
 * Builds the CD receiver tone screen: treble and bass bars plus two image buttons that switch the
 * PMB and DIR settings on and off. Bar drags send signed levels through one shared
 * CommandThinOuter, with the step read from ControlInfo at each change. Each button sends the
 * opposite of the state last reported for it. Incoming status reaches onEconToneChanged, which
 * moves the bars, and the phase matching bass and tone direct callbacks, which update the
 * indicator drawables. Each label button's tag links the two directions: the callbacks store the
 * latest state string there, and the click handler reads it to choose the value to send.
 */
package com.obmelio.obmelioRemote.view.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;

import com.obmelio.commonLib.StringUtility;
import com.obmelio.commonLib.Utility;
import com.obmelio.commonLib.mutable.MutableInt;
import com.obmelio.obmelioRemote.App;
import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.common.AppUtility;
import com.obmelio.obmelioRemote.common.CommandThinOuter;
import com.obmelio.obmelioRemote.econtrol.ISCPFactory;
import com.obmelio.obmelioRemote.model.ControlInfo;
import com.obmelio.obmelioRemote.view.activity.ControlActivity;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

//CDレシーバーコントロール画面.
public class ToneScrLinearLayoutCD extends CustomLinearLayoutBase
{
	private ControlActivity mRootAct = null;

	/**
	 * バーの各動きを検知する.
	 */
	private ToneCtrlBar mSeekBarTreble = null;
	private ToneCtrlBar mSeekBarBass = null;
	
	//ボタンのON/OFF.
	private CustomImageButton	mImageButtonPhaseMatchingBass	= null;
	/**
	 * Label buttons that show the on or off indicator; their tags hold the last state reported by
	 * the receiver.
	 */
	private Button	mButtonPhaseMatchingBass	= null;
	private CustomImageButton	mImageButtonToneDirect	= null;
	private Button	mButtonToneDirect	=null;

	private CommandThinOuter mThinOuter = null;
	
	//コンストラクタ.
	public ToneScrLinearLayoutCD(Context context)
	{
		super(context);
		mRootAct = (ControlActivity) context;

		//XMLのImageView、TextViewを取得.
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.control_tone_cd, this);

        mSeekBarTreble = (ToneCtrlBar) findViewById(R.id.ToneCtrlBarTrebleLvCD);
		mSeekBarBass = (ToneCtrlBar) findViewById(R.id.ToneCtrlBarBassLvCD);
		mImageButtonPhaseMatchingBass = (CustomImageButton) findViewById(R.id.ImageButtonPhaseMatchingBass);
		mImageButtonToneDirect = (CustomImageButton) findViewById(R.id.ImageButtonToneDirect);
		mButtonPhaseMatchingBass = (Button) findViewById(R.id.ButtonPhaseMatchingBassTag);
		mButtonToneDirect = (Button) findViewById(R.id.ButtonToneDirectTag);

		App app = (App)mRootAct.getApplication();
		ControlInfo controlInfo = app.getControlInfo();
		if ("xx8".equals(controlInfo.getModelType()) || "xx9".equals(controlInfo.getModelType()))
			{
			// Inhibit further branching.
		} else if (Integer.parseInt(controlInfo.getModelType()) > 2012) {
			if (Integer.parseInt(controlInfo.getModelType()) >= 2013) {
				// 2013年以降の機種は変更
				mSeekBarTreble.setMax(Integer.parseInt(controlInfo.getmTrebleMax()));
	
				mSeekBarBass.setMax(Integer.parseInt(controlInfo.getmBassMax()));
			}
		}

		//バーの各動きを捉える.
		mSeekBarTreble.setOnTouchListener(mSeekOnTouchListener);
		mSeekBarBass.setOnTouchListener(mSeekOnTouchListener);
        mImageButtonPhaseMatchingBass.setOnClickListener(mImageButtonOnClickListener);
        mImageButtonToneDirect.setOnClickListener(mImageButtonOnClickListener);
        mSeekBarTreble.setOnSeekBarChangeListener(mSeekChangeListener);
        mSeekBarBass.setOnSeekBarChangeListener(mSeekChangeListener);
		
        // valueのみ.
        mButtonPhaseMatchingBass.setTag("");
        mButtonToneDirect.setTag("");
		
		mThinOuter = new CommandThinOuter(mRootAct, 500);
	}
	
	//interface要素.
	/**
	 * バーの値が変わる際の動き.
	 */
	private final SeekBar.OnSeekBarChangeListener mSeekChangeListener
					= new SeekBar.OnSeekBarChangeListener()
	{
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		public void onStopTrackingTouch(SeekBar seekBar) {
		}

		//バーの値が変わる際の動き.
		public void onProgressChanged(SeekBar seekbar, int position,
									boolean user) {
			if (user) {
				ByteBuffer sBuf = null;
				
				// Steps default to 1 and are read from ControlInfo on every change rather than
				// kept in fields.
				int TrebleStep=1;
				int BassStep=1;
				
				App app = (App)mRootAct.getApplication();
				ControlInfo controlInfo = app.getControlInfo();
				// The && chain checks "xx8" and "xx9" before parseInt, so those types never reach
				// the integer parse; they and models up to 2012 take their steps only when the
				// category is "CD_RECEIVER".
				if (!"xx8".equals(controlInfo.getModelType()) && !"xx9".equals(controlInfo.getModelType())
						&& Integer.parseInt(controlInfo.getModelType()) > 2012)
				{
					if (Integer.parseInt(controlInfo.getModelType()) >= 2013) {
						// 2013年以降の機種は変更Treble
						TrebleStep = controlInfo.getmTrebleStep();
						// 2013年以降の機種は変更Bass
						BassStep = controlInfo.getmBassStep();
					}
				}
				else if (controlInfo.getCategory().equals("CD_RECEIVER"))
				{
					TrebleStep = controlInfo.getmTrebleStep();
					BassStep = controlInfo.getmBassStep();
				}
				
				// Same mapping as the main tone screen: max 10, step 2, position 3 sends (3 - 5) *
				// 2 = -4.
				int Mid = seekbar.getMax()/2;
				if(mSeekBarTreble.equals(seekbar))
				{
					int value = (position - Mid) * TrebleStep;
					sBuf = ISCPFactory.makePacketToneTreble(value);
					mThinOuter.writeSocket(sBuf, false);
				}
				else if(mSeekBarBass.equals(seekbar))
				{
					int value = (position - Mid) * BassStep;
					sBuf = ISCPFactory.makePacketToneBass(value);
					mThinOuter.writeSocket(sBuf, false);
				}
				
			}
		}
	};

	/**
	 * バーが押された時の動き.
	 */
	private final View.OnTouchListener mSeekOnTouchListener
							= new View.OnTouchListener()
	{
		//押された時の処理.
		public boolean onTouch(View v, MotionEvent event)
		{
			// True consumes touches away from the thumb so the bar does not jump; touches inside
			// the window return false and reach the SeekBar.
			Boolean ret=true;
			SeekBar sb = (SeekBar)v;
			int progress = sb.getProgress();
			int max = sb.getMax();
			int width = sb.getWidth();
			int padding = sb.getPaddingLeft() + sb.getPaddingRight();
			width -= padding;
			int x = (int)event.getX();
			x -= sb.getPaddingLeft();
			// The window here is two slot widths each side of the thumb: width 200, max 10,
			// progress 4 gives thumb 80 and a window of 40 to 120.
			int Max = (progress * width / max) + (width / max * 2);
			int Min = (progress * width / max) - (width / max * 2);
			
			if( (Min <= x) & (x <= Max) )
			{
				switch (event.getAction())
				{
				case MotionEvent.ACTION_DOWN:
					//GesturHannler支持.
					mRootAct.disallowInterceptAtHorizontalScrollView( true );
					sb.setPressed(true);
					
					// バイブレーン実行.
					AppUtility.executeVibration();
					// 循環・中央値マーク用の背景表示.
					sb.setBackgroundResource(R.drawable.seekbar_bg_pressed);
					
					break;

				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					// 循環・中央値マーク用の背景クリア.
					sb.setBackgroundResource(0);
					sb.setPressed(false);
				    break;
				}
				ret=false;
			}
			
			// Repeats the release handling for touches outside the window so the pressed state
			// never sticks.
			switch (event.getAction())
			{
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				// 循環・中央値マーク用の背景クリア.
				sb.setBackgroundResource(0);
				sb.setPressed(false);
				break;
			}
			return ret;
		}
	};
	
	//Imageボタン押下時イベント.
	private final View.OnClickListener mImageButtonOnClickListener
		= new View.OnClickListener()
	{
		//クリック時の処理.
		public void onClick(View v)
		{
			ByteBuffer sBuf = null;
			
			// A stored state of "00" means off, so the click sends "01"; any other stored state,
			// including the initial empty tag, sends "00".
			if(mImageButtonPhaseMatchingBass.equals(v))
			{
				if( ((String)mButtonPhaseMatchingBass.getTag()).equalsIgnoreCase("00") )
				{
					sBuf = ISCPFactory.makeISCPPacket("PMB" , "01");
					mThinOuter.writeSocket(sBuf, false);
				}
				else
				{
					sBuf = ISCPFactory.makeISCPPacket("PMB" , "00");
					mThinOuter.writeSocket(sBuf, false);
				}
				
			}
			else if(mImageButtonToneDirect.equals(v))
			{
				if( ((String)mButtonToneDirect.getTag()).equalsIgnoreCase("00") )
				{
					sBuf = ISCPFactory.makeISCPPacket("DIR" , "01");
					mThinOuter.writeSocket(sBuf, false);
				}
				else
				{
					sBuf = ISCPFactory.makeISCPPacket("DIR" , "00");
					mThinOuter.writeSocket(sBuf, false);
				}
			}
		}
	};

	/* (非 Javadoc)
	 * @see com.obmelio.obmelioRemote.view.widget.CustomLinearLayoutBase#getPermissionIscpCommands()
	 */
	@Override
	final protected String[] getPermissionIscpCommands()
	{
		// Registers DIR and PMB, which this screen's buttons send, plus TFR, on top of the base
		// class's codes.
		List<String> list = Utility.nvl(Utility.asList(super.getPermissionIscpCommands()), new ArrayList<String>());
		list.add("DIR");
		list.add("PMB");
		list.add("TFR");

		return Utility.toArray(String.class, list);
	}

	/* (非 Javadoc)
	 * @see com.obmelio.obmelioRemote.view.widget.CustomLinearLayoutBase#onEconToneChanged(java.lang.String)
	 */
	@Override
	final protected void onEconToneChanged(String strResult)
	{
		// B00T00の場合.
		if ("B".equals(strResult.substring(0, 1))) {
			if ("T".equals(strResult.substring(3, 4))) {
				String bassStr;
				String trebleStr;
				
				if ("-".equals(strResult.substring(1, 2))) {
					//-
					bassStr = strResult.substring(1, 3);	// 2文字分抜き出し.
				}
				else {
					bassStr = strResult.substring(2, 3);	// 1文字分抜き出し.
				}

				if ("-".equals(strResult.substring(4, 5))) {
					//-
					trebleStr = strResult.substring(4, 6);	// 2文字分抜き出し.
				}
				else {
					trebleStr = strResult.substring(5, 6);	// 1文字分抜き出し.
				}

				int currentPosition;

				MutableInt outValue = new MutableInt();
				// Unlike the main screen, the steps come from ControlInfo here instead of from
				// fields.
				ControlInfo controlInfo = ((App) mRootAct.getApplication()).getControlInfo();
				// tryParseInt only gates the update. The slot offset is the level divided by the
				// step, as the bars send the offset times the step. Example: max 10, step 2, "-4"
				// gives slot 3.
				if (StringUtility.tryParseInt(bassStr, 16, outValue)) {
					if (bassStr.contains("-")) {
						// The sign is stripped before parsing and the magnitude is subtracted,
						// giving the same truncation toward zero as the positive branch.
						int iwkBass = Integer.parseInt( bassStr.substring(1, bassStr.length()), 16);//剥がしてInt
						currentPosition = mSeekBarBass.getMax()/2 -iwkBass / controlInfo.getmBassStep();
					} else {
						int iwkBass = Integer.parseInt( bassStr, 16 );
						currentPosition = mSeekBarBass.getMax()/2 +iwkBass / controlInfo.getmBassStep();
					}
					mSeekBarBass.setProgressLazy(currentPosition);
				}

				if (StringUtility.tryParseInt(trebleStr, 16, outValue)) {
					if (trebleStr.contains("-")) {
						int iwkTreble = Integer.parseInt( trebleStr.substring(1, trebleStr.length()), 16 );//剥がしてInt
						currentPosition = mSeekBarTreble.getMax()/2 -iwkTreble / controlInfo.getmTrebleStep();
					} else {
						int iwkTreble = Integer.parseInt( trebleStr, 16 );
						currentPosition = mSeekBarTreble.getMax()/2 +iwkTreble / controlInfo.getmTrebleStep();
					}
					mSeekBarTreble.setProgressLazy(currentPosition);
				}
			}
		}
	}

	//位相マッチングバスの状態が変わった時に呼ばれる.
	@Override
	protected void onEconPhaseMatchingBassChanged(String strResult)
	{
		//OFF.
		if (strResult.equalsIgnoreCase("00") )
		{
			// Only "00", in any letter case, counts as off; the string is stored in the tag below
			// so the next click of the image button sends the opposite state.
			mButtonPhaseMatchingBass.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_btn_ind_off, 0, 0, 0);
		}
		//ON.
		else
		{
			mButtonPhaseMatchingBass.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_btn_ind_on, 0, 0, 0);
		}
		// valueのみ.
		mButtonPhaseMatchingBass.setTag(strResult);
	}

	//トーンダイレクトの状態が変わった時に呼ばれる.
	@Override
	protected void onEconToneDirectChanged(String strResult)
	{
		//OFF.
		if (strResult.equalsIgnoreCase("00") )
		{
			// Same handling as phase matching bass: only "00" counts as off, and the stored tag
			// decides what the next click sends.
			mButtonToneDirect.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_btn_ind_off, 0, 0, 0);
		}
		//ON.
		else
		{
			mButtonToneDirect.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_btn_ind_on, 0, 0, 0);
		}
		// valueのみ.
		mButtonToneDirect.setTag(strResult);
	}
}
