/* Stand-in for AppsFlyer's properties (the AppsFlyer SDK can't be had here): the customer user id
   set on AppsFlyerLib is kept here as "AppUserId". */
package com.appsflyer;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AppsFlyerProperties {

    private static final AppsFlyerProperties INSTANCE = new AppsFlyerProperties();
    final Map<String, String> values = Collections.synchronizedMap(new HashMap<String, String>());

    public static AppsFlyerProperties getInstance() {
        return INSTANCE;
    }

    public String getString(String key) {
        return values.get(key);
    }
}
