// Stand-in of the Bukkit/Paper server API for the stand-in server (not the real API): only the members that are called.
package org.bukkit;

public enum Sound { BLOCK_NOTE_BLOCK_PLING, ENTITY_ENDERMAN_TELEPORT, ENTITY_VILLAGER_NO }
