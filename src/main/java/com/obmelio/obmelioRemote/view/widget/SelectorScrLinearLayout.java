/*
 * Builds the control strip of power, zone and selector buttons plus four listening-mode buttons,
 * and keeps it in step with the receiver. Button presses become command packets from ISCPFactory,
 * written through the app's socket. The play button and selector-change notifications open a
 * source screen through MusicGroupActivity.group, chosen by which group of selector ids the
 * current selector falls in. The base class's onEcon callbacks feed power and selector changes in,
 * filtered to the zone being controlled. mIsPowerOn is shared state: power notifications set it,
 * while the power click and the play-button display read it. The activity's transition flag is
 * read and then cleared on each selector change.
 */
package com.obmelio.obmelioRemote.view.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.TransitionDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.obmelio.commonLib.StringUtility;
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
import com.obmelio.obmelioRemote.model.ZoneInfo;
import com.obmelio.obmelioRemote.model.entity.MachineEntity;
import com.obmelio.obmelioRemote.model.entity.SelectorEntity;
import com.obmelio.obmelioRemote.model.entity.ZoneEntity;
import com.obmelio.obmelioRemote.view.activity.AudioPlayActivityCD;
import com.obmelio.obmelioRemote.view.activity.ControlActivity;
import com.obmelio.obmelioRemote.view.activity.HdmiTvControlActivity;
import com.obmelio.obmelioRemote.view.activity.MusicActivity2012;
import com.obmelio.obmelioRemote.view.activity.MusicGroupActivity;
import com.obmelio.obmelioRemote.view.activity.TunerActivity;
import com.obmelio.obmelioRemote.view.activity.UsbActivity2012;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Control screen part with the power, zone and selector buttons and the listening mode buttons.
 */
public class SelectorScrLinearLayout extends CustomLinearLayoutBase
{
    //////////////////////////////////////////////////
    // Constants

	private static final String AIR_AS_NET = "2B";
	/**
	 * Hex selector ids compared case-insensitively in checkOldTuner; when a zone lists the
	 * combined tuner id but not the FM or AM id, dispSelectorBtn shows the combined one instead.
	 */
	private static final String TUNER_OLD_FM = "24";
	private static final String TUNER_OLD_AM = "25";
	private static final String TUNER_OLD_TUNER = "26";
	/**
	 * Same role for the front, rear and combined USB ids in checkOldUSB.
	 */
	private static final String USB_OLD_FRONT = "29";
	private static final String USB_OLD_REAR = "2A";
	private static final String USB_OLD_USB = "2C";

	/** Dialog id: zone selection */
    private static final int DIALOG_ZONE = 0;
    /** Dialog id: selector selection */
    private static final int DIALOG_SELECTOR = 1;
    
    
    //////////////////////////////////////////////////
    // Fields
    
    /** Owning activity */
    private ControlActivity mRootAct = null;
    /**
     * Application object taken from the owning activity; supplies the controlled zone number (1 to
     * 4 in the branches below), the per-zone selectors and the demo and eCon modes.
     */
    private App mApp = null;
    /**
     * Model capabilities, model type and category, fetched once in the constructor and read by the
     * listening-mode and selector displays.
     */
    private ControlInfo mControlInfo = null;
    
    /** Layouts behind the Zone/Selector buttons */
    private LinearLayout mLLZone = null;
    private LinearLayout mLLSelector = null;

    /** Power button */
    private ImageButton mBtnPower = null;
    /** Zone button */
    private Button mBtnZone = null;
    /** Selector button */
    public Button mBtnSelector = null;
    /** Selector option (play) button */
    private ImageButton mBtnNetwork = null;

    /** Listening Mode: MOVIE */
    private CustomImageButton mBtnMovie = null;
    /** Listening Mode: THX or STEREO */
    private CustomImageButton mBtnThx = null;
    /** Listening Mode: MUSIC */
    private CustomImageButton mBtnMusic = null;
    /** Listening Mode: GAME */
    private CustomImageButton mBtnGame = null;

    /** Current power state */
    private boolean mIsPowerOn = true;

    /**
     * CEC and CD flags are read from control info at the end of the constructor, defaulting to
     * false; isSelectorPlayBtnDisp uses them in zone 1, and isCdControlEnable also sends selector
     * 0x23 to the CD screen on click.
     */
    private boolean isBdControlEnable = false;
    private boolean isCdControlEnable = false;
    
    /**
     * Lets zone 2 show the play button for every listed selector, HDMI ids included.
     */
    private boolean isControlZone2CECEnable = false;
    
    /**
     * Target screens are built once in the constructor and reused for every launch; mIntentHdmi
     * gets its extra and flags set again on each use.
     */
    private Intent mIntentMusic = null;
    private Intent mIntentTuner = null;
    private Intent mIntentUSB = null;
    private Intent mIntentHdmi = null;
    private Intent mIntentCDReceiver = null;

    /** Zone button pressed background */
    private TransitionDrawable mTDZoneBtnOn = null;
    /** Zone button released background */
    private TransitionDrawable mTDZoneBtnOff = null;
    /** Selector button pressed background */
    private TransitionDrawable mTDSelBtnOn = null;
    /** Selector button released background */
    private TransitionDrawable mTDSelBtnOff = null;
    
    //////////////////////////////////////////////////
    // Listeners
    
