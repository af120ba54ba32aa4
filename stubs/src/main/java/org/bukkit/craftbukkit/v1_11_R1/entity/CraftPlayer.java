// Stand-in for the game server's player (CraftBukkit 1.11), not the server: it keeps the player's
// state and does what the plug-in asks of it.
package org.bukkit.craftbukkit.v1_11_R1.entity;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.server.v1_11_R1.EntityPlayer;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_11_R1.CraftServer;
import org.bukkit.entity.Player;

public class CraftPlayer implements Player {
	private final CraftServer server;
	private final String name;
	private final UUID uuid = UUID.randomUUID();
	private final InetSocketAddress address;
	private final EntityPlayer handle = new EntityPlayer();
	private volatile Location location;
	private volatile double health = 20;
	private volatile GameMode gameMode = GameMode.SURVIVAL;
	/** The chat messages delivered to this player. */
	public final List<String> messages = new CopyOnWriteArrayList<String>();

	public CraftPlayer(CraftServer server, String name, InetSocketAddress address, Location location) {
		this.server = server;
		this.name = name;
		this.address = address;
		this.location = location;
	}

	public EntityPlayer getHandle() {
		return handle;
	}

	public void kickPlayer(String message) {
		server.players.remove(this);
		System.out.println("[Server] " + name + " was kicked: " + message);
	}

	public InetSocketAddress getAddress() {
		return address;
	}

	public void setWhitelisted(boolean value) {
		if (value) {
			server.whitelist.add(name);
		} else {
			server.whitelist.remove(name);
		}
		System.out.println("[Server] " + name + (value ? " added to" : " removed from") + " the whitelist");
	}

	public void setHealth(double health) {
		// The upper bound is a fixed 20 here; the server checks against the player's maximum
		// health.
		if (health < 0 || health > 20) {
			throw new IllegalArgumentException("Health must be between 0 and 20, not " + health);
		}
		this.health = health;
		System.out.println("[Server] " + name + "'s health set to " + health);
	}

	public double getHealth() {
		return health;
	}

	public void sendMessage(String message) {
		messages.add(message);
		System.out.println("[Server] to " + name + ": " + message);
	}

	public boolean teleport(Location location) {
		this.location = location;
		System.out.println("[Server] " + name + " teleported to " + location);
		return true;
	}

	/**
	 * Hands back the same object that teleport or the constructor stored, whereas the server
	 * builds a new Location on each call.
	 */
	public Location getLocation() {
		return location;
	}

	public World getWorld() {
		return location.getWorld();
	}

	public void setGameMode(GameMode mode) {
		gameMode = mode;
		System.out.println("[Server] " + name + "'s game mode set to " + mode);
	}

	public String getName() {
		return name;
	}

	public String getDisplayName() {
		return name;
	}

	public UUID getUniqueId() {
		return uuid;
	}

	public String getCustomName() {
		return null;
	}

	public GameMode getGameMode() {
		return gameMode;
	}
}
