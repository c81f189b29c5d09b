// Launcher of a real ActiveMQ broker for runs here; sends each line "CI_STATUS TEXT" to topic CI.
package stubs;

import jakarta.jms.Connection;
import jakarta.jms.Session;
import jakarta.jms.TextMessage;

import java.util.Scanner;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.BrokerService;

public class CIBroker {

    public static void main(String[] args) throws Exception {
        String url = "tcp://localhost:61616";
        BrokerService broker = new BrokerService();
        broker.setPersistent(false);
        broker.addConnector(url);
        broker.start();
        Connection connection = new ActiveMQConnectionFactory(url).createConnection();
        Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
        var producer = session.createProducer(session.createTopic("CI"));
        var in = new Scanner(System.in);
        while (in.hasNextLine()) {
            String[] parts = in.nextLine().split(" ", 2);
            TextMessage message = session.createTextMessage(parts.length > 1 ? parts[1] : "");
            message.setStringProperty("CI_STATUS", parts[0]);
            producer.send(message);
        }
        connection.close();
        broker.stop();
    }
}
