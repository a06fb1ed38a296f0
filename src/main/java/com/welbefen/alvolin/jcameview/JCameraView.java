/*
 * Drives the old Camera API behind a SurfaceView. The preview needs both an open camera
 * (onResumeCamera) and a ready surface (surfaceCreated), and whichever of the two comes last
 * starts it; the host calls onResumeCamera, onPauseCamera and onDestroyCamera from its own
 * lifecycle. A tap decodes the JPEG and passes it to onTake; a long press hands the unlocked
 * camera to a MediaRecorder, and lifting or cancelling the touch stops it, locks the camera back
 * and reports the file.
 */
package com.welbefen.alvolin.jcameview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Camera preview with one shutter button: a tap takes a photo (onTake), a long press records a
 * video until the button is released (recordSuccess, and a CameBean on the EventBus for the
 * preview). The photos of the current session are kept in the static bitmapList, at most three.
 */
public class JCameraView extends FrameLayout implements SurfaceHolder.Callback {

    /**
     * Shared by every instance; takePicture refuses once it holds three, and removePhoto takes
     * entries out.
     */
    public static List<Bitmap> bitmapList = new ArrayList<>();

    public interface CameraViewListener {
        void quit();

        void captureSuccess(List<Bitmap> picture, List<String> savePath);

        void recordSuccess(String url, int angle);

        void onTake(Bitmap bitmap);
    }

    private static final String TAG = "JCameraView";

    private SurfaceView surfaceView;
    private View shutter;
    private Camera camera;
    private MediaRecorder recorder;
    /**
     * Set between surfaceCreated and surfaceDestroyed; onResumeCamera starts the preview only
     * while it is true.
     */
    private boolean surfaceReady;
    /**
     * True only after recorder.start succeeded, so stopRecord is reached only with a started
     * recorder.
     */
    private boolean recording;
    /**
     * Blocks a second takePicture until the callback of the first has run.
     */
    private boolean capturing;
    private String videoPath;
    private CameraViewListener listener;

    public JCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // 72dp in pixels, e.g. 144 at density 2, with the button lifted half its size (72 there)
        // off the bottom.
        int size = (int) (72 * getResources().getDisplayMetrics().density);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(Color.WHITE);
        shutter = new View(context);
        shutter.setBackgroundDrawable(circle);
        LayoutParams lp = new LayoutParams(size, size, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = size / 2;
        addView(shutter, lp);
        shutter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                takePicture();
            }
        });
        shutter.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                startRecord();
                return true;
            }
        });
        // Returning false lets the click and long-click detection still see the touch; only an up
        // or cancel during a recording stops it.
        shutter.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (recording && (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL)) {
                    stopRecord();
                }
                return false;
            }
        });
    }

    public void setCameraViewListener(CameraViewListener listener) {
        this.listener = listener;
    }

    public void onResumeCamera() {
        if (camera == null) {
            try {
                // If opening throws, the error is logged and no preview starts.
                camera = Camera.open();
            } catch (RuntimeException e) {
                Log.e(TAG, "camera unavailable", e);
                return;
            }
        }
        if (surfaceReady) {
            startPreview();
        }
    }

    public void onPauseCamera() {
        // A running recording is stopped and reported before the camera is released, since the
        // recorder uses it.
        if (recording) {
            stopRecord();
        }
        releaseCamera();
    }

    public void onDestroyCamera() {
        releaseCamera();
    }

    /** Shows the shutter again while there is room for more photos. */
    public void refreshBottom() {
        shutter.setVisibility(VISIBLE);
    }

    /** Three photos are held: no more captures. */
    public void chooseFinish() {
        shutter.setVisibility(GONE);
    }

    public void removePhoto(int position) {
        bitmapList.remove(position);
        refreshBottom();
    }

    /** Drops the last recorded video. */
    public void removeVideo() {
        if (videoPath != null) {
            // The path is cleared after deleting, so a later removeVideo only shows the shutter.
            new File(videoPath).delete();
            videoPath = null;
        }
        refreshBottom();
    }

    private void takePicture() {
        if (camera == null || capturing || bitmapList.size() >= 3) {
            return;
        }
        capturing = true;
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera cam) {
                // The preview stops after takePicture, so it is restarted first; capturing is
                // cleared even when no bitmap is delivered.
                cam.startPreview();
                capturing = false;
                if (data == null || listener == null) {
                    return;
                }
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                if (bitmap != null) {
                    listener.onTake(bitmap);
                }
            }
        });
    }

    private void startRecord() {
        if (camera == null || recording) {
            return;
        }
        // The app's external files directory, or internal storage when that is unavailable; the
        // name carries the current time in milliseconds.
        File dir = getContext().getExternalFilesDir(null);
        if (dir == null) {
            dir = getContext().getFilesDir();
        }
        videoPath = new File(dir, "VID_" + System.currentTimeMillis() + ".mp4").getPath();
        try {
            // The camera must be unlocked before MediaRecorder can take it; on any failure
            // releaseRecorder frees the recorder and locks the camera back.
            camera.unlock();
            recorder = new MediaRecorder();
            recorder.setCamera(camera);
            recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH));
            recorder.setOutputFile(videoPath);
            recorder.setPreviewDisplay(surfaceView.getHolder().getSurface());
            recorder.prepare();
            recorder.start();
            recording = true;
        } catch (Exception e) {
            Log.e(TAG, "record failed", e);
            releaseRecorder();
        }
    }

    private void stopRecord() {
        // Cleared first so a second up or cancel event cannot stop the recorder twice.
        recording = false;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            Log.e(TAG, "stop record failed", e);
            releaseRecorder();
            new File(videoPath).delete();
            videoPath = null;
            return;
        }
        releaseRecorder();
        // The angle is read from CameHomeActivity.hisTag and goes to both the listener and the
        // CameBean posted on the EventBus.
        int angle = CameHomeActivity.hisTag;
        if (listener != null) {
            listener.recordSuccess(videoPath, angle);
        }
        CameBean bean = new CameBean();
        bean.setFileName(videoPath);
        bean.setVideo_angle(angle);
        EventBus.getDefault().post(bean);
    }

    private void releaseRecorder() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        // Locking gives the camera back to this view after the recorder used it.
        if (camera != null) {
            camera.lock();
        }
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(surfaceView.getHolder());
            // Rotates the preview image by a fixed 90 degrees; the device orientation is not read.
            camera.setDisplayOrientation(90);
            camera.startPreview();
        } catch (Exception e) {
            Log.e(TAG, "preview failed", e);
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
            // capturing is cleared so a capture can start on the next opened camera.
            capturing = false;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
    }
}
