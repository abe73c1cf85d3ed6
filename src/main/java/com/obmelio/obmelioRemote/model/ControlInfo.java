/*
 * Records which controls a connected unit offers, along with their value ranges, step sizes,
 * command codes, screen positions and on/off states, all fed through overloaded setControl methods
 * keyed by string ids. Each overload handles one shape of input: a range with or without a mode
 * flag, a code with a position, a volume step, a mode flag, or a plain id and value. Some id
 * strings are static and are switched by updateControlString when a MODEL_TYPE value arrives, so
 * that value must be set before any ids whose spelling it changes. Ids that no branch recognises
 * are kept in a property map and read back through get and getBoolean; most parse failures are
 * swallowed.
 */
package com.obmelio.obmelioRemote.model;

import com.obmelio.obmelioRemote.common.AppUtility;
import com.obmelio.obmelioRemote.common.CharTool;

import java.util.HashMap;

public final class ControlInfo {
    
    public static final String kInfoId ="INFO";
    public static final String kHomeId ="HOME";
    public static final String kTunerId ="TUNER";
    public static final String kToneId ="TONE";
    /**
     * Not final, unlike the ids around it, because updateControlString rewrites these on every
     * MODEL_TYPE update; being static, the change applies to every ControlInfo at once.
     */
    public static String kLmdMusicId = "LMD_MUSIC";
    public static String kLmdMovieId = "LMD_MOVIE";
    public static String kLmdGameId ="LMD_GAME";
    public static String kThxId ="THX";
    public static final String kPureAudioId = "PUREAUDIO";
    public static final String kModelType ="MODEL_TYPE";
    public static final String kCategory ="CATEGORY";
    public static final String kUsbCount = "USB_COUNT";
    public static final String kVolumeStepId = "VOLUME_STEP";
    public static final String kFirmwareVersion = "FIRMWARE_VERSION";
    public static final String kTuerControl = "TUNER Control";
    public static final String kTime_hhmmss = "Time_hhmmss";
    /**
     * These are also rewritten by updateControlString; kNoVolume and kControlCECZone2 keep their
     * initial values.
     */
    public static String kAMPControlRI = "AMP Control(RI)";
    public static String kCDControlRI = "CD Control(RI)";
    public static String kCDControl = "CD Control";
    public static String kNoVolume = "NoVolume";
    public static String kBDControlCEC = "BD Control(CEC)";
    public static String kTVControlCEC = "TV Control(CEC)";
    public static String kControlCECZone2 = "Zone2 Control(CEC)";

    public static final String kCursor = "Cursor";
    public static final String kQuick = "Quick";
    public static final String kMenu = "Menu";
    public static final String kSetup = "Setup";

    public static final String kLmdDirect = "LMD Direct";
    public static final String kLmdPureAudio = "LMD Pure Audio";
    public static final String kLmdStereo = "LMD Stereo";
    
    public static final String kBass = "BASS";
    public static String kPhase_matching_bass = "PHASE_MATCHING_BASS";
    public static final String kTreble = "TREBLE";
	public static String kTone_direct = "TONE_DIRECT";    
    public static final String kNoAudioInfo = "NoAudioInfo";
    public static final String kNoVideoInfo = "NoVideoInfo";
    public static final String kNoPowerButton = "NoPowerButton";
    public static final String kDownSample = "DownSample";
    public static final String kTunerFreqControl = "TUNER Freq Control";
    public static final String kCenterLevel = "Center level";
    public static final String kSubwooferLevel = "Subwoofer Level";
    public static final String kSubwoofer1Level = "Subwoofer1 Level";
    public static final String kSubwoofer2Level = "Subwoofer2 Level";        
    
    

