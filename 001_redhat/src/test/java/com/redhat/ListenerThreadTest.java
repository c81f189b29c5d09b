package com.redhat;

import static org.junit.Assert.*;

import jakarta.jms.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.Callable;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.junit.*;
import org.zeromq.*;

public class ListenerThreadTest {

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final PrintStream stdout = System.out;

    @Before
    public void captureOutput() {
        System.setOut(new PrintStream(out, true));
    }

    @After
    public void restoreOutput() {
        System.setOut(stdout);
    }

    /** Sends again and again until the text is printed: a subscription takes a moment. */
    private void sendUntilPrinted(String text, Callable<?> send) throws Exception {
        for (int i = 0; i < 100 && !out.toString().contains(text); i++) {
            send.call();
            Thread.sleep(100);
        }
        assertTrue(out.toString().contains(text));
    }

    @Test
    public void fedMsgThreadPrintsItsTopicUntilInterrupted() throws Exception {
        try (ZContext context = new ZContext()) {
            ZMQ.Socket hub = context.createSocket(SocketType.PUB);
            int port = hub.bindToRandomPort("tcp://127.0.0.1");
            FedMsgThread thread = new FedMsgThread("job", "org.fedoraproject", "tcp://127.0.0.1:" + port);
            thread.start();
            sendUntilPrinted("{\"build\":1}", () -> hub.sendMore("org.example") && hub.send("{\"other\":1}")
                    && hub.sendMore("org.fedoraproject.prod.buildsys") && hub.send("{\"build\":1}"));
            thread.prepareInterrupt();
            thread.join(5000);
            assertFalse(thread.isAlive());
        }
        assertFalse(out.toString().contains("other"));
    }

    @Test
    public void amqThreadPrintsPassedMessagesUntilInterrupted() throws Exception {
        String broker = "vm://amq?broker.persistent=false";
        Connection connection = new ActiveMQConnectionFactory(broker).createConnection();
        Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
        MessageProducer producer = session.createProducer(session.createTopic("CI"));
        AMQThread thread = new AMQThread("job", "CI", "CI_STATUS = 'passed'", broker);
        thread.start();
        sendUntilPrinted("passed build", () -> {
            for (String status : new String[] {"failed", "passed"}) {
                TextMessage message = session.createTextMessage(status + " build");
                message.setStringProperty("CI_STATUS", status);
                producer.send(message);
            }
            return null;
        });
        thread.prepareInterrupt();
        thread.join(5000);
        assertFalse(thread.isAlive());
        connection.close();
        assertFalse(out.toString().contains("failed build"));
    }
}
