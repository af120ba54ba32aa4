// Stand-in for the game server's API (Bukkit 1.11), not the server: only what the plug-in calls.
package org.bukkit.entity;

import java.net.InetSocketAddress;
import java.util.UUID;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.World;

public interface Player {

	void kickPlayer(String message);

	InetSocketAddress getAddress();

	void setWhitelisted(boolean value);

	/** @throws IllegalArgumentException outside 0 to 20 */
	void setHealth(double health);

	double getHealth();

	void sendMessage(String message);

	boolean teleport(Location location);

	Location getLocation();

	World getWorld();

	void setGameMode(GameMode mode);

	String getName();

	String getDisplayName();

	UUID getUniqueId();

	String getCustomName();

	GameMode getGameMode();
}
