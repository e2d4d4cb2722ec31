/* Stand-in for the MSA device-id supplier (no MSA service on this device). */
package com.bun.supplier;

public interface IdSupplier {
    String getOAID();

    String getVAID();

    String getAAID();
}
