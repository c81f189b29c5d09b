// Stand-in for Jenkins: a failure that a step reports with its message alone.
package hudson;

import java.io.IOException;

public class AbortException extends IOException {

    public AbortException(String message) {
        super(message);
    }
}