    /**
     * Click handler for all buttons of this layout.
     */
    private final View.OnClickListener mOnClickListener = new View.OnClickListener()
    {

        @SuppressWarnings("synthetic-access")
        public final void onClick(View v)
        {
            // Assigned only when a command packet is sent; it stays null for the zone and selector
            // buttons.
            ByteBuffer bf = null;

            // mIsPowerOn is not changed here; only onEconPowerChangedDisp changes it. The button
            // therefore sends the opposite of the last reported state: standby if on, power-on if
            // off.
            if (v == mBtnPower) {
                AppUtility.executeVibration();
                
                // Toggle the power state of the current zone
                if (mIsPowerOn) {
	                // Both packets target mApp.getControlZone(), so the same button powers
	                // whichever zone is being controlled.
	                bf = ISCPFactory.makePacketPowerStanby2Zone(mApp.getControlZone());
	                AppUtility.getApp().writeSocket(bf);
                } else {
	                bf = ISCPFactory.makePacketPowerON2Zone(mApp.getControlZone());
                	AppUtility.getApp().writeSocket(bf);
                }
            } else if (v == mBtnZone) {
                AppUtility.executeVibration();
                
                // DIALOG_ZONE and DIALOG_SELECTOR are ids passed to the owning activity's
                // showDialog.
                mRootAct.showDialog(DIALOG_ZONE);
            } else if (v == mBtnSelector) {
                AppUtility.executeVibration();
                
                // The play button is hidden while a selector is chosen; dispSelectorBtn shows it
                // again once the new selector is displayed and qualifies.
                mBtnNetwork.setVisibility(View.INVISIBLE);
                
                mRootAct.showDialog(DIALOG_SELECTOR);
            } else if (v == mBtnNetwork) {
                AppUtility.executeVibration();
                
                // The request packet is written only when the factory returns one; the screen
                // below is chosen whether or not it was sent.
                if (null != (bf = ISCPFactory.makePacketNLTQSTN())) {
                	AppUtility.getApp().writeSocket(bf);
                }

                // Selector of the current zone; without eCon support fall back to NET
                int selector;
                // Zone numbers outside 1 to 4 give -1, which matches no case below and opens
                // nothing.
                if (mApp.isEconSupported() || mApp.isDemoMode()) {
                	final int ctrlZone = mApp.getControlZone();
                	switch(ctrlZone) {
	                	case 1:
	                		selector = mApp.getZone1Selector();
	                		break;

	                	case 2:
	                		selector = mApp.getZone2Selector();
	                		break;
	                		
	                	case 3:
	                		selector = mApp.getZone3Selector();
	                		break;

	                	case 4:
	                		selector = mApp.getZone4Selector();
	                		break;
	                		
	            		default:
	            			selector = -1;
	            			break;
                	}
                } else {
                	// 0x2B falls in the music group of the switch below, so without eCon support
                	// the music screen opens.
                	selector = 0x2B;
                }

                // These groups match isSelectorHdmi and the list in isSelectorPlayBtnDisp; 0x1D,
                // 0x30, 0x31 and unknown ids open no screen. Example: zone 2 reporting 0x25 starts
                // mIntentTuner.
                switch(selector) {
                case 0x00:
                case 0x01:
                case 0x02:
                case 0x03:
                case 0x04:
                case 0x05:
                case 0x10:
                case 0x11:
                case 0x12:
                case 0x20:
                case 0x22:
                case 0x23:
                case 0x40:
                    // With CD control on, 0x23 opens the CD screen. Every other id in this group,
                    // and 0x23 without CD control, opens the HDMI screen with RemoteType 1 and
                    // CLEAR_TOP, which clears activities above an existing instance instead of
                    // stacking a new one.
                    if(isCdControlEnable && selector == 0x23)
                    {
                        // Screens start through the static group field, which must be set before
                        // the play button is pressed.
                        MusicGroupActivity.group.startActivity(mIntentCDReceiver);
                        
                    }
                    else
                    {
                        mIntentHdmi.putExtra("RemoteType", 1);
                        mIntentHdmi.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        MusicGroupActivity.group.startActivity(mIntentHdmi);
                    }
                    break;

                case 0x24:
                case 0x25:
                case 0x26:
                case 0x32:
                case 0x33:
                    MusicGroupActivity.group.startActivity(mIntentTuner);
                    break;

                case 0x27:
                case 0x28:
                case 0x2B:
                case 0x2D:
                    MusicGroupActivity.group.startActivity(mIntentMusic);
                    break;

                case 0x29:
                case 0x2A:
                case 0x2C:
                case 0x2E:
                    MusicGroupActivity.group.startActivity(mIntentUSB);
                    break;

                case 0x1D:
                case 0x30:
                case 0x31:
                default:
                    break;
                }
            	
            } else if (v == mBtnMovie) {
            	// Listening-mode buttons send their packet without the vibration the other buttons
            	// trigger.
            	bf = ISCPFactory.makePacketListeningModeMOVIE();
            	AppUtility.getApp().writeSocket(bf);
            } else if (v == mBtnThx) {
                // The same button sends THX on THX-capable models and STEREO otherwise, matching
                // the image dispTHXListeningMode gives it.
                if (mControlInfo.hasThx()){
                	bf = ISCPFactory.makePacketListeningModeTHX();
                } else {
                	bf = ISCPFactory.makePacketListeningModeSTEREO();
                }
            	
            	AppUtility.getApp().writeSocket(bf);
            } else if (v == mBtnMusic) {
            	bf = ISCPFactory.makePacketListeningModeMUSIC();
            	AppUtility.getApp().writeSocket(bf);
            } else if (v == mBtnGame) {
            	bf = ISCPFactory.makePacketListeningModeGAME();
            	AppUtility.getApp().writeSocket(bf);
            }
        }
    };
    
