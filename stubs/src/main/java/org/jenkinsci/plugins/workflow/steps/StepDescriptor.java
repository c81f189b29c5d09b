// Stand-in for Jenkins: how a pipeline step is named and what it needs.
package org.jenkinsci.plugins.workflow.steps;

import java.util.Set;

public abstract class StepDescriptor {

    public abstract String getFunctionName();

    public abstract String getDisplayName();

    public boolean takesImplicitBlockArgument() {
        return false;
    }

    public abstract Set<? extends Class<?>> getRequiredContext();
}
