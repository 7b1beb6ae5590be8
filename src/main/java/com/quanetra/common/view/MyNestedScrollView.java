/*
 * NestedScrollView that lets outside code see each touch event passed to onInterceptTouchEvent
 * without changing whether the view intercepts it. Listeners are added through
 * addInterceptTouchEventListener and stay registered for the view's lifetime, as there is no
 * removal.
 */
package com.quanetra.common.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

public class MyNestedScrollView extends NestedScrollView {


    public MyNestedScrollView(@NonNull Context context) {
        super(context);
    }

    public MyNestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MyNestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    private List<InterceptTouchEventListener> listeners;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Listeners run in the order they were added, before the superclass decides; they return
        // nothing, so the result is always the superclass's.
        if (listeners != null) {
            for (InterceptTouchEventListener l : listeners) {
                l.onInterceptTouchEvent(ev);
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    public interface InterceptTouchEventListener {
        void onInterceptTouchEvent(MotionEvent ev);
    }


    public void addInterceptTouchEventListener(InterceptTouchEventListener l) {
        // Created on the first add. Adding the same listener twice makes it run twice per event.
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(l);
    }

}
