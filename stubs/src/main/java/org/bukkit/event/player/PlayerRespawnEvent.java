// Stand-in of the Bukkit/Paper server API for the stand-in server (not the real API): only the members that are called.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerRespawnEvent {
    private final Player player;

    public PlayerRespawnEvent(Player player) { this.player = player; }

    public Player getPlayer() { return player; }
}
