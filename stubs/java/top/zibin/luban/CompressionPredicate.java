/* Replacement for Luban (top.zibin:Luban, not served by any registry): only the members this app calls; compresses images (sampled decode, JPEG re-encode into the cache dir) off the main thread. */
package top.zibin.luban;

public interface CompressionPredicate {
    /** True to compress the file at path, false to pass it on as it is. */
    boolean apply(String path);
}
