/*
 * Lists input selectors, each with a numeric selector id; when the enum class loads, each constant
 * asks IconResourceMap for the icon id matching its selector id and keeps both in one IconContext.
 * The constants are not declared in id order (USB, 0x2C, comes before USBRear, 0x2A), so ordinal()
 * does not follow the id.
 */
package com.obmelio.obmelioRemote.model;

import com.obmelio.obmelioRemote.common.IconResourceMap;

public enum SelectorIcon {

	DVR(0x00),
    CBL(0x01),
    GAME1(0x02),
    AUX1(0x03),
    GAME2(0x04),
    PC1(0x05),
    BD(0x10),
    TAPE(0x20),
    PHONO3(0x22),
    TV(0x23),
    AM(0x24),
    FM(0x25),
    TUNER(0x26),
    SERVER(0x27),
    IRADIO(0x28),
    USB(0x2C),
    USBRear(0x2A),
    NET(0x2B),
    BLUETOOTH(0x2E),
    PORT(0x40),
    LINE1(0x41),
    LINE2(0x42),
    OPTICAL(0x44),
    COAXIAL(0x45),
    SOURCE(0x80),
    AUX2(0x100),
    AUX3(0x101),
    AUX4(0x102),
    AUX5(0x103),
    CD(0x104),
    DVD(0x105),
    GAME3(0x107),
    PC2(0x108),
    PHONO1(0x109),
    SAT(0x10A),
    DAP(0x10B),
    DOCK(0x10C),
    MD(0x10D),
    OTHER(0x10E);
    
    private final IconContext mIconContext;
    
    /**
     * Runs once per constant, so the icon lookup result stays fixed for the life of the process.
     */
    private SelectorIcon(int selectorId) {
        final int iconId = IconResourceMap.findIconBySelectorId(selectorId);
        mIconContext = new IconContext(selectorId, iconId);
    }
    
    public final IconContext getIconContext(){
        return mIconContext;
    }
}
