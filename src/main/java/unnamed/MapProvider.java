/*
 * Contract for objects that hand out an ImmutableMap through getMap.
 */
package unnamed;

import com.google.common.collect.ImmutableMap;

public interface MapProvider<K extends Comparable, V> {
    ImmutableMap getMap();
}
