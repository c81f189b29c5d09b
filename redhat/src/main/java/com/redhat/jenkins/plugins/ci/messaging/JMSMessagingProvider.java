/*
 * Base of the named messaging providers. Each one supplies a subscriber data template and creates
 * per-job workers that wait on its broker; configuration finds a provider by its name.
 */
package com.redhat.jenkins.plugins.ci.messaging;

import com.redhat.jenkins.plugins.ci.provider.data.ProviderData;

public abstract class JMSMessagingProvider {

    private final String name;

    protected JMSMessagingProvider(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public abstract ProviderData getSubscriberData();

    public abstract JMSMessagingWorker createWorker(ProviderData data, String jobName);
}
