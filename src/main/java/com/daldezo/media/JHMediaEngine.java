/*
 * Wraps one shared MediaEngine to start, stop and configure a call's voice and video channels.
 * initMediaEngine must run first: it stores the context and PjSipControl, creates the engine once
 * and picks the camera, and until then every channel method returns false or does nothing. The
 * start methods also need the control to report an active call. They always begin receiving, and
 * send only when the matching Android permission is held, reporting a denial through the optional
 * MediaStateListener.
 */
package com.daldezo.media;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.cloudrtc.mediaengine.MediaEngine;
import com.cloudrtc.mediaengine.VideoStreamObserver;
import com.daldezo.permissions.PermissionsManager;
import com.daldezo.sip.PjSipControl;

public class JHMediaEngine {

  /** 全局变量实例 **/
  @SuppressLint("StaticFieldLeak")
  private static JHMediaEngine instance;
  private PjSipControl control;

  /** 全局单例 **/
  public static JHMediaEngine instance() {
    if (null == instance) {
      instance = new JHMediaEngine();
    }
    return instance;
  }

  private Context context;
  /** 媒体管理 **/
  private MediaEngine mediaEngine = null;
  /** 前后摄像头参数 **/
  private int cameraId = 0;
  /**
   * Receives permission denials: code 1 for the camera and code 2 for audio recording, with a
   * message naming the permission.
   */
  public interface MediaStateListener {
    void onMediaStateListener(int i, String s);
  }
  private MediaStateListener mediaStateListener;


  /**
   * Calling this again replaces the context and control but keeps the first engine. With exactly
   * one camera the default id 0 (back-facing) is kept; otherwise the front camera is chosen if any
   * camera faces front, else the back one.
   */
  public void initMediaEngine(Context context, PjSipControl pjSipControl){
    this.context = context;
    this.control = pjSipControl;
    if (mediaEngine == null) {
      mediaEngine = new MediaEngine(context);
    }
    // Camera
    if (getNumberOfCameras() == 1) {
      return;
    }
    boolean front = checkCameraAndChoiceBetter();
    cameraId = front ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
  }

  /**
   * Returns false before initMediaEngine or with no active call. Otherwise returns true once
   * receiving starts, even when sending was skipped for lack of camera permission; that case is
   * reported only through the listener.
   */
  public boolean StartVideoChannel(SurfaceView surfaceView, boolean startVideo) {
    if (control == null || !control.isActive()) {
      return false;
    }
    if (mediaEngine == null) {
      return false;
    }
    mediaEngine.GetVideoEngine().StartReceiving(surfaceView);
    if (startVideo) {
      if (cameraPermission()) {
        // The rotation passed is for the selected cameraId.
        mediaEngine.GetVideoEngine().StartSending(cameraId, getCameraOrientation(cameraId), null);
      }
    }

    return true;
  }
  /**
   * Uses the same gating as StartVideoChannel: it always receives, sends only with RECORD_AUDIO
   * permission, and returns true even when sending is skipped.
   */
  public boolean StartVoiceChannel() {
    if (control == null || !control.isActive()) {
      return false;
    }
    if (mediaEngine == null) {
      return false;
    }
    mediaEngine.GetVoiceEngine().StartReceiving();
    if (recordPermission()){
      mediaEngine.GetVoiceEngine().StartSending();
    }

    return true;
  }

  /**
   * Stops both directions and checks only for the engine, not an active call.
   */
  public boolean StopVideoChannel(){
    if (mediaEngine == null) {
      return false;
    }
    mediaEngine.GetVideoEngine().StopReceiving();
    mediaEngine.GetVideoEngine().StopSending();
    return true;
  }
  public boolean StopVoiceChannel(){
    if (mediaEngine == null) {
      return false;
    }
    mediaEngine.GetVoiceEngine().StopReceiving();
    mediaEngine.GetVoiceEngine().StopSending();
    return true;
  }
  public boolean SetupVideoChannel(){
    if (mediaEngine == null) {
      return false;
    }
    int height; int width; int fps; int bitrate;
    // The switch is on the constant "qvga", so the channel is always set to 320x240 at 12 fps with
    // bitrate 256. The other cases hold the cif, vga and hd settings.
    switch("qvga") {
      case "qvga":
      default:
        height = 240;   width = 320;    fps = 12;   bitrate = 256;
        break;
      case "cif":
        height = 288;   width = 352;    fps = 15;   bitrate = 384;
        break;
      case "vga":
        height = 480;   width = 640;    fps = 15;   bitrate = 512;
        break;
      case "hd":
        height = 720;   width = 1280;   fps = 17;   bitrate = 1024;
        break;
    }
    mediaEngine.GetVideoEngine().SetupVideoChannel(height, width, fps, bitrate);

    return true;
  }
  public boolean SetCameraOutputRotation(Activity activity) {
    if (mediaEngine == null) {
      return false;
    }
    // Applies the display-adjusted angle for the current cameraId, so it must be called again
    // after the screen rotates.
    int rotater = getCameraOrientation(activity);
    mediaEngine.GetVideoEngine().ChangeCaptureRotation(rotater);
    return true;
  }
  public boolean SwapCamera(int camera_id, int rotation, SurfaceView svLocal) {
    if (mediaEngine == null) {
      return false;
    }
    mediaEngine.GetVideoEngine().ChangeCamera(camera_id, rotation, svLocal);
    return true;
  }

