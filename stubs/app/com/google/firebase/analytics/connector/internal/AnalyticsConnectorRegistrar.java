// Stand-in for the analytics connector of an analytics service, which can't be had here. It
// creates no connector.
package com.google.firebase.analytics.connector.internal;

import components.ComponentSource;

public class AnalyticsConnectorRegistrar {

    public static Object _lambda$getComponents$0(ComponentSource container) {
        return null;
    }
}
