/* Stand-in for the Egret native engine (no GL game engine runs here): keeps the interfaces the
   app registers, lets a host deliver JS calls to them (callFromJs) and records every native -> JS
   call in sent, printing "JS <- name message". The last instance made is in last. */
package org.egret.egretnativeandroid;

import android.content.Context;
import android.widget.FrameLayout;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.AbstractMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class EgretNativeAndroid {

    public static EgretNativeAndroid last;

    public static class Config {
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public long loadingTimeout;
        public boolean immersiveMode;
        public boolean useCutout;
        public String preloadPath;
    }

    public final Config config = new Config();
    /** Every callExternalInterface call, in order: name -> message. */
    public final List<Map.Entry<String, String>> sent = new CopyOnWriteArrayList<>();
    public String url;

    private final Map<String, INativePlayer.INativeInterface> interfaces = new ConcurrentHashMap<>();
    private final FrameLayout rootLayout;

    public EgretNativeAndroid(Context context) {
        rootLayout = new FrameLayout(context);
        last = this;
    }

    public boolean checkGlEsVersion() {
        // Always true, while the engine tests the device's GL ES support.
        return true;
    }

    public boolean initialize(String url) {
        // Only keeps the URL and always succeeds, while the engine starts loading the game from
        // it.
        this.url = url;
        return true;
    }

    public FrameLayout getRootFrameLayout() {
        return rootLayout;
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface callback) {
        interfaces.put(name, callback);
    }

    public void callExternalInterface(String name, String message) {
        sent.add(new AbstractMap.SimpleImmutableEntry<>(name, message));
        System.out.println("JS <- " + name + " " + message);
    }

    /** A call from the game's JavaScript to the interface registered under name. */
    public void callFromJs(String name, String message) {
        System.out.println("JS -> " + name + " " + message);
        interfaces.get(name).callback(message);
    }

    /**
     * Does nothing, while the engine pauses its game loop here.
     */
    public void pause() {
    }

    public void resume() {
    }
}
