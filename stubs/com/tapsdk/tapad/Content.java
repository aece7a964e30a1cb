// Stand-in for an animation engine piece (a piece of drawn content); plain stand-in.
package com.tapsdk.tapad;

import java.util.List;

public interface Content {
    void setContents(List<Content> contentsBefore, List<Content> contentsAfter);

    /** Content without a name of its own has none. */
    default String getName() {
        return null;
    }
}
