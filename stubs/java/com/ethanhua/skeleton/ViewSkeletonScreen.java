/* Stand-in for Skeleton (not served by any registry): only the members this app calls. show() puts the placeholder
 * layout in the place of the real view; hide() puts the real view back. */
package com.ethanhua.skeleton;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ViewSkeletonScreen {
    private final View mActualView;
    private final View mSkeletonView;

    private ViewSkeletonScreen(Builder builder) {
        mActualView = builder.mView;
        ViewGroup parent = (ViewGroup) mActualView.getParent();
        mSkeletonView = parent == null ? null : LayoutInflater.from(mActualView.getContext()).inflate(builder.mLayoutRes, parent, false);
    }

    private void show() {
        swap(mActualView, mSkeletonView);
    }

    public void hide() {
        swap(mSkeletonView, mActualView);
    }

    private static void swap(View from, View to) {
        if (from == null || to == null || !(from.getParent() instanceof ViewGroup)) return;
        ViewGroup parent = (ViewGroup) from.getParent();
        int index = parent.indexOfChild(from);
        parent.removeView(from);
        if (to.getParent() == null) parent.addView(to, index, from.getLayoutParams());
    }

    public static class Builder {
        private final View mView;
        private int mLayoutRes;

        public Builder(View view) {
            mView = view;
        }

        public Builder load(int skeletonLayoutResID) {
            mLayoutRes = skeletonLayoutResID;
            return this;
        }

        public Builder duration(int durationMs) {
            return this;
        }

        public Builder color(int colorRes) {
            return this;
        }

        public Builder angle(int angle) {
            return this;
        }

        public ViewSkeletonScreen show() {
            ViewSkeletonScreen screen = new ViewSkeletonScreen(this);
            screen.show();
            return screen;
        }
    }
}
