// Stand-in for an animation engine piece (a path of content names, "*" and "**" as wildcards); plain stand-in.
package com.tapsdk.tapad;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class KeyPath {
    public final List<String> keys;
    public KeyPathElement resolvedElement;

    public KeyPath(String... keys) {
        this.keys = new ArrayList<>(Arrays.asList(keys));
    }

    public KeyPath(KeyPath other) {
        keys = new ArrayList<>(other.keys);
        resolvedElement = other.resolvedElement;
    }

    public boolean matches(int depth, String key) {
        return "__container".equals(key) || depth < keys.size() && matchesKey(keys.get(depth), key);
    }

    public boolean fullyMatches(int depth, String key) {
        return depth == keys.size() - 1 && matchesKey(keys.get(depth), key);
    }

    /**
     * Never 2 here; Lottie's key path steps two levels when the key after "**" matches.
     */
    public int depthIncrement(int depth, String key) {
        return "__container".equals(key) || "**".equals(keys.get(depth)) ? 0 : 1;
    }

    private static boolean matchesKey(String pattern, String key) {
        return pattern.equals(key) || "*".equals(pattern) || "**".equals(pattern);
    }
}
