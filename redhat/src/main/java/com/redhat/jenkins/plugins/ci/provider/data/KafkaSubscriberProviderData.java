/*
 * Holds subscriber settings for Kafka and adds nothing to the base name, topic and timeout.
 */
package com.redhat.jenkins.plugins.ci.provider.data;

import org.kohsuke.stapler.DataBoundConstructor;

public class KafkaSubscriberProviderData extends ProviderData {

    @DataBoundConstructor
    public KafkaSubscriberProviderData(String name, String topic, int timeout) {
        super(name, topic, timeout);
    }
}
