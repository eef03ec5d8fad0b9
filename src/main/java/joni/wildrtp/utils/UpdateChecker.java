package joni.wildrtp.utils;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.concurrent.CompletableFuture;

import com.google.gson.JsonParser;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Asks Modrinth's API for the project's newest version. The API's address is taken from the system
 * property modrinth.api when that is set.
 */
public class UpdateChecker {
    private static final HttpClient client = HttpClient.newHttpClient();
    private final JavaPlugin plugin;
    private final String slug;
    private final String version;
    private volatile String latestVersion;

    public UpdateChecker(JavaPlugin plugin, String slug, String version) {
        this.plugin = plugin;
        this.slug = slug;
        this.version = version;
        checkForUpdate().thenAccept(newer -> {
            if (newer) {
                plugin.getLogger().info("A new version is available: " + latestVersion + " (running " + version + ")");
            }
        });
    }

    public String getLatestVersion() {
        return latestVersion;
    }

    /**
     * Completes with true when Modrinth's newest version is newer than the running one, and
     * exceptionally, after a warning in the log, when the request fails.
     */
    public CompletableFuture<Boolean> checkForUpdate() {
        String api = System.getProperty("modrinth.api", "https://api.modrinth.com");
        HttpRequest request = HttpRequest.newBuilder(URI.create(api + "/v2/project/" + slug + "/version")).build();
        return client.sendAsync(request, HttpResponse.BodyHandlers.ofString()).thenApply(response -> {
            if (response.statusCode() != 200) {
                throw new IllegalStateException("Modrinth answered " + response.statusCode());
            }
            // The versions come newest first.
            latestVersion = JsonParser.parseString(response.body()).getAsJsonArray().get(0)
                    .getAsJsonObject().get("version_number").getAsString();
            return isNewer(latestVersion, version);
        }).whenComplete((newer, error) -> {
            if (error != null) {
                plugin.getLogger().warning("Could not check for updates: " + error.getMessage());
            }
        });
    }

    /**
     * Compares the versions part by part as numbers, so 1.10 is newer than 1.9.
     */
    private static boolean isNewer(String latest, String current) {
        String[] a = latest.split("\\.");
        String[] b = current.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int difference = Integer.compare(part(a, i), part(b, i));
            if (difference != 0) {
                return difference > 0;
            }
        }
        return false;
    }

    private static int part(String[] parts, int i) {
        String digits = i < parts.length ? parts[i].replaceAll("\\D", "") : "";
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}
