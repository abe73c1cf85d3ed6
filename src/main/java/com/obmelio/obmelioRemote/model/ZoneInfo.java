/*
 * Describes one zone: its id, name, optional name type, current value, volume range, and whether
 * it has volume, tone and balance control. Four package-private constructors cover the
 * combinations of with or without a name type, and of tone/balance flags versus an explicit
 * current value. In each of them volume support is derived from the maximum volume rather than
 * passed in. Every field except mName_type is final.
 */
package com.obmelio.obmelioRemote.model;

import com.obmelio.commonLib.StringUtility;

public final class ZoneInfo {
    public final String mId;
    public final String mName;
    public final boolean mHasVolumeControl;
    public final boolean mHasToneControl;
    public final boolean mHasBalanceControl;
    public final String mValue;
    public final String mVolMax;
    public final String mVolStep;
    /**
     * Each constructor gives this a non-null value: the name-type forms turn a null or empty
     * argument into an empty string, and the other forms set an empty string directly.
     */
    public String mName_type;


    ZoneInfo(String name_type, final String id, final String name, final String volmax, final String volstep, final boolean hasToneControl,
                    final boolean hasBalanceControl) {
        super();

        mName_type = StringUtility.isNullOrEmpty(name_type) ? "" : name_type;
        mId = id;
        mName = name;
        // Volume control counts as present unless the maximum is exactly the string "0". So "80"
        // gives true, "0" gives false, and "00" gives true because the check compares text, not
        // numbers. A null volmax throws NullPointerException.
        mHasVolumeControl = !volmax.equals("0");
        mHasToneControl = hasToneControl;
        mHasBalanceControl = hasBalanceControl;

        // This form takes no current value, so the value starts as "0".
        mValue = "0";
        mVolMax = volmax;
        mVolStep = volstep;
    }

    ZoneInfo(String name_type, final String id, final String name, final String value, final String volmax, final String volstep) {
        super();

        mName_type = StringUtility.isNullOrEmpty(name_type) ? "" : name_type;
        mId = id;
        mName = name;
        mHasVolumeControl = !volmax.equals("0");
        mHasToneControl = false;
        mHasBalanceControl = false;

        mValue = value;
        mVolMax = volmax;
        mVolStep = volstep;
    }


    ZoneInfo(final String id, final String name, final String volmax, final String volstep, final boolean hasToneControl,
                    final boolean hasBalanceControl) {
        super();

        mName_type = "";
        mId = id;
        mName = name;
        mHasVolumeControl = !volmax.equals("0");
        mHasToneControl = hasToneControl;
        mHasBalanceControl = hasBalanceControl;

        mValue = "0";
        mVolMax = volmax;
        mVolStep = volstep;
    }

    ZoneInfo(final String id, final String name, final String value, final String volmax, final String volstep) {
        super();

        mName_type = "";
        mId = id;
        mName = name;
        mHasVolumeControl = !volmax.equals("0");
        mHasToneControl = false;
        mHasBalanceControl = false;

        mValue = value;
        mVolMax = volmax;
        mVolStep = volstep;
    }


    //region Properties
    public final String getName() {
        return mName;
    }

    public final String getId() {
        return mId;
    }

    public final boolean hasVolumeControl() {
        return mHasVolumeControl;
    }

    public final boolean hasToneControl() {
        return mHasToneControl;
    }

    public final boolean hasBalanceControl() {
        return mHasBalanceControl;
    }

    public String getmValue() {
        return mValue;
    }

    public String getmVolMax() {
        return mVolMax;
    }

    public String getmVolStep() {
        return mVolStep;
    }

    public String getmName_type() {
        return mName_type;
    }

    //endregion Properties
}
