// Stand-in for Jenkins.
package org.jenkinsci.plugins.workflow.steps;

import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;

public class StepContext {

    final Callable<?> body;
    private final Object[] objects;
    private final CompletableFuture<Object> outcome = new CompletableFuture<>();

    public StepContext(Callable<?> body, Object... objects) {
        this.body = body;
        this.objects = objects;
    }

    public <T> T get(Class<T> key) {
        return Arrays.stream(objects).filter(key::isInstance).map(key::cast).findFirst().orElse(null);
    }

    public BodyInvoker newBodyInvoker() {
        return new BodyInvoker(this);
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

    public Object await() throws Exception {
        try {
            // Only this stub can block for the outcome. A failure that is not an Exception is
            // rethrown still wrapped.
            return outcome.get();
        } catch (ExecutionException e) {
            throw e.getCause() instanceof Exception cause ? cause : e;
        }
    }
}