    /**
     * setControl overloads that take a machine number compare it numerically against
     * MODEL_TYPE_2013, while getModelYear parses mModelType; the xx8 and xx9 values are not
     * numeric, so the year comes out as 0.
     */
    public static final String MODEL_TYPE_2012 = "2012";
    public static final String MODEL_TYPE_2013 = "2013";
    public static final String MODEL_TYPE_2014 = "2014";
    public static final String MODEL_TYPE_2015 = "2015";    
    public static final String MODEL_TYPE_8 = "xx8";
    public static final String MODEL_TYPE_9 = "xx9";
    /**
     * Each category comes in two spellings: an underscore form, and a form with spaces and mixed
     * case under the _2013 names. Matching is plain string equality elsewhere, so the two
     * spellings are different values.
     */
    public static final String CATEGORY_AV_CENTER = "AV_CENTER";
    public static final String CATEGORY_AV_CENTER_2013 = "AV Center";
    public static final String CATEGORY_STEREO_RECEIVER = "STEREO_RECEIVER";
    public static final String CATEGORY_STEREO_RECEIVER_2013 = "STEREO Receiver";
    public static final String CATEGORY_CD_RECEIVER = "CD_RECEIVER";
    public static final String CATEGORY_AV_RECEIVER_TASCAM = "AV_RECEIVER(TASCAM)";
    public static final String CATEGORY_AV_RECEIVER_TEAC = "AV_RECEIVER(TEAC)";
    public static final String CATEGORY_AV_RECEIVER_TASCAM_2013 = "AV Receiver(TASCAM)";
    public static final String CATEGORY_AV_RECEIVER_TEAC_2013 = "AV Receiver(TEAC)";
    public static final String CATEGORY_AV_RECEIVER = "AV_RECEIVER";
    public static final String CATEGORY_AV_RECEIVER_2013 = "AV Receiver";
    public static final String CATEGORY_NET_CD_PLAYER = "Net CD Player";
    public static final String CATEGORY_NETWORK_RECEIVER = "Network Receiver";
    public static final String CATEGORY_TUNER ="TUNER";  
    
    /**
     * Uses IsNewModel to choose between the spaced, mixed-case id spellings and the underscore,
     * upper-case ones. Because the fields are static and the id-matching setControl overloads
     * compare against them, this changes what later calls match. For example, once a new model is
     * set, an incoming "LMD_MUSIC" no longer equals kLmdMusicId ("LMD Music") in setControl(id,
     * val) and falls through into mProperties.
     */
    final void updateControlString(String type){
        boolean newtype = AppUtility.getApp().IsNewModel(type);
        
        if(newtype) { 
            kAMPControlRI = "AMP Control(RI)";
            kCDControlRI = "CD Control(RI)";
            kCDControl = "CD Control";
            kBDControlCEC = "BD Control(CEC)";
            kTVControlCEC = "TV Control(CEC)";
            kPhase_matching_bass = "Phase Matching Bass";
            kTone_direct = "Tone Direct";
            kLmdMusicId = "LMD Music";
            kLmdMovieId = "LMD Movie/TV";
            kLmdGameId = "LMD Game";
            kThxId ="LMD THX";
        }else{
            kAMPControlRI = "AMP_CONTROL";
            kCDControlRI = "CD Control(RI)";
            kCDControl = "CD_CONTROL";
            kBDControlCEC = "BD_CONTROL";
            kTVControlCEC = "TV_CONTROL";
            kPhase_matching_bass = "PHASE_MATCHING_BASS";
            kTone_direct = "TONE_DIRECT";
            kLmdMusicId = "LMD_MUSIC";
            kLmdMovieId = "LMD_MOVIE";
            kLmdGameId = "LMD_GAME";
            kThxId ="THX";
        }
        
        
        
    }
       
        
    /**
     * Matches ids case-insensitively. The range is replaced only when mode is "1", but the enabled
     * flag is rewritten on every call, so a later "0" disables the control and keeps its last
     * range.
     */
    final void setControl(String id,String mode,String zone2,String min,String max,String step){
    	// If parseStep throws, the exception is swallowed after min and max are stored but before
    	// the step and the enabled flag are set, so the old flag survives.
    	try{
    		if (id.equalsIgnoreCase(kBass)) {
    			if(mode.equals("1")){
    				mBassMax = max;
    				mBassMin = min;  
    				mBassStep = parseStep(step);
    	    	}  
    			mBassVal = mode.equals("1") ? true : false;
	        } else if (id.equalsIgnoreCase(kTreble)) {
	        	if(mode.equals("1")){
	        		mTrebleMax = max;
	        		mTrebleMin = min;
	        		mTrebleStep = parseStep(step);
	        	}
	        	mTrebleVal = mode.equals("1") ? true : false;
	        } else if (id.equalsIgnoreCase(kCenterLevel)) {
	        	if(mode.equals("1")){
	        		mCenterLevMax = max;
	        		mCenterLevMin = min;
	        		mCenterLevStep = parseStep(step);
            	}
	        	mCenterLevVal = mode.equals("1") ? true : false;
	        } else if (id.equalsIgnoreCase(kSubwooferLevel)) {
	        	if(mode.equals("1")){
		         mSubwooferlevMax = max;
		         mSubwooferlevMin = min;
		         mSubwooferlevStep = parseStep(step);
            	}
	        	mSubwooferlevVal = mode.equals("1") ? true : false;
	        }else if (id.equalsIgnoreCase(kSubwoofer1Level)) {
	        	if(mode.equals("1")){
	        		mSubwoofer1levMax = max;
	        		mSubwoofer1levMin = min;
	        		mSubwoofer1levStep = parseStep(step);
            	}
	        	mSubwoofer1levVal = mode.equals("1") ? true : false;
	        }else if (id.equalsIgnoreCase(kSubwoofer2Level)) {
	        	if(mode.equals("1")){
	        		mSubwoofer2levMax = max;
	        		mSubwoofer2levMin = min;
	        		mSubwoofer2levStep = parseStep(step);
            	}
	        	mSubwoofer2levVal = mode.equals("1") ? true : false;
	        }
    	}catch(Exception ex){
    		
    	}
    }
    
