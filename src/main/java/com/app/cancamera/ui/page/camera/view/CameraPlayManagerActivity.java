/*
 * Play activity that adds nothing to CameraPlayActivity.
 */
package com.app.cancamera.ui.page.camera.view;

public class CameraPlayManagerActivity extends CameraPlayActivity {

}
