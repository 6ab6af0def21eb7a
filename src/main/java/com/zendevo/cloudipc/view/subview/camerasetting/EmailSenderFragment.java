/*
 * Edits the camera's outgoing-mail settings (server, port, TLS mode, user name and password) and
 * sends them to the device, optionally followed by an SMTP test. Tapping Save connects to the
 * device if its handle is not online, fetches the current SMTP config if none is cached in
 * AppState, and then copies the form into AppState.smtpConfig and submits a set task. Worker
 * results come back as messages through EmailHandler to the callback, whose handlers move the
 * chain forward and fill in the result banner, which fades in and hides itself after five seconds.
 * A comma-joined server history kept in SharedPreferences feeds the drop-down list under the
 * server field.
 */
package com.zendevo.cloudipc.view.subview.camerasetting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daltavia.sdk.FosSdkJNI;
import com.daltavia.sdk.SMTPConfig;
import com.zendevo.cloudipc.AppConstants;
import com.zendevo.cloudipc.AppState;
import com.zendevo.cloudipc.base.BaseFragment;
import com.zendevo.cloudipc.extend.ConnectTask;
import com.zendevo.cloudipc.extend.ServerListAdapter;
import com.zendevo.cloudipc.handler.MessageCallback;
import com.zendevo.cloudipc.handler.MessageListener;
import com.zendevo.cloudipc.handler.SdkMessageHandler;
import com.zendevo.cloudipc.task.GetSmtpConfigRunnable;
import com.zendevo.cloudipc.task.SmtpConfigSetRunnable;
import com.zendevo.cloudipc.task.SmtpTestRunnable;
import com.zendevo.cloudipc.userwidget.LoadingDialog;
import com.zendevo.cloudipc.util.ToastUtil;
import com.yale.homeview.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("NewApi")
public class EmailSenderFragment extends BaseFragment implements OnClickListener, OnFocusChangeListener {
    /**
     * Created on first use by showProgress and reused afterwards; showResult closes it before each
     * banner.
     */
    private LoadingDialog progressDialog = null;

    // Activity Component
    private EditText serverEdit = null;
    private EditText portEdit = null;
    private Button tlsButton = null;
    private EditText userEdit = null;
    private EditText passwordEdit = null;
    /**
     * fillFields indexes this array directly with the config's tls code, so its order must match
     * the 0/1/2 codes that onClick and saveAndTest assign.
     */
    private String[] tlsOptions;
    private PopupWindow tlsPopup = null;
    
    // Data Field
    private SMTPConfig savedConfig = null;
    private boolean configSaved = false;
    /**
     * Set by the Test button and read when the set succeeds, to chain the SMTP test; both test
     * results clear it.
     */
    private boolean testing = false;
    /**
     * Reapplied after every setBackgroundResource call, because changing the background drawable
     * replaces the view's padding with the drawable's own padding.
     */
    private int textPaddingLeft;

    /**
     * Static, so it holds no hidden reference to the fragment; the weak reference lets a collected
     * fragment's late messages be dropped instead of handled.
     */
    private static class EmailHandler extends SdkMessageHandler {
        private WeakReference<EmailSenderFragment> activityRef;

        public EmailHandler(MessageListener mainListener, EmailSenderFragment activity) {
            super(mainListener);
            activityRef = new WeakReference<EmailSenderFragment>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            EmailSenderFragment activity = activityRef.get();
            if(activity == null){
            	return ;
            }
            // Once the fragment is known to be alive, SdkMessageHandler handles the message with
            // the listener passed to its constructor.
            super.handleMessage(msg);
        }
    };

