/*
 * Runs a face liveness session. Camera preview frames go into a LivenessDetector, and its
 * callbacks move a phase number kept in the FaceContext singleton through these stages: adjusting
 * (1, 2), per-action detection (3, 4), optional face recognition (5) and finished (7). Along the
 * way it writes the best-quality, global, local and per-action images to app storage and fills the
 * LivenessResult held by FaceContext. It reports progress through FaceLivenessCallback, analytics
 * events through EventTracker and a final code through ProcessorCallback. Error codes are split
 * into fatal ones, which stop detection, and recoverable ones, which only notify the UI. The
 * calling order the code relies on is: construct, initDetector, startFaceDetect, feed preview
 * frames, restartFaceDetect for retries, and release at the end.
 */
package com.alibaba.security.biometrics.face.auth.detect;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.hardware.SensorEvent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.widget.Toast;

import com.alibaba.security.biometrics.AuthContext;
import com.alibaba.security.biometrics.auth.params.FaceParamsHelper;
import com.alibaba.security.biometrics.auth.processor.ProcessorCallback;
import com.alibaba.security.biometrics.face.auth.detect.FaceContext;
import com.alibaba.security.biometrics.face.auth.FaceImageUtil;
import com.alibaba.security.biometrics.face.auth.Setting;
import com.alibaba.security.biometrics.face.auth.camera.CameraMgr;
import com.alibaba.security.biometrics.face.auth.detect.helper.FaceRecognitionHelper;
import com.alibaba.security.biometrics.face.auth.media.sound.SoundPlayer;
import com.alibaba.security.biometrics.face.auth.result.ActionResult;
import com.alibaba.security.biometrics.face.auth.result.ImageResult;
import com.alibaba.security.biometrics.face.auth.result.LivenessResult;
import com.alibaba.security.biometrics.face.auth.result.Mine;
import com.alibaba.security.biometrics.face.auth.util.DisplayUtil;
import com.alibaba.security.biometrics.face.auth.util.FileNameUtil;
import com.alibaba.security.biometrics.face.auth.util.FileUtil;
import com.alibaba.security.biometrics.face.auth.util.LicenseUtil;
import com.alibaba.security.biometrics.face.auth.util.TokenUtil;
import com.alibaba.security.biometrics.face.auth.widget.CameraSurfaceView;
import com.alibaba.security.biometrics.facelivenesssdk.R;
import com.alibaba.security.biometrics.facerecognition.FaceRecognitionResult;
import com.alibaba.security.biometrics.facerecognition.FaceRecognizerFactory;
import com.alibaba.security.biometrics.facerecognition.IFaceRecognizer;
import com.alibaba.security.biometrics.liveness.face.FaceFrame;
import com.alibaba.security.biometrics.liveness.face.LivenessDetector;
import com.alibaba.security.biometrics.liveness.face.LivenessDetector.DetectFailedType;
import com.alibaba.security.biometrics.liveness.face.LivenessDetector.DetectType;
import com.alibaba.security.biometrics.util.LogUtil;
import com.alibaba.security.facelivenessjni.LivenessJni;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

/**
 * 活体检测交互管理器
 */
