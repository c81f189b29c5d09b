/*
 * Runs a pipeline block step that subscribes for a message through a configured messaging
 * provider, runs its body, and finishes with the received message as its result. start checks the
 * provider data, creates a worker and submits receive to a background pool. receive gives the
 * worker a callback that launches the body and returns a future that Callback settles when the
 * body ends. The completed flag, checked under the execution's lock, lets complete and stop report
 * an outcome to the step context only once between them.
 */
package com.redhat.jenkins.plugins.ci.pipeline;

import com.redhat.jenkins.plugins.ci.GlobalCIConfiguration;
import com.redhat.jenkins.plugins.ci.messaging.ActiveMqMessagingProvider;
import com.redhat.jenkins.plugins.ci.messaging.JMSMessagingProvider;
import com.redhat.jenkins.plugins.ci.messaging.JMSMessagingWorker;
import com.redhat.jenkins.plugins.ci.messaging.KafkaMessagingProvider;
import com.redhat.jenkins.plugins.ci.messaging.RabbitMQMessagingProvider;
import com.redhat.jenkins.plugins.ci.provider.data.ActiveMQSubscriberProviderData;
import com.redhat.jenkins.plugins.ci.provider.data.KafkaSubscriberProviderData;
import com.redhat.jenkins.plugins.ci.provider.data.ProviderData;
import com.redhat.jenkins.plugins.ci.provider.data.RabbitMQSubscriberProviderData;

import hudson.AbortException;
import hudson.FilePath;
import hudson.model.Computer;
import hudson.model.Run;
import hudson.model.TaskListener;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jenkinsci.plugins.workflow.steps.BodyExecution;
import org.jenkinsci.plugins.workflow.steps.BodyExecutionCallback;
import org.jenkinsci.plugins.workflow.steps.StepContext;
import org.jenkinsci.plugins.workflow.steps.StepExecution;

final class CIMessageBlockExecution extends StepExecution {

    private static final long serialVersionUID = 1L;

    private final ProviderData providerData;
    /**
     * Set once an outcome is reported; it also keeps the body from starting after the step was
     * stopped.
     */
    private final AtomicBoolean completed = new AtomicBoolean();

    /**
     * Assigned under the lock by the body-start callback and still null until then, so a failure
     * or stop before that has no body to cancel.
     */
    private BodyExecution body;
    /**
     * These fields are transient, so they are null after a restart; onResume therefore only fails
     * the step.
     */
    private transient volatile Future<?> task;
    private transient CompletableFuture<Void> bodyCompletion;
    private transient volatile JMSMessagingWorker worker;

    CIMessageBlockExecution(ProviderData providerData, StepContext context) {
        super(context);
        this.providerData = providerData;
    }

    @Override
    public boolean start() throws Exception {
        if (providerData == null) {
            throw new AbortException("withCIMessage requires subscriber provider data.");
        }

        // The provider is looked up by the name stored in the data; an unknown name aborts before
        // any worker exists.
        JMSMessagingProvider provider = GlobalCIConfiguration.get()
                .getProvider(providerData.getName());
        if (provider == null) {
            throw new AbortException("withCIMessage provider '" + providerData.getName()
                    + "' was not found.");
        }

        // Provider and data must be the same broker family; for example, a Kafka provider with
        // RabbitMQ data is rejected.
        boolean supported = (provider instanceof RabbitMQMessagingProvider
                && providerData instanceof RabbitMQSubscriberProviderData)
                || (provider instanceof ActiveMqMessagingProvider
                        && providerData instanceof ActiveMQSubscriberProviderData)
                || (provider instanceof KafkaMessagingProvider
                        && providerData instanceof KafkaSubscriberProviderData);
        if (!supported) {
            throw new AbortException(
                    "withCIMessage requires matching ActiveMQ, RabbitMQ, or Kafka subscriber data and provider.");
        }

        // Must exist before receive runs, because the body-start callback returns it.
        bodyCompletion = new CompletableFuture<>();
        // The worker is built for the owning job's full name, taken from the current Run.
        worker = provider.createWorker(providerData, getContext().get(Run.class)
                .getParent()
                .getFullName());
        // Wait for the message in the background; the step completes asynchronously.
        task = Computer.threadPoolForRemoting.submit(this::receive);
        // If stop ran before task was assigned, it found no task to cancel, so the cancellation is
        // done here.
        if (completed.get()) {
            task.cancel(true);
        }
        // false tells the pipeline the step finishes later, through complete or stop.
        return false;
    }

