/*
 * Prints the five plugin messages, one per line, with TestConnectionOK filled in using the sample
 * argument 1.0.
 */
package com.redhat.jenkins.nodesharingfrontend;

public class MessagesExample {

    public static void main(String[] args) {
        System.out.println(String.join("\n", Messages.InvalidConfigRepo(), Messages.TestConnectionFailure(),
                Messages.InvalidURI(), Messages.PluginName(), Messages.TestConnectionOK("1.0")));
    }
}
