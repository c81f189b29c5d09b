/*
 * Provides Kafka messaging. Its workers read string records from every partition of the data's
 * topic, starting at the end offsets found when they subscribe. Partitions are assigned directly
 * instead of through subscribe, so no consumer group is used and only bootstrap.servers is
 * configured.
 */
package com.redhat.jenkins.plugins.ci.messaging;

import com.redhat.jenkins.plugins.ci.provider.data.KafkaSubscriberProviderData;
import com.redhat.jenkins.plugins.ci.provider.data.ProviderData;

import java.time.Duration;
import java.util.Map;

import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.common.TopicPartition;
import org.apache.kafka.common.serialization.StringDeserializer;

public class KafkaMessagingProvider extends JMSMessagingProvider {

    private final String bootstrapServers;

    public KafkaMessagingProvider(String name, String bootstrapServers) {
        super(name);
        this.bootstrapServers = bootstrapServers;
    }

    @Override
    public ProviderData getSubscriberData() {
        // A template with only the provider name set; the topic is null and the timeout is zero.
        return new KafkaSubscriberProviderData(getName(), null, 0);
    }

    @Override
    public JMSMessagingWorker createWorker(ProviderData data, String jobName) {
        return new JMSMessagingWorker(jobName) {
            private KafkaConsumer<String, String> consumer;

            @Override
            protected void subscribe(ProviderData data) throws Exception {
                consumer = new KafkaConsumer<>(Map.of("bootstrap.servers", bootstrapServers),
                        new StringDeserializer(), new StringDeserializer());
                // Stored before the partition lookup so that if the lookup or seek fails, the
                // consumer is still closed when the wait ends.
                subscription = consumer;
                var partitions = consumer.partitionsFor(data.getTopic()).stream()
                        .map(info -> new TopicPartition(info.topic(), info.partition())).toList();
                consumer.assign(partitions);
                // Positioned now, so that a message the body causes is not missed.
                consumer.seekToEnd(partitions);
                // seekToEnd takes effect lazily. Asking each partition's position resolves the end
                // offsets now, before the body can produce, instead of at the first poll.
                partitions.forEach(consumer::position);
            }

            @Override
            protected String receive(long millis) throws Exception {
                var records = consumer.poll(Duration.ofMillis(millis)).iterator();
                // Gives null when the poll times out with no records, and otherwise the value of
                // the first record polled.
                return records.hasNext() ? records.next().value() : null;
            }
        };
    }
}