    /** Fades the background behind the Zone/Selector buttons on press and release. */
    private final View.OnTouchListener mImgBtnOnTouchListener = new View.OnTouchListener()
    {
        public boolean onTouch(View v, MotionEvent event)
        {
        	TransitionDrawable td = null;
        	 
        	// DOWN installs the pressed background on the layout behind the touched button, and UP
        	// or CANCEL installs the released one; other actions leave td null, so no fade starts.
        	switch(event.getAction()) {
	        	case MotionEvent.ACTION_DOWN:
	        		if (v == mBtnZone) {
	        			td = mTDZoneBtnOn;
	        			mLLZone.setBackgroundDrawable(td);
	        		} else if (v == mBtnSelector) {
	        			td = mTDSelBtnOn;
	        			mLLSelector.setBackgroundDrawable(td);
	        		}
	        		break;
	        		
	        	case MotionEvent.ACTION_UP:
	        	case MotionEvent.ACTION_CANCEL:
	        		if (v == mBtnZone) {
	        			td = mTDZoneBtnOff;
	        			mLLZone.setBackgroundDrawable(td);
	        		} else if (v == mBtnSelector) {
	        			td = mTDSelBtnOff;
	        			mLLSelector.setBackgroundDrawable(td);
	        		}
	        		break;
	        	
	        	default:
	        		break;
        	}
			
        	if (null != td) {
 				td.setCrossFadeEnabled(true);
				td.startTransition(500);	//ms
            }
            
            // Returning false leaves the event unconsumed, so the button keeps its own press
            // handling and the click listener still runs.
            return false;
        }
    };
    
    //////////////////////////////////////////////////
    // Constructor
    
    /**
     * Constructor
     * @param context owning activity
     */
	public SelectorScrLinearLayout(Context context)
	{
		super(context);
		
		// The context must be a ControlActivity; any other context throws ClassCastException here.
		mRootAct = (ControlActivity)context;
		
		mApp = (App)mRootAct.getApplication();
		
		mControlInfo = mApp.getControlInfo();
		
		LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as root attaches the control_main views to this layout, so the
		// findViewById calls below find them.
		layoutInflater.inflate(R.layout.control_main, this);
		
		mBtnPower = (ImageButton)findViewById(R.id.ImageButtonPower);
		mBtnZone = (Button)findViewById(R.id.ButtonZone);
		mBtnSelector = (Button)findViewById(R.id.ButtonSelector);
		mBtnNetwork = (ImageButton)findViewById(R.id.ImageButtonSelectorOption);

		mBtnMovie = (CustomImageButton)findViewById(R.id.ImageButtonMOVIE);
		mBtnThx = (CustomImageButton)findViewById(R.id.ImageButtonTHX);
		mBtnMusic = (CustomImageButton)findViewById(R.id.ImageButtonMUSIC);
		mBtnGame = (CustomImageButton)findViewById(R.id.ImageButtonGAME);
		
		// Register the click listener on all buttons
		MethodInvoker<View> invoker = new MethodInvoker<View>("setOnClickListener", View.OnClickListener.class);
		// mOnClickListener is a field initializer, so it already exists when the constructor body
		// runs; one listener serves all eight buttons and tells them apart by reference.
		invoker.addTargets(new View[] { mBtnPower, mBtnZone, mBtnSelector, mBtnNetwork, 
				mBtnMovie, mBtnThx, mBtnMusic, mBtnGame });
		invoker.addParams(mOnClickListener);
		invoker.invoke();

		// Only the zone and selector buttons get the touch listener, since only they have the
		// fading backgrounds mLLZone and mLLSelector.
		mBtnZone.setOnTouchListener(mImgBtnOnTouchListener);
		mBtnSelector.setOnTouchListener(mImgBtnOnTouchListener);
		
		Resources res = getResources();
		
		mTDZoneBtnOn = (TransitionDrawable)res.getDrawable(R.drawable.transition_sq_btn_on);
		mTDZoneBtnOff = (TransitionDrawable)res.getDrawable(R.drawable.transition_sq_btn_off);
		mTDSelBtnOn = (TransitionDrawable)res.getDrawable(R.drawable.transition_sq_btn_on);
		mTDSelBtnOff = (TransitionDrawable)res.getDrawable(R.drawable.transition_sq_btn_off);
		
		mLLZone = (LinearLayout)findViewById(R.id.LinearLayoutZone);
		mLLSelector = (LinearLayout)findViewById(R.id.LinearLayoutSelector);

        // Older models and demo mode use the old music screen, which is the same screen
        if ( 		"xx8"	.equals(mControlInfo.getModelType())
        		|| 	"xx9"	.equals(mControlInfo.getModelType())
        		|| 	mApp.isDemoMode()
        		)
        {
            mIntentMusic= new Intent(mRootAct, MusicActivity2012.class);
        }
        else
        {
            mIntentMusic= new Intent(mRootAct, MusicActivity2012.class);
        }

        mIntentTuner = new Intent(mRootAct, TunerActivity.class);
        
        // Older models and demo mode use the old USB screen, which is the same screen
        if ( 		"xx8"	.equals(mControlInfo.getModelType())
        		|| 	"xx9"	.equals(mControlInfo.getModelType())
        		|| 	mApp.isDemoMode()
        		)
        {
            mIntentUSB = new Intent(mRootAct, UsbActivity2012.class);
        }
        else
        {
            mIntentUSB = new Intent(mRootAct, UsbActivity2012.class);
        }
        
        mIntentHdmi = new Intent(mRootAct, HdmiTvControlActivity.class);
    
		mIntentCDReceiver = new Intent(mRootAct, AudioPlayActivityCD.class);
		
        // dispZoneBtn runs before the flags below are read; it sets only the zone button and the
        // listening-mode area and does not consult them.
        dispZoneBtn();
        
        isBdControlEnable =mApp.getControlInfo().getBoolean(ControlInfo.kBDControlCEC , false);
        isCdControlEnable =mApp.getControlInfo().getBoolean(ControlInfo.kCDControl , false);
        isControlZone2CECEnable = mApp.getControlInfo().getBoolean(ControlInfo.kControlCECZone2 , false);
	}
	
	
	/**
	 * Sets the zone button label.
	 * @param 	name 	zone name
	 */
	public void setZoneName(String name)
	{
		mBtnZone.setText(name);
	}
	
