/*
 * Runs machine discovery in the background, then either connects on its own or shows a list dialog
 * for choosing a machine, reporting the outcome through the caller's callbacks. beginShow starts
 * ExploreMachineThread, and its result returns through mExploreCallbackHadler, which builds the
 * adapter and calls show(). A chosen machine goes through selectMachine, which stores its address
 * in App and starts SelectMachineThread. mSelectCallbackHadler then runs the pre-connect hook,
 * saves the connection and calls the selected or demo callback, or opens a MessageBox offering
 * re-exploration. Button values, captions and listeners derive from the connect mode and whether a
 * demo callback was given.
 */
package com.obmelio.obmelioRemote.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.obmelio.commonLib.Utility;
import com.obmelio.commonLib.android.AndroidUtility;
import com.obmelio.commonLib.android.NetworkUtility;
import com.obmelio.commonLib.android.log.Logger;
import com.obmelio.commonLib.android.view.dialog.DialogBase;
import com.obmelio.obmelioRemote.App;
import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.adapter.MachineArrayAdapter;
import com.obmelio.obmelioRemote.bizFacade.ObmelioRemoteFacade;
import com.obmelio.obmelioRemote.common.AppSetting;
import com.obmelio.obmelioRemote.common.AppUtility;
import com.obmelio.obmelioRemote.common.ExploreMachineThread;
import com.obmelio.obmelioRemote.common.SelectMachineThread;
import com.obmelio.obmelioRemote.exception.ObmelioRemoteRuntimeException;
import com.obmelio.obmelioRemote.model.MachineListItem;
import com.obmelio.obmelioRemote.model.entity.MachineChainEntity;
import com.obmelio.obmelioRemote.model.entity.MachineEntity;
import com.obmelio.obmelioRemote.nio.SocketChannelHandler;
import com.obmelio.obmelioRemote.upnp.UPnPManager;
import com.obmelio.obmelioRemote.upnp.UPnPRenderer;
import com.obmelio.obmelioRemote.view.activity.FacadeActivity;

import java.util.concurrent.TimeUnit;

/**
 * <p>
 * マシン一覧表示ダイアログクラス<br>
 * ＊ダイアログ表示だけではなく、マシンの接続まで対応
 * </p>
 *
 */
public final class MachineDialog extends CustomDialogBase {
  /** Connect Mode in Button. */
  public static final int CONNECT_MODE_BUTTON = 0;

  /** Connect Mode in Direct. */
  public static final int CONNECT_MODE_DIRECT = 1;

  /** 接続モード */
  private final int mConnectMode;

  /** マシン選択時イベント定義 */
  private final DialogBase.ISelected mMachineSelected;

  /** デモモード選択時イベント定義 */
  private final DialogBase.ISelected mDemoModeSelected;
  
  /** 事前接続時イベント定義 */
  private final IPreConnect mPreConnect;

  /** マシンの探索用スレッド */
  private final ExploreMachineThread mExplorerThread;

  /** マシンへの接続用スレッド */
  private final SelectMachineThread mSelectThread;

  /** 外部ダイアログ用定義 */
  private final MessageBox mMessageBox;

  /** マシン一覧リスト */
  private ListView mMachineListView = null;

  /** マシン一覧Adapter　*/
  private MachineArrayAdapter mAdapter = null;

  /** 直前接続マシンの選択位置 */
  private int mLastConnectedPos = -1;

  /** Facadeで呼び出しているのか */
  private final boolean mIsFacade;