    /**
     * Always enables the matched control, with no mode check. Bass and treble ids match
     * case-sensitively, while the centre and subwoofer ids ignore case. Subwoofer1 and Subwoofer2
     * have no branch here, so those ids are ignored.
     */
    final void setControl(String id,String min,String max,String step){
    	// A non-numeric step throws inside parseStep once min and max are assigned, so a value
    	// such as "x" leaves the new range, the old step and the old enabled flag in place.
    	try{
	        if (id.equals(kBass)) {
	            mBassMax = max;
	            mBassMin = min;
	            mBassStep = parseStep(step);
	            mBassVal = true;
	        } else if (id.equals(kTreble)) {
	            mTrebleMax = max;
	            mTrebleMin = min;
	            mTrebleStep = parseStep(step);
	            mTrebleVal = true;
	        } else if (id.equalsIgnoreCase(kCenterLevel)) {
	        	mCenterLevMax = max;
	        	mCenterLevMin = min;
	        	mCenterLevStep = parseStep(step);
	        	mCenterLevVal = true;
	        } else if (id.equalsIgnoreCase(kSubwooferLevel)) {
	        	mSubwooferlevMax = max;
	        	mSubwooferlevMin = min;
	        	mSubwooferlevStep = parseStep(step);
	        	mSubwooferlevVal = true;
	        }
    	}catch(Exception ex){
    		
    	}
    }
    
