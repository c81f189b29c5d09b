/*
 * Provides RabbitMQ messaging. Each worker opens a connection from the configured URI and binds a
 * fresh server-named queue to the configured exchange, using the data's topic as the routing key.
 * The client's delivery callback pushes UTF-8 message bodies into an in-memory queue, and receive
 * drains that queue, so messages that arrive between polls are held there.
 */
package com.redhat.jenkins.plugins.ci.messaging;

import com.rabbitmq.client.ConnectionFactory;
import com.redhat.jenkins.plugins.ci.provider.data.RabbitMQSubscriberProviderData;
import com.redhat.jenkins.plugins.ci.provider.data.ProviderData;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class RabbitMQMessagingProvider extends JMSMessagingProvider {

    private final String uri;
    private final String exchange;

    public RabbitMQMessagingProvider(String name, String uri, String exchange) {
        super(name);
        this.uri = uri;
        this.exchange = exchange;
    }

    @Override
    public ProviderData getSubscriberData() {
        return new RabbitMQSubscriberProviderData(getName(), null, 0);
    }

    @Override
    public JMSMessagingWorker createWorker(ProviderData data, String jobName) {
        return new JMSMessagingWorker(jobName) {
            // Shared between the client's delivery thread, which adds to it, and the thread
            // waiting in waitForMessage, which polls it. The queue is unbounded and belongs to a
            // single worker.
            private final BlockingQueue<String> messages = new LinkedBlockingQueue<>();

            @Override
            protected void subscribe(ProviderData data) throws Exception {
                ConnectionFactory factory = new ConnectionFactory();
                factory.setUri(uri);
                var connection = factory.newConnection();
                // Stored before the channel and queue are set up so that a failure there still
                // closes the connection. Closing the connection also ends its channel and the
                // consumer.
                subscription = connection;
                var channel = connection.createChannel();
                // Named by the server, and gone when the connection closes.
                String queue = channel.queueDeclare().getQueue();
                // Only messages published to the exchange whose routing key matches the data's
                // topic reach the queue.
                channel.queueBind(queue, exchange, data.getTopic());
                // With auto-acknowledge, each message counts as handled once it is delivered, and
                // the cancel callback does nothing.
                channel.basicConsume(queue, true, (tag, delivery) -> messages.add(
                        new String(delivery.getBody(), StandardCharsets.UTF_8)), tag -> { });
            }

            @Override
            protected String receive(long millis) throws Exception {
                // Waits up to millis for a buffered body and gives null if none arrives in time.
                return messages.poll(millis, TimeUnit.MILLISECONDS);
            }
        };
    }
}
