/*
 * Turns the devices reported by a UPnP renderer into an array of MachineListItem entries for a
 * machine list. executeMain asks the renderer for devices using the demo flag fixed at
 * construction and passes them to getItems. For each device, getItems picks a 120-pixel-wide icon,
 * reads the scan response attached as private data, looks up the device description for its model
 * and destination through the stored Context, and builds machine, selector, zone and net-service
 * entities keyed by the MAC address. A device with no description is skipped with a warning, while
 * an invalid MAC aborts the whole run with a runtime exception.
 */
package com.obmelio.obmelioRemote.bizLogicBody.upnp;

import android.content.Context;
import android.content.res.Resources;

import com.obmelio.commonLib.StringUtility;
import com.obmelio.commonLib.Utility;
import com.obmelio.commonLib.android.log.Logger;
import com.obmelio.commonLib.mutable.MutableInt;
import com.obmelio.obmelioRemote.exception.MacAddressInvalidException;
import com.obmelio.obmelioRemote.exception.ObmelioRemoteRuntimeException;
import com.obmelio.obmelioRemote.model.ControlInfo;
import com.obmelio.obmelioRemote.model.DeviceDescription;
import com.obmelio.obmelioRemote.model.MachineListItem;
import com.obmelio.obmelioRemote.model.NetServiceInfo;
import com.obmelio.obmelioRemote.model.SelectorInfo;
import com.obmelio.obmelioRemote.model.ZoneInfo;
import com.obmelio.obmelioRemote.model.entity.MachineChainEntity;
import com.obmelio.obmelioRemote.model.entity.MachineEntity;
import com.obmelio.obmelioRemote.model.entity.NetServiceEntity;
import com.obmelio.obmelioRemote.model.entity.SelectorEntity;
import com.obmelio.obmelioRemote.model.entity.ZoneEntity;
import com.obmelio.obmelioRemote.upnp.UPnPRenderer;

import java.util.ArrayList;

import obmelio.iscp.AutoScannerResponse;
import obmelio.upnp.DeviceProxy;
import obmelio.upnp.IconInfo;

/**
 * UPnP Client からの型式情報、デバイス情報取得クラス
 *
 */
public final class UPnPExploredMachine extends UPnPRendererBase<MachineListItem[]> {

    /** Context Object */
    private final Context mContext;

    /** 検出オプション:　demo */
    private final boolean mIsDemo;

    /**
     * Constructor
     *
     * @param context Context Object
     * @param isDemo true ... demo、demo以外 ... false
     */
    public UPnPExploredMachine(Context context, boolean isDemo) {
        // Kept only for the DeviceDescription lookup in getItems.
        this.mContext = context;
        // The demo flag both selects which device set the renderer returns and is stamped on every
        // entity and list item built from it.
        this.mIsDemo = isDemo;
    }

    /* (非 Javadoc)
     * @see com.obmelio.obmelioRemote.bizLogicBody.upnp.UPnPRendererBase#executeMain(com.obmelio.obmelioRemote.upnp.UPnPRenderer)
     */
    @Override
    protected final MachineListItem[] executeMain(UPnPRenderer upnp) {

        // The renderer may return null; that case is logged as 0 results and becomes an empty
        // array in getItems.
        DeviceProxy[] proxies = upnp.getDevices(this.mIsDemo);
        Logger.v(this.mClassName, "Is device for demo = " + this.mIsDemo);
        Logger.v(this.mClassName, "Machine search results = " + (proxies != null ? proxies.length : 0));

        MachineListItem[] items = this.getItems(this.mIsDemo, proxies);
        return items;      
    }

