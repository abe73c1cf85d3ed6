/*
 * Builds the tone panel of the control screen: treble and bass seek bars plus three on/off rows,
 * kept in step with the receiver in both directions. The constructor sizes each bar from the step,
 * minimum and maximum held in the app's ControlInfo, and hides any row whose status there is not
 * "on". User drags and taps become ISCP packets sent through one shared CommandThinOuter. The
 * onEcon...Changed callbacks map incoming tone and status strings back onto bar positions,
 * indicator icons and the button tags that the click handler reads to choose the next value to
 * send.
 */
package com.obmelio.obmelioRemote.view.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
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

/**
 * Control画面のTone情報 Linearlayout
 */
public class ToneScrLinearLayoutNT extends CustomLinearLayoutBase {
	/**
	 * The constructor casts its Context to this type, so the view can only be created from a
	 * ControlActivity; any other context throws ClassCastException.
	 */
	private ControlActivity mRootAct = null;

	private ToneCtrlBar		mSeekBarTreble = null;
	private ToneCtrlBar		mSeekBarBass = null;

	private CustomImageButton mImageButtonPhaseMatchingBass = null;
	private Button			mButtonPhaseMatchingBass = null;
	private CustomImageButton mImageButtonDownSampling = null;
	private Button			mButtonDownSampling = null;
	private CustomImageButton mImageButtonToneDirect = null;
	private Button			mButtonToneDirect = null;
	private CommandThinOuter mThinOuter = null;


	private LinearLayout	mLinearLayoutTone3 = null;
	private LinearLayout	mLinearLayoutTone4 = null;
	private LinearLayout	mLinearLayoutTone5 = null;

	/**
	 * ISCP command codes. getPermissionIscpCommands registers all four, and the click handler
	 * sends PMB, DSM and DIR.
	 */
	private static final String	PMB = "PMB";
	private static final String	TFR = "TFR";
	private static final String	DSM = "DSM";
	private static final String	DIR = "DIR";
	/**
	 * Device units per seek bar tick, used to scale in both directions. The value stays 1 until
	 * the constructor reads it from ControlInfo.
	 */
	private int mTrebleStep=1;
	private int mBassStep=1;

