package com.dormelor.sdk.library;

import android.text.TextUtils;
import android.view.LayoutInflater;

import com.dormelor.sdk.R;

import java.net.MalformedURLException;
import java.net.URL;

/** Inflates the banner view and loads its image and logo; the image handler then shows it. */
public class BannerLoadTask implements Runnable {
    public final BannerAdController controller;

    public BannerLoadTask(BannerAdController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        BannerAdController c = controller;
        c.adView = LayoutInflater.from(c.activity).inflate(R.layout.fn_view_banner, c.container, false);
        try {
            if (!TextUtils.isEmpty(c.adInfo.imageUrl)) NetworkUtil.loadImage(new URL(c.adInfo.imageUrl), 0, 0, new BannerImageHandler(c));
            if (!TextUtils.isEmpty(c.adInfo.iconUrl)) NetworkUtil.loadImage(new URL(c.adInfo.iconUrl), 0, 0, new LogoImageCallback(c));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }
}