	/**
	 * Sets the selector button label.
	 * @param 	name 	selector name
	 */
	public void setSelectorName(String name)
	{
		mBtnSelector.setText(name);
	}
	
	/**
	 * Sets the selector button icon.
	 * @param 	id 	drawable resource id, default icon if not positive
	 */
	public void setSelectorIcon(int id)
	{
		// Non-positive ids fall back to ic_selector_source; the icon is placed on the left.
		if (0 < id) {
			mBtnSelector.setCompoundDrawablesWithIntrinsicBounds(id, 0, 0, 0);
		} else {
			mBtnSelector.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_selector_source, 0, 0, 0);
		}
	}
	
    /**
     * ISCP commands this layout listens to.
     */
    @Override
    protected final String[] getPermissionIscpCommands() {
        // Starts from the base class's command list, or an empty list when that gives none, adds
        // eight command codes and returns them as an array.
        final List<String> ls = Utility.nvl(Utility.asList(super.getPermissionIscpCommands()), new ArrayList<String>());
        ls.add("PWR");
        ls.add("ZPW");
        ls.add("PW3");
        ls.add("PW4");
        ls.add("SLI");
        ls.add("SLZ");
        ls.add("SL3");
        ls.add("SL4");
        return Utility.toArray(String.class, ls);
    }

	/**
	 * Power change of the main zone.
	 * @param 	powerStatus 	power status
	 */
	@Override
	protected final void onEconPowerChanged(int powerStatus)
	{
		// Each of the four power callbacks forwards only when its zone is the controlled one, so
		// notifications for other zones leave the display unchanged.
		if (1 == mApp.getControlZone()) {
			onEconPowerChangedDisp(powerStatus);
		}
	}
	
	/**
	 * Power change of zone 2.
	 * @param 	powerStatus 	power status
	 */
	@Override
	protected final void onEconPowerChanged_Zone2(int powerStatus)
	{
		if (2 == mApp.getControlZone()) {
			onEconPowerChangedDisp(powerStatus);
		}
	}
	
	/**
	 * Power change of zone 3.
	 * @param 	powerStatus 	power status
	 */
	@Override
	protected final void onEconPowerChanged_Zone3(int powerStatus)
	{
		if (3 == mApp.getControlZone()) {
			onEconPowerChangedDisp(powerStatus);
		}
	}
	
	/**
	 * Power change of zone 4.
	 * @param 	powerStatus 	power status
	 */
	@Override
	protected final void onEconPowerChanged_Zone4(int powerStatus)
	{
		if (4 == mApp.getControlZone()) {
			onEconPowerChangedDisp(powerStatus);
		}
	}
	
	/**
	 * Updates the power button and the selector button for the current zone.
	 * @param 	powerStatus 	power status, 0 is off
	 */
	protected final void onEconPowerChangedDisp(int powerStatus)
	{
		// When the model's no-power-status setting is "off", the power button is hidden and the
		// selector button is not refreshed; getNoPowerStatus must not return null.
		if (mControlInfo.getNoPowerStatus().equals("off")){
			mBtnPower.setVisibility(View.INVISIBLE);
		} else {
			mBtnPower.setVisibility(View.VISIBLE);
			// Status 0 counts as off and any other value as on. mIsPowerOn is set before
			// dispSelectorBtn because it decides whether the play button shows.
			if (powerStatus == 0){
				mIsPowerOn = false;
				mBtnPower.setImageResource(R.drawable.ic_power_off);
			} else {
				mIsPowerOn = true;
				mBtnPower.setImageResource(R.drawable.ic_power_on);
			}
			// The zone's selector goes through the activity's selectorIDFilter before display, as
			// in onEconSelectorChangedProc.
			int seleId = mApp.getSelectorInZone(mApp.getControlZone());
			dispSelectorBtn(mRootAct.selectorIDFilter(seleId));
		}
	}
	
	/**
	 * Selector change of the main zone.
	 * @param 	selector 	selector id
	 */
	@Override
	protected final void onEconSelectorChanged(int selector)
	{
		// Same zone guard as the power callbacks; the other three selector callbacks follow it for
		// zones 2 to 4.
		if (1 == mApp.getControlZone()) {
			onEconSelectorChangedProc(selector);
		}
	}
	
	/**
	 * Selector change of zone 2.
	 * @param 	selector 	selector id
	 */
	@Override
	protected final void onEconSelectorChanged_Zone2(int selector)
	{
		if (2 == mApp.getControlZone()) {
			onEconSelectorChangedProc(selector);
		}
	}
	
	/**
	 * Selector change of zone 3.
	 * @param 	selector 	selector id
	 */
	@Override
	protected final void onEconSelectorChanged_Zone3(int selector)
	{
		if (3 == mApp.getControlZone()) {
			onEconSelectorChangedProc(selector);
		}
	}
	
	/**
	 * Selector change of zone 4.
	 * @param 	selector 	selector id
	 */
	@Override
	protected final void onEconSelectorChanged_Zone4(int selector)
	{
		if (4 == mApp.getControlZone()) {
			onEconSelectorChangedProc(selector);
		}
	}	
	
	/**
	 * Opens the pending screen for the new selector and updates the selector button.
	 * @param 	selector 	selector id
	 */
	protected final void onEconSelectorChangedProc(int selector)
	{
	    // The raw selector is filtered by the activity first; all checks and the display below use
	    // the filtered id.
	    int intSelectorId = mRootAct.selectorIDFilter(selector);
        
        if(intSelectorId == 0x00 || intSelectorId == 0x01 || intSelectorId == 0x02
                || intSelectorId == 0x03 || intSelectorId == 0x04 || intSelectorId == 0x05
                || intSelectorId == 0x10 || intSelectorId == 0x11 || intSelectorId == 0x12
                || intSelectorId == 0x20 || intSelectorId == 0x22 || intSelectorId == 0x23
                || intSelectorId == 0x40)//HDMI
        {
			// The activity's transition flag records which screen is waiting for this change: 5
			// for CD, 4 for HDMI, 2 for tuner, 1 for music and 3 for USB. A screen opens only when
			// the flag matches the new selector's group. For example, flag 2 with 0x32 opens the
			// tuner, flag 2 with 0x27 opens nothing, and flag 5 with an HDMI id other than 0x23
			// also opens nothing.
			if (mRootAct.getTransitionIntentFlag() == 5 && intSelectorId == 0x23)
			{
		        MusicGroupActivity.group.startActivity(mIntentCDReceiver);
			}
			else
			{
				if (mRootAct.getTransitionIntentFlag() == 4)
				{
			        mIntentHdmi.putExtra("RemoteType", 1);
			        mIntentHdmi.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			        MusicGroupActivity.group.startActivity(mIntentHdmi);
				}
			}
        }
        else if(intSelectorId == 0x24 || intSelectorId == 0x25 
                  || intSelectorId == 0x26 || intSelectorId == 0x32 || intSelectorId == 0x33)//Tuner
          {
              if(mRootAct.getTransitionIntentFlag() == 2)
              {
                  MusicGroupActivity.group.startActivity(mIntentTuner);
              }
          }
        else if(intSelectorId == 0x27 || intSelectorId == 0x28 || intSelectorId == 0x2B || intSelectorId == 0x2D)//Music
        {
            if(mRootAct.getTransitionIntentFlag() == 1)
            {
                MusicGroupActivity.group.startActivity(mIntentMusic);
            }
        }
        else if(intSelectorId == 0x29 || intSelectorId == 0x2A || intSelectorId == 0x2C || intSelectorId == 0x2E)//Usb
         {
             if(mRootAct.getTransitionIntentFlag() == 3)
             {
                 MusicGroupActivity.group.startActivity(mIntentUSB);
             }
        }
        
        // Both pending markers are cleared after every selector change of the controlled zone,
        // matched or not, so a waiting screen opens at most once.
        mRootAct.setTransitionIntentFlag(0);
        mApp.setNextChangeSelector(-1);
        
		dispSelectorBtn(intSelectorId);
	}
	
	/**
	 * Shows or enables the listening mode buttons.
	 * @param 	isEnable 	whether the listening mode buttons are usable in the current zone
	 */
	public final void dispZoneControlEnable(boolean isEnable)
	{
		// Both hide branches set this layout and its outer area to GONE, which also gives up their
		// space in the parent.
		final LinearLayout llListeningMode = (LinearLayout)findViewById(R.id.LinearLayoutListeningMode);
		
		// Hide the listening mode area when the model has no listening modes or is of a category without them
		if (	!mControlInfo.hasLmdMovie() && !mControlInfo.hasLmdMusic() && !mControlInfo.hasLmdGame()
				&&	!mControlInfo.hasPureAudio() && !mControlInfo.hasThx() && !mControlInfo.hasLmdStereo()
				&&	!mControlInfo.hasLmdDirect())
		{
			final LinearLayout llListeningModeArea = (LinearLayout)findViewById(R.id.LinearLayoutListeningModeArea);
			llListeningModeArea.setVisibility(View.GONE);
			llListeningMode.setVisibility(View.GONE);
		}
		else if (	"STEREO_RECEIVER".equals(mControlInfo.getCategory())
				||	"TUNER".equals(mControlInfo.getCategory())
				||	"CD_RECEIVER".equals(mControlInfo.getCategory())
				||	"Net CD Player".equals(mControlInfo.getCategory()))
		{
			final LinearLayout llListeningModeArea = (LinearLayout)findViewById(R.id.LinearLayoutListeningModeArea);
			llListeningModeArea.setVisibility(View.GONE);
			llListeningMode.setVisibility(View.GONE);
		}
		else
		{
			// Movie, music and game first get their normal images; the 2013-and-later branch may
			// replace them with disabled images.
			if ( isEnable ) {
				mBtnMovie.setImageResource(R.drawable.btn_movie_normal);
				mBtnMusic.setImageResource(R.drawable.btn_music_normal);
				mBtnGame.setImageResource(R.drawable.btn_game_normal);
                dispTHXListeningMode (isEnable);
				
				// Models up to 2012 enable all buttons; from 2013 on each button follows its capability
				if ( 		"xx8".equals(mControlInfo.getModelType())
						|| 	"xx9".equals(mControlInfo.getModelType())
						|| 	( CharTool.isNumeric(mControlInfo.getModelType()) 
								&& Integer.parseInt(mControlInfo.getModelType()) <= 2012 ) )
				{
					// Model types xx8 and xx9 and numeric years up to 2012 enable all four
					// buttons. isNumeric guards parseInt, so a non-numeric type never throws. Any
					// other non-numeric type matches neither branch, leaving the enabled states as
					// they were.
					mBtnMovie.setEnabled(true);
					mBtnMusic.setEnabled(true);
					mBtnGame.setEnabled(true);
					mBtnThx.setEnabled(true);
					if (mControlInfo.hasLmdStereo())
					{
						// When the model has THX, the THX image set next replaces this stereo
						// image.
						mBtnThx.setImageResource(R.drawable.btn_stereo_normal);
					}
					if (mControlInfo.hasThx())
	                {
	                    mBtnThx.setImageResource(R.drawable.btn_thx_normal);
	                }
				} 
				else if (	CharTool.isNumeric(mControlInfo.getModelType())
							&& Integer.parseInt(mControlInfo.getModelType()) >= 2013)
				{
					// From 2013 on, each button follows its own capability: model 2014 without
					// hasLmdMovie gets a disabled movie button with the disabled image. Without
					// THX, the THX button is enabled by the stereo capability instead.
					if( !mControlInfo.hasLmdMovie() ){
						mBtnMovie.setEnabled(mControlInfo.hasLmdMovie());
						mBtnMovie.setImageResource(R.drawable.btn_movie_disable);
					}else{
						mBtnMovie.setEnabled(mControlInfo.hasLmdMovie());
					}
					if( !mControlInfo.hasLmdMusic() ){
						mBtnMusic.setEnabled(mControlInfo.hasLmdMusic());
						mBtnMusic.setImageResource(R.drawable.btn_music_disable);
					}else{
						mBtnMusic.setEnabled(mControlInfo.hasLmdMusic());
					}
					if( !mControlInfo.hasLmdGame() ){
						mBtnGame.setEnabled(mControlInfo.hasLmdGame());
						mBtnGame.setImageResource(R.drawable.btn_game_disable);
					}else{
						mBtnGame.setEnabled(mControlInfo.hasLmdGame());
					}
					if( !mControlInfo.hasThx() ){
			            mBtnThx.setEnabled(mControlInfo.hasLmdStereo());
			            mBtnThx.setImageResource(R.drawable.btn_stereo_normal);
					}else{
						mBtnThx.setEnabled(mControlInfo.hasThx());
						mBtnThx.setImageResource(R.drawable.btn_thx_normal);
					}
				}
				llListeningMode.setBackgroundResource(R.drawable.bg_listening_mode_normal);
			} else {
				mBtnMovie.setImageResource(R.drawable.btn_movie_disable);
				mBtnMusic.setImageResource(R.drawable.btn_music_disable);
				mBtnGame.setImageResource(R.drawable.btn_game_disable);
				
                dispTHXListeningMode (isEnable);

				// isEnable is false in this branch, so all four buttons are disabled whatever
				// their capability.
				mBtnMovie.setEnabled(isEnable);
				mBtnMusic.setEnabled(isEnable);
				mBtnGame.setEnabled(isEnable);
				mBtnThx.setEnabled(isEnable);
				llListeningMode.setBackgroundResource(R.drawable.bg_listening_mode_disable);
			}
		}
	}
	
    private final void dispTHXListeningMode (boolean isEnable){
        // The THX button doubles as STEREO. THX models switch between normal and disabled THX
        // images, while others show the disabled stereo image only when disabled outside zone 1.
        // The transition resources set after each branch give the button's normal and pressed
        // images.
        if (mControlInfo.hasThx()){        						//THX
            if (isEnable) {
                mBtnThx.setImageResource(R.drawable.btn_thx_normal);
            } else {
                mBtnThx.setImageResource(R.drawable.btn_thx_disable);
            }
            mBtnThx.setTransitionNormalResources(R.drawable.btn_thx_normal);
            mBtnThx.setTransitionPressedResources(R.drawable.btn_thx_pressed);
        }else{   
        	//STEREO is shown disabled only outside the main zone
        	if((isEnable == false) && (mApp.getControlZone() != 1))
        	{
            	mBtnThx.setImageResource(R.drawable.btn_stereo_disable);
            }
        	else
        	{
        		mBtnThx.setImageResource(R.drawable.btn_stereo_normal);
            }
            mBtnThx.setTransitionNormalResources(R.drawable.btn_stereo_normal);
            mBtnThx.setTransitionPressedResources(R.drawable.btn_stereo_pressed);
        }
    }
    /**
     * Whether an old FM/AM selector has to be shown as the combined tuner selector.
     * @param _entity 	selector entities
     * @param _selector 	selector id as hex string
     */
	private boolean checkOldTuner(SelectorEntity[] _entity, String _selector)
	{
		// Only the FM and AM ids can give true. The result is true only when the list holds the
		// combined tuner id and not _selector itself, because a match of _selector anywhere resets
		// it to false and stops the loop. Example: ids [26, 24] with selector 24; 26 sets true,
		// then 24 sets false and breaks, giving false. An empty list gives false.
		boolean ret = false;
		
		if  (	(_selector.equalsIgnoreCase(TUNER_OLD_FM)) 
				||	(_selector.equalsIgnoreCase(TUNER_OLD_AM)) 
			)
		{
			if (_entity.length > 0){
				for (int i=0; i<_entity.length; i++){
					if (_entity[i].getId().equalsIgnoreCase(_selector)){
						ret = false;
						break;
					}
					else if (_entity[i].getId().equalsIgnoreCase(TUNER_OLD_TUNER)){
						ret = true;
					}			
				}
			}
		}
		
		return ret;
	}
	
    /**
     * Whether an old front/rear USB selector has to be shown as the combined USB selector.
     * @param _entity 	selector entities
     * @param _selector 	selector id as hex string
     */
	private boolean checkOldUSB(SelectorEntity[] _entity, String _selector)
	{
		// Same rule as checkOldTuner, applied to the front, rear and combined USB ids.
		boolean ret = false;
		
		if  (	(_selector.equalsIgnoreCase(USB_OLD_FRONT)) 
				||	(_selector.equalsIgnoreCase(USB_OLD_REAR)) 
				)
		{
			if (_entity.length > 0){
				for (int i=0; i<_entity.length; i++){
					if (_entity[i].getId().equalsIgnoreCase(_selector)){
						ret = false;
						break;
					}
					else if (_entity[i].getId().equalsIgnoreCase(USB_OLD_USB)){
						ret = true;
					}			
				}
			}
		}
		
		
		return ret;
	}
	
	/**
	 * Updates the selector button label, icon and the option button.
	 * @param 	selectorID 	selector id
	 */
	public final void dispSelectorBtn(int selectorID)
	{
		// Formats the id as at least two upper-case hex digits to compare with entity ids; 44
		// becomes "2C", and ids above 0xFF give three digits.
		String selectorid = String.format("%02X", selectorID);
		
		// Selectors listed for the controlled zone; an empty array leaves the button unchanged.
		SelectorEntity[] entity = ObmelioRemoteFacade.getSelectors("", mApp.getControlZone(), true);
		
		// The remaps run in order: old FM/AM to the combined tuner, old front/rear to combined
		// USB, then 2D to 2B. Both the lookup and isSelectorPlayBtnDisp see the remapped id; 0x24
		// with only 26 listed becomes 0x26 and "26".
		if (checkOldTuner(entity, selectorid))
		{
			selectorID = 0x26;	//Tuner
			selectorid = TUNER_OLD_TUNER;
		}
		if (checkOldUSB(entity, selectorid))
		{
			selectorID = 0x2C;	//Usb
			selectorid = USB_OLD_USB;
		}
		if (selectorid.equalsIgnoreCase("2D")){
			selectorID = 0x2B;
			selectorid = AIR_AS_NET;
		}	
		if (entity.length > 0){
	        
            // Models other than xx8, xx9 and years up to 2012 take this branch. The first entity
            // whose id matches, ignoring case, sets the trimmed name, the icon and the play
            // button, then returns; with no match nothing changes.
            if(		!"xx8"	.equals(mControlInfo.getModelType())
                &&  !"xx9"   .equals(mControlInfo.getModelType())
                && 	( !CharTool.isNumeric(mControlInfo.getModelType()) 
                		|| Integer.parseInt(mControlInfo.getModelType()) > 2012 ))
            {
			    for (int i=0; i<entity.length; i++){
					if (String.valueOf(entity[i].getId()).toLowerCase().equals(selectorid.toLowerCase())){
						mBtnSelector.setText(entity[i].getName().trim());
						int iconId = entity[i].getIcoId();
						if ( 0 < iconId) {
							mBtnSelector.setCompoundDrawablesWithIntrinsicBounds( iconId, 0, 0, 0);
						} else {
							mBtnSelector.setCompoundDrawablesWithIntrinsicBounds( R.drawable.ic_selector_source, 0, 0, 0);
						}
						// The play button needs both a qualifying selector and mIsPowerOn from the
						// last power notification.
						if (isSelectorPlayBtnDisp(selectorID) && mIsPowerOn) {
							mBtnNetwork.setVisibility(View.VISIBLE);
						} else {
							mBtnNetwork.setVisibility(View.INVISIBLE);
						}
				     	return;
					}
				}
		    }
			else
			{	
				
				// Older models match the name case-sensitively but the icon case-insensitively,
				// and they update the play button even when no entity matched.
				for (int i=0; i<entity.length; i++){
					if(selectorid.equals(entity[i].getId()))
					{
						mBtnSelector.setText(entity[i].getName());
						break;
					}
				}
				for (int i=0; i<entity.length; i++){
					if (!entity[i].getId().equalsIgnoreCase(selectorid)){
						continue;
					}else{
						int iconId = entity[i].getIcoId();
						if ( 0 < iconId) {
							mBtnSelector.setCompoundDrawablesWithIntrinsicBounds( iconId, 0, 0, 0);
						} else {
							mBtnSelector.setCompoundDrawablesWithIntrinsicBounds( R.drawable.ic_selector_source, 0, 0, 0);
						}
						break;
					}
				}

				if (isSelectorPlayBtnDisp(selectorID) && mIsPowerOn) {
					mBtnNetwork.setVisibility(View.VISIBLE);
				} else {
					mBtnNetwork.setVisibility(View.INVISIBLE);
				}
			}
		}
	}
	
	/**
	 * Whether the option (play) button is shown for the selector.
	 */
	private final boolean isSelectorPlayBtnDisp(int selectorID)
	{
	    // Only the 26 ids that onClick sorts into its four screen groups can get the button; 0x26
	    // also needs the tuner capability.
	    boolean ret = false;
	    if(selectorID == 0x2B || selectorID == 0x28 || selectorID == 0x27 || selectorID == 0x26 || selectorID == 0x25 || selectorID == 0x24|| selectorID == 0x33 || selectorID == 0x2C
	            || selectorID == 0x10 || selectorID == 0x00 || selectorID == 0x01   || selectorID == 0x11 || selectorID == 0x12  
	            || selectorID == 0x02 || selectorID == 0x04 || selectorID == 0x05 || selectorID == 0x03 || selectorID == 0x20 || selectorID == 0x23 || selectorID == 0x22
	            || selectorID == 0x2D || selectorID == 0x32 || selectorID == 0x40 || selectorID == 0x29 || selectorID == 0x2A || selectorID == 0x2E )
	    {
	        if(selectorID == 0x26 && !mControlInfo.hasTuner())
	        {
	            ret = false;
	        }
	        else
	        {
	            // HDMI selectors only get the button when CEC control is available for the zone
	            if(		( isBdControlEnable || isCdControlEnable )
	                    && 	mApp.getControlZone() == 1	         )
	            {
	                // CEC control in zone 1, or zone-2 CEC in zone 2, shows the button for every
	                // listed id, HDMI included. Otherwise HDMI ids get no button and the rest do:
	                // 0x10 in zone 3 gives false, 0x24 in zone 3 gives true.
	                ret = true;
	            }
	            else if( mApp.getControlZone() == 2 && isControlZone2CECEnable )
	            {
	            	ret = true;
	            }
	            else if(isSelectorHdmi(selectorID))
	            {
	                ret = false;
	            }
	            else
	            {
	                ret = true;
	            }
	        }
	    }
	    
	    return ret;
	}
	
	private final void dispZoneBtn()
	{
		// With one zone, the zone button is disabled and listening modes are enabled; with several
		// zones, only zone 1 gets enabled listening modes.
		final ZoneEntity[] zoneEntity = ObmelioRemoteFacade.getZones(true);
		// Stays 1 for a single zone, so the label loop below finds that zone only if its entity id
		// is 1.
		int ctrlZone = 1;

		if (0 < zoneEntity.length) {
			if (zoneEntity.length == 1){
				mBtnZone.setEnabled(false);
				dispZoneControlEnable(true);
			}
			else{
				mBtnZone.setEnabled(true);
				ctrlZone = mApp.getControlZone();
				if ( ctrlZone == 1)	dispZoneControlEnable(true);
				else				dispZoneControlEnable(false);
			}
		    
		    MachineEntity machine = AppUtility.getApp().getMachine();
		    ArrayList<ZoneInfo> zonelist = AppUtility.getApp().getZoneInfoList();
			
			for (int i=0; i<zoneEntity.length; i++)
			{
				if (ctrlZone == zoneEntity[i].getIdAsInt()) 
				{
		    		// zonelist is read at the same index as zoneEntity, so the two must be in the
		    		// same order and zonelist must reach the matched index.
		    		String name_type = zonelist.get(i).getmName_type();
		    		if (!StringUtility.isNullOrEmpty(name_type))
		    		{
			    		// FriendlyName shows the machine name, or the model name when that is
			    		// empty. Any other non-empty value is used as the label, and null or empty
			    		// falls back to the zone entity's name.
			    		if (name_type.equals("FriendlyName"))
			    		{
			    			if(machine.getMachineName().equals(""))
			    			{
			    				mBtnZone.setText(machine.getModelNm());
			    			}
			    			else
			    			{
			    				mBtnZone.setText(machine.getMachineName());
			                }
			    		}
			    		else 
			    		{
			    			mBtnZone.setText(name_type);
			    		}
		    		}
			    	else
			    	{
	                	mBtnZone.setText(zoneEntity[i].getName());
			    	}
					break;
				}
		    }
		    
		} else {
			// With no zones, no label or enabled state is set; only the error is logged.
			Logger.e(mClassName, "dispZoneBtn() : Nothing ZoneEntity data!");
		}
		
	}
	/**
     * Whether the selector is an HDMI input.
     */
	private final boolean isSelectorHdmi(int selectorID)
	{
	    // The thirteen ids of the group that onClick and onEconSelectorChangedProc route to the
	    // HDMI screen.
	    boolean ret = false;
	    if(selectorID == 0x10 || selectorID == 0x00 || selectorID == 0x01 || selectorID == 0x02 || selectorID == 0x04  || selectorID == 0x05
	            || selectorID == 0x03 || selectorID == 0x20 || selectorID == 0x23 || selectorID == 0x22 || selectorID == 0x40|| selectorID == 0x11|| selectorID == 0x12 )
	    {
	        ret = true;
	    }
	    else
	    {
	        ret = false;
	    }
	    return ret;
	}
}
