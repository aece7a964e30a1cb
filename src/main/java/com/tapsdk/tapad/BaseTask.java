package com.tapsdk.tapad;

/**
 * Base of the module's task types.
 */
public class BaseTask {
}
