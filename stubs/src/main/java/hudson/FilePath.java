// Stand-in for Jenkins: a build's workspace, optional for a step.
package hudson;

import java.io.Serializable;

public class FilePath implements Serializable {
}