    /**
     * Machine numbers below 2013 are ignored entirely, since the test is equivalent to machine >=
     * 2013. Each branch needs mode "1", and mode "0" leaves earlier values untouched. For example,
     * id "LMD Movie/TV", mode "1", codes "c" and position "3" set mLmdMovie to true, the code to
     * "c" and the position to 3.
     */
    final void setControl(String id,String mode , String codes,String position,int machine) {
		if (machine == Integer.parseInt(MODEL_TYPE_2013) || machine > 2013) {
			// Nothing here catches exceptions, so a non-numeric position throws
			// NumberFormatException to the caller after the flag and code have already been
			// assigned.
			if (id.equalsIgnoreCase(kLmdMovieId) && mode.equals("1")) {
				mLmdMovie = true;
				mLmdMovieCode = codes;
				mLmdMoviePosition = Integer.parseInt(position);
			} else if (id.equalsIgnoreCase(kLmdMusicId) && mode.equals("1")) {
				mLmdMusic = true;
				mLmdMusicCode = codes;
				mLmdMusicPosition = Integer.parseInt(position);
			} else if (id.equalsIgnoreCase(kLmdGameId) && mode.equals("1")) {
				mLmdGame = true;
				mLmdGameCode = codes;
				mLmdGamePosition = Integer.parseInt(position);
			} else if (id.equalsIgnoreCase(kThxId) && mode.equals("1")) {
				mThx = true;
				mLmdThxCode = codes;
				mLmdThxPosition = Integer.parseInt(position);
			}else if(id.equalsIgnoreCase(kLmdStereo) && mode.equals("1")){
    			mLmdStereo = true;
    			mLmdStereoCode = codes;
    			mLmdStereoPosition = Integer.parseInt(position);
    		}else if(id.equalsIgnoreCase(kLmdDirect) && mode.equals("1")){
    			mLmdDirect = true;
    			mLmdDirectCode = codes;
    			mLmdDirectPosition = Integer.parseInt(position);
    		}else if(id.equalsIgnoreCase(kLmdPureAudio) && mode.equals("1")){
    			mPureAudio = true;
    			mLmdPureAudioCode = codes;
    			mLmdPureAudioPosition = Integer.parseInt(position);
    		}else if(id.equalsIgnoreCase(kHomeId) && mode.equals("1")){
    			mHasHome = true;
    			mHomeCode = codes;
    			mHomePosition = Integer.parseInt(position);
    		}else if(id.equalsIgnoreCase(kQuick) && mode.equals("1")){
    			mHasQuick = true;
    			mQuickCode = codes;
    			mQuickPositon = Integer.parseInt(position);
    		}else if(id.equalsIgnoreCase(kMenu) && mode.equals("1")){
    			mHasMenu = true;
    			mMenuCode = codes;
    			mMenuPosition = Integer.parseInt(position);
    		} else if ( id.equalsIgnoreCase(kSetup) && mode.equals("1")) {
    			mHasSetup = true;
    			mMenuCode = codes;
    			mMenuPosition = Integer.parseInt(position);
    		}
    	}
	}
    	
    /**
     * Only VOLUME_STEP is handled. The value passed as min is stored as mMaxVolume, and step goes
     * through parseStep.
     */
    final void setControl(String id,String min,String step){
    	try{
	        if (id.equals(kVolumeStepId)) {
	            // If min is not numeric, the exception is swallowed and nothing changes. If only
	            // step is bad, the new maximum is kept and mVolStep stays as it was.
	            mMaxVolume = Integer.parseInt(min);
	            mVolStep = parseStep(step);
	        }
    	}catch(Exception ex){
    		
    	}
    }
    
    /**
     * Maps a step of zero to 1 so the stored step is never 0. For example, "0" gives 1 and "5"
     * gives 5. Negative values pass through unchanged, and non-numeric text throws
     * NumberFormatException to the caller.
     */
    final int parseStep(String step){ 
    	int ret = Integer.parseInt(step);
    	if(ret == 0) ret = 1;
    	return ret;
    }
    
