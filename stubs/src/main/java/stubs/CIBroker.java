// Launcher of a real ActiveMQ broker for runs here: publishes each line "STATUS TEXT" read from
// standard input to the topic CI, as a text message whose property CI_STATUS is STATUS.
package stubs;

import jakarta.jms.Connection;
import jakarta.jms.MessageProducer;
import jakarta.jms.Session;
import jakarta.jms.TextMessage;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.BrokerService;

public class CIBroker {

    public static void main(String[] args) throws Exception {
        String url = args.length > 0 ? args[0] : "tcp://localhost:61616";
        BrokerService broker = new BrokerService();
        broker.setPersistent(false);
        broker.addConnector(url);
        broker.start();
        Connection connection = new ActiveMQConnectionFactory(url).createConnection();
        Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
        MessageProducer producer = session.createProducer(session.createTopic("CI"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            String[] parts = line.split(" ", 2);
            TextMessage message = session.createTextMessage(parts.length > 1 ? parts[1] : "");
            message.setStringProperty("CI_STATUS", parts[0]);
            producer.send(message);
        }
        connection.close();
        broker.stop();
    }
}