    /**
     * Codes 10005, 10178, 10179 and 10180 cover connect, get, set and test, as the inline notes
     * say. One Save tap can run connect, fetch, set and test in turn, because each success handler
     * starts the next step.
     */
    private MessageCallback callback = new MessageCallback() {

        @Override
        public void onCode10005Succ(Message msg) {
            // Connect Device Success
            dismissProgress(0);
            fetchConfig();
        }

        @Override
        public void onCode10005Error2(Message msg) {
            // Each connect failure releases the camera handle before showing its specific reason.
            AppState.currentCamera.releaseHandle();
            showResult(false, false, R.string.s_err_userorpwd);
        }

        @Override
        public void onCode10005Error3(Message msg) {
            AppState.currentCamera.releaseHandle();
            showResult(false, false, R.string.s_exceed_max_user);
        }

        @Override
        public void onCode10005Error4(Message msg) {
        	AppState.currentCamera.releaseHandle();
        	showResult(false, false, R.string.bdc_no_permission);
        }

        @Override
        public void onCode10005Error10(Message msg) {
            AppState.currentCamera.releaseHandle();
            showResult(false, false, R.string.s_camera_outline); 
        }

        @Override
        public void onCode10005Error11(Message msg) {
            AppState.currentCamera.releaseHandle();
            showResult(false, false, R.string.s_err_login_refused);
        }

        @Override
        public void onCode10005ErrorFF00000(Message msg) {
            AppState.currentCamera.releaseHandle();
            showResult(false, false, R.string.s_login_timeout);
        }

        @Override
        public void onCode10005Fail(Message msg) {
            AppState.currentCamera.releaseHandle();
            showResult(false, false, R.string.s_login_fail);
        }

        @Override
        public void onCode10178Fail(Message msg) {
            // Get SMTP Config Failure
            showResult(false, false, R.string.alert_email_info_get_failed);
        }

        @Override
        public void onCode10178Succ(Message msg) {
            // Get SMTP Config Success
            dismissProgress(0);
            // The fetched config replaces the cached one and saveAndTest immediately overwrites
            // its fields with the form values.
            AppState.smtpConfig = (SMTPConfig) msg.obj;
            saveAndTest();
        }
        
        @Override
        public void onCode10179Fail(Message msg) {
            // Set SMTP Config Failure
            showResult(false, false, R.string.alert_email_sender_setting_failed);
            AppState.smtpConfig = savedConfig;
            fillFields();

            configSaved = false;
        }
        
        @Override
        public void onCode10179Succ(Message msg) {
            // Set SMTP Config Success
            configSaved = true;

            // Refills the form from the config just sent, so trimmed values and the default port
            // show up in the fields.
            fillFields();
            savedConfig = null;
            
            if (testing) {
                // fillFields has just written the stored port back into the field, so an empty
                // port box now holds the 25 that saveAndTest stored before collectConfig parses
                // it.
                AppState.threadPool.submit(new SmtpTestRunnable(AppState.currentCamera, handler, collectConfig()));
            } else {
                showResult(false, true, R.string.alert_email_sender_setting_success);
                String server = serverEdit.getText().toString().trim();
                // Only a non-empty server other than the literal text "null" is recorded; the
                // adapter is rebuilt so the new entry appears in the list at once.
                if(!TextUtils.isEmpty(server) && !"null".equals(server)){
                	saveServerToHistory(server);
                	serverAdapter =new ServerListAdapter(getActivity(), getServerHistory());
        			serverListView.setAdapter(serverAdapter);
                }
            }
        }
        
        @Override
        public void onCode10180Fail(Message msg) {
            // Test SMTP Failure
            showErrorByCode(msg.arg2);
            testing = false;
        }
        
        @Override
        public void onCode10180Succ(Message msg) {
            // Test SMTP Success
            testing = false;
            showResult(false, true, R.string.email_test_succ);
        }

    };
    
