/* Stand-in for the MSA SDK's loader (no MSA service on this device): nothing to load. */
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {

    public static void InitEntry(Context context) {
    }
}
