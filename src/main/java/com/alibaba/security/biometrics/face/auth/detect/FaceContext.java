package com.alibaba.security.biometrics.face.auth.detect;

import com.alibaba.security.biometrics.face.auth.result.ActionResult;
import com.alibaba.security.biometrics.face.auth.result.LivenessResult;
import com.alibaba.security.biometrics.face.auth.util.DisplayUtil;
import com.alibaba.security.biometrics.liveness.face.FaceFrame;
import com.alibaba.security.biometrics.liveness.face.LivenessDetector.DetectType;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** State of the running liveness check. */
public class FaceContext {
    private static final FaceContext INSTANCE = new FaceContext();

    public static FaceContext getInstance() {
        return INSTANCE;
    }

    private final FaceState faceState = new FaceState();
    private LivenessResult livenessResult = new LivenessResult();
    private FaceFrame bestFrame;
    private ActionResult currentAction;
    private boolean everDetected, faceDetected, cameraReady;
    private int frameCount, mineCount, retryTime, adjustCount, failedType, failCode, errorCode, blinkTime;
    private long startTime;
    private String faceImage, sessionId = UUID.randomUUID().toString();

    /** Starts a new try: clears frames, counts and errors (retries are kept). */
    public void reset() {
        bestFrame = null;
        currentAction = null;
        everDetected = faceDetected = false;
        frameCount = mineCount = adjustCount = failedType = failCode = errorCode = 0;
        faceImage = null;
        sessionId = UUID.randomUUID().toString();
    }

    public FaceState getFaceState() { return faceState; }

    public LivenessResult getLivenessResult() { return livenessResult; }

    public void setLivenessResult(LivenessResult result) { livenessResult = result; }

    public FaceFrame getBestFrame() { return bestFrame; }

    public void setBestFrame(FaceFrame frame) { bestFrame = frame; }

    public ActionResult getCurrentAction() { return currentAction; }

    public void setCurrentAction(ActionResult action) { currentAction = action; }

    public int getCurrentActionIndex() { return faceState.getActionIndex(); }

    public boolean isEverDetected() { return everDetected; }

    public boolean isFaceDetected() { return faceDetected; }

    public void setFaceDetected(boolean detected) {
        faceDetected = detected;
        everDetected |= detected;
    }

    public void setCameraReady(boolean ready) { cameraReady = ready; }

    public int getFrameCount() { return frameCount; }

    public void setFrameCount(int count) { frameCount = count; }

    public void increaseMineCount() { mineCount++; }

    public int getMineCount() { return mineCount; }

    public int getRetryTime() { return retryTime; }

    public void setRetryTime(int time) { retryTime = time; }

    public void setAdjustCount(int count) { adjustCount = count; }

    public void setFailedType(int type) { failedType = type; }

    public void setFailCode(int code) { failCode = code; }

    public void setErrorCode(int code) { errorCode = code; }

    public int getBlinkTime() { return blinkTime; }

    public long getStartTime() { return startTime; }

    public void setStartTime(long time) { startTime = time; }

    public void setFaceImage(String image) { faceImage = image; }

    public String getSessionId() { return sessionId; }

    /** Phase (0 none, 1 adjust, 2 adjusted, 3 action, 4 between actions, 5 recognizing, 7 done) and the action list. */
    public static class FaceState {
        private int phase;
        private boolean detecting;
        private List<DetectType> actions = new ArrayList<>();
        private int actionIndex = -1;
        private DetectType current = DetectType.AIMLESS, last = DetectType.AIMLESS;

        public void reset() {
            phase = 0;
            detecting = true;
            actions = new ArrayList<>();
            actionIndex = -1;
            current = last = DetectType.AIMLESS;
        }

        public void finish() { detecting = false; }

        public void clear() {
            reset();
            detecting = false;
        }

        public boolean isDetecting() { return detecting; }

        public int getCurrentPhase() { return phase; }

        public void setPhase(int phase) { this.phase = phase; }

        public int getRotation() { return DisplayUtil.getRotationAngle(); }

        public List<DetectType> getActionList() { return actions; }

        public void setActionList(List<DetectType> list) {
            actions = list;
            actionIndex = -1;
        }

        public int getActionIndex() { return actionIndex; }

        public int getActionTotal() { return actions.size(); }

        public DetectType getCurrentDetectType() { return current; }

        public DetectType getLastDetectType() { return last; }

        /** Moves to the next action; DONE after the last. */
        public DetectType getNextDetectType() {
            last = current;
            actionIndex++;
            current = actionIndex < actions.size() ? actions.get(actionIndex) : DetectType.DONE;
            return current;
        }
    }
}
