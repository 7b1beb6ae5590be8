package com.alibaba.security.biometrics.face.auth.result;

import java.util.ArrayList;
import java.util.List;

/** Result of a liveness check: images, actions, ids, times and the face recognition outcome (-1 not done). */
public class LivenessResult {
    private ImageResult qi, gi, li;
    private long bt, et;
    private String aid, did, sid, uid, k, edgeDetectResult = "";
    private final List<ActionResult> as = new ArrayList<>();
    private final ActionResult adjustAction = new ActionResult();
    private int recognizeResult = -1, rt;
    private float recognizeResultScore;

    public ImageResult getQi() { return qi; }

    public void setQi(ImageResult qi) { this.qi = qi; }

    public ImageResult getGi() { return gi; }

    public void setGi(ImageResult gi) { this.gi = gi; }

    public ImageResult getLi() { return li; }

    public void setLi(ImageResult li) { this.li = li; }

    public long getBt() { return bt; }

    public void setBt(long bt) { this.bt = bt; }

    public void setEt(long et) { this.et = et; }

    public void setAid(String aid) { this.aid = aid; }

    public void setDid(String did) { this.did = did; }

    public void setSid(String sid) { this.sid = sid; }

    public void setUid(String uid) { this.uid = uid; }

    public void setK(String k) { this.k = k; }

    public List<ActionResult> getAs() { return as; }

    public void addActionResult(ActionResult action) { as.add(action); }

    public ActionResult getAdjustAction() { return adjustAction; }

    public int getRecognizeResult() { return recognizeResult; }

    public void setRecognizeResult(int recognizeResult) { this.recognizeResult = recognizeResult; }

    public void setRecognizeResultScore(float score) { this.recognizeResultScore = score; }

    public void increaseRetryTime() { rt++; }

    public int getRt() { return rt; }

    public String getEdgeDetectResult() { return edgeDetectResult; }
}
