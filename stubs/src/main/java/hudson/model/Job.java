// Stand-in for Jenkins.
package hudson.model;

public class Job {

    private final String fullName;

    public Job(String fullName) {
        this.fullName = fullName;
    }

    /**
     * Returns the name passed to the constructor, whereas Jenkins builds it from the parent's full
     * name.
     */
    public String getFullName() {
        return fullName;
    }
}
