/*
 * Connects to the machine the caller picked and reports the connected machine back through the
 * caller's Handler. runMethod connects the socket for E-CON machines, or cancels it for others.
 * For machines whose entity has no device-XML flag, it then sends an NRI query. The reply reaches
 * mNRIReceiveHandler, which is registered in onStart, and is passed on to mIscpNRICallbackHandler.
 * That handler builds a MachineChainEntity from the returned description, registers it and posts
 * it. Machines that already have the flag skip the query, and runMethod posts the selected item
 * itself. setSelectedItem must be called before the thread runs.
 */
package com.obmelio.obmelioRemote.common;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.obmelio.commonLib.StringUtility;
import com.obmelio.commonLib.android.AndroidUtility;
import com.obmelio.commonLib.android.log.Logger;
import com.obmelio.commonLib.mutable.MutableInt;
import com.obmelio.commonLib.nio.SocketHelper;
import com.obmelio.commonLib.threading.ThreadBase;
import com.obmelio.obmelioRemote.App;
import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.bizFacade.ObmelioRemoteFacade;
import com.obmelio.obmelioRemote.econtrol.IPacketHandler;
import com.obmelio.obmelioRemote.econtrol.ISCPFactory;
import com.obmelio.obmelioRemote.econtrol.ISCPPacketInfo;
import com.obmelio.obmelioRemote.exception.MacAddressInvalidException;
import com.obmelio.obmelioRemote.exception.ObmelioRemoteRuntimeException;
import com.obmelio.obmelioRemote.model.ControlInfo;
import com.obmelio.obmelioRemote.model.DeviceDescriptionFromVCR;
import com.obmelio.obmelioRemote.model.FunctionInfo;
import com.obmelio.obmelioRemote.model.MachineListItem;
import com.obmelio.obmelioRemote.model.NetServiceInfo;
import com.obmelio.obmelioRemote.model.ReceiveInfo;
import com.obmelio.obmelioRemote.model.SelectorInfo;
import com.obmelio.obmelioRemote.model.ZoneInfo;
import com.obmelio.obmelioRemote.model.entity.FunctionEntity;
import com.obmelio.obmelioRemote.model.entity.MachineChainEntity;
import com.obmelio.obmelioRemote.model.entity.MachineEntity;
import com.obmelio.obmelioRemote.model.entity.NetServiceEntity;
import com.obmelio.obmelioRemote.model.entity.SelectorEntity;
import com.obmelio.obmelioRemote.model.entity.ZoneEntity;
import com.obmelio.obmelioRemote.nio.DummyPacketHelper;
import com.obmelio.obmelioRemote.nio.SocketChannelHandler;
import com.obmelio.obmelioRemote.upnp.UPnPManager;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Machine選択後、Machine接続処理の為spawnする <br>
 * onStart (onStop) で 音源受信Callbackにregisterする<br>
 * @pre SocketChannelHandler is not null
 * @pre Selected Machine has been set
 *
 */
public final class SelectMachineThread extends ThreadBase
{
	// --------------------
	// members
	// --------------------
	/**
	 * Main Looperへ渡すHandler
	 */
	private final Handler mCallback;

	/**
	 * Socket Connect Handler
	 */
	private SocketChannelHandler mSocketHandler;

	/**
	 * Connect完了判定
	 */
	private final AtomicBoolean mIsConnectFinish = new AtomicBoolean(false);

	/**
	 * NRI受信完了判定
	 */
	private boolean NRIWait = false;

