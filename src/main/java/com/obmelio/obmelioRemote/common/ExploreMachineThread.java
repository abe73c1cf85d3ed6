/*
 * Background task that searches for machines, packages the result and reports it to a Handler.
 * runMethod sleeps for the configured delay, then either takes the single demo machine (demo mode
 * with the facade flag) or fetches the explored machines and looks for the last-connected one by
 * its saved MAC address. The result is stored in an atomic reference that getExploredMachineInfo
 * can read at any time. Control then blocks in awaitSyncEvent, which setSync signals after storing
 * the cancel flag. The handler receives message 0 carrying the result only when that flag is false
 * and awaitExitEvent reports false.
 */
package com.obmelio.obmelioRemote.common;

import android.os.Handler;
import android.os.Message;

import com.obmelio.commonLib.StringUtility;
import com.obmelio.commonLib.Utility;
import com.obmelio.commonLib.android.log.Logger;
import com.obmelio.commonLib.mutable.MutableInt;
import com.obmelio.commonLib.threading.ThreadBase;
import com.obmelio.obmelioRemote.bizFacade.ObmelioRemoteFacade;
import com.obmelio.obmelioRemote.exception.MacAddressInvalidException;
import com.obmelio.obmelioRemote.exception.ObmelioRemoteRuntimeException;
import com.obmelio.obmelioRemote.model.MachineListItem;
import com.obmelio.obmelioRemote.model.entity.MachineChainEntity;
import com.obmelio.obmelioRemote.model.entity.MachineEntity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * デバイス検索スレッドクラス
 *
 */
public final class ExploreMachineThread extends ThreadBase {

    /** 検索前の待機時間 */
    private final AtomicInteger mWaitTime = new AtomicInteger(0);

    /** 検索前の待機時間単位 */
    private final AtomicReference<TimeUnit> mWaitTimeUnit = new AtomicReference<TimeUnit>(TimeUnit.MILLISECONDS);

    /** Facadeの検出指示か否か(ture ... Facade, false ... MachineFactory) */
    private final boolean mIsFacade;

    /** 検索結果格納Object */
    private final AtomicReference<ExploredMachineInfo> mExploredMachineInfo = new AtomicReference<ExploredMachineInfo>(null);

    /** ハンドラへコールバックするためのhandler */
    private final Handler mCallback;

    /** 非動期範囲画面でのキャンセルフラグ */
    private final AtomicBoolean mIsCancel = new AtomicBoolean(false);

    /**
     * Constructor
     *
     * @param isFacade true ... Facade, false ... MachineFactory
     * @param callback ハンドラへコールバックするためのhandler
     */
    public ExploreMachineThread(boolean isFacade, Handler callback) {

        // A null handler is rejected up front because runMethod sends its result through it
        // without checking.
        if (callback == null) {
            throw new ObmelioRemoteRuntimeException("Handler Object is null.");
        }

        this.mIsFacade = isFacade;
        this.mCallback = callback;
    }

    /**
     * 検索結果格納Object 取得
     * @return 検索結果格納Object
     */
    public final ExploredMachineInfo getExploredMachineInfo() {
        // Null until runMethod has stored a result, which can be read before or without the
        // handler message.
        ExploredMachineInfo result = this.mExploredMachineInfo.get();
        return result;
    }

    /**
     * タイマーでの待機時間設定
     *
     * @param waitTime 待機時間
     * @param waitTimeUnit 待機時間単位
     */
    public final void setWaitTime(int waitTime, TimeUnit waitTimeUnit) {
        // Read once at the start of runMethod, so a change made after the run has started does not
        // affect that run; the default is 0 milliseconds.
        this.mWaitTime.set(waitTime);
        this.mWaitTimeUnit.set(waitTimeUnit);
    }

    /**
     * Sync発行
     * キャンセルフラグのセットのみ行える
     *
     * @param isCancel 非動期範囲画面でのキャンセルフラグ
     */
    public final void setSync(boolean isCancel) {
        // The flag is stored before the event is signalled so the waiting run sees the final
        // value; passing true suppresses the handler message.
        this.mIsCancel.set(isCancel);
        this.setSyncEvent();
    }

