/*
 * Holds a device id and makes random ids: a UUID with its dashes removed, leaving 32 hex
 * characters.
 */
package com.dormelor.sdk.library;

import java.util.UUID;

public class DeviceIdHolder {
    public String deviceId;

    public String generateId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
