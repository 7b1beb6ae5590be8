/* Replacement for Luban (top.zibin:Luban, not served by any registry): only the members this app calls; compresses images (sampled decode, JPEG re-encode into the cache dir) off the main thread. */
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
