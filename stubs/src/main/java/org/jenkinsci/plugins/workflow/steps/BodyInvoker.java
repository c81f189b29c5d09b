// Stand-in for Jenkins: starts a step's block body on a thread of its own.
package org.jenkinsci.plugins.workflow.steps;

import java.util.concurrent.Callable;

public class BodyInvoker {

    private final StepContext context;
    private final Callable<?> body;
    private BodyExecutionCallback callback;

    BodyInvoker(StepContext context, Callable<?> body) {
        this.context = context;
        this.body = body;
    }

    public BodyInvoker withCallback(BodyExecutionCallback callback) {
        this.callback = callback;
        return this;
    }

    public BodyExecution start() {
        Thread thread = new Thread(() -> {
            try {
                callback.onSuccess(context, body.call());
            } catch (Exception e) {
                callback.onFailure(context, e);
            }
        });
        thread.start();
        return new BodyExecution(thread);
    }
}
