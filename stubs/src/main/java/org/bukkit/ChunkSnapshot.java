// Stand-in of the Bukkit/Paper server API for the stand-in server (not the real API): only the members that are called.
package org.bukkit;

import org.bukkit.block.Biome;
import org.bukkit.block.data.BlockData;

/** Reads its world's blocks and biomes at chunk-local coordinates. */
public class ChunkSnapshot {
    private final World world;
    private final int baseX, baseZ;

    ChunkSnapshot(World world, int baseX, int baseZ) {
        this.world = world;
        this.baseX = baseX;
        this.baseZ = baseZ;
    }

    public BlockData getBlockData(int x, int y, int z) { return world.blockAt(baseX + x, y, baseZ + z); }
    public int getHighestBlockYAt(int x, int z) { return world.highestBlockYAt(baseX + x, baseZ + z); }
    public Biome getBiome(int x, int y, int z) { return world.biomeAt(baseX + x, y, baseZ + z); }
}
