/* Stand-in for the MSA OAID SDK (vendor AAR, not served by any registry): only the members this app calls; the device supports no OAID. */
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