    /**
     * Maps a test error code to its message, and any code not listed gets the generic test-failure
     * text. For example, 75 (ERR_SMTP_PORT) shows smtp_test_fail_port, while 70 falls through to
     * email_test_fail.
     */
    private void showErrorByCode(int code) {
        final int ERR_SMTP_SERVER = 68;
        final int ERR_SMTP_USER_PASS = 77;
        final int ERR_SMTP_PORT = 75;
        final int ERR_SMTP_SERVER_PROTOCAL = 74;
        final int ERR_SMTP_SERVER_UNEXIST = 69;  
        final int ERR_SMTP_SERVER_ERROR = 78;  
        final int ERR_SMTP_USER_PARAM = 65;  
        final int ERR_SMTP_IO = 76;  
    	if (code == ERR_SMTP_SERVER) {
    		showResult(false, false, R.string.smtp_test_fail_server);
    	} else if (code == ERR_SMTP_USER_PASS) {
    		showResult(false, false, R.string.smtp_test_fail_user_pass);
    	} else if (code == ERR_SMTP_PORT) {
    		showResult(false, false, R.string.smtp_test_fail_port);
    	} else if (code == ERR_SMTP_SERVER_PROTOCAL) {
    		showResult(false, false, R.string.smtp_test_fail_server_protocal);
    	} else if (code == ERR_SMTP_SERVER_UNEXIST) {
    		showResult(false, false, R.string.smtp_test_fail_server_unexist);
    	} else if (code == ERR_SMTP_SERVER_ERROR) {
    		showResult(false, false, R.string.s_firmware_net_err);
    	} else if (code == ERR_SMTP_USER_PARAM) {
    		showResult(false, false, R.string.smtp_test_fail_input_error);
    	} else if (code == ERR_SMTP_IO) {
    		showResult(false, false, R.string.smtp_test_fail_IO);
    	} else {
    		showResult(false, false, R.string.email_test_fail);
    	}
    }
    
    /**
     * Field initializers run in textual order, so callback is already assigned when this handler
     * is built; declaring the handler above callback would pass it null.
     */
    private EmailHandler handler = new EmailHandler(callback, this);
    
