/*
 * Provides ActiveMQ messaging. It hands out subscriber data templates that carry its own name, and
 * it builds workers that connect to the configured broker URL, subscribe to the data's topic with
 * the data's selector, and read text messages one at a time for JMSMessagingWorker.waitForMessage.
 */
package com.redhat.jenkins.plugins.ci.messaging;

import com.redhat.jenkins.plugins.ci.provider.data.ActiveMQSubscriberProviderData;
import com.redhat.jenkins.plugins.ci.provider.data.ProviderData;

import jakarta.jms.MessageConsumer;
import jakarta.jms.Session;
import jakarta.jms.TextMessage;

import org.apache.activemq.ActiveMQConnectionFactory;

public class ActiveMqMessagingProvider extends JMSMessagingProvider {

    private final String broker;

    public ActiveMqMessagingProvider(String name, String broker) {
        super(name);
        this.broker = broker;
    }

    @Override
    public ProviderData getSubscriberData() {
        // A template for the subscriber list: only the provider name is set, the topic is null and
        // the timeout is zero.
        return new ActiveMQSubscriberProviderData(getName(), null, "", 0);
    }

    @Override
    public JMSMessagingWorker createWorker(ProviderData data, String jobName) {
        return new JMSMessagingWorker(jobName) {
            private MessageConsumer consumer;

            @Override
            protected void subscribe(ProviderData data) throws Exception {
                var connection = new ActiveMQConnectionFactory(broker).createConnection();
                // Stored before start so that if start or createSession throws, waitForMessage
                // still closes this connection when the wait ends.
                subscription = connection;
                connection.start();
                Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
                // The cast expects ActiveMQ data. Other ProviderData subclasses throw
                // ClassCastException, which waitForMessage keeps as the last error.
                consumer = session.createConsumer(session.createTopic(data.getTopic()),
                        ((ActiveMQSubscriberProviderData) data).getSelector());
            }

            @Override
            protected String receive(long millis) throws Exception {
                TextMessage message = (TextMessage) consumer.receive(millis);
                // A receive that times out gives null, which the wait loop treats as no message
                // yet.
                return message == null ? null : message.getText();
            }
        };
    }
}
