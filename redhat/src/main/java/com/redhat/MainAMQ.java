/*
 * Runs the same start, wait, stop and restart cycle as Main with an AMQThread, letting each run
 * last about three seconds.
 */
package com.redhat;

public class MainAMQ {

    public static void main(String[] args) {
        while (true) {

            // Without an argument, the URI uses the ActiveMQ failover transport over two TLSv1.2
            // SSL endpoints, and its startupMaxReconnectAttempts and maxReconnectAttempts settings
            // of 1 limit reconnection to one attempt.
            AMQThread at = new AMQThread("jobAlpha", "CI",
                    "CI_STATUS = 'passed'",
                    args.length > 0 ? args[0] :
                    "failover:(ssl://broker.example:61617?socket.enabledProtocols=TLSv1.2," +
                            "ssl://broker.example:61617?socket.enabledProtocols=TLSv1.2)" +
                            "?startupMaxReconnectAttempts=1&maxReconnectAttempts=1");

                at.setName("amqt");

                at.start();
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
                // As in Main, prepareInterrupt is called before interrupt and join.
                at.prepareInterrupt();
                System.out.println("sending thread.interrupt()");
                at.interrupt();
                try {
                    System.out.println("going to thread.join()");
                    at.join();
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
                System.out.println("sleeping in while...");
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
        }
    }
    }
