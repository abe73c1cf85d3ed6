/*
 * Shows the app settings from XML and fills in the version summary. The demo-mode checkbox is set
 * from the mode the app is running in, not from any stored value. Its listener only records an
 * activity result, and the calling screen decides what to do with it.
 */
package com.obmelio.obmelioRemote.view.activity;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.common.AppUtility;
import com.obmelio.obmelioRemote.common.IConst;

/**
 * アプリの設定画面 (xml/preference)<br>
 * 自動接続、自動ロック、バイブレーションは設定に保存します。デモモードを切り替えると、
 * 戻った時にアプリを再起動する結果 (IConst.ACTIVITY_RESULT_DEMO / ACTIVITY_RESULT_RESTART) を返します。
 */
public final class ApplicationPreferenceActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preference);
		setContentView(R.layout.preference_app);

		findPreference(getString(R.string.pref_key_version_info)).setSummary(getString(R.string.app_version_name));

		// デモモードは保存せず、今の動作モードを表示する
		CheckBoxPreference demo = (CheckBoxPreference) findPreference(getString(R.string.pref_key_demo_mode));
		// Overwrites any persisted checkbox value so the display matches the running mode.
		demo.setChecked(AppUtility.getApp().isDemoMode());
		demo.setOnPreferenceChangeListener(mDemoModeChanged);
	}

	/** デモモード切り替えイベント */
	private final Preference.OnPreferenceChangeListener mDemoModeChanged = new Preference.OnPreferenceChangeListener() {
		@Override
		public boolean onPreferenceChange(Preference preference, Object newValue) {
			boolean isDemo = ((Boolean) newValue).booleanValue();
			// Each toggle overwrites the result, so the last toggle wins; toggling on and then off
			// leaves ACTIVITY_RESULT_RESTART.
			setResult(isDemo ? IConst.ACTIVITY_RESULT_DEMO : IConst.ACTIVITY_RESULT_RESTART);
			// Returning true lets the checkbox accept the new value.
			return true;
		}
	};
}
