// Stand-in for an animation engine piece (a layer of a composition); plain stand-in.
package com.tapsdk.tapad;

import java.util.List;

public final class LayerModel {
    public final String name;
    public final List<ContentModel> shapes;

    public LayerModel(String name, List<ContentModel> shapes) {
        this.name = name;
        this.shapes = shapes;
    }

    public List<ContentModel> getShapes() {
        return shapes;
    }

    public String describe(String prefix) {
        return prefix + name + "\n";
    }
}
