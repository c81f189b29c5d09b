// Stand-in for a fedmsg hub: publishes each line "TOPIC JSON" as the frames TOPIC and JSON.
package stubs;

import java.util.Scanner;

import org.zeromq.SocketType;
import org.zeromq.ZContext;
import org.zeromq.ZMQ;

public class FedMsgHub {

    public static void main(String[] args) throws Exception {
        try (ZContext context = new ZContext()) {
            ZMQ.Socket socket = context.createSocket(SocketType.PUB);
            socket.bind("tcp://*:9940");
            var in = new Scanner(System.in);
            while (in.hasNextLine()) {
                String[] parts = in.nextLine().split(" ", 2);
                socket.sendMore(parts[0]);
                socket.send(parts.length > 1 ? parts[1] : "");
            }
        }
    }
}
