package com.drasarel.xiaoanbao.yingshi;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.videogo.openapi.bean.EZCameraInfo;

/** The play screen of one camera: it names the camera whose picture the device would show. */
public class EZRealPlayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EZCameraInfo cameraInfo = getIntent().getParcelableExtra("com.videogo.EXTRA_CAMERA_INFO");
        TextView view = new TextView(this);
        view.setGravity(Gravity.CENTER);
        view.setText(cameraInfo == null ? "" : cameraInfo.getCameraName());
        setTitle(view.getText());
        setContentView(view);
    }
}
