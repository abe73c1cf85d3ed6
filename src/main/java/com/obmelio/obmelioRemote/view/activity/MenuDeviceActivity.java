/*
 * Shows the device menu as a list of string resource IDs and opens the matching setting screen
 * when a row is tapped. onCreate turns the function entities of the current connection into string
 * IDs through getFunctionIntegerArray, places them after fixed rows (machine name, zone unless the
 * device has only a main zone, selector, network service) and hands the array to
 * MenuDeviceArrayAdapter. onListItemClick switches on the tapped ID to start another activity or
 * to show a confirmation dialog that writes an ISCP packet to the socket. mOldConfig is saved
 * across recreation and compared with each new configuration, and the screen finishes when
 * AppUtility reports action 1.
 */
package com.obmelio.obmelioRemote.view.activity;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.adapter.MenuDeviceArrayAdapter;
import com.obmelio.obmelioRemote.bizFacade.ObmelioRemoteFacade;
import com.obmelio.obmelioRemote.common.AppUtility;
import com.obmelio.obmelioRemote.econtrol.ISCPFactory;
import com.obmelio.obmelioRemote.model.entity.FunctionEntity;
import com.obmelio.obmelioRemote.view.widget.CustomButton;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * MenuDeviceActivity
 * <p>
 * デバイスメニューの画面
 * </p>
 * 
 */
public final class MenuDeviceActivity extends ListActivity
{
    /** 直前のコンフィグレーション */
    private Configuration mOldConfig = null;
    
    /**
     * Kept in a field so the button listeners created in showExitGameAlert can cancel it; each
     * call replaces it with a new dialog.
     */
    private AlertDialog dlg = null;

