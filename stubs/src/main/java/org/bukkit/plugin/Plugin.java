// Stand-in for the game server's API (Bukkit 1.11), not the server: only what the plug-in calls.
package org.bukkit.plugin;

public interface Plugin {
}
