package com.alibaba.security.biometrics.face.auth.result;

import java.util.ArrayList;
import java.util.List;

/** One action (blink, mouth, ...): its type, times, images and failed tries. */
public class ActionResult {
    private final List<ImageResult> is = new ArrayList<>();
    private final List<Mine> mines = new ArrayList<>();
    private long bt, et;
    private int at, ec, etcc, ecpc, td;
    private String ecResult;

    public List<ImageResult> getIs() { return is; }

    public void addImageResult(ImageResult image) { is.add(image); }

    public void addMine(Mine mine) { mines.add(mine); }

    public void setBt(long bt) { this.bt = bt; }

    public void setEt(long et) { this.et = et; }

    public void setAt(int at) { this.at = at; }

    public void setEc(int ec) { this.ec = ec; }

    public void setEtcc(int etcc) { this.etcc = etcc; }

    public void setEcpc(int ecpc) { this.ecpc = ecpc; }

    public void setEcResult(String ecResult) { this.ecResult = ecResult; }

    public void setTd(int td) { this.td = td; }
}
