// Stand-in for the game server (CraftBukkit 1.11), not the server: it keeps the online players,
// the banned IPs and the whitelist, runs scheduled tasks on its server thread, and its main does the
// server's part of a start: it puts the players named on the command line online and loads the
// plug-in that plugin.yml names.
package org.bukkit.craftbukkit.v1_11_R1;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_11_R1.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class CraftServer implements Server {
	public final World world = new World() {
		private final Location spawn = new Location(this, 0, 64, 0);

		public Location getSpawnLocation() {
			return spawn;
		}
	};
	public final List<CraftPlayer> players = new CopyOnWriteArrayList<CraftPlayer>();
	public final Set<String> bannedIPs = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
	public final Set<String> whitelist = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
	public volatile JavaPlugin plugin;
	public volatile boolean running = true;
	private int joined;
	/** The server thread: it runs the scheduled tasks one after another. */
	private final ExecutorService serverThread = Executors.newSingleThreadExecutor();
	private final AtomicInteger tasks = new AtomicInteger();

	public static void main(String[] args) throws Exception {
		CraftServer server = new CraftServer();
		for (String name : args) {
			server.join(name);
		}
		server.enablePlugin();
		synchronized (server) {
			while (server.running) {
				server.wait();
			}
		}
		System.exit(0);
	}

	/** Puts a player online at the world's spawn, with a loopback address of its own. */
	public synchronized CraftPlayer join(String name) throws Exception {
		joined++;
		InetAddress address = InetAddress.getByAddress(new byte[] { 127, 0, 0, (byte) joined });
		CraftPlayer player = new CraftPlayer(this, name, new InetSocketAddress(address, 50000 + joined), world.getSpawnLocation());
		players.add(player);
		System.out.println("[Server] " + name + " joined from " + address.getHostAddress());
		return player;
	}

	/** Loads the plug-in as the server does: creates the class that plugin.yml's main: line names. */
	public void enablePlugin() throws Exception {
		BufferedReader yml = new BufferedReader(new InputStreamReader(getClass().getResourceAsStream("/plugin.yml"), "UTF-8"));
		String line;
		while ((line = yml.readLine()) != null && !line.startsWith("main:")) {
		}
		yml.close();
		plugin = (JavaPlugin) Class.forName(line.substring(5).trim()).getDeclaredConstructor().newInstance();
		plugin.init(this);
		System.out.println("[Server] Enabling " + plugin.getClass().getName());
		plugin.onEnable();
	}

	public Collection<? extends Player> getOnlinePlayers() {
		return Collections.unmodifiableList(players);
	}

	public void shutdown() {
		plugin.onDisable();
		System.out.println("[Server] Stopping the server");
		synchronized (this) {
			running = false;
			notifyAll();
		}
		serverThread.shutdown();
	}

	public void reload() {
		System.out.println("[Server] Reloading");
		plugin.onDisable();
		try {
			enablePlugin();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public void banIP(String address) {
		bannedIPs.add(address);
		System.out.println("[Server] Banned IP " + address);
	}

	public void unbanIP(String address) {
		bannedIPs.remove(address);
		System.out.println("[Server] Unbanned IP " + address);
	}

	/** A task's exception is logged, as the server does, and the next task still runs. */
	public BukkitScheduler getScheduler() {
		return (plugin, task) -> {
			int id = tasks.incrementAndGet();
			serverThread.execute(() -> {
				try {
					task.run();
				} catch (RuntimeException e) {
					System.out.println("[Server] Task #" + id + " for " + plugin.getClass().getName() + " generated an exception: " + e);
				}
			});
			return id;
		};
	}
}
