package obmelio.upnp;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The UPnP stack's service object: owns the control points made for it.
 */
public class CoreService {
	private static final AtomicInteger sLastContext = new AtomicInteger(0);

	private final int mNativeContext = sLastContext.incrementAndGet();
	private final ArrayList<CtrlPoint> mCtrlPoints = new ArrayList<CtrlPoint>();

	/**
	 * The handle that control points and the scanner are created with.
	 */
	public int getNativeContext() {
		return mNativeContext;
	}

	public void registerCtrlPoint(CtrlPoint cp) {
		synchronized (mCtrlPoints) {
			mCtrlPoints.add(cp);
		}
	}

	/**
	 * Disposes every registered control point.
	 */
	public void dispose() {
		synchronized (mCtrlPoints) {
			for (CtrlPoint cp : mCtrlPoints) {
				cp.dispose();
			}
			mCtrlPoints.clear();
		}
	}
}
