package com.alibaba.security.biometrics.face.auth.result;

/** A saved image: path, bytes, digest, face rect and quality figures. */
public class ImageResult {
    private String p, d;
    private byte[] bf;
    private int dt;
    private int[] fr;
    private float mb, gb, q, b;
    private long t;

    public String getP() { return p; }

    public void setP(String p) { this.p = p; }

    public void setBf(byte[] bf) { this.bf = bf; }

    public void setD(String d) { this.d = d; }

    public void setDt(int dt) { this.dt = dt; }

    public void setFr(int[] fr) { this.fr = fr; }

    public float getMb() { return mb; }

    public void setMb(float mb) { this.mb = mb; }

    public float getGb() { return gb; }

    public void setGb(float gb) { this.gb = gb; }

    public float getQ() { return q; }

    public void setQ(float q) { this.q = q; }

    public float getB() { return b; }

    public void setB(float b) { this.b = b; }

    public long getT() { return t; }

    public void setT(long t) { this.t = t; }
}
