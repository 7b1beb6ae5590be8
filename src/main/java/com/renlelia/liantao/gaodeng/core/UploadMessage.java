/*
 * Keeps the WebView's pending file-chooser callback and builds the Intents that satisfy it. One
 * field holds the single-Uri callback used by openFileChooser, and the other holds the Uri array
 * callback set in onShowFileChooser. After the host launches an Intent, it must call
 * onActivityResult, onActivityResultByCustom or quiteResultByCustom. Each of these answers the
 * pending callback and clears it, so that the callback receives a value only once.
 */
package com.renlelia.liantao.gaodeng.core;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Base64;
import android.webkit.ValueCallback;

import com.renlelia.liantao.gaodeng.utils.Tools;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * UploadMessage
 * describe：文件选择操作类
 */

public class UploadMessage {

    /**
     * onActivityResultAboveL ignores every other request code, so the host has to launch the
     * chooser with this value for array callbacks to be answered.
     */
    public static final int FILE_CHOOSER_RESULT_CODE = 10000;

    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageAboveL;

    public void setUploadMessage(ValueCallback<Uri> uploadMessage) {
        this.uploadMessage = uploadMessage;
    }

    public void setUploadMessageAboveL(ValueCallback<Uri[]> uploadMessageAboveL) {
        this.uploadMessageAboveL = uploadMessageAboveL;
    }

    public Intent openImageChooserActivity(String[] contentTypes) {
        Intent intentPick = new Intent(Intent.ACTION_GET_CONTENT);
        intentPick.addCategory(Intent.CATEGORY_OPENABLE);
        intentPick.setType("*/*");
        intentPick.putExtra(Intent.EXTRA_MIME_TYPES, contentTypes);
        return intentPick;
    }

    public Intent dispatchTakePictureIntent(Context context) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Create the File where the photo should go
        File photoFile = null;
        photoFile = Tools.createImageFile(context);

        // Continue only if the File was successfully created
        if (photoFile != null) {
            // The authority is the package name plus ".android.fileprovider", and it has to match
            // the provider declared in the manifest or getUriForFile throws.
            Uri photoURI = FileProvider.getUriForFile(context,
                    Tools.getPackageName(context) + ".android.fileprovider",
                    photoFile);
            // The camera app needs write permission on this content Uri, because EXTRA_OUTPUT
            // makes it save the full-size image there.
            takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            takePictureIntent.putExtra("CAPTURE_TYPE", "camera");
            return takePictureIntent;
        } else return null;
    }

    public Intent openImageChooserActivity(String acceptType) {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType(acceptType);
        return Intent.createChooser(i, "Image Chooser");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent i) {
        // With no pending callback there is nothing to answer, so a stray result is ignored.
        if (null == uploadMessage && null == uploadMessageAboveL) return;
        // This Uri is only used for the single-Uri callback. A cancelled pick or a null Intent
        // delivers null.
        Uri result = i == null || resultCode != Activity.RESULT_OK ? null : i.getData();
        if(null != uploadMessageAboveL){
            onActivityResultAboveL(requestCode, resultCode, i);
        }else if (uploadMessage != null) {
            uploadMessage.onReceiveValue(result);
            uploadMessage = null;
        }
    }

    /**
     * Used when the host has produced a Uri itself, for example from its own camera screen. Only
     * the array callback is answered, and a null result becomes a one-element array {null}.
     */
    public void onActivityResultByCustom(int requestCode, int resultCode, Uri result) {

        if (null == uploadMessage && null == uploadMessageAboveL) return;
        if(null != uploadMessageAboveL){
            uploadMessageAboveL.onReceiveValue(new Uri[]{result});
            uploadMessageAboveL = null;
        }
    }

    /**
     * Sends null to the array callback to report cancellation, and clears it so the next chooser
     * request starts fresh.
     */
    public void quiteResultByCustom() {
        if(null != uploadMessageAboveL){
            uploadMessageAboveL.onReceiveValue(null);
            uploadMessageAboveL = null;
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != FILE_CHOOSER_RESULT_CODE || uploadMessageAboveL == null)
            return;
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();

                // If a selection of two files comes back, the array has length 2. When the Intent
                // also carries a data string, the next step replaces the array with that single
                // Uri.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }

                if (intent.getExtras() != null) {
                    intent.getExtras().get("data");
                }
            }
        }
        // Any non-OK result or null Intent leaves results null, which the WebView treats as a
        // cancelled choice. The callback is then cleared.
        uploadMessageAboveL.onReceiveValue(results);
        uploadMessageAboveL = null;
    }


    /**
     * Compresses the bitmap to JPEG at quality 100 and encodes it with Base64.DEFAULT, which adds
     * line breaks. A null bitmap or an IOException returns null.
     */
    private static String bitmapToBase64(Bitmap bitmap) {
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                baos.flush();
                baos.close();

                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
