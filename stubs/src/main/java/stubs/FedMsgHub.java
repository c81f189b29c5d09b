// Stand-in for a fedmsg hub: publishes each line "TOPIC JSON" read from standard input over
// ZeroMQ as two frames, the topic and then the JSON.
package stubs;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.zeromq.SocketType;
import org.zeromq.ZContext;
import org.zeromq.ZMQ;

public class FedMsgHub {

    public static void main(String[] args) throws Exception {
        try (ZContext context = new ZContext()) {
            ZMQ.Socket socket = context.createSocket(SocketType.PUB);
            socket.bind(args.length > 0 ? args[0] : "tcp://*:9940");
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            for (String line; (line = in.readLine()) != null; ) {
                String[] parts = line.split(" ", 2);
                socket.sendMore(parts[0]);
                socket.send(parts.length > 1 ? parts[1] : "");
            }
        }
    }
}
