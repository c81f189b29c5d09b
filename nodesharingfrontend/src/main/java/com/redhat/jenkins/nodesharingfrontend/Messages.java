/*
 * Supplies user-facing text looked up by key in this class's resource bundle. Each key has a pair
 * of methods: the plain one formats the text right away, and the underscore one returns a
 * Localizable that is formatted later for whatever locale is asked for.
 */
package com.redhat.jenkins.nodesharingfrontend;

import org.jvnet.localizer.Localizable;
import org.jvnet.localizer.ResourceBundleHolder;
import org.kohsuke.accmod.Restricted;
import org.kohsuke.accmod.restrictions.NoExternalUse;

@Restricted(NoExternalUse.class)
public class Messages {
    /**
     * Shared by every accessor, so the bundle is located once for the class.
     */
    private static final ResourceBundleHolder holder = ResourceBundleHolder.get(Messages.class);

    public static String InvalidConfigRepo() {
        return holder.format("InvalidConfigRepo");
    }

    public static Localizable _InvalidConfigRepo() {
        return new Localizable(holder, "InvalidConfigRepo");
    }

    public static String TestConnectionFailure() {
        return holder.format("TestConnectionFailure");
    }

    public static Localizable _TestConnectionFailure() {
        return new Localizable(holder, "TestConnectionFailure");
    }

    public static String InvalidURI() {
        return holder.format("InvalidURI");
    }

    public static Localizable _InvalidURI() {
        return new Localizable(holder, "InvalidURI");
    }

    public static String PluginName() {
        return holder.format("PluginName");
    }

    public static Localizable _PluginName() {
        return new Localizable(holder, "PluginName");
    }

    /**
     * arg0 fills the pattern's placeholder for the successful connection message.
     */
    public static String TestConnectionOK(Object arg0) {
        return holder.format("TestConnectionOK", arg0);
    }

    /**
     * Keeps arg0 so it is substituted when the message is finally rendered.
     */
    public static Localizable _TestConnectionOK(Object arg0) {
        return new Localizable(holder, "TestConnectionOK", arg0);
    }

}