    public ToneScrLinearLayoutNT(Context context) {
    	super(context);
    	mRootAct = (ControlActivity)context;

    	LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	inflater.inflate(R.layout.control_net_tune, this);

    	mSeekBarTreble = (ToneCtrlBar) findViewById(R.id.ToneCtrlBarTrebleLvNT);
    	mSeekBarBass = (ToneCtrlBar) findViewById(R.id.ToneCtrlBarBassLvNT);

    	// Phase Matching Bass
    	mImageButtonPhaseMatchingBass = (CustomImageButton)findViewById(R.id.ImageButtonPhaseMatchingBass);
    	mButtonPhaseMatchingBass = (Button)findViewById(R.id.ButtonPhaseMatchingBassTag);

    	// Down Sampling
    	mImageButtonDownSampling = (CustomImageButton)findViewById(R.id.ImageButtonDownsampling);
    	mButtonDownSampling = (Button)findViewById(R.id.ButtonDownsmplingTag);

    	// Tone Direct
    	mImageButtonToneDirect = (CustomImageButton)findViewById(R.id.ImageButtonToneDirect);
    	mButtonToneDirect = (Button)findViewById(R.id.ButtonToneDirectTag);

    	mLinearLayoutTone3 = (LinearLayout)findViewById(R.id.LinearLayoutTone3);
    	mLinearLayoutTone4 = (LinearLayout)findViewById(R.id.LinearLayoutTone4);
    	mLinearLayoutTone5 = (LinearLayout)findViewById(R.id.LinearLayoutTone5);


    	App app = (App)mRootAct.getApplication();
    	ControlInfo controlInfo= app.getControlInfo();
    	mBassStep = controlInfo.getmBassStep();
    	mTrebleStep = controlInfo.getmTrebleStep();
    	// A bar's max is the number of steps between min and max. For example, min -10, max 10 and
    	// step 2 give max 10, and the centre tick 5 means 0. Non-numeric strings throw
    	// NumberFormatException.
    	int mMx = Integer.parseInt(controlInfo.getmBassMax());
    	int mMn = Integer.parseInt(controlInfo.getmBassMin());
    	mSeekBarBass.setMax((mMx-mMn)/mBassStep);
    	mMx = Integer.parseInt(controlInfo.getmTrebleMax());
    	mMn = Integer.parseInt(controlInfo.getmTrebleMin());
    	mSeekBarTreble.setMax((mMx-mMn)/mTrebleStep);

    	// Must run after setMax, because the drawable is chosen from the max just set.
    	resetSeekBarBackground(mSeekBarBass);
    	resetSeekBarBackground(mSeekBarTreble);

    	if (controlInfo.getmPhaseMatchingBassStatus().equalsIgnoreCase("on")) {
    		mLinearLayoutTone3.setVisibility(View.VISIBLE);
    	} else {
    		mLinearLayoutTone3.setVisibility(View.GONE);
    	}

    	if (controlInfo.getmDownSampleStatus().equalsIgnoreCase("on")) {
    		mLinearLayoutTone4.setVisibility(View.VISIBLE);
    	} else {
    		mLinearLayoutTone4.setVisibility(View.GONE);
    	}

    	// Unlike the two checks above, this comparison is case-sensitive, so "ON" hides the row.
    	if (controlInfo.getToneDirect().equals("on")) {
    		mLinearLayoutTone5.setVisibility(View.VISIBLE);
    	} else {
    		mLinearLayoutTone5.setVisibility(View.GONE);
    	}

		// The listener fields are set by field initializers, which run before this constructor
		// body, so they are non-null here.
		mSeekBarTreble.setOnTouchListener(this.mSeekOnTouchListener);
		mSeekBarBass.setOnTouchListener(this.mSeekOnTouchListener);
		mImageButtonPhaseMatchingBass.setOnClickListener(this.mImageButtonOnClickListener);
		mImageButtonDownSampling.setOnClickListener(this.mImageButtonOnClickListener);
		mImageButtonToneDirect.setOnClickListener(this.mImageButtonOnClickListener);

		mSeekBarTreble.setOnSeekBarChangeListener(this.mSeekChangeListener);
		mSeekBarBass.setOnSeekBarChangeListener(this.mSeekChangeListener);

		// An empty tag means no status has been reported yet. The click handler compares the tag
		// with "00", so a tap before any report sends "00".
		mButtonPhaseMatchingBass.setTag("");
		mButtonDownSampling.setTag("");
		mButtonToneDirect.setTag("");

		// Outerクラスの生成
		mThinOuter = new CommandThinOuter(mRootAct, 500);

    }

