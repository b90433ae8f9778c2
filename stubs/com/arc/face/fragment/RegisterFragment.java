package com.arc.face.fragment;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.arc.face.bean.SDKFaceInfo;
import com.arcsoft.facetracking.AFT_FSDKFace;

/**
 * Stand-in for the face module's capture screen (the module and its face tracking engine cannot be
 * had here; the camera is a device). It shows the camera preview and, while isRecycle is true,
 * takes the next preview frame as the photograph: the face is the centred square of the frame,
 * and capture pauses until the caller sets isRecycle again.
 */
public class RegisterFragment extends Fragment implements Camera.PreviewCallback, SurfaceHolder.Callback {

    public boolean isRecycle = true;
    private IRegisterCallback registerCallback;
    private Camera camera;
    private int previewWidth;
    private int previewHeight;

    public void setRegisterCallback(IRegisterCallback registerCallback) {
        this.registerCallback = registerCallback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SurfaceView preview = new SurfaceView(getActivity());
        preview.getHolder().addCallback(this);
        return preview;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) return;
        Camera.Size size = camera.getParameters().getPreviewSize();
        previewWidth = size.width;
        previewHeight = size.height;
        camera.setPreviewCallback(this);
        camera.startPreview();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (data == null || data.length < previewWidth * previewHeight * 3 / 2) return;
        // The face is always this fixed centred square, found by no tracking. A 640x480 preview
        // gives a side of 320 and the rect (160, 80, 480, 400).
        int side = Math.min(previewWidth, previewHeight) * 2 / 3;
        Rect face = new Rect((previewWidth - side) / 2, (previewHeight - side) / 2,
                (previewWidth + side) / 2, (previewHeight + side) / 2);
        // The score is always 1.0, whatever the frame shows.
        if (registerCallback != null) registerCallback.scoreCallback(1.0f);
        if (!isRecycle || registerCallback == null) return;
        isRecycle = false;
        registerCallback.photographCallback(new SDKFaceInfo(data.clone(), previewWidth, previewHeight,
                new AFT_FSDKFace(face, 0), facePicture(data, face)));
    }

    /** The face rectangle of the frame as a grey picture, from the frame's brightness. */
    private Bitmap facePicture(byte[] data, Rect face) {
        int[] pixels = new int[face.width() * face.height()];
        for (int y = 0; y < face.height(); y++) {
            for (int x = 0; x < face.width(); x++) {
                int luma = data[(face.top + y) * previewWidth + face.left + x] & 0xff;
                pixels[y * face.width() + x] = 0xff000000 | luma << 16 | luma << 8 | luma;
            }
        }
        return Bitmap.createBitmap(pixels, face.width(), face.height(), Bitmap.Config.ARGB_8888);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (camera == null) return;
        try {
            camera.setPreviewDisplay(holder);
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