    /**
     * Applies only when machine >= 2013. Ids match case-insensitively against the current static
     * spellings, and mode "1" is the only value treated as on.
     */
    final void setControl(String id,String mode,int machine){  
    	 if(machine == Integer.parseInt(MODEL_TYPE_2013) || machine > 2013)   	
    	{
    		if (id.equalsIgnoreCase(kPhase_matching_bass)) {
    			if (mode.equals("1")){
    				mPhaseMatchingBassStatus = "on";
    			}else{
    				mPhaseMatchingBassStatus = "off";
    			}   			
        	}else if(id.equalsIgnoreCase(kTone_direct)){
        		if (mode.equals("1")){
        			mToneDirect = "on";
        		}else{
        			mToneDirect = "off";
        		}
        	}else if (id.equalsIgnoreCase(kNoAudioInfo)) {
    			if (mode.equals("1")){
    				mHasNoAudioInfo = true;
    			}else{
    				mHasNoAudioInfo = false;
    			}   			
        	}   	
        	else if (id.equalsIgnoreCase(kNoVideoInfo)) {
    			if (mode.equals("1")){
    				mHasNoVideoInfo = true;
    			}else{
    				mHasNoVideoInfo = false;
    			}   			
        	}
        	else if (id.equalsIgnoreCase(kNoPowerButton)) {
    			// The flag is inverted here: mode "1" stores the status "off" and any other mode
    			// stores "on".
    			if (mode.equals("1")){
    				mNoPowerStatus = "off";
    			}else{
    				mNoPowerStatus = "on";
    			}   			
        	}	
    	 	else if (id.equalsIgnoreCase(kDownSample)) {
    			if (mode.equals("1")){
    				mDownSampleStatus = "on";
    			}else{
    				mDownSampleStatus = "off";
    			}   			
        	}	
    		else if (id.equalsIgnoreCase(kTime_hhmmss)) {
    			if (mode.equals("1")){
    				mHasTime_hhmmss = true;
    			}   			
        	}
        	else if (id.equalsIgnoreCase(kTuerControl)) {
    			mHasTuner = mode.equals("1") ? true :false;
        	}
        	else if (id.equalsIgnoreCase(kTunerFreqControl)) {
    			mHasTunerFreq = mode.equals("1") ? true :false; 
    		}
        	else if (id.equalsIgnoreCase(kInfoId)) {
        		mHasInfo = mode.equals("1") ? true : false;
        	}else if (id.equalsIgnoreCase(kCursor)) {
    			mHasCursor = mode.equals("1") ? true : false;
    			// Turning the cursor off moves mTuneCursor from its "-1" default to "0". Nothing
    			// here sets it back when the cursor is re-enabled.
    			if (!mHasCursor){
    				mTuneCursor = "0";
    			}
        	}else{
			    // Ids not recognised above are kept as raw mode strings, so getBoolean reads them
			    // as true only for "1".
			    mProperties.put(id, mode);
			}	
    	}	
    	
    	
    }
    
    /**
     * Matches ids case-sensitively. For the has-flags, only "0" disables and any other value
     * enables, so "2" counts as on, whereas the phase and tone branches treat only "1" as on. Any
     * exception, including a null id, is swallowed and the field being set keeps its previous
     * value.
     */
    final void setControl(String id, String val) {
        try {
        	final boolean enabled = true;
            // Compares against the current static spelling, so whether "PHASE_MATCHING_BASS" or
            // "Phase Matching Bass" matches depends on the last MODEL_TYPE update.
            if (id.equals(kPhase_matching_bass)) {
            	boolean isOn = val.equals("1") ? true : false;
            	if (isOn){
            		mPhaseMatchingBassStatus = "on";
            	}else{
            		mPhaseMatchingBassStatus = "off";
            	}
            }else if(id.equals(kTone_direct)) {
            	boolean isOn = val.equals("1") ? true : false;
            	if (isOn){
            		mToneDirect = "on";
            	}else{
            		mToneDirect = "off";
            	}
            }else if (id.equals(kTunerId)) {
                mHasTuner = val.equals("0") ? false : enabled;
            } else if (id.equals(kHomeId)) {
                mHasHome = val.equals("0") ? false : enabled;
            } else if (id.equals(kInfoId)) {
                mHasInfo = val.equals("0") ? false : enabled;
            } else if (id.equals(kToneId)) {
            	mHasTone = val.equals("0") ? false : enabled;
            } else if (id.equals(kVolumeStepId)) {
                // Unlike setControl(id, min, step), this branch sets only the maximum and leaves
                // mVolStep unchanged.
                mMaxVolume = Integer.parseInt(val);
            } else if (id.equals(kLmdMusicId)) {
            	mLmdMusic = val.equals("0") ? false : enabled;
            } else if (id.equals(kLmdMovieId)) {
            	mLmdMovie = val.equals("0") ? false : enabled;
            } else if (id.equals(kLmdGameId)) {
            	mLmdGame = val.equals("0") ? false : enabled;
            } else if (id.equals(kThxId)) {
            	mThx = val.equals("0") ? false : enabled;
            } else if (id.equals(kPureAudioId)) {
            	mPureAudio = val.equals("0")? false : enabled;
            } else if (id.equals(kUsbCount)) {
                // A non-numeric count throws NumberFormatException inside the try block, so the
                // previous count is kept.
                mUsbCount = Integer.parseInt(val);
            } else if (id.equals(kModelType)) {
                // Stores the type first, then switches the shared id spellings, so every id
                // compared after this call uses the new spelling.
                mModelType = val;
                updateControlString(mModelType);
            } else if (id.equals(kCategory)) {
                mCategory = val;
            } else {
                mProperties.put(id, val);
            }
        } catch (Exception ex) {
        }
    }
    
    
    public final void setFirmwareVersion(String fversion) {
        mFrmewareVersion = fversion;
    }
    
