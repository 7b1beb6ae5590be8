/* Stand-in for the native face-liveness library of the Alibaba real-person SDK (vendor JNI, not served by any registry): only the member this app calls; it refuses (no key token). */
package com.alibaba.security.facelivenessjni;

public class LivenessJni {
    public static String getKeyToken(String verifyToken) { return null; }
}
