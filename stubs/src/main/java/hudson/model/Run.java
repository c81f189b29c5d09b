// Stand-in for Jenkins.
package hudson.model;

public class Run {

    private final Job parent;

    public Run(Job parent) {
        this.parent = parent;
    }

    public Job getParent() {
        return parent;
    }
}
