/* Stand-in for the BGAQRCode-Android camera scanner (not served by any registry; a device): only the members this app calls; a plain view without a camera that never scans. */
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public abstract class QRCodeView extends RelativeLayout {
    private final ScanBoxView scanBoxView = new ScanBoxView();
    protected Delegate delegate;

    public QRCodeView(Context context, AttributeSet attrs) { super(context, attrs); }

    public ScanBoxView getScanBoxView() { return scanBoxView; }

    public void setDelegate(Delegate delegate) { this.delegate = delegate; }

    /** There is no camera: reports the open error. */
    public void startCamera() {
        if (delegate != null) delegate.onScanQRCodeOpenCameraError();
    }

    public void stopCamera() {}

    public void startSpot() {}

    public void startSpotAndShowRect() {}

    public void openFlashlight() {}

    public void closeFlashlight() {}

    /** Finds no code in the picture: reports null. */
    public void decodeQRCode(String picturePath) {
        if (delegate != null) delegate.onScanQRCodeSuccess(null);
    }

    public void onDestroy() {}

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }
}
