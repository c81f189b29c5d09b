// Stand-in for Jenkins.
package hudson;

public class FilePath {
}