  /**
   * コンストラクタ
   *
   * @param packageContext ダイアログを表示するアクティビティ
   * @param  connectMode 接続モード (CONNECT_MODE_XXX)
   * @param  actionMachineSelected マシン選択決定イベント
   * @param  actionDemoModeSelected デモモード選択イベント
   * @param  actionPreConnect 事前接続イベント
   */
  public MachineDialog(final Context packageContext, final int connectMode,
      final DialogBase.ISelected actionMachineSelected,
      final DialogBase.ISelected actionDemoModeSelected,
      final IPreConnect actionPreConnect) {
    // Field initializers, including both Handler fields, run right after super returns, so the
    // handlers passed to the threads below already exist. Handler's no-argument constructor binds
    // to the current thread's Looper, so callbacks run on the thread that constructs this dialog.
    super(packageContext);

    // 引数検査
    if (!(packageContext instanceof Activity)) {
      // An Activity is required because MessageBox receives the context cast to Activity, and
      // onCancel may finish it.
      throw new ObmelioRemoteRuntimeException("Context Object is not Activity");
    }
    // The machine callback is called unconditionally after a non-demo connect, so null is rejected
    // here. The demo callback and the pre-connect hook may be null and are checked before use.
    if (actionMachineSelected == null) {
      throw new ObmelioRemoteRuntimeException("MachineSelected Object is null.");
    }

    // Facade の表示かどうか
    mIsFacade = (packageContext instanceof FacadeActivity);

    // プロパティの初期化.
    mConnectMode = connectMode;
    mMachineSelected = actionMachineSelected;
    mDemoModeSelected = actionDemoModeSelected;
    mPreConnect = actionPreConnect;

    // 探索処理クラスインスタンス化.
    mExplorerThread =
        new ExploreMachineThread(mIsFacade, mExploreCallbackHadler);

    // 外部ダイアログインスタンス化
    mMessageBox = new MessageBox((Activity) packageContext);

    // マシン選択・接続処理クラスインスタンス化.
    final SocketChannelHandler socketHandler =
      new SocketChannelHandler(packageContext.getApplicationContext());
    mSelectThread = new SelectMachineThread(socketHandler, mSelectCallbackHadler);
  }

  /**
   * マシンの探索処理を再開します。
   */
  public void resumeExplore() {
    this.resumeExplore(false);
  }

  /**
   * マシンの探索処理を再開します。
   *
   * @param invalidate 探索スレッドへ同期時に渡す値
   */
  public void resumeExplore(final boolean invalidate) {
    if (mExplorerThread != null) {
      mExplorerThread.setSync(invalidate);
    }
  }

  /**
   * 探索処理スレッドの開始(スタート)<br>
   * ＊探索結果が取得し終わったら自動的にマシン一覧ダイアログを表示します。
   * 
   * @return 動作状態
   */
  public boolean beginShow() {
    // Starts exploring with no delay. The dialog appears only when mExploreCallbackHadler receives
    // the result, and not at all if one of its facade auto-connect branches is taken.
    return this.beginShow(0, TimeUnit.MILLISECONDS);
  }
  
  /**
   * 探索処理スレッドの開始(スタート)を指定時間遅延します。<br>
   * ＊探索結果が取得し終わったら自動的にマシン一覧ダイアログを表示します。
   * 
   * @param time 待機時間
   * @param timeUnit 待機時間の単位
   * @return 動作状態
   */
  public boolean beginShow(int time, TimeUnit timeUnit) {
    mExplorerThread.setWaitTime(time, timeUnit);
    boolean result = mExplorerThread.start();
    return result;
  }

  /**
   * 探索処理スレッドの終了(ストップ)
   * 
   * @return 動作状態
   */
  public boolean endShow() {
    // Because of &&, mSelectThread.stop() runs only when the explorer's stop() returned true.
    return  mExplorerThread.stop()
        && mSelectThread.stop();
  }

  /**
   * マシン探索情報を取得します。
   *
   * @return マシン情報ラッパークラスのインスタンス or null
   */
  public ExploreMachineThread.ExploredMachineInfo getExploredMachineInfo() {
    return mExplorerThread.getExploredMachineInfo();
  }

  /**
   * ボタンの設定を取得します。
   *
   * @return ボタン設定
   */
  @Override
  protected int getButtons() {
    int result = super.getButtons();
    // Without a demo callback, button mode gives 1 and direct mode gives 0. With one, button mode
    // gives 2 and direct mode gives 1. Any other mode keeps the superclass value. Other methods
    // test for 0 and 2 to pick captions and listeners.
    if (mDemoModeSelected == null) {
      // デモモードが利用できない場合
      switch (mConnectMode) {
        case CONNECT_MODE_BUTTON:
          // 選択決定が必要な場合
          result = 1;
          break;
        case CONNECT_MODE_DIRECT:
          // 選択決定が必要ない場合
          result = 0;
          break;
        default:
          break;
      }
    }
    else {
      // デモモードが利用できる場合
      switch (mConnectMode) {
        case CONNECT_MODE_BUTTON:
          // 選択決定が必要な場合
          result = 2;
          break;
        case CONNECT_MODE_DIRECT:
          // 選択決定が必要ない場合
          result = 1;
          break;
        default:
          break;
      }
    }

    return result;
  }

