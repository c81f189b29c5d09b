/*
 * Holds subscriber settings for ActiveMQ. It adds a JMS message selector, such as CI_STATUS =
 * 'passed', which the worker passes to createConsumer to filter messages by their properties.
 */
package com.redhat.jenkins.plugins.ci.provider.data;

import org.kohsuke.stapler.DataBoundConstructor;

public class ActiveMQSubscriberProviderData extends ProviderData {

    private final String selector;

    @DataBoundConstructor
    public ActiveMQSubscriberProviderData(String name, String topic, String selector, int timeout) {
        super(name, topic, timeout);
        this.selector = selector;
    }

    public String getSelector() {
        return selector;
    }
}
