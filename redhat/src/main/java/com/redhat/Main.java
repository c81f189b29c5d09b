/*
 * Starts a FedMsgThread subscriber, lets it run for about a second, shuts it down, and then starts
 * a fresh one, repeating forever.
 */
package com.redhat;

public class Main {

    public static void main(String[] args) {


        while (true) {

            // A first command-line argument replaces the default hub address.
            FedMsgThread ft = new FedMsgThread("jobAlpha", "org.fedoraproject",
                    args.length > 0 ? args[0] : "tcp://hub.fedoraproject.org:9940");
            ft.setName("ft");

            ft.start();

            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // prepareInterrupt must come first, because it blocks until the receive loop exits and
            // the sockets close, so interrupt and join only finish the thread off.
            ft.prepareInterrupt();
            System.out.println("sending thread.interrupt()");
            ft.interrupt();
            try {
                System.out.println("going to thread.join()");
                ft.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            System.out.println("sleeping in while...");
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }

}
