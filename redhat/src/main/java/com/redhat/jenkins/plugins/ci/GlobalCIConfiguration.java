/*
 * Holds the process-wide list of messaging providers, reached through
 * ExtensionList.lookupSingleton. It finds a provider by name and lists one blank subscriber data
 * per provider, in list order.
 */
package com.redhat.jenkins.plugins.ci;

import com.redhat.jenkins.plugins.ci.messaging.JMSMessagingProvider;
import com.redhat.jenkins.plugins.ci.provider.data.ProviderData;

import hudson.Extension;
import hudson.ExtensionList;

import java.util.List;

@Extension
public class GlobalCIConfiguration {

    /**
     * Empty until setConfigs is called; until then getProvider returns null and
     * getSubscriberProviders returns an empty list.
     */
    private List<JMSMessagingProvider> configs = List.of();

    public static GlobalCIConfiguration get() {
        return ExtensionList.lookupSingleton(GlobalCIConfiguration.class);
    }

    public void setConfigs(List<JMSMessagingProvider> configs) {
        this.configs = configs;
    }

    public JMSMessagingProvider getProvider(String name) {
        // When names repeat, the earliest provider in the list wins.
        return configs.stream().filter(provider -> provider.getName().equals(name)).findFirst().orElse(null);
    }

    public List<ProviderData> getSubscriberProviders() {
        return configs.stream().map(JMSMessagingProvider::getSubscriberData).toList();
    }
}