  private int getCameraOrientation(int camera_id) {
    // -1 is returned when no engine exists yet.
    int angle = -1;
    if (mediaEngine == null) {
      return angle;
    }
    angle = mediaEngine.GetVideoEngine().GetCameraOrientation(camera_id);
    return angle;
  }

  public void registerVideoStreamObserver(VideoStreamObserver videoStreamObserver) {
    if (mediaEngine == null) {
      return;
    }
    mediaEngine.GetVideoEngine().RegisterVideoStreamObserver(videoStreamObserver);
  }

  @SuppressLint("SwitchIntDef")
  private int getCameraOrientation(Activity activity) {

    // Camera Orientation
    int degress = getCameraOrientation(cameraId);
    WindowManager manager = activity.getWindowManager();
    Display display = manager.getDefaultDisplay();
    int rotation = display.getRotation();

    // Maps the Surface.ROTATION_* constants to degrees; any other value counts as 0.
    switch (rotation) {
      case Surface.ROTATION_0:
        rotation = 0;
        break;
      case Surface.ROTATION_90:
        rotation = 90;
        break;
      case Surface.ROTATION_180:
        rotation = 180;
        break;
      case Surface.ROTATION_270:
        rotation = 270;
        break;
      default:
        rotation = 0;
        break;
    }
    // Sensor angles above 180 add the display rotation and others subtract it, wrapped into
    // 0..359. For example, sensor 270 with display 90 gives (270+90)%360 = 0, and sensor 90 with
    // display 90 gives (90-90+360)%360 = 0.
    if (degress > 180) {
      degress = (degress + rotation) % 360;
    } else {
      degress = (degress - rotation + 360) % 360;
    }
    return degress;
  }

  @SuppressLint("NewApi")
  private static boolean checkCameraAndChoiceBetter() {
    // Camera.getCameraInfo needs API 9, so older devices report no front camera and the back
    // camera is used.
    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.GINGERBREAD) {
      return false;
    }

    int numberOfCameras = Camera.getNumberOfCameras();
    Camera.CameraInfo cameraINfo;
    // Stops at the first front-facing camera, since only whether one exists matters here.
    for (int i = 0; i < numberOfCameras; i++) {
      cameraINfo = new Camera.CameraInfo();
      Camera.getCameraInfo(i, cameraINfo);

      if (cameraINfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
        return true;
      }
    }
    return false;
  }

  private static int getNumberOfCameras() {
    // Reports 0 cameras before API 9. initMediaEngine then goes on to the facing check instead of
    // returning early.
    return android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.GINGERBREAD ? 0
            : Camera.getNumberOfCameras();
  }

  private boolean cameraPermission(){
    boolean cameraPermission = true;
    // Both permission checks return false and notify the listener when permission is denied. With
    // no listener set, the denial is silent.
    if (!PermissionsManager.getInstance().hasPermission(context,"android.permission.CAMERA")) {
      cameraPermission = false;
      if (mediaStateListener != null) {
        mediaStateListener.onMediaStateListener(1, "Permission denied: " + Manifest.permission.CAMERA);
      }
    }
    return cameraPermission;
  }

  private boolean recordPermission(){
    boolean recordPermission = true;
    if (!PermissionsManager.getInstance().hasPermission(context,"android.permission.RECORD_AUDIO")) {
      recordPermission = false;
      if (mediaStateListener != null) {
        mediaStateListener.onMediaStateListener(2, "Permission denied: " + Manifest.permission.RECORD_AUDIO);
      }
    }
    return recordPermission;
  }

  public void setMediaStateListener(MediaStateListener mediaStateListener) {
    this.mediaStateListener = mediaStateListener;
  }
}
