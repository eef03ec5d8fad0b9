// Stand-in of the Bukkit/Paper server API for the stand-in server (not the real API): only the members that are called.
package org.bukkit;

import java.util.Arrays;

import org.bukkit.block.Biome;

public interface Registry<T> {
    Registry<Biome> BIOME = key -> key.getNamespace().equals("minecraft")
            ? Arrays.stream(Biome.values()).filter(b -> b.name().equalsIgnoreCase(key.getKey())).findFirst().orElse(null) : null;

    /** The entry of that key, or null. */
    T get(NamespacedKey key);
}
