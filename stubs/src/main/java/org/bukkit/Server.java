// Stand-in for the game server's API (Bukkit 1.11), not the server: only what the plug-in calls.
package org.bukkit;

import java.util.Collection;

import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {

	Collection<? extends Player> getOnlinePlayers();

	void shutdown();

	void reload();

	void banIP(String address);

	void unbanIP(String address);

	BukkitScheduler getScheduler();
}
