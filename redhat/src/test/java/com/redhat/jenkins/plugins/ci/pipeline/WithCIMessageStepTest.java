/*
 * Tests WithCIMessageStep against an in-VM ActiveMQ broker, using a body that publishes messages
 * and StepContext to await the outcome. The tests cover the message the body causes; the aborts
 * for missing, unknown or mismatched subscriber data; the timeout; the body's own failure; a stop
 * while running; and the listing of subscriber data by provider.
 */
package com.redhat.jenkins.plugins.ci.pipeline;

import static org.junit.Assert.*;

import com.redhat.jenkins.plugins.ci.GlobalCIConfiguration;
import com.redhat.jenkins.plugins.ci.messaging.*;
import com.redhat.jenkins.plugins.ci.provider.data.*;

import hudson.AbortException;
import hudson.model.*;

import jakarta.jms.*;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.jenkinsci.plugins.workflow.steps.*;
import org.junit.Test;

public class WithCIMessageStepTest {

    private static final String BROKER = "vm://step?broker.persistent=false";

    static {
        // Registered once, when the class loads, into the shared singleton. The order amq, rabbit,
        // kafka is the order the listing test expects, and no test starts a wait with data that
        // names rabbit or kafka.
        GlobalCIConfiguration.get().setConfigs(List.of(new ActiveMqMessagingProvider("amq", BROKER),
                new RabbitMQMessagingProvider("rabbit", "amqp://localhost", "amq.topic"),
                new KafkaMessagingProvider("kafka", "localhost:9092")));
    }

    private static StepExecution start(Callable<?> body, ProviderData data) throws Exception {
        // Starts the step the way its host would. The context objects are a Run and a listener
        // that prints to System.out, and StepContext.start calls both the step's start and its
        // execution's start.
        return new StepContext(body, new Run(new Job("job")), (TaskListener) () -> System.out)
                .start(new WithCIMessageStep(data));
    }

    private static ProviderData data(String name, int timeout) {
        // ActiveMQ data on topic CI whose selector lets through only messages with CI_STATUS set
        // to passed. The timeout is in seconds.
        return new ActiveMQSubscriberProviderData(name, "CI", "CI_STATUS = 'passed'", timeout);
    }

    @Test
    public void endsWithTheMessageThatTheBodyCauses() throws Exception {
        Connection connection = new ActiveMQConnectionFactory(BROKER).createConnection();
        Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
        // The body publishes failed and then passed. The selector drops the first, and the step is
        // expected to end with "passed" as its result.
        assertEquals("passed", start(() -> {
            for (String status : new String[] {"failed", "passed"}) {
                TextMessage message = session.createTextMessage(status);
                message.setStringProperty("CI_STATUS", status);
                session.createProducer(session.createTopic("CI")).send(message);
            }
            return null;
        }, data("amq", 10)).getContext().await());
        connection.close();
    }

    @Test
    public void rejectsMissingUnknownAndMismatchedData() {
        // Each case is expected to abort inside start itself: no data, a provider name that is not
        // configured, and RabbitMQ data that names the ActiveMQ provider.
        assertAborts(null, "requires subscriber provider data");
        assertAborts(data("none", 1), "'none' was not found");
        assertAborts(new RabbitMQSubscriberProviderData("amq", "CI", 1), "requires matching");
    }

    private static void assertAborts(ProviderData data, String message) {
        AbortException e = assertThrows(AbortException.class, () -> start(() -> null, data));
        assertTrue(e.getMessage(), e.getMessage().contains(message));
    }

    @Test
    public void failsAtTheTimeoutWithTheBodysFailureOrWhenStopped() throws Exception {
        // A body that publishes nothing, with a one-second timeout, ends in the timeout abort.
        assertEquals("Timeout waiting for message!", assertThrows(AbortException.class,
                start(() -> null, data("amq", 1)).getContext()::await).getMessage());
        Exception failure = new Exception("body failed");
        // await is expected to rethrow the body's exception as the same object, not wrapped.
        assertSame(failure, assertThrows(Exception.class, start(() -> {
            throw failure;
        }, data("amq", 30)).getContext()::await));
        CountDownLatch running = new CountDownLatch(1);
        StepExecution execution = start(() -> {
            running.countDown();
            return null;
        }, data("amq", 30));
        // The latch ensures the body has run, so stop is called while the step is running rather
        // than before it starts.
        running.await();
        AbortException cause = new AbortException("stopped");
        execution.stop(cause);
        // await must rethrow the very cause that was given to stop.
        assertSame(cause, assertThrows(AbortException.class, execution.getContext()::await));
    }

    @Test
    public void listsSubscriberDataOfEachProvidersKind() {
        // Expects one data class per configured provider, in registration order.
        assertEquals(List.of(ActiveMQSubscriberProviderData.class, RabbitMQSubscriberProviderData.class,
                KafkaSubscriberProviderData.class), new WithCIMessageStep.DescriptorImpl()
                .getSubscriberProviders().stream().map(Object::getClass).toList());
    }
}
