/*
 * Builds a LayoutTransition for a ViewGroup from four private animator factories, one for each of
 * appearing, disappearing and the two layout-change cases. Every animator is created with a null
 * target, and the transition binds each one to the child it animates. The returned transition logs
 * each start and end and forwards each end to an optional listener.
 */
package com.renlelia.liantao.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

public class AnimationHelper {

    //淡入动画
    private Animator getAppearingAnimation() {
        // Each new child starts at twice its size, fully transparent and 400 px to the right, then
        // settles into place over the 200 ms set later.
        AnimatorSet set = new AnimatorSet();
        //缩放+透明度+移动
        set.playTogether(
                ObjectAnimator.ofFloat(null, "ScaleX", 2f, 1f),
                ObjectAnimator.ofFloat(null, "ScaleY", 2f, 1f),
                ObjectAnimator.ofFloat(null, "Alpha", 0f, 1f),
                ObjectAnimator.ofFloat(null, "translationX", 400f, 0f)

        );
        return set;
    }

    //淡出动画
    private Animator getDisappearingAnimation() {
        // This reverses the appearing effect: the removed child shrinks to nothing, fades out and
        // slides 400 px to the right.
        AnimatorSet set = new AnimatorSet();
        //缩放+透明度+移动
        set.playTogether(
                ObjectAnimator.ofFloat(null, "ScaleX", 1f, 0f),
                ObjectAnimator.ofFloat(null, "ScaleY", 1f, 0f),
                ObjectAnimator.ofFloat(null, "Alpha", 1f, 0f),
                ObjectAnimator.ofFloat(null, "translationX", 0f, 400f)
        );
        return set;
    }

    //布局变化动画
    @SuppressLint("ObjectAnimatorBinding")
    private Animator getDisappearingChangeAnimation() {
        // LayoutTransition fills the left, top, right and bottom values from each child's old and
        // new bounds, so the scale and rotation keyframes make up the visible effect. Here a child
        // shrinks to zero and grows back while the others close a gap.
        PropertyValuesHolder pvhLeft = PropertyValuesHolder.ofInt("left", 0, 0);
        PropertyValuesHolder pvhTop = PropertyValuesHolder.ofInt("top", 0, 0);
        PropertyValuesHolder pvhRight = PropertyValuesHolder.ofInt("right", 0, 0);
        PropertyValuesHolder pvhBottom = PropertyValuesHolder.ofInt("bottom", 0, 0);
        PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofFloat("scaleX", 1f, 0f, 1f);
        PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofFloat("scaleY", 1f, 0f, 1f);
        PropertyValuesHolder pvhRotation = PropertyValuesHolder.ofFloat("rotation", 0f, 0f, 0f);
        return ObjectAnimator.ofPropertyValuesHolder((Object) null, pvhLeft, pvhTop,
                pvhRight, pvhBottom, pvhScaleX, pvhScaleY, pvhRotation);
    }

    //布局变化动画
    @SuppressLint("ObjectAnimatorBinding")
    private Animator getAppearingChangeAnimation() {
        PropertyValuesHolder pvhLeft = PropertyValuesHolder.ofInt("left", 0, 0);
        PropertyValuesHolder pvhTop = PropertyValuesHolder.ofInt("top", 0, 0);
        PropertyValuesHolder pvhRight = PropertyValuesHolder.ofInt("right", 0, 0);
        PropertyValuesHolder pvhBottom = PropertyValuesHolder.ofInt("bottom", 0, 0);
        // When a child is added, siblings that move swell to three times their size and return to
        // normal.
        PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofFloat("scaleX", 1f, 3f, 1f);
        PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofFloat("scaleY", 1f, 3f, 1f);
        return ObjectAnimator.ofPropertyValuesHolder((Object) null, pvhLeft, pvhTop,
                pvhRight, pvhBottom, pvhScaleX, pvhScaleY);
    }

    public LayoutTransition getLayoutAnimation(OnTransitionEndedListener listener) {
        LayoutTransition layoutTransition = new LayoutTransition();
        layoutTransition.setAnimator(LayoutTransition.APPEARING, getAppearingAnimation());
        layoutTransition.setDuration(LayoutTransition.APPEARING, 200);
        layoutTransition.setStartDelay(LayoutTransition.APPEARING, 0);

        //补间动画，真正移除item的时候
        layoutTransition.setAnimator(LayoutTransition.DISAPPEARING, getDisappearingAnimation());
        layoutTransition.setDuration(LayoutTransition.DISAPPEARING, 200);

        layoutTransition.setAnimator(LayoutTransition.CHANGE_APPEARING, getAppearingChangeAnimation());
        // The overload without a transition type sets all types to 200 ms, which overrides nothing
        // set earlier because every duration here is 200.
        layoutTransition.setDuration(200);

        layoutTransition.setAnimator(LayoutTransition.CHANGE_DISAPPEARING, getDisappearingChangeAnimation());
        layoutTransition.setDuration(200);
        layoutTransition.enableTransitionType(LayoutTransition.CHANGE_DISAPPEARING);
        layoutTransition.setStartDelay(LayoutTransition.CHANGE_DISAPPEARING, 0);

        // Both callbacks run once per animated child and transition type, so one layout change can
        // call the listener several times.
        layoutTransition.addTransitionListener(new LayoutTransition.TransitionListener() {
            @Override
            public void startTransition(LayoutTransition transition, ViewGroup container, View view, int transitionType) {
                Log.i("zyq", "LayoutTransition:startTransition");
            }

            @Override
            public void endTransition(LayoutTransition transition, ViewGroup container, View view, int transitionType) {
                Log.i("zyq", "LayoutTransition:endTransition");
                // The listener may be null, in which case transitions still run and only the
                // logging happens.
                if (listener != null) {
                    listener.endTransition();
                }
            }
        });
        return layoutTransition;
    }

    public interface OnTransitionEndedListener {
        void endTransition();
    }
}
