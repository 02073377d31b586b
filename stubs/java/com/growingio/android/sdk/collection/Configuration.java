// Stand-in for the GrowingIO SDK's start-up configuration (com.growingio.android.sdk.collection.Configuration):
// keeps the project id and channel that GrowingIO.startWithConfiguration logs; the other settings
// change nothing here.
package com.growingio.android.sdk.collection;

public class Configuration {

    String projectId;
    String channel;

    public Configuration setProjectId(String projectId) {
        this.projectId = projectId;
        return this;
    }

    public Configuration setURLScheme(String urlScheme) {
        return this;
    }

    public Configuration setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public Configuration useID() {
        return this;
    }

    public Configuration trackAllFragments() {
        return this;
    }

    public Configuration disableDataCollect() {
        return this;
    }
}
