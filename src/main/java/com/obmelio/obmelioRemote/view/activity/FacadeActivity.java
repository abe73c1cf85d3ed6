/*
 * Shows the launch screen: a ring animation plays while a MachineDialog searches the network for
 * machines, and choosing a machine or demo mode moves on to ApplicationActivity. onCreate stores
 * the demo flag, starts the ring on the next view pass and schedules mNextAnimationRunnable. That
 * runnable polls every 100 ms until the last ring frame shows, may wait 250 ms once more for
 * search results, then fades the background and logo. 420 ms later mResumeExplore tells the dialog
 * to resume its search. Every timed step is posted on mLongRunHandler, and onDestroy releases the
 * logger and UPnP only when no next activity was started.
 */
package com.obmelio.obmelioRemote.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmelio.commonLib.android.log.Logger;
import com.obmelio.commonLib.android.view.dialog.DialogBase;
import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.common.AppSetting;
import com.obmelio.obmelioRemote.common.AppUtility;
import com.obmelio.obmelioRemote.common.ExploreMachineThread;
import com.obmelio.obmelioRemote.upnp.UPnPManager;
import com.obmelio.obmelioRemote.view.dialog.MachineDialog;

import java.util.concurrent.TimeUnit;

/**
 * FacadeActivity<br>
 * <p>
 * 起動アクティビティ<br>
 * ネットワークマシン検索および表示、選択<br>
 * </p>
 * 
 */
public final class FacadeActivity extends Activity
{
    /** TAG */
    private static final String TAG = "FacadeActivity";

    /** アニメーションが1回終了するのに必要な時間開始からの時間(ms) */
    private static final int kAnimWaitTime = 1850;

    /** 接続リトライ回数 */
    private static final int kRetryCount = 2;
    
	/** Extra :: EXTRA_IS_DEMOMODE_ENABLED <br> */
	public static final String EXTRA_IS_DEMOMODE_ENABLED = "EXTRA_IS_DEMOMODE_ENABLED";

    /** ロングランハンドラ */
    private final Handler mLongRunHandler = new Handler();

    /** 機器選択 */
    private MachineDialog mMachineDlg = null;

    /** 初期背景アニメーション */ 
    private AnimationDrawable mRingAnimation = null;
    /** フレーム背景アニメーション */
    private TransitionDrawable mBgAnimation = null;
    /** ロゴアニメーション */
    private TransitionDrawable mLogoAnimation = null;

    /** アプリ開始フラグ */
    private boolean mIsAppStarted = false;
    /** 接続リトライ */
    private int mRetryCount = 0;

    /**
     * 選択コールバック(Machine)
     */
    private final DialogBase.ISelected mMachineSelected = new DialogBase.ISelected()
    {
        /** ポインタ */
        private final FacadeActivity mRoot = FacadeActivity.this;

        /*
         * (非 Javadoc)
         * 
         * @see com.obmelio.commonLib.android.view.dialog.DialogBase.ISelected#selected()
         */
        @Override
        public final void selected()
        {
            // Both the machine and demo-mode callbacks end here, so whichever fires, the launch
            // screen hands over to ApplicationActivity in the same way.
            mRoot.moveToNextActivity();
        }
    };

    /**
     * 選択コールバック(DemoMode)
     */
    private final DialogBase.ISelected mDemoModeSelected = new DialogBase.ISelected()
    {
        /** ポインタ */
        private final FacadeActivity mRoot = FacadeActivity.this;

        /*
         * (非 Javadoc)
         * 
         * @see com.obmelio.commonLib.android.view.dialog.DialogBase.ISelected#selected()
         */
        @Override
        public final void selected()
        {
            // Demo mode takes the same path; the demo flag was already stored on the application
            // object in onCreate from the launch intent.
            mRoot.moveToNextActivity();
        }
    };

    /**
     * 検出再開
     */
    private final Runnable mResumeExplore = new Runnable()
    {
        /** ポインタ */
        private final FacadeActivity mRoot = FacadeActivity.this;

        /*
         * (非 Javadoc)
         * 
         * @see java.lang.Runnable#run()
         */
        @Override
        public final void run()
        {
            // アクティビティ終了時即破棄される場合もあるので判定
            if((isFinishing() == false)
                    && (mRoot.mMachineDlg != null))
            {
                // Runs after the fade transitions have started, or after kAnimWaitTime when memory
                // ran out, so the dialog resumes its search only once the screen has settled.
                mRoot.mMachineDlg.resumeExplore();
            }

        }
    };

