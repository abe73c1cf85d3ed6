/*
 * Builds the tone screen with four bars (treble, bass, centre level and subwoofer level) and keeps
 * them matched with the receiver in both directions. The constructor inflates the layout and, for
 * numeric model types from 2013 on, sizes each bar from the ControlInfo range and step. When the
 * user drags a bar, onProgressChanged turns the slot into a signed level and sends it through the
 * shared CommandThinOuter. Incoming status strings arrive through the onEcon callbacks, which
 * parse hex levels and move the bars with setProgressLazy. The step fields link the two
 * directions, so one slot always equals one step of level.
 */
package com.obmelio.obmelioRemote.view.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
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

public class ToneScrLinearLayout extends CustomLinearLayoutBase
{
	/**
	 * The constructor casts the context to this type, so the view can only be built inside a
	 * ControlActivity; anything else throws ClassCastException.
	 */
	private ControlActivity mRootAct = null;

	/**
	 * バーの各動きを検知する.
	 */
	private ToneCtrlBar mSeekBarTreble = null;
	private ToneCtrlBar mSeekBarBass = null;
	private ToneCtrlBar mSeekBarCenterLv = null;
	private ToneCtrlBar mSeekBarSubwoofer = null;

	private CommandThinOuter mThinOuter = null;

	/**
	 * Level units per bar slot, used both to build outgoing values and to map incoming levels back
	 * to slots; these defaults stay unless the 2013-and-later branch replaces them.
	 */
	int mTrebleStep = 2;
	int mBassStep = 2;
	int mCenterlvStep = 1;
	int mSubwooferStep = 1;

	/**
	 * Scratch bounds reused for each bar in turn in the constructor; only their difference matters
	 * once the bars are sized.
	 */
	int mMx = 0;
	int mMn = 0;
	
	//コンストラクタ.
	public ToneScrLinearLayout(Context context)
	{
		super(context);
		mRootAct = (ControlActivity) context;

		//XMLのImageView、TextViewを取得.
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.control_tone, this);

        mSeekBarTreble = (ToneCtrlBar) findViewById(R.id.ToneCtrlBarTrebleLv);
		mSeekBarBass = (ToneCtrlBar) findViewById(R.id.ToneCtrlBarBassLv);
		mSeekBarCenterLv = (ToneCtrlBar) findViewById(R.id.ToneCtrlBarCenterLv);
		mSeekBarSubwoofer	= (ToneCtrlBar) findViewById( R.id.ToneCtrlBarSubwooferLv );
		
		App app = (App)mRootAct.getApplication();
		ControlInfo controlInfo = app.getControlInfo();
		// Model types "xx8" and "xx9" are tested first because the other branch parses the type as
		// an integer, which would throw NumberFormatException for them; these models keep the
		// layout's bar sizes and the default steps.
		if ("xx8".equals(controlInfo.getModelType()) || "xx9".equals(controlInfo.getModelType()))
			{
			// Inhibit further branching.
		} else if (Integer.parseInt(controlInfo.getModelType()) > 2012) {
			if (Integer.parseInt(controlInfo.getModelType()) >= 2013)
			{
				// 2013年以降の機種は変更
	
				resetSeekBarBackground(mSeekBarTreble);
				resetSeekBarBackground(mSeekBarBass);
				resetSeekBarBackground(mSeekBarCenterLv);
				
				// Common setting.
				// Treble
				mMx = Integer.parseInt(controlInfo.getmTrebleMax());
				mMn = Integer.parseInt(controlInfo.getmTrebleMin());
				mTrebleStep = controlInfo.getmTrebleStep();
				// Each slot is one step of level: max 10, min -10 and step 2 give 20 / 2 = 10
				// slots, with the centre slot 5 meaning level 0.
				mSeekBarTreble.setMax((mMx - mMn) / mTrebleStep);
				// Move through 0 so the centre position is applied anew.
				mSeekBarTreble.setProgress(0);
				mSeekBarTreble.setProgress(mSeekBarTreble.getMax() / 2);
				
				// Bass
				mMx = Integer.parseInt(controlInfo.getmBassMax());
				mMn = Integer.parseInt(controlInfo.getmBassMin());
				mBassStep = controlInfo.getmBassStep();
				mSeekBarBass.setMax((mMx - mMn) / mBassStep);
				// Move through 0 so the centre position is applied anew.
				mSeekBarBass.setProgress(0);
				mSeekBarBass.setProgress(mSeekBarBass.getMax() / 2);
				
				// Center Level
				mMx = Integer.parseInt(controlInfo.getmCenterLevMax());
				mMn = Integer.parseInt(controlInfo.getmCenterLevMin());
				mCenterlvStep = controlInfo.getmCenterLevStep();
				mSeekBarCenterLv.setMax((mMx - mMn) / mCenterlvStep);
				// Move through 0 so the centre position is applied anew.
				mSeekBarCenterLv.setProgress(0);
				mSeekBarCenterLv.setProgress(mSeekBarCenterLv.getMax() / 2);
	
				// Subwoofer Level
				// Single subwoofer
				if (controlInfo.getmSubwooferlevMax() != null)	{
					mSubwooferStep = controlInfo.getmSubwooferlevStep();
				// Subwoofer 1
				} else if (controlInfo.getmSubwoofer1levMax() != null) {
					mSubwooferStep = controlInfo.getmSubwoofer1levStep();
				// Subwoofer 2
				} else if (controlInfo.getmSubwoofer2levMax() != null) {
					mSubwooferStep = controlInfo.getmSubwoofer2levStep();
				}
	
				mSeekBarSubwoofer.setProgress( mSeekBarSubwoofer.getMax() / 2 );
			}
		}

