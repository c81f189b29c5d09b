/*
 * Declares read-only lookups for a repository's URL, head commit ID, and tag names for a given
 * commit ID.
 */
package com.redhat.jenkins.plugins.buildrequester.scm;

import java.util.List;

public interface Repository {

    String getUrl();
    String getHeadCommitId();
    List<String> getTagsByCommitId(String commitId);
}
