/* Stand-in for the MSA device-id listener (no MSA service on this device). */
package com.bun.supplier;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
