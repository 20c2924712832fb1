/*
 * Two constants naming which side of the device a camera faces.
 */
package com.app.cancamera.zxing.camera.open;

public enum CameraFacing {

  BACK, FRONT

}
