/*
 * Represents one selector of a machine as a database row: owning MAC address, hex id, name, icon
 * key, sequence, visibility and a zone-support bit flag, at @SqlParameter positions 0 to 6. It
 * follows the same pattern as NetServiceEntity: the setters for name, icon, sequence and
 * visibility call setChanged, and instances sort by sequence. Here, though, icons are looked up
 * through IconResourceMap, and the zone flag is fixed at construction with no setter.
 */
package com.obmelio.obmelioRemote.model.entity;

import com.obmelio.commonLib.StringUtility;
import com.obmelio.commonLib.android.sqlite.DataRowBase;
import com.obmelio.commonLib.android.sqlite.SqlParameter;
import com.obmelio.commonLib.mutable.MutableInt;
import com.obmelio.obmelioRemote.common.IconResourceMap;

public final class SelectorEntity extends DataRowBase implements IMenuDeviceItem<SelectorEntity> {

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

    @SqlParameter(5)
    private int is_visible;

    @SqlParameter(6)
    private final int zone_support;
    //endregion Variables

    //region Constructors
    public SelectorEntity() {
        super();

        this.mac_addr = "";
        this.id = "";
        this.name = "";
        this.ico_id = -1;
        this.seq = 0;
        this.is_visible = 1;

        // The default zone flag is 1, so getZoneSupportAsString gives "01".
        this.zone_support = 1;
    }

    public SelectorEntity(final String machineMacAddr, final String id, final String name, final int icoId, final int seq, final boolean isVisible, final int zoneSupport) {
        super();

        this.mac_addr = machineMacAddr;
        this.id = id;
        this.name = name;
        this.ico_id = icoId;
        this.seq = seq;
        this.is_visible = isVisible ? 1 : 0;

        this.zone_support = zoneSupport;
    }

    //endregion Constructors

    //region Implements of Comparable<SelectorEntity>

    @Override
    public final int compareTo(final SelectorEntity another) {

        // Ordered by sequence through Integer.compareTo, so no subtraction overflow can occur.
        return Integer.valueOf(this.getSeq()).compareTo(another.getSeq());
    }

    //endregion Implements of Comparable<SelectorEntity>

    //region Implements of IMenuDeviceItem<SelectorEntity>

    public final String getMacAddr() {

        return this.mac_addr;
    }

    @Override
    public final String getId() {

        return this.id;
    }

    public final int getIdAsInt() {
        final MutableInt value = new MutableInt();
        // Reads the id as hexadecimal, so "2B" gives 43. A failed parse leaves whatever the new
        // MutableInt held.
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

        // Returns the resource that IconResourceMap finds for the stored key. getIcoId2 instead
        // returns the stored key itself, which is what setIcoId and the constructor accept.
        return IconResourceMap.findIconById(this.ico_id);
    }

    public final int getIcoId2() {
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

    /**
     * Gets a zone-support flag.
     *
     * @return The zones supported by this selector as a bit-flag.
     */
    public final int getZoneSupport() {
        return this.zone_support;
    }

    public final String getZoneSupportAsString() {
        // Formats two uppercase hex digits, zero-padded: 5 gives "05" and 0x1F gives "1F". Values
        // above 0xFF produce more digits, and a negative flag prints as eight digits.
        return String.format("%02X", this.zone_support);
    }

    //endregion Implements of IMenuDeviceItem<SelectorEntity>
}
