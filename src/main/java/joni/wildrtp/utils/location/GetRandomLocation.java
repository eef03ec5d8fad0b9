/*
 * Searches asynchronously for a standable spot in a profile's world by repeated random sampling.
 * Each attempt picks a random column inside the profile's radius band and loads its chunk as a
 * snapshot. It then asks findSafeYInChunk for a standing position, which must pass each enabled
 * region hook and the biome blacklist. A rejection chains the next attempt onto the same future
 * through thenCompose. The caller gets one future that completes with the first accepted location
 * and its attempt number, or fails once maxTries samples are used up.
 */
package joni.wildrtp.utils.location;

import java.util.concurrent.CompletableFuture;
import java.util.logging.Logger;

import joni.wildrtp.WildRTP;
import joni.wildrtp.utils.Debug;
import joni.wildrtp.utils.random.GetRandomPoint;
import joni.wildrtp.utils.random.RandomPoint;
import joni.wildrtp.utils.random.RandomPointShape;

import org.bukkit.ChunkSnapshot;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Biome;

public class GetRandomLocation {

    public static CompletableFuture<SafeLocation> getRandomSafeLocationAsync(RtpProfile profile, Logger log) {
        return attemptFindLocation(profile, log, 1);
    }

    private static CompletableFuture<SafeLocation> attemptFindLocation(RtpProfile profile, Logger log, int attempt) {
        // Attempts count from 1, so attempt - 1 is the number of samples made: with maxTries 25
        // the check trips at attempt 26 and reports 25, and with maxTries 0 it fails at once.
        if (attempt > profile.maxTries()) {
            log.severe("Failed to find a safe location after " + (attempt - 1) + " tries.");
            return CompletableFuture.failedFuture(new SafeLocationNotFoundException(attempt - 1));
        }

        RandomPoint point;
        if (profile.shape() == RandomPointShape.SQUARE) {
            point = GetRandomPoint.getRandomPointOnSquare(profile.minRadius(), profile.maxRadius(), profile.centerX(), profile.centerZ());
        } else {
            point = GetRandomPoint.getRandomPointOnCircle(profile.minRadius(), profile.maxRadius(), profile.centerX(), profile.centerZ());
        }

        // The arithmetic shift floors toward negative infinity, so negative coordinates land in
        // the right chunk: x = -1 gives chunk -1, where x / 16 would give 0. The point's second
        // coordinate serves as world Z.
        int chunkX = point.x() >> 4;
        int chunkZ = point.y() >> 4;

        CompletableFuture<ChunkSnapshot> chunkFuture;

        if (WildRTP.isPaper()) {
            // The snapshot flags request the heightmap and biome data that findSafeYInChunk and
            // the biome check read from the snapshot.
            chunkFuture = profile.world().getChunkAtAsync(chunkX, chunkZ)
                    .thenApply(chunk -> chunk.getChunkSnapshot(true, true, false));
        } else {
            // Otherwise the chunk is loaded synchronously on the calling thread and wrapped in an
            // already completed future, so the rest of the chain runs the same way.
            chunkFuture = CompletableFuture.completedFuture(
                    profile.world().getChunkAt(chunkX, chunkZ).getChunkSnapshot(true, true, false)
            );
        }

        return chunkFuture.thenCompose(snapshot -> {
            Location safeLoc = findSafeYInChunk(profile, snapshot, point.x(), point.y(), log);

            // A null result means the column had no usable height; it skips the region and biome
            // checks and goes straight to the next attempt at the bottom.
            if (safeLoc != null) {
                // Enabled hooks are asked in this fixed order, and the first rejection triggers a
                // fresh random sample rather than a nearby adjustment.
                if (WildRTP.getWorldGuardHook().isEnabled() && !WildRTP.getWorldGuardHook().isLocationAllowed(safeLoc)) {
                    Debug.log(log, "Location inside WorldGuard region. Retrying...");
                    return attemptFindLocation(profile, log, attempt + 1);
                }

                if (WildRTP.getProtectionStonesHook().isEnabled() && !WildRTP.getProtectionStonesHook().isLocationAllowed(safeLoc)) {
                    Debug.log(log, "Location inside ProtectionStones region. Retrying...");
                    return attemptFindLocation(profile, log, attempt + 1);
                }

                if (WildRTP.getTownyHook().isEnabled() && !WildRTP.getTownyHook().isLocationAllowed(safeLoc)) {
                    Debug.log(log, "Location inside Towny region. Retrying...");
                    return attemptFindLocation(profile, log, attempt + 1);
                }

                int biomeY = Math.max(profile.world().getMinHeight(), Math.min(safeLoc.getBlockY(), profile.world().getMaxHeight() - 1));

                // The clamp above keeps the lookup inside [minHeight, maxHeight - 1], and & 15
                // turns world X/Z into the 0..15 offset inside the chunk, e.g. -1 & 15 = 15.
                Biome biome = snapshot.getBiome(safeLoc.getBlockX() & 15, biomeY, safeLoc.getBlockZ() & 15);
                if (profile.biomeBlacklist().contains(biome)) {
                    Debug.log(log, "Blacklisted biome detected. Retrying...");
                    return attemptFindLocation(profile, log, attempt + 1);
                }

                Debug.log(log, "Safe location found!  (" + safeLoc.getBlockX() + ", " + safeLoc.getBlockY() + ", " + safeLoc.getBlockZ() + "). Attempt: " + attempt);
                return CompletableFuture.completedFuture(new SafeLocation(safeLoc, attempt));
            }

            return attemptFindLocation(profile, log, attempt + 1);
        });
    }

