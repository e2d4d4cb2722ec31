/* Stand-in for ThinkingData's first-time event (the ThinkingData SDK can't be had here). */
package cn.thinkingdata.android;

import org.json.JSONObject;

public class TDFirstEvent {

    final String eventName;
    final JSONObject properties;

    public TDFirstEvent(String eventName, JSONObject properties) {
        this.eventName = eventName;
        this.properties = properties;
    }
}
