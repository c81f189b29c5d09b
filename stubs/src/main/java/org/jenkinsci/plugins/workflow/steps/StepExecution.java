// Stand-in for Jenkins.
package org.jenkinsci.plugins.workflow.steps;

/**
 * Unlike the Jenkins class, this stub does not implement Serializable.
 */
public abstract class StepExecution {

    private final StepContext context;

    protected StepExecution(StepContext context) {
        this.context = context;
    }

    public StepContext getContext() {
        return context;
    }

    public abstract boolean start() throws Exception;

    public abstract void stop(Throwable cause) throws Exception;

    public void onResume() {
    }
}
