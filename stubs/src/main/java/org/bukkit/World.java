// Stand-in of the Bukkit/Paper server API for the stand-in server (not the real API): only the members that are called.
package org.bukkit;

import java.util.concurrent.CompletableFuture;

import org.bukkit.block.Biome;

/** A world whose blocks and biomes come from plain functions of the coordinates. */
public class World {
    public enum Environment { NORMAL, NETHER }

    public interface Terrain<T> { T at(int x, int y, int z); }

    private final String name;
    private final Environment environment;
    private final int minHeight, maxHeight;
    private final Terrain<Material> blocks;
    private final Terrain<Biome> biomes;

    public World(String name, Environment environment, int minHeight, int maxHeight, Terrain<Material> blocks, Terrain<Biome> biomes) {
        this.name = name;
        this.environment = environment;
        this.minHeight = minHeight;
        this.maxHeight = maxHeight;
        this.blocks = blocks;
        this.biomes = biomes;
    }

    public String getName() { return name; }
    public Environment getEnvironment() { return environment; }
    public int getMinHeight() { return minHeight; }
    public int getMaxHeight() { return maxHeight; }
    public Chunk getChunkAt(int x, int z) { return new Chunk(this, x, z); }

    /** Paper only: the chunk, handed over on the main thread's next tick. */
    public CompletableFuture<Chunk> getChunkAtAsync(int x, int z) {
        Bukkit.server.paperOnly();
        CompletableFuture<Chunk> chunk = new CompletableFuture<>();
        Bukkit.server.runTask(null, () -> chunk.complete(getChunkAt(x, z)));
        return chunk;
    }

    Material blockAt(int x, int y, int z) {
        return y < minHeight || y >= maxHeight ? Material.AIR : blocks.at(x, y, z);
    }

    Biome biomeAt(int x, int y, int z) { return biomes.at(x, y, z); }

    int highestBlockYAt(int x, int z) {
        int y = maxHeight - 1;
        while (y >= minHeight && blockAt(x, y, z).isAir()) y--;
        return y;
    }

    /** Where players join and respawn: above the highest block at 0, 0. */
    public Location spawn() { return new Location(this, 0.5, highestBlockYAt(0, 0) + 1, 0.5); }
}