    /**
     * 初期アニメーションの完了確認
     */
    private final Runnable mNextAnimationRunnable = new Runnable()
    {
        /** ポインタ */
        private final FacadeActivity mRoot = FacadeActivity.this;

        /*
         * (非 Javadoc)
         * 
         * @see java.lang.Runnable#run()
         */
        @Override
        public final void run()
        {
            // アクティビティ終了時即破棄される場合もあるので判定
            if((isFinishing() == false)
                    && (mRoot.mRingAnimation != null))
            {
                // Completion is detected by comparing the drawable currently shown with the ring's
                // last frame; with 10 frames, for example, it waits for getFrame(9) and re-posts
                // itself every 100 ms until then.
                int num = mRoot.mRingAnimation.getNumberOfFrames();
                if(mRoot.mRingAnimation.getFrame(num - 1) != mRoot.mRingAnimation.getCurrent())
                {
                    // 100ms後に以降確認
                    mRoot.mLongRunHandler.postDelayed(mRoot.mNextAnimationRunnable,
                            100);
                }
                else
                {
                    // アニメ完了後の処理へ
                    boolean autoConnection = AppSetting.isAutoConnect();

                    //最近接続したマシンがあるかどうか
                    ExploreMachineThread.ExploredMachineInfo info = mRoot.mMachineDlg.
                            getExploredMachineInfo();

                    // No recently connected machine is known yet, or there is no result at all, so
                    // this decides whether to wait one more round for the search.
                    if(
                            (info == null || info.isExistRecentItem() == false))
                    {
                        // mRetryCount was reset to 0 when the ring started, so it is 1 on the
                        // first miss (1 < 2, may wait) and 2 on the second, when the wait ends and
                        // the completion step runs regardless.
                        mRetryCount++;
                                           
                        if(mRetryCount < kRetryCount )
                        {
                            // With auto-connect off and a result available, it waits 250 ms only
                            // if nothing was found and proceeds at once if any machine is listed;
                            // with auto-connect on or no result yet, the first miss waits 250 ms.
                            if(autoConnection == false && info != null)
                            {
                                int itemCount = info.getItemCount();

                                if(itemCount == 0)
                                {
                                    mRoot.mLongRunHandler.postDelayed(mRoot.mNextAnimationRunnable,
                                            250);
                                    return;
                                }
                            }
                            else
                            {
                                mRoot.mLongRunHandler.postDelayed(mRoot.mNextAnimationRunnable,
                                        250);
                                return;
                            }
                        }
                    }
                               
                    // From here the launch animation completes: the ring is swapped for the
                    // completed image and the background and logo start their 200 ms cross-fades.
                    ImageView circlImg = (ImageView) mRoot
                            .findViewById(R.id.ImageView_InitialCircle);
                    if(circlImg != null)
                    {
                        circlImg.setBackgroundResource(R.drawable.progress_init_complete);
                    }

                    RelativeLayout layout = (RelativeLayout) mRoot
                            .findViewById(R.id.RelativeLayout_Main);
                    if(layout != null)
                    {
                        TransitionDrawable frameAnimation = (TransitionDrawable) layout
                                .getBackground();
                        if(frameAnimation != null)
                        {
                            frameAnimation.startTransition(200);
                        }
                        // The layout background and logo image are kept in fields so that
                        // recycleBitmap can clear those views when the activity is destroyed.
                        mBgAnimation = frameAnimation;
                    }
                    ImageView img = (ImageView) mRoot.findViewById(R.id.ImageView_Logo);
                    if(img != null)
                    {
                        TransitionDrawable frameAnimation = (TransitionDrawable) img
                                .getDrawable();
                        if(frameAnimation != null)
                        {
                            frameAnimation.startTransition(200);
                        }
                        mLogoAnimation = frameAnimation;
                    }

                    // 遷移アニメーション後に検出再開
                    mRoot.mLongRunHandler.postDelayed(mRoot.mResumeExplore, 420);
                }
            }
        }
    };

