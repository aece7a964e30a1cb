package m2;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public final class SetHelper {
    /** The elements in array order, without repeats. */
    public static <T> Set<T> toSet(T[] array) {
        return new LinkedHashSet<>(Arrays.asList(array));
    }
}
