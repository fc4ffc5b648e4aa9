/*
 * Opens the default camera through Camera.open for OpenCameraInterface users.
 */
package com.mibedor.pss.zxing.camera;

import android.hardware.Camera;

final class DefaultOpenCameraInterface implements OpenCameraInterface {

  public Camera open() {
    return Camera.open();
  }

}
