// Stand-in for Jenkins: marks a class that the host makes one instance of.
package hudson;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Extension {
}
