package com.obmelio.obmelioRemote.view.activity;

import android.app.Activity;

/**
 * メイン画面のボリュームタブの内容<br>
 * このタブは押せないので、画面を持ちません。
 */
public final class ReceiverActivity extends Activity {
}
