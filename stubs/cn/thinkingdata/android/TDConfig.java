/* Stand-in for ThinkingData's config (the ThinkingData SDK can't be had here): app id, server URL
   and the context the SDK keeps its device id in. */
package cn.thinkingdata.android;

import android.content.Context;

public class TDConfig {

    final Context context;
    final String appId;
    final String serverUrl;

    private TDConfig(Context context, String appId, String serverUrl) {
        this.context = context.getApplicationContext();
        this.appId = appId;
        this.serverUrl = serverUrl;
    }

    public static TDConfig getInstance(Context context, String appId, String serverUrl) {
        return new TDConfig(context, appId, serverUrl);
    }
}
