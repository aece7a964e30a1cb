// Stand-in for an animation engine piece (content that gives a path); plain stand-in.
package com.tapsdk.tapad;

import android.graphics.Path;

public interface PathContent extends Content {
    Path getPath();
}
