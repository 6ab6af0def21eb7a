/*
 * Wi-Fi configuration step for the EZlink add mode. It fills the SSID from the phone's current
 * connection and takes an encryption code, pskType, from the matching scan result. It hides the
 * password field for open networks. On Android O and later, reading Wi-Fi data first needs coarse
 * location, requested with code 2 and answered in onRequestPermissionsResult. On connect, it
 * reloads the Wi-Fi data, validates the fields, and sends SSID, password, pskType, the optional
 * uid and add_type EZlink to IPCCamera_Add_Control.
 */
package com.zendevo.cloudipc.view.subview.add;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.TextView;

import com.zendevo.cloudipc.base.BaseAddActivity;
import com.zendevo.cloudipc.AppState;
import com.zendevo.cloudipc.util.ToastUtil;
import com.zendevo.cloudipc.wifi.WifiScanUtil;
import com.zendevo.cloudipc.util2.CommonUtils;
import com.zendevo.cloudipc.util2.PermissionUtil;
import com.zendevo.cloudipc.userwidget.CommonEditInputVisible;
import com.yale.homeview.R;

import java.util.List;

/**
 * 无线网络配置
 */
public class IPCamera_Wifi_Config extends BaseAddActivity implements OnClickListener {

    private CommonEditInputVisible ssidInput = null;
    private CommonEditInputVisible wifiPwdInput = null;
    /**
     * Encryption codes: 0 open, 1 WEP, 2 WPA, 3 WPA2, 4 both WPA and WPA2. The value stays -1
     * until a scan result with the current SSID is found.
     */
    private byte pskType = -1;
    private String uid;
    private boolean isResumed = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ipcamera_qr);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        initViews();
        uid = getIntent().getStringExtra("uid_result");
        // A missing uid only shows a warning. The flow goes on and simply leaves "uid_result" out
        // later.
        if (TextUtils.isEmpty(uid)) {
            ToastUtil.showCenteredResId(IPCamera_Wifi_Config.this, R.string.s_uid_blank);
        }
        AppState.activityStack.add(this);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            // If checkAndRequest returns true, the Wi-Fi data is loaded at once. Otherwise loading
            // waits for the permission answer with request code 2.
            if(PermissionUtil.checkAndRequest(this,new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},2)){
                loadWifiInfo();
            }
        }else {
            loadWifiInfo();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
    }

    @Override
    public void onStop() {
        // Pending toasts are cancelled so they don't linger over the next screen.
        ToastUtil.cancel();
        super.onStop();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        ((TextView) findViewById(R.id.navigate_title)).setText(R.string.add_camera_wifi_config);
        ssidInput = (CommonEditInputVisible) findViewById(R.id.et_ssid);
        wifiPwdInput = (CommonEditInputVisible) findViewById(R.id.et_wifi_pwd);
        findViewById(R.id.btn_navigate_right).setVisibility(View.GONE);
        findViewById(R.id.btn_navigate_left).setOnClickListener(this);
        findViewById(R.id.btn_conn).setOnClickListener(this);
    }

    /**
     * 检查输入的wifi名称和密码是否正确
     */
    private boolean validateInput() {
        if (ssidInput.getText().toString().trim().equals("")) {
            ssidInput.requestFocus();
            ToastUtil.showCenteredResId(IPCamera_Wifi_Config.this, R.string.ssid_is_null);
            return false;
        } else {
            // The password is checked only while its field is shown, that is, when the network is
            // not open.
            if (wifiPwdInput.getVisibility() == View.VISIBLE) {
                String wifipwd = wifiPwdInput.getText().toString().trim();

                // 匹配的规则为:"]"不能是密码中的字符
                if (uid != null && uid.matches("[a-zA-Z0-9]{10,}[Aa][a-zA-Z0-9]{3}")) {
                    if (wifipwd.indexOf("]") > -1) {
                        wifiPwdInput.requestFocus();
                        ToastUtil.showCenteredResId(IPCamera_Wifi_Config.this, R.string.wifi_pwd_format_err);
                        return false;
                    }
                }
            }
            return true;
        }
    }

    /**
     * 载入当前连接的热点信息
     */
    private boolean loadWifiInfo() {
        boolean isWifiConnected = WifiScanUtil.isWifiConnected(this);
        if (isWifiConnected) {
            WifiInfo currentWifi = WifiScanUtil.getConnectionInfo(this);
            if (currentWifi != null) {
                String ssid = currentWifi.getSSID();
                // 去掉SSID两端的引号
                if (ssid.startsWith("\"") && ssid.endsWith("\"")) {
                    ssid = ssid.substring(1, ssid.length() - 1);
                }
                List<ScanResult> list = WifiScanUtil.getScanResults(this);
                if (list != null) {
                    // The first scan result with the same SSID decides the encryption type.
                    for (ScanResult result : list) {
                        if (result.SSID.equals(ssid)) {
                            String capabilities = result.capabilities;
                            if (capabilities.contains("WEP")) {
                                pskType = 1;
                                wifiPwdInput.setVisibility(View.VISIBLE);
                            } else if (capabilities.contains("WPA2-") && capabilities.contains("WPA-")) {
                                pskType = 4;
                                wifiPwdInput.setVisibility(View.VISIBLE);
                            } else if (capabilities.contains("WPA2-")) {
                                pskType = 3;
                                wifiPwdInput.setVisibility(View.VISIBLE);
                            } else if (capabilities.contains("WPA-")) {
                                pskType = 2;
                                wifiPwdInput.setVisibility(View.VISIBLE);
                            } else {
                                pskType = 0;
                                wifiPwdInput.setVisibility(View.GONE);
                            }
                            break;
                        }
                    }
                }
                // When no scan result matches, the SSID is still written here, while pskType and
                // the field's visibility keep their earlier values.
                ssidInput.setText(ssid);
            }
        } else {
            // When not connected, a toast is shown and false is returned, which stops onClick from
            // moving on.
            ToastUtil.showText(this, getResources().getString(R.string.add_camera_no_net_tip));
        }
        return isWifiConnected;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_conn:// 配置无线网络
                // Runs again on each click so pskType matches the current connection. This also
                // overwrites the SSID field with the connected network's name whenever connection
                // info is available.
                if (loadWifiInfo() && validateInput()) {
                    CommonUtils.releaseAllHandles();
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    if (!TextUtils.isEmpty(uid))
                        bundle.putString("uid_result", uid);
                    bundle.putInt("add_type", AppState.ConnectionMode.EZlink.ordinal());
                    bundle.putString("wifi_ssid", ssidInput.getText().toString().trim());
                    // Whatever the password field holds is sent, even when the field is hidden for
                    // an open network.
                    bundle.putString("wifi_psw", wifiPwdInput.getText().toString().trim());
                    bundle.putByte("pskType", pskType);
                    intent.putExtras(bundle);
                    intent.setClass(this, IPCCamera_Add_Control.class);
                    startActivity(intent);
                }
                break;
            case R.id.btn_navigate_left:
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes only this screen, with no confirmation.
        finish();
    }

    @Override
    protected void onDestroy() {
        // Balances the push made in onCreate.
        AppState.activityStack.remove(this);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Code 2 matches the request made in onCreate, and exactly one permission was asked for,
        // so one grant is expected. On denial a toast is shown and the fields stay unfilled.
        if(requestCode==2) {
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadWifiInfo();
            } else {
                ToastUtil.showResId(this, R.string.permission_not_granted);
            }
        }else{
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
