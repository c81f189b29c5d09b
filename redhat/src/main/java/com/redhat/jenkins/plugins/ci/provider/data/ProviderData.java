/*
 * Holds serializable subscriber settings shared by every provider kind: the provider name used for
 * lookup, the topic, and a timeout in seconds, which JMSMessagingWorker multiplies by 1000 to set
 * its deadline.
 */
package com.redhat.jenkins.plugins.ci.provider.data;

import java.io.Serializable;

public abstract class ProviderData implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;
    private final String topic;
    private final int timeout;

    protected ProviderData(String name, String topic, int timeout) {
        this.name = name;
        this.topic = topic;
        this.timeout = timeout;
    }

    public String getName() {
        return name;
    }

    public String getTopic() {
        return topic;
    }

    public int getTimeout() {
        return timeout;
    }
}
