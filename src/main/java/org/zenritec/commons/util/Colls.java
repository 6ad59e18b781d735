package org.zenritec.commons.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Static collection helpers only; the private constructor prevents instances.
 */
public abstract class Colls {

    private Colls() {
    }

    /**
     * A new, empty map that keeps insertion order.
     */
    public static <K, V> Map<K, V> linkedMap() {
        return new LinkedHashMap<>();
    }

    public static <E> List<E> list() {
        return new ArrayList<>();
    }

    /**
     * A read-only copy of the collection, in its iteration order.
     */
    public static <E> List<E> unmodifiableList(Collection<? extends E> collection) {
        return Collections.unmodifiableList(new ArrayList<>(collection));
    }
}
