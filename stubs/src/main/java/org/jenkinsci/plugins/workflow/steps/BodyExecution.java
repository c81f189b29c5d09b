// Stand-in for Jenkins: a running block body.
package org.jenkinsci.plugins.workflow.steps;

public class BodyExecution {

    private final Thread thread;

    BodyExecution(Thread thread) {
        this.thread = thread;
    }

    public boolean cancel(Throwable cause) {
        thread.interrupt();
        return true;
    }
}
