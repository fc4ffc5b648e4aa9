/*
 * Reports whether the device has a back camera, a front camera or either, by scanning each
 * camera's CameraInfo for a matching facing value. Below SDK 9 every check answers false.
 */
package com.chinaums.mposplugin;

import android.hardware.Camera;
import android.os.Build;

/**
 * 相机辅助类
 */
public class CameraUtils {
    //检测是否存在指定朝向的摄像头
    private static boolean hasCameraFacing(int cameraFacing) {
        int sdkVersion = getSdkVersion();
        // Camera.getNumberOfCameras and CameraInfo need SDK 9, so older versions return false
        // before calling them.
        if (sdkVersion < 9) {
            return false;
        }

        int numberOfCameras = Camera.getNumberOfCameras();
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        for (int i = 0; i < numberOfCameras; ++i) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraFacing == cameraInfo.facing) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasCamera() {
        // Short-circuits: the front camera is checked only when no back camera is found.
        return hasBackCamera() || hasFrontCamera();
    }

    public static boolean hasBackCamera() {
        return hasCameraFacing(Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    public static boolean hasFrontCamera() {
        return hasCameraFacing(Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }
}
