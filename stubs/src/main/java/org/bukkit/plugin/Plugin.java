// Stand-in of the Bukkit/Paper server API for the stand-in server (not the real API): only the members that are called.
package org.bukkit.plugin;

import java.io.File;
import java.util.logging.Logger;

public interface Plugin {
    File getDataFolder();
    PluginDescriptionFile getDescription();
    Logger getLogger();
    boolean isEnabled();
}
