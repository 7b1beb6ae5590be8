package com.alibaba.security.biometrics.facerecognition;

/** Outcome of comparing a face with the template: result 0 means compared, score the similarity. */
public class FaceRecognitionResult {
    private final int result;
    private final float score;

    public FaceRecognitionResult(int result, float score) {
        this.result = result;
        this.score = score;
    }

    public int getResult() {
        return result;
    }

    public float getScore() {
        return score;
    }
}
