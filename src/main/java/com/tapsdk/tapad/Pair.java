/*
 * A mutable pair of two values of one type, compared by value.
 */
package com.tapsdk.tapad;

import java.util.Objects;

public final class Pair<T> {

  public T first;

  public T second;

  @Override
  public final boolean equals(Object o) {
    if (!(o instanceof Pair)) {
      return false;
    }
    Pair<?> p = (Pair<?>) o;
    return (Objects.equals(p.first, first)) && Objects.equals(p.second, second);
  }

  @Override
  public final int hashCode() {
    // XOR of the two hashes, so swapped pairs such as (a, b) and (b, a) share a hash while not
    // being equal.
    return (first == null ? 0 : first.hashCode()) ^ (second == null ? 0 : second.hashCode());
  }

  @Override
  public final String toString() {
    return "Pair{" + first + " " + second + "}";
  }

}
