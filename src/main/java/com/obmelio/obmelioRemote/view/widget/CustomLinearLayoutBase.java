/*
 * Base layout for views that react to incoming ISCP packets. addPacketHandler registers a
 * ReceiveInfo, which pairs mIscpPacketHandler with the command list from
 * getPermissionIscpCommands, with the app, and also registers mIscpCallbackHandler with
 * DummyPacketHelper. Each received packet is posted as a message to mIscpCallbackHandler. That
 * handler routes it by its three-letter command to an empty protected hook that subclasses
 * override. addPacketHandler and removePacketHandler are meant to be called in pairs. The class
 * also keeps a per-view map of string tags.
 */
package com.obmelio.obmelioRemote.view.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;

import com.obmelio.commonLib.StringUtility;
import com.obmelio.commonLib.mutable.MutableInt;
import com.obmelio.obmelioRemote.common.AppUtility;
import com.obmelio.obmelioRemote.econtrol.IPacketHandler;
import com.obmelio.obmelioRemote.econtrol.ISCPPacketInfo;
import com.obmelio.obmelioRemote.model.ReceiveInfo;
import com.obmelio.obmelioRemote.nio.DummyPacketHelper;

import java.util.HashMap;

public class CustomLinearLayoutBase extends LinearLayout
{
	/**
	 * Simple name of the runtime subclass, not of this base class.
	 */
	protected final String mClassName = getClass().getSimpleName();
	private ReceiveInfo mReceiveinfo = null;
	
	/**
	 * put replaces any earlier value for the same key, and get returns null for a key never set.
	 */
	private HashMap<String, String> mTags = new HashMap<String, String>();
	public String getmTag(String key) {
		return mTags.get(key);
	}

	public void setmTag(String key, String val) {
		mTags.put(key, val);
	}


	public CustomLinearLayoutBase(Context context)
	{
		super(context);
	}

	/*
	 * activity에서 packethandler 붙이는 부분. 필요한 처리가 있을 경우 오버라이드해서 막 붙여줘도 되고.ㅋㅋ
	 */
	public void addPacketHandler() {
		// The base returns null, so building a new ReceiveInfo is skipped unless a subclass lists
		// the commands it wants.
		String[] iscpCommands = getPermissionIscpCommands();
		if (iscpCommands != null && iscpCommands.length > 0) {
			// The previous registration is removed first, so repeated calls do not leave this view
			// registered twice with the app.
			AppUtility.getApp().removeReceiveInfo(mReceiveinfo);
			mReceiveinfo = new ReceiveInfo(mIscpPacketHandler, iscpCommands);
			AppUtility.getApp().addReceiveInfo(mReceiveinfo);
		}
		
		AppUtility.getApp().addReceiveInfo(mReceiveinfo);
		
		// Messages delivered to the handler this way are dispatched only when their obj is an
		// ISCPPacketInfo; others are ignored.
		DummyPacketHelper.addHandler(mIscpCallbackHandler);
	}
	
	public void removePacketHandler() {
		// Undoes both registrations made by addPacketHandler.
		AppUtility.getApp().removeReceiveInfo(mReceiveinfo);
		
		DummyPacketHelper.removeHandler(mIscpCallbackHandler);
	}
	
	protected String[] getPermissionIscpCommands() {
		return null;
	}
	
	/**
	 * Hooks run on mIscpCallbackHandler's thread and receive the packet's data string unparsed.
	 */
	protected void onEconToneChanged(String toneInfo) {
	}

	protected void onEconSubwooferLevelChanged(String level) {
	}

	protected void onEconCenterLevelChanged(String level) {
	}
	
	protected void onEconPhaseMatchingBassChanged(String status)
	{
		
	}
	
	protected void onEconToneDirectChanged(String status) {
		
	}
	
	protected void onEconDiscStatusResponse(String status) {
		
	}
	
	protected void onEconListeningModeChanged(String mode) {
		
	}
	
	/**
	 * Power and selector hooks receive the data already parsed from hexadecimal.
	 */
	protected void onEconPowerChanged(int powerStatus) {
		
	}
	
	protected void onEconSelectorChanged(int selector) {
		
	}

	protected void onEconPowerChanged_Zone2(int powerStatus) {
		
	}

	protected void onEconSelectorChanged_Zone2(int selector) {
		
	}

