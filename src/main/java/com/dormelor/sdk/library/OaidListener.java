/*
 * Receives the result from the MSA identifier SDK and stores a device id in the holder: the OAID
 * when usable, and otherwise a random id from generateId. It also logs the support flag along with
 * the OAID, VAID and AAID values.
 */
package com.dormelor.sdk.library;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public class OaidListener implements IIdentifierListener {
    public final DeviceIdHolder idHolder;
    public OaidListener(DeviceIdHolder idHolder) {
        this.idHolder = idHolder;
    }
    @Override
    public void OnSupport(boolean isSupport, IdSupplier _supplier) {
        // With no supplier, no identifiers can be read, so a random id is used.
        if (_supplier == null) {
            idHolder.deviceId = idHolder.generateId();
            return;
        }

        String oaid = _supplier.getOAID();
        String vaid = _supplier.getVAID();
        String aaid = _supplier.getAAID();

        StringBuilder sb = new StringBuilder();
        sb.append("support: ").append(isSupport ? "true" : "false").append("\n");
        sb.append("OAID: ").append(oaid).append("\n");
        sb.append("VAID: ").append(vaid).append("\n");
        sb.append("AAID: ").append(aaid).append("\n");
        String idstext = sb.toString();

        LogUtil.logDebug("", _supplier.toString());
        LogUtil.logDebug("", idstext);
        LogUtil.logDebug("", "get oaid, oaid = " + oaid);

        // An empty OAID, or one equal to the all-zero UUID text, is replaced by a random id.
        if (oaid.length() == 0 || oaid.equals("00000000-0000-0000-0000-000000000000")) {
            idHolder.deviceId = idHolder.generateId();
        } else {
            idHolder.deviceId = oaid;
        }
    }
}
