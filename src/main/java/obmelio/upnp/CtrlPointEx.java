/*
 * A control point that pairs each UPnP device with an AutoScannerResponse, stored as its private
 * data, before handing the device out. Devices judged econ-capable from their manufacturer and
 * description are matched by IP against the AutoScanner table. Other devices get a dummy response
 * built from their own properties. createCtrlPoint builds the native control point, registers it
 * and only then attaches the AutoScanner, which the device list methods and searchDevices
 * dereference. getAllDevicesEx also moves devices from mSpecialManufacturer to the front.
 */
package obmelio.upnp;

import java.util.ArrayList;

import obmelio.iscp.AutoScanner;
import obmelio.iscp.AutoScannerResponse;

public class CtrlPointEx extends CtrlPoint {
    private static String[] sXx8ModelArray = {
        "DHC-80.2",
        "DTR-40.2",
        "DTR-50.2",
        "DTR-70.2",
        "DTR-80.2",
        "HT-RC270",
        "PR-SC5508",
        "TX-NA1008",
        "TX-NA5008",
        "TX-NA708",
        "TX-NA808",
        "TX-NR1008",
        "TX-NR3008",
        "TX-NR5008",
        "TX-NR708",
        "TX-NR808"
    };

	/**
	 * Upper-case substring that isObmelioDevice looks for in the upper-cased property 20.
	 */
	private String mSpecialManufacturer = "OBMELIO";
	/**
	 * Null until createCtrlPoint assigns it after construction.
	 */
	private AutoScanner mAutoScanner;
	
	protected CtrlPointEx(int cs, String devType) {
		super(cs, devType);
	}
	
	@Override
	protected void finalize() throws Throwable {
		try {
			super.dispose();
		}
		finally {
			super.finalize();
		}
	}

	/* (non-Javadoc)
	 * @see obmelio.upnp.CtrlPoint#getAllDevices()
	 */
	@Override
	public ArrayList<DeviceProxy> getAllDevices() {
	    // Holds the inner list's lock for the whole pass; econ devices with no scanner entry for
	    // their property 22 value are left out, and others are kept unless
	    // makeDummyAutoScannerResponse returns null.
	    ArrayList<DeviceProxy>innerList = getInnerDevicesList();
	    ArrayList<DeviceProxy> al = new ArrayList<DeviceProxy>();
	    
		synchronized (innerList) {
			for (DeviceProxy dev : innerList) {
				if (isEconSuported(dev)) {
				    String addr = dev.getProperty(22); 
					AutoScannerResponse asr = mAutoScanner.findDeviceByIp(addr);
					if (asr != null) {
					    dev.setPrivateData(asr);
						al.add(dev);
					}
				}
				else {
					AutoScannerResponse asr = makeDummyAutoScannerResponse(dev);
					if (asr != null) {
					    dev.setPrivateData(asr);
						al.add(dev);
					}
				}
			}
		}
		
	 	return al;
	}
	
    /* (non-Javadoc)
     * @see obmelio.upnp.CtrlPoint#getAllDevicesEx()
     */
    @Override
    public DeviceProxy[] getAllDevicesEx() {
        // Unlike getAllDevices, the result keeps one slot per inner device, so a caller must
        // expect null elements.
        ArrayList<DeviceProxy> innerList = getInnerDevicesList();
        DeviceProxy[] ar;
        
        synchronized (innerList) {
            ar = new DeviceProxy[innerList.size()];
            innerList.toArray(ar);
            final int size = ar.length;
            
            for (int idx=0; idx<size; ++idx) {
                if (isEconSuported(ar[idx])) {
                    String addr = ar[idx].getProperty(22);
                    AutoScannerResponse asr =
                            mAutoScanner.findDeviceByIp(addr);
                    
                    if (asr == null) {
                        // 存在しないデバイスがあるのならヌルの
                        // デバイスを設定する
                        ar[idx] = null;
                    }
                    else {
                        ar[idx].setPrivateData(asr);
                    }
                }
                else {
                    DeviceProxy dev = ar[idx];
                    AutoScannerResponse asr = makeDummyAutoScannerResponse(dev);
                    
                    if (asr != null) {
                        dev.setPrivateData(asr);
                    }
                }
            }
        }
        
        // まず Obmelio のデバイスを格納し、その後にそれ以外を格納する。
      	DeviceProxy[] tmp = new DeviceProxy[ar.length];
      	// Obmelio devices fill from the front in order and the rest, nulls included, fill from the
      	// back reversed, e.g. [A*, x, B*, y] becomes [A*, B*, y, x].
      	int idx1 = 0;
      	int idx2 = ar.length - 1;
      	
        // Each element takes exactly one slot from the front or the back, so idx1 and idx2 never
        // cross and every slot of tmp is written; null slots always go to the back because
        // isObmelioDevice returns false for null.
        for (DeviceProxy dev : ar) {
            if (isObmelioDevice(dev)) {
            	tmp[idx1] = dev;
            	++idx1;
            }
            else {
            	tmp[idx2] = dev;
            	--idx2;
            }
        }
        
        return tmp;
    }
    