		//バーの各動きを捉える.
		mSeekBarTreble.setOnTouchListener(mSeekOnTouchListener);
		mSeekBarBass.setOnTouchListener(mSeekOnTouchListener);
		mSeekBarCenterLv.setOnTouchListener(mSeekOnTouchListener);
		mSeekBarSubwoofer.setOnTouchListener(mSeekOnTouchListener);
        mSeekBarTreble.setOnSeekBarChangeListener(mSeekChangeListener);
        mSeekBarBass.setOnSeekBarChangeListener(mSeekChangeListener);
        mSeekBarCenterLv.setOnSeekBarChangeListener(mSeekChangeListener);
        mSeekBarSubwoofer.setOnSeekBarChangeListener( mSeekChangeListener );
		// One instance is shared by all four bars, so every outgoing tone packet passes through
		// it.
		mThinOuter = new CommandThinOuter(mRootAct, 500);
	}
	
	// Allows different backgrounds.
	private final void resetSeekBarBackground(ToneCtrlBar toneBar)
	{
		// Six steps
		if(toneBar.getMax() == 6)
		{
		    toneBar.setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_background3));
		}
		// Ten steps
		else if(toneBar.getMax() == 10)
		{
		    toneBar.setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_background5));
		}
		// Any other step count
		else
		{
		    toneBar.setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_background6));
		}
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
			// Only user changes send a packet; SeekBar reports programmatic setProgress calls with
			// user false, so the constructor's centring is not sent to the receiver.
			if (user) {
				ByteBuffer sBuf = null;
				
				// The middle slot stands for level 0, so the value sent is the signed distance
				// from it times the step: max 10, step 2, position 7 gives (7 - 5) * 2 = 4;
				// position 2 gives -6.
				int Mid = seekbar.getMax()/2;
				if(mSeekBarTreble.equals(seekbar))
				{
					int value = (position - Mid) * mTrebleStep;
					sBuf = ISCPFactory.makePacketToneTreble(value);
					mThinOuter.writeSocket(sBuf, false);
				}
				else if(mSeekBarBass.equals(seekbar))
				{
					int value = (position - Mid) * mBassStep;
					sBuf = ISCPFactory.makePacketToneBass(value);
					mThinOuter.writeSocket(sBuf, false);
				}
				else if(mSeekBarCenterLv.equals(seekbar))
				{
					int value = (position - Mid) * mCenterlvStep;
					sBuf = ISCPFactory.makePacketCTL_Set(value);
					mThinOuter.writeSocket(sBuf, false);
				}
				else if(mSeekBarSubwoofer.equals(seekbar))
				{
					int value = (position - Mid) * mSubwooferStep;
					sBuf = ISCPFactory.makePacketSWL_Set(value);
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
			// Returning true consumes the touch so the bar ignores it; ret becomes false only when
			// the touch lands near the thumb, which lets the SeekBar handle it.
			Boolean ret=true;
			
			SeekBar sb = (SeekBar)v;
			int progress = sb.getProgress();
			int max = sb.getMax();
			int width = sb.getWidth();
			int padding = sb.getPaddingLeft() + sb.getPaddingRight();
			width -= padding;
			int x = (int)event.getX();
			x -= sb.getPaddingLeft();
			// The thumb sits at progress * width / max pixels and the window reaches four slot
			// widths each side: width 300, max 10, progress 5 gives slot 30, thumb 150 and a
			// window of 30 to 270, so a tap far from the thumb cannot make the bar jump.
			int Max = (progress * width / max) + (width / max * 4);
			int Min = (progress * width / max) - (width / max * 4);
			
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
			
			// Up and cancel clear the pressed look even outside the window, so a finger that slid
			// away from the thumb before lifting still leaves the bar unpressed.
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

	/* (非 Javadoc)
	 * @see com.obmelio.obmelioRemote.view.widget.CustomLinearLayoutBase#getPermissionIscpCommands()
	 */
	@Override
	final protected String[] getPermissionIscpCommands()
	{
		// Adds CTL, SWL and TFR to the base class's list, with Utility.nvl supplying a new
		// ArrayList as the fallback.
		List<String> list = Utility.nvl(Utility.asList(super.getPermissionIscpCommands()), new ArrayList<String>());
		list.add("CTL");
		list.add("SWL");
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
			// Read as "B", two bass characters, "T", two treble characters; a leading "-" is kept
			// with the digit, otherwise only the second character is kept, so a "+" or "0" in the
			// first place is dropped.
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

				MutableInt outValue = new MutableInt();
				if (StringUtility.tryParseInt(bassStr, 16, outValue)) {
					int mid = mSeekBarBass.getMax() / 2;
					// Integer division truncates toward zero: "B-4T06" with max 10 and step 2
					// gives bass -4 / 2 = -2, slot 3, and treble 6 / 2 = 3, slot 8.
					int offset = outValue.getValue() / mBassStep;
					int currentPosition = mid + offset;

					mSeekBarBass.setProgressLazy(currentPosition);
				}


				if (StringUtility.tryParseInt(trebleStr, 16, outValue)) {
					int mid = mSeekBarTreble.getMax() / 2;
					int offset = outValue.getValue() / mTrebleStep;
					int currentPosition = mid + offset;
					
					mSeekBarTreble.setProgressLazy(currentPosition);
				}
			}
		}
	}

	@Override
	final protected void onEconSubwooferLevelChanged(String strResult)
	{
		String levelString;
		// "-A" keeps the sign and parses as hex -10, "+6" and "00" keep only the second character,
		// and any other form puts the bar back at its centre.
		if ("-".equals(strResult.substring(0, 1)))
		{
			levelString = strResult.substring(0, 2);
		}
		// ... "+" / 0 centered value
		else if ("+".equals(strResult.substring(0, 1)) || "00".equals(strResult))
		{
			levelString = strResult.substring(1, 2);
		}
		else
		{
			mSeekBarSubwoofer.setProgress( mSeekBarSubwoofer.getMax() / 2 );
			return;
		}

		MutableInt outValue = new MutableInt();
		if (StringUtility.tryParseInt(levelString, 16, outValue)) {
			int mid = mSeekBarSubwoofer.getMax() / 2;
			// With step 1 and a bar max of 10, "-A" gives 5 - 10 = -5, which the clamp below turns
			// into slot 0.
			int offset = outValue.getValue() / mSubwooferStep;
			int currentPosition = mid + offset;

			// Clamp at 0.
			if (currentPosition < 0) {
				currentPosition = 0;
			}

			mSeekBarSubwoofer.setProgressLazy(currentPosition);
		}
	}

	@Override
	final protected void onEconCenterLevelChanged(String strResult)
	{
		// Unlike the subwoofer handler, a null or empty string is tolerated here and leaves the
		// bar unchanged.
		if(strResult != null && !strResult.equals(""))
		{
			String levelString;
			// -
			if ("-".equals(strResult.substring(0, 1)))
			{
				levelString = strResult.substring(0, 2);
			}
			// ... "+" / 0 centered value
			else if ("+".equals(strResult.substring(0, 1)) || "00".equals(strResult))
			{
				levelString = strResult.substring(1, 2);
			}
			else
			{
				mSeekBarCenterLv.setProgress(mSeekBarCenterLv.getMax() / 2);
				return;
			}

			MutableInt outValue = new MutableInt();
			if (StringUtility.tryParseInt(levelString, 16, outValue)) {
				int mid = mSeekBarCenterLv.getMax() / 2;	// ゼロ位置（これは「50%」で、スケール値ではない。)

				int currentPosition = 0;
				// When mid + step is 0 the bar goes to slot 0; otherwise the level maps to mid +
				// level / step as in the other handlers, e.g. max 12, step 1 and "+3" give slot 9.
				if (mid + mCenterlvStep != 0)
				{
					int offset = outValue.getValue() / mCenterlvStep;
					currentPosition = mid + offset;
				}

				mSeekBarCenterLv.setProgressLazy(currentPosition);
			}
		}
	}
	
}
