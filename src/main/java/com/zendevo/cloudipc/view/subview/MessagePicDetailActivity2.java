/*
 * Shows the stored alarm pictures for the camera behind the current alarm message in a swipeable
 * pager, with a share button. onCreate finds the camera by the message's MAC and builds a
 * per-camera folder path, using external storage when it is mounted and app files otherwise. It
 * collects the files there, drops any under 500 bytes and sorts by name in descending order. An
 * accelerometer listener, registered in onResume and removed in onPause, unlocks sensor-driven
 * rotation when the phone is turned sideways. Orientation changes switch fullscreen on or off and
 * hide the share button in landscape.
 */
package com.zendevo.cloudipc.view.subview;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.zendevo.cloudipc.AppConstants;
import com.zendevo.cloudipc.AppState;
import com.zendevo.cloudipc.GlobalApp;
import com.zendevo.cloudipc.base.BaseActivity;
import com.zendevo.cloudipc.extend.PhotoPagerAdapter;
import com.zendevo.cloudipc.model.AlarmMessage;
import com.zendevo.cloudipc.model.CameraInfo;
import com.zendevo.cloudipc.util2.CodeCipher;
import com.zendevo.cloudipc.util2.CommonUtils;
import com.zendevo.cloudipc.util2.FileUtil;
import com.zendevo.cloudipc.view.subview.photo.PhotoBrowserViewPager;
import com.yale.homeview.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

/**
 * 查看报警消息图片
 */
public class MessagePicDetailActivity2 extends BaseActivity {

    /**
     * Backs the adapter in the same order, so a pager position is also an index into this list.
     */
    private ArrayList<File> mPicFiles;

    private PhotoBrowserViewPager mViewPager;

    private PhotoPagerAdapter mAdapter;

    private AlarmMessage mAlarmMessage;

    private ImageButton mMenuImageButton;

    public static CameraInfo device;