	@Override
	public void searchDevices(boolean doReset) {
		// Requires mAutoScanner to be set; the native rescan starts before the base search.
		mAutoScanner.rescan();
		super.searchDevices(doReset);
	}
	
	public static CtrlPointEx createCtrlPoint(CoreService cs, String devtype) {
		// mAutoScanner is created last, with cp, so that scanner callbacks can call discoverDevice
		// on this control point.
		int nc = CtrlPoint.CreateCtrlPoint(cs.getNativeContext(), devtype);
		CtrlPointEx cp = new CtrlPointEx(nc, devtype);
		cs.registerCtrlPoint(cp);
		cp.mAutoScanner = new AutoScanner(cs, cp);
		return cp;
	}
	
	public void setSpecialManufacturer(String name) {
		// Upper-cased so isObmelioDevice matches case-insensitively; a null name throws
		// NullPointerException.
		mSpecialManufacturer = name.toUpperCase();
	}

    /**
     * Returns false for a null device, a null name or a missing property 20; the match is a
     * case-insensitive substring test.
     */
    private boolean isObmelioDevice(DeviceProxy dev) {
        boolean found = false;
        
        if (dev != null && mSpecialManufacturer != null)
        {
            String tmp = dev.getProperty(20);
            
            if (tmp != null) {
                String manufacturer = tmp.toUpperCase();
                
                if (manufacturer.indexOf(mSpecialManufacturer) != -1) {
                    found = true;
                }
            }
        }
        
        return found;
    }

	/**
	 * First requires property 20 to contain one of four names, ignoring case, and then requires
	 * property 23 to be "NET CD PLAYER" or to contain "AV". For example, "TEAC" with "av receiver"
	 * gives true. dev must not be null.
	 */
	private boolean isEconSuported(DeviceProxy dev) {
		boolean found = false;
		String tmp = dev.getProperty(20);
		
		if (tmp != null) {
			String manufacturer = tmp.toUpperCase();
			
			if ((manufacturer.indexOf("OBMELIO") != -1) ||
			    (manufacturer.indexOf("INTEGRA") != -1) ||
			    (manufacturer.indexOf("TEAC") != -1) ||
			    (manufacturer.indexOf("TASCAM") != -1)) {

				tmp = dev.getProperty(23);
				
				if (tmp != null) {
					String desc = tmp.toUpperCase();
					
					if (desc.equalsIgnoreCase("NET CD PLAYER")) {
						found = true;
					}
					else if (desc.indexOf("AV") != -1) {
						// とりあえず届いたメッセージが "AV Receiver" でも
						// そうでなくても、”AV” という文字が含まれていれば econ 対応とみなす
						//
						found = true;
					}
				}
			}
		}

		return found;
	}

    protected AutoScannerResponse makeDummyAutoScannerResponse(DeviceProxy dev) {
        // Property 1 fills the MAC field and property 22 the IP string, so getIp on the result
        // returns 0.
        String udn = dev.getProperty(1);
        String addr = dev.getProperty(22);
        
        return new AutoScannerResponse("DUMMY-DMR", "XX", 0, udn, addr, 1);
    }
    
	protected AutoScannerResponse makeDemoAutoScannerResponse() {
		return new AutoScannerResponse(
                "Demo Mode", "XX", 0, "00:00:00:00:00:00", "0.0.0.0", 1);
	}
	
	/**
	 * Builds a single-element array without consulting the scanner, so it works with no devices on
	 * the network.
	 */
	public DeviceProxy[] getDemoDevices() {
		DeviceProxy[] ar = new DeviceProxy[1];
		DummyDeviceProxy dev = new DummyDeviceProxy();
		
		dev.setProperty(0, "Demo Mode");
		dev.setPrivateData(makeDemoAutoScannerResponse());
		ar[0] = dev;
		
		return ar;
	}
}
