/*
 * Represents one network service of a machine as a database row: owning MAC address, hex id,
 * display name, icon key, sequence and visibility. It also maps service keys to drawable icons.
 * The six stored fields carry @SqlParameter positions 0 to 5, and the MAC address and id are
 * final. The setters for name, icon, sequence and visibility each call the inherited setChanged
 * after assigning. Instances sort by sequence, and getIcoId translates the stored key through
 * getIconResourceId rather than returning it directly.
 */
package com.obmelio.obmelioRemote.model.entity;

import com.obmelio.commonLib.StringUtility;
import com.obmelio.commonLib.android.sqlite.DataRowBase;
import com.obmelio.commonLib.android.sqlite.SqlParameter;
import com.obmelio.commonLib.mutable.MutableInt;
import com.obmelio.obmelioRemote.R;

public final class NetServiceEntity extends DataRowBase implements IMenuDeviceItem<NetServiceEntity> {

    //region Constants
    public static final int DLNA = 0x00;
    public static final int MY_FAVORITES = 0x01;
    public static final int V_TUNER = 0x02;
    public static final int SIRIUS = 0x03;
    public static final int PANDORA = 0x04;
    public static final int RHAPSODY = 0x05;
    public static final int LAST_FM = 0x06;
    public static final int NAPSTER = 0x07;
    public static final int SLACKER = 0x08;
    public static final int MEDIAFLY = 0x09;
    public static final int SPOTIFY = 0x0A;
    public static final int AUPEO = 0x0B;
    public static final int RADIKO = 0x0C;
    public static final int E_OBMELIO = 0x0D;
    public static final int TUNE_IN_RADIO = 0x0E;
    public static final int MP3TUNES = 0x0F;
    public static final int SIMFY = 0x10;
    public static final int NETWORK_FOLER = 0x11;
    public static final int HOME_MEDIA = 0x11;
    public static final int NETWORK_DEEZER = 0x12;
    public static final int AIRPLAY = 0x18;
    public static final int USB_FRONT = 0xF0;
    public static final int USB_REAR = 0xF1;
    public static final int NONE = 0xFF;
    public static final int INTERNET_RADIO = 0xF2;
    public static final int NET = 0xF3;

    //endregion Constants

    //region Variables
    @SqlParameter(0)
    private final String mac_addr;

    @SqlParameter(1)
    private final String id;

    @SqlParameter(2)
    private String name;

    @SqlParameter(3)
    private int ico_id;

    @SqlParameter(4)
    private int seq;

    /**
     * Kept as an int: the constructor and setter write 1 or 0, and isVisible treats any non-zero
     * value as visible.
     */
    @SqlParameter(5)
    private int is_visible;
    //endregion Variables

    //region Constructors
    public NetServiceEntity() {
        super();

        this.mac_addr = "";
        this.id = "";
        this.name = "";
        // Default row: icon key -1, which getIconResourceId maps to -1, with sequence 0 and
        // visible.
        this.ico_id = -1;
        this.seq = 0;
        this.is_visible = 1;
    }

    public NetServiceEntity(final String machineMacAddr, final String id, final String name, final int icoId, final int seq, final boolean isVisible) {
        super();

        // The MAC address is stored as given, without the blank check that MachineEntity applies.
        this.mac_addr = machineMacAddr;
        this.id = id;
        this.name = name;
        this.ico_id = icoId;
        this.seq = seq;
        this.is_visible = isVisible ? 1 : 0;
    }
    //endregion Constructors

    //region Implements of Comparable<NetServiceEntity>

    @Override
    public final int compareTo(final NetServiceEntity another) {

        // Boxing to Integer and using compareTo avoids the overflow that subtracting two sequence
        // numbers could cause. Equal sequences compare as 0.
        return Integer.valueOf(this.getSeq()).compareTo(another.getSeq());
    }

    //endregion Implements of Comparable<NetServiceEntity>

    //region Implements of IMenuDeviceItem<NetServiceEntity>

    public final String getMacAddr() {

        return this.mac_addr;
    }

    @Override
    public final String getId() {

        return this.id;
    }

