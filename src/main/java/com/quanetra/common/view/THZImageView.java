/*
 * ImageView that loads an image from a URL through Glide, tied to the view's context.
 */
package com.quanetra.common.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.bumptech.glide.Glide;

/**
 * 图片加载
 */
public class THZImageView extends AppCompatImageView {
    public THZImageView(Context context) {
        super(context);
    }

    public THZImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public THZImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void load(String url){
        Glide.with(getContext()).load(url).into(this);
    }


    /**
     * Glide first shows the same image at 1% of the target size while the full one loads.
     */
    public void loadThumbnail(String url) {
        Glide.with(getContext()).load(url).thumbnail(0.01f).into(this);

    }

}