	/**
	 * NRI Receive Handle
	 */
	private final Handler mIscpNRICallbackHandler = new Handler()
	{
		private final SelectMachineThread mRoot = SelectMachineThread.this;

		@Override
		public final void handleMessage(final Message msg)
		{
			// Both mNRIReceiveHandler and DummyPacketHelper deliver messages here; only those
			// carrying an ISCPPacketInfo are processed, and anything else is ignored.
			if (msg.obj instanceof ISCPPacketInfo)
			{
				final ISCPPacketInfo packetInfo = (ISCPPacketInfo) msg.obj;
				packetInfo.getCommand();
				final String recvNrixml = packetInfo.getDataString();

				MachineChainEntity machineEntity = null;
				// Parses the NRI payload as the device description; it supplies the functions,
				// selectors, zones, net services and control flags.
				final DeviceDescriptionFromVCR description = new DeviceDescriptionFromVCR(recvNrixml);

				if (description != null)
				{
					// Records "CR" in the app as the source of the machine's XML data.
					AppUtility.getApp().setmXmlSource("CR");

					// Identity fields such as MAC, name, IP and port come from the entity that was
					// selected, not from the description.
					final MachineChainEntity upnpMachineEntity = mRoot.mSelectedItem.getMachineInfo();

					final ArrayList<SelectorInfo> selectorInfos = description.getSelectorInfo();
					final ArrayList<ZoneInfo> zoneInfos = description.getZoneInfo();
					final ArrayList<NetServiceInfo> netServiceInfos = description.getNetServiceInfo();
					final ArrayList<FunctionInfo> functionInfos = description.getFunctionInfo();
					final ControlInfo controlinfo = description.getControlInfo();

					String macAddr;
					final MachineEntity machine;
					try
					{
						macAddr = upnpMachineEntity.getMachine().getMacAddr();
						machine = new MachineEntity(macAddr,
								upnpMachineEntity.getMachine().getMachineName(),
								upnpMachineEntity.getMachine().getIpAddr(),
								upnpMachineEntity.getMachine().getPort(),
								upnpMachineEntity.getMachine().getModelNm(),
								upnpMachineEntity.getMachine().getDestination(),
								upnpMachineEntity.getMachine().getIconUrl(),
								upnpMachineEntity.getMachine().isEconSupported(),
								upnpMachineEntity.getMachine().getUnitCode(), false);
					}
					catch (final MacAddressInvalidException e)
					{
						// if Description.xml Parse,this exception is never
						// happen.
						throw new ObmelioRemoteRuntimeException(e);
					}

					// A null list becomes a zero-length array, so MachineChainEntity always
					// receives non-null arrays for all four kinds.
					final int functionCount = (functionInfos == null) ? 0 : functionInfos.size();
					final FunctionEntity[] f = new FunctionEntity[functionCount];

					if (functionCount > 0)
					{
						for (int functionIndex = 0; functionIndex < functionCount; functionIndex++)
						{
							final FunctionInfo functionInfo = functionInfos.get(functionIndex);
							final String functionId = functionInfo.getmId();
							final String functionValue = functionInfo.getmValue();
							final FunctionEntity temp = new FunctionEntity(functionId, functionValue);
							f[functionIndex] = temp;
						}
					}

					final int selectorCount = (selectorInfos == null) ? 0 : selectorInfos.size();
					final SelectorEntity[] s = new SelectorEntity[selectorCount];
					if (selectorCount > 0)
					{
						for (int selectorIndex = 0; selectorIndex < selectorCount; selectorIndex++)
						{
							final SelectorInfo selectorInfo = selectorInfos.get(selectorIndex);
							final String selectorId = selectorInfo.getId();
							final String selectorName = selectorInfo.getName();
							final int stereoSupport = selectorInfo.getZoneSupport();
							int iconId = selectorInfo.getIconId();

							// Changes one icon: the selector with id "23" and icon 0x47 gets icon
							// 0x104 if the kCDControl flag is set or the description's year is
							// 2015 or later. For example, year 2014 with the flag false keeps
							// 0x47.
							if (selectorId.equals("23") && (iconId == 0x47) && (controlinfo.getBoolean(ControlInfo.kCDControl) || (description.getYearValue() >= 2015)))
							{
								iconId = 0x104;
							}

							// The selector's position in the description list is passed as its
							// index, and every selector is created with the flag true.
							final SelectorEntity temp = new SelectorEntity(macAddr, selectorId, selectorName,
									iconId, selectorIndex, true, stereoSupport);

							s[selectorIndex] = temp;
						}
					}

					final int zoneCount = (zoneInfos == null) ? 0 : zoneInfos.size();
					final ZoneEntity[] z = new ZoneEntity[zoneCount];
					if (zoneCount > 0)
					{
						for (int zoneIndex = 0; zoneIndex < zoneCount; zoneIndex++)
						{
							final ZoneInfo zoneInfo = zoneInfos.get(zoneIndex);
							final String zoneId = zoneInfo.getId();
							final String zoneName = zoneInfo.getName();
							final boolean hasVolumeControl = zoneInfo.hasVolumeControl();
							final boolean hasToneControl = zoneInfo.hasToneControl();
							final boolean hasBalanceControl = zoneInfo.hasBalanceControl();

							final ZoneEntity temp = new ZoneEntity(macAddr, zoneId, zoneName,
									-1/* lastSelectorId */,
									zoneIndex, true/* selected */,
									hasVolumeControl, hasToneControl, hasBalanceControl,
									zoneInfo);

							z[zoneIndex] = temp;
						}
					}

					final int netServiceCount = (netServiceInfos == null) ? 0 : netServiceInfos.size();
					final NetServiceEntity[] n = new NetServiceEntity[netServiceCount];
					if (netServiceCount > 0)
					{
						for (int netServiceIndex = 0; netServiceIndex < netServiceCount; netServiceIndex++)
						{
							final NetServiceInfo netServiceinfo = netServiceInfos.get(netServiceIndex);

							final String netServiceId = netServiceinfo.getId();
							final String netServiceName = netServiceinfo.getName();

							final MutableInt outparam = new MutableInt();
							// The net service id is read as hexadecimal, so "0A" gives icon 10; an
							// id that does not parse, such as "ZZ", gives -1.
							if (!StringUtility.tryParseInt(netServiceId, 16, outparam))
							{
								outparam.setValue(-1);
							}
							final int iconId = outparam.getValue();

							final NetServiceEntity temp = new NetServiceEntity(macAddr, netServiceId, netServiceName, iconId, netServiceIndex, true);

							n[netServiceIndex] = temp;
						}
					}

					machineEntity = new MachineChainEntity(f, machine, s, z, n, controlinfo, false);
				}

				// Clearing the flag lets a later runMethod on this object send a new NRI query.
				mRoot.NRIWait = false;

				if (machineEntity != null)
				{
					// The machine is registered through the facade before the UI is told, so
					// listeners of mCallback already see it stored.
					ObmelioRemoteFacade.entryMachineInfo(machineEntity);

					// 受信したDescriptionからMachineをデータ化
					final MachineListItem newSelectItem = new MachineListItem(false, mRoot.mSelectedItem.getDeviceProxy(), machineEntity);
					// The new item keeps the old selection's device proxy but carries the entity
					// built from the description, and is marked connected.
					newSelectItem.setIsConnected(true);

					final Message sendObject = mRoot.mCallback.obtainMessage(0, newSelectItem);
					mRoot.mCallback.sendMessage(sendObject);
				}
			}
		}
	};

