/*
 * Subscribes to a ZeroMQ publisher on a background thread and prints the last frame of each
 * message it receives until asked to stop. run builds the context and poller, opens a SUB socket
 * filtered by the topic prefix, and then polls in one-second slices. Shutdown is a handshake
 * between threads: prepareInterrupt sets the interrupt flag and waits until the polling loop
 * reports pollerClosed or the thread has died, and only then unregisters and closes the socket and
 * terminates the context.
 */
package com.redhat;

import org.zeromq.ZMQ;
import org.zeromq.ZMsg;

public class FedMsgThread extends Thread {
    private final String jobName;
    private final String topic;
    private final String hubAddress;
    private ZMQ.Context context;
    private ZMQ.Poller poller;
    private ZMQ.Socket socket;
    /**
     * Both flags are volatile because prepareInterrupt, running on the controlling thread, writes
     * or reads them while this thread polls.
     */
    private volatile boolean interrupt = false;
    private volatile boolean pollerClosed = false;


    public FedMsgThread(String job, String jobTopic, String hub) {
        this.jobName = job;
        this.topic = jobTopic;
        this.hubAddress = hub;
    }


    @Override
    public void run() {

        log("connect start");
        connect();
        log("--> connect DONE");

        log("subscribe start");
        subscribe();
        log("--> subscribe DONE");

        log("receive start");
        // receive returns only after setting pollerClosed, so this loop normally runs once.
        while (!Thread.currentThread().isInterrupted() && !pollerClosed) {
            receive();
        }
        log("--> receive DONE");

    }

    private void receive() {
        while (true) {
            // The interrupt flag is checked only when a poll times out with no input, so shutdown
            // waits for an idle second.
            if (poller.poll(1000) > 0) {
                for (int i = 0; i < poller.getSize(); i++) {
                    if (poller.pollin(i)) {
                        ZMsg z = ZMsg.recvMsg(poller.getSocket(i));
                        // Only the last frame of a multipart message is printed, and any earlier
                        // frames are dropped.
                        String json = z.getLast().toString();
                        log(json);
                    }
                }
            } else if (interrupt) {
                log("during pollin: We have been interrupted...");
                pollerClosed = true;
                return;
            }
        }
    }

    private void log(String s) {
        System.out.println(s);
    }

    private void subscribe() {
        socket = context.socket(ZMQ.SUB);
        log("Subscribing job '" + jobName + "' to " + topic + " topic.");
        socket.subscribe(topic.getBytes());
        // A linger of 0 lets close and context.term return without waiting on unsent messages.
        socket.setLinger(0);
        socket.connect(hubAddress);
        poller.register(socket, ZMQ.Poller.POLLIN);
    }

    private void connect() {
        context = ZMQ.context(1);
        poller = context.poller(1);
    }

    /**
     * Must be called from another thread, because it blocks, checking once a second, until receive
     * sets pollerClosed.
     */
    public void prepareInterrupt() {
        interrupt = true;
        log("prepare for interrupt");
        while (true) {
            if (pollerClosed)
                break;

            if (this.isAlive()) {
                try {
                    log("poller not closed");
                    sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            } else {
                log("poller not closed BUT thread is dead...continuing");
                break;
            }
        }
        try {
            // The exception handler only logs failures, so close and term still run.
            for (int i = 0; i < poller.getSize(); i++) {
                ZMQ.Socket s = poller.getSocket(i);
                poller.unregister(s);
                s.disconnect(hubAddress);
                socket.unsubscribe(topic.getBytes());
            }
        } catch (Exception e) {
            log(e.getMessage());
        }
        socket.close();
        log("socket closed");
        context.term();
        interrupt = false;
        log("context termed");
    }
}