  /**
   * タイトル表示文言を取得します。
   *
   * @return タイトル表示文言
   */
  @Override
  protected String getTitle() {
    final String result = mContext.getString(R.string.ui_dlg_title_machine);
    return result;
  }

  /**
   * Ok ボタン表示文言を取得します。
   *
   * @return <b>Ok</b> ボタン表示文言
   */
  @Override
  protected String getOkCaption() {
    final String result = mContext.getString(R.string.ui_button_reexplore);
    return result;
  }

  /**
   * Positive ボタン表示文言を取得します。
   *
   * @return <b>Positive</b> ボタン表示文言
   */
  @Override
  protected String getYesCaption() {
    // In direct mode tapping a row already connects, so the positive button offers demo instead of
    // confirming a choice.
    final String result = mContext.getString((mConnectMode == CONNECT_MODE_DIRECT)
            ? R.string.ui_button_demo : R.string.ui_button_decide);
    return result;
  }

  /**
   * No ボタン表示文言を取得します。
   *
   * @return <b>No</b> ボタン表示文言
   */
  @Override
  protected String getNoCaption() {
    // Only button mode with a demo callback yields 2 here, and then the no button becomes the demo
    // button; otherwise it re-explores.
    final boolean demoVisible = (getButtons() == 2);
    final String result = mContext.getString((demoVisible)
            ? R.string.ui_button_demo : R.string.ui_button_reexplore);
    return result;
  }

  /**
   * Cancel ボタン表示文言を取得します。
   *
   * @return <b>Cancel</b> ボタン表示文言
   */
  @Override
  protected String getCancelCaption() {
    final String result = mContext.getString(R.string.ui_button_reexplore);
    return result;

  }

  /**
   * 決定ボタン押下時のイベントを取得します。
   *
   * @return イベント定義
   */
  @Override
  protected DialogInterface.OnClickListener getPositiveListener() {
    DialogInterface.OnClickListener result = null;
    // Direct mode without demo gives 0, so positive re-explores. Direct mode with demo gives 1 and
    // selects demo. Button mode confirms the highlighted row.
    if (getButtons() == 0) {
      result = mReExploreListener;
    }
    else {
      result = (mConnectMode == CONNECT_MODE_DIRECT)
              ? mDemoModeSelectedListener : mMachineSelectedListener;
    }
    return result;
  }

  /**
   * デモボタン押下時のイベントを取得します。
   *
   * @return イベント定義
   */
  @Override
  protected DialogInterface.OnClickListener getNeutralListener() {
    final boolean demoVisible = (getButtons() == 2);
    DialogInterface.OnClickListener listener = (demoVisible)
            ? mDemoModeSelectedListener : mReExploreListener;
    return listener;
  }

  /**
   * マシン再探索ボタン押下時のイベントを取得します。
   *
   * @return イベント定義
   */
  @Override
  protected DialogInterface.OnClickListener getNegativeListener() {
    return mReExploreListener;
  }

  /**
   * Ｏｋ もしくはＹｅｓ ボタンの使用可能可否を取得します。<br>
   *
   * @return 使用可能な場合に<b>true</b>
   */
  @Override
  protected boolean isPositiveEnabled() {
    // Direct mode is always enabled. Button mode needs at least one listed machine and stays
    // disabled while the list view has not been created yet.
    final boolean result = (
             (mConnectMode == CONNECT_MODE_DIRECT)
         || ((mMachineListView != null) && (mMachineListView.getCount() > 0))
         );
    return result;
  }

  /**
   * 表示対象のレイアウトビューを取得します。
   *
   * @return 表示対象のレイアウトビュー
   */
  @Override
  protected View createView() {
    final View result = View.inflate(mContext, R.layout.dialog_machines, null);

    // マシン一覧リスト
    mMachineListView = (ListView) result.findViewById(R.id.ListView_Machines);
    // No built-in choice mode is used. The selected position lives in the list view's tag, which
    // onPreShow seeds and mMachineClick and mMachineSelectedListener read.
    mMachineListView.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
    mMachineListView.setOnItemClickListener(mMachineClick);

    return result;
  }

