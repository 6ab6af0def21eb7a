// Stand-in for the QR-code scanner (the phone's camera is a device): the picture file named by the system property
// qr.picture (default stubs/qr/camera.png) stands for what the camera sees. The QR code in it is read with zxing and
// its text, the camera's UID, goes to the add screen. With no code in the picture the screen offers the other ways to add.
package com.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.yale.homeview.R;
import com.zendevo.cloudipc.AppState;
import com.zendevo.cloudipc.view.subview.add.IPCCamera_Add_OtherWay;
import com.zendevo.cloudipc.view.subview.add.IPCCamera_Add_Way;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button otherWay = new Button(this);
        otherWay.setText(R.string.add_camera_other_way);
        otherWay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CaptureActivity.this, IPCCamera_Add_OtherWay.class));
            }
        });
        setContentView(otherWay);
        AppState.activityStack.add(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        String uid = decode(System.getProperty("qr.picture", "stubs/qr/camera.png"));
        if (uid != null) {
            Intent intent = new Intent(this, IPCCamera_Add_Way.class);
            intent.putExtra("uid_result", uid);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        AppState.activityStack.remove(this);
        super.onDestroy();
    }

    /** The text of the QR code in the picture, or null when there is no readable picture or code. */
    private static String decode(String path) {
        try {
            BufferedImage image = ImageIO.read(new File(path));
            int width = image.getWidth();
            int height = image.getHeight();
            int[] pixels = image.getRGB(0, 0, width, height, null, 0, width);
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels)))).getText();
        } catch (Exception e) {
            return null;
        }
    }
}