	protected void onEconPowerChanged_Zone3(int powerStatus) {
		
	}

	protected void onEconSelectorChanged_Zone3(int selector) {
		
	}
	
	protected void onEconPowerChanged_Zone4(int powerStatus) {
		
	}

	protected void onEconSelectorChanged_Zone4(int selector) {
		
	}
	
	protected void onEconToneDownSampleChanged(String status) {
		
	}
	/**
	 * May be called off the main thread; the packet is handed over as a message so the hooks run
	 * on the handler's thread, and null packets are dropped.
	 */
	private final IPacketHandler mIscpPacketHandler = new IPacketHandler() {
		public final void onReceivePacket(ISCPPacketInfo obPacket) {
			if (null != obPacket) {
				Message msg = mIscpCallbackHandler.obtainMessage(0, obPacket);
				mIscpCallbackHandler.sendMessage(msg);
			}
		}
	};
	

	/**
	 * Bound to the looper of the thread that constructs this view, so every hook runs on that
	 * thread.
	 */
	private final Handler mIscpCallbackHandler = new Handler() {
		public final void handleMessage(Message msg) {
			if (msg.obj instanceof ISCPPacketInfo) {
				ISCPPacketInfo packetInfo = (ISCPPacketInfo)msg.obj;
				String command = packetInfo.getCommand();
				String data = packetInfo.getDataString();

				// Commands match ignoring case. For PWR, SLI and the zone commands, data such as
				// "01" becomes 1 and "1A" becomes 26; if the data fails to parse as hexadecimal,
				// the hook is not called. Unknown commands are ignored.
				if ("PWR".equalsIgnoreCase(command)) {
					MutableInt value = new MutableInt();
					if(StringUtility.tryParseInt(data, 16, value)) {
						onEconPowerChanged(value.getValue());
					}
				} else if ("TFR".equalsIgnoreCase(command)) {
					onEconToneChanged(data);
				} else if ("SWL".equalsIgnoreCase(command)) {
					onEconSubwooferLevelChanged(data);
				} else if ("CTL".equalsIgnoreCase(command)) {
					onEconCenterLevelChanged(data);
				}  else if ("SLI".equalsIgnoreCase(command)) {
					MutableInt value = new MutableInt();
					if(StringUtility.tryParseInt(data, 16, value)) {
						onEconSelectorChanged(value.getValue());
					}
				} else if ("LMD".equalsIgnoreCase(command)) {
					onEconListeningModeChanged(data);
				} else if ("PMB".equalsIgnoreCase(command)) { 
					onEconPhaseMatchingBassChanged(data);
				} else if ("DIR".equalsIgnoreCase(command)) {
					onEconToneDirectChanged(data);
				} else if ("DSM".equalsIgnoreCase(command)) {
					onEconToneDownSampleChanged(data);
				} else if ("DST".equalsIgnoreCase(command)) {
					onEconDiscStatusResponse(data);
				} else if ("ZPW".equalsIgnoreCase(command)) {
					MutableInt value = new MutableInt();
					if(StringUtility.tryParseInt(data, 16, value)) {
						onEconPowerChanged_Zone2(value.getValue());
					}
				} else if ("SLZ".equalsIgnoreCase(command)) {
					MutableInt value = new MutableInt();
					if(StringUtility.tryParseInt(data, 16, value)) {
						onEconSelectorChanged_Zone2(value.getValue());
					}
				} else if ("PW3".equalsIgnoreCase(command)) {
					MutableInt value = new MutableInt();
					if(StringUtility.tryParseInt(data, 16, value)) {
						onEconPowerChanged_Zone3(value.getValue());
					}
				} else if ("SL3".equalsIgnoreCase(command)) {
					MutableInt value = new MutableInt();
					if(StringUtility.tryParseInt(data, 16, value)) {
						onEconSelectorChanged_Zone3(value.getValue());
					}
				} else if ("PW4".equalsIgnoreCase(command)) {
					MutableInt value = new MutableInt();
					if(StringUtility.tryParseInt(data, 16, value)) {
						onEconPowerChanged_Zone4(value.getValue());
					}
				} else if ("SL4".equalsIgnoreCase(command)) {
					MutableInt value = new MutableInt();
					if(StringUtility.tryParseInt(data, 16, value)) {
						onEconSelectorChanged_Zone4(value.getValue());
					}
				}
			}
		}
	};
}
