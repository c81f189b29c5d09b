// Stand-in for Jenkins.
package org.jenkinsci.plugins.workflow.steps;

/**
 * Unlike the Jenkins class, this stub does not implement Serializable.
 */
public abstract class BodyExecutionCallback {

    public abstract void onSuccess(StepContext context, Object result);

    public abstract void onFailure(StepContext context, Throwable failure);
}