  /**
   * 表示する前に実行されます。
   *
   * @param dialog Dialogラッパーのインスタンス
   */
  @Override
  protected void onPreShow(final CustomDialog dialog) {
    super.onPreShow(dialog);

    // マシン一覧リスト
    mMachineListView.setAdapter(mAdapter);
    // Relies on mAdapter having been built by the explore handler before show() runs.
    final int cnt = mAdapter.getCount();
    if (cnt > 0) {
      // 選択行の検証 (最後に接続に成功したマシンが選択済みにする為)
      boolean validPos = (0 <= mLastConnectedPos && mLastConnectedPos < cnt);
      // Out-of-range positions fall back to the first row. With 3 machines, a recent position of
      // -1 or 5 becomes 0, while 2 is kept and stored as the tag so the confirm button picks that
      // machine.
      if (!validPos) {
        mLastConnectedPos = 0;
        validPos = true;
      }

      // 最後に接続したマシンの選択予約
      mMachineListView.setTag(Integer.valueOf(mLastConnectedPos));
      mMachineListView.setItemChecked(mLastConnectedPos, validPos);
    }

    // WiFi有効の検証
    final boolean enabled = NetworkUtility.isWifiConnected(mContext);
    // Missing Wi-Fi only raises a toast; the dialog is still shown.
    if (!enabled) {
      AndroidUtility.showToastLong(mContext, R.string.ui_toast_msg_wifi_invalid);
    }
  }

  /**
   * 閉じる前に実行されます。
   *
   * @param dialog Dialog
   */
  @Override
  protected void onDismiss(final DialogInterface dialog) {
    // Closes any open MessageBox together with this dialog so it is not left over the activity.
    if (mMessageBox != null) {
      mMessageBox.dismiss();
    }

    super.onDismiss(dialog);
  }

  /**
   * キャンセル時に実行されます。<br>
   * ＊Facade起動時のみ、画面表示処理をキャンセルした際に画面を終了します。
   *
   * @param dialog
   */
  @Override
  protected void onCancel(final DialogInterface dialog) {
    // Cancelling ends the whole screen only under FacadeActivity; elsewhere the dialog simply
    // closes.
    if (mIsFacade) {
      ((Activity) mContext).finish();
    }

    super.onCancel(dialog);
  }

  /**
   * マシン選択処理
   * マシンへ接続処理を行います<br>
   */
  private void selectMachine(MachineListItem selected) {
    // Callers pass a list row, the recent machine, the first explored machine or the demo machine;
    // a null item is treated as an error.
    if (selected == null) {
      throw new ObmelioRemoteRuntimeException("Selected Machine Info is null.");
    }

    // マシン情報を接続情報に設定
    final App app = AppUtility.getApp();
    app.setmXmlSource("local");

    // The main machine's IP and port are stored on App before the connect thread starts. The
    // thread then receives the item itself and reports back through mSelectCallbackHadler.
    final MachineChainEntity machineChain = selected.getMachineInfo();
    final MachineEntity mainMachine = machineChain.getMachine();
    final String ipAddr = mainMachine.getIpAddr();
    final int port = mainMachine.getPort();
    app.setIpAddress(ipAddr);
    app.setPort(port);

    mSelectThread.setSelectedItem(selected);
    mSelectThread.start();
  }

  /**
   * 親Activityが終了処理中であるかを取得します。
   *
   * @return 終了処理中の場合に<b>true</b>
   */
  private boolean isOwnerActivityFinishing() {
    boolean result = false;
    // Returns false for a non-Activity context, though the constructor only accepts Activities.
    if (mContext instanceof Activity) {
      // コントロールの親 (UIスレッド)
      final Activity owner = (Activity) mContext;
      result = owner.isFinishing();
    }

    return result;
  }

