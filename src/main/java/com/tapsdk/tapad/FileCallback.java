/*
 * Tells the caller where a loaded file ended up, or why loading it failed.
 */
package com.tapsdk.tapad;

import java.io.File;

/** The end of a file load; called on the thread that loaded it. */
public interface FileCallback {
    void onSuccess(File file);

    void onFailure(Throwable error);
}
