/*
 * Shows an interstitial image ad in a dialog sized to 90% of the screen width, with height 1.5
 * times the width. onCreateView reads the VideoAdParam and the image bytes from the arguments,
 * decodes the image and calls showAd, which writes ready time, show time and size into the param's
 * macro map and reports the show through the BaseAdView. Touches on the parent layout record
 * down/up times and coordinates into the same param, and the click that follows reports it, opens
 * a WebViewController and stores the click time. The close view dismisses and sends event code 8,
 * and the icon URL is fetched asynchronously into fnLogoView.
 */
package com.dormelor.sdk.library;

import android.app.DialogFragment;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dormelor.sdk.R;
import com.dormelor.sdk.api.FnBaseListener;
import com.dormelor.sdk.event.http.databean.AdBean;

import java.net.MalformedURLException;
import java.net.URL;

public class InterstitialDialogFragment extends DialogFragment implements View.OnClickListener, View.OnTouchListener {

    public FrameLayout interstitialParentLayout;
    public ImageView fnLogoView;
    public ImageView showImageView;
    public LinearLayout closeView;

    public VideoAdParam adParam;
    public Bitmap adBitmap;
    public BaseAdView<FnBaseListener> listener;
    public View rootView;

    /**
     * Dismisses when decoding produced no bitmap. Otherwise the reported height is derived from
     * the image view's width, e.g. width 600 gives 900, the same 3:2 shape that onStart gives the
     * window.
     */
    public void showAd() {
        if (adBitmap == null) {
            dismiss();
            return;
        }

        showImageView.setImageBitmap(adBitmap);

        this.adParam.setReadyTime(System.currentTimeMillis() + "");
        this.adParam.setWidth(showImageView.getWidth() + "");
        this.adParam.setHeight((showImageView.getWidth() * 3 / 2) + "");

        // Only jsLoad 2 together with a non-empty jsSource runs the script, through a
        // JsWebViewController bound to jsWebView; other values add no script step.
        if (adParam.jsLoad == 2) {
            if (adParam.jsSource != null && !TextUtils.isEmpty(adParam.jsSource)) {
                WebView jsWebView = rootView.findViewById(R.id.jsWebView);
                JsWebViewController jsWebViewController = new JsWebViewController(jsWebView, getActivity(), this.adParam, this.listener);
            }
        }

        // Show time is stamped after the optional script setup, so __SHOW_TIME__ is not earlier
        // than __READY_TIME__.
        adParam.setShowTime(System.currentTimeMillis() + "");

        if (listener != null) {
            this.listener.reportShow(
                    this.adParam.requestId,
                    this.adParam.orderId,
                    this.adParam.thAppId,
                    this.adParam.thAdsId
            );
            // The exposure report is sent only when the listener carries its own adParam, and it
            // uses that object rather than this fragment's.
            if (listener.adParam != null) {
                NetworkUtil.reportExposure(listener.adParam);
            }
        }
    }

    /**
     * Views are inflated and wired only on the first call; later calls reuse rootView. The
     * arguments must hold a Serializable VideoAdParam under "ads" and image bytes under "image"; a
     * missing byte array throws on its length.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fn_view_interstitial, container);
            showImageView = rootView.findViewById(R.id.showImage);
            interstitialParentLayout = rootView.findViewById(R.id.interstitialParent);
            fnLogoView = rootView.findViewById(R.id.fnLogo);
            closeView = rootView.findViewById(R.id.close);

            interstitialParentLayout.setOnClickListener(this);
            interstitialParentLayout.setOnTouchListener(this);
            closeView.setOnClickListener(this);
        }

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题

        adParam = (VideoAdParam) getArguments().getSerializable("ads");
        byte[] byteArray = getArguments().getByteArray("image");
        // decodeByteArray yields null for bytes it cannot decode, which makes showAd dismiss the
        // dialog.
        adBitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
        showAd();

        String fnLogo = adParam.iconUrl;
        // An unparsable icon URL is only logged, and the ad stays up without the logo.
        try {
            if (!TextUtils.isEmpty(fnLogo)) {
                NetworkUtil.loadImage(
                        new URL(fnLogo),
                        0,
                        0,
                        new ImageLoadCallback(this)
                );
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // With no dialog there is no window to size.
        if (getDialog() == null) {
            return;
        }

        WindowManager wm = getActivity().getWindowManager();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);

        // Example: a 1080-pixel-wide screen gives a 972 by 1458 window.
        int dialogWidth = (int) (displayMetrics.widthPixels * 0.9);
        int dialogHeight = dialogWidth * 3 / 2;

        getDialog().getWindow().setLayout(dialogWidth, dialogHeight);
    }

    @Override
    public void onClick(View view) {
        int viewID = view.getId();
        // Clicks that ClickThrottle judges too fast are dropped before any reporting or
        // navigation.
        if (ClickThrottle.isFastClick()) {
            return;
        }

        // onTouch has already stored the down/up coordinates for this tap, because it returns
        // false and lets the click go through.
        if (viewID == R.id.interstitialParent) {
            if (listener != null) {
                listener.reportClick(
                        this.adParam.requestId,
                        this.adParam.orderId,
                        this.adParam.thAppId,
                        this.adParam.thAdsId
                );
            }

            WebView webView = rootView.findViewById(R.id.webView);
            WebViewController webViewController = new WebViewController(
                    webView,
                    getActivity(),
                    this.adParam,
                    listener
            );
            this.adParam.setClickTime(System.currentTimeMillis() + "");
            if (listener != null) {
                listener.notifyClick();
            }
        } else if (viewID == R.id.close) {
            // The dialog is dismissed before the close event is sent; event code 8 carries the
            // listener's app and ad ids plus this ad's ids in an AdBean.
            dismiss();
            if (listener != null) {
                AdBean bean = new AdBean();
                bean.setAppId(listener.appId);
                bean.setAdId(listener.adId);
                bean.setThAppId(this.adParam.thAppId);
                bean.setThAdsId(this.adParam.thAdsId);
                bean.setRequestId(this.adParam.requestId);
                bean.setOrderId(this.adParam.orderId);
                listener.sendEvent(listener.context, listener.adListener, 8, bean);
            }
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        int viewId = view.getId();
        if (viewId == R.id.interstitialParent) {

            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                //记录抬起时间与坐标
                adParam
                        .setClickTimeEnd(System.currentTimeMillis() + "")
                        .setUpX(motionEvent.getX() + "")
                        .setUpY(motionEvent.getY() + "");

            } else if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                //记录按下时间与坐标
                adParam
                        .setClickTimeStart(System.currentTimeMillis() + "")
                        .setDownX(motionEvent.getX() + "")
                        .setDownY(motionEvent.getY() + "");

            }
        }
        // Not consuming the event is what lets onClick still fire after ACTION_UP.
        return false;
    }
}
