/* Stand-in for the BGAQRCode-Android camera scanner (not served by any registry; a device): only the members this app calls; a plain view without a camera that never scans. */
package cn.bingoogolapple.qrcode.zxing;

import android.content.Context;
import android.util.AttributeSet;

import cn.bingoogolapple.qrcode.core.QRCodeView;

public class ZXingView extends QRCodeView {
    public ZXingView(Context context, AttributeSet attrs) { super(context, attrs); }
}
