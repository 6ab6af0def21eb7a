/*
 * Shows the camera's current Wi-Fi network and a list of networks scanned by the phone, and lets
 * the user pick one to send to the camera. On resume, checkConnection either loads the camera's
 * Wi-Fi config on the shared thread pool or starts a ConnectTask. Results come back as messages to
 * WifiSettingHandler, whose base class is given the anonymous callback and whose own switch
 * handles codes 1160, 1161 and 1081. A tapped network is kept in selectedScanResult and, with the
 * public pwd and pendingSubmit fields, drives submitPassword once code 10005 succeeds or the
 * connect state is 2. showMessage owns the single loadingDialog and also clears wifiConfigThread.
 */
package com.zendevo.cloudipc.view.subview.camerasetting;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltavia.sdk.FosSdkJNI;
import com.daltavia.sdk.WifiConfig;
import com.daltavia.sdk.WifiSetting;
import com.zendevo.cloudipc.AppState;
import com.zendevo.cloudipc.base.BaseFragment;
import com.zendevo.cloudipc.extend.ConnectTask;
import com.zendevo.cloudipc.extend.WifiListAdapter;
import com.zendevo.cloudipc.handler.MessageCallback;
import com.zendevo.cloudipc.handler.MessageListener;
import com.zendevo.cloudipc.handler.SdkMessageHandler;
import com.zendevo.cloudipc.userwidget.LoadingDialog;
import com.zendevo.cloudipc.userwidget.WifiPasswordDialog;
import com.zendevo.cloudipc.util.ToastUtil;
import com.zendevo.cloudipc.util2.CommonUtils;
import com.zendevo.cloudipc.wifi.WifiUtil;
import com.yale.homeview.R;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.List;

public class WifiSettingFragment extends BaseFragment implements View.OnClickListener
{

    private ListView wifiListView;

    /**
     * Non-null while a ConnectTask started by checkConnection is pending. checkConnection starts a
     * new task only when this is null, and showMessage and onCode10005Succ reset it so that a
     * later check can start another.
     */
    private ConnectTask wifiConfigThread = null;
    private WifiListAdapter wifiListAdapter;
    private TextView ssidText;
    private ImageView pwdIcon, strengthIcon;
    private RelativeLayout rightOkButton;
    /**
     * The network the user last tapped in the list. submitPassword refuses to send while it is
     * null, and reads its SSID and capabilities from the pool thread.
     */
    private ScanResult selectedScanResult;

