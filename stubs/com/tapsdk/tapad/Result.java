// Stand-in for an animation engine piece (a parse result: a value or the exception); plain stand-in.
package com.tapsdk.tapad;

public final class Result<V> {
    public final V value;
    public final Throwable exception;

    public Result(V value) {
        this.value = value;
        this.exception = null;
    }

    public Result(Throwable exception) {
        this.value = null;
        this.exception = exception;
    }
}