    /*
     * (非 Javadoc)
     * 
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected final void onCreate(Bundle savedInstanceState)
    {
        Logger.v(TAG, "onCreate()");
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_facade);
        
        // Demo mode defaults to false when the intent or its extras are missing, and the result is
        // stored on the application object where later screens can read it.
        boolean isDemoMode = false;
        final Intent intent = getIntent();
        if(intent != null) {
        	final Bundle bundle = intent.getExtras();
        	if(bundle != null) {
        		isDemoMode = bundle.getBoolean(EXTRA_IS_DEMOMODE_ENABLED, false);
        	}
        }
        
        AppUtility.getApp().setIsDemoMode(isDemoMode);
        
        // バージョン表示
        TextView tv = (TextView) findViewById(R.id.TextView_Ver);
        tv.setText(
                "Ver." + getString(R.string.app_version_name));

        ImageView img = (ImageView) findViewById(R.id.ImageView_InitialCircle);
        if(img != null)
        {
            try 
            {
                // The ring is set as the view background and read back as an AnimationDrawable;
                // loading its frames can throw OutOfMemoryError, which the catch below handles.
                img.setBackgroundResource(R.drawable.animation_initial_circle);
                mRingAnimation = (AnimationDrawable) img.getBackground();
                // アニメーションはビューの準備後に開始
                if(mRingAnimation != null)
                {
                    // Posting to the view defers start() until the view is attached; the first
                    // completion check is then scheduled kAnimWaitTime (1850 ms) later, about one
                    // full play-through.
                    img.post(new Runnable()
                    {
                        /** ポインタ */
                        private final FacadeActivity mRoot = FacadeActivity.this;
                        /*
                         * (非 Javadoc)
                         * 
                         * @see java.lang.Runnable#run()
                         */
                        @Override
                        public final void run()
                        {
                            // アクティビティ終了時即破棄される場合もあるので判定
                            if(isFinishing() == false)
                            {
                                // The retry counter used by the completion check is reset each
                                // time the ring starts.
                                mRetryCount = 0;
                                if(mRoot.mRingAnimation != null)
                                {
                                    mRoot.mRingAnimation.start();
                                    // 次回以降のアニメーションチェック
                                    mRoot.mLongRunHandler.postDelayed(
                                            mRoot.mNextAnimationRunnable, kAnimWaitTime);
                                }
                            }
                        }
                    });
                }
            } 
            // メモリ不足時はアニメーションせず完了画像を表示
            catch (OutOfMemoryError e)    
            {
                // Without the animation, the completed image is shown at once and the polling loop
                // is skipped, but the search still resumes after the same 1850 ms.
                img.setBackgroundResource(R.drawable.progress_init_complete);
                mLongRunHandler.postDelayed(mResumeExplore, kAnimWaitTime);
            }
        }
        // UPnP初期化
        UPnPManager.initialize(this);

        // 機器選択ダイアログ
        mMachineDlg = new MachineDialog(this, MachineDialog.CONNECT_MODE_DIRECT,
                mMachineSelected, mDemoModeSelected, null);
        // The dialog is built after UPnPManager.initialize and gets the same 1850 ms wait as the
        // first animation check; mNextAnimationRunnable reads its search results through
        // getExploredMachineInfo.
        mMachineDlg.beginShow(kAnimWaitTime, TimeUnit.MILLISECONDS);
    }


    /*
     * (非 Javadoc)
     * 
     * @see android.app.Activity#onConfigurationChanged(android.content.res.Configuration)
     */
    @Override
    public final void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }


    /*
     * (非 Javadoc)
     * 
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected final void onDestroy()
    {
        Logger.v(TAG, "onDestroy()");

        // Stops and closes the dialog before the field is cleared; mResumeExplore checks this
        // field for null before using it.
        if(mMachineDlg != null)
        {
            mMachineDlg.endShow();
            mMachineDlg.dismiss();
            mMachineDlg = null;
        }

        // リソースの開放
        recycleBitmap();

        // mIsAppStarted is set only in moveToNextActivity, so the logger and UPnP are released
        // only when this screen closes without a selection; after a selection they are left as
        // they are.
        if(mIsAppStarted == false)
        {
            Logger.release();
            // UPnPのリリース
            UPnPManager.release();
        }

        super.onDestroy();
    }


    /**
     * 次画面表示
     */
    private void moveToNextActivity()
    {
        // アプリサイズの設定
        View decor = getWindow().getDecorView();
        // The decor view size is read here, after layout, and stored as the app size before this
        // activity finishes.
        int w = decor.getWidth();
        int h = decor.getHeight();
        
        AppUtility.getApp().setAppSize(w, h);

        // Marks the hand-over so onDestroy leaves the logger and UPnP in place.
        mIsAppStarted = true;

        Intent intent = new Intent(this,
                ApplicationActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // Called right after startActivity so the fade replaces the default transition; finish()
        // then removes the launch screen so it is not returned to.
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        finish();

        return;
    }

    /**
     * 各種ビットマップのリサイクル処理
     */ 
    private void recycleBitmap()
    {
        // 初期背景アニメーション
        if(mRingAnimation != null)
        {
            // Each animation is cleared only if its field was set; mBgAnimation and mLogoAnimation
            // are set only once the completion step ran, so an earlier exit leaves those views
            // untouched.
            mRingAnimation.stop();
            mRingAnimation = null;
            // 背景も消す
            ImageView img = (ImageView)findViewById(R.id.ImageView_InitialCircle);
            if(img != null)
            {
                // Resource ID 0 removes the view's background.
                img.setBackgroundResource(0);
            }
        }
        // フレーム背景アニメーション
        if(mBgAnimation != null)
        {
            mBgAnimation = null;
            // 背景も消す
            RelativeLayout layout = (RelativeLayout)  findViewById(R.id.RelativeLayout_Main);
            if(layout != null)
            {
                layout.setBackgroundResource(0);
            }
        }
        // ロゴアニメーション
        if(mLogoAnimation != null)
        {
            mLogoAnimation = null;
            // 背景も消す
            ImageView img = (ImageView)findViewById(R.id.ImageView_Logo);
            if(img != null)
            {
                // The logo's transition is its image drawable rather than its background, so both
                // are cleared.
                img.setBackgroundResource(0);
                img.setImageDrawable(null);
            }
        }
    }
}