    /**
     * Receives the SDK result codes delivered through the handler. Each 10005 error path shows its
     * own message and then disconnects the current camera.
     */
    private MessageCallback callback = new MessageCallback()
    {

        @Override
        public void onCode10167Succ(Message msg)
        {
            // Passing 0 to showMessage dismisses the loading dialog instead of showing a message.
            showMessage(0);
            ToastUtil.showResId(getActivity(), R.string.set_wifi_succ);
            WifiSetting config = (WifiSetting) msg.obj;
            
            if(config!=null && config.ssid!=null && !"".equals(config.ssid))
            {
                String ssid = null;
                try
                {
                    // The SSID arrives URL-encoded: URLDecoder turns "+" into a space and reads
                    // %XX escapes as GB2312 bytes, so "My+Net" becomes "My Net". If that charset
                    // is unsupported, the raw string is shown instead.
                    ssid = URLDecoder.decode(config.ssid, "GB2312");
                }
                catch (UnsupportedEncodingException e)
                {
                    e.printStackTrace();
                    ssid = config.ssid;
                }
                
                // The password and strength icons are revealed only once an SSID is known, and the
                // strength icon always gets the same fixed drawable rather than a measured level.
                ssidText.setVisibility(View.VISIBLE);
                ssidText.setText(ssid);
                pwdIcon.setVisibility(View.VISIBLE);
                strengthIcon.setVisibility(View.VISIBLE);
                strengthIcon.setBackgroundResource(R.drawable.wifi_strong1);
            }
        }

        @Override
        public void onCode10167Fail(Message msg)
        {
            showMessage(R.string.set_wifi_fail);
        }

        @Override
        public void onCode10168Succ(Message msg)
        {

            // This is the object that loadWifiConfig filled and posted. A null config or a null or
            // empty SSID is shown as not connected, and that path first checks isAdded so the text
            // is only set while the fragment is attached.
            WifiConfig config = ((WifiConfig) msg.obj);
            
            if (config == null || config.ssid == null || "".equals(config.ssid))
            {
                if (isAdded())
                    ssidText.setText(R.string.s_camera_not_conn_wifi);
            }
            else
            {
                String ssid = null;
                try
                {
                    ssid = URLDecoder.decode(config.ssid, "GB2312");
                }
                catch (UnsupportedEncodingException e)
                {
                    e.printStackTrace();
                    ssid = config.ssid;
                }

                ssidText.setVisibility(View.VISIBLE);
                ssidText.setText(ssid);
                pwdIcon.setVisibility(View.VISIBLE);
                strengthIcon.setVisibility(View.VISIBLE);
                strengthIcon.setBackgroundResource(R.drawable.wifi_strong1);
            }

        }

        @Override
        public void onCode10168Fail(Message msg)
        {
            ssidText.setText(R.string.s_camera_not_conn_wifi);
        }

        @Override
        public void onCode10005Succ(Message msg)
        {

            // 此处开始进入获取摄像机配置中
            wifiConfigThread = null;

            // After a successful login the camera's Wi-Fi config is fetched. A password queued
            // earlier is then sent once, because pendingSubmit is cleared before the call.
            loadWifiConfig();

            if (pendingSubmit)
            {
                pendingSubmit = false;
                submitPassword();
            }
        }

        @Override
        public void onCode10005Error2(Message msg)
        {
            showMessage(R.string.s_err_userorpwd);
            AppState.currentCamera.disconnect();
        }

        @Override
        public void onCode10005Error3(Message msg)
        {
            showMessage(R.string.s_exceed_max_user);
            AppState.currentCamera.disconnect();
        }

        @Override
        public void onCode10005Error4(Message msg)
        {
            showMessage(R.string.bdc_no_permission);
            AppState.currentCamera.disconnect();
        }

        @Override
        public void onCode10005Error10(Message msg)
        {
            showMessage(R.string.s_camera_outline);
            AppState.currentCamera.disconnect();
        }

        @Override
        public void onCode10005Error11(Message msg)
        {
            showMessage(R.string.s_err_login_refused);
            AppState.currentCamera.disconnect();
        }

        @Override
        public void onCode10005ErrorFF00000(Message msg)
        {
            showMessage(R.string.s_login_timeout);
            AppState.currentCamera.disconnect();
        }

        @Override
        public void onCode10005Fail(Message msg)
        {
            showMessage(0);

            // The dialog may not exist yet if no earlier message created it. Unlike showMessage,
            // this path shows the failure text without replacing the dialog's key listener.
            if (loadingDialog == null)
            {
                loadingDialog = new LoadingDialog(getActivity(), false);
            }
            if (loadingDialog != null)
            {
                loadingDialog.setMessage(false, R.string.s_login_fail);

                loadingDialog.show();

            }
            AppState.currentCamera.disconnect();

        }

    };
    private LoadingDialog loadingDialog;


