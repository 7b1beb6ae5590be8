/*
 * Links a RecyclerView to a target view, and the two views hold each other in a tag under the same
 * key. A scroll listener fades and enables the target based on the total vertical offset. Clicking
 * the target jumps the list to position 0 and resets that offset.
 */
package com.renlelia.liantao.business.util;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.blankj.utilcode.util.ScreenUtils;
import com.renlelia.liantao.R;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class RecyclerBindHelper {

    private static final String TAG = "RecyclerBindHelper";

    public static void onBind(RecyclerView recyclerView, View targetView) {
        recyclerView.setTag(R.id.TAG_BIND_VIEW, targetView);
        targetView.setTag(R.id.TAG_BIND_VIEW, recyclerView);
        recyclerView.addOnScrollListener(new MyOnScrollListener());
        // The click reads the list back from the target's tag, and it stops any ongoing fling
        // before the jump.
        targetView.setOnClickListener(v -> {
            RecyclerView calledRecyclerView = (RecyclerView) v.getTag(R.id.TAG_BIND_VIEW);
            RecyclerView.LayoutManager layoutManager = calledRecyclerView.getLayoutManager();
            calledRecyclerView.stopScroll();
            if (layoutManager != null) {
                layoutManager.scrollToPosition(0);
                Class clazz = recyclerView.getClass();
                try {
                    // reset the accumulated scroll of our listeners after jumping to the top
                    Field field = clazz.getDeclaredField("mScrollListeners");
                    field.setAccessible(true);
                    ArrayList mScrollListeners = (ArrayList) field.get(recyclerView);
                    for (Object obj : mScrollListeners) {
                        if (obj instanceof MyOnScrollListener) {
                            MyOnScrollListener listener = (MyOnScrollListener) obj;
                            // Passing -scrolly brings the offset back to 0, which also sets the
                            // target's alpha to 0. The private field is looked up on the runtime
                            // class, so with a RecyclerView subclass this ends in
                            // NoSuchFieldException and only a printed stack trace.
                            listener.onScrolled(calledRecyclerView, 0, -listener.getScrolly());
                        }
                    }

                    field.setAccessible(false);
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    private static class MyOnScrollListener extends RecyclerView.OnScrollListener {

        /**
         * Running total of every dy received, used as the list's vertical offset.
         */
        private int scrolly = 0;

        public int getScrolly() {
            return scrolly;
        }

        public void setScrolly(int scrolly) {
            this.scrolly = scrolly;
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            scrolly += dy;
            // Alpha rises over a quarter of the screen height, using integer division. On a
            // 1920-pixel screen, scrolling 240 gives 240/480 = 0.5, and scrolling 480 gives full
            // opacity.
            float fraction = 1.0f * scrolly / (ScreenUtils.getScreenHeight() / 4);

            View targetView = (View) recyclerView.getTag(R.id.TAG_BIND_VIEW);
            targetView.setEnabled(fraction >= 0);
            Log.d(TAG, "onScrolled: " + dy);
            Log.d(TAG, "onScrolled: " + fraction);
            targetView.setAlpha(fraction);
        }
    }

}
