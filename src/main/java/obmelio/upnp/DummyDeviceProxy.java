package obmelio.upnp;

/**
 * A device proxy with no device behind it (the demo machine).
 */
public class DummyDeviceProxy extends DeviceProxy {
	public DummyDeviceProxy() {
		super();
	}
}
