package com.zendevo.cloudipc.view.subview.add;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zendevo.cloudipc.base.BaseAddActivity;
import com.zendevo.cloudipc.AppState;
import com.zendevo.cloudipc.util.ToastUtil;
import com.zendevo.cloudipc.model.CameraInfo;
import com.yale.homeview.R;

import java.util.Locale;

/**
 * 摄像机手动添加界面
 */
public class IPCamera_Add_Manual extends BaseAddActivity implements OnClickListener {

    private EditText addressInput = null;
    private Button connectButton = null;
    /**
     * Set again by every submitAddress call. onClick reads it only after submitAddress has
     * returned true.
     */
    private CameraInfo connectInfo = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ipcamera_add_manual);
        initViews();
        AppState.activityStack.add(this);
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        ((TextView) findViewById(R.id.navigate_title)).setText(R.string.add_camera_manual_type);
        findViewById(R.id.btn_navigate_right).setVisibility(View.GONE);
        findViewById(R.id.btn_navigate_left).setOnClickListener(this);
        addressInput = (EditText) findViewById(R.id.et_conninfo);
        connectButton = (Button) findViewById(R.id.btn_manual_conn);
        connectButton.setOnClickListener(this);
        addressInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable arg0) {
                if (isAddressValid()) {
                    connectButton.setEnabled(true);
                    connectButton.setTextColor(Color.BLACK);
                    connectButton.setBackgroundResource(R.drawable.a_sel_btn_commit);
                } else {
                    connectButton.setEnabled(false);
                    connectButton.setTextColor(getResources().getColor(R.color.jump_press));
                    connectButton.setBackgroundResource(R.drawable.btn_disabled);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_manual_conn:
                if (submitAddress()) {
                    // The parsed camera is shared through AppState before the next screen starts.
                    AppState.currentCamera = connectInfo;
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putInt("add_type", AppState.ConnectionMode.Manual.ordinal());
                    intent.putExtras(bundle);
                    intent.setClass(this, IPCCamera_Add_Control.class);
                    startActivity(intent);
                }
                break;
            case R.id.btn_navigate_left:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 提交输入地址
     * 
     * @return true:输入有效; false:输入无效
     */
    private boolean submitAddress() {
        String inputText = addressInput.getText().toString().trim().toLowerCase(Locale.US);
        if (TextUtils.isEmpty(inputText)) {
            addressInput.requestFocus();
            ToastUtil.showCenteredResId(this, R.string.add_camera_setup_manualadd_tip_input);
            return false;
        } else {
            connectInfo = new CameraInfo();
            if (inputText.contains("https://")) {
                ToastUtil.showCenteredResId(this, R.string.add_camera_manual_mode_example_tip);
                return false;
            }
            // Add camera by uid
            if (inputText.matches("[a-zA-Z0-9]{10,}")) {
                connectInfo.setUid(inputText);
            } else
            // Add camera by ip+port
            if (inputText.contains("http://")) {
                String address = inputText;
                if (inputText.contains("http://")) {
                    address = inputText.replace("http://", "");
                }
                if (address.contains(":")) {
                    // 检查输入格式
                    String[] arr = address.split(":");
                    if (arr.length < 2) {
                        return false;
                    }
                    // The ip comes from the first colon segment and the port from the second.
                    String ip = address.split(":")[0];
                    String portstr = address.split(":")[1];
                    int port = 0;
                    if (ip.equals("")) {
                        return false;
                    }
                    if (portstr.equals("")) {
                        return false;
                    }
                    try {
                        // A port that is not a number is caught here and refused. A port above
                        // 65535 is refused on the next check.
                        port = Integer.parseInt(portstr);
                    } catch (Exception e) {
                        return false;
                    }
                    if (port > 65535) {
                        return false;
                    }
                    if (ip.matches("((?:(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d)))\\.){3}(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d))))")) {
                        connectInfo.setIp(ip);
                        connectInfo.setPort(port);
                    } else {
                        // The host is everything before the last colon.
                        String host = address.substring(0, address.lastIndexOf(":"));
                        connectInfo.setHost(host);
                        connectInfo.setHostPort(port);
                    }
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * 检查输入地址是否有效
     * 
     * @return true:输入有效; false:输入无效
     */
    private boolean isAddressValid() {
        // Uses the same normalisation as submitAddress. On empty text this only moves focus and
        // shows no toast, because it runs on every keystroke.
        String inputText = addressInput.getText().toString().trim().toLowerCase(Locale.US);
        if (TextUtils.isEmpty(inputText)) {
            addressInput.requestFocus();
            return false;
        } else {
            if (inputText.matches("http://([A-Za-z0-9]+\\.)+[A-Za-z0-9]+:\\d{2,5}")) {
                return true;
            } else if (inputText.matches("[a-zA-Z0-9]{10,}")) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // Balances the push made in onCreate.
        AppState.activityStack.remove(this);
        super.onDestroy();
    }
}
