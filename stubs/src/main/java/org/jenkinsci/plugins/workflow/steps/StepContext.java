// Stand-in for Jenkins: the host's side of a running step.
package org.jenkinsci.plugins.workflow.steps;

import java.io.Serializable;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;

public class StepContext implements Serializable {

    private final transient Callable<?> body;
    private final transient Object[] objects;
    private final transient CompletableFuture<Object> outcome = new CompletableFuture<>();

    public StepContext(Callable<?> body, Object... objects) {
        this.body = body;
        this.objects = objects;
    }

    public <T> T get(Class<T> key) {
        for (Object object : objects) {
            if (key.isInstance(object)) {
                return key.cast(object);
            }
        }
        return null;
    }

    public BodyInvoker newBodyInvoker() {
        return new BodyInvoker(this, body);
    }

    public void onSuccess(Object result) {
        outcome.complete(result);
    }

    public void onFailure(Throwable failure) {
        outcome.completeExceptionally(failure);
    }

    public StepExecution start(Step step) throws Exception {
        StepExecution execution = step.start(this);
        execution.start();
        return execution;
    }

    /** Waits for the step's result, or throws its failure. */
    public Object await() throws Exception {
        try {
            return outcome.get();
        } catch (ExecutionException e) {
            throw e.getCause() instanceof Exception cause ? cause : e;
        }
    }
}