	/**
	 * onStart時に登録
	 * Description取得にReceiveHandle
	 */
	private final IPacketHandler mNRIReceiveHandler = new IPacketHandler()
	{
		private final SelectMachineThread mRoot = SelectMachineThread.this;

		@Override
		public void onReceivePacket(final ISCPPacketInfo packetInfo)
		{
			if (packetInfo != null)
			{
				final String cmdName = packetInfo.getCommand();
				packetInfo.getDataString();

				// Only NRI packets are forwarded. Posting through the Handler moves parsing onto
				// the looper of the thread that constructed this object.
				if (cmdName.equals("NRI"))
				{
					final Handler callback = mRoot.mIscpNRICallbackHandler;
					final Message msg = callback.obtainMessage(0, packetInfo);
					callback.sendMessage(msg);
				}
			}
		}
	};

	/**
	 * onStart/onStop 時のnotify先情報
	 */
	private final ReceiveInfo mReceiveinfo = new ReceiveInfo(mNRIReceiveHandler, "NRI");

	/**
	 * MainLooperに渡す選択Machine
	 */
	private MachineListItem mSelectedItem;

	/**
	 * Connect遅延Message表示
	 */
	private final Runnable mConnecting = new Runnable()
	{
		private final SelectMachineThread mRoot = SelectMachineThread.this;

		@Override
		public final void run()
		{
			// The delayed toast appears only if connectSocket has not yet returned when the 2.5 s
			// delay ends; otherwise the flag is true and the runnable does nothing.
			if (!mRoot.mIsConnectFinish.get())
			{
				final Context context = mRoot.mSocketHandler.getContext();
				AndroidUtility.showToastLong(context, R.string.ui_toast_msg_now_connecting);
			}
		}
	};

	// --------------------
	// method
	// --------------------
	/**
	 * コンストラクト
	 *
	 * @param socketHandler
	 * @param callback
	 */
	public SelectMachineThread(final SocketChannelHandler socketHandler, final Handler callback)
	{
		super();
		// Both arguments are required; a null for either one fails here instead of later inside
		// runMethod or a handler.
		if (socketHandler == null)
		{
			throw new ObmelioRemoteRuntimeException("SocketChannelHandler Object is null.");
		}
		if (callback == null)
		{
			throw new ObmelioRemoteRuntimeException("Handler Object is null.");
		}

		mSocketHandler = socketHandler;
		mCallback = callback;
	}

	/**
	 * Execute直前に選択Machineを設定
	 *
	 * @param item
	 */
	public final void setSelectedItem(final MachineListItem item)
	{
		if (item == null)
		{
			throw new ObmelioRemoteRuntimeException("Selected Machine Info is null.");
		}

		// nullでないことが絶対条件
		mSelectedItem = item;
	}