    /**
     * デバイス取得
     *
     * @param isDemo true ... demo、demo以外 ... false
     * @param proxies DeviceProxy Array
     * @return Device Info Object
     */
    private final MachineListItem[] getItems(boolean isDemo, DeviceProxy... proxies) {

        MachineListItem[] result;

        // A null device array yields an empty array rather than null, so callers can always
        // iterate the result.
        if (proxies == null) {
            result = new MachineListItem[0];
        } else {

            // Capacity matches the device count, but skipped devices can leave the list shorter,
            // which is why it is trimmed at the end.
            ArrayList<MachineListItem> resultList = new ArrayList<MachineListItem>(proxies.length);
            DeviceDescription devDesc;

            for (int cnt = 0; cnt < proxies.length; cnt++) {

                String iconUrl;

                DeviceProxy proxy = proxies[cnt];
                IconInfo[] icons = proxy.getIcons();
                // Only an icon exactly 120 wide is taken; when none matches, the icon URL is
                // stored as an empty string instead of null.
                IconInfo icon = this.getTargetIcon(120, icons);

                if (icon == null) {
                    iconUrl = "";
                } else {
                    iconUrl = icon.getUrl();
                }

                // The private data must be an AutoScannerResponse, or the cast throws
                // ClassCastException; MAC, model, destination, address, port and unit code all
                // come from it.
                AutoScannerResponse asr = (AutoScannerResponse) proxy.getPrivateData();
                String mac = asr.getMacAddress();
                // The display name comes from the proxy's property slot 0, not from the scan
                // response.
                String name = proxy.getProperty(0);
                String model = asr.getModel();
                String dest = asr.getDestination();
                String ip = asr.getIpAsString();
                int port = asr.getPort();
                boolean isEconSupported = asr.isEconSupported();
                int unitCode = asr.getUnitCode();

                // A missing description resource drops only this device through continue, so one
                // unknown model does not empty the whole list.
                try {
                    devDesc = DeviceDescription.findDeviceDescription(this.mContext, model, dest);
                } catch (Resources.NotFoundException ex) {
                    Logger.w(this.mClassName, ex);
                    continue;
                }

                ArrayList<SelectorInfo> selectorInfo = devDesc.getSelectorInfo();
                ArrayList<ZoneInfo> zoneInfo = devDesc.getZoneInfo();
                ArrayList<NetServiceInfo> netServiceInfo = devDesc.getNetServiceInfo();
                ControlInfo controlInfo = devDesc.getControlInfo();
                boolean mDevXmlSupport = devDesc.getIsXmlSupport();

                MachineEntity machine;

                // An invalid MAC is rethrown unchecked, which abandons every device collected so
                // far rather than skipping this one.
                try {
                    machine =  new MachineEntity(mac, name, ip, port, model, dest, iconUrl, isEconSupported, unitCode, isDemo);
                } catch (MacAddressInvalidException ex) {
                    throw new ObmelioRemoteRuntimeException(ex);
                }

                SelectorEntity[] selectors;
                // A null selector list is treated as size 0, so the entity array is empty rather
                // than null; the loop index becomes each selector's order value, mirroring the
                // description's list order.
                int size = selectorInfo == null ? 0 : selectorInfo.size();
                selectors = new SelectorEntity[size];

                if (size > 0) {
                    for (int cnt2 = 0; cnt2 < size; cnt2++) {

                        SelectorInfo info = selectorInfo.get(cnt2);

                        String id = info.getId();
                        String selectorName = info.getName();
                        int iconId = info.getIconId();
                        int zoneSupport = info.getZoneSupport();

                        SelectorEntity info2 = new SelectorEntity(mac, id, selectorName, iconId, cnt2, true, zoneSupport);

                        selectors[cnt2] = info2;
                    }
                }

                ZoneEntity[] zones;

                // Zones follow the same null-as-empty rule and index-as-order scheme as selectors,
                // and each entity also receives the ZoneInfo it was built from.
                size = zoneInfo == null ? 0 : zoneInfo.size();
                zones = new ZoneEntity[size];

                if (size > 0) {
                    for (int cnt2 = 0; cnt2 < size; cnt2++) {

                        ZoneInfo info = zoneInfo.get(cnt2);

                        String id = info.getId();
                        String zoneName = info.getName();
                        boolean hasVolumeControl = info.hasVolumeControl();
                        boolean hasToneControl = info.hasToneControl();
                        boolean hasBalanceControl = info.hasBalanceControl();

                        ZoneEntity info2 = new ZoneEntity(mac, id, zoneName, -1, cnt2, true, hasVolumeControl, hasToneControl, hasBalanceControl, info);

                        zones[cnt2] = info2;
                    }
                }

                NetServiceEntity[] netServices;
                size = netServiceInfo == null ? 0 : netServiceInfo.size();
                netServices = new NetServiceEntity[size];

                if (size > 0) {
                    for (int cnt2 = 0; cnt2 < size; cnt2++) {

                        NetServiceInfo info = netServiceInfo.get(cnt2);

                        String id = info.getId();
                        String netServiceName = info.getName();

                        // IDを16進数として解釈しアイコンIDとする（失敗時は -1）
                        MutableInt iconId = new MutableInt();
                        // For example, id "1F" gives icon id 31, while an id with non-hex
                        // characters such as "NET" gives -1.
                        if( StringUtility.tryParseInt(id, 16, iconId) == false) {
                            iconId.setValue(-1);
                        }
                        NetServiceEntity netInfo = new NetServiceEntity(mac, id, netServiceName, iconId.getValue(), cnt2, true);

                        netServices[cnt2] = netInfo;
                    }
                }

                // Bundles the machine with its three entity arrays plus the control info and
                // XML-support flag taken from the description.
                MachineChainEntity machineInfo = new MachineChainEntity(machine, selectors, zones, netServices, controlInfo, mDevXmlSupport);

                // The proxy travels with the entity data inside each list item.
                MachineListItem item = new MachineListItem(isDemo, proxy, machineInfo);
                resultList.add(item);
            }

            resultList.trimToSize();
            // Copies the trimmed list into an array whose length equals the number of devices
            // actually kept.
            result = Utility.toArray(MachineListItem.class, resultList);
        }

        return result;
    }

    /**
     * IconInfo取得
     *
     * @param iconSize アイコンサイズ
     * @param icons IconInfo Array
     * @return　指定サイズのIconInfo Object
     */
    private final IconInfo getTargetIcon(int iconSize, IconInfo... icons) {

        IconInfo result = null;

        // A null icon array gives null, which getItems turns into an empty icon URL.
        if (icons == null) {
            return result;
        }

        // Only the width is compared and the first match wins, so later icons of the same width
        // are ignored.
        for (int cnt = 0; cnt < icons.length; cnt++) {

            IconInfo info = icons[cnt];
            int width = info.getWidth();

            if (width == iconSize) {
                result = info;
                break;
            }
        }

        return result;
    }
}