    public final String getFirmwareVersion() {
        return mFrmewareVersion;
    }
    
    public final void setModel(String model) {
        mModel = model;
    }
    
    public final String getModel() {
        return mModel;
    }

	/**
	 * Reads the same field as ismHasTuner. It is set by the TUNER id in setControl(id, val) and by
	 * the TUNER Control id in the machine-gated overload.
	 */
	public final boolean hasTuner(){
        return mHasTuner;
    }
	
	public final boolean hasTone(){
        return mHasTone;
    }
    
    public final boolean hasHome() {
        return mHasHome;
    }

    public final boolean hasInfo() {
        return mHasInfo;
    }
    
    /**
     * Holds the value from the VOLUME_STEP id, whichever overload received it, and is 80 until
     * then.
     */
    public final int getMaxVolume() {
        return mMaxVolume;
    }
    
    public final boolean hasLmdMusic(){
    	return mLmdMusic;
    }
    
    public final boolean hasLmdMovie(){
    	return mLmdMovie;
    }
    
    public final boolean hasLmdGame(){
    	return mLmdGame;
    }
    
    public final boolean hasThx(){
    	return mThx;
    }
    
    public final boolean hasLmdStereo(){
    	return mLmdStereo;
    }
    
    public final boolean hasLmdDirect(){
    	return mLmdDirect;
    }
    
    public final boolean hasPureAudio(){
    	return mPureAudio;
    }

    public final int getUsbCount() {
        return mUsbCount;
    }
    
    public final String getModelType() {
        return mModelType;
    }
    
    /**
     * Returns 0 unless CharTool.isNumeric accepts the model type. The default "xx9" therefore
     * gives 0, and "2014" gives 2014.
     */
    public final int getModelYear() {
        int ret = 0;
        if (CharTool.isNumeric(mModelType)) {
            ret = Integer.parseInt(mModelType);
        }
        
        return ret;
    }
    
    public final String getNoPowerStatus() {
        return mNoPowerStatus;
    }
    
    public void setNoPowerStatusOn(){
    	mNoPowerStatus = "on";
    }
    
    public void setNoPowerStatusOff(){
    	mNoPowerStatus = "off";
    }
    
    public final String getTuneCursor() {
        return mTuneCursor;
    }
   
    
    public final String getCategory() {
        return mCategory;
    }
    
    /**
     * Returns null for ids no setControl call stored, as well as for ids that a dedicated branch
     * consumed instead of the map.
     */
    public final String get(String id) {
        return mProperties.get(id);
    }
    
    /**
     * Only the exact string "1" counts as true; "0", any other text and an absent id all give
     * false.
     */
    public final boolean getBoolean(String id) {
        boolean ret = false;
        
        String v = mProperties.get(id);
        if (v != null) {
            ret = v.equals("1");
        }
        
        return ret;
    }
    
    /**
     * The default applies only when the id is absent. A stored "0" gives false even when def is
     * true, and an absent id with def true gives true.
     */
    public final boolean getBoolean(String id, boolean def) {
        boolean ret = def;
        
        String v = mProperties.get(id);
        if (v != null) {
            ret = v.equals("1");
        }
        
        return ret;
    }
    
