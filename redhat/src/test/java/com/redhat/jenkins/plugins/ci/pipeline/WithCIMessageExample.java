/*
 * Drives the step from the command line. The arguments are the provider kind, the broker address,
 * the topic, a timeout in seconds and an optional extra. It registers one provider of that kind
 * under the kind's name, builds matching subscriber data, and prints either the awaited message or
 * the failure.
 */
package com.redhat.jenkins.plugins.ci.pipeline;

import com.redhat.jenkins.plugins.ci.GlobalCIConfiguration;
import com.redhat.jenkins.plugins.ci.messaging.*;
import com.redhat.jenkins.plugins.ci.provider.data.*;

import hudson.model.*;

import java.util.List;

import org.jenkinsci.plugins.workflow.steps.StepContext;

/** Runs withCIMessage as its host would. */
public class WithCIMessageExample {

    public static void main(String[] args) {
        // The extra is the ActiveMQ selector or the RabbitMQ exchange, and Kafka does not use it.
        // With fewer than four arguments this line throws before anything starts.
        String kind = args[0], address = args[1], topic = args[2], extra = args.length > 4 ? args[4] : "";
        int timeout = Integer.parseInt(args[3]);
        // Kafka is the default, so any kind other than activemq or rabbitmq, for example kafka,
        // gets a Kafka provider named after that kind.
        JMSMessagingProvider provider = new KafkaMessagingProvider(kind, address);
        ProviderData data = new KafkaSubscriberProviderData(kind, topic, timeout);
        if (kind.equals("activemq")) {
            provider = new ActiveMqMessagingProvider(kind, address);
            data = new ActiveMQSubscriberProviderData(kind, topic, extra, timeout);
        } else if (kind.equals("rabbitmq")) {
            provider = new RabbitMQMessagingProvider(kind, address, extra);
            data = new RabbitMQSubscriberProviderData(kind, topic, timeout);
        }
        // The data carries the same name as the provider, which is how the step finds it in the
        // configuration.
        GlobalCIConfiguration.get().setConfigs(List.of(provider));
        StepContext context = new StepContext(() -> {
            System.out.println("The body runs.");
            return null;
        }, new Run(new Job("example")), (TaskListener) () -> System.out);
        try {
            System.out.println("Message: " + context.start(new WithCIMessageStep(data)).getContext().await());
        } catch (Exception e) {
            System.out.println("Failed: " + e);
        }
    }
}