    private void receive() {
        try {
            StepContext context = getContext();
            String message = worker.waitForMessage(context.get(Run.class),
                    context.get(TaskListener.class), providerData, context.get(FilePath.class),
                    () -> {
                        // Runs the block body once the subscription is in place.
                        synchronized (this) {
                            // Checked under the same lock as stop: either stop already won and no
                            // body starts, or body is set before stop can see and cancel it.
                            if (completed.get()) {
                                throw new InterruptedException(
                                        "Subscription was cancelled before starting its body.");
                            }
                            body = context.newBodyInvoker()
                                    .withCallback(new Callback(this))
                                    .start();
                        }
                        return bodyCompletion;
                    });

            // A null message is a failure: the worker's last error is used if present, else a
            // timeout abort.
            if (message == null) {
                Throwable cause = worker.getLastError();
                // Unwraps one ExecutionException layer so the step reports the underlying cause.
                if (cause instanceof ExecutionException && cause.getCause() != null) {
                    cause = cause.getCause();
                }
                complete(null, cause != null ? cause : new AbortException("Timeout waiting for message!"));
            } else {
                complete(message, null);
            }
        } catch (Exception failure) {
            complete(null, failure);
        }
    }

    /**
     * On success the step gets the message and any running body is left alone; on failure the body
     * is cancelled first, then the step fails.
     */
    private synchronized void complete(String message, Throwable failure) {
        if (completed.compareAndSet(false, true)) {
            if (failure == null) {
                getContext().onSuccess(message);
            } else {
                if (body != null) {
                    body.cancel(failure);
                }
                getContext().onFailure(failure);
            }
        }
    }

    @Override
    public void stop(Throwable cause) throws Exception {
        synchronized (this) {
            // Cancels in this order: body, pending wait, background task, then reports the cause.
            if (completed.compareAndSet(false, true)) {
                if (body != null) {
                    body.cancel(cause);
                }
                if (worker != null) {
                    worker.cancelWait();
                }
                if (task != null) {
                    task.cancel(true);
                }
                getContext().onFailure(cause);
            }
        }
    }

    @Override
    public void onResume() {
        try {
            // The live subscription cannot survive a restart, so resuming fails the step through
            // stop.
            stop(new AbortException(
                    "The withCIMessage subscription cannot resume after a Jenkins restart. "
                            + "Retry the complete request/response block with a new correlation ID."));
        } catch (Exception e) {
            getContext().onFailure(e);
        }
    }

    /**
     * Turns the body's outcome into bodyCompletion: success completes it with null, failure
     * completes it exceptionally. It never ends the step itself.
     */
    private static final class Callback extends BodyExecutionCallback {

        private static final long serialVersionUID = 1L;
        private final CIMessageBlockExecution execution;

        Callback(CIMessageBlockExecution execution) {
            this.execution = execution;
        }

        @Override
        public void onSuccess(StepContext context, Object result) {
            // bodyCompletion is transient, so it can be null after a restart.
            if (execution.bodyCompletion != null) {
                execution.bodyCompletion.complete(null);
            }
        }

        @Override
        public void onFailure(StepContext context, Throwable failure) {
            if (execution.bodyCompletion != null) {
                execution.bodyCompletion.completeExceptionally(failure);
            }
        }
    }
}
