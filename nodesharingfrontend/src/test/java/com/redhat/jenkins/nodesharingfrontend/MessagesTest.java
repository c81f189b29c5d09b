/*
 * Checks the exact English text that each message accessor returns, including where
 * TestConnectionOK puts its argument.
 */
package com.redhat.jenkins.nodesharingfrontend;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MessagesTest {

    @Test
    public void formatsEachMessage() {
        assertEquals("Invalid config repository", Messages.InvalidConfigRepo());
        assertEquals("Connection test failed", Messages.TestConnectionFailure());
        assertEquals("Invalid URI", Messages.InvalidURI());
        assertEquals("Node sharing frontend", Messages.PluginName());
        // The argument goes after a colon and a space, so passing 1.2 gives the expected string.
        assertEquals("Connection test passed: 1.2", Messages.TestConnectionOK("1.2"));
    }
}
