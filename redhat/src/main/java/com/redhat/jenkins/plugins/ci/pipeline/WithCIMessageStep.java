/*
 * Declares the withCIMessage pipeline step, a block step whose only argument is the subscriber
 * provider data, which it hands with the step context to CIMessageBlockExecution. Its descriptor
 * offers the globally configured subscriber providers and names the context the step needs.
 */
package com.redhat.jenkins.plugins.ci.pipeline;

import com.redhat.jenkins.plugins.ci.GlobalCIConfiguration;
import com.redhat.jenkins.plugins.ci.provider.data.ProviderData;

import hudson.Extension;
import hudson.model.Run;
import hudson.model.TaskListener;

import java.util.List;
import java.util.Set;

import javax.annotation.Nonnull;

import org.jenkinsci.plugins.workflow.steps.Step;
import org.jenkinsci.plugins.workflow.steps.StepContext;
import org.jenkinsci.plugins.workflow.steps.StepDescriptor;
import org.jenkinsci.plugins.workflow.steps.StepExecution;
import org.kohsuke.stapler.DataBoundConstructor;

public class WithCIMessageStep extends Step {

    private final ProviderData providerData;

    @DataBoundConstructor
    public WithCIMessageStep(ProviderData providerData) {
        this.providerData = providerData;
    }

    public ProviderData getProviderData() {
        return providerData;
    }

    /**
     * A fresh execution per step run; the data is checked only when that execution starts.
     */
    public StepExecution start(StepContext context) {
        return new CIMessageBlockExecution(providerData, context);
    }

    @Extension
    public static class DescriptorImpl extends StepDescriptor {

        public List<ProviderData> getSubscriberProviders() {
            return GlobalCIConfiguration.get().getSubscriberProviders();
        }

        @Override
        public String getFunctionName() {
            return "withCIMessage";
        }

        @Nonnull
        @Override
        public String getDisplayName() {
            return "Subscribe, run a body, and await a response";
        }

        @Override
        public boolean takesImplicitBlockArgument() {
            // true makes the step take a body block, which the execution starts from the worker's
            // callback.
            return true;
        }

        @Override
        public Set<? extends Class<?>> getRequiredContext() {
            // Only Run and TaskListener are demanded here; the execution also reads a FilePath
            // from the context, which is not listed.
            return Set.of(Run.class, TaskListener.class);
        }
    }
}
