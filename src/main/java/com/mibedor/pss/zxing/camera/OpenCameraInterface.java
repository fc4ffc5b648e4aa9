package com.mibedor.pss.zxing.camera;

import android.hardware.Camera;

/**
 * Encapsulates functionality to open a camera.
 *
 */
public interface OpenCameraInterface {

  /**
   * @return instance of {@link Camera}
   */
  Camera open();

}