public class FaceLivenessController
        implements DetectTimer.FaceStateListener, CameraSurfaceView.SurfaceCallback, LivenessDetector.DetectListener {

    // 调试时保存的帧
    protected Vector<FaceFrame> bestFrames = new Vector<FaceFrame>();
    // 动作阶段的帧
    protected Vector<FaceFrame> actionFrames = new Vector<FaceFrame>();
    // 动作阶段的帧计数
    protected int actionFrameCount = 0;
    // 上下文
    protected Context context;
    // 回调接口
    protected FaceLivenessCallback callback;
    // 声音控制接口
    protected SoundPlayer audioListener;
    // 活体检测参数辅助类
    protected FaceParamsHelper paramsHelper;
    // 活体检测器
    protected LivenessDetector detector;
    // 生成动作序列
    protected FaceRecognitionHelper faceRecognizer;
    // 环境传感器检测器
    protected EnvironmentChecker sensorChecker;
    // 检测计时器
    protected DetectTimer detectTimer;
    //主线程handler
    protected Handler mainHandler;
    // 识别线程
    protected HandlerThread recognizeThread;
    // 识别线程handler
    protected Handler recognizeHandler;
    // 宿主认证上下文
    protected AuthContext authContext;
    // 相机预览尺寸
    protected Camera.Size previewSize;
    // 回调接口
    protected ProcessorCallback processorCallback;
    // debug日志，记录动作检测成功失败信息
    private StringBuilder debugLog = new StringBuilder();
    // 检测帧历史（调试用）
    protected List<YuvImage> yuvHistory = new LinkedList<>();
    /**
     * Wall-clock millisecond stamp written by startFaceDetect when a session begins.
     */
    protected long startTime = 0;
    /**
     * Face rectangles for the current session; startFaceDetect empties this list each time a
     * session begins.
     */
    protected List<Rect> faceRects = new LinkedList<Rect>();

    /**
     * A null context or auth context only logs and returns, leaving every other field null, so any
     * later call would fail. A detector that is still null after two factory attempts throws
     * instead, because every detection path goes through it.
     */
    public FaceLivenessController(Context context, AuthContext authContext, ProcessorCallback callback) {
        if (context == null) {
            LogUtil.e("context is null");
            return;
        }
        this.context = context;

        if (authContext == null) {
            LogUtil.e("AuthContext is null");
            return;
        }
        this.authContext = authContext;
        processorCallback = callback;
        // Every setting read later in this class (timeouts, thresholds, action count, recognition
        // flags) comes from this helper's Bundle.
        paramsHelper = FaceParamsHelper.explain(authContext.getAuthParams());
        detector = com.alibaba.security.biometrics.face.DetectorFactory.createDetector(paramsHelper);
        // Detector creation is tried a second time before giving up, so one transient factory
        // failure does not end the session.
        if (detector == null) {
            // 如果创建失败，此处再创建一次
            LogUtil.e("mDetector create failed, creat again");
            detector = com.alibaba.security.biometrics.face.DetectorFactory.createDetector(paramsHelper);
        }
        if (detector == null) {
            LogUtil.e("mDetector create failed");
            throw new RuntimeException("init Detector failed");
        }
        // Registers this controller so that onFrame, onDetectSuccess, onDetectFailed, onMessage
        // and onError receive the detector's results.
        detector.setDetectListener(this);

        faceRecognizer = com.alibaba.security.biometrics.face.DetectorFactory.createRecognitionHelper(paramsHelper);
        sensorChecker = new EnvironmentChecker(context);
        // The timeout comes from K_TIMEOUT, falling back to Setting.DEFAULT_TIMEOUT; onFrame polls
        // isTimeOut on every frame.
        detectTimer = new DetectTimer(paramsHelper.getParams().getInt("K_TIMEOUT", Setting.DEFAULT_TIMEOUT));
        detectTimer.setStateListener(this);

        mainHandler = new Handler(Looper.getMainLooper());
        // 启动识别线程
        recognizeThread = new HandlerThread("face_recognize_thread");
        recognizeThread.start();
        // 创建识别线程对应的handler
        recognizeHandler = new Handler(recognizeThread.getLooper());
    }

    /**
     * Falls back to a fresh helper built with initDefault when construction returned early. Each
     * such call builds a new helper, so settings changed on it are not kept.
     */
    public FaceParamsHelper getParamsHelper() {
        if (paramsHelper != null) {
            return paramsHelper;
        }
        FaceParamsHelper helper = new FaceParamsHelper();
        helper.initDefault();
        return helper;
    }

    @Override
    public void onCountdown(int count) {
        // Countdown ticks from DetectTimer are only logged; the timeout itself is detected by
        // polling isTimeOut in onFrame.
        LogUtil.i("countdown:" + count);
    }

    // 设置回调
    public void setCallback(FaceLivenessCallback cb) {
        callback = cb;
    }

    public void setAudioListener(SoundPlayer audioListener) {
        this.audioListener = audioListener;
    }

    /*
     * 根据当前检测类型进入人脸识别、检测成功或下一个动作
     */
    private void processDetectPhase() {
        // Called at the end of doActionEnd, once the face state has been asked for its next type.
        // On DONE it either enters recognition, declares success or fails with 1005. For any other
        // type it schedules the next action.
        final DetectType type = FaceContext.getInstance().getFaceState().getCurrentDetectType();
        if (type == DetectType.DONE) {
            if (hasQualityFrame()) {
                // Recognition is retried only when both flags are on and the last doFaceRecognize
                // scored at or below the threshold and stored 0. A stored 1, -1 or an error code
                // goes straight to success.
                if (paramsHelper.getParams().getBoolean("K_FACE_R_ENABLE")
                        && paramsHelper.getParams().getBoolean("KEY_FACE_RECOGNIZE_RETRY")
                        && FaceContext.getInstance().getLivenessResult().getRecognizeResult() == 0) {
                    startRecognizing();
                    return;
                } else {
                    doDetectSuccess();
                }
            } else {
                LogUtil.e("!hasQualityFrame()");
                // 1005 is in the fatal list, so notifyError stops detection and the callback
                // receives onDetectError.
                reportErrorCode(1005);
            }

            if (Setting.DEBUG) {
                saveDebugImages();
            }
        }
        LogUtil.i("detectProcess--");

        // Posting with zero delay moves the next action start onto the main looper after the
        // current detector callback returns. Detecting is re-checked there, so a session stopped
        // in between does not start a new action. For DONE the runnable does nothing.
        mainHandler.postDelayed(new Runnable() {
            public void run() {
                if (type != DetectType.DONE && FaceContext.getInstance().getFaceState().isDetecting()) {
                    FaceContext.getInstance().getFaceState().setPhase(3);
                    doActionStart(type);
                }
            }
        }, 0);
    }

    private void startRecognizing() {
        // Phase 5 makes doFrameDetected keep recognizing for up to 3000 ms, measured from the
        // start time set on the next line.
        FaceContext.getInstance().getFaceState().setPhase(5);
        FaceContext.getInstance().setStartTime(System.currentTimeMillis());
        if (callback != null) {
            // Lets the UI show an intermediate state while recognition is retried, before
            // onDetectDone.
            callback.onDetectSuccessCallback();
        }
    }

    public void saveBestFrameImage(LivenessResult result) {
        LogUtil.d("saveBestFrameImageToLivenessResult");
        // Returns without writing anything when there is neither a best frame nor an action frame
        // to fall back on.
        if ((actionFrames == null || actionFrames.size() <= 0) && FaceContext.getInstance().getBestFrame() == null) {
            return;
        }
        if (FaceContext.getInstance().getBestFrame() == null) {
            LogUtil.e("FaceContext.i().getBestFrame() == null");
        }
        // The best frame from FaceContext wins; the first buffered action frame is used only when
        // no best frame was recorded.
        FaceFrame frameToSave = FaceContext.getInstance().getBestFrame() != null ? FaceContext.getInstance().getBestFrame() : actionFrames.get(0);
        try {
            // The JPEG quality comes from KEY_COMPRESS_QUALITY, defaulting to 75, and is used for
            // every encoding below.
            int compressRate = paramsHelper.getParams().getInt("KEY_COMPRESS_QUALITY", 75);
            LogUtil.d("compressRate=" + compressRate);
            byte[] globalImageData = null;
            byte[] saveImageData = null;
            try {
                //生成全局图
                globalImageData = FaceImageUtil.getGlobalImage(frameToSave, Bitmap.CompressFormat.JPEG, compressRate);
                saveImageData = FaceImageUtil.getUploadImage(frameToSave, Bitmap.CompressFormat.JPEG, compressRate);
            } catch (Exception e) {
                // 失败时直接由YUV数据压缩
                ByteArrayOutputStream baos = null;
                try {
                    YuvImage yuvImg = new YuvImage(frameToSave.getImageData(), ImageFormat.NV21, frameToSave.getImageWidth(), frameToSave.getImageHeight(), null);
                    baos = new ByteArrayOutputStream();
                    yuvImg.compressToJpeg(new Rect(0, 0, yuvImg.getWidth(), yuvImg.getHeight()), compressRate, baos);
                    saveImageData = baos.toByteArray();
                } finally {
                    if (baos != null) {
                        try {
                            baos.close();
                        } catch (IOException e1) {

                        }
                    }
                }
            }
            saveBestQualityImage(result, saveImageData);
            //设置人脸位置信息
            if (saveImageData != null && frameToSave.getDetectInfo().getFaceSize() != null) {
                result.getQi().setFr(new int[]{
                        frameToSave.getDetectInfo().getFaceSize().left,
                        frameToSave.getDetectInfo().getFaceSize().top,
                        frameToSave.getDetectInfo().getFaceSize().width(),
                        frameToSave.getDetectInfo().getFaceSize().height()});
            }
            saveGlobalImageResult(result, globalImageData);
        } catch (Throwable e) {
            // Any failure, including in the fallback encoding, is only reported, so the result may
            // be left partly filled.
            EventTracker.getInstance().reportException(e);
        }
    }

    private void saveBestQualityImage(LivenessResult result, byte[] saveImageData) {
        if (saveImageData == null) {
            LogUtil.e("Save best quality image  fail imageData=null");
            return;
        }
        // Reuses the context's existing quality ImageResult, so the metrics and timestamp set
        // earlier by fillImageMetrics stay with the saved file.
        ImageResult image = FaceContext.getInstance().getLivenessResult().getQi();
        if (image == null) {
            image = new ImageResult();
        }
        // The result's quality image is replaced only when the file write succeeds; a failed write
        // only logs.
        if (saveImageToFile(saveImageData, "best", image)) {
            result.setQi(image);
        } else {
            LogUtil.e("Save best quality image fail:" + image);
        }
    }

    private void saveGlobalImageResult(LivenessResult result, byte[] imageData) {
        if (imageData == null) {
            LogUtil.e("Save global image fail imageData=null");
            return;
        }
        // Works like saveBestQualityImage but for the global image, named "global" with a .png
        // suffix.
        ImageResult image = FaceContext.getInstance().getLivenessResult().getGi();
        if (image == null) {
            image = new ImageResult();
        }
        if (saveImageWithSuffix(imageData, "global", image, ".png")) {
            result.setGi(image);
        } else {
            LogUtil.e("Save global image fail:" + image);
        }
    }

    private void saveLocalImageResult(LivenessResult result, byte[] imageData) {
        if (imageData == null) {
            LogUtil.e("Save local image fail imageData=null");
            return;
        }
        // Same pattern for the local image, named "local" with a .png suffix and stored in the
        // result's Li slot.
        ImageResult image = FaceContext.getInstance().getLivenessResult().getLi();
        if (image == null) {
            image = new ImageResult();
        }
        if (saveImageWithSuffix(imageData, "local", image, ".png")) {
            result.setLi(image);
        } else {
            LogUtil.e("Save local image fail:" + image);
        }
    }

    // 将图片写到文件并生成结果元数据，返回是否成功
    private boolean saveImageToFile(byte[] data, String imageName, ImageResult image) {
        return saveImageWithSuffix(data, imageName, image, ".jpeg");
    }

    // 同上，但是生成图片名称时可以修改后缀
    private boolean saveImageWithSuffix(byte[] data, String imageName, ImageResult image, String suffix) {
        // The file lives in the app's private files directory under a name built by FileNameUtil
        // plus the suffix. The path is set before the write, so it stays on the ImageResult even
        // when saving fails, and hasQualityFrame tests only that path.
        image.setP(context.getFilesDir().toString() + "/" + FileNameUtil.getFileName(imageName) + suffix);
        final boolean saved = FileUtil.save(new File(image.getP()), data);
        if (saved) {
            // Only after a successful write are the bytes, their digest and a dt of 0 attached to
            // the image metadata.
            image.setBf(data);
            image.setD(com.alibaba.security.biometrics.face.auth.util.DigestUtil.digest(data));
            image.setDt(0);
            return true;
        }
        return false;
    }

    // 将多个活体动作的帧图片写到文件，存储到动作结果中
    protected boolean saveActionImages(LivenessDetector detector, ActionResult actionResult) {
        try {
            // Clears earlier images first, so a repeated call replaces the list instead of
            // appending to it. Exactly the first two of the detector's valid frames are written.
            // If the detector holds fewer than two, get throws, the catch below reports it and
            // false is returned.
            actionResult.getIs().clear();
            for (int i = 0; i < 2; i++) {
                ImageResult imageResult = new ImageResult();
                if (saveImageToFile(detector.getValidFrame().get(i).getImageData(),
                        "action_" + FaceContext.getInstance().getSessionId() + "_" + i, imageResult)) {
                    actionResult.addImageResult(imageResult);
                } else {
                    LogUtil.e("Error while saveActionImages :" + actionResult + ", imageIndex=" + i);
                    // A failed write only logs and leaves that index out of the action's image
                    // list; the loop continues and the method still returns true.
                    continue; // 跳过这张图片
                }
            }
            return true;
        } catch (Throwable e) {
            EventTracker.getInstance().reportException(e);
            LogUtil.e("saveActionImages:" + e.getMessage());
        }
        return false;
    }

    // 从FaceFrame中解析出图片信息
    private void fillImageMetrics(FaceFrame frame, ImageResult image) {
        // Copies the detector's quality measurements for the frame into the image metadata and
        // stamps it with the current time, not the frame's capture time.
        image.setMb(frame.getDetectInfo().getMotionBlur());
        image.setGb(frame.getDetectInfo().getGaussianBlur());
        image.setQ(frame.getDetectInfo().getFaceQuality());
        image.setB(frame.getDetectInfo().getBrightness());
        image.setT(System.currentTimeMillis());
    }

    public void clearFrameBuffers() {
        // Empties both debug frame buffers; startActionDetect calls this before generating new
        // actions, and release calls it on shutdown.
        actionFrames.clear();
        bestFrames.clear();
    }

    private boolean hasQualityFrame() {
        // True only when the session's result has a quality image with a file path assigned;
        // processDetectPhase requires this before declaring success.
        return FaceContext.getInstance().getLivenessResult() != null && FaceContext.getInstance().getLivenessResult().getQi() != null
                && FaceContext.getInstance().getLivenessResult().getQi().getP() != null;
    }

    @SuppressLint("SdCardPath")
    public void saveDebugImages() {
        // Debug-only dump to a fixed external path. Any earlier dump is deleted first, so each run
        // leaves only its own files.
        File root = new File("/sdcard/livenessimages/");
        if (root.exists() && root.isDirectory()) {
            deleteRecursively(root);
        }
        // mkdir creates only the last directory level, so the /sdcard parent must already exist.
        root.mkdir();
        FaceFrame bestFrame = FaceContext.getInstance().getBestFrame();
        if (bestFrame != null) {
            File destFile = new File(root, "bestquality.jpeg");
            saveFrameJpeg(bestFrame, destFile);
            File file = new File(root, "bestqualityc.jpeg");
            saveCroppedFace(bestFrame, file);
        }
        // Frames from bestFrames get the suffix _2 and frames from actionFrames get _1, each saved
        // both full-size and cropped under the same index.
        for (int i = 0; i < bestFrames.size(); i++) {
            FaceFrame frame = bestFrames.get(i);
            if (frame != null) {
                File destFile = new File(root, "action" + i + "_2.jpeg");
                saveFrameJpeg(frame, destFile);
                File file = new File(root, "action" + i + "_2c.jpeg");
                saveCroppedFace(frame, file);
            }
        }
        for (int i = 0; i < actionFrames.size(); i++) {
            FaceFrame frame = actionFrames.get(i);
            if (frame != null) {
                File destFile = new File(root, "action" + i + "_1.jpeg");
                saveFrameJpeg(frame, destFile);
                File file = new File(root, "action" + i + "_1c.jpeg");
                saveCroppedFace(frame, file);
            }
        }
    }

    private void saveFrameJpeg(FaceFrame frame, File destFile) {
        byte[] data = frame.getImageData();
        int w = frame.getImageWidth();
        int h = frame.getImageHeight();
        // Encodes the raw NV21 frame to JPEG at the configured quality; any exception is
        // swallowed, so a failed dump writes nothing.
        YuvImage yuvImage = new YuvImage(data, ImageFormat.NV21, w, h, null);
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            yuvImage.compressToJpeg(new Rect(0, 0, yuvImage.getWidth(), yuvImage.getHeight()), paramsHelper.getParams().getInt("KEY_COMPRESS_QUALITY", 75), baos);
            data = baos.toByteArray();
            FileUtil.save(destFile, data);
        } catch (Exception e) {

        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e1) {

                }
            }
        }

    }

    private void saveCroppedFace(FaceFrame frame, File destFile) {
        // The cropped face bytes for the frame are requested with an argument of 200 and written
        // as-is.
        byte[] data = frame.getCroppedFaceImageData(200);
        FileUtil.save(destFile, data);
    }

    private void deleteRecursively(File file) {
        if (file.exists()) {
            // Children are deleted before their directory, because File.delete fails on a
            // directory that is not empty.
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File[] fileList = file.listFiles();
                for (int i = 0; i < fileList.length; i++) {
                    deleteRecursively(fileList[i]);
                }
                file.delete();
            }
        }
    }

    /*-----------------------------监听回调------------------------*/
    /*
     * 检测引擎回调，每一帧的输入信息，展业逻辑在这里处理
     */
    @Override
    public void onFrame(long timestamp, final FaceFrame frame) {
        // Frames that arrive after success or a fatal stop (phase 7 and above) are ignored.
        if (FaceContext.getInstance().getFaceState().getCurrentPhase() >= 7) {
            //检测已经结束，不需要再处理回调
            return;
        }
        // The frame counter is reset at each action start and after the camera info event, so
        // frm_c in events counts frames within the current step.
        FaceContext.getInstance().setFrameCount(FaceContext.getInstance().getFrameCount() + 1);
        if (frame.facesDetected() > 0) {
            LogUtil.d("=onFrameDetected: facesDetected="
                    + frame.facesDetected()
                    + ",left="
                    + frame.getFaceSize().left
                    + ",top="
                    + frame.getFaceSize().top
                    + ",w="
                    + frame.getFaceSize().width()
                    + ",h="
                    + frame.getFaceSize().height()
                    + ",q="
                    + frame.getFaceQuality()
                    + ",mBlur="
                    + frame.getDetectInfo().getMotionBlur()
                    + ",gBlur="
                    + frame.getDetectInfo().getGaussianBlur());
        } else {
            LogUtil.e("=onFrameDetected: facesDetected=0");
        }

        // Sets the flag that the polling task in startFaceDetect waits for before sending camera
        // info.
        if (frame != null && frame.facesDetected() > 0 && !FaceContext.getInstance().isEverDetected()) {
            FaceContext.getInstance().setFaceDetected(true);
        }

        // The first frame of a session (phase 0) starts either the adjust step or the action list,
        // depending on KEY_STEP_ADJUST.
        if (FaceContext.getInstance().getFaceState().getCurrentPhase() == 0) {
            doDetectStart();
        }

        // Phase-specific handling, such as recognition, starting actions and the environment
        // check, happens in doFrameDetected.
        doFrameDetected(frame);

        // The timeout is checked after the frame has been handled. Here it only finishes the face
        // state and stops the audio prompts, without reporting an error code.
        if (detectTimer.isTimeOut()) {
            LogUtil.i("isTimeOut true");
            FaceContext.getInstance().getFaceState().finish();
            stopAudioReplay();
        }
    }

    /*
     * 消息回调，交给notifyError处理
     */
    @Override
    public void onMessage(final int msgCode, final Bundle message) {
        // Detector messages go through the same code classification as errors; a code in neither
        // list is only logged.
        LogUtil.i("FaceLivenessService.onMessage msgCode=" + msgCode + ", message=" + message);
        notifyError(msgCode, message);
    }

    /*
     * 错误回调，交给notifyError处理
     */
    @Override
    public void onError(final int errorCode, final Bundle data) {
        // Whether the session stops depends only on whether the code is in isFatalError's list.
        LogUtil.i("FaceLivenessService.onError errorCode=" + errorCode + ", data=" + data);
        notifyError(errorCode, data);
    }

    /*
     * 保存质量最好的图片及人脸位置
     */
    protected boolean saveQualityImage(final LivenessDetector detector) {
        LogUtil.d("saveQualityImage");
        // K_LESS_IMAGE_MODE picks the detector's quality image instead of its original image as
        // the best-quality picture.
        try {
            // Assumes startFaceDetect already put a quality ImageResult in the result; if it is
            // missing, the exception is caught and false is returned.
            FaceContext.getInstance().getLivenessResult().getQi().setT(System.currentTimeMillis());
            byte[] saveImageData = null;
            if (paramsHelper.getParams().getBoolean("K_LESS_IMAGE_MODE")) {
                saveImageData = detector.getQualityImage();
            } else {
                saveImageData = detector.getOriginImage();
            }
            if (saveImageData == null) {
                return false;
            }
            saveBestQualityImage(FaceContext.getInstance().getLivenessResult(), saveImageData);
            //设置人脸位置信息
            if (detector.getImageFaceSize() != null) {
                FaceContext.getInstance().getLivenessResult().getQi().setFr(new int[]{
                        detector.getImageFaceSize().left,
                        detector.getImageFaceSize().top,
                        detector.getImageFaceSize().width(),
                        detector.getImageFaceSize().height()});
            }
            return true;
        } catch (Throwable e) {
            EventTracker.getInstance().reportException(e);
            LogUtil.e("saveQualityImage:" + e.getMessage());
        }
        return false;
    }

    protected boolean saveGlobalImage(final LivenessDetector detector) {
        LogUtil.d("saveGlobalImage");
        try {
            // Creates the global ImageResult if it is missing, so the timestamp can be recorded
            // even when the detector has no global image to save.
            if (FaceContext.getInstance().getLivenessResult().getGi() == null) {
                FaceContext.getInstance().getLivenessResult().setGi(new ImageResult());
            }
            FaceContext.getInstance().getLivenessResult().getGi().setT(System.currentTimeMillis());
            byte[] globalImage = detector.getGlobalImage();
            if (globalImage == null) {
                return false;
            }
            saveGlobalImageResult(FaceContext.getInstance().getLivenessResult(), globalImage);
            return true;
        } catch (Throwable e) {
            EventTracker.getInstance().reportException(e);
            LogUtil.e("saveGlobalImage:" + e.getMessage());
        }
        return false;
    }

    protected boolean saveLocalImage(final LivenessDetector detector) {
        LogUtil.d("saveLocalImage");
        try {
            // Mirrors saveGlobalImage for the local image; a null image from the detector returns
            // false without touching the result's Li slot.
            if (FaceContext.getInstance().getLivenessResult().getLi() == null) {
                FaceContext.getInstance().getLivenessResult().setLi(new ImageResult());
            }
            FaceContext.getInstance().getLivenessResult().getLi().setT(System.currentTimeMillis());
            byte[] localImage = detector.getLocalImage();
            if (localImage == null) {
                return false;
            }
            saveLocalImageResult(FaceContext.getInstance().getLivenessResult(), localImage);
            return true;
        } catch (Throwable e) {
            EventTracker.getInstance().reportException(e);
            LogUtil.e("saveLocalImage:" + e.getMessage());
        }
        return false;
    }

    public boolean doFaceRecognize(byte[] dataArrayOrigin, int width, int height, int angle) {
        // Returns true only on a successful match above the score threshold. Along the way it
        // stores a recognize result in the LivenessResult: 1 for a match, 0 for a low score, an
        // init or recognize error code otherwise. Null data, a missing template or a missing
        // recognizer return false and leave the result unchanged.
        LogUtil.d("doFaceRecognize, imageWidth=" + width + ", imageHeight" + height + ", angle=" + angle);
        LogUtil.d("==time doFaceRecognize");
        boolean ret = false;
        if (dataArrayOrigin != null) {
            try {
                // Without a template in the params there is nothing to compare against, so
                // recognition is skipped and false is returned.
                byte[] template = paramsHelper.getParams().getByteArray("K_FACE_RECOGNIZE_TEMLATE_DATA");
                if (template != null) {
                    // The recognizer is cached on the auth context, so later calls and later
                    // sessions reuse the same instance.
                    IFaceRecognizer faceRecognizer = authContext.getFaceRecognizer();
                    if (faceRecognizer == null) {
                        faceRecognizer = FaceRecognizerFactory.getInstance();
                        if (faceRecognizer == null) {
                            return false;
                        }
                        authContext.setFaceRecognizer(faceRecognizer);
                    }
                    // 10004: 识别器尚未初始化
                    if (faceRecognizer.getStatus() == 10004) {
                        LogUtil.d("faceRecognizer.getStatus() == IFaceRecognizer.STATUS_NOT_INITED");
                        int initRes = faceRecognizer.init(authContext.getContext(), paramsHelper.getParams());
                        if (initRes != 0) {
                            LogUtil.d("faceRecognizer.init fail");
                            FaceContext.getInstance().getLivenessResult().setRecognizeResult(initRes);
                            return false;
                        }
                    }
                    // Only status 0 leads to recognition; any other status after init returns
                    // false without updating the result.
                    if (faceRecognizer.getStatus() == 0) {
                        FaceRecognitionResult recognitionResult = faceRecognizer.recognize(dataArrayOrigin, width, height, angle, template);
                        if (recognitionResult.getResult() == 0) {
                            FaceContext.getInstance().getLivenessResult().setRecognizeResultScore(recognitionResult.getScore());
                            // The score must be strictly above K_FACE_R_SCORE_T, which defaults to
                            // 0.54. With a score of 0.60 the result becomes 1 and true is
                            // returned; with 0.54 or 0.50 the result becomes 0, which can later
                            // trigger the recognition retry in processDetectPhase.
                            if (recognitionResult.getScore() > paramsHelper.getParams().getFloat("K_FACE_R_SCORE_T", 0.54F)) {
                                //识别成功
                                ret = true;
                                FaceContext.getInstance().getLivenessResult().setRecognizeResult(1);
                                ret = true;
                            } else {
                                //识别失败
                                FaceContext.getInstance().getLivenessResult().setRecognizeResult(0);
                                LogUtil.e("faceRecognitionResult.getScore()=" + recognitionResult.getScore());
                            }
                        } else {
                            LogUtil.e("faceRecognizer.recognize result=" + recognitionResult.getResult());
                            // A non-zero recognize code is stored as the recognize result, so it
                            // differs from both 0 and 1 and does not trigger the retry.
                            FaceContext.getInstance().getLivenessResult().setRecognizeResult(recognitionResult.getResult());
                        }
                    }
                }
            } catch (Throwable t) {
                EventTracker.getInstance().reportException(t);
            }
        }
        LogUtil.d("==time doFaceRecognize end");
        return ret;
    }

    /*
     * 检测成功回调，保存该成功动作的相关帧，并更新状态
     */
    @Override
    public DetectType onDetectSuccess(final FaceFrame frame, DetectType lastType) {
        try {
            // The return value tells the detector what to do next. AIMLESS keeps it waiting while
            // this controller arms the next type itself; DONE ends detection. Any exception also
            // returns DONE after being reported.
            LogUtil.d("==time onDetectSuccess");
            LogUtil.i("==onDetectSuccess, phase:" + FaceContext.getInstance().getFaceState().getCurrentPhase());
            if (Setting.DEBUG) {
                String log = String.format("DetectType [%1$s] suc \r\n", FaceContext.getInstance().getFaceState().getCurrentDetectType().toString());
                debugLog.append(log);
            }

            // After success or a fatal stop (phase 7 and above) further successes are ignored.
            if (FaceContext.getInstance().getFaceState().getCurrentPhase() >= 7) {
                //检测已经结束，不需要再处理回调
                return DetectType.DONE;
            }
            // Before phase 3 a success means the KEEP_STILL adjust passed. The quality, global and
            // local images are saved from the detector, then doAdjustEnd moves to phase 2. A
            // missing quality image is fatal (1005).
            if (FaceContext.getInstance().getFaceState().getCurrentPhase() < 3) {
                //调整阶段
                if (!saveQualityImage(detector)) {
                    reportErrorCode(1005);
                    return DetectType.AIMLESS;
                }
                saveGlobalImage(detector);
                saveLocalImage(detector);
                doAdjustEnd(frame);
                return DetectType.AIMLESS;

            }
            // A late KEEP_STILL success that arrives during the action phases is ignored.
            if (lastType == DetectType.KEEP_STILL) {
                return DetectType.AIMLESS;
            }
            //活体检测动作检测阶段
            DetectType nextType = doActionEnd(frame);
            LogUtil.i("=onDetectSuccess End");
            if (nextType != DetectType.DONE) {
                return DetectType.AIMLESS;
            }
            // The encoded face image from the final successful frame is stored on the context only
            // when the whole action list is done.
            FaceContext.getInstance().setFaceImage(
                    com.alibaba.security.biometrics.face.auth.util.ImageUtil.encode(
                            FaceImageUtil.getImageFromFaceFrame(frame)));
            return DetectType.DONE;
        } catch (Throwable e) {
            EventTracker.getInstance().reportException(e);
            LogUtil.e("onDetectSuccess:" + e.getMessage());
            return DetectType.DONE;
        }
    }

    /**
     * 处理检测失败
     */
    protected DetectType handleMine(int detectFailedType, Bundle data) {
        // Records one failed attempt of the current action. Once the count reaches the threshold,
        // the auth callback is asked about retrying and the session ends with a fatal code. Below
        // the threshold the current type is returned so that onDetectFailed re-arms the same
        // action.
        LogUtil.d("handleMine detectFailedType=" + detectFailedType);
        try {
            // Any missing piece of state ends the session with 1012, which is fatal, instead of
            // risking null dereferences below.
            if (FaceContext.getInstance() == null
                    || getParamsHelper() == null
                    || getParamsHelper().getParams() == null
                    || FaceContext.getInstance().getFaceState() == null
                    || FaceContext.getInstance().getCurrentAction() == null) {
                notifyError(1012, new Bundle());
                return DetectType.DONE;
            }
            //增加失败次数
            FaceContext.getInstance().increaseMineCount();

            // The count is incremented before the comparison. With KEY_MINE_THRESHHOLD = 3, the
            // first two failures return the current type and the third one ends the session.
            boolean eventThresHolded = FaceContext.getInstance().getMineCount() >= getParamsHelper().getParams().getInt("KEY_MINE_THRESHHOLD", Setting.DEFAULT_MINES_THRESHOLD);
            if (FaceContext.getInstance().getCurrentAction() != null) {
                FaceContext.getInstance().getCurrentAction().addMine(new Mine(detectFailedType, System.currentTimeMillis()));
            }
            final Bundle bundle = new Bundle();
            bundle.putInt("fail_t", detectFailedType);
            bundle.putInt("act_idx", FaceContext.getInstance().getCurrentActionIndex());
            bundle.putInt("act_type", FaceContext.getInstance().getFaceState().getCurrentDetectType().getValue());
            bundle.putInt("frm_c", FaceContext.getInstance().getFrameCount());
            if (data != null) {
                bundle.putAll(data);
            }
            // Event 10010 carries the failure type, the action index and type and the frame count,
            // plus every entry of the detector's data bundle.
            EventTracker.getInstance().trackEvent("10010", bundle);

            //有算法给出的失败原因时记录之，否则记为未知
            if (data != null && data.containsKey("alg_fr")) {
                FaceContext.getInstance().setFailedType(data.getInt("alg_fr"));
            } else {
                FaceContext.getInstance().setFailedType(LivenessDetector.DetectFailedType.UNKNOWN.getValue());
            }
            //失败码设置为检测失败
            FaceContext.getInstance().setFailCode(detectFailedType);

            //失败次数达到阈值时结束检测
            if (eventThresHolded) {
                LogUtil.i("KEY_MINE_THRESHHOLD onDetectFailed=stepMineTime" + FaceContext.getInstance().getMineCount());
                if (FaceContext.getInstance().getCurrentAction() != null) {
                    FaceContext.getInstance().getCurrentAction().setEt(System.currentTimeMillis());
                }
                int retryUserAnswer = 0;
                try {
                    Bundle beforeRetryParams = new Bundle();
                    // The host decides what happens next; an exception from the callback leaves
                    // the answer at 0.
                    retryUserAnswer = authContext.getAuthCallback().onBeforeRetry(authContext, beforeRetryParams);
                } catch (Throwable ignored) {
                    ignored.printStackTrace();
                }
                // Answer 0 maps to 1012, 1 to 1071 and anything else to 1072. All three are fatal
                // codes, so detection stops in each case.
                if (retryUserAnswer == 0) {
                    reportErrorCode(1012);
                } else if (retryUserAnswer == 1) {
                    reportErrorCode(1071);
                } else {
                    reportErrorCode(1072);
                }
                // Phase 7 makes onFrame, onDetectSuccess and onPreviewFrame ignore anything that
                // arrives after this point.
                FaceContext.getInstance().getFaceState().setPhase(7);

                final Bundle mineEventBundle = new Bundle();
                mineEventBundle.putInt("err_tt", FaceContext.getInstance().getMineCount());
                EventTracker.getInstance().trackEvent("10011", mineEventBundle);
                if (Setting.DEBUG) {
                    saveHistoryImages();
                }
                return DetectType.DONE;
            }

        } catch (Exception e) {
            LogUtil.e("handleMine failed");
            LogUtil.e(e);
        }
        // Also reached when an exception is caught, so the detector is re-armed with whatever type
        // the face state currently holds.
        return FaceContext.getInstance().getFaceState().getCurrentDetectType();
    }

    /*
     * 检测失败回调，如果是超时则直接进入异常流程
     */
    @Override
    public void onDetectFailed(int reason, Bundle data) {

        // Only phases above 7 return early, so a failure that arrives in phase 7 still updates the
        // current action below.
        if (FaceContext.getInstance().getFaceState().getCurrentPhase() > 7) {
            LogUtil.i("onDetectFailed after finish");
            return;
        }

        // The detector's ec values are copied into the current action before any branching, with
        // -1 or an empty string when a key is missing.
        FaceContext.getInstance().getCurrentAction().setEc(data.getInt("ec", -1));
        FaceContext.getInstance().getCurrentAction().setEtcc(data.getInt("etcc", -1));
        FaceContext.getInstance().getCurrentAction().setEcpc(data.getInt("ecpc", -1));
        FaceContext.getInstance().getCurrentAction().setEcResult(data.getString("ecResult", ""));
        // A timeout is fatal: 1058 when the phase is at most 2 (adjusting), 1059 during actions or
        // recognition.
        if (DetectFailedType.TIMEOUT.getValue() == reason) {
            EventTracker.getInstance().trackEvent("10032", data);
            FaceContext.getInstance().getFaceState().finish();
            stopAudioReplay();
            if (FaceContext.getInstance().getFaceState().getCurrentPhase() <= 2) {
                notifyError(1058, new Bundle());
            } else {
                notifyError(1059, new Bundle());
            }
            return;
        }
        // A failure during adjusting only drops the best frame, so a later adjust success or
        // recognition match must supply a new one.
        if (FaceContext.getInstance().getFaceState().getCurrentPhase() < 3) {
            LogUtil.i("onDetectFailed before action");
            FaceContext.getInstance().setBestFrame(null);//失败后删除最佳帧
            return;
        }
        // Phase 4 is the gap after one action ended and before the next starts, so failures there
        // are not counted.
        if (FaceContext.getInstance().getFaceState().getCurrentPhase() == 4) {
            LogUtil.i("onDetectFailed between action");
            return;
        }
        LogUtil.e("===onDetectFailed: DetectFailedType="
                + reason
                + "phase="
                + FaceContext.getInstance().getFaceState().getCurrentPhase()
                + "everdetect="
                + FaceContext.getInstance().isEverDetected()
                + ",mineTimes="
                + FaceContext.getInstance().getMineCount());

        // Failures during an action (phases 3, 5 and 6 reach this point) go through handleMine,
        // and the detector is switched to the type it returns without a reset.
        if (FaceContext.getInstance().getFaceState().getCurrentPhase() >= 3
                && FaceContext.getInstance().getFaceState().getCurrentPhase() < 7) {
            changeDetectType(handleMine(reason, data), false);
            if (Setting.DEBUG) {
                String log = String.format("DetectType [%1$s] FailedType[%2$s] \r\n", FaceContext.getInstance().getFaceState().getCurrentDetectType().toString(), reason);
                debugLog.append(log);
            }
            return;
        }
    }

    /*-----------------------------核心业务逻辑------------------------*/
    /*
     * 检测传感器环境，异常时返回1004，否则返回0
     */
    public int checkEnvironment(FaceFrame frame) {
        // The sensor checker decides the result; 1004 is in the recoverable list, so
        // doFrameDetected only notifies the UI through onDetectFailed.
        if (sensorChecker.isBadEnvironment()) {
            return 1004;
        }
        return 0;
    }

    /*-----------------------------其他功能回调------------------------*/
    @Override
    public void onSurfaceCreated() {
        // do nothing
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        LogUtil.d("surfaceChanged");
        // Marks the camera as ready in the shared context once the surface has a size.
        FaceContext.getInstance().setCameraReady(true);
    }

    @Override
    public void onSurfaceDestroyed() {
        // do nothing
    }

    @Override
    public void onCameraOpened() {
        // do nothing
    }

    @Override
    public void onCameraError(int code) {
        // Camera codes go through the same classification; a code in neither list is only logged.
        reportErrorCode(code);
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        try {
            // Detection runs only while the face state is detecting, more than 200 ms after the
            // result's begin time set in startFaceDetect, and before phase 7.
            if (FaceContext.getInstance().getFaceState().isDetecting()
                    && System.currentTimeMillis() - FaceContext.getInstance().getLivenessResult().getBt() > 200
                    && FaceContext.getInstance().getFaceState().getCurrentPhase() < 7) {
                // The preview size is read from the camera once per session; startFaceDetect
                // clears it so a restart picks up a changed size.
                if (previewSize == null) {
                    previewSize = camera.getParameters().getPreviewSize();
                }
                LogUtil.d("onPreviewFrame yuv running,w=" + previewSize.width + ", h=" + previewSize.height + ",r=" + FaceContext.getInstance().getFaceState().getRotation());
                if (Setting.DEBUG) {
                    addYuvHistory(data, previewSize.height, previewSize.width, FaceContext.getInstance().getFaceState().getRotation());
                }
                // A false return only logs; the frame is dropped and the next preview frame is
                // tried.
                if (!detector.doDetect(data, previewSize.width, previewSize.height, FaceContext.getInstance().getFaceState().getRotation())) {
                    LogUtil.e("onPreviewFrame doDetect failed");
                }
            }
        } catch (Throwable e) {
            EventTracker.getInstance().reportException(e);
            LogUtil.e("onPreviewFrame failed" + e.getMessage());
        }
    }

    /*-------------------------维护调试信息------------------------*/
    protected void addYuvHistory(byte[] yuv, int width, int height, int raw) {
        // Keeps a sliding window of the last 30 frames: the 31st add removes the oldest.
        YuvImage yuvImg = new YuvImage(yuv, ImageFormat.NV21, width, height, null);
        yuvHistory.add(yuvImg);
        if (yuvHistory.size() > 30) {
            yuvHistory.remove(0);
        }
    }

    protected void saveHistoryImages() {
        // Debug-only dump of the frame window as numbered JPEGs at quality 100, starting from
        // 1.jpeg in a faceresult folder under the chosen storage root.
        if (yuvHistory == null) return;
        String sdcardDir = getSdcardDir();
        if (sdcardDir == null) {
            LogUtil.e("无SD卡或SD卡不可写，无法保存数据");
            if (context != null) {
                Toast.makeText(context, "无SD卡或SD卡不可写，无法保存数据", Toast.LENGTH_SHORT).show();
            }
            return;
        } else if (!sdcardDir.equals("/sdcard")) {
            Toast.makeText(context, "图片保存路径：" + sdcardDir, Toast.LENGTH_SHORT).show();
        }
        String dir = getSdcardDir() + "/faceresult/";
        int i = 1;
        for (YuvImage yuvImg : yuvHistory) {
            if (yuvImg != null) {
                ByteArrayOutputStream baos = null;
                try {
                    baos = new ByteArrayOutputStream();
                    yuvImg.compressToJpeg(new Rect(0, 0, yuvImg.getWidth(), yuvImg.getHeight()), 100, baos);
                    byte[] sizedData = baos.toByteArray();
                    String filePath = dir + i++ + ".jpeg";
                    if (!FileUtil.save(new File(filePath), sizedData)) {
                        LogUtil.e("Save image history fail:" + filePath);
                    }
                } catch (Exception e) {

                } finally {
                    if (baos != null) {
                        try {
                            baos.close();
                        } catch (IOException e) {

                        }
                    }
                }
            }
        }
    }

    protected String getSdcardDir() {
        // /sdcard is used only when it is writable and its faceresult entry is a writable
        // directory, or a plain file that could be deleted. If faceresult does not exist at all,
        // the method falls through to the system external storage directory.
        File sdcard = new File("/sdcard");
        if (sdcard.exists() && sdcard.isDirectory() && sdcard.canWrite()) {
            File subdir = new File(sdcard, "faceresult");
            if (subdir.isDirectory() && subdir.canWrite()) {
                return "/sdcard";
            } else if (subdir.isFile()) {
                boolean ret = subdir.delete();
                if (ret) {
                    return "/sdcard";
                }
            }
        }
        // 如果无法直接访问顶层保存目录，尝试通过系统函数获取SD卡目录
        String state = Environment.getExternalStorageState();
        // Returns null when external storage is not mounted; saveHistoryImages then shows a
        // message and saves nothing.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return null;
    }

    //通知错误事件
    private void reportErrorCode(int errorCode) {
        // Shorthand for codes that carry no extra data.
        notifyError(errorCode, new Bundle());
    }

    //通知错误事件
    private void notifyError(int errorCode, Bundle data) {
        // Fatal codes stop detection before the callback hears of them; recoverable codes only
        // reach onDetectFailed; codes in neither list are logged and dropped. For example, 1005
        // stops the session, 1004 only warns, and 1003 would be ignored.
        LogUtil.d("onDetectError:" + errorCode);
        if (isFatalError(errorCode)) {
            stopDetect();
            if (callback != null) {
                callback.onDetectError(errorCode, data);
            } else {
                LogUtil.d("livenessListener != null");
            }
        } else if (isRecoverableError(errorCode)) {
            if (callback != null) {
                callback.onDetectFailed(errorCode);
            } else {
                LogUtil.d("livenessListener != null");
            }
        }
    }

    /**
     * 是否为可恢复错误
     */
    private boolean isRecoverableError(int errorCode) {
        // The eleven codes here do not overlap the fatal list.
        if (errorCode == 1001
                || errorCode == 1002
                || errorCode == 1004
                || errorCode == 1013
                || errorCode == 1050
                || errorCode == 1006
                || errorCode == 1007
                || errorCode == 1008
                || errorCode == 1053
                || errorCode == 1054
                || errorCode == 1055) {
            return true;
        }
        return false;
    }

    /**
     * 是否为不可恢复错误
     */
    private boolean isFatalError(int errorCode) {
        // The fifteen codes here stop detection through stopDetect, among them the timeout codes
        // 1058 and 1059, the retry limit 1024 and the mine-threshold outcomes 1012, 1071 and 1072.
        if (errorCode == 170
                || errorCode == 1005
                || errorCode == 1009
                || errorCode == 1012
                || errorCode == 1014
                || errorCode == 1024
                || errorCode == 1051
                || errorCode == 10004
                || errorCode == 10007
                || errorCode == 10020
                || errorCode == 1058
                || errorCode == 1059
                || errorCode == 1070
                || errorCode == 1071
                || errorCode == 1072) {
            return true;
        }
        return false;
    }

    //初始化活体检测引擎
    public boolean initDetector() {
        LogUtil.i("Detector init");
        Bundle initExtra = new Bundle();
        // A failed license check stores 170 on the context and skips detector init; the code is
        // not passed to notifyError here.
        if (!LicenseUtil.check()) {
            FaceContext.getInstance().setErrorCode(170);
            return false;
        }
        int actionCount = paramsHelper.getParams().getInt("KEY_ACTION_COUNT", 2);
        // With face recognition enabled and fewer than two actions, the detector receives a valid
        // face region between 10% and 90% of the frame height.
        if (paramsHelper.getParams().getBoolean("K_FACE_R_ENABLE", false)) {
            if (actionCount < 2) {
                initExtra.putFloat("validRegionTop", 0.1f);
                initExtra.putFloat("validRegionBottom", 0.9f);
            }
        }
        initExtra.putBoolean("K_DETECT_WRONG_ACTION", paramsHelper.getParams().getBoolean("K_DETECT_WRONG_ACTION", true));
        initExtra.putBoolean("detectOcclusion", paramsHelper.getParams().getBoolean("detectOcclusion", true));
        initExtra.putString("verifyToken", paramsHelper.getParams().getString("verifyToken", ""));
        // The edge-detect settings are forwarded only when the caller supplied them, so the
        // detector keeps its own defaults otherwise.
        if (paramsHelper.getParams().containsKey("edgeDetectColorThreshold")) {
            initExtra.putInt("edgeDetectColorThreshold", paramsHelper.getParams().getInt("edgeDetectColorThreshold", -1));
        }
        if (paramsHelper.getParams().containsKey("edgeDetectTimeIntervals")) {
            initExtra.putInt("edgeDetectTimeIntervals", paramsHelper.getParams().getInt("edgeDetectTimeIntervals", -1));
        }
        // Init is tried twice before giving up.
        boolean ret = detector.init(context, initExtra);
        if (!ret) {
            ret = detector.init(context, initExtra);
        }
        // 1009 is reported only when a callback is set, because notifyError could not deliver it
        // otherwise.
        if (!ret && callback != null) {
            reportErrorCode(1009);
            LogUtil.e("face detect error: init");
        }
        LogUtil.i("Detector init:" + ret);
        return true;
    }

    public void startFaceDetect() {
        LogUtil.i("startFaceDetect");
        // Clearing the cached preview size makes onPreviewFrame read it again from the camera in
        // the new session.
        previewSize = null;
        // 开始检测前才启动定时器
        detectTimer.resetTimer();
        // The timer is reset before the context and face state are reset, and started only after
        // them, so the timeout measures the new session from this point.
        FaceContext.getInstance().reset();
        FaceContext.getInstance().getFaceState().reset();
        detectTimer.startTimer();
        faceRects.clear();
        startTime = System.currentTimeMillis();
        // A fresh result per session carries the begin time that onPreviewFrame uses for its 200
        // ms start delay, the ids from the params and an empty quality image for later saves.
        LivenessResult result = new LivenessResult();
        result.setBt(System.currentTimeMillis());
        result.setAid(getParamsHelper().getAppID());
        result.setDid(getParamsHelper().getDeviceID());
        result.setSid(getParamsHelper().getSceneID());
        result.setUid(getParamsHelper().getUserID());
        result.setQi(new ImageResult());
        // The K field holds a token computed natively from the verifyToken param and then encoded
        // by TokenUtil.
        result.setK(TokenUtil.encode(LivenessJni.getKeyToken(getParamsHelper().getParams().getString("verifyToken"))));
        FaceContext.getInstance().setLivenessResult(result);
        //重置detector
        changeDetectType(DetectType.AIMLESS, true);
        // After the detector is reset to AIMLESS, this task waits 100 ms, then polls for a
        // detected face up to 50 times at 100 ms intervals, about five seconds in all. Camera info
        // is sent only if a face appeared within that window.
        mainHandler.postDelayed(new Runnable() {
            public void run() {
                try {
                    int count = 0;
                    while (count < 50 && !FaceContext.getInstance().isFaceDetected()) {
                        Thread.sleep(100);
                        count++;
                    }
                } catch (InterruptedException ignored) {

                }
                if (FaceContext.getInstance().isFaceDetected()) {
                    sendCameraInfo();
                }
            }
        }, 100);
    }

    private void sendCameraInfo() {
        Bundle datas = new Bundle();
        // Event 10003 describes the session setup: preview size and rotation, up to five generated
        // action types, thresholds, timeouts and the retry count.
        datas.putInt("cam_w", CameraMgr.getInstance().getPreviewWidth());
        datas.putInt("cam_h", CameraMgr.getInstance().getPreviewHeight());
        datas.putInt("cam_a", DisplayUtil.getRotationAngle());
        datas.putFloat("act_th", paramsHelper.getParams().getFloat("KEY_ACTIVE_ACTION_THRESHOLD", Setting.DEFAULT_ACTIVE_ACTION_THRESHOLD));
        datas.putFloat("act_wr_th", paramsHelper.getParams().getFloat("KEY_NOTACTIVE_ACTION_THRESHOLD", Setting.DEFAULT_NOTACTIVE_ACTION_THRESHOLD));
        int actionTotal = FaceContext.getInstance().getFaceState().getActionTotal();
        datas.putInt("act_c", actionTotal);
        // Only the first five actions are reported, as act_1 to act_5.
        if (actionTotal > 0) {
            datas.putInt("act_1", FaceContext.getInstance().getFaceState().getActionList().get(0).getValue());
        }
        if (actionTotal > 1) {
            datas.putInt("act_2", FaceContext.getInstance().getFaceState().getActionList().get(1).getValue());
        }
        if (actionTotal > 2) {
            datas.putInt("act_3", FaceContext.getInstance().getFaceState().getActionList().get(2).getValue());
        }
        if (actionTotal > 3) {
            datas.putInt("act_4", FaceContext.getInstance().getFaceState().getActionList().get(3).getValue());
        }
        if (actionTotal > 4) {
            datas.putInt("act_5", FaceContext.getInstance().getFaceState().getActionList().get(4).getValue());
        }
        // When no action list exists yet, as during adjusting, act_c reports the configured
        // KEY_ACTION_COUNT instead of 0.
        if (actionTotal == 0) {
            datas.putInt("act_c", paramsHelper.getParams().getInt("KEY_ACTION_COUNT", 2));
        }
        datas.putInt("retry_m", paramsHelper.getParams().getInt("K_RT_THRESHOLD", Setting.DEFAULT_RETRY_TIMES_THRESHOLD));
        datas.putInt("fail_m", paramsHelper.getParams().getInt("KEY_MINE_THRESHHOLD", Setting.DEFAULT_MINES_THRESHOLD));
        datas.putInt("aju_to", paramsHelper.getParams().getInt("K_TIMEOUT", Setting.DEFAULT_TIMEOUT));
        datas.putInt("act_to", paramsHelper.getParams().getInt("K_TIMEOUT", Setting.DEFAULT_TIMEOUT));
        datas.putInt("min_face_th", 100);//最小人脸尺寸
        datas.putFloat("act_th", paramsHelper.getParams().getFloat("KEY_ACTIVE_ACTION_THRESHOLD", Setting.DEFAULT_ACTIVE_ACTION_THRESHOLD));
        datas.putFloat("act_wr_th", paramsHelper.getParams().getFloat("KEY_NOTACTIVE_ACTION_THRESHOLD", Setting.DEFAULT_NOTACTIVE_ACTION_THRESHOLD));
        datas.putFloat("no_face_th", paramsHelper.getParams().getInt("K_NF_T", Setting.DEFAULT_NOTFACE_THRESHOLD));//非人脸检测阈值
        //最小图像质量分数
        datas.putFloat("qua_th", paramsHelper.getParams().getInt("KEY_MIN_QUALITY", 25));
        //高斯模糊阈值
        datas.putFloat("gblur_th", paramsHelper.getParams().getFloat("K_GUASSIAN_BLUR", 0.8F));
        //运动模糊阈值
        datas.putFloat("mblur_th", paramsHelper.getParams().getFloat("K_MOTION_BLUR", 1.0F));
        datas.putInt("retry_tt", FaceContext.getInstance().getRetryTime());
        EventTracker.getInstance().trackEvent("10003", datas);
        // Resets the frame counter so the next event's frm_c counts from the camera info event.
        FaceContext.getInstance().setFrameCount(0);
    }

    public void restartFaceDetect() {
        // Both the result's own retry counter and the context's counter are incremented on every
        // restart.
        FaceContext.getInstance().getLivenessResult().increaseRetryTime();
        LogUtil.i("restartFaceDetect, livenessResult.rt=" + FaceContext.getInstance().getLivenessResult().getRt());
        FaceContext.getInstance().setRetryTime(FaceContext.getInstance().getRetryTime() + 1);
        // The session restarts while the count is at most K_RT_THRESHOLD. With a threshold of 2,
        // the first two restarts go ahead and the third reports 1024, which is fatal.
        // Bundle.getInt returns 0 for a missing key, so without the param even the first restart
        // fails.
        if (FaceContext.getInstance().getRetryTime() > getParamsHelper().getParams().getInt("K_RT_THRESHOLD")) {
            reportErrorCode(1024);
        } else {
            //重新开始检测
            startFaceDetect();
        }
    }

    public void startActionDetect() {
        LogUtil.i("startActionDetect");
        // Resets the per-action state and drops action results from an earlier attempt before a
        // new action list is built.
        FaceContext.getInstance().setAdjustCount(0);
        clearFrameBuffers();
        FaceContext.getInstance().getLivenessResult().getAs().clear();
        // The action list is generated with KEY_ACTION_COUNT actions, defaulting to 2.
        List<DetectType> list = faceRecognizer.generateActions(getParamsHelper().getParams().getInt("KEY_ACTION_COUNT", 2));
        // Without a separate adjust step, the first action is replaced by its still variant, so
        // that one step also checks that the face holds still. Both pitch-up and pitch-down map to
        // PITCH_STILL.
        if (!getParamsHelper().getParams().getBoolean("KEY_STEP_ADJUST", true) && list.size() > 0) {
            DetectType type = list.get(0);
            if (type == DetectType.BLINK) {
                type = DetectType.BLINK_STILL;
            } else if (type == DetectType.MOUTH) {
                type = DetectType.MOUTH_STILL;
            } else if (type == DetectType.POS_YAW) {
                type = DetectType.YAW_STILL;
            } else if (type == DetectType.POS_PITCH) {
                type = DetectType.PITCH_STILL;
            } else if (type == DetectType.POS_PITCH_UP || type == DetectType.POS_PITCH_DOWN) {
                type = DetectType.PITCH_STILL;
            }
            list.set(0, type);

        }
        FaceContext.getInstance().getFaceState().setActionList(list);
        // The face state hands out the first type, and doActionStart moves to phase 3 and arms the
        // detector with it.
        doActionStart(FaceContext.getInstance().getFaceState().getNextDetectType());
        if (Setting.DEBUG) {
            String log = String.format("DetectType [%1$s] start \r\n", FaceContext.getInstance().getFaceState().getCurrentDetectType().toString());
            debugLog.append(log);
        }
        paramsHelper.getParams().getBoolean("KEY_LOG_IMAGES");
    }

    public void stopDetect() {
        // Stops the face state, the timeout timer, the repeating prompt and any sound that is
        // playing. Exceptions are reported rather than thrown, because notifyError calls this on
        // every fatal code.
        LogUtil.d("stopDetect");
        try {
            if (Setting.DEBUG && FaceContext.getInstance().getFaceState().isDetecting()) {
                String log = String.format("DetectType [%1$s] stop \r\n", FaceContext.getInstance().getFaceState().getCurrentDetectType().toString());
                debugLog.append(log);
            }
            FaceContext.getInstance().getFaceState().finish();
            detectTimer.stopTimer();
            stopAudioReplay();
            if (audioListener != null) {
                audioListener.stop();
            }
        } catch (Throwable e) {
            EventTracker.getInstance().reportException(e);
        }
    }

    public void release() {
        // Frame buffers are cleared and detection stopped before the detector is released and the
        // face state cleared.
        clearFrameBuffers();
        stopDetect();
        if (detector != null) {
            detector.release();
        }
        FaceContext.getInstance().getFaceState().clear();
        if (Setting.DEBUG) {
            logDebugString(debugLog.toString());
        }
    }

    /*-------------------------背景动作语音提醒------------------------*/
    private Runnable audioReplayTask = new Runnable() {
        // Plays the prompt for whatever type is current and reschedules itself, so the prompt
        // repeats every five seconds until stopAudioReplay cancels it.
        @Override
        public void run() {
            DetectType state = FaceContext.getInstance().getFaceState().getCurrentDetectType();
            playAudio(state);
            startAudioReplay();
        }
    };

    private void startAudioReplay() {
        LogUtil.i("AutoPlayAudio:start");
        // Removing before posting keeps at most one pending replay, however often this is called.
        mainHandler.removeCallbacks(audioReplayTask);
        mainHandler.postDelayed(audioReplayTask, 5000L);
    }

    private void stopAudioReplay() {
        LogUtil.i("AutoPlayAudio:stop");
        mainHandler.removeCallbacks(audioReplayTask);
    }

    private void doActionStart(DetectType actionType) {
        // Starts one action: phase 3, an audio prompt, event 10006 and a new ActionResult appended
        // to the session result. The detector is then switched without a reset, so its accumulated
        // state carries over between actions.
        LogUtil.d("==doActionStart:" + actionType);
        FaceContext.getInstance().getFaceState().setPhase(3);
        if (actionType != DetectType.AIMLESS) {
            playAudio(actionType);
            startAudioReplay();
        }

        final Bundle datas = new Bundle();
        datas.putInt("act_type", actionType.getValue());
        // The event's act_idx is reported one-based, unlike the index passed to onActionStart.
        datas.putInt("act_idx", FaceContext.getInstance().getFaceState().getActionIndex() + 1);
        EventTracker.getInstance().trackEvent("10006", datas);
        FaceContext.getInstance().setFrameCount(0);
        // Each action gets its own ActionResult, which later failure records, timings and saved
        // images are attached to.
        FaceContext.getInstance().setCurrentAction(new ActionResult());
        FaceContext.getInstance().getCurrentAction().setBt(System.currentTimeMillis());
        FaceContext.getInstance().getCurrentAction().setAt(actionType.getValue());
        FaceContext.getInstance().getLivenessResult().addActionResult(FaceContext.getInstance().getCurrentAction());
        actionFrameCount = 0;
        if (callback != null) {
            callback.onActionStart(actionType, FaceContext.getInstance().getFaceState().getActionIndex(), FaceContext.getInstance().getFaceState().getActionTotal());
        }
        changeDetectType(actionType, false);
    }

    // 语言提示的各种类型
    private enum ActionSound {
        /**
         * Both pitch directions map to the same raw resource.
         */
        BLINK(R.raw.face_blink),
        MOUTH(R.raw.face_open_mouth),
        POS_PITCH_DOWN(R.raw.face_pitch_up),
        POS_PITCH_UP(R.raw.face_pitch_up),
        POS_YAW(R.raw.face_yaw_left_right);

        ActionSound(int resId) {
            this.resId = resId;
        }

        int resId;

        public int getResId() {
            return resId;
        }
    }

    private void playAudio(DetectType detectType) {
        LogUtil.d("=playAudio");
        // Silent when there is no target type, no player, a sound already playing, or no sound for
        // the type. Event 10008 is sent only when a sound actually starts.
        if (DetectType.AIMLESS == detectType) return;
        if (audioListener == null) return;
        if (audioListener.isPlaying()) return;
        int resId = audioIdForType(detectType);
        if (resId == 0) return;
        if (audioListener != null) {
            audioListener.play(resId);
            final Bundle datas = new Bundle();
            datas.putInt("snd_c", detectType.getValue());
            EventTracker.getInstance().trackEvent("10008", datas);
        }
    }

    private int audioIdForType(DetectType detectType) {
        // A return of 0 means no sound; types without a case, such as AIMLESS, KEEP_STILL and
        // DONE, yield 0.
        int resId = 0;//不播放音频
        switch (detectType) {
            case BLINK:
            case BLINK_STILL:
                resId = ActionSound.BLINK.getResId();
                break;
            case MOUTH:
            case MOUTH_STILL:
                resId = ActionSound.MOUTH.getResId();
                break;
            case POS_PITCH:
            case PITCH_STILL:
            case POS_PITCH_DOWN:
                resId = ActionSound.POS_PITCH_DOWN.getResId();
                break;
            case POS_PITCH_UP:
                resId = ActionSound.POS_PITCH_UP.getResId();
                break;
            case POS_YAW:
            case YAW_STILL:
                resId = ActionSound.POS_YAW.getResId();
                break;
        }
        return resId;
    }

    public void changeDetectType(DetectType type, boolean isFirstAction) {
        LogUtil.d("changeDetectType:" + type + ",reset=" + isFirstAction);
        LogUtil.d("==time changeDetectType:" + type);
        // Only the first call of a session resets the detector; later switches keep its state.
        if (isFirstAction) {
            detector.reset();
        }
        detector.changeDetectType(type);
    }

    public void onSensorEvent(SensorEvent sensorEvent) {
        // Sensor readings are forwarded only while detecting, so checkEnvironment judges only data
        // taken during the session.
        if (FaceContext.getInstance().getFaceState().isDetecting()) {
            sensorChecker.onSensorChanged(sensorEvent);
        }
    }

    private void doDetectStart() {
        try {
            LogUtil.d("doDetectStart");
            // KEY_STEP_ADJUST, which defaults to true, chooses between a separate adjust step and
            // starting the action list immediately.
            if (callback != null) {
                callback.onAdjustStart();
            }
            if (!getParamsHelper().getParams().getBoolean("KEY_STEP_ADJUST", true)) {
                startActionDetect();
            } else {
                doAdjustStart();
            }
        } catch (Throwable e) {
            EventTracker.getInstance().reportException(e);
            // Code 200 tells the processor callback the flow broke on an exception; 0 is used for
            // success in doDetectSuccess.
            reportResult(200);
        }
    }

    private void doAdjustStart() {
        try {
            LogUtil.d("doAdjustStart");
            // Phase 1 marks adjusting. Event 10004 reports the attempt number as the retry count
            // plus 1.
            FaceContext.getInstance().getFaceState().setPhase(1);

            Bundle datas = new Bundle();
            datas.putInt("aju_c", FaceContext.getInstance().getRetryTime() + 1);
            EventTracker.getInstance().trackEvent("10004", datas);

            // KEEP_STILL makes the detector look for a steady face; its success arrives in
            // onDetectSuccess while the phase is still below 3.
            changeDetectType(DetectType.KEEP_STILL, false);
            LogUtil.d("FaceContext.i().getFaceState().getCurrentPhase()" + FaceContext.getInstance().getFaceState().getCurrentPhase());
            // onAdjustEnd is called right after KEEP_STILL is armed, not when adjusting completes;
            // completion is signalled by onDetectPause in doAdjustEnd.
            if (callback != null) {
                callback.onAdjustEnd();
            }
        } catch (Throwable e) {
            EventTracker.getInstance().reportException(e);
            reportResult(200);
        }
    }

    public void doAdjustEnd(final FaceFrame frame) {
        LogUtil.d("doAdjustEnd");
        try {
            // The phase-1 guard makes this run once per session, although both onDetectSuccess and
            // doFrameDetected can call it.
            if (FaceContext.getInstance().getFaceState().getCurrentPhase() != 1) {
                return;
            }
            // Phase 2 makes the next frame in doFrameDetected start the action list, or nothing
            // when the action count is 0.
            FaceContext.getInstance().getFaceState().setPhase(2);
            FaceContext.getInstance().setBestFrame(frame);
            fillImageMetrics(frame, FaceContext.getInstance().getLivenessResult().getQi());

            // The adjust step's ec values come from the frame's detect info, matching what
            // doActionEnd stores for each action.
            FaceContext.getInstance().getLivenessResult().getAdjustAction().setEc(frame.getDetectInfo().getEc());
            FaceContext.getInstance().getLivenessResult().getAdjustAction().setEtcc(frame.getDetectInfo().getEtcc());
            FaceContext.getInstance().getLivenessResult().getAdjustAction().setEcpc(frame.getDetectInfo().getEcpc());
            FaceContext.getInstance().getLivenessResult().getAdjustAction().setEcResult(frame.getDetectInfo().getEcResult());
            if (callback != null) {
                callback.onDetectPause();
            }

            Bundle datas = new Bundle();
            datas.putInt("result", 1);
            datas.putInt("frm_c", FaceContext.getInstance().getFrameCount());
            datas.putInt("blink_t", FaceContext.getInstance().getBlinkTime());
            EventTracker.getInstance().trackEvent("10005", datas);

            // With K_FACE_IMG_CHECK_ENABLE the match runs on the recognition thread. Otherwise it
            // runs here, and only when no recognition result has been recorded yet (still -1).
            if (paramsHelper.getParams().getBoolean("K_FACE_R_ENABLE", false)) {
                if (paramsHelper.getParams().getBoolean("K_FACE_IMG_CHECK_ENABLE", false)) {
                    // 在识别线程中异步识别
                    if (frame != null && frame.hasFace()) {
                        // The frame's fields are read into finals before posting, so the
                        // background task does not read the frame object itself.
                        final byte[] imageData = frame.getImageData();
                        final int imageWidth = frame.getImageWidth();
                        final int imageHeight = frame.getImageHeight();
                        final int imageAngle = frame.getImageAngle();
                        recognizeHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    doFaceRecognize(imageData, imageWidth, imageHeight, imageAngle);
                                } catch (Throwable e) {

                                }
                            }
                        });
                    }
                } else {
                    // 尚未识别过时同步识别
                    if (FaceContext.getInstance().getLivenessResult().getRecognizeResult() == -1) {
                        // -1 means no recognition attempt has stored a result yet; a match that
                        // already passed during adjusting is not repeated.
                        LogUtil.d("faceParamsHelper.getParams().getBoolean(KeyConstants.KEY_FACE_IMG_CHECK_ENABLE, false)==false" +
                                " && FaceContext.i().getLivenessResult().getRecognizeResult() == LivenessResult.UNDEFINED");
                        doFaceRecognize(frame.getImageData(), frame.getImageWidth(), frame.getImageHeight(), frame.getImageAngle());
                    }
                }
            }
            // With zero configured actions, passing the adjust step is the whole check, so success
            // is declared right here.
            if (getParamsHelper().getParams().getInt("KEY_ACTION_COUNT", 2) == 0) {
                FaceContext.getInstance().setFaceImage(
                        com.alibaba.security.biometrics.face.auth.util.ImageUtil.encode(
                                FaceImageUtil.getImageFromFaceFrame(frame)));
                doDetectSuccess();
            }
        } catch (Throwable e) {
            EventTracker.getInstance().reportException(e);
            reportResult(200);
        }

    }

    protected DetectType doActionEnd(final FaceFrame frame) {
        LogUtil.d("doActionEnd");
        DetectType ret = DetectType.DONE;
        try {
            // Only valid in phase 3; a call at any other time returns AIMLESS and changes nothing.
            if (FaceContext.getInstance().getFaceState().getCurrentPhase() != 3) {
                LogUtil.e("doActionEnd while state!=FaceContext.PHASE_ACTION_BEGIN, state="
                        + FaceContext.getInstance().getFaceState().getCurrentPhase());
                return DetectType.AIMLESS;
            }

            // Phase 4 makes onDetectFailed ignore failures until the next action starts.
            FaceContext.getInstance().getFaceState().setPhase(4);
            FaceContext.getInstance().getCurrentAction().setEt(System.currentTimeMillis());

            FaceContext.getInstance().getCurrentAction().setEc(frame.getDetectInfo().getEc());
            FaceContext.getInstance().getCurrentAction().setEtcc(frame.getDetectInfo().getEtcc());
            FaceContext.getInstance().getCurrentAction().setEcpc(frame.getDetectInfo().getEcpc());
            FaceContext.getInstance().getCurrentAction().setEcResult(frame.getDetectInfo().getEcResult());

            // When adjusting was skipped there is no best frame yet, so the images and recognition
            // normally done at the adjust step are done from this first finished action. A missing
            // quality image is fatal (1005).
            if (FaceContext.getInstance().getBestFrame() == null) {
                if (!saveQualityImage(detector)) {
                    reportErrorCode(1005);
                    return DetectType.AIMLESS;
                }
                saveGlobalImage(detector);
                saveLocalImage(detector);
                FaceContext.getInstance().setBestFrame(frame);
                fillImageMetrics(frame, FaceContext.getInstance().getLivenessResult().getQi());
                if (paramsHelper.getParams().getBoolean("K_FACE_R_ENABLE", false)) {
                    if (frame != null && frame.hasFace()) {
                        doFaceRecognize(frame.getImageData(), frame.getImageWidth(), frame.getImageHeight(), frame.getImageAngle());
                    } else {
                        LogUtil.e("frame != null && frame.hasFace()");
                    }
                }
            }
            if (frame != null && frame.getDetectInfo() != null) {
                // Td is 1 when the frame's detect info reports pitch3d, and 0 otherwise.
                FaceContext.getInstance().getCurrentAction().setTd(frame.getDetectInfo().isPitch3d() ? 1 : 0);
            }
            if (callback != null) {
                callback.onActionEnd(FaceContext.getInstance().getFaceState().getLastDetectType(),
                        FaceContext.getInstance().getFaceState().getActionIndex(),
                        FaceContext.getInstance().getFaceState().getActionTotal());
            }

            final Bundle datas = new Bundle();
            datas.putInt("result", 1);
            datas.putInt("act_idx", FaceContext.getInstance().getCurrentActionIndex());
            datas.putInt("act_type", FaceContext.getInstance().getFaceState().getCurrentDetectType().getValue());
            datas.putInt("frm_c", FaceContext.getInstance().getFrameCount());
            datas.putFloat("bri", frame.getDetectInfo().getBrightness());
            datas.putFloat("gblur", frame.getDetectInfo().getGaussianBlur());
            datas.putFloat("mblur", frame.getDetectInfo().getMotionBlur());
            datas.putFloat("qua", frame.getDetectInfo().getFaceQuality());
            EventTracker.getInstance().trackEvent("10009", datas);

            // The action's two images come from the detector's valid frames; the method's return
            // value is not checked here.
            saveActionImages(detector, FaceContext.getInstance().getCurrentAction());

            // The face state supplies the next type, and DONE means the action list is exhausted.
            ret = FaceContext.getInstance().getFaceState().getNextDetectType();
            LogUtil.i("Next DetectType=" + ret);
            if (ret == DetectType.DONE) {
                stopAudioReplay();
                // When recognition will be retried, AIMLESS is returned instead of DONE so that
                // onDetectSuccess does not finish the detector; processDetectPhase then enters
                // phase 5.
                if (paramsHelper.getParams().getBoolean("K_FACE_R_ENABLE") && paramsHelper.getParams().getBoolean("KEY_FACE_RECOGNIZE_RETRY")
                        && FaceContext.getInstance().getLivenessResult().getRecognizeResult() == 0) {
                    ret = DetectType.AIMLESS;
                }
            }
            // Whether to go on to the next action, recognize again or succeed is decided there
            // from the face state's current type.
            processDetectPhase();
        } catch (Throwable e) {
            EventTracker.getInstance().reportException(e);
            reportResult(200);
        }
        return ret;
    }

    protected void doDetectSuccess() {
        LogUtil.d("==time doDetectSuccess");
        try {
            // Stamps the end time and moves to phase 7, so onFrame and later detector callbacks
            // stop doing work.
            FaceContext.getInstance().getLivenessResult().setEt(System.currentTimeMillis());
            LogUtil.i("doDetectStop:" + FaceContext.getInstance().getSessionId());
            FaceContext.getInstance().getFaceState().setPhase(7);

            final Bundle datas = new Bundle();
            // Event 10014 includes img1_ts for the quality image, img2_ts and img3_ts for the
            // first action's two images, and img4_ts and img5_ts for the second action's, each
            // only when present.
            datas.putLong("img1_ts", FaceContext.getInstance().getLivenessResult().getQi().getT());
            datas.putInt("result", 1);
            datas.putFloat("bri", FaceContext.getInstance().getLivenessResult().getQi().getB());
            datas.putFloat("mblur", FaceContext.getInstance().getLivenessResult().getQi().getMb());
            datas.putFloat("gblur", FaceContext.getInstance().getLivenessResult().getQi().getGb());
            datas.putFloat("qua", FaceContext.getInstance().getLivenessResult().getQi().getQ());
            if (FaceContext.getInstance().getLivenessResult() != null && FaceContext.getInstance().getLivenessResult().getAs() != null && FaceContext.getInstance().getLivenessResult().getAs().size() > 0
                    && FaceContext.getInstance().getLivenessResult().getAs().get(0).getIs() != null && FaceContext.getInstance().getLivenessResult().getAs().get(0).getIs().size() > 0) {
                datas.putLong("img2_ts", FaceContext.getInstance().getLivenessResult().getAs().get(0).getIs().get(0).getT());
            }
            if (FaceContext.getInstance().getLivenessResult() != null && FaceContext.getInstance().getLivenessResult().getAs() != null && FaceContext.getInstance().getLivenessResult().getAs().size() > 0
                    && FaceContext.getInstance().getLivenessResult().getAs().get(0).getIs() != null && FaceContext.getInstance().getLivenessResult().getAs().get(0).getIs().size() > 1) {
                datas.putLong("img3_ts", FaceContext.getInstance().getLivenessResult().getAs().get(0).getIs().get(1).getT());
            }
            if (FaceContext.getInstance().getLivenessResult() != null && FaceContext.getInstance().getLivenessResult().getAs() != null && FaceContext.getInstance().getLivenessResult().getAs().size() > 1
                    && FaceContext.getInstance().getLivenessResult().getAs().get(1).getIs() != null && FaceContext.getInstance().getLivenessResult().getAs().get(1).getIs().size() > 0) {
                datas.putLong("img4_ts", FaceContext.getInstance().getLivenessResult().getAs().get(1).getIs().get(0).getT());
            }
            if (FaceContext.getInstance().getLivenessResult() != null && FaceContext.getInstance().getLivenessResult().getAs() != null && FaceContext.getInstance().getLivenessResult().getAs().size() > 1
                    && FaceContext.getInstance().getLivenessResult().getAs().get(1).getIs() != null && FaceContext.getInstance().getLivenessResult().getAs().get(1).getIs().size() > 1) {
                datas.putLong("img5_ts", FaceContext.getInstance().getLivenessResult().getAs().get(1).getIs().get(1).getT());
            }
            datas.putInt("retry_tt", FaceContext.getInstance().getRetryTime());
            datas.putString("ed", FaceContext.getInstance().getLivenessResult().getEdgeDetectResult());
            EventTracker.getInstance().trackEvent("10014", datas);

            // onDetectDone and the final result code 0 are delivered on the main looper, after the
            // current callback returns.
            mainHandler.postDelayed(new Runnable() {
                public void run() {
                    if (callback != null) {
                        callback.onDetectDone();
                    }
                    reportResult(0);
                }
            }, 0);
        } catch (Throwable e) {
            EventTracker.getInstance().reportException(e);
            reportResult(200);
        }
        LogUtil.i("doDetectStop end");
    }

    private void reportResult(int resultCode) {
        // Delivers the final code to the processor callback: 0 on success, 200 after an exception
        // in the flow.
        if (processorCallback != null) {
            processorCallback.onResult(resultCode);
        }
    }

    private void doFrameDetected(final FaceFrame frame) {
        LogUtil.d("doFrameDetected");
        try {
            // The UI sees every frame before phase 7, whatever the phase.
            if (callback != null) {
                callback.onFrameDetected(frame);
            }
            // Before phase 2, with K_FACE_R_ENABLE on and K_FACE_IMG_CHECK_ENABLE off, any frame
            // with a face, brightness above the default threshold and a passing match becomes the
            // best frame and ends adjusting. This can happen before the detector's own KEEP_STILL
            // success.
            if (FaceContext.getInstance().getFaceState().getCurrentPhase() < 2) {
                //调整阶段同步进行人脸识别
                if (paramsHelper != null
                        && paramsHelper.getParams().getBoolean("K_FACE_R_ENABLE", false)
                        && paramsHelper.getParams().getBoolean("K_FACE_IMG_CHECK_ENABLE", false) == false) {
                    LogUtil.d("doFaceRecognize before adjustEnd");
                    if (frame.hasFace() &&
                            frame.getDetectInfo().getBrightness() > Setting.DEFAULT_BRIGHTNESS_THRESHOLD &&
                            doFaceRecognize(frame.getImageData(), frame.getImageWidth(), frame.getImageHeight(), frame.getImageAngle())) {
                        FaceContext.getInstance().setBestFrame(frame);
                        fillImageMetrics(frame, FaceContext.getInstance().getLivenessResult().getQi());
                        saveBestFrameImage(FaceContext.getInstance().getLivenessResult());
                        doAdjustEnd(frame);
                    }
                }
            } else if (FaceContext.getInstance().getFaceState().getCurrentPhase() == 2) {
                // Phase 2 is left on the next frame by building the action list, unless the action
                // count is 0, where doAdjustEnd already finished the session.
                if (getParamsHelper().getParams().getInt("KEY_ACTION_COUNT", 2) > 0) {
                    startActionDetect();
                }
            } else if (FaceContext.getInstance().getFaceState().getCurrentPhase() == 5) {
                // Recognition retries run for 3000 ms from startRecognizing. After that the
                // session succeeds anyway, while the stored recognize result stays 0.
                if (System.currentTimeMillis() - FaceContext.getInstance().getStartTime() > 3000) {
                    doRecognizeEnd(frame);
                } else if (paramsHelper.getParams().getBoolean("K_FACE_IMG_CHECK_ENABLE", false)) {
                    // 在识别线程中异步识别
                    LogUtil.d("doFaceRecognize in PHASE_RECOGNIZING");
                    if (frame.hasFace()) {
                        recognizeHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The phase is checked again on the recognition thread,
                                    // because another frame or the 3000 ms limit may already have
                                    // ended recognition.
                                    if (FaceContext.getInstance().getFaceState().getCurrentPhase() == 5
                                            && doFaceRecognize(frame.getImageData(), frame.getImageWidth(), frame.getImageHeight(), frame.getImageAngle())) {

                                        doRecognizeEnd(frame);
                                    }
                                } catch (Throwable t) {

                                }
                            }
                        });

                    }
                }
            }

            // The sensor check runs in every phase; its 1004 is recoverable, so it only warns
            // while detection continues.
            int errorCode = checkEnvironment(frame);
            if (errorCode != 0 && FaceContext.getInstance().getFaceState().getCurrentPhase() < 7) {
                notifyError(errorCode, new Bundle());
                return;
            }
        } catch (Throwable e) {
            EventTracker.getInstance().reportException(e);
            reportResult(200);
        }
    }

    private void doRecognizeEnd(FaceFrame frame) {
        LogUtil.d("doRecogizeEnd");
        try {
            // The phase-5 guard makes a second call do nothing once doDetectSuccess has set phase
            // 7.
            if (FaceContext.getInstance().getFaceState().getCurrentPhase() != 5) {
                //不在识别阶段，不需要再处理
                return;
            }
            doDetectSuccess();
        } catch (Throwable e) {
            EventTracker.getInstance().reportException(e);
            reportResult(200);
        }
    }

    @SuppressLint("SdCardPath")
    private void logDebugString(String str) {
    }

    /**
     * Events sent to the UI. Fatal codes arrive through onDetectError and recoverable ones through
     * onDetectFailed.
     */
    public interface FaceLivenessCallback {
        /**
         * Called for each frame before phase 7, before any phase-specific work.
         */
        void onFrameDetected(FaceFrame frame);

        /**
         * Called at the start of each action with its type, its index in the face state and the
         * total action count.
         */
        void onActionStart(DetectType type, int index, int total);

        void onDetectError(int errorCode, Bundle data);

        /**
         * Called when an action passes, with the face state's last type and index.
         */
        void onActionEnd(DetectType type, int index, int total);

        void onDetectFailed(int errorCode);

        /**
         * Called on the first frame of a session, whether or not a separate adjust step follows.
         */
        void onAdjustStart();

        void onAdjustEnd();

        /**
         * Called when adjusting completes, just before recognition and the action list.
         */
        void onDetectPause();

        /**
         * Called when recognition must be retried after all actions passed; onDetectDone follows
         * once phase 5 ends.
         */
        void onDetectSuccessCallback();

        /**
         * Called on the main looper right before the processor callback receives 0.
         */
        void onDetectDone();
    }
}
