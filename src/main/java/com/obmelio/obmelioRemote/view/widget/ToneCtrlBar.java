/*
 * A SeekBar that holds back progress values pushed by code while the user touches it and for a
 * grace period after release. A touch starts a 100 ms timer, and setProgressLazy only stores
 * values while the countdown is active. When the countdown ends, the timer applies the stored
 * value. All shared fields are guarded by the widget's own monitor.
 */
package com.obmelio.obmelioRemote.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.obmelio.commonLib.android.log.Logger;

import java.util.Timer;
import java.util.TimerTask;

public class ToneCtrlBar extends SeekBar{
	public ToneCtrlBar(Context context) {
		super(context);
	}

	public ToneCtrlBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWidget(attrs);
	}

	public ToneCtrlBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWidget(attrs);
	}

	private int mIsInWaitingTime = 0;
	private int mInvalidTime = 1500;
	private int mTmpProgress = 0;
	private Timer mWatchTimer = null;
	private void initWidget(AttributeSet attrs){
		// The attribute is read with no namespace. Only the two constructors taking attributes
		// call this, so the plain constructor keeps the 1500 ms default.
		mInvalidTime = attrs.getAttributeIntValue(null, "invalidTime", 1500);
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event){
		super.onTouchEvent(event);
		int action = event.getAction();
		Logger.v("Tone", "action "+action);
		switch(action){
			case MotionEvent.ACTION_DOWN:
				OnTouchEventActionDown();
				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				OnTouchEventActionUp();
				break;

			case MotionEvent.ACTION_MOVE:
			default:
				break;
		}
		return true;
	}

	@Override
	synchronized public void setProgress(int value){
		mTmpProgress = value;
		super.setProgress(mTmpProgress);
	}
	/**
	 * While the countdown is active, only the latest value is kept. Otherwise it is applied at
	 * once.
	 */
	public synchronized void setProgressLazy(int progress){
		if(mIsInWaitingTime>0){
			mTmpProgress = progress;
		}else{
			mTmpProgress = progress;
			super.setProgress(mTmpProgress);
		}
	}

	public void setInvalidTime(int msec){
		mInvalidTime = msec;
	}
	public int getInvalidTime(){
		return mInvalidTime;
	}

	public synchronized void OnTouchEventActionDown(){
		if(mWatchTimer!=null){
			mWatchTimer.cancel();
			mWatchTimer = null;
		}
		// This counts 100 ms ticks. For example, 1500 gives 15 ticks, about 1.5 s after release.
		// Values below 100 give 0, so the first unpressed tick applies the stored progress.
		mIsInWaitingTime = mInvalidTime/100;
		mTmpProgress = this.getProgress();
		final Timer timer = new Timer();
		mWatchTimer = timer;
		// Counts down in 100 ms steps once released, then applies the last deferred progress
		mWatchTimer.schedule(new TimerTask(){
			@Override
			public void run(){
				synchronized(ToneCtrlBar.this){
					// A task belonging to a replaced timer returns without touching shared state.
					if(mWatchTimer!=timer){
						return;
					}
					// The countdown only runs while the bar is not pressed, so holding it delays
					// the update indefinitely.
					if(!isPressed()){
						mIsInWaitingTime--;
						if(mIsInWaitingTime<=0){
							timer.cancel();
							mWatchTimer = null;
							setProgress(mTmpProgress);
						}
					}
				}
			}
		}, 100, 100);
	}

	public void OnTouchEventActionUp(){

	}
}
