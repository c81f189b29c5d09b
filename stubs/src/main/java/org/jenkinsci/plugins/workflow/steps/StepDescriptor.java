// Stand-in for Jenkins.
package org.jenkinsci.plugins.workflow.steps;

import java.util.Set;

public abstract class StepDescriptor {

    public abstract String getFunctionName();

    public abstract String getDisplayName();

    /**
     * Abstract here, whereas Jenkins gives it a default of false.
     */
    public abstract boolean takesImplicitBlockArgument();

    public abstract Set<? extends Class<?>> getRequiredContext();
}
