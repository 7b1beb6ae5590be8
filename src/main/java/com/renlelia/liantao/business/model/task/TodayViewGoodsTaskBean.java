/*
 * Holds contribution, share and hasComplete as primitives, so absent values read 0.0 and false.
 * TaskBean's boxed share, contribution and complete stay null instead. The getter for hasComplete
 * is isHasComplete.
 */
package com.renlelia.liantao.business.model.task;

public class TodayViewGoodsTaskBean {


    /**
     * contribution : 0.1
     * hasComplete : false
     * share : 0
     */

    private double contribution;
    private boolean hasComplete;
    private double share;

    public double getContribution() {
        return contribution;
    }

    public void setContribution(double contribution) {
        this.contribution = contribution;
    }

    public boolean isHasComplete() {
        return hasComplete;
    }

    public void setHasComplete(boolean hasComplete) {
        this.hasComplete = hasComplete;
    }

    public double getShare() {
        return share;
    }

    public void setShare(double share) {
        this.share = share;
    }
}