	@Override
	protected final void runMethod() throws Exception
	{
		boolean isSuccessConnect = true;

		// mSelectedItem must already be set by setSelectedItem; if it is null this line throws a
		// NullPointerException.
		final MachineChainEntity serializedMachine = mSelectedItem.getMachineInfo();
		final MachineEntity machineFundament = serializedMachine.getMachine();

		/*
		 * E-CON対応機種で有効
		 * そうでない機種（旧品）は無視
		 */
		final boolean connectSupport = machineFundament.isEconSupported();

		if (connectSupport)
		{
			// ECON対応機種では 2.5秒後に接続中メッセージを表示
			mIsConnectFinish.set(false);
			// The runnable is posted to the caller's Handler, so the toast is shown on that
			// Handler's looper while this thread is blocked connecting.
			mCallback.postDelayed(mConnecting, 2500L);

			// このThreadに属するSocketHandlerを渡して接続開始
			isSuccessConnect = AppUtility.getApp().connectSocket(mSocketHandler);

			// Set after connectSocket returns, whether it succeeded or not, so a later run of
			// mConnecting shows no toast.
			mIsConnectFinish.set(true);
		}
		else
		{
			// E-CON未対応機種では ソケットは切る
			AppUtility.getApp().cancelSocket();

			// E-CON未対応機種 接続失敗はない
			isSuccessConnect = true;
		}
		Logger.v(mClassName, "E-CON Supported = " + connectSupport);
		Logger.v(mClassName, "Machine Connection result = " + isSuccessConnect);

		if (isSuccessConnect == true)
		{
			// 接続成功
			// 接続直後に0.1秒の待ち設置
			if (serializedMachine.getDevXmlSupportflag() == false)
			{
				// The flag stops a second query while a reply is still pending; the callback
				// handler clears it when the NRI packet arrives.
				if (!this.NRIWait)
				{
					synchronized (this)
					{
						// Object.wait needs the object's monitor, hence the synchronized block;
						// this gives a pause of up to 100 ms after connecting, shorter if the
						// object is notified.
						this.wait(100L);
					}

					UPnPManager.initialize();

					final boolean onlyStart = SocketHelper.start();
					Logger.v(mClassName, "SocketHlper start result = " + onlyStart);

					// Description.xml を取得するコマンド送信
					final ByteBuffer sendBuffer = ISCPFactory.makeISCPPacket(machineFundament.getUnitCode(), "NRI", "QSTN", "UTF-8");
					AppUtility.getApp().writeSocket(sendBuffer);

					this.NRIWait = true;
				}
			}
			else
			{
				// Machines with the device-XML flag already hold a full entity, which is
				// registered as it is.
				ObmelioRemoteFacade.entryMachineInfo(serializedMachine);
			}
		}

		// If ThreadBase reports an exit event, the method returns and nothing is posted.
		if (awaitExitEvent())
		{
			return;
		}

		// NRI待ちの機種は NRI受信時に通知する
		if (serializedMachine.getDevXmlSupportflag())
		{
			// E Control対応 (Description.xml対応機種)
			// MainLooperに渡す選択Machine
			mSelectedItem.setIsConnected(isSuccessConnect);
			final Message send = mCallback.obtainMessage(0, mSelectedItem);
			mCallback.sendMessage(send);
		}
	}

	@Override
	protected final boolean isRecycleExecutor()
	{
		return true;
	}

	@Override
	protected final ExecutorService getExecutorService()
	{
		// ThreadBase runs this thread on pool 0 of ThreadPoolManager and, because
		// isRecycleExecutor returns true, recycles that executor.
		return ThreadPoolManager.getThreadPool(0);
	}

	@Override
	protected void onStart()
	{
		super.onStart();

		// ルート本体が上位クラスにInfoとして通知
		final App app = AppUtility.getApp();
		// mReceiveinfo ties mNRIReceiveHandler to the "NRI" command; onStop removes the same
		// object, so registration always comes in pairs.
		app.addReceiveInfo(mReceiveinfo);

		// The callback handler is also given to DummyPacketHelper, so packets it delivers go
		// through the same parsing path.
		DummyPacketHelper.addHandler(mIscpNRICallbackHandler);
	}

	@Override
	protected void onStop()
	{
		super.onStop();

		// ルート本体が上位クラスの通知から剥がす
		AppUtility.getApp().removeReceiveInfo(mReceiveinfo);
		DummyPacketHelper.removeHandler(mIscpNRICallbackHandler);
	}
}
