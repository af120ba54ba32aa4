// Stand-in for the game server's API (Bukkit 1.11), not the server: only what the plug-in calls.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public interface BukkitScheduler {

	/** Runs the task on the server thread; returns the task's id. */
	int scheduleSyncDelayedTask(Plugin plugin, Runnable task);
}
