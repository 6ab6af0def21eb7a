/*
 * Searches the local network for cameras and lists them so the user can pick one to add.
 * startDiscovery runs FosSdkJNI.Discovery2 on the shared AppState thread pool, wraps the filled
 * node buffer and count in a DiscoveryResult, and posts it through the static searchHandler with
 * the SDK return code as msg.what. SearchHandler hands each message to its SdkMessageHandler base,
 * which was built with discoveryListener. On success, discoveryListener turns the type-0 nodes
 * into CameraInfo objects and shows them in the list. Tapping a row stores that camera in
 * AppState.currentCamera and opens IPCCamera_Add_Control.
 */
package com.zendevo.cloudipc.view.subview.add;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.daltavia.sdk.FosDiscovery_Node;
import com.daltavia.sdk.FosSdkJNI;
import com.zendevo.cloudipc.AppConstants;
import com.zendevo.cloudipc.AppState;
import com.zendevo.cloudipc.base.BaseAddActivity;
import com.zendevo.cloudipc.extend.CameraListAdapter2;
import com.zendevo.cloudipc.handler.MessageCallback;
import com.zendevo.cloudipc.handler.MessageListener;
import com.zendevo.cloudipc.handler.SdkMessageHandler;
import com.zendevo.cloudipc.model.CameraInfo;
import com.zendevo.cloudipc.model.CameraTypes;
import com.zendevo.cloudipc.model.DiscoveryResult;
import com.zendevo.cloudipc.userwidget.LoadingDialog;
import com.zendevo.cloudipc.util.Logger;
import com.yale.homeview.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class IPCamera_Wlan_Search extends BaseAddActivity implements  View.OnClickListener,AdapterView.OnItemClickListener{

	private LoadingDialog loadingDialog = null;
	
	private final static String TAG = "IPCamera_Wlan_Search";
	/**
	 * Rebuilt from scratch on every successful search, so a refresh replaces the earlier results
	 * rather than adding to them.
	 */
	private  ArrayList<CameraInfo> cameras;
	private CameraInfo[] cameraArray = null;
	/**
	 * Static because the static postMessage sends through it, so it must be assigned before any
	 * search runs; each new instance's onCreate overwrites it.
	 */
	private static SearchHandler searchHandler;
	
	//界面控件
	private CameraListAdapter2 adapter = null;
	private ListView listView = null;

	//选中的摄像机
	private CameraInfo selectedCamera = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pw_searchcameralist);

		// Must come before startDiscovery, because the worker thread posts its result through this
		// handler and would otherwise dereference a null field.
		searchHandler = new SearchHandler(discoveryListener, this);
		//初始化界面
		initViews();
		
		//开始搜索摄像机
		startDiscovery();
		AppState.activityStack.add(this);

	}
	
	//初始化界面
	private void initViews() {
		//页面标题
        TextView pageTitle = (TextView)this.findViewById(R.id.navigate_title);
        pageTitle.setText(R.string.add_search_camera_list);
        
        this.findViewById(R.id.btn_navigate_right).setVisibility(View.GONE);
        //显示右上角刷新图标
	    this.findViewById(R.id.ly_navigate_right_refresh_cloud)
	    						.setVisibility(View.VISIBLE);
	    
	    this.findViewById(R.id.ly_navigate_right_refresh_cloud)
	    						.setOnClickListener(this);
	    //左上角返回按钮的响应事件
	    this.findViewById(R.id.btn_navigate_left)
	    						.setOnClickListener(this);
		//摄像机列表
		 listView = (ListView) this.findViewById(R.id.lv_camerasearch);
		 //添加摄像机列表项点击响应事件
		 listView.setOnItemClickListener(this);

	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_navigate_left:	//左上角返回按钮的响应
	        finish();
	        break;
		case R.id.ly_navigate_right_refresh_cloud:	//右上角刷新按钮的响应
			// Only a manual refresh shows the spinner; the first search from onCreate runs without
			// it, and updateLoading does nothing while the dialog is still null.
			showLoading(R.string.add_camera_searching);
			//重新搜索摄像机
			startDiscovery();
			break;
		default:
			break;
		}
	}

	//搜索摄像机
	private void startDiscovery(){
		
		AppState.threadPool.submit(new Runnable() {
			
			@Override
			public void run() {
				// Fixed buffer of 50 slots; its length is passed to the SDK as the capacity, so at
				// most 50 devices come back from one search.
				FosDiscovery_Node[] nodes = new FosDiscovery_Node[50];
				Integer count = new Integer(-1);
				int retCode = -1;

				retCode = FosSdkJNI.Discovery2(nodes, nodes.length, count, 500);
				
				Logger.info(TAG, "FosSdkJNI.Discovery2=" + retCode + "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffdipc\ufffd\ufffd\u03aa\ufffd\ufffd" + count);
				
				DiscoveryResult discoveryResult = new DiscoveryResult();
				discoveryResult.nodes = nodes;
				discoveryResult.count = count;
				// The SDK return code travels as msg.what, 10008 goes into arg1, and the nodes and
				// count go into obj.
				postMessage(retCode, 10008, discoveryResult);
			}
		});
	}

	
	private MessageCallback discoveryListener = new MessageCallback() {
		
		@Override
		public void onDiscoverySucc(Message result) {
			
			//隐藏转圈
			updateLoading(0);
			DiscoveryResult discoveryResult = (DiscoveryResult) result.obj;
			if(discoveryResult != null){
				// Requiring count <= nodes.length keeps the loop below inside the buffer even if
				// the SDK reports more entries than it had room for.
				if(discoveryResult.nodes != null && 
						discoveryResult.count <= discoveryResult.nodes.length){
					cameras = new ArrayList<CameraInfo>(discoveryResult.count);
					for(int i=0;i<discoveryResult.count;i++){
						// Empty slots and nodes of any type other than 0 are skipped; for example,
						// with count 3 and node types 0, 1, 0 the list gets two cameras.
						if(discoveryResult.nodes[i] != null && discoveryResult.nodes[i].type == 0){
							//构造CameraInfo对象
							CameraInfo cameraInfo = new CameraInfo();
							cameraInfo.setMac(discoveryResult.nodes[i].mac);
							cameraInfo.setIp(discoveryResult.nodes[i].ip);
							cameraInfo.setMediaPort(discoveryResult.nodes[i].mediaPort);
							cameraInfo.setPort(discoveryResult.nodes[i].port);
							cameraInfo.setName(discoveryResult.nodes[i].name);
							cameraInfo.setType(CameraTypes.typeName(discoveryResult.nodes[i].type));
							cameraInfo.setUid(discoveryResult.nodes[i].uid);
							cameras.add(cameraInfo);
						}
					}
					
					// The list is copied into an exactly sized array because the adapter takes an
					// array.
					cameraArray = new CameraInfo[cameras.size()];
					cameras.toArray(cameraArray);
					//更新并显示摄像机列表
					showCameras(cameraArray);
				}
			}
		}

		
		@Override
		public void onDiscoveryFail(Message result) {
			//隐藏转圈
			updateLoading(0);
			Logger.error(TAG, "onDiscoveryFail");
		}
	};
	
	@SuppressWarnings("unused")
	private static class SearchHandler extends SdkMessageHandler {
		
		/**
		 * A weak reference so a queued message does not keep a finished activity alive; such
		 * messages are dropped in handleMessage.
		 */
		private WeakReference<IPCamera_Wlan_Search> activityRef;

		public SearchHandler(MessageListener listener, IPCamera_Wlan_Search activity) {
			super(listener);
			activityRef = new WeakReference<IPCamera_Wlan_Search>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			IPCamera_Wlan_Search pActivity = activityRef.get();
			if(pActivity == null) { return; }
			
			// Dispatch to the success or failure callback happens in the base class, which holds
			// discoveryListener.
			super.handleMessage(msg);
			int what = msg.what;

		}
	}
	
	/****************************************************
	 *		搜索到的摄像机列表
	 */
    @Override
    public void onItemClick(AdapterView<?> arg0, View v, int arg2, long id) {

        try {
        	//获取在adapter中设置的标签
            selectedCamera = (CameraInfo)v.getTag();
            String uid = selectedCamera.getUid();
            // The chosen camera reaches the next screen through shared AppState, not through the
            // intent extras.
            AppState.currentCamera=selectedCamera;
            TextUtils.isEmpty(uid);
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // Sent as the ordinal of the Manual connection mode, together with a flag marking the
            // camera as found by local search.
            bundle.putInt("add_type", AppState.ConnectionMode.Manual.ordinal());
            bundle.putBoolean(AppConstants.addByLocalSearchKey, true);
            intent.putExtras(bundle);
            intent.setClass(IPCamera_Wlan_Search.this, IPCCamera_Add_Control.class);
            startActivity(intent);
            
        }catch (Exception e) {
            Logger.error(TAG, "\ufffd\ufffd\ufffd\ufffd\ufffd\u8c78\ufffd\u0431\ufffd\ufffditem\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd"+e.getMessage());
        }

    }

	public static void postMessage(int result, int id, Object obj) {
        // Message.obtain takes a message from the platform's pool instead of allocating a new one
        // each time.
        Message msg = Message.obtain();
        msg.what = result;
        if (obj != null) {
        	msg.obj = obj;
        }
        msg.arg1 = id;
        searchHandler.sendMessage(msg);
    }

    //显示摄像机列表
    private void showCameras(CameraInfo[] cams){
    	LayoutInflater inflater = (LayoutInflater)this.getSystemService("layout_inflater");
    	View viewMain;
    	viewMain = inflater.inflate(R.layout.pw_searchcameralist, null, true);
    	
		// The adapter is created on the first result and refreshed in place afterwards, so the
		// ListView keeps one adapter across searches.
		if(adapter == null){
			adapter = new CameraListAdapter2(this, cams);
			listView.setAdapter(adapter);
		}else{
			//设置搜索到的摄像机
			adapter.setCameras(cams);
			adapter.notifyDataSetChanged();
		}

		//添加摄像机列表整体点击响应
		viewMain.findViewById(R.id.ll_pw_searchcameralist).setOnClickListener(this);
    }
    
    //显示加载UI
	private void showLoading(int message)
	{
		// One dialog is created lazily and reused, with its message text reset on each show.
		if(loadingDialog == null)
		{
			loadingDialog = new LoadingDialog(this, false);
			
		}
		if(loadingDialog != null)
		{
			loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				
				@Override
				public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
					// Both branches return false, so this listener consumes no key and the back
					// key gets the dialog's default handling.
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						return false;
					}
						return false;
				}
			});
			loadingDialog.setMessageResId(message);
			loadingDialog.show();
		}
	}
	
	//隐藏加载UI
	private void updateLoading(int state)
	{
		if(loadingDialog != null)
		{
			loadingDialog.setOnKeyListener(null);
			loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				
				@Override
				public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						return false;
					}
					return false;
				}
			});

			// A state of 0 dismisses the dialog and any other value updates it in place; every
			// caller in this class passes 0.
			if(state != 0)
			{
				loadingDialog.updateState(false, state);
			}else {
				loadingDialog.dismiss();
			}
		}
	}

    
	@Override
	protected void onDestroy() {
		// Balances the add in onCreate so the shared activity stack does not keep this instance.
		AppState.activityStack.remove(this);
		super.onDestroy();
	}
}
