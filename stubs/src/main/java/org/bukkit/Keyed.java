// Stand-in of the server API: anything registered under a key.
package org.bukkit;

public interface Keyed {
    NamespacedKey getKey();
}