    private static Location findSafeYInChunk(RtpProfile profile, ChunkSnapshot snapshot, int worldX, int worldZ, Logger log) {
        World.Environment env = profile.world().getEnvironment();
        int cx = worldX & 15;
        int cz = worldZ & 15;

        if (env == World.Environment.NETHER) {
            // The nether is scanned bottom-up over at most [0, 125], narrowed by any minY/maxY.
            // The lowest solid, non-blacklisted block with two air blocks above wins, and the
            // result is one block above it, centred by the +0.5 offsets.
            int scanMin = profile.minY() != null ? Math.max(0, profile.minY()) : 0;
            int scanMax = profile.maxY() != null ? Math.min(125, profile.maxY()) : 125;

            for (int y = scanMin; y <= scanMax; y++) {
                Material ground = snapshot.getBlockData(cx, y, cz).getMaterial();
                if (ground.isSolid() &&
                        !profile.blockBlacklist().contains(ground) &&
                        snapshot.getBlockData(cx, y + 1, cz).getMaterial().isAir() &&
                        snapshot.getBlockData(cx, y + 2, cz).getMaterial().isAir()) {
                    return new Location(profile.world(), worldX + 0.5, y + 1, worldZ + 0.5);
                }
            }
            return null;
        }

        // Elsewhere only the topmost block is considered; if it fails a check, the whole column is
        // rejected instead of searching lower.
        int highestY = snapshot.getHighestBlockYAt(cx, cz);

        if (highestY < profile.world().getMinHeight() || highestY >= profile.world().getMaxHeight()) {
            Debug.log(log, "Skipping " + worldX + "," + worldZ + ": Highest Y (" + highestY + ") is out of world bounds.");
            return null;
        }

        // The configured Y limits apply to the ground block itself, not to the returned position
        // one block higher.
        if (profile.isYInvalid(highestY)) {
            Debug.log(log, "Skipping " + worldX + "," + worldZ + ": Y=" + highestY + " is outside config limits (" + profile.minY() + " - " + profile.maxY() + ")");
            return null;
        }

        Material blockMat = snapshot.getBlockData(cx, highestY, cz).getMaterial();
        if (profile.blockBlacklist().contains(blockMat)) {
            Debug.log(log, "Skipping " + worldX + "," + worldZ + ": Block is blacklisted (" + blockMat + ")");
            return null;
        }

        // The feet position must stay inside the world: with maxHeight 320, ground at 319 would
        // put the player at 320 and is rejected.
        if (highestY + 1 >= profile.world().getMaxHeight()) {
            Debug.log(log, "Skipping " + worldX + "," + worldZ + ": Too close to build limit.");
            return null;
        }

        return new Location(profile.world(), worldX + 0.5, highestY + 1, worldZ + 0.5);
    }
}
