/*
 * Changes a camera's login name and password in a single SDK call and hands the SDK result to a
 * handler, tagged with arg1 10030.
 */
package com.zendevo.cloudipc.task;

import android.os.Handler;
import android.os.Message;

import com.daltavia.sdk.FosSdkJNI;
import com.zendevo.cloudipc.model.CameraInfo;
import com.zendevo.cloudipc.util.Logger;

/**
 * 更改用户名密码
 *
 */
public class ChangeUserNameAndPwdRunnable implements Runnable {
	
	private Handler handler = null;
	private CameraInfo camera = null;
	private String newName = "";
	private String newPwd = "";

	public ChangeUserNameAndPwdRunnable(CameraInfo camera,Handler handler,String newName,String newPwd) {
		super();
		this.handler = handler;
		this.camera = camera;
		this.newName = newName;
		this.newPwd = newPwd;
	}
	
	
	@Override
	public void run() {
		
		// Locking this excludes only concurrent runs of the same instance; separate instances for
		// one camera are not serialized.
		synchronized (this) {
			changeCredentials();
		}
		
		
	}

	
	private void  changeCredentials(){
		
		
		// Only the old and new names are logged; both password lines log fixed text.
		Logger.debug("ChangeUserNameAndPwdRunnable","msg.. what  encode_login name \ufffd\ufffd" + camera.getUsername());
		Logger.debug("ChangeUserNameAndPwdRunnable","msg.. what  encode_login pass \ufffd\ufffd");
		Logger.debug("ChangeUserNameAndPwdRunnable","msg.. r what  encode_new Name \ufffd\ufffd" + newName);
		Logger.debug("ChangeUserNameAndPwdRunnable","msg.. r what  encode_new Pwd \ufffd\ufffd");
		
		// Arguments go as old name, new name, old password, new password with a 1500 timeout; the
		// current credentials come from the CameraInfo, which this call does not update.
		int result = FosSdkJNI.ChangeUserNameAndPwdTogether(camera.getSdkHandle(), 1500,
				camera.getUsername(), newName, camera.getPassword(), newPwd);
		Message msg = Message.obtain();
		msg.what = result;
		Logger.debug("ChangeUserNameAndPwdRunnable","msg.what    msg.what\ufffd\ufffd" + msg.what);
		msg.arg1 = 10030;
		sendResult(msg);
	}
	
	private void sendResult(Message msg) {
		if (handler != null && msg != null) {
			handler.sendMessage(msg);
		}
	}
	
}