    /*
     * (非 Javadoc)
     * 
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // A copy of the current configuration, so that keeping it as mOldConfig does not depend on
        // later changes to the resources' own object.
        Configuration newConfig = new Configuration(getResources().getConfiguration());

        // 再生成の場合まず最初にconfigが変わってないかの確認
        final int configurationChangedAction;
        // On recreation the configuration saved by onSaveInstanceState is compared with the
        // current one; a fresh start uses action 0, which does not force an exit.
        if(savedInstanceState != null)
        {
            Configuration oldConfig = (Configuration) savedInstanceState.getParcelable("Configuration");
            configurationChangedAction = AppUtility.getConfigurationChangedAction(
                    oldConfig, newConfig);
        }
        else
        {
            configurationChangedAction = 0;
        }

        // 接続情報がない、またはコンフィグ変更で終了が必要なら即終了
        if(AppUtility.getApp().isExistsConnectionInfo() && (configurationChangedAction != 1))
        {
            // Reached only when connection info exists and the action is not 1; the caller
            // receives RESULT_CANCELED, and the current configuration becomes the baseline for
            // onConfigurationChanged and onSaveInstanceState.
            setResult(RESULT_CANCELED);
            mOldConfig = newConfig;

            // デバイス項目
            Integer[] items;
            boolean isZoneMainOnly = ObmelioRemoteFacade.isZoneMainOnly();
            // Functions come from the application object; a null or empty array yields no function
            // rows.
            FunctionEntity[] funcEntity = AppUtility.getApp().getFunctions();
            List<String> list = new ArrayList<String>();

            // Each function is added by the string form of its ID; the extra "Other Setup" entry
            // is appended only when at least one function exists, so a device with no functions
            // gets the fixed rows alone.
            if(funcEntity != null && funcEntity.length > 0) {
                for( int i = 0 ; i < funcEntity.length ; i++ ){
                    list.add(funcEntity[i].getId().toString());
                }

                // その他設定を手動追加
                list.add("Other Setup");
            } 

            // メインゾーンのみの場合はゾーン項目なし
            if (isZoneMainOnly == true ) {
                // Main-zone-only devices omit the zone row. Example: functions NetUpdate and
                // WebSetup give the list NetUpdate, WebSetup, Other Setup, which becomes machine
                // name, selector, network service, net update, net setup, other setup (6 rows), or
                // 7 rows with zone after machine name otherwise.
                items = getFunctionIntegerArray(list, true);

            }
            else {
                items= getFunctionIntegerArray(list, false);
            }

            // The layout is set only on this path; when the screen finishes early no content view
            // is created.
            setContentView(R.layout.activity_menu_dev);
            // アダプタ生成
            MenuDeviceArrayAdapter adapter = new MenuDeviceArrayAdapter(
                    items);
            // The adapter receives the ID array directly, so the row order is the order built
            // above.
            setListAdapter(adapter);
        }
        else
        {
            // 終了動作
            finish();
        }
    }

    /**
     * 機能ごとの文字列IDを取得
     * @param list 対応機能が入っているリスト
     * @param isZoneMainOnly メインのみ起動フラグ
     * @return　文字列ID配列
     */
    private Integer[] getFunctionIntegerArray(List<String> list, boolean isZoneMainOnly)
    {
        Integer[] items;
        List<Integer> intList = new ArrayList<Integer>();

        for(int i = 0; i < list.size(); i++)
        {
            // Null and unknown IDs are skipped, and duplicates are kept. The entry appended in
            // onCreate is the literal "Other Setup", which maps to the other-setup row.
            if(list.get(i) != null
                    && list.get(i).equals("UsbUpdate"))
            {
                // Each known function name maps to one string resource ID, and that same ID later
                // identifies the row in onListItemClick.
                intList.add(R.string.ui_menu_sub_edit_usb_update);
            }
            else if(list.get(i) != null
                    && list.get(i).equals("NetUpdate"))
            {
                intList.add(R.string.ui_menu_sub_edit_net_update);
            }
            else if(list.get(i) != null
                    && list.get(i).equals("WebSetup"))
            {
                intList.add(R.string.ui_menu_sub_edit_netsetup);
            }
            else if(list.get(i) != null
                    && list.get(i).equals("WifiSetup"))
            {
                intList.add(R.string.ui_menu_sub_edit_wifisetup);
            }
            else if(list.get(i) != null
                    && list.get(i).equals("Nettune"))
            {
                intList.add(R.string.ui_menu_sub_edit_nettune);
            }
            else if(list.get(i) != null
                    && list.get(i).equals("Initialize"))
            {
                intList.add(R.string.ui_menu_sub_edit_initialize);
            }
            else if(list.get(i) != null
                    && list.get(i).equals("Other Setup"))
            {
                intList.add(R.string.ui_menu_sub_edit_othersetup);
            }            
        }
        // The mapped IDs are placed in list order after the fixed rows: machine name, then zone
        // unless isZoneMainOnly, then selector and network service. Each case from 1 to 7 copies
        // exactly that many entries; for example, 3 mapped IDs give 7 rows with the zone row and 6
        // without.
        switch (intList.size())
        {
        case 0:
            // 選択なし
            if (isZoneMainOnly == true ) {
                items = new Integer[] {
                        R.string.ui_menu_sub_edit_machine_name,
                        R.string.ui_menu_sub_edit_selector,
                        R.string.ui_menu_sub_edit_netsvc
                };
            }
            else {
                items = new Integer[] {
                        R.string.ui_menu_sub_edit_machine_name,
                        R.string.ui_menu_sub_edit_zone,
                        R.string.ui_menu_sub_edit_selector,
                        R.string.ui_menu_sub_edit_netsvc
                };
            }
            break;
        case 1:
            // 選択1つ
            if (isZoneMainOnly == true ) {
                items = new Integer[] {
                        R.string.ui_menu_sub_edit_machine_name,
                        R.string.ui_menu_sub_edit_selector,
                        R.string.ui_menu_sub_edit_netsvc,
                        intList.get(0)
                };
            }
            else {
                items = new Integer[] {
                        R.string.ui_menu_sub_edit_machine_name,
                        R.string.ui_menu_sub_edit_zone,
                        R.string.ui_menu_sub_edit_selector,
                        R.string.ui_menu_sub_edit_netsvc,
                        intList.get(0)
                };
            }
            break;
        case 2:
            // 選択2つ
            if (isZoneMainOnly == true ) {
                items = new Integer[] {
                        R.string.ui_menu_sub_edit_machine_name,
                        R.string.ui_menu_sub_edit_selector,
                        R.string.ui_menu_sub_edit_netsvc,
                        intList.get(0),
                        intList.get(1)
                };
            }
            else {
                items = new Integer[] {
                        R.string.ui_menu_sub_edit_machine_name,
                        R.string.ui_menu_sub_edit_zone,
                        R.string.ui_menu_sub_edit_selector,
                        R.string.ui_menu_sub_edit_netsvc,
                        intList.get(0),
                        intList.get(1)
                };
            }
            break;
        case 3:
            // 選択3つ
            if (isZoneMainOnly == true ) {
                items = new Integer[] {
                        R.string.ui_menu_sub_edit_machine_name,
                        R.string.ui_menu_sub_edit_selector,
                        R.string.ui_menu_sub_edit_netsvc,
                        intList.get(0),
                        intList.get(1),
                        intList.get(2)
                };
            }
            else {
                items = new Integer[] {
                        R.string.ui_menu_sub_edit_machine_name,
                        R.string.ui_menu_sub_edit_zone,
                        R.string.ui_menu_sub_edit_selector,
                        R.string.ui_menu_sub_edit_netsvc,
                        intList.get(0),
                        intList.get(1),
                        intList.get(2)                      
                };
            }         
            break;
        case 4:
            // 選択4つ
            if (isZoneMainOnly == true ) {
                items = new Integer[] {
                        R.string.ui_menu_sub_edit_machine_name,
                        R.string.ui_menu_sub_edit_selector,
                        R.string.ui_menu_sub_edit_netsvc,
                        intList.get(0),
                        intList.get(1),
                        intList.get(2),
                        intList.get(3)
                };
            }
            else {
                items = new Integer[] {
                        R.string.ui_menu_sub_edit_machine_name,
                        R.string.ui_menu_sub_edit_zone,
                        R.string.ui_menu_sub_edit_selector,
                        R.string.ui_menu_sub_edit_netsvc,
                        intList.get(0),
                        intList.get(1),
                        intList.get(2),
                        intList.get(3)
                };
            }
            break;
        case 5:
            // 選択5つ
            if (isZoneMainOnly == true ) {
                items = new Integer[] {
                        R.string.ui_menu_sub_edit_machine_name,
                        R.string.ui_menu_sub_edit_selector,
                        R.string.ui_menu_sub_edit_netsvc,
                        intList.get(0),
                        intList.get(1),
                        intList.get(2),
                        intList.get(3),
                        intList.get(4)                            
                };
            }
            else {
                items = new Integer[] {
                        R.string.ui_menu_sub_edit_machine_name,
                        R.string.ui_menu_sub_edit_zone,
                        R.string.ui_menu_sub_edit_selector,
                        R.string.ui_menu_sub_edit_netsvc,
                        intList.get(0),
                        intList.get(1),
                        intList.get(2),
                        intList.get(3),
                        intList.get(4)
                };
            }
            break;
        case 6:
            // 選択6つ
            if (isZoneMainOnly == true ) {
                items = new Integer[] {
                        R.string.ui_menu_sub_edit_machine_name,
                        R.string.ui_menu_sub_edit_selector,
                        R.string.ui_menu_sub_edit_netsvc,
                        intList.get(0),
                        intList.get(1),
                        intList.get(2),
                        intList.get(3),
                        intList.get(4),
                        intList.get(5)
                };
            }
            else {
                items = new Integer[] {
                        R.string.ui_menu_sub_edit_machine_name,
                        R.string.ui_menu_sub_edit_zone,
                        R.string.ui_menu_sub_edit_selector,
                        R.string.ui_menu_sub_edit_netsvc,
                        intList.get(0),
                        intList.get(1),
                        intList.get(2),
                        intList.get(3),
                        intList.get(4),
                        intList.get(5)
                };
            }
            break;
            
        case 7:
            // 選択7つ
            if (isZoneMainOnly == true ) {
                items = new Integer[] {
                        R.string.ui_menu_sub_edit_machine_name,
                        R.string.ui_menu_sub_edit_selector,
                        R.string.ui_menu_sub_edit_netsvc,
                        intList.get(0),
                        intList.get(1),
                        intList.get(2),
                        intList.get(3),
                        intList.get(4),
                        intList.get(5),
                        intList.get(6)
                };
            }
            else {
                items = new Integer[] {
                        R.string.ui_menu_sub_edit_machine_name,
                        R.string.ui_menu_sub_edit_zone,
                        R.string.ui_menu_sub_edit_selector,
                        R.string.ui_menu_sub_edit_netsvc,
                        intList.get(0),
                        intList.get(1),
                        intList.get(2),
                        intList.get(3),
                        intList.get(4),
                        intList.get(5),
                        intList.get(6)
                };
            }
            break;
            
        // Eight or more mapped IDs land here and return only the fixed rows, dropping every mapped
        // entry; since only seven names are recognised, reaching eight takes repeated names in the
        // list.
        default:
            // 選択なし
            if (isZoneMainOnly == true ) {
                items = new Integer[] {
                        R.string.ui_menu_sub_edit_machine_name,
                        R.string.ui_menu_sub_edit_selector,
                        R.string.ui_menu_sub_edit_netsvc
                };
            }
            else {
                items = new Integer[] {
                        R.string.ui_menu_sub_edit_machine_name,
                        R.string.ui_menu_sub_edit_zone,
                        R.string.ui_menu_sub_edit_selector,
                        R.string.ui_menu_sub_edit_netsvc
                };
            }
            break;
        }
        
        return items;
    }
    
