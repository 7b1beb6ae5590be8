/*
 * Loads one banner picture into an ImageView with Glide, stretched to the view's bounds and drawn
 * with rounded corners of radius 20. The same placeholder drawable is shown while loading and on
 * failure. A null path leaves the view untouched.
 */
package com.renlelia.liantao.business.model.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.support.v7.graphics.Palette;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.renlelia.liantao.R;
import com.youth.banner.loader.ImageLoader;

/**
 * 类描述：Banner图片加载器
 *
 */

public class BannerImageLoader extends ImageLoader {
    private Palette palette;
    private Context context;

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // Keeps the context of the latest call; each call overwrites it.
        this.context = context;
        if (path != null) {
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // Loads as a Bitmap from path.toString(), so a non-String path is used through its
            // string form.
            Glide.with(context)
                    .asBitmap()
                    .load(path.toString())
                    .placeholder(R.drawable.goods_gd_placeholder)
                    .error(R.drawable.goods_gd_placeholder)
                    .listener(new RequestListener<Bitmap>() {
                        // Both callbacks return false, which lets Glide go on with its default
                        // handling of putting the error drawable or the loaded bitmap into the
                        // view.
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {

                            return false;
                        }
                    })
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(20)))
                    .into(imageView);
        }
    }
}
