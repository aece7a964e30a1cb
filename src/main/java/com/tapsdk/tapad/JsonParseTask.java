/*
 * Parses an animation composition from a JsonReader and returns either the composition or the
 * exception wrapped in a Result. A success is also stored in the shared ResultCache when a cache
 * key is set.
 */
package com.tapsdk.tapad;

import android.util.JsonReader;

import java.util.concurrent.Callable;

public final class JsonParseTask implements Callable {
  public final String cacheKey;
  public final JsonReader jsonReader;

  public JsonParseTask(JsonReader jsonReader) {
    this.jsonReader = jsonReader;
    // This is the only constructor and the field is final, so cacheKey is null and nothing is
    // cached.
    this.cacheKey = null;
  }

  @Override
  public final Object call() {
    JsonReader jsonReader = this.jsonReader;
    String cacheKey = this.cacheKey;
    try {
      AnimationComposition composition = JsonAdParser.parse(jsonReader);
      ResultCache resultCache = ResultCache.instance;
      if (cacheKey != null) {
        resultCache.cache.put(cacheKey, composition);
      }
      return new Result<>(composition);
    } catch (Exception e) {
      // Exceptions are returned inside the Result rather than thrown, so callers must inspect it.
      return new Result<>(e);
    }
  }
}
