// Stand-in for an animation engine piece (a named group of shape models); plain stand-in.
package com.tapsdk.tapad;

import java.util.List;

public final class Segment {
    public final String name;
    public final List<ContentModel> items;

    public Segment(String name, List<ContentModel> items) {
        this.name = name;
        this.items = items;
    }

    public String getName() {
        return name;
    }

    public List<ContentModel> getItems() {
        return items;
    }
}
