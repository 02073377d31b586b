// Stand-in for the GrowingIO SDK's start-up configuration (com.growingio.android.sdk.collection.Configuration):
// keeps the settings the app passes; GrowingIO.startWithConfiguration reads them.
package com.growingio.android.sdk.collection;

public class Configuration {

    String projectId;
    String urlScheme;
    String channel;
    boolean useId;
    boolean trackAllFragments;
    boolean dataCollect = true;

    public Configuration setProjectId(String projectId) {
        this.projectId = projectId;
        return this;
    }

    public Configuration setURLScheme(String urlScheme) {
        this.urlScheme = urlScheme;
        return this;
    }

    public Configuration setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public Configuration useID() {
        this.useId = true;
        return this;
    }

    public Configuration trackAllFragments() {
        this.trackAllFragments = true;
        return this;
    }

    public Configuration disableDataCollect() {
        this.dataCollect = false;
        return this;
    }
}
