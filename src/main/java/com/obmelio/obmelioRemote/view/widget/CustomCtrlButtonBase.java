/*
 * Turns an image button into a round direction pad. keyFromPosition maps a touch point to centre
 * (enter), one of four arms, or no key. setCurrentKeyDrawable cross-fades the background to that
 * key's drawable. On a click, the gesture's key goes to the subclass hook onClickCtrlBtnAction
 * along with a vibration, and a long press repeats an arm key at a fixed interval while the button
 * stays pressed. The touch, click and long-click listeners share mKey, mIsAfterLongPressed and
 * mCurrentDrawable. They expect this order: touch down sets the key, a move may change it, and a
 * click or cancel resets it to KEY_NONE.
 */
package com.obmelio.obmelioRemote.view.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ScrollView;

import com.obmelio.commonLib.android.log.Logger;
import com.obmelio.obmelioRemote.common.AppUtility;
import com.obmelio.obmelioRemote.common.IConst;

public class CustomCtrlButtonBase extends ImageButton
{
	/**
	 * KEY_NONE means the touch fell outside every zone; onClickCtrlBtn ignores it, so such a
	 * gesture sends nothing.
	 */
	protected static final int KEY_NONE = 0;
	protected static final int KEY_ENTER = 1;
	protected static final int KEY_LEFT = 2;
	protected static final int KEY_UP = 3;
	protected static final int KEY_RIGHT = 4;
	protected static final int KEY_DOWN = 5;
	
	private Drawable mNormalDrawable = null;
	private Drawable mClickDrawable = null;
	private Drawable mTopDrawable = null;
	private Drawable mBottomDrawable = null;
	private Drawable mLeftDrawable = null;
	private Drawable mRightDrawable = null;
	/**
	 * Starts at the IConst default and is replaced by the transition_time XML attribute when the
	 * view is inflated with attributes.
	 */
	private int mTransitionAnimTime = IConst.CTRL_BTN_ANIM_TIME;
	
	/**
	 * Created on the thread that constructs the view; it runs mRunnable, which reposts itself to
	 * repeat a held key.
	 */
	private final Handler mLongRunHandler = new Handler();
	/**
	 * Set by the long-click listener so the click that follows release is swallowed instead of
	 * firing the key a second time.
	 */
	private boolean mIsAfterLongPressed = false;
	/**
	 * Key of the current gesture: set on touch down, changed on move only while it is KEY_ENTER,
	 * and reset to KEY_NONE after a click or cancel.
	 */
	private int mKey = KEY_NONE;
	/**
	 * Last drawable faded to, used as the starting layer of the next fade; while it is null, the
	 * normal drawable is used instead.
	 */
	private Drawable mCurrentDrawable = null;
	/**
	 * Nearest scrolling ancestors, looked up lazily on the first touch and then cached.
	 */
	private HorizontalScrollView mHScrollView = null;
	private ScrollView mVScrollView = null; 
	
	/**
	 * Built without attributes, no drawables are loaded, so they must come from the setters below
	 * before the pad is touched.
	 */
	public CustomCtrlButtonBase(Context context)
	{
		super(context);
		this.setOnClickListener(mOnClickListener);
		this.setOnLongClickListener(mCtrlBtnLongClickListener);
		this.setOnTouchListener(mCtrlBtnOnTouchListener);
	}
	
	public CustomCtrlButtonBase(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.initView(attrs);
		this.setOnClickListener(mOnClickListener);
		this.setOnLongClickListener(mCtrlBtnLongClickListener);
		this.setOnTouchListener(mCtrlBtnOnTouchListener);
	}
	
	public CustomCtrlButtonBase(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		this.initView(attrs);
		this.setOnClickListener(mOnClickListener);
		this.setOnLongClickListener(mCtrlBtnLongClickListener);
		this.setOnTouchListener(mCtrlBtnOnTouchListener);
	}
	
