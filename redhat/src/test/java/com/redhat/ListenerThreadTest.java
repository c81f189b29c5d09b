/*
 * Tests two listener threads by capturing what they print: a FedMsgThread fed by a local ZeroMQ
 * publisher, and an AMQThread on an in-VM ActiveMQ broker. Each test publishes an unwanted message
 * and a wanted one, again and again, until the wanted text appears. It then stops the thread and
 * checks that only the wanted text was printed.
 */
package com.redhat;

import static org.junit.Assert.*;

import jakarta.jms.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.util.concurrent.Callable;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.junit.Test;
import org.zeromq.*;

public class ListenerThreadTest {

    /** Sends until the thread prints a build: subscribing takes a moment. */
    private static String listen(Thread thread, Runnable prepareInterrupt, Callable<?> send) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        // Standard output is replaced by an auto-flushing buffer because both threads report
        // through println. It is restored before the final join.
        System.setOut(new PrintStream(out, true));
        thread.start();
        // Runs at most 100 rounds of 100 ms, about ten seconds. Sending again each round covers
        // messages published before the thread had subscribed, which a topic does not keep for
        // late subscribers.
        for (int i = 0; i < 100 && !out.toString().contains("build"); i++) {
            Thread.sleep(100);
            send.call();
        }
        prepareInterrupt.run();
        System.setOut(stdout);
        thread.join(5000);
        // Fails if the thread is still running five seconds after prepareInterrupt.
        assertFalse(thread.isAlive());
        return out.toString();
    }

    @Test
    public void fedMsgThreadPrintsItsTopicOnly() throws Exception {
        try (ZContext context = new ZContext(); ServerSocket free = new ServerSocket(0)) {
            ZMQ.Socket hub = context.createSocket(SocketType.PUB);
            String address = "tcp://127.0.0.1:" + free.getLocalPort();
            // Port 0 picked a free port. Closing the socket releases that port so the publisher
            // can bind it.
            free.close();
            FedMsgThread thread = new FedMsgThread("job", "org.fedoraproject", address);
            // Binds only on the first send. Each message is two frames, topic then body, and only
            // org.fedoraproject.prod.buildsys begins with the thread's topic, so only "build"
            // should print.
            String out = listen(thread, thread::prepareInterrupt, () -> (hub.getLastEndpoint() != null || hub.bind(address))
                    && hub.sendMore("org.example")
                    && hub.send("other") && hub.sendMore("org.fedoraproject.prod.buildsys") && hub.send("build"));
            assertTrue(out.contains("build"));
            assertFalse(out.contains("other"));
        }
    }

    @Test
    public void amqThreadPrintsPassedMessagesOnly() throws Exception {
        // An in-VM broker without persistence, created by the first connection and reached by the
        // thread through the same URL.
        String broker = "vm://amq?broker.persistent=false";
        Connection connection = new ActiveMQConnectionFactory(broker).createConnection();
        Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
        // The selector lets only the passed message through, so "build" can appear in the output
        // only as part of "passed build".
        AMQThread thread = new AMQThread("job", "CI", "CI_STATUS = 'passed'", broker);
        String out = listen(thread, thread::prepareInterrupt, () -> {
            for (String status : new String[] {"failed", "passed"}) {
                TextMessage message = session.createTextMessage(status + " build");
                message.setStringProperty("CI_STATUS", status);
                session.createProducer(session.createTopic("CI")).send(message);
            }
            return null;
        });
        connection.close();
        assertTrue(out.contains("passed build"));
        assertFalse(out.contains("failed build"));
    }
}
