// Stand-in for Jenkins.
package org.jenkinsci.plugins.workflow.steps;

public abstract class Step {

    public abstract StepExecution start(StepContext context) throws Exception;
}
