/*
 * Runs a background listener that connects to an ActiveMQ broker, subscribes to one topic with a
 * JMS message selector, and prints the text of each matching text message to standard output until
 * it is stopped. The run loop and prepareInterrupt share two things, the interrupt flag and the
 * connection. prepareInterrupt sets the flag, waits for the loop to see it, and then closes the
 * connection that run opened.
 */
package com.redhat;

import jakarta.jms.Connection;
import jakarta.jms.JMSException;
import jakarta.jms.MessageConsumer;
import jakarta.jms.Session;
import jakarta.jms.TextMessage;

import org.apache.activemq.ActiveMQConnectionFactory;

public class AMQThread extends Thread {
    private final String jobName;
    private final String topic;
    private final String selector;
    private final String brokerUrl;
    private Connection connection;
    /**
     * Volatile so that the loop in run sees the value set by prepareInterrupt, which runs on
     * another thread.
     */
    private volatile boolean interrupt;


    public AMQThread(String job, String jobTopic, String jobSelector, String broker) {
        this.jobName = job;
        this.topic = jobTopic;
        this.selector = jobSelector;
        this.brokerUrl = broker;
    }


    @Override
    public void run() {
        try {
            connection = new ActiveMQConnectionFactory(brokerUrl).createConnection();
            connection.start();
            Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
            log("Subscribing job '" + jobName + "' to " + topic + " topic.");
            MessageConsumer consumer = session.createConsumer(session.createTopic(topic), selector);
            // Either a thread interrupt or the flag ends the loop. Each pass blocks for at most
            // 1000 ms, so a stop is noticed within about a second.
            while (!Thread.currentThread().isInterrupted() && !interrupt) {
                // A timed-out receive gives null, and a message of another type fails the pattern
                // match, so both are skipped.
                if (consumer.receive(1000) instanceof TextMessage message) {
                    log(message.getText());
                }
            }
        } catch (JMSException e) {
            // A JMS failure at any step, connecting included, is logged and ends the thread. A
            // connection that was opened stays open until prepareInterrupt closes it.
            log("broker failure: " + e);
        }
    }

    private void log(String s) {
        System.out.println(s);
    }

    public void prepareInterrupt() {
        interrupt = true;
        log("prepare for interrupt");
        try {
            // Joining first means the loop is done with the consumer before its connection is
            // closed, and it makes the connection field written by run visible here. If the thread
            // never ran, join returns at once and connection is still null.
            join();
            if (connection != null) {
                connection.close();
            }
        } catch (InterruptedException | JMSException e) {
            log(e.getMessage());
        }
    }
}