    /*
     * (非 Javadoc)
     * @see com.obmelio.commonLib.threading.ThreadBase#runMethod()
     */
    @Override
    protected final void runMethod() throws Exception {

        /* 設定された時間だけ待機 */
        Utility.sleep(this.mWaitTimeUnit.get(), this.mWaitTime.get());

        // Demo mode is read from the App at run time, so setApp must have been called earlier.
        boolean isDemo = AppUtility.getApp().isDemoMode();

        // Only the facade path gets the single demo item, with position -1 and no recent item; in
        // demo mode without the facade flag, the explored machines are searched using the demo MAC
        // setting.
        if (isDemo && this.mIsFacade) {
            MachineListItem item = ObmelioRemoteFacade.getDemoMachine();
            this.mExploredMachineInfo.set(new ExploredMachineInfo(-1, null, item));

        } else {

            // The array may be null or empty; both the lookup and ExploredMachineInfo handle that
            // case.
            MachineListItem[] items = ObmelioRemoteFacade.getExploredMachines();

            MachineListItem recentItem = null;
            MutableInt position = new MutableInt();
            boolean isExistMachineForConnect = false;

    		// 前回接続したMacAddressと一致するMachineListItemがあれば、position にそのindexを設定し true を返す
            try {
                // Any exception is printed and swallowed, leaving no recent item, while position
                // keeps whatever value the lookup had reached.
                isExistMachineForConnect = this.tryGetLastConnectedPos(items, position, isDemo);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (isExistMachineForConnect) {
            	recentItem = items[position.getValue()];
            }

            // Example: with three items and a saved MAC matching the second, position is 1 and the
            // recent item is items[1]; with no match, position is 0 and the recent item is null.
            this.mExploredMachineInfo.set(new ExploredMachineInfo(position.getValue(), recentItem, items));
        }

        /* ExitEvent / SyncEventを待機  */
        this.awaitSyncEvent(false);
        if (!this.mIsCancel.get() && !this.awaitExitEvent()) {
            // The message uses what value 0, with the stored result as its object.
            Message msg = this.mCallback.obtainMessage(0, this.mExploredMachineInfo.get());
            this.mCallback.sendMessage(msg);
        }
    }

    /**
     * Executorを再利用する
     */
    @Override
    protected final boolean isRecycleExecutor() {
        return true;
    }

    /**
     * スレッドプールを取得。
     */
    @Override
    protected final ExecutorService getExecutorService() {
        return ThreadPoolManager.getThreadPool(0);
    }

    // --------------------------------------------------------------------------------------------
    // プライベートメソッド
    // --------------------------------------------------------------------------------------------

    /**
     * Preference で保存した前回最後に接続したMachineのＭＡＣアドレスを 一致するMachineListItemがあれば、
     * true を返し、positionにそのindexを設定される
     *
     * @param items 検出されたＭＡＣアドレスのMachineListItem一覧
     * @param position 一致するMachineListItemのindex
     * @param isDemo デモモードか否か
     * @return 存在すれば true
     */
    private final boolean tryGetLastConnectedPos(MachineListItem[] items, MutableInt position, boolean isDemo) throws MacAddressInvalidException {

        boolean result = false;

        // Position is -1 for a null or empty list and 0 otherwise, so a non-empty list with no
        // match reports position 0 while returning false.
        position.setValue(-1);

        if (items == null || items.length <= 0) {
            return result;
        } else {
            position.setValue(0);
        }

        String recentMacAddr = null;

        // An invalid saved MAC address is logged and treated the same as having none saved.
        try {
            recentMacAddr = AppSetting.getMacAddr(isDemo);
        } catch (MacAddressInvalidException ex) {
            Logger.w(this.mClassName, ex);
        }

        // A null or blank saved address ends the search with false and position 0.
        if (StringUtility.isNullOrWhiteSpace(recentMacAddr)) {
            return result;
        }

        // The comparison uses exact, case-sensitive String.equals, and the first match wins.
        for (int cnt = 0; cnt < items.length; cnt++) {
            MachineListItem item = items[cnt];
            MachineChainEntity info = item.getMachineInfo();
            MachineEntity machine = info.getMachine();
            String macAddr = machine.getMacAddr();

            if (recentMacAddr.equals(macAddr)) {
                result = true;
                position.setValue(cnt);
                break;
            }
        }

        return result;
    }

    // --------------------------------------------------------------------------------------------
    // 内部クラス
    // --------------------------------------------------------------------------------------------
    /**
     * 検索結果格納クラス
     *
     */
    public static final class ExploredMachineInfo {

        /** 対象MacAddressが見つかればtrue（Preference用） */
        private final boolean mIsExistRecentItem;

        /** 一致するMachineListItemのindex（Preference用） */
        private final int mRecentItemPos;

        /** 件数 */
        private final int mItemCount;

        /** 対象MacAddressのMachineListItem（Preference用） */
        private final MachineListItem mRecentItem;

        /** MachineListItem Array */
        private final MachineListItem[] mItems;

        /**
         * Constructor
         *
         * @param position 一致するMachineListItemのindex
         * @param recentItem 対象MacAddressのMachineListItem
         * @param items MachineListItem Array
         */
        public ExploredMachineInfo(
                int position,
                MachineListItem recentItem,
                MachineListItem... items) {

            // "Exists" depends only on whether a recent item was given, not on the position, so
            // the demo result has position -1 and no recent item.
            this.mIsExistRecentItem = recentItem != null;
            this.mRecentItemPos = position;
            this.mRecentItem = recentItem;
            this.mItems = items;
            // A null array gives a count of 0; the array itself is stored as passed, without a
            // copy.
            this.mItemCount = this.mItems != null ? this.mItems.length : 0;
        }

        /**
         * 対象MacAddressが見つかればtrueを返す（Preference用）
         * @return 対象MacAddressが見つかればtrue
         */
        public final boolean isExistRecentItem() {
            return this.mIsExistRecentItem;
        }

        /**
         * 一致するMachineListItemのindex（Preference用）
         * @return 一致するMachineListItemのindex
         */
        public final int getRecentItemPos() {
            return this.mRecentItemPos;
        }

        /**
         * 件数
         * @return 件数
         */
        public final int getItemCount() {
            return this.mItemCount;
        }

        /**
         * 対象MacAddressのMachineListItemを返す（Preference用）
         * @return 対象MacAddressのMachineListItem
         */
        public final MachineListItem getRecentItem() {
            return this.mRecentItem;
        }

        /**
         * MachineListItem一覧
         * @return MachineListItem Array
         */
        public final MachineListItem[] getItems() {
            // Returns the stored array itself, so any change a caller makes to it is visible to
            // every other reader.
            return this.mItems;
        }
    }
}
