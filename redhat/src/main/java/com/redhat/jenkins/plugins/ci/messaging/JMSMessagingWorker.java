/*
 * Waits for one message for a job while a pipeline body runs. Subclasses supply subscribe and a
 * timed receive. waitForMessage subscribes before it starts the body, then polls until it gets a
 * message, a cancel, a body failure or the timeout. Any exception is kept for getLastError and
 * gives a null result.
 */
package com.redhat.jenkins.plugins.ci.messaging;

import com.redhat.jenkins.plugins.ci.provider.data.ProviderData;

import hudson.FilePath;
import hudson.model.Run;
import hudson.model.TaskListener;

import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;

public abstract class JMSMessagingWorker {

    private final String jobName;
    private volatile boolean cancelled;
    private volatile Exception lastError;
    /** Closed when the wait ends; subscribe sets it. */
    protected AutoCloseable subscription = () -> { };

    protected JMSMessagingWorker(String jobName) {
        this.jobName = jobName;
    }

    protected abstract void subscribe(ProviderData data) throws Exception;

    protected abstract String receive(long millis) throws Exception;

    public String waitForMessage(Run build, TaskListener listener, ProviderData data,
            FilePath workspace, Callable<CompletableFuture<Void>> onSubscribed) {
        // The lambda reads subscription only when closing, so it closes whatever subscribe stored,
        // or the no-op default if subscribe failed before storing one.
        try (AutoCloseable closing = () -> subscription.close()) {
            subscribe(data);
            listener.getLogger().println("Job '" + jobName + "' subscribed to " + data.getTopic()
                    + " through " + data.getName() + ".");
            CompletableFuture<Void> body = onSubscribed.call();
            // The timeout is in seconds, and 1000L keeps the product a long. For example, a
            // timeout of 10 puts the deadline 10000 ms ahead, which is about 20 polls of 500 ms.
            long end = System.currentTimeMillis() + data.getTimeout() * 1000L;
            String message = null;
            while (message == null && !cancelled && !body.isCompletedExceptionally()
                    && System.currentTimeMillis() < end) {
                message = receive(500);
            }
            // Gives null on a cancel, or when no message came and the body has not failed. A
            // failed body instead reaches body.get, which throws.
            if (message == null && !body.isCompletedExceptionally() || cancelled) {
                return null;
            }
            // If a message came first, this blocks until the body finishes. A body failure
            // surfaces here as ExecutionException, so the catch keeps it and null is returned.
            body.get();
            return message;
        } catch (Exception e) {
            lastError = e;
            return null;
        }
    }

    public Exception getLastError() {
        return lastError;
    }

    public void cancelWait() {
        cancelled = true;
    }
}