	/**
	 * @param attrs
	 * @return void
	*/
	private void initView(AttributeSet attrs)
	{
		Resources r = getResources();
		
		// Attributes are read with a null namespace, so they are unprefixed attributes in the
		// layout XML; a missing attribute gives 0 and leaves that drawable null.
		int transitionNormal = attrs.getAttributeResourceValue(null, "transition_normal", 0);
		if(transitionNormal > 0)
		{
			mNormalDrawable = r.getDrawable(transitionNormal);
		}
		
		int transitionClick = attrs.getAttributeResourceValue(null, "transition_click", 0);
		if(transitionClick > 0)
		{
			mClickDrawable = r.getDrawable(transitionClick);
		}
		
		int transitPrssUp = attrs.getAttributeResourceValue(null, "transition_top", 0);
		if(transitPrssUp > 0)
		{
			mTopDrawable = r.getDrawable(transitPrssUp);
		}
		int transitPrssDown = attrs.getAttributeResourceValue(null, "transition_bottom", 0);
		if(transitPrssDown > 0)
		{
			mBottomDrawable = r.getDrawable(transitPrssDown);
		}
		int transitPrssLeft = attrs.getAttributeResourceValue(null, "transition_left", 0);
		if(transitPrssLeft > 0)
		{
			mLeftDrawable = r.getDrawable(transitPrssLeft);
		}
		int transitPrssRight = attrs.getAttributeResourceValue(null, "transition_right", 0);
		if(transitPrssRight > 0)
		{
			mRightDrawable = r.getDrawable(transitPrssRight);
		}
		
		mTransitionAnimTime = attrs.getAttributeIntValue(null, "transition_time", IConst.CTRL_BTN_ANIM_TIME);
	}
	
	/**
	 * @param resID Resource ID
	 * @return void
	*/
	public void setNormalDrawableResources(int resID)
	{
		Resources r = getResources();
		mNormalDrawable = r.getDrawable(resID);
	}
	
	/**
	 * @param normalDrawable
	 * @return void
	*/
	public void setNormalDrawable(Drawable normalDrawable)
	{
		mNormalDrawable = normalDrawable;
	}
	
	/**
	 * @return Drawable
	*/
	public Drawable getNormalDrawable()
	{
		return mNormalDrawable;
	}

	/**
	 * @param resID
	 * @return void
	*/
	public void setClickedDrawableResources(int resID)
	{
		Resources r = getResources();
		mClickDrawable = r.getDrawable(resID);
	}
	
	/**
	 * @param clickedDrawable
	 * @return void
	*/
	public void setClickedDrawable(Drawable clickedDrawable)
	{
		mClickDrawable = clickedDrawable;
	}
	
	/**
	 * @return Drawable
	*/
	public Drawable getClickedDrawable()
	{
		return mClickDrawable;
	}

	/**
	 * @param resID
	 * @return void
	*/
	public void setTopDrawableResources(int resID)
	{
		Resources r = getResources();
		mTopDrawable = r.getDrawable(resID);
	}
	
	/**
	 * @param top
	 * @return void
	*/
	public void setTopDrawable(Drawable top)
	{
		mTopDrawable = top;
	}
	
	/**
	 * @return Drawable
	*/
	public Drawable getTopDrawable()
	{
		return mTopDrawable;
	}

	/**
	 * @param resID
	 * @return void
	*/
	public void setBottomDrawableResources(int resID)
	{
		Resources r = getResources();
		mBottomDrawable = r.getDrawable(resID);
	}
	
	/**
	 * @param bottom
	 * @return void
	*/
	public void setBottomDrawable(Drawable bottom)
	{
		mBottomDrawable = bottom;
	}
	
	/**
	 * @return Drawable
	*/
	public Drawable getBottomDrawable()
	{
		return mBottomDrawable;
	}

	/**
	 * @param resID
	 * @return void
	*/
	public void setLeftDrawableResources(int resID)
	{
		Resources r = getResources();
		mLeftDrawable = r.getDrawable(resID);
	}
	
	/**
	 * @param left
	 * @return void
	*/
	public void setLeftDrawable(Drawable left)
	{
		mLeftDrawable = left;
	}
	
	/**
	 * @return Drawable
	*/
	public Drawable getLeftDrawable()
	{
		return mLeftDrawable;
	}
	
	/**
	 * @param resID
	 * @return void
	*/
	public void setRightDrawableResources(int resID)
	{
		Resources r = getResources();
		mRightDrawable = r.getDrawable(resID);
	}
	
	/**
	 * @param right
	 * @return void
	*/
	public void setRightDrawable(Drawable right)
	{
		mRightDrawable = right;
	}

	/**
	 * @return Drawable
	*/
	public Drawable getRightDrawable()
	{
		return mRightDrawable;
	}

	/**
	 * @param msec
	 * @return void
	*/
	public void setTransitionAnimTime(int msec)
	{
		mTransitionAnimTime = msec;
	}
	
	/**
	 * @return int
	*/
	public int getTransitionAnimTime()
	{
		return mTransitionAnimTime;
	}
	
	/**
	 * @param direction
	 * @return void
	*/
	protected void onClickCtrlBtnAction(int direction)
	{
		
	}
	
