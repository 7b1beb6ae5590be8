package com.alibaba.security.biometrics.face.auth.detect.helper;

import com.alibaba.security.biometrics.liveness.face.LivenessDetector.DetectType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Picks the actions a user is asked to do. */
public class FaceRecognitionHelper {
    /** count different actions in random order (at most 4). */
    public List<DetectType> generateActions(int count) {
        List<DetectType> all = new ArrayList<>(Arrays.asList(DetectType.BLINK, DetectType.MOUTH, DetectType.POS_YAW, DetectType.POS_PITCH));
        Collections.shuffle(all);
        return new ArrayList<>(all.subList(0, Math.max(0, Math.min(count, all.size()))));
    }
}