    public final int getIdAsInt() {
        // Parses the stored id as base 16, so "0A" gives 10 and "F0" gives 240. If parsing fails,
        // the result is whatever the new MutableInt held.
        final MutableInt value = new MutableInt();
        StringUtility.tryParseInt(this.id, 16, value);
        return value.getValue();
    }

    @Override
    public final String getName() {

        return this.name;
    }

    @Override
    public final void setName(final String value) {
        this.name = value;
        this.setChanged();
    }

    @Override
    public final int getIcoId() {

        // Returns a drawable resource id, not the stored key. A stored 0x04 yields
        // R.drawable.ic_service_0x04, and an unmapped key yields -1.
        return NetServiceEntity.getIconResourceId(this.ico_id);
    }

    @Override
    public final void setIcoId(final int value) {
        // Takes a raw service key, the same kind of value the constructor's icoId receives, not
        // the resource id that getIcoId returns.
        this.ico_id = value;
        this.setChanged();
    }

    @Override
    public final int getSeq() {

        return this.seq;
    }

    @Override
    public final void setSeq(final int value) {
        this.seq = value;
        this.setChanged();
    }

    @Override
    public final boolean isVisible() {

        return this.is_visible != 0;
    }

    @Override
    public final void setIsVisible(final boolean value) {
        this.is_visible = value ? 1 : 0;
        this.setChanged();
    }

    //endregion Implements of IMenuDeviceItem<NetServiceEntity>

    //region Methods
    public static final int getIconResourceId(final int serviceKey) {
        // These keys get a drawable: each key from 0x00 to 0x12 (including the shared 0x11),
        // AIRPLAY at 0x18, and both USB keys at 0xF0 and 0xF1. NONE, INTERNET_RADIO, NET and any
        // other value return -1, so a -1 result has no drawable behind it.
        switch (serviceKey) {
            case NetServiceEntity.DLNA:
                return R.drawable.ic_dlna;
            case NetServiceEntity.MY_FAVORITES:
                return R.drawable.ic_service_0x01;
            case NetServiceEntity.USB_FRONT:
                return R.drawable.ic_service_0xf0;
            case NetServiceEntity.USB_REAR:
                return R.drawable.ic_service_0xf1;
            // HOME_MEDIA and NETWORK_FOLER share the same id
            case NetServiceEntity.HOME_MEDIA:
                return R.drawable.ic_service_0x11;
            case NetServiceEntity.V_TUNER:
                return R.drawable.ic_service_0x02;
            case NetServiceEntity.SIRIUS:
                return R.drawable.ic_service_0x03;
            case NetServiceEntity.PANDORA:
                return R.drawable.ic_service_0x04;
            case NetServiceEntity.RHAPSODY:
                return R.drawable.ic_service_0x05;
            case NetServiceEntity.LAST_FM:
                return R.drawable.ic_service_0x06;
            case NetServiceEntity.NAPSTER:
                return R.drawable.ic_service_0x07;
            case NetServiceEntity.SLACKER:
                return R.drawable.ic_service_0x08;
            case NetServiceEntity.MEDIAFLY:
                return R.drawable.ic_service_0x09;
            case NetServiceEntity.SPOTIFY:
                return R.drawable.ic_service_0x0a;
            case NetServiceEntity.AUPEO:
                return R.drawable.ic_service_0x0b;
            case NetServiceEntity.RADIKO:
                return R.drawable.ic_service_0x0c;
            case NetServiceEntity.E_OBMELIO:
                return R.drawable.ic_service_0x0d;
            case NetServiceEntity.TUNE_IN_RADIO:
                return R.drawable.ic_service_0x0e;
            case NetServiceEntity.MP3TUNES:
                return R.drawable.ic_service_0x0f;
            case NetServiceEntity.SIMFY:
                return R.drawable.ic_service_0x10;
            case NetServiceEntity.NETWORK_DEEZER:
                return R.drawable.ic_service_0x12;
            case NetServiceEntity.AIRPLAY:
                return R.drawable.ic_service_0x18;
            case NetServiceEntity.NONE:
                return -1;
            case NetServiceEntity.INTERNET_RADIO:
                return -1;
            case NetServiceEntity.NET:
                return -1;
            default:
                return -1;
        }
    }

    //endregion Methods
}
