/*
 * Represents a machine as a database row keyed by MAC address, with its name, IP address, port,
 * model, destination, icon URL, EconSupported flag and unit code. Only the MAC address and machine
 * name carry @SqlParameter positions, at 0 and 1; the other fields are final and set once by a
 * constructor. The MAC address must be non-blank: the full constructor refuses a blank one, and
 * getMacAddr checks again on every read, so a default-constructed entity fails there.
 */
package com.obmelio.obmelioRemote.model.entity;

import com.obmelio.commonLib.StringUtility;
import com.obmelio.commonLib.android.sqlite.DataRowBase;
import com.obmelio.commonLib.android.sqlite.SqlParameter;
import com.obmelio.obmelioRemote.common.AppUtility;
import com.obmelio.obmelioRemote.exception.MacAddressInvalidException;

public final class MachineEntity extends DataRowBase implements Comparable<MachineEntity> {

    //region Constants
    private static final String ERR_MSG_MAC_ADDR_IS_INVALID = "Mac Address is null or empty. (%1$s, FriendlyName = [%2$s], ModelName = [%3$s], Destination = [%4$s], IP = [%5$s], PORT = [%6$d], EconSupported = [%7$b], Demo Mode = [%8$b])";
    //endregion Constants

    //region Variables
    @SqlParameter(0)
    private final String mac_addr;

    @SqlParameter(1)
    private String machine_nm;

    private final String mIpAddr;
    private final int mPort;
    private final String mModelNm;
    private final String mDestination;
    private final String mIconUrl;
    private final boolean mIsEconSupported;
    //endregion Variables

    //region Constructors
    public MachineEntity() {
        super();

        this.mac_addr = "";
        this.machine_nm = "";
        this.mIpAddr = "";
        this.mPort = 0;
        this.mModelNm = "";
        this.mDestination = "";
        this.mIconUrl = "";
        this.mIsEconSupported = false;

        // Unit code defaults to 1 here, while the full constructor takes it from the caller.
        this.mUnitCode = 1;
    }

    public MachineEntity(String macAddr, String machineNm, String ipAddr, int port, String modelNm, String destination, String iconUrl, boolean econSupported, int unitCode, boolean demoMode) throws MacAddressInvalidException {
        super();

        if (StringUtility.isNullOrWhiteSpace(macAddr)) {
            // A null, empty or whitespace-only MAC address stops construction with
            // MacAddressInvalidException. The message's positional slots take the system log, then
            // name, model, destination and IP as strings, the port as a decimal (%6$d), and the
            // EconSupported and demoMode flags as booleans. The demoMode argument is used only
            // here and is not stored.
            throw new MacAddressInvalidException(String.format(MachineEntity.ERR_MSG_MAC_ADDR_IS_INVALID, AppUtility.getSystemLog(), machineNm, modelNm, destination, ipAddr, port, econSupported, demoMode));
        }

        this.mac_addr = macAddr;
        this.machine_nm = machineNm;
        this.mIpAddr = ipAddr;
        this.mPort = port;
        this.mModelNm = modelNm;
        this.mDestination = destination;
        this.mIconUrl = iconUrl;
        this.mIsEconSupported = econSupported;
        this.mUnitCode = unitCode;
    }
    //endregion Constructors

    //region Implements of Comparable<MachineEntity>

    @Override
    public final int compareTo(final MachineEntity another) {

        // Orders machines by name with String.compareTo. The order is case-sensitive, with every
        // uppercase ASCII letter sorting before the lowercase ones, so "Zeta" comes before
        // "alpha". A null name on either side throws NullPointerException.
        return this.machine_nm.compareTo(another.getMachineName());
    }

    //endregion Implements of Comparable<MachineEntity>

    //region Properties
    public final String getMacAddr() throws MacAddressInvalidException {
        if (StringUtility.isNullOrWhiteSpace(this.mac_addr)) {
            throw new MacAddressInvalidException(String.format(MachineEntity.ERR_MSG_MAC_ADDR_IS_INVALID, AppUtility.getSystemLog(), this.machine_nm, this.mModelNm, this.mDestination, this.mIpAddr, this.mPort, this.mIsEconSupported, AppUtility.getApp().isDemoMode()));
        }
        return this.mac_addr;
    }

    public final String getMachineName() {

        return this.machine_nm;
    }

    public final void setMachineName(final String machineNm) {

        this.machine_nm = machineNm;
    }

    public final String getIpAddr() {

        return this.mIpAddr;
    }

    public final int getPort() {

        return this.mPort;
    }

    public final String getModelNm() {

        return this.mModelNm;
    }

    public final String getDestination() {

        return this.mDestination;
    }

    /**
     * Gets a device icon url.
     *
     * @return The device icon url is returned.
     */
    public final String getIconUrl() {

        return this.mIconUrl;
    }

    public final boolean isEconSupported() {

        return this.mIsEconSupported;
    }

    private final int mUnitCode;

    public final int getUnitCode() {

        return this.mUnitCode;
    }

    //endregion Properties
}