  /** マシンのダイアログ表示イベント定義. */
  private final Handler mExploreCallbackHadler = new Handler() {
    /** Root Object. */
    private final MachineDialog mRoot = MachineDialog.this;

    @Override
    public final void handleMessage(final Message msg) {
      // Results that arrive after the owner has begun finishing, or that carry an unexpected
      // payload, are dropped, so no dialog is shown on a closing activity.
      final boolean finishing = mRoot.isOwnerActivityFinishing();
      if (!(msg.obj instanceof ExploreMachineThread.ExploredMachineInfo) || finishing) {
        return;
      }

      final App app = AppUtility.getApp();
      final ExploreMachineThread.ExploredMachineInfo exploreInfo =
          (ExploreMachineThread.ExploredMachineInfo) msg.obj;
      final MachineListItem[] items = exploreInfo.getItems();
      // A null item array counts as a failed exploration. An empty array can still reach the list
      // dialog and shows an empty list.
      if (items == null) {
        throw new ObmelioRemoteRuntimeException("Failed to explore machine.");
      }
  
      // 直前に接続したマシン
      final MachineListItem recentItem = exploreInfo.getRecentItem();
  
      final boolean demoMode = app.isDemoMode();
      final boolean autoConnect = AppSetting.isAutoConnect();
      // Branches are tried in order, and both auto-connect branches apply only under
      // FacadeActivity. Demo mode takes the first explored machine. Otherwise a recent machine
      // with auto-connect on connects without any dialog. Otherwise the list is shown with the
      // recent row remembered for preselection. For example, a facade with auto-connect off and a
      // recent machine at position 2 shows the list with row 2 selected.
      if (demoMode && mRoot.mIsFacade && items.length > 0) {
        // デモモードの場合
        final MachineListItem item = items.length > 0 ? items[0] : null;
        mRoot.selectMachine(item);
      }
      else if ((recentItem != null) && autoConnect && mRoot.mIsFacade) {
        // 前回接続できている場合は自動的に接続する
        mRoot.selectMachine(recentItem);
      }
      else {
        // 直前のマシンの選択位置を保持
        // (再度選択状態とするために必要)
        mRoot.mLastConnectedPos = exploreInfo.getRecentItemPos();
  
        // アダプタの構築
        mRoot.mAdapter = new MachineArrayAdapter(false, items);
  
        // マシン選択ダイアログの表示
        mRoot.show();
      }
    }
  };

  /** マシンコネクト後のイベント定義. */
  private final Handler mSelectCallbackHadler = new Handler() {
    /** Root Object. */
    private final MachineDialog mRoot = MachineDialog.this;

    @Override
    public final void handleMessage(final Message msg) {
      final UPnPRenderer renderer = UPnPManager.getRenderer();
      final boolean finishing = mRoot.isOwnerActivityFinishing();
      // Without a renderer, or once the owner is finishing, the result is ignored and no message
      // is shown.
      if ((renderer == null) || (msg.obj == null)
          || !(msg.obj instanceof MachineListItem) || finishing) {
        return;
      }

      // 選択したマシン
      final MachineListItem selected = (MachineListItem) msg.obj;
      // マシンフルページエントリ
      final MachineChainEntity machineChain = selected.getMachineInfo();

      // マシンの接続ステータス
      final boolean connected = selected.isConnected();
      if (connected) {
        // 事前処理フックポイント
        if (mRoot.mPreConnect != null) {
          // The pre-connect hook runs before the connection is saved, and connectionSucceeded runs
          // only after the chosen callback returns.
          mRoot.mPreConnect.onPreConnect();
        }

        // マシン情報を接続情報へセットする.
        final App app = AppUtility.getApp();
        app.saveConnecionInfo(selected, renderer);

        // 選択したアクションが実行する分岐
        final boolean demo = selected.isDemo();
        // A demo item with no demo callback still saves the connection and reports success, but
        // calls neither callback.
        if (!demo) {
          mRoot.mMachineSelected.selected();
        }
        else if ((mRoot.mDemoModeSelected != null)) {
          // デモモードの場合
          mRoot.mDemoModeSelected.selected();
        }

        // 接続の成功フックポイント
        app.connectionSucceeded();
      }
      else {
        // WIFI環境を確認する.
        final boolean isWifiConnect = NetworkUtility.isWifiConnected(mRoot.mContext);
        Logger.v("Wi-Fi Connect = " + isWifiConnect);

        // With Wi-Fi up, a message naming the machine and its IP offers re-exploration through
        // mReExplore; without Wi-Fi, a Wi-Fi error is shown instead.
        if (isWifiConnect) {
          // WIFIには繋がっているが、マシンに接続できない場合
          final MachineEntity mainMachine = machineChain.getMachine();
          final String ipAddr = mainMachine.getIpAddr();
          final String msgNotConnected = String.format(mRoot.mContext
              .getString(R.string.ui_dlg_msg_cannot_connect_machine),
              mainMachine.getMachineName(), ipAddr);

          mRoot.mMessageBox.showReexplore(msgNotConnected, mRoot.mReExplore);
        }
        else {
          // WIFIに接続していない場合
          mRoot.mMessageBox.showWifiError();
        }
      }
    }
  };