    /**
     * Set only by the Cursor id in the machine-gated overload, for machines from 2013 on.
     */
    public boolean ismHasCursor() {
		return mHasCursor;
	}

	public boolean ismHasQuick() {
		return mHasQuick;
	}

	public boolean ismHasMenu() {
		return mHasMenu;
	}
	
	/**
	 * Set only by the Setup id in the machine-gated overload, when mode is "1".
	 */
	public boolean ismHasSetup() {
		return mHasSetup;
	}

	public boolean ismHasTuner() {
		return mHasTuner;
	}
	
	

	public String getmBassMin() {
		return mBassMin;
	}

	public String getmBassMax() {
		return mBassMax;
	}

	public String getmTrebleMin() {
		return mTrebleMin;
	}

	public String getmTrebleMax() {
		return mTrebleMax;
	}
	
	/**
	 * Always at least 1 when set from a step of "0", because parseStep maps zero to 1; it defaults
	 * to 1.
	 */
	public int getmBassStep() {
		return mBassStep;
	}
	
	public int getmTrebleStep() {
		return mTrebleStep;
	}
	
	
	public int getmCenterLevStep() {
		return mCenterLevStep;
	}

	public String getmCenterLevMin() {
		return mCenterLevMin;
	}

	public String getmCenterLevMax() {
		return mCenterLevMax;
	}

	public boolean ismHasTunerFreq() {
		return mHasTunerFreq;
	}
	
	/**
	 * Covers only the plain Subwoofer Level id; Subwoofer1 and Subwoofer2 keep their own steps and
	 * ranges below.
	 */
	public int getmSubwooferlevStep() {
		return mSubwooferlevStep;
	}
	
	public int getmSubwoofer1levStep() {
		return mSubwoofer1levStep;
	}
	
	public int getmSubwoofer2levStep() {
		return mSubwoofer2levStep;
	}

	public String getmSubwooferlevMin() {
		return mSubwooferlevMin;
	}

	public String getmSubwooferlevMax() {
		return mSubwooferlevMax;
	}

	public String getmSubwoofer1levMin() {
		return mSubwoofer1levMin;
	}

	public String getmSubwoofer1levMax() {
		return mSubwoofer1levMax;
	}

	public String getmSubwoofer2levMin() {
		return mSubwoofer2levMin;
	}

	public String getmSubwoofer2levMax() {
		return mSubwoofer2levMax;
	}
	
	public boolean ismHasTime_hhmmss() {
		return mHasTime_hhmmss;
	}
	
	
	public boolean ismHasNoAudioInfo() {
		return mHasNoAudioInfo;
	}

	public boolean ismHasNoVideoInfo() {
		return mHasNoVideoInfo;
	}	

	public String getToneDirect() {
		return mToneDirect;
	}

	
	/**
	 * Holds "on" or "off" from the DownSample id, or whatever string is passed to the setter
	 * below.
	 */
	public String getmDownSampleStatus() {
		return mDownSampleStatus;
	}

	public void setmDownSampleStatus(String mDownSampleStatus) {
		this.mDownSampleStatus = mDownSampleStatus;
	}

	public String getmPhaseMatchingBassStatus() {
		return mPhaseMatchingBassStatus;
	}

	public void setmPhaseMatchingBassStatus(String mPhaseMatchingBassStatus) {
		this.mPhaseMatchingBassStatus = mPhaseMatchingBassStatus;
	}

	public void setToneDirect(String mToneDirect) {
		this.mToneDirect = mToneDirect;
	}

	/**
	 * True once a range has been accepted for bass. In the mode overload, a later mode other than
	 * "1" makes it false again.
	 */
	public boolean ismBassVal() {
		return mBassVal;
	}

	public boolean ismTrebleVal() {
		return mTrebleVal;
	}

	public boolean ismSubwooferlevVal() {
		return mSubwooferlevVal;
	}

	public boolean ismSubwoofer1levVal() {
		return mSubwoofer1levVal;
	}

	public boolean ismSubwoofer2levVal() {
		return mSubwoofer2levVal;
	}
	public boolean ismCenterLevVal() {
		return mCenterLevVal;
	}
	
