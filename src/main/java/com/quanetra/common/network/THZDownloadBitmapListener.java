package com.quanetra.common.network;

/**
 * 图片下载回调（只被保存，没有方法被调用）
 */
public interface THZDownloadBitmapListener {
}
