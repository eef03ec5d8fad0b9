// Stand-in of the Bukkit/Paper server API for the stand-in server (not the real API): only the members that are called.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class Player extends CommandSender {
    private final UUID uuid;
    private Location location;
    private boolean online, playedBefore;
    private int fadeIn = 10, stay = 70, fadeOut = 20;

    public Player(String name, Location location) {
        super(name);
        // The UUID is hashed from the bare name, so it differs from a real offline-mode UUID,
        // which hashes "OfflinePlayer:" plus the name.
        this.uuid = UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
        this.location = location;
    }

    public UUID getUniqueId() { return uuid; }
    public Location getLocation() { return location; }
    public World getWorld() { return location.getWorld(); }
    public boolean isOnline() { return online; }
    public boolean hasPlayedBefore() { return playedBefore; }
    public void setOnline(boolean online) { this.online = online; }
    public void setPlayedBefore() { playedBefore = true; }
    /** Moves the player without a teleport (walking, respawning). */
    public void setLocation(Location location) { this.location = location; }

    /**
     * This always succeeds and fires no PlayerTeleportEvent, whereas a real teleport can be
     * cancelled and then returns false.
     */
    public boolean teleport(Location to) {
        location = to;
        Bukkit.getServer().print(getName(), "teleport: " + to);
        return true;
    }

    /** Paper only. */
    public CompletableFuture<Boolean> teleportAsync(Location to) {
        Bukkit.getServer().paperOnly();
        return CompletableFuture.completedFuture(teleport(to));
    }

    /** Paper only: the times of the titles that follow. */
    public void setTitleTimes(int fadeIn, int stay, int fadeOut) {
        Bukkit.getServer().paperOnly();
        this.fadeIn = fadeIn;
        this.stay = stay;
        this.fadeOut = fadeOut;
    }

    public void sendTitle(String title, String subtitle) { sendTitle(title, subtitle, fadeIn, stay, fadeOut); }

    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        Bukkit.getServer().print(getName(), "title: " + title + " | " + subtitle + " (" + fadeIn + "/" + stay + "/" + fadeOut + " ticks)");
    }

    public void playSound(Location at, Sound sound, float volume, float pitch) {
        Bukkit.getServer().print(getName(), "sound: " + sound);
    }
}
