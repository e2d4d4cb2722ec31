/* Stand-in for the Egret native runtime's player interface (the engine can't run here):
   only the JS -> native callback type the app registers. */
package org.egret.runtime.launcherInterface;

public interface INativePlayer {

    interface INativeInterface {
        void callback(String message);
    }
}
