/*
 * Maps one zone row of a machine to the database through DataRowBase. Each @SqlParameter index
 * gives the column position of a stored field: MAC address, zone ID, name, icon ID, sequence and a
 * visibility flag kept as an int. Each setter stores its value and then calls setChanged.
 * compareTo orders rows by seq, so a sorted list follows the user's order. The volume, tone and
 * balance flags and the ZoneInfo are final and can be given only through the full constructor.
 */
package com.obmelio.obmelioRemote.model.entity;

import com.obmelio.commonLib.StringUtility;
import com.obmelio.commonLib.android.sqlite.DataRowBase;
import com.obmelio.commonLib.android.sqlite.SqlParameter;
import com.obmelio.commonLib.mutable.MutableInt;
import com.obmelio.obmelioRemote.model.ZoneInfo;

/**
 * One zone of a machine. The control flags and the ZoneInfo come from the description and are not
 * stored, so a row read from the database has them false and null.
 */
public final class ZoneEntity extends DataRowBase implements IMenuDeviceItem<ZoneEntity> {

    //region Variables
    @SqlParameter(0)
    private final String mac_addr;

    /**
     * The zone number as hexadecimal text; getIdAsInt parses it.
     */
    @SqlParameter(1)
    private final String id;

    @SqlParameter(2)
    private String name;

    @SqlParameter(3)
    private int ico_id;

    @SqlParameter(4)
    private int seq;

    /**
     * Kept as an int column. The constructors write 0 or 1, and isVisible treats any nonzero value
     * as visible.
     */
    @SqlParameter(5)
    private int is_visible;

    private final boolean mHasVolume;
    private final boolean mHasTone;
    private final boolean mHasBalance;
    private final ZoneInfo mZoneInfo;
    //endregion Variables

    //region Constructors
    public ZoneEntity() {
        // Defaults: empty keys and name, icon -1, seq 0, visible.
        super();

        this.mac_addr = "";
        this.id = "";
        this.name = "";
        this.ico_id = -1;
        this.seq = 0;
        this.is_visible = 1;

        this.mHasVolume = false;
        this.mHasTone = false;
        this.mHasBalance = false;
        this.mZoneInfo = null;
    }

    public ZoneEntity(final String machineMacAddr, final String id, final String name, final int icoId, final int seq, final boolean isVisible, final boolean hasVolume, final boolean hasTone, final boolean hasBalance, final ZoneInfo zoneInfo) {
        super();

        this.mac_addr = machineMacAddr;
        this.id = id;
        this.name = name;
        this.ico_id = icoId;
        this.seq = seq;
        this.is_visible = isVisible ? 1 : 0;

        this.mHasVolume = hasVolume;
        this.mHasTone = hasTone;
        this.mHasBalance = hasBalance;
        this.mZoneInfo = zoneInfo;
    }
    //endregion Constructors

    //region Implements of Comparable<ZoneEntity>

    @Override
    public final int compareTo(final ZoneEntity another) {

        // Sorts ascending by seq, so a row with seq 2 comes before a row with seq 5. Equal seq
        // values compare as 0.
        return Integer.valueOf(this.getSeq()).compareTo(another.getSeq());
    }

    //endregion Implements of Comparable<ZoneEntity>

    //region Implements of IMenuDeviceItem<ZoneEntity>

    @Override
    public final String getId() {

        return this.id;
    }

    /**
     * The zone number: 1 for the main zone, 2 to 4 for zones 2 to 4.
     */
    public final int getIdAsInt() {
        // Reads id as hexadecimal into a MutableInt. For example, "3" gives 3 and "0A" would give
        // 10.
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
        // No equality check is made, so setting the same name again still marks the row changed.
        // The other setters behave the same way.
        this.setChanged();
    }

    @Override
    public final int getIcoId() {

        return this.ico_id;
    }

    @Override
    public final void setIcoId(final int value) {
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

    //endregion Implements of IMenuDeviceItem<ZoneEntity>

    //region Properties

    public final boolean isVolumeEnabled() {
        // Fixed at construction; rows built with the no-argument constructor report false.
        return this.mHasVolume;
    }

    public final boolean isToneEnabled() {
        return this.mHasTone;
    }

    public final boolean isBalanceEnabled() {
        return this.mHasBalance;
    }

    public final ZoneInfo getZoneInfo() {
        return this.mZoneInfo;
    }

    //endregion Properties
}
