/* Stand-in for the Facebook SDK (not to be had here): the signed-in user. */
package com.facebook;

public class Profile {
    private static Profile currentProfile;

    private final String id;
    private final String name;

    public Profile(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public static synchronized Profile getCurrentProfile() {
        return currentProfile;
    }

    /** Changes the current profile and tells the trackers that are tracking. */
    public static void setCurrentProfile(Profile profile) {
        Profile old;
        synchronized (Profile.class) {
            old = currentProfile;
            currentProfile = profile;
        }
        // Fires even for an unchanged profile, such as null to null; the SDK skips that.
        ProfileTracker.notifyChanged(old, profile);
    }
}
