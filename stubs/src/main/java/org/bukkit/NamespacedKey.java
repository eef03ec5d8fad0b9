// Stand-in of the Bukkit/Paper server API for the stand-in server (not the real API): only the members that are called.
package org.bukkit;

public class NamespacedKey {
    private final String namespace, key;

    public NamespacedKey(String namespace, String key) {
        this.namespace = namespace;
        this.key = key;
    }

    public static NamespacedKey minecraft(String key) { return new NamespacedKey("minecraft", key); }
    public String getNamespace() { return namespace; }
    public String getKey() { return key; }
}
