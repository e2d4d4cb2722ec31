/*
 * Process-wide statics hold the hot update state: the address for the update check, the one for
 * the first-install log step, the package address and version taken from the update descriptor,
 * and the shipped and last-unpacked versions. They are plain mutable fields with no locking, and
 * currVer starts null.
 */
package com.sx.dm;

import com.torrevan.logic.EdfApplication;

/**
 * The game's application. EdfApplication does the SDK setup; the static fields hold the hot
 * update state LaunchActivity and MainActivity share.
 */
public class App extends EdfApplication {
    // Hot update check and first-install log step
    public static String hotUpdateUrl = "http://203.0.113.1:1980/simlord/update/hotUpdate.json";
    public static String logStepUrl = "http://203.0.113.2:19900/log/CSLogStep";

    // Read from hotUpdate.json
    public static String zipUrl = "";
    public static String newVer = "";
    // The version of the game files shipped in the app
    public static String initVer = "1.0.0";
    // The version last unpacked
    public static String currVer;

    // "false" once the log step was sent (saved in CVRRecordFileN)
    public static String isCVRSend = "true";
    public static final String CVRRecordFileN = "CVRRecord";
}