    /**
     * Picks the track image by tick count: 6 and 10 get their own drawables, and any other max
     * gets the default.
     */
    private final void resetSeekBarBackground(ToneCtrlBar bar) {
    	if (bar.getMax() == 6) {
    		bar.setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_background3));
    	} else if (bar.getMax() == 10) {
    		bar.setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_background5));
    	} else {
    		bar.setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_background6));
    	}
    }


    /**
     * Seekバータッチ制御リスナー
     */
    private final OnTouchListener mSeekOnTouchListener = new OnTouchListener() {
		// Accepts only touches near the thumb, so a tap far along the bar cannot make the value
		// jump.
		public boolean onTouch(View v, MotionEvent event) {
			Boolean ret = true;

			SeekBar sb = (SeekBar) v;
			int pos = sb.getProgress();
			int max = sb.getMax();
			int width = sb.getWidth() -
					(sb.getPaddingLeft() + sb.getPaddingRight());
			int touchX = (int) event.getX() - sb.getPaddingLeft();
			// The window is the thumb position plus or minus four tick widths. For example, with
			// width 300, max 10 and progress 5, the thumb is at 150, one tick is 30 px, and
			// touches from 30 to 270 pass.
			int Max = ((pos * width / max) + ((width / max) * 4));
			int Min = ((pos * width / max) - ((width / max) * 4));
			if (Min <= touchX && touchX <= Max) {	// 現在位置より+-4までを通過
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// 横スクロールを無効にする
					mRootAct.disallowInterceptAtHorizontalScrollView(true);
					sb.setPressed(true);
					AppUtility.executeVibration();
					sb.setBackgroundResource(R.drawable.seekbar_bg_pressed);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					sb.setBackgroundResource(0);
					sb.setPressed(false);
				default:
				}
				// Returning false lets SeekBar's own handling move the thumb. Touches outside the
				// window return true and are swallowed.
				ret = false;
			}
			// Runs for every touch, including those outside the window, so a gesture ending away
			// from the thumb still clears the pressed highlight.
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				sb.setBackgroundResource(0);
				sb.setPressed(false);
			default:
			}

			return ret;
		}
	};

	/**
	* Seekバー Changeイベントリスナー
	*/
	private final SeekBar.OnSeekBarChangeListener mSeekChangeListener = new SeekBar.OnSeekBarChangeListener() {
		public void onStopTrackingTouch(SeekBar sb) { }
		public void onStartTrackingTouch(SeekBar sb) { }
		public void onProgressChanged(SeekBar sb, int prog, boolean fromUser) {
			// Progress set by code while applying receiver reports arrives with fromUser false, so
			// it is not sent back to the device.
			if (fromUser) { // ユーザが触った場合のみ制御
				int postValue = 0;
				ByteBuffer byteBuffer = null;
				if (mSeekBarTreble.equals(sb)) {
					// Converts a tick to a signed device value centred on the middle tick. For
					// example, max 10, progress 7 and step 2 give (7-5)*2 = 4.
					postValue=(prog-sb.getMax()/2)*mTrebleStep;
					byteBuffer = ISCPFactory.makePacketToneTreble(postValue);
					mThinOuter.writeSocket(byteBuffer, false);
				} else if (mSeekBarBass.equals(sb)) {
					postValue=(prog-sb.getMax()/2)*mBassStep;
					byteBuffer = ISCPFactory.makePacketToneBass(postValue);
					mThinOuter.writeSocket(byteBuffer, false);
				}
			}
		}
	};
	private final OnClickListener mImageButtonOnClickListener = new OnClickListener() {
		public void onClick(View v) {
			ByteBuffer byteBuffer = null;
			if (mImageButtonPhaseMatchingBass.equals(v)) {
				// Toggles against the last status the receiver reported. Tag "00" sends "01", and
				// any other tag, including the initial "", sends "00".
				if (((String) mButtonPhaseMatchingBass.getTag()).equalsIgnoreCase("00")) {
					byteBuffer = ISCPFactory.makeISCPPacket(PMB, "01");
					mThinOuter.writeSocket(byteBuffer, false);
				} else {

					byteBuffer = ISCPFactory.makeISCPPacket(PMB, "00");
					mThinOuter.writeSocket(byteBuffer, false);
				}
			} else if (mImageButtonDownSampling.equals(v)) {
				// Down sampling always sends the same "TG" value, so its tag is not consulted
				// here.
				byteBuffer = ISCPFactory.makeISCPPacket(DSM, "TG");
				mThinOuter.writeSocket(byteBuffer, false);
			} else if (mImageButtonToneDirect.equals(v)) {
				if (((String) mButtonToneDirect.getTag()).equalsIgnoreCase("00")) {
					byteBuffer = ISCPFactory.makeISCPPacket(DIR, "01");
					mThinOuter.writeSocket(byteBuffer, false);
				} else {
					byteBuffer = ISCPFactory.makeISCPPacket(DIR, "00");
					mThinOuter.writeSocket(byteBuffer, false);
				}
			}
		}
	};

	@Override
	protected final String[] getPermissionIscpCommands() {
		// Keeps the base class's commands and appends the four codes this panel handles. When the
		// base class returns null, the codes go into a new empty list instead.
		List<String> result = Utility.nvl(Utility.asList(super.getPermissionIscpCommands()), new ArrayList<String>());
		result.add(DIR);
		result.add(PMB);
		result.add(TFR);
		result.add(DSM);
		return Utility.toArray(String.class, result);
	}

	@Override
	protected final void onEconToneChanged(String tone) {
		// Expects at least six characters, with "B" at index 0 and "T" at index 3; other prefixes
		// are ignored. Bass sits in characters 1-2 and treble in characters 4-5.
		if ("B".equals(tone.substring(0, 1))
			&& "T".equals(tone.substring(3, 4))) {
			String strBass = "";
			String strTreble = "";

			// A leading "-" keeps both characters; otherwise only the second digit is parsed. For
			// example, "B-6T03" yields bass "-6" and treble "3".
			if ("-".equals(tone.substring(1, 2))) {
				strBass = tone.substring(1, 3);
			} else {
				strBass = tone.substring(2, 3);
			}

			if ("-".equals(tone.substring(4, 5))) {
				strTreble = tone.substring(4, 6);
			} else {
				strTreble = tone.substring(5, 6);
			}

			{
				MutableInt bassValueInt = new MutableInt();
				// Parses as hexadecimal. On a parse failure the bar keeps its current position.
				if (StringUtility.tryParseInt(strBass, 16, bassValueInt)) {
					int div = mSeekBarBass.getMax();
					if (bassValueInt.getValue().intValue() <0) {
						//e.g. bassValueInt.getValue().intValue() = -6
						int sampleProgress = 0;
						sampleProgress = bassValueInt.getValue().intValue();
						sampleProgress = sampleProgress / mBassStep ;
						// Inverse of the send formula, with integer division. For example, -6 with
						// step 2 and max 10 gives 5 + (-3) = tick 2.
						div = mSeekBarBass.getMax() / 2 + sampleProgress;
					} else {
						int sampleProgress = 0;
						sampleProgress = bassValueInt.getValue().intValue();
						sampleProgress = sampleProgress / mBassStep ;
						div = mSeekBarBass.getMax() / 2 + sampleProgress;
					}

					mSeekBarBass.setProgressLazy(div);
				}
			}

			{
				MutableInt trebleValueInt = new MutableInt();
				if (StringUtility.tryParseInt(strTreble, 16, trebleValueInt)) {
					int div = mSeekBarTreble.getMax();
					if (trebleValueInt.getValue().intValue() <0) {
						int sampleProgress = 0;
						sampleProgress = trebleValueInt.getValue().intValue();
						sampleProgress = sampleProgress / mTrebleStep ;
						div = mSeekBarTreble.getMax() / 2 + sampleProgress;
					} else {
						//e.g. trebleValueInt.getValue().intValue() = 3
						int sampleProgress = 0;
						sampleProgress = trebleValueInt.getValue().intValue();
						sampleProgress = sampleProgress / mTrebleStep ;
						// For example, 3 with step 1 and max 10 gives 5 + 3 = tick 8.
						div = mSeekBarTreble.getMax() / 2 + sampleProgress;
					}
					mSeekBarTreble.setProgressLazy(div);
				}
			}
		}
	}


	@Override
	protected void onEconPhaseMatchingBassChanged(String status) {
		// "00" in any case shows the off icon, and any other value shows on. The raw status is
		// stored in the tag for the click handler's next toggle.
		if (status.equalsIgnoreCase("00")) {
			mButtonPhaseMatchingBass.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_btn_ind_off, 0, 0, 0);
		} else {
			mButtonPhaseMatchingBass.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_btn_ind_on, 0, 0, 0);
		}
		mButtonPhaseMatchingBass.setTag(status);
	}

	@Override
	protected void onEconToneDirectChanged(String status) {
		// Same icon and tag handling as phase matching bass. The stored tag decides whether the
		// next tap sends "01" or "00".
		if (status.equalsIgnoreCase("00")) {
			mButtonToneDirect.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_btn_ind_off, 0, 0, 0);
		} else {
			mButtonToneDirect.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_btn_ind_on, 0, 0, 0);
		}
		mButtonToneDirect.setTag(status);
	}

	@Override
	protected void onEconToneDownSampleChanged(String status) {
		// The tag is updated for consistency, but the down sampling click always sends "TG"
		// regardless of it.
		if (status.equalsIgnoreCase("00")) {
			mButtonDownSampling.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_btn_ind_off, 0, 0, 0);
		} else {
			mButtonDownSampling.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_btn_ind_on, 0, 0, 0);
		}
		mButtonDownSampling.setTag(status);
	}
}
