/*
 * Immutable parameters for one random-teleport search: world and sampling area, try limit, block
 * and biome blacklists, and optional Y limits. The nested Builder takes the required values up
 * front and lets the optional ones be set in any order. build() then freezes the blacklists into
 * unmodifiable copies.
 */
package joni.wildrtp.utils.location;

import java.util.Collections;
import java.util.Set;

import joni.wildrtp.utils.random.RandomPointShape;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Biome;

public record RtpProfile(
        World world,
        RandomPointShape shape,
        int minRadius,
        int maxRadius,
        int centerX,
        int centerZ,
        int maxTries,
        Set<Material> blockBlacklist,
        Set<Biome> biomeBlacklist,
        Integer minY,
        Integer maxY
) {

    /**
     * Null bounds impose no limit and both bounds are inclusive: with minY 60 and maxY 100, 59 and
     * 101 are invalid while 60 and 100 pass.
     */
    public boolean isYInvalid(int y) {
        if (minY != null && y < minY) return true;
        return maxY != null && y > maxY;
    }

    public static class Builder {
        private final World world;
        private final RandomPointShape shape;
        private final int minRadius;
        private final int maxRadius;
        private final int centerX;
        private final int centerZ;
        private final int maxTries;

        /**
         * Without any setter call, a profile accepts every block and biome at any height.
         */
        private Set<Material> blockBlacklist = Collections.emptySet();
        private Set<Biome> biomeBlacklist = Collections.emptySet();
        private Integer minY = null;
        private Integer maxY = null;

        public Builder(World world, RandomPointShape shape, int minRadius, int maxRadius, int centerX, int centerZ, int maxTries) {
            this.world = world;
            this.shape = shape;
            this.minRadius = minRadius;
            this.maxRadius = maxRadius;
            this.centerX = centerX;
            this.centerZ = centerZ;
            this.maxTries = maxTries;
        }

        public Builder setBlockBlacklist(Set<Material> blockBlacklist) {
            // A null set becomes an empty one, so build() never hands null to Set.copyOf.
            this.blockBlacklist = blockBlacklist != null ? blockBlacklist : Collections.emptySet();
            return this;
        }

        public Builder setBiomeBlacklist(Set<Biome> biomeBlacklist) {
            this.biomeBlacklist = biomeBlacklist != null ? biomeBlacklist : Collections.emptySet();
            return this;
        }

        public Builder setMinY(Integer minY) {
            this.minY = minY;
            return this;
        }

        public Builder setMaxY(Integer maxY) {
            this.maxY = maxY;
            return this;
        }

        /**
         * Set.copyOf makes unmodifiable copies, so later changes to the caller's sets do not reach
         * the profile. It throws NullPointerException if a set holds a null element.
         */
        public RtpProfile build() {
            return new RtpProfile(
                    world, shape, minRadius, maxRadius, centerX, centerZ, maxTries,
                    Set.copyOf(blockBlacklist), Set.copyOf(biomeBlacklist), minY, maxY
            );
        }
    }
}
