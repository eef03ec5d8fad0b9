package joni.wildrtp.utils.location;

import java.util.concurrent.CompletableFuture;

import org.bukkit.plugin.Plugin;

/**
 * Turns a teleport request into a search profile and starts the search.
 */
public class GetSafeRTP {

    /**
     * Searches with every setting of the request: target world, shape, radii, origin and max tries.
     */
    public static CompletableFuture<SafeLocation> getSafeRtpLocationFromConfigAsync(SafeLocationRequest request, Plugin plugin) {
        return getSafeRtpLocationAsync(request, new RtpProfile.Builder(request.getTargetWorld(), request.getShape(),
                request.getStartRadius(), request.getEndRadius(), request.getOriginX(), request.getOriginZ(), request.getMaxTries()), plugin);
    }

    /**
     * Adds the request's block and biome blacklists and Y bounds to the profile and searches with it.
     */
    public static CompletableFuture<SafeLocation> getSafeRtpLocationAsync(SafeLocationRequest request, RtpProfile.Builder profile, Plugin plugin) {
        return GetRandomLocation.getRandomSafeLocationAsync(profile
                .setBlockBlacklist(request.getBlacklistedBlocks())
                .setBiomeBlacklist(request.getBlacklistedBiomes())
                .setMinY(request.getY_min())
                .setMaxY(request.getY_max())
                .build(), plugin.getLogger());
    }
}