  /** マシン再探索イベント定義 */
  private final DialogBase.ISelected mReExplore = new DialogBase.ISelected() {
    /** Root Object. */
    private final MachineDialog mRoot = MachineDialog.this;

    /** マシン再探索イベント */
    @Override
    public final void selected() {
      // Restarts the explorer and then passes false to setSync, exactly as mReExploreListener
      // does, so both paths rebuild the list the same way.
      mRoot.beginShow();
      mRoot.resumeExplore();
    }
  };

  /** マシン選択決定イベント定義 */
  private final DialogInterface.OnClickListener mMachineSelectedListener = new DialogInterface.OnClickListener() {
    /** Root Object. */
    private final MachineDialog mRoot = MachineDialog.this;

    /**
     * マシン選択決定イベント.
     * 
     * @param dialog
     *          ダイアログ
     * @param which
     *          選択された設定値
     */
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
      // 選択されたマシン情報を軸にする場合
      if ((mAdapter != null) && (mAdapter.getCount() > 0)) {
        // The tag holds the position seeded by onPreShow or the last tapped row; a missing tag
        // reads as -1.
        final int selected = Utility.nvl((Integer) mRoot.mMachineListView.getTag(), -1);
        Logger.v(mRoot.mClassName, "Machine Selected Position = " + selected);
        MachineListItem targetItem = (MachineListItem) mAdapter.getItem(selected);
        mRoot.selectMachine(targetItem);
      }
    }
  };
  
  /** デモモード選択決定イベント定義 */
  private final DialogInterface.OnClickListener mDemoModeSelectedListener =
              new DialogInterface.OnClickListener() {
    
    /** Root Object. */
    private final MachineDialog mRoot = MachineDialog.this;
    
    /**
     * デモモード選択決定イベント.
     *
     * @param dialog ダイアログ
     * @param which 選択された設定値
     */
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
      // デモモードの場合
      final MachineListItem item = ObmelioRemoteFacade.getDemoMachine();
      // Demo uses the machine from ObmelioRemoteFacade, not a row from the list.
      mRoot.selectMachine(item);
    }
  };

  /** マシン再探索イベント定義 */
  private final DialogInterface.OnClickListener mReExploreListener =
              new DialogInterface.OnClickListener() {

    /** Root Object. */
    private final MachineDialog mRoot = MachineDialog.this;

    /**
     * マシン再探索イベント.
     *
     * @param dialog ダイアログ
     * @param which  選択された設定値
     */
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
      // マシン再探索イベント
      mRoot.beginShow();
      mRoot.resumeExplore();
    }
  };

  /** マシンのクリックイベント. */
  private final AdapterView.OnItemClickListener mMachineClick = new AdapterView.OnItemClickListener() {
    /** Root Object. */
    private final MachineDialog mRoot = MachineDialog.this;

    /**
     * マシン選択イベント
     *
     * @param parent 親オブジェクト
     * @param view   ビュー
     * @param position 選択位置
     * @param id     アイテムID
     */
    @Override
    public final void onItemClick(final AdapterView<?> parent, final View view,
        final int position, final long id) {
      if (parent instanceof ListView) {
        final ListAdapter listAdapter = ((ListView) parent).getAdapter();
        if (listAdapter instanceof BaseAdapter) {
          final BaseAdapter adapter = (BaseAdapter) ((ListView) parent).getAdapter();

          // The previous tag is read before it is overwritten, so button mode can skip the redraw
          // when the same row is tapped again.
          final int old = Utility.nvl((Integer) parent.getTag(), -1);
          // 選択データの保持
          parent.setTag(Integer.valueOf(position));
          // 接続モードによる処理の分岐
          switch (mRoot.mConnectMode) {
            case CONNECT_MODE_BUTTON:
              // 接続
              if (old != position) {
                adapter.notifyDataSetInvalidated();
              }
              break;
            // Direct mode connects on the tap itself. It takes the item from mAdapter and
            // invalidates the list's own adapter so the rows are redrawn.
            case CONNECT_MODE_DIRECT:
              // マシンを軸にする場合
              final MachineListItem selectedItem = (MachineListItem) mRoot.mAdapter.getItem(position);
              mRoot.selectMachine(selectedItem);

              // 画面更新
              adapter.notifyDataSetInvalidated();
              break;
            default:
              break;
          }
        }
      }
    }
  };
  
  /**
   * Pre-Connect Event Hook Points.
   *
   */
  public interface IPreConnect {
    /**
     * Called on the select handler's thread, only after a successful connect and just before the
     * connection is saved.
     */
    void onPreConnect();
  }
}
