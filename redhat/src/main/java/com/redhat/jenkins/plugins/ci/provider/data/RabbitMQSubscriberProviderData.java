/*
 * Holds subscriber settings for RabbitMQ, where the topic is the routing key bound to the
 * provider's exchange.
 */
package com.redhat.jenkins.plugins.ci.provider.data;

import org.kohsuke.stapler.DataBoundConstructor;

public class RabbitMQSubscriberProviderData extends ProviderData {

    @DataBoundConstructor
    public RabbitMQSubscriberProviderData(String name, String topic, int timeout) {
        super(name, topic, timeout);
    }
}
