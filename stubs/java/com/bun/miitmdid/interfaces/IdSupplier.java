/* Stand-in for the MSA OAID SDK (vendor AAR, not served by any registry): only the members this app calls; the device supports no OAID. */
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();

    String getVAID();

    String getAAID();
}