	//Constructor
    ControlInfo(){
        // Runs after the field initialisers, so a new instance reports "on" even though the field
        // is declared as "off".
        mNoPowerStatus = "on";
    }
    
    
    private boolean mBassVal = false;
    private boolean mTrebleVal = false;
    private boolean mCenterLevVal = false;
    private boolean mSubwooferlevVal = false;
    private boolean mSubwoofer1levVal = false;
    private boolean mSubwoofer2levVal= false;
    
    private boolean mHasTuner = false;
    private boolean mHasHome = false;
    private boolean mHasInfo = false;
    private boolean mHasTone = false;
    private boolean mLmdMovie = false;
    private boolean mLmdMusic = false;
    private boolean mLmdGame = false;
    private boolean mThx = false;
    private boolean mPureAudio =false;
    private boolean mHasTime_hhmmss = false;
    /**
     * Holds the VOLUME_STEP value; 80 applies until that id arrives.
     */
    private int mMaxVolume = 80;
    private int mVolStep = 1;
    private int mUsbCount = 0;
    private String mNoPowerStatus = "off";
    private String mDownSampleStatus = "off";
    /**
     * "-1" means no cursor report has arrived yet; "0" is stored once the cursor is reported off.
     */
    private String mTuneCursor = "-1";
    /**
     * Holds every id that the setControl branches do not claim, mapped to its raw mode or value
     * string.
     */
    private HashMap<String, String> mProperties = new HashMap<>();
    private String mFrmewareVersion = null;
    private String mModel = "";
    private String mPhaseMatchingBassStatus = "off";
    private String mToneDirect = "off";
    private String mBassMin = "0";
    private String mBassMax = "0";
    private String mTrebleMin = "0";
    private String mTrebleMax = "0";
    private int mBassStep = 1;
    private int mTrebleStep = 1;
    private int mCenterLevStep = 1;
    private int mSubwooferlevStep = 1;
    private int mSubwoofer1levStep = 1;
    private int mSubwoofer2levStep = 1;
    
    /**
     * Set only by the code-and-position overload, and only when mode is "1".
     */
    private int mLmdMoviePosition = 0;
    private int mLmdMusicPosition = 0;
    private int mLmdGamePosition = 0;
    private int mLmdThxPosition = 0;
    private int mLmdStereoPosition = 0;
    private int mLmdDirectPosition = 0;
    private int mLmdPureAudioPosition = 0;
    private int mMenuPosition = 0;
    private int mHomePosition = 0;
    private int mQuickPositon = 0;
    
    private String mCenterLevMin = "0";
    private String mCenterLevMax = "0";
    private String mSubwooferlevMin = "0";
    private String mSubwooferlevMax = "0";
    private String mSubwoofer1levMin ="0";
    private String mSubwoofer1levMax ="0";
    private String mSubwoofer2levMin = "0";
    private String mSubwoofer2levMax = "0";
    
    /**
     * Null until the matching id arrives with mode "1".
     */
    private String mLmdMovieCode = null;
    private String mLmdMusicCode = null;
    private String mLmdGameCode = null;
    private String mLmdThxCode = null;
    private String mLmdStereoCode = null;
    private String mLmdDirectCode = null;
    private String mLmdPureAudioCode = null;
    private String mHomeCode = null;
    private String mQuickCode = null;
    private String mMenuCode = null;
    private boolean mHasTunerFreq = false;
    
    private boolean mLmdStereo = false;
    private boolean mLmdDirect = false;
    private boolean mHasCursor = false;
    private boolean mHasQuick = false;
    private boolean mHasMenu = false;
    private boolean mHasSetup = false;
    
    private boolean mHasNoAudioInfo = false;
    private boolean mHasNoVideoInfo = false;    
    
    
    /**
     * With this default, getModelYear returns 0 and updateControlString has not run, so the static
     * ids keep their initial spellings.
     */
    private String mModelType = MODEL_TYPE_9;
    private String mCategory = CATEGORY_AV_RECEIVER;
    

}
