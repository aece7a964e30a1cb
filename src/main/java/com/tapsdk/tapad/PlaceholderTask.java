/*
 * Declares a BaseTask subclass with no members of its own, so it behaves exactly like BaseTask.
 */
package com.tapsdk.tapad;

public final class PlaceholderTask extends BaseTask {
}