    private View senderView;
    private View resultLayout;
    private ImageView resultIcon;
	private TextView resultText;
    private TextView resultReason;
	private SharedPreferences prefs;
	private ListView serverListView;
	private ServerListAdapter serverAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Not attached here; the fragment manager adds the returned view to the container.
        View emailSenderView = inflater.inflate(R.layout.alert_email_sender, container, false);
        return emailSenderView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        // initViews must run first, since loadServers needs prefs and serverListView.
        initViews();
        loadServers();
    }
    
    /**
     * Define component variable and initialize it.
     */
    private void initViews() {
    	// Private preferences file that holds the server history under "email_server_address".
    	prefs = getActivity().getSharedPreferences("cloudipc", Context.MODE_PRIVATE);
    	textPaddingLeft = getResources().getDimensionPixelSize(R.dimen.textview_margin_left);
    	
        ((TextView) getActivity().findViewById(R.id.navigate_title)).setText(R.string.alert_email_sender);

        getActivity().findViewById(R.id.btn_navigate_left).setOnClickListener(this);
        
        // The shared Save button is shown only for this screen; onStop hides it again.
        getActivity().findViewById(R.id.btn_navigate_right_modifyok).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.btn_navigate_right_modifyok).setOnClickListener(this);
        getActivity().findViewById(R.id.alert_email_test).setOnClickListener(this);
        
        serverEdit = (EditText) getActivity().findViewById(R.id.et_sender_server);
        portEdit = (EditText) getActivity().findViewById(R.id.et_sender_port);
    	serverListView = (ListView) getActivity().findViewById(R.id.lv_tip);
    	senderView = getActivity().findViewById(R.id.alert_email_sender);
    	senderView.setOnClickListener(this);
    	tlsButton = (Button) getActivity().findViewById(R.id.email_sender_tls);
    	tlsButton.setOnClickListener(this);
        userEdit = (EditText) getActivity().findViewById(R.id.et_sender_user);
        passwordEdit = (EditText) getActivity().findViewById(R.id.et_sender_psw);
        tlsOptions = getActivity().getResources().getStringArray(R.array.tls);
        serverEdit.setPadding(textPaddingLeft, 0, 0, 0);
        userEdit.setPadding(textPaddingLeft, 0, 0, 0);
        
        serverEdit.setOnClickListener(this);
        serverEdit.setOnFocusChangeListener(this);
        portEdit.setOnFocusChangeListener(this);
        userEdit.setOnFocusChangeListener(this);
        passwordEdit.setOnFocusChangeListener(this);
        
        resultLayout = getActivity().findViewById(R.id.ll_set_result);
        resultIcon = (ImageView) getActivity().findViewById(R.id.iv_set_result);
        resultText = (TextView) getActivity().findViewById(R.id.tv_set_result);
        resultReason = (TextView) getActivity().findViewById(R.id.tv_set_result_reason);
        
        // Typing in any field restores its normal background, removing an error highlight left by
        // validateInput.
        serverEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				serverEdit.setBackgroundResource(R.drawable.a_sel_edit_bg);
				serverEdit.setPadding(textPaddingLeft, 0, 0, 0);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
        
        portEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				portEdit.setBackgroundResource(R.drawable.a_sel_edit_bg);
				portEdit.setPadding(textPaddingLeft, 0, 0, 0);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
        
        userEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				userEdit.setBackgroundResource(R.drawable.a_sel_edit_bg);
				userEdit.setPadding(textPaddingLeft, 0, 0, 0);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
        
        passwordEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				passwordEdit.setBackgroundResource(R.drawable.a_sel_edit_bg);
				passwordEdit.setPadding(textPaddingLeft, 0, 0, 0);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
    }

    /**
     * Seeds the history with the three AppConstants hosts and then the cached config's server.
     * Because each new entry is prepended and repeats are skipped, a fresh history reads: config
     * server, gmail, live, yahoo.
     */
    private void loadServers() {
    	saveServerToHistory(AppConstants.yahooSmtpHost);
    	saveServerToHistory(AppConstants.liveSmtpHost);
    	saveServerToHistory(AppConstants.gmailSmtpHost);
    	if (AppState.smtpConfig != null) {
    		String server = AppState.smtpConfig.server;
            if(!TextUtils.isEmpty(server) && !"null".equals(server)){
            	saveServerToHistory(server);
            }
    	}
    	
    	serverAdapter = new ServerListAdapter(getActivity(), getServerHistory());
        serverListView.setAdapter(serverAdapter);
        serverListView.setOnItemClickListener(new OnItemClickListener() {
	        @Override
	        public void onItemClick(AdapterView<?> parent, View view,
	        		int position, long id) {
	        	// Copies the chosen host into the field, puts the cursor at its end and closes the
	        	// list.
	        	serverEdit.setText(serverListView.getItemAtPosition(position).toString());
	        	serverEdit.setSelection(serverEdit.getText().length());
	        	serverListView.setVisibility(View.GONE);
	        }
      });
	}
    
    @SuppressWarnings("deprecation")
	private void showTlsPopup() {
        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.drop_down_item_email, null, true);
        if (popupView != null) {
            tlsPopup = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
        
        tlsPopup.setAnimationStyle(R.style.animFade);
        tlsPopup.setOutsideTouchable(true);
        tlsPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_black_tran));
        popupView.findViewById(R.id.email_tls_null).setOnClickListener(this);
        popupView.findViewById(R.id.email_tls_tls).setOnClickListener(this);
        popupView.findViewById(R.id.email_tls_starttls).setOnClickListener(this);
        
        tlsPopup.showAtLocation((View) getActivity().findViewById(R.id.alert_email_sender), Gravity.CENTER, 0, 0);
        // Tapping the backdrop item closes the popup without changing the TLS mode.
        popupView.findViewById(R.id.email_tls_item).setOnClickListener(this);
    }
    
    private void dismissTlsPopup() {
        if (tlsPopup != null) {
            tlsPopup.dismiss();
            tlsPopup = null;
        }
    }

    /**
     * Implementation of OnClickListener interface.
     */
    @SuppressLint("CommitTransaction")
	@Override
    public void onClick(View view) {
        // Most cases first close the server history list, so any tap elsewhere also dismisses it.
        int viewResId = view.getId();

        switch (viewResId) {
        case R.id.btn_navigate_left:
        	// Back closes an open history list first and only leaves the screen when the list is
        	// hidden.
        	if(serverListView.isShown()){
        		serverListView.setVisibility(View.GONE);
        	}else{
        		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        		replaceFragmentFromLeft(fragmentTransaction, R.id.ll_mycameradetailfragmentactivity, new AlertEmailSettingFragment());
        	}
            break;
        case R.id.btn_navigate_right_modifyok:
        	if(serverListView.isShown()){
        		serverListView.setVisibility(View.GONE);
        	}
        
            // Offline leads to connect, then fetch, then save through the callback; online with a
            // cached config saves directly; online without one fetches first and saves on success.
            if (!isDeviceOnline()) {
                connectDevice();
            }  else if (AppState.smtpConfig != null) {
                showProgress(R.string.alert_email_info_setting);
                saveAndTest();
            } else {
                fetchConfig();
            }
            break;
        case R.id.alert_email_sender:
        	if(serverListView.isShown()){
        		serverListView.setVisibility(View.GONE);
        	}
        	break;
        case R.id.alert_email_test:
        	if(serverListView.isShown()){
        		serverListView.setVisibility(View.GONE);
        	}
            // Test always saves first; the test itself runs from the set-success handler once
            // testing is true.
            if (validateInput()) {
                testing = true;
                showProgress(R.string.email_testing);
                saveAndTest();
            }
            break;
        case R.id.et_sender_server:
            serverListView.setVisibility(View.VISIBLE);
            break;
        case R.id.email_sender_tls:
        	if (serverListView.isShown()) {
        		serverListView.setVisibility(View.GONE);
        	}
            showTlsPopup();
            break;
        case R.id.email_tls_null:
        	if (serverListView.isShown()) {
        		serverListView.setVisibility(View.GONE);
        	}
            // The label is what counts in the end, because saveAndTest and collectConfig derive
            // tls by comparing it with the literal "TLS" and "STARTTLS", and treat any other label
            // as 0.
            tlsButton.setText(R.string.email_tls_null);
            if (AppState.smtpConfig != null) {
                AppState.smtpConfig.tls = 0;
            }
            dismissTlsPopup();
            break;
        case R.id.email_tls_tls:
        	if (serverListView.isShown()) {
        		serverListView.setVisibility(View.GONE);
        	}
            tlsButton.setText(R.string.email_tls_tls);
            if (AppState.smtpConfig != null) {
                AppState.smtpConfig.tls = 1;
            }
            dismissTlsPopup();
            break;
        case R.id.email_tls_starttls:
        	if (serverListView.isShown()) {
        		serverListView.setVisibility(View.GONE);
        	}
            tlsButton.setText(R.string.email_tls_starttls);
            if (AppState.smtpConfig != null) {
                AppState.smtpConfig.tls = 2;
            }
            dismissTlsPopup();
            break;
        case R.id.email_tls_item:
        	if (serverListView.isShown()) {
        		serverListView.setVisibility(View.GONE);
        	}
            dismissTlsPopup();
            break;
        }

    }

    /**
     * Checks server, user and password in order and stops at the first bad one, marking that field
     * and showing only the reason line (hide is true). The port is not checked here.
     */
    private boolean validateInput() {
        String server = serverEdit.getText().toString().trim();
        String user = userEdit.getText().toString().trim();
        String pwd = passwordEdit.getText().toString().trim();
        
        // The server may contain only letters, digits, '-', '_', '@' and '.'; "smtp.example.com"
        // passes, "smtp example.com" does not.
        if (TextUtils.isEmpty(server) || server.matches("[0-9a-zA-Z\\-_@.]{1,}") == false) {
        	serverEdit.setBackgroundResource(R.drawable.edit_bg_error);
        	serverEdit.setPadding(textPaddingLeft, 0, 0, 0);
        	showResult(true, false, R.string.email_server_address_wrong_format);
        	return false;
        }
        // The user name must pass isValidEmail.
        if (TextUtils.isEmpty(user) || isValidEmail(user) == false || server.matches("[0-9a-zA-Z\\-_@.$*]{1,63}") == false) {
        	userEdit.setBackgroundResource(R.drawable.edit_bg_error);
        	userEdit.setPadding(textPaddingLeft, 0, 0, 0);
        	showResult(true, false, R.string.email_user_wrong_format);
        	return false;
        }
        // The password must be 1 to 16 characters from the listed set, so a space or a 17th
        // character fails.
        if (TextUtils.isEmpty(pwd) || pwd.matches("[0-9a-zA-Z~!@#*()_{}:\"|<>?`\\-;'\\,./]{1,16}") == false) {
        	passwordEdit.setBackgroundResource(R.drawable.edit_bg_error);
        	passwordEdit.setPadding(textPaddingLeft, 0, 0, 0);
        	showResult(true, false, R.string.email_pwd_wrong_format);
        	return false;
        }

        return true;
    }

    /**
     * Returns false both on a mismatch and on any exception from the pattern.
     */
    private boolean isValidEmail(String email) {

		boolean tag = true;

		final String pattern1 = "^[a-z0-9A-Z]([-|_|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
		try {
			final Pattern pattern = Pattern.compile(pattern1);
			final Matcher mat = pattern.matcher(email);
			if (!mat.matches()) {
				tag = false;
			}
		} catch (Exception e) {
			tag = false;
		}
		return tag;
	}
    
    @Override
    public void onResume() {
        super.onResume();
        // Shown again on each resume because onStop hides it.
        getActivity().findViewById(R.id.btn_navigate_right_modifyok).setVisibility(View.VISIBLE);
        getActivity().findViewById(R.id.btn_navigate_right_modifyok).setOnClickListener(this);
        
        // The root view must take focus for its key listener to receive Back.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
			
			@SuppressLint("CommitTransaction")
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Reacts on key release only, and closes the history list, then the TLS popup,
				// before finally going back to the email settings screen.
				if(event.getAction()==KeyEvent.ACTION_UP){
					if(keyCode==KeyEvent.KEYCODE_BACK){
						if(serverListView.isShown()){
							serverListView.setVisibility(View.GONE);
	        				return true;
						}
						if(null!=tlsPopup&&tlsPopup.isShowing()){
							dismissTlsPopup();
						}else{
							FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
							FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
							replaceFragmentFromLeft(fragmentTransaction, R.id.ll_mycameradetailfragmentactivity, new AlertEmailSettingFragment());
						}
						return true;
					}
					return false;
				}
				return false;
			}
		});
        
        // Reloads the form from the cached config each time the screen resumes.
        fillFields();
    }

    /**
     * Fill the input fields from the current SMTP config.
     */
    private void fillFields() {
        if (AppState.smtpConfig != null) {
            if (!TextUtils.isEmpty(AppState.smtpConfig.server)) {
                serverEdit.setText(AppState.smtpConfig.server);
            }
            if (AppState.smtpConfig.port != -1) {
                portEdit.setText(Integer.toString(AppState.smtpConfig.port));
            }
            if (AppState.smtpConfig.tls != -1) {
                tlsButton.setText(tlsOptions[AppState.smtpConfig.tls]);
            }
            if (!TextUtils.isEmpty(AppState.smtpConfig.user)) {
                userEdit.setText(AppState.smtpConfig.user);
            }
            if (!TextUtils.isEmpty(AppState.smtpConfig.password)) {
                passwordEdit.setText(AppState.smtpConfig.password);
            }
        }
    }

    @SuppressLint("UseValueOf")
	private boolean isDeviceOnline() {
        Integer status = new Integer(-1);
        // Only CheckHandle return codes 2 and 4 count as online; any other code makes Save
        // reconnect first.
        int code = FosSdkJNI.CheckHandle(AppState.currentCamera.getHandle(), status);
        if (code == 2 || code == 4) {
            return true;
        }
        
        return false;
    }

    private void connectDevice() {
        showProgress(R.string.s_conncting);
        // Connects on a separate thread; its result arrives as code 10005 through handler.
        new ConnectTask(AppState.currentCamera, 1, handler).start();
    }

    private void fetchConfig() {
        showProgress(R.string.alert_email_info_getting);
        AppState.threadPool.submit(new GetSmtpConfigRunnable(AppState.currentCamera, handler));
    }

    private void saveAndTest() {
        // Writes the form straight into AppState.smtpConfig, which must already be non-null at
        // this point.
        savedConfig = AppState.smtpConfig;

        AppState.smtpConfig.server = serverEdit.getText().toString().trim();
        
        String port = portEdit.getText().toString().trim();
        // An empty port defaults to 25, and "587" becomes 587; the field must hold digits, since
        // Integer.parseInt throws NumberFormatException on any other text.
        if (TextUtils.isEmpty(port)) {
        	AppState.smtpConfig.port = 25;
        } else {
            AppState.smtpConfig.port = Integer.parseInt(port);
        }
        
        String tls = tlsButton.getText().toString();
        if (tls.equals("TLS")) {
        	AppState.smtpConfig.tls = 1;
        } else if (tls.equals("STARTTLS")) {  
        	AppState.smtpConfig.tls = 2;
        } else {
        	AppState.smtpConfig.tls = 0;
        }
        
        AppState.smtpConfig.user = userEdit.getText().toString().trim();
        AppState.smtpConfig.password = passwordEdit.getText().toString().trim();
        
        // Replace a missing or "null" receiver and sender with empty strings.
        AppState.smtpConfig.reciever = (AppState.smtpConfig.reciever == null)?"":((AppState.smtpConfig.reciever.equals("null"))?"":AppState.smtpConfig.reciever);
        AppState.smtpConfig.sender = (AppState.smtpConfig.sender == null)?"":((AppState.smtpConfig.sender.equals("null"))?"":AppState.smtpConfig.sender);

        // The set result returns as code 10179.
        AppState.threadPool.submit(new SmtpConfigSetRunnable(AppState.currentCamera, handler, AppState.smtpConfig, true, false));
    }
    
    /**
     * Updates and returns the AppState config object itself rather than a new one. Unlike
     * saveAndTest it has no port default, so the port field must contain a number.
     */
    private SMTPConfig collectConfig() {
        SMTPConfig smtpConfig = AppState.smtpConfig;
        smtpConfig.server = serverEdit.getText().toString().trim();
        smtpConfig.port = Integer.parseInt(portEdit.getText().toString().trim());
        String tls = tlsButton.getText().toString();
        if (tls.equals("TLS")) {
            smtpConfig.tls = 1;
        } else if (tls.equals("STARTTLS")) {  
            smtpConfig.tls = 2;
        } else {
            smtpConfig.tls = 0;
        }
        smtpConfig.user = userEdit.getText().toString().trim();
        smtpConfig.password = passwordEdit.getText().toString().trim();
        
        return smtpConfig;
    }

    private void showProgress(int resId) {
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(getActivity(), false);
        }
        // While the dialog is up, Back shows its message as a toast instead of closing it, so a
        // pending request cannot be left without its dialog.
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    ToastUtil.showText(getActivity().getApplicationContext(), progressDialog.getMessage());
                    return true;
                }
                return false;
            }
        });
        progressDialog.setMessage(resId);
        progressDialog.show();
    }

    /**
     * A resId of 0 simply closes the dialog; any other id shows that result inside it. Every call
     * shown here passes 0.
     */
    private void dismissProgress(int resId) {
        if (progressDialog != null) {
            // Removes the Back interception so it does not persist after the request ends.
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return false;
                }
            });
            if (resId == 0) {
                progressDialog.dismiss();
            } else {
                progressDialog.showResult(false, resId);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (getActivity() != null) {
        	// The Save button lives in the host activity's navigation bar, so it is hidden when
        	// this screen stops; getActivity can be null by then.
        	getActivity().findViewById(R.id.btn_navigate_right_modifyok).setVisibility(View.GONE);
        }
    }
    
    /**
     * On failure the headline is the generic test-failure text and res becomes the reason line; on
     * success res is the headline. hide removes the headline, leaving only the reason.
     */
    private void showResult(boolean hide,boolean success, int res) {
        dismissProgress(0);
        if (success) {
            resultIcon.setBackgroundResource(R.drawable.config_ok);
            resultText.setText(getResources().getString(res));
            resultReason.setVisibility(View.GONE);
        } else {
            resultIcon.setBackgroundResource(R.drawable.config_fail);
            resultText.setText(getResources().getString(R.string.email_test_fail));
            resultReason.setVisibility(View.VISIBLE);
            resultReason.setText(getResources().getString(res));
        }
        if(hide){
        	resultText.setVisibility(View.GONE);
        }else{
        	resultText.setVisibility(View.VISIBLE);
        }
        showView(resultLayout);
    }

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Losing focus resets a field's background; focusing the server field opens the history
		// list, and focusing any other field closes it.
		switch (v.getId()) {
		case R.id.et_sender_server:
			if(!hasFocus){
				serverEdit.setBackgroundResource(R.drawable.a_sel_edit_bg);
				serverEdit.setPadding(textPaddingLeft, 0, 0, 0);
				break;
			}
			serverListView.setVisibility(View.VISIBLE);
			break;
		case R.id.et_sender_port:
			if(!hasFocus){
				portEdit.setBackgroundResource(R.drawable.a_sel_edit_bg);
				portEdit.setPadding(textPaddingLeft, 0, 0, 0);
				break;
			}
			serverListView.setVisibility(View.GONE);
			break;
		case R.id.et_sender_user:
			if(!hasFocus){
				userEdit.setBackgroundResource(R.drawable.a_sel_edit_bg);
				userEdit.setPadding(textPaddingLeft, 0, 0, 0);
				break;
			}
			serverListView.setVisibility(View.GONE);
			break;
		case R.id.et_sender_psw:
			if(!hasFocus){
				passwordEdit.setBackgroundResource(R.drawable.a_sel_edit_bg);
				passwordEdit.setPadding(textPaddingLeft, 0, 0, 0);
				break;
			}
			serverListView.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	
	private void hideView(View v){
		// A 500 ms fade out; the view is set to GONE at once, with the animation playing over it.
		AlphaAnimation hideAnimation = new AlphaAnimation(1, 0.0f);  
	    hideAnimation.setDuration(500);  
	    v.setAnimation(hideAnimation);  
	    v.setVisibility(View.GONE);
	}
	
	private void showView(View v){
		AlphaAnimation showAnimation=new AlphaAnimation(0.0f,1);
		showAnimation.setDuration(500);
		v.setAnimation(showAnimation);
		v.setVisibility(View.VISIBLE);
		// Cancels any pending hide before scheduling a new one, so each new result stays up for
		// the full five seconds.
		handler.removeCallbacks(hideResultTask);
		handler.postDelayed(hideResultTask, 5000);
	}
	
	/**
	 * Posted to handler; a Handler runs posted Runnables directly, not through handleMessage, so
	 * EmailHandler's weak-reference check does not apply to it.
	 */
	public Runnable hideResultTask=new Runnable() {
		@Override
		public void run() {
			hideView(resultLayout);
		}
	};
	
	/**
	 * History is stored newest first as "host," entries. For example, adding "smtp.b.com" to
	 * "smtp.a.com," gives "smtp.b.com,smtp.a.com,". commit writes synchronously.
	 */
	private void saveServerToHistory(String server){
		String history = prefs.getString("email_server_address", "");
		// A host is skipped when the stored string already contains it followed by a comma.
		if(!history.contains(server+",")){
				StringBuilder sb = new StringBuilder(history);
				sb.insert(0, server+",");
			prefs.edit().putString("email_server_address", sb.toString()).commit();
		}
	}
	
	private ArrayList<String> getServerHistory() {
		String adrStr = prefs.getString("email_server_address", "");
		// Empty pieces are dropped, so an empty preference yields an empty list and the trailing
		// comma adds no blank entry.
		String[] adrs = adrStr.split(",");

		ArrayList<String> adrList = new ArrayList<String>();
		for (int i = 0; i < adrs.length; i++) {
			if (!TextUtils.isEmpty(adrs[i])) {
				adrList.add(adrs[i]);
			}
		}

		return adrList;
	}
}