    /**
     * 横竖屏切换相关变量
     */
    private boolean mIsLand;
    private SensorManager sensorManager;// 重力感应器监听
    private SensorEventListener sensorEventLister;// 创建SensorEventListener监听
    private Sensor sensor;
    public static boolean isInForeground = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_album_activity);
        mAlarmMessage = AppConstants.currentAlarmMessage;
        if(null != mAlarmMessage){
            // The folder path below dereferences device. It is set here, or still holds a value
            // from an earlier instance; with no camera to name the folder the screen closes.
            device = CommonUtils.findDeviceByMac(mAlarmMessage.getMac());
        }
        initViews();
        if (device == null) {
            finish();
            return;
        }

        mPicFiles = new ArrayList<File>();
        String alarmPicDir ="";

        //判断手机中是否存在sd卡，true为存在，false为不存在
        boolean sdState = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        // Both paths end in AlarmPic, then the device id passed through CodeCipher.encrypt, then a
        // trailing separator.
        if(sdState){
            alarmPicDir = AppState.homeViewDirectory + "AlarmPic" + File.separator + CodeCipher.encrypt(device.getDeviceId())
                    + File.separator;
        }else{
            alarmPicDir = getFilesDir().getAbsolutePath() + "/HomeView/" + "AlarmPic" + File.separator + CodeCipher.encrypt(device.getDeviceId())
                    + File.separator;
        }
         
          File picDir = new File(alarmPicDir);
          // A missing folder leaves the list empty, so the pager has no pages and the share button
          // returns early.
          if (picDir.exists()) {
               FileUtil.collectFiles(picDir, mPicFiles);
          }
          //禁止加载太小的图片
          for(Iterator<File> iterator = mPicFiles.iterator(); iterator.hasNext();){
        	  File file = iterator.next();
        	  long length = file.length();
        	  if(length < 500){
        		  iterator.remove();
        	  }
          }
         
          // Descending by file name, so "b.jpg" comes before "a.jpg".
          Collections.sort(mPicFiles, new Comparator<File>() {
               @Override
               public int compare(File o1, File o2) {
                   return compareFiles(o1,o2);
               }
               public int compareFiles(File file1, File file2){
                   return file2.getName().compareTo(file1.getName());
               }

          });
          mAdapter = new PhotoPagerAdapter(mPicFiles);
          mViewPager.setAdapter(mAdapter);
     }
    
    @Override
    protected void onResume() {
        super.onResume();
        registerSensor();
        
        Configuration mConfiguration = getResources().getConfiguration();
        int ori = mConfiguration.orientation;
        if (ori == Configuration.ORIENTATION_PORTRAIT) {
            setFullScreen(false);
        } else {
            setFullScreen(true);
        }

    }
     
     private void initViews(){
          mViewPager = (PhotoBrowserViewPager) findViewById(R.id.vp_photo_album);
          mMenuImageButton = (ImageButton) findViewById(R.id.photo_menu_btn);
          mMenuImageButton.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                    // Guards the get below, which would throw on an empty list.
                    if (mPicFiles.isEmpty()) {
                         return;
                    }
                    File fileToShare = mPicFiles.get(mViewPager.getCurrentItem());
                    sharePicture(fileToShare);
               }
          });
     }
     
     private void sharePicture(File picToShare){
          Intent shareIntent = new Intent();
          Uri uri ;
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
              shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
              uri = FileProvider.getUriForFile(GlobalApp.getInstance(), GlobalApp.getInstance().getPackageName() + ".FileProvider", picToShare);
          } else {
              uri = Uri.fromFile(picToShare);
          }
          shareIntent.setAction(Intent.ACTION_SEND);
          shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
          shareIntent.setType("image/*");
          startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share_title)));
     }
     
     @Override
     protected void onPause() {
          super.onPause();
          // onResume registers the sensor again.
          unregisterSensor();
     }
     
     @Override
     protected void finishWithTransition() {
          super.finishWithTransition();
          isInForeground = true;
          unregisterSensor();

          if (mIsLand) {//如果是横屏，切换为竖屏，2秒后重新注册重力感应
              setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
              mIsLand = false;  
              // Runs off the main thread, sleeps 2000 ms, then registers the sensor again unless
              // the activity is finishing by then.
              new Thread(new Runnable() {
                  public void run() {
                      SystemClock.sleep(2000);
                      if (!isFinishing()) {
                          registerSensor();
                      }
                  }
              }).start();
          }
          
      }
    
    /**
     * 取消重力感应监听
     */
    public void unregisterSensor() {
        // Acts only when all three are set and nulls them afterwards, so repeated calls do
        // nothing.
        if (sensorEventLister != null && sensorManager != null
                && sensor != null) {
            sensorManager.unregisterListener(sensorEventLister, sensor);
            sensorManager = null;
            sensorEventLister = null;
            sensor = null;
        }
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Other orientation values leave the fullscreen state unchanged.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setFullScreen(false);
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setFullScreen(true);
        }
        super.onConfigurationChanged(newConfig);
    }

    public void setFullScreen(boolean flag) {
        Window win = this.getWindow();
        if (flag) {
            win.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mMenuImageButton.setVisibility(View.GONE);
        } else {
            win.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mMenuImageButton.setVisibility(View.VISIBLE);
        }
        // finishWithTransition reads this flag to decide whether to force portrait first.
        mIsLand = flag;
    }

    /**
     * 注册重力感应监听
     */
    public void registerSensor() {
        // Drops any earlier listener first, so calling this twice never leaves two listeners
        // registered.
        unregisterSensor();
        sensorManager = (SensorManager)this.getSystemService(
                Context.SENSOR_SERVICE);
        sensor = sensorManager
                .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sensorEventLister = new SensorEventListener() {

            // 重力感应器感应获得变化数据
            public void onSensorChanged(SensorEvent event) {
                if (Sensor.TYPE_ACCELEROMETER != event.sensor
                        .getType()) {
                    return;
                }
                float[] values = event.values;
                // Example: readings of (9.5, 0.8) mean the phone is on its side, so the rule below
                // matches; upright readings of (0.3, 9.7) do not.
                float ax = Math.abs(values[0]);
                float ay = Math.abs(values[1]);

                if (ax > 3 && ay < 3) {
                    // Works once: the listener removes itself, then hands rotation back to the
                    // sensor-driven orientation.
                    unregisterSensor();
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }

            }

            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        };
        sensorManager.registerListener(sensorEventLister, sensor,
                SensorManager.SENSOR_DELAY_NORMAL);
    }
}
