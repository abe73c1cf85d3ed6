/*
 * Bundles one machine with its selectors, zones, network services, control information and a
 * device-XML support flag, optionally with function entries. Both constructors throw
 * ObmelioRemoteRuntimeException for a null machine or a null array before assigning anything, so a
 * built chain always holds those four. Control information is not checked and may be null. The
 * arrays are stored by reference and the getters return those same arrays, so changes to elements
 * are visible to every holder.
 */
package com.obmelio.obmelioRemote.model.entity;

import com.obmelio.obmelioRemote.exception.ObmelioRemoteRuntimeException;
import com.obmelio.obmelioRemote.model.ControlInfo;

public final class MachineChainEntity {

    //region Variables
    private final MachineEntity mMachine;
    private final SelectorEntity[] mSelectors;
    private final ZoneEntity[] mZones;
    private final NetServiceEntity[] mNetServices;
    private final ControlInfo mControlInfo;

    private final boolean mDevXmlSupport;

    /**
     * Not final because only the seven-argument constructor sets it. A chain built with the
     * six-argument form returns null from getmFunctions.
     */
    private FunctionEntity[] mFunctions;
    //endregion Variables

    //region Constructors
    public MachineChainEntity(final MachineEntity machine, final SelectorEntity[] selectors, final ZoneEntity[] zones, final NetServiceEntity[] netServices, final ControlInfo controlInfo, final boolean devXmlSupport) {
        super();

        // The checks run in the order machine, selectors, zones, net services. When several inputs
        // are null, the exception names only the first one found.
        if (machine == null) {
            throw new ObmelioRemoteRuntimeException("MachineRow is null.");
        }

        if (selectors == null) {
            throw new ObmelioRemoteRuntimeException("SelectorRow[] is null.");
        }

        if (zones == null) {
            throw new ObmelioRemoteRuntimeException("ZoneRow[] is null.");
        }

        if (netServices == null) {
            throw new ObmelioRemoteRuntimeException("NetServiceEntity[] is null.");
        }

        this.mMachine = machine;
        this.mSelectors = selectors;
        this.mZones = zones;
        this.mNetServices = netServices;
        this.mControlInfo = controlInfo;

        this.mDevXmlSupport = devXmlSupport;
    }

    public MachineChainEntity(final FunctionEntity[] functions,final MachineEntity machine, final SelectorEntity[] selectors, final ZoneEntity[] zones, final NetServiceEntity[] netServices, final ControlInfo controlInfo, final boolean devXmlSupport) {
        super();

        if (machine == null) {
            throw new ObmelioRemoteRuntimeException("MachineRow is null.");
        }

        if (selectors == null) {
            throw new ObmelioRemoteRuntimeException("SelectorRow[] is null.");
        }

        if (zones == null) {
            throw new ObmelioRemoteRuntimeException("ZoneRow[] is null.");
        }

        if (netServices == null) {
            throw new ObmelioRemoteRuntimeException("NetServiceEntity[] is null.");
        }

        // The seven-argument form checks functions after the same four, so a null function array
        // is reported only when every other checked input is present.
        if (functions == null) {
            throw new ObmelioRemoteRuntimeException("FunctionEntity[] is null.");
        }

        this.mFunctions = functions;
        this.mMachine = machine;
        this.mSelectors = selectors;
        this.mZones = zones;
        this.mNetServices = netServices;
        this.mControlInfo = controlInfo;

        this.mDevXmlSupport = devXmlSupport;
    }

    //endregion Constructors

    //region Methods

    public final boolean getDevXmlSupportflag() {
        return mDevXmlSupport;
    }

    //endregion Methods

    //region Properties

    public FunctionEntity[] getmFunctions() {
        return mFunctions;
    }

    public final MachineEntity getMachine() {

        return this.mMachine;
    }

    public final SelectorEntity[] getSelectors() {

        return this.mSelectors;
    }

    public final ZoneEntity[] getZones() {

        return this.mZones;
    }

    public final NetServiceEntity[] getNetServices() {

        return this.mNetServices;
    }

    public final ControlInfo getControlInfo() {

        return this.mControlInfo;
    }

    //endregion Properties
}
