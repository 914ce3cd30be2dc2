/*
 * Drives a ClipCamera to capture a photo. The camera is created in onCreate, started in every
 * onResume, stopped in onPause and released in onDestroy, so it is active only while the screen is
 * in the foreground. The back button finishes the screen. The shutter button asks the camera to
 * save a picture under the app's external cache directory.
 */
package com.galdario.volunteerservice.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.galdario.volunteerservice.R;
import com.galdario.volunteerservice.base.BaseActivity;
import com.galdario.volunteerservice.widget.ClipCamera;
import com.galdario.volunteerservice.widget.ClipView;

import org.jetbrains.annotations.Nullable;

public class CircleCameraActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = getClass().getSimpleName();
    private ClipCamera mCamera;
    private boolean mHasSurface = false;
    private ClipView clipView;
    private static final int FRONT = 1;//前置摄像头标记
    private static final int BACK  = 2;//后置
    private int currentCameraType  = -1;//当前打开的摄像头标记

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.save:
                mCamera.startCamera();
                break;
            case R.id.take_picture:
                // Every capture uses this same path.
                String savePath = getExternalCacheDir().getAbsolutePath() + "/shibie.jpg";
                Log.d(TAG, "savePath====" + savePath);
                mCamera.takePicture(savePath);
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_camera);
        initView();
        initListerner();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mCamera is set in onCreate, which always runs before the first onResume, so it is
        // non-null here.
        mCamera.startCamera();
    }

    private void initView() {
        mCamera = new ClipCamera(CircleCameraActivity.this);
        clipView = new ClipView(CircleCameraActivity.this);
    }

    private void initListerner() {
        ((ImageView) findViewById(R.id.back)).setOnClickListener(this);
        ((ImageButton) findViewById(R.id.take_picture)).setOnClickListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, TAG + "-----onPause");
        // This stop pairs with the start in onResume, so the camera starts again each time the
        // screen returns.
        mCamera.stopCamera();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Release comes last, after onPause has already stopped the camera.
        mCamera.releaseCamera();
    }
}
