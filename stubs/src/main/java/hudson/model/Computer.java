// Stand-in for Jenkins.
package hudson.model;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Computer {

    public static final ExecutorService threadPoolForRemoting = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r);
        thread.setDaemon(true);
        return thread;
    });
}