    /**
     * Each list row carries its ScanResult as the view tag. Nothing happens on a tap while the
     * phone's own Wi-Fi is disabled.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener()
    {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            ScanResult result = (ScanResult) view.getTag();
            selectedScanResult = result;

            if (WifiUtil.isWifiEnabled(getActivity()) == true)
            {
                // A network whose capabilities mention neither WPA nor WEP is treated as open, so
                // the password field is hidden. This is done after show(), once the dialog's
                // layout exists and findViewById can find the field.
                if (!result.capabilities.contains("WPA") && !result.capabilities.contains("WEP")){
                    WifiPasswordDialog dialog = new WifiPasswordDialog(getActivity(), handler, WifiSettingFragment.this,
                            R.style.wifi_dialog, result);
                    dialog.show();
                    dialog.findViewById(R.id.et_wifi_dialog).setVisibility(View.GONE);
                }else{
                    new WifiPasswordDialog(getActivity(), handler, WifiSettingFragment.this, R.style.wifi_dialog, result).show();
                }
            }
        }
    };

    /**
     * Both fields are public and start as empty and false. While pendingSubmit is true, the next
     * successful login, or a check that finds connect state 2, calls submitPassword with pwd and
     * clears the flag.
     */
    public String pwd = "";
    public boolean pendingSubmit = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.wifisetting, container, false);
    }

    private void loadWifiConfig()
    {
        AppState.threadPool.submit(new Runnable()
        {

            @Override
            public void run()
            {
                WifiConfig wifiConfig = new WifiConfig();
                // GetWifiConfig gets the camera handle, 1500 and an empty WifiConfig. Its return
                // value and that object are posted with code 10168, which onCode10168Succ and
                // onCode10168Fail handle.
                CommonUtils.postToHandler(FosSdkJNI.GetWifiConfig(AppState.currentCamera.getHandle(), 1500, wifiConfig), 10168, wifiConfig);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Results routed through AppState.mainHandler reach this fragment from here on.
        AppState.mainHandler = handler;

        initViews();
    }

    private void initViews()
    {

        TextView title =  getActivity().findViewById(R.id.navigate_title);
        title.setText(R.string.wifi_setting);
        getActivity().findViewById(R.id.btn_navigate_left).setOnClickListener(this);
        rightOkButton =  getActivity().findViewById(R.id.btn_navigate_rightok);
        rightOkButton.setVisibility(View.GONE);
        ssidText =  getActivity().findViewById(R.id.wifi_ssid);
        pwdIcon =  getActivity().findViewById(R.id.imgv_curr_pwd);
        strengthIcon =  getActivity().findViewById(R.id.imgv_curr_strong);
        wifiListView = (ListView) getActivity().findViewById(R.id.lv_wifisetting);

        // Scanned networks with an empty SSID are dropped. After a removal the next element shifts
        // into index i, so i is decremented to check that slot again: removing index 2 of five
        // entries moves the old index 3 to index 2.
        List<ScanResult> wifiList = WifiUtil.getScanResults(getActivity());
        if(null!=wifiList){
            for(int i=0;i<wifiList.size();i++){
                if("".equals(wifiList.get(i).SSID)){
                    wifiList.remove(i);
                    i--;
                }
            }
        }
        
        wifiListAdapter = new WifiListAdapter(getActivity().getApplicationContext(), wifiList);
        wifiListView.setAdapter(wifiListAdapter);
        wifiListView.setOnItemClickListener(itemClickListener);
        // Writes false under this camera's own preference key in the private "cloudipc" file, and
        // commit writes it synchronously. The step is skipped when no camera is current.
        if (AppState.currentCamera != null)
        {
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("cloudipc", Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(AppState.currentCamera.getPrefKey(), false);
            editor.commit();
        }
    }

    @Override
    public void onResume()
    {
        // checkConnection runs before the superclass onResume on every resume, so coming back to
        // this screen reloads the config or retries the connection.
        checkConnection();
        super.onResume();

        /** 焦点设在view上，以便监听back事件 */
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        // The root view must be focusable and focused for this listener to receive the back key.
        // Acting only on ACTION_UP handles each press once, and returning true consumes it while
        // the screen is replaced by CameraSettingFragment, as with the left navigation button.
        getView().setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK)
                {
                    replaceFragmentFromLeft(getActivity().getSupportFragmentManager().beginTransaction(), R.id.ll_mycameradetailfragmentactivity, new CameraSettingFragment());
                    return true;

                }
                else
                {
                    return false;
                }
            }
        });
    }


    private void submitPassword()
    {
        // With no network selected nothing is sent, and a toast asks the user to choose one.
        if (selectedScanResult == null)
        {
            ToastUtil.showCenteredResId(getActivity(), R.string.s_choose_wifi);
            return;
        }

        // Sends the SSID, the capabilities and pwd off the UI thread. pwd is read when the task
        // runs, not when it is submitted.
        AppState.threadPool.submit(new Runnable()
        {
            @Override
            public void run()
            {
                CommonUtils.setWifiConfig(AppState.currentCamera.getHandle(), selectedScanResult.SSID, selectedScanResult.capabilities, pwd);
            }
        });

    }

    private void checkConnection()
    {
        // When the camera reports connect state 2, the config is fetched at once and any pending
        // submit is sent. Any other state starts one ConnectTask with -1 and this fragment's
        // handler, unless a task is already pending.
        if (2 == AppState.currentCamera.getConnectState())
        {
            loadWifiConfig();
            if (pendingSubmit)
            {
                pendingSubmit = false;
                submitPassword();
            }
        }
        else
        {
            if (wifiConfigThread == null)
            {
                wifiConfigThread = new ConnectTask(AppState.currentCamera, -1, handler);
                wifiConfigThread.start();
            }
        }
    }

    /**
     * Field initialisers run in declaration order, so callback is already set when this handler is
     * built with it.
     */
    private WifiSettingHandler handler = new WifiSettingHandler(callback,this);

    // 消息处理
    private static class WifiSettingHandler extends SdkMessageHandler
    {

        /**
         * Holds the fragment weakly so queued messages don't keep a destroyed fragment alive.
         * Messages that arrive after it has been collected are dropped before the base class sees
         * them.
         */
        private WeakReference<WifiSettingFragment> activityRef;

        public WifiSettingHandler(MessageListener callback, WifiSettingFragment activity)
        {
            super(callback);
            this.activityRef = new WeakReference<WifiSettingFragment>(activity);
        }

        @Override
        public void handleMessage(Message msg)
        {

            String responseStr = "";
            final WifiSettingFragment wifiSet = activityRef.get();
            if (wifiSet == null)
            {
                return;
            }

            super.handleMessage(msg);
            switch (msg.what)
            {
                case 1160:
                    wifiSet.showMessage(0);
                    responseStr = (String) msg.obj;

                    // Parses the reply by string search: 8 and 6 are the lengths of "<result>" and
                    // "<ssid>", so "<result>0</result><ssid>Home</ssid>" gives result "0" and SSID
                    // "Home". A missing result tag, or any result other than "0", is shown as not
                    // connected.
                    int n = responseStr.indexOf("<result>");
                    int i = responseStr.indexOf("</result>");
                    if (n >= 0 && i >= 0)
                    {
                        String result = responseStr.substring(n + 8, i);
                        if (result.equals("0"))
                        {
                            n = responseStr.indexOf("<ssid>");
                            i = responseStr.indexOf("</ssid>");
                            responseStr = responseStr.substring(n + 6, i);
                            if ("".equals(responseStr))
                            {
                                wifiSet.ssidText.setVisibility(View.VISIBLE);
                                wifiSet.ssidText.setText(R.string.s_camera_not_conn_wifi);
                            }
                            else
                            // 显示基站ssid
                            {
                                wifiSet.ssidText.setVisibility(View.VISIBLE);
                                wifiSet.ssidText.setText(responseStr);
                                wifiSet.pwdIcon.setVisibility(View.VISIBLE);
                                wifiSet.strengthIcon.setVisibility(View.VISIBLE);
                                wifiSet.strengthIcon.setBackgroundResource(R.drawable.wifi_strong1);

                            }
                        }
                        else
                        // 未连接
                        {
                            wifiSet.ssidText.setVisibility(View.VISIBLE);
                            wifiSet.ssidText.setText(R.string.s_camera_not_conn_wifi);
                        }
                    }
                    else
                    // 未连接
                    {
                        wifiSet.ssidText.setVisibility(View.VISIBLE);
                        wifiSet.ssidText.setText(R.string.s_camera_not_conn_wifi);
                    }

                    break;
                case 1161: // 没连接
                    wifiSet.showMessage(0);
                    wifiSet.ssidText.setVisibility(View.VISIBLE);
                    wifiSet.ssidText.setText(R.string.s_camera_not_conn_wifi);
                    break;
                case 1081:
                    Log.i("WifiSetting", "WifiSettingmsg = MODIFY_PWD");
                    // A 1081 message re-runs checkConnection, which either fetches the config or
                    // starts a new ConnectTask.
                    wifiSet.checkConnection();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onDestroy()
    {
        // Drops the fragment's reference to its handler before the superclass teardown.
        handler = null;

        super.onDestroy();
    }

    @Override
    public void onClick(View v)
    {
        // Any visible toast is cancelled before the click is handled.
        ToastUtil.cancel();
        switch (v.getId())
        {
            case R.id.btn_navigate_left:
                replaceFragmentFromLeft(getActivity().getSupportFragmentManager().beginTransaction(), R.id.ll_mycameradetailfragmentactivity, new CameraSettingFragment());
                break;
            default:
                break;
        }
    }

    private void showMessage(int resId)
    {
        // Cleared first, even when the fragment has no activity, so that checkConnection can later
        // start a new ConnectTask.
        wifiConfigThread = null;
        if (getActivity() == null)
        {
            return;
        }

        if (loadingDialog == null)
        {
            loadingDialog = new LoadingDialog(getActivity(), false);
        }
        // Returning false lets every key, back included, fall through to the dialog's default
        // handling.
        loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
        {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
            {
                return false;
            }
        });

        // A resId of 0 dismisses the dialog. Any other id shows the dialog and then sets that
        // message, which is skipped while the activity is finishing.
        if (resId == 0)
        {
            loadingDialog.dismiss();
        }
        else if (getActivity() != null && !getActivity().isFinishing())
        {
            loadingDialog.show();
            loadingDialog.setMessage(false, resId);
        }

    }

}
