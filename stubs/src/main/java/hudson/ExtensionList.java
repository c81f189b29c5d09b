// Stand-in for Jenkins.
package hudson;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ExtensionList {

    private static final Map<Class<?>, Object> INSTANCES = new ConcurrentHashMap<>();

    public static <T> T lookupSingleton(Class<T> type) {
        // Creates the instance on first call; Jenkins looks up registered extensions instead.
        return type.cast(INSTANCES.computeIfAbsent(type, t -> {
            try {
                return t.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }));
    }
}
