// Stand-in for Jenkins.
package org.jenkinsci.plugins.workflow.steps;

public interface BodyExecution {

    boolean cancel(Throwable cause);
}
