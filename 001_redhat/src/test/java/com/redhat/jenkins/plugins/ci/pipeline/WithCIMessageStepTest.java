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
import org.apache.activemq.broker.BrokerRegistry;
import org.apache.activemq.command.ActiveMQTopic;
import org.jenkinsci.plugins.workflow.steps.*;
import org.junit.*;

public class WithCIMessageStepTest {

    private static final String BROKER = "vm://step?broker.persistent=false";
    private Connection connection;

    @Before
    public void setUp() throws Exception {
        connection = new ActiveMQConnectionFactory(BROKER).createConnection();
        GlobalCIConfiguration.get().setConfigs(List.of(new ActiveMqMessagingProvider("amq", BROKER),
                new RabbitMQMessagingProvider("rabbit", "amqp://localhost", "amq.topic"),
                new KafkaMessagingProvider("kafka", "localhost:9092")));
    }

    @After
    public void tearDown() throws Exception {
        connection.close();
    }

    private static StepContext start(Callable<?> body, ProviderData data) throws Exception {
        StepContext context = new StepContext(body, new Run(new Job("job")), (TaskListener) () -> System.out);
        context.start(new WithCIMessageStep(data));
        return context;
    }

    private static ProviderData data(String name, int timeout) {
        return new ActiveMQSubscriberProviderData(name, "CI", "CI_STATUS = 'passed'", timeout);
    }

    @Test
    public void endsWithTheMessageThatTheBodyCauses() throws Exception {
        Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
        StepContext context = start(() -> {
            for (String status : new String[] {"failed", "passed"}) {
                TextMessage message = session.createTextMessage(status);
                message.setStringProperty("CI_STATUS", status);
                session.createProducer(session.createTopic("CI")).send(message);
            }
            return null;
        }, data("amq", 10));
        assertEquals("passed", context.await());
    }

    @Test
    public void rejectsMissingUnknownAndMismatchedData() {
        assertAborts(null, "requires subscriber provider data");
        assertAborts(data("none", 1), "'none' was not found");
        assertAborts(new RabbitMQSubscriberProviderData("amq", "CI", 1), "requires matching");
    }

    private static void assertAborts(ProviderData data, String message) {
        AbortException e = assertThrows(AbortException.class, () -> start(() -> null, data));
        assertTrue(e.getMessage(), e.getMessage().contains(message));
    }

    @Test
    public void failsAtTheTimeoutOrWithTheBodysFailure() throws Exception {
        AbortException timeout = assertThrows(AbortException.class, start(() -> null, data("amq", 1))::await);
        assertEquals("Timeout waiting for message!", timeout.getMessage());
        IllegalArgumentException failure = new IllegalArgumentException("body failed");
        assertSame(failure, assertThrows(IllegalArgumentException.class, start(() -> {
            throw failure;
        }, data("amq", 30))::await));
    }

    @Test
    public void stopFailsTheStepAndEndsTheWait() throws Exception {
        CountDownLatch running = new CountDownLatch(1);
        StepContext context = new StepContext(() -> {
            running.countDown();
            return null;
        }, new Run(new Job("job")), (TaskListener) () -> System.out);
        StepExecution execution = context.start(new WithCIMessageStep(data("amq", 30)));
        running.await();
        AbortException cause = new AbortException("stopped");
        execution.stop(cause);
        assertSame(cause, assertThrows(AbortException.class, context::await));
        var topic = BrokerRegistry.getInstance().lookup("step").getDestination(new ActiveMQTopic("CI"));
        for (int i = 0; i < 50 && !topic.getConsumers().isEmpty(); i++) {
            Thread.sleep(100);
        }
        assertTrue(topic.getConsumers().isEmpty());
    }

    @Test
    public void listsSubscriberDataOfEachProvidersKind() {
        List<ProviderData> data = new WithCIMessageStep.DescriptorImpl().getSubscriberProviders();
        assertEquals(List.of("amq", "rabbit", "kafka"), data.stream().map(ProviderData::getName).toList());
        assertEquals(List.of(ActiveMQSubscriberProviderData.class, RabbitMQSubscriberProviderData.class,
                KafkaSubscriberProviderData.class), data.stream().map(Object::getClass).toList());
    }
}
