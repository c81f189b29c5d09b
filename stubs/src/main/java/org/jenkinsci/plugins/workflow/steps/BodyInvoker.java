// Stand-in for Jenkins.
package org.jenkinsci.plugins.workflow.steps;

public class BodyInvoker {

    private final StepContext context;
    private BodyExecutionCallback callback;

    BodyInvoker(StepContext context) {
        this.context = context;
    }

    public BodyInvoker withCallback(BodyExecutionCallback callback) {
        this.callback = callback;
        return this;
    }

    public BodyExecution start() {
        // Runs the body on a new thread; Jenkins runs it inside the pipeline.
        Thread thread = new Thread(() -> {
            try {
                callback.onSuccess(context, context.body.call());
            } catch (Exception e) {
                callback.onFailure(context, e);
            }
        });
        thread.start();
        return cause -> {
            thread.interrupt();
            return true;
        };
    }
}