	/**
	 * @param float x
	 * @param float y
	 * @return void
	*/
	private void controlTouchDown(float x, float y) {
		// keep parent scroll views from intercepting the touch
		if (mHScrollView == null && mVScrollView == null)
			getParentScrollView();
		
		// The parent lookup runs only while both caches are null; the disallow request is repeated
		// on every touch down so a scrolling parent cannot take over a drag across the pad.
		if (mHScrollView != null)
			mHScrollView.requestDisallowInterceptTouchEvent(true);
		if (mVScrollView != null)
			mVScrollView.requestDisallowInterceptTouchEvent(true);
		
        // A touch outside every zone leaves the background unchanged and mKey at KEY_NONE, so the
        // later click does nothing.
        mKey = keyFromPosition(x, y);
        Logger.v("KEY", "Down " + mKey);
        if (mKey != KEY_NONE)
        {
        	setCurrentKeyDrawable(mKey);
         }
	}

	private void controlTouchMove(float x, float y)
	{
		// Only a press that began in the centre can slide onto an arm; once on an arm the key is
		// fixed, so for example down at centre then sliding up makes the click send KEY_UP.
		if (mKey == KEY_ENTER) {
            int key = keyFromPosition(x, y);
            if (key != KEY_NONE && key != KEY_ENTER) {
                Logger.v("KEY", "Move " + key);
                mKey = key;
                setCurrentKeyDrawable(mKey);
            }
        }
	}

	/**
	 * @param float x
	 * @param float y
	 * @return int
	*/
	private int keyFromPosition(float x, float y) {
        // r is the squared distance from the view centre, compared with squared radii. For a
        // 200x200 view, R_outer is 100 and R_inner is 40. A touch at (100,30) gives x1 0 and y1
        // -70, so r is 4900, which is outside the inner circle; |x1| is below 28.28, so the result
        // is KEY_UP. A touch at (170,170) gives r 9800, but both |x1| and |y1| are 70, so it falls
        // between the arms and returns KEY_NONE.
        final float invSqrt2 = 0.7071f;
        int R_outer = getWidth() / 2;
        int R_inner = getWidth() / 5;
        // The integer division rounds the centre down for odd sizes; a width of 201 puts the
        // centre at 100.
        float x1 = x - getWidth() / 2;
        float y1 = y - getHeight() / 2;
        // pythagoras
        float r = x1 * x1 + y1 * y1;
        if (r < R_outer * R_outer)
        {
            if (r < R_inner * R_inner)
            {
                return KEY_ENTER;
            }
            else
            {
                if (Math.abs(x1) < R_inner * invSqrt2)
                {
                    return y1<0 ? KEY_UP : KEY_DOWN;
                }
                else if (Math.abs(y1) < R_inner * invSqrt2)
                {
                	return x1<0 ? KEY_LEFT : KEY_RIGHT;
                }
                else
                {
                    return KEY_NONE;
                }
            }
        }
        else
        {
            return KEY_NONE;
        }
    }
	
	/**
	 * @return void
	*/
	private final void getParentScrollView()
    {
    	// Walks up the ancestors and keeps the nearest HorizontalScrollView and nearest ScrollView
    	// found.
    	View v = (View)getParent();
		
    	while(v != null)
    	{
    		if(v instanceof HorizontalScrollView)
    		{
    			if(mHScrollView == null)
    				mHScrollView = (HorizontalScrollView)v;
    		}
    		else if(v instanceof ScrollView)
    		{
    			if(mVScrollView == null)
    				mVScrollView = (ScrollView)v;
    		}
    		
    		// At the top of the hierarchy the parent is not a View, so the cast throws; the catch
    		// ends the walk there.
    		try
    		{
    			v = (View)v.getParent();
    		}
    		catch (Exception e)
    		{
    			v = null;
			}
    	}
    }
    
	/**
	 * @param ctrlBtnType
	 * @return void
	*/
	private final void onClickCtrlBtn(int ctrlBtnType)
	{
		Logger.e("CustomCtrlImageButtonBase", "onClickCtrlBtn() : " + ctrlBtnType);
		
		// A key of KEY_NONE gives neither vibration nor action; every other key reaches the
		// subclass hook.
		if(ctrlBtnType != KEY_NONE)
		{
			AppUtility.executeVibration();
			onClickCtrlBtnAction(ctrlBtnType);
		}
    }
	
