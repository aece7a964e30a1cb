// Stand-in for an animation engine piece (content that takes in the contents before it); plain stand-in.
package com.tapsdk.tapad;

import java.util.ListIterator;

public interface MergingContent {
    void mergeContents(ListIterator<Content> contents);
}
