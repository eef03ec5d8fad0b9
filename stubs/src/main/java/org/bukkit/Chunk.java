// Stand-in of the Bukkit/Paper server API for the stand-in server (not the real API): only the members that are called.
package org.bukkit;

public class Chunk {
    private final World world;
    private final int x, z;

    Chunk(World world, int x, int z) {
        this.world = world;
        this.x = x;
        this.z = z;
    }

    public ChunkSnapshot getChunkSnapshot(boolean includeMaxBlockY, boolean includeBiome, boolean includeBiomeTemp) {
        return new ChunkSnapshot(world, x << 4, z << 4);
    }
}