	private final void setCurrentKeyDrawable(int currentKey)
	{
		// For example, with the normal drawable showing and key KEY_UP, this fades from normal to
		// top; the reset to KEY_NONE after the click then fades from top back to normal.
		Drawable drawable = drawableOfKey(currentKey);
		if(mCurrentDrawable == null)
			mCurrentDrawable = mNormalDrawable;
		
		// Fades from what is shown now to the new key's drawable over mTransitionAnimTime ms.
		// Storing the new drawable in mCurrentDrawable makes the next fade start from it.
		TransitionDrawable d = new TransitionDrawable(new Drawable[]{mCurrentDrawable, drawable});
		setBackgroundDrawable(d);
		
		// With cross-fade enabled, the first layer fades out while the second fades in, rather
		// than the second being drawn over a still-visible first.
		d.setCrossFadeEnabled(true);
		d.startTransition(mTransitionAnimTime);
		
		mCurrentDrawable = drawable;
	}
	
	private final Drawable drawableOfKey(int key)
	{
		Drawable result = null;
		
		switch (key)
		{
			case KEY_NONE :	result = mNormalDrawable;	break;
			case KEY_ENTER :	result = mClickDrawable;	break;
			case KEY_LEFT :	result = mLeftDrawable;		break;
			case KEY_UP :		result = mTopDrawable;		break;
			case KEY_RIGHT :	result = mRightDrawable;	break;
			case KEY_DOWN :	result = mBottomDrawable;	break;
			default :			result = mNormalDrawable;	break;
		}
		
		return result;
	}

	/* _________________________________________________________________________
	 * 	for in-class clicklesteners
	*/
    private final OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public final void onClick(View v)
        {
        	// After a long press, the repeat runnable has already fired arm keys, so the release
        	// click is swallowed and the flag cleared. The runnable never fires KEY_ENTER, so a
        	// long press on the centre sends nothing.
        	if(!mIsAfterLongPressed)
				onClickCtrlBtn(mKey);
			else
				mIsAfterLongPressed = false;
        	// Each click returns the pad to its normal background and clears the key for the next
        	// gesture.
        	if(mKey != KEY_NONE)
        	{
	        	mKey = KEY_NONE;
	        	setCurrentKeyDrawable(KEY_NONE);	
        	}
        }
    };
    
    private final OnTouchListener mCtrlBtnOnTouchListener = new OnTouchListener() {
		@Override
		public final boolean onTouch(View v, MotionEvent event)
		{
			// Returning false for down, up and cancel lets ImageButton's own touch handling run,
			// and that handling produces the click and long-click callbacks this class relies on.
			switch (event.getAction())
			{
				case MotionEvent.ACTION_DOWN :
					controlTouchDown(event.getX(), event.getY());	
					break;
					
				case MotionEvent.ACTION_UP :
				case MotionEvent.ACTION_CANCEL :
					// Stops the repeat loop as soon as the finger lifts or the gesture is
					// cancelled.
					mLongRunHandler.removeCallbacks(mRunnable);
					// A cancelled gesture delivers no click, so reset the state here.
					if (event.getAction() == MotionEvent.ACTION_CANCEL)
					{
						mIsAfterLongPressed = false;
						if (mKey != KEY_NONE)
						{
							mKey = KEY_NONE;
							setCurrentKeyDrawable(KEY_NONE);
						}
					}
					break;
					
				case MotionEvent.ACTION_MOVE :
					controlTouchMove(event.getX(), event.getY());
					// Consuming moves keeps them from the button's own touch handling, so sliding
					// across the pad is tracked only by controlTouchMove.
					return true;
			}
			
			return false;
		}
	};
	
	private final OnLongClickListener mCtrlBtnLongClickListener = new OnLongClickListener() {
		@Override
		public boolean onLongClick(View v)
		{
			// The first repeat runs on the next loop pass. Returning false leaves the long press
			// unconsumed, so a click still follows on release, which is why the flag is set.
			mLongRunHandler.post(mRunnable);
			mIsAfterLongPressed = true;
			
			return false;
		}
	};
	
	private final Runnable mRunnable = new Runnable() {
		@Override
		public void run()
		{
			// Once the button is no longer pressed, the runnable stops reposting itself, which
			// ends the loop even without removeCallbacks.
			if (isPressed())
			{
				if (mKey != KEY_NONE && mKey != KEY_ENTER)
				{
					onClickCtrlBtn(mKey);
				}
				
				// The loop keeps running while pressed on the centre or on no key, but fires only
				// for arm keys.
				mLongRunHandler.postDelayed(this, IConst.CTRL_BTN_REPEAT_INTERVAL);
			}
		}
	};
	
}