    /*
     * (非 Javadoc)
     * 
     * @see android.app.Activity#onSaveInstanceState(android.os.Bundle)
     */
    @Override
    protected final void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // mOldConfig stays null when onCreate finished early, and then no configuration is saved;
        // the "Configuration" key must match the one read back in onCreate.
        if((outState != null)
                && (mOldConfig != null))
        {
            outState.putParcelable("Configuration", mOldConfig);
        }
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

        // The same comparison as in onCreate, applied when the activity receives the change
        // without being recreated.
        int action = AppUtility.getConfigurationChangedAction(mOldConfig,
                newConfig);

        switch (action)
        {
        // Action 1 closes the menu, matching the early exit in onCreate.
        case 1:
            finish();
            break;
        default:
            // Any other action makes the new configuration the baseline, copied so later changes
            // to the passed object do not affect it.
            if(newConfig != null)
            {
                mOldConfig = new Configuration(newConfig);
            }
            break;
        }
    }

    /**
     * 機器初期化の確認ウィンドウ
     */
    private void showExitGameAlert() {
    	
    	// The dialog is shown before its window content is replaced, because AlertDialog installs
    	// its own layout when first shown; the buttons are then looked up in the custom layout.
    	dlg = new AlertDialog.Builder(this).create();  
		dlg.show();
		
		Window window = dlg.getWindow();
		window.setContentView(R.layout.alert_dialog);
		
		CustomButton ok = (CustomButton) window.findViewById(R.id.btn_ok);  
		ok.setOnClickListener(new View.OnClickListener() {  
			@Override
		    public void onClick(View v) {
		    	// The OK button sends one ISCP packet built from the command "INT" and parameter
		    	// "01" over the app's socket, then closes the dialog; the cancel button only
		    	// closes it.
		    	String cmd = "01";
		    	ByteBuffer buf = ISCPFactory.makeISCPPacket("INT", cmd);
		    	AppUtility.getApp().writeSocket(buf);
		    	dlg.cancel();
		    }
		});  
		
		CustomButton cancel = (CustomButton) window.findViewById(R.id.btn_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
		    public void onClick(View v) {
				dlg.cancel();
		    }
	    });
    }

    
    /*
     * (非 Javadoc)
     * 
     * @see android.app.ListActivity#onListItemClick(android.widget.ListView,
     * android.view.View, int, long)
     */
    @Override
    protected final void onListItemClick(ListView l, View v, int position, long id)
    {
        super.onListItemClick(l, v, position, id);
        getResources().getConfiguration().locale.getCountry();
        // The device address is read once and passed only by the net setup and Wi-Fi setup rows.
        String ipAddress = AppUtility.getApp().getIpAddress();

        Intent intent;
        // The fade applies only to rows that keep this menu open and start MenuDeviceItemActivity
        // or MenuMachineNameActivity; every other branch clears this flag.
        boolean isAnimation = true;

        // The adapter items are string resource IDs, so the tapped row's Integer is also the key
        // for the switch below.
        int menuId = ((Integer) l.getItemAtPosition(position)).intValue();
        
        switch (menuId)
        {
        // The three item rows share MenuDeviceItemActivity and differ only in SETTING_TYPE: 0 for
        // selector, 1 for zone, 2 for network service.
        case R.string.ui_menu_sub_edit_selector:
            intent = new Intent(this,
                    MenuDeviceItemActivity.class);
            intent.putExtra("SETTING_TYPE", 0);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            break;
        case R.string.ui_menu_sub_edit_zone:
            intent = new Intent(this,
                    MenuDeviceItemActivity.class);
            intent.putExtra("SETTING_TYPE", 1);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            break;
        case R.string.ui_menu_sub_edit_netsvc:
            intent = new Intent(this,
                    MenuDeviceItemActivity.class);
            intent.putExtra("SETTING_TYPE", 2);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            break;
        case R.string.ui_menu_sub_edit_machine_name:
            intent = new Intent(this,
                    MenuMachineNameActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            break;
        case R.string.ui_menu_sub_edit_othersetup:
            // The four WifiSetupActivity rows pass the same three extras, with Type and Title set
            // to the row's label; here IpAddress holds a fixed web address rather than the device
            // IP. Each of these rows finishes this menu and skips the fade.
            intent = new Intent();
            intent.setClass(this, WifiSetupActivity.class);
            Bundle b1 = new Bundle();
            b1.putString("Type",
                    getString(R.string.ui_menu_sub_edit_othersetup));
            b1.putString("IpAddress",
                    "https://play.google.com/store/apps/details?id=com.obmelio.obmelioRemote");
            b1.putString("Title",
                    getString(R.string.ui_menu_sub_edit_othersetup));
            intent.putExtras(b1);

            startActivity(intent);
            finish();
            isAnimation = false;
            break;
        case R.string.ui_menu_sub_edit_netsetup:
            intent = new Intent();
            intent.setClass(this, WifiSetupActivity.class);
            Bundle b = new Bundle();
            b.putString("Type",
                    getString(R.string.ui_menu_sub_edit_netsetup));
            // Net setup and Wi-Fi setup pass the device IP read above.
            b.putString("IpAddress", ipAddress);
            b.putString("Title",
                    getString(R.string.ui_menu_sub_edit_netsetup));
            intent.putExtras(b);

            startActivity(intent);
            finish();
            isAnimation = false;
            break;
        case R.string.ui_menu_sub_edit_wifisetup:
            intent = new Intent();
            intent.setClass(this, WifiSetupActivity.class);
            Bundle b2 = new Bundle();
            b2.putString("Type",
                    getString(R.string.ui_menu_sub_edit_wifisetup));
            b2.putString("IpAddress", ipAddress);
            b2.putString("Title",
                    getString(R.string.ui_menu_sub_edit_wifisetup));
            intent.putExtras(b2);
            startActivity(intent);
            finish();
            isAnimation = false;
            break;
        case R.string.ui_menu_sub_edit_nettune:
            intent = new Intent();
            intent.setClass(this, WifiSetupActivity.class);
            Bundle b3 = new Bundle();
            b3.putString("Type",
                    getString(R.string.ui_menu_sub_edit_nettune));
            // Like other setup, this row passes the fixed web address instead of the device IP.
            b3.putString("IpAddress",
                    "https://play.google.com/store/apps/details?id=com.obmelio.obmelioRemote");
            b3.putString("Title",
                    getString(R.string.ui_menu_sub_edit_nettune));
            intent.putExtras(b3);
            startActivity(intent);
            finish();
            isAnimation = false;
            break;
            
        // Initialize only opens the confirmation dialog; the packet is sent from its OK button.
        case R.string.ui_menu_sub_edit_initialize:
        	// 初期化の確認
            showExitGameAlert();
            isAnimation = false;
        break;
        
        // Both update rows open MenuDeviceUpdateActivity, told apart by UPDATE_TYPE (2 for USB, 1
        // for network); unlike the setup rows they keep this menu open, but without the fade.
        case R.string.ui_menu_sub_edit_usb_update:
            intent = new Intent(this,
                    MenuDeviceUpdateActivity.class);
            intent.putExtra("UPDATE_TYPE", 2);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            isAnimation = false;
        break;
        
        case R.string.ui_menu_sub_edit_net_update:
            intent = new Intent(this,
                    MenuDeviceUpdateActivity.class);
            intent.putExtra("UPDATE_TYPE", 1);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            isAnimation = false;
        break;

        // An ID that matches no case does nothing and skips the fade.
        default:
            isAnimation = false;
        break;
        }
        // アニメーション実施判定
        if(isAnimation)
        {
            // Must follow startActivity so the fade replaces the default transition.
            overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        }
    }
}
