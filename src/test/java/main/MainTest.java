package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_11_R1.CraftServer;
import org.bukkit.craftbukkit.v1_11_R1.entity.CraftPlayer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Starts the plug-in as the server does (plugin.yml, Main, onEnable) and works its window.
 */
public class MainTest {
	private CraftServer server;
	private CraftPlayer alex, steve;
	/**
	 * Every panel whose update thread stop must join; reloadEnablesAfresh adds the panel of the
	 * new frame.
	 */
	private final List<ActivePlayersPanel> panels = new ArrayList<ActivePlayersPanel>();

	@Before
	public void start() throws Exception {
		server = new CraftServer();
		alex = server.join("Alex");
		steve = server.join("Steve");
		server.enablePlugin();
		// The window and its list can appear after enablePlugin returns, so tests only start once
		// both joined players are listed.
		waitFor(() -> Main.frame != null && Main.frame.isShowing() && list().getModel().getSize() == 2);
		panels.add(panel());
	}

	@After
	public void stop() throws Exception {
		// do_update is cleared and the windows disposed before the update threads are joined, and
		// Main.frame is reset so the next start waits for its own frame rather than finding this
		// disposed one.
		Main.do_update = false;
		SwingUtilities.invokeAndWait(() -> Arrays.stream(Window.getWindows()).forEach(Window::dispose));
		for (ActivePlayersPanel panel : panels) {
			panel.update.join();
		}
		Main.frame = null;
	}

	@Test
	public void listShowsEachOnlinePlayer() {
		// Entries read "name {uuid}" in the order the players joined.
		assertEquals("Alex {" + alex.getUniqueId() + "}", list().getModel().getElementAt(0));
		assertEquals("Steve {" + steve.getUniqueId() + "}", list().getModel().getElementAt(1));
	}

	@Test
	public void selectingFillsDetailsAndHearts() throws Exception {
		steve.setGameMode(GameMode.ADVENTURE);
		steve.setHealth(1);
		select(1);
		// The location text is the spawn at 0, 64, 0 with yaw and pitch 0: getDirection gives
		// (-0.0, -0.0, 1), which the Vector block getters floor to 0, 0, 1.
		waitFor(() -> labels().containsAll(Arrays.asList(steve.getUniqueId().toString(), "Steve", "X: 0, Y: 64, Z: 0, Direction: 0, 0, 1", "0")));
		assertTrue(button(panel(), "Adventure").isSelected());
		BufferedImage hearts = new BufferedImage(200, 16, BufferedImage.TYPE_INT_RGB);
		// Painting runs on the event thread into a 200 by 16 image, so pixels can be read back.
		SwingUtilities.invokeAndWait(() -> panel().healthRenderer.paint(hearts.getGraphics()));
		// One point is half a heart: red on the left, no red on the right.
		assertEquals(0xFF0000, hearts.getRGB(2, 2) & 0xFFFFFF);
		assertTrue((hearts.getRGB(12, 2) & 0xFFFFFF) != 0xFF0000);
	}

	@Test
	public void kickWithReason() {
		select(0);
		click(panel(), "Kick");
		// Cancel on the reason prompt kicks nobody.
		answer(null, "Cancel");
		assertTrue(server.players.contains(alex));
		click(panel(), "Kick");
		answer("spam", "OK");
		// After OK on the reason, a second message dialog reports the result; answer returns its
		// text.
		assertEquals("Kicked player successfully.", answer(null, "OK"));
		assertFalse(server.players.contains(alex));
	}

	@Test
	public void banAndUnbanIp() {
		select(0);
		click(panel(), "Ban-IP");
		answer(null, "OK");
		assertEquals(Collections.singleton("127.0.0.1"), server.bannedIPs);
		click(panel(), "Unban-IP");
		answer(null, "OK");
		assertTrue(server.bannedIPs.isEmpty());
	}

	@Test
	public void whitelistAndUnwhitelist() {
		select(1);
		click(panel(), "Whitelist");
		answer(null, "OK");
		assertEquals(Collections.singleton("Steve"), server.whitelist);
		click(panel(), "Unwhitelist");
		answer(null, "OK");
		assertTrue(server.whitelist.isEmpty());
	}

	@Test
	public void kill() {
		select(0);
		click(panel(), "Kill");
		answer(null, "OK");
		// Only the selected player dies; the delta of 0 demands exact values.
		assertEquals(0, alex.getHealth(), 0);
		assertEquals(20, steve.getHealth(), 0);
	}

	@Test
	public void sendMessage() throws Exception {
		select(1);
		click(panel(), "Send");
		// flush returns once the queued click has run; had it opened a modal dialog, that dialog
		// would be showing by then, since a modal dialog keeps the event queue running.
		flush();
		assertTrue(showingDialog() == null && steve.messages.isEmpty());
		// Field 0 is the message; fields 1 to 3 are X, Y and Z in the teleport tests.
		fields().get(0).setText("hello");
		click(panel(), "Send");
		answer(null, "OK");
		assertEquals(Arrays.asList("hello"), steve.messages);
	}

	@Test
	public void teleportToSpawn() {
		alex.teleport(new Location(server.world, 100, 70, 100));
		select(0);
		click(panel(), "Teleport to spawn");
		answer(null, "OK");
		assertSame(server.world.getSpawnLocation(), alex.getLocation());
	}

	@Test
	public void teleportToCoordinates() throws Exception {
		select(0);
		fields().get(1).setText("10.5");
		fields().get(2).setText("20");
		click(panel(), "Teleport");
		flush();
		// With Z left empty the click shows no dialog and Alex still holds the spawn object
		// itself.
		assertTrue(showingDialog() == null && alex.getLocation() == server.world.getSpawnLocation());
		fields().get(3).setText("-30");
		click(panel(), "Teleport");
		// The message echoes "10.5" as typed, while the block X read below floors it to 10.
		assertEquals("Teleported player to 10.5, 20, -30 successfully.", answer(null, "OK"));
		assertEquals(Arrays.asList(10, 20, -30), Arrays.asList(alex.getLocation().getBlockX(), alex.getLocation().getBlockY(), alex.getLocation().getBlockZ()));
	}

	@Test
	public void teleportToPlayer() throws Exception {
		steve.teleport(new Location(server.world, 5, 6, 7));
		select(0);
		click(panel(), "Teleport to player");
		// dialog waits up to ten seconds for the chooser to show.
		JDialog chooser = dialog();
		assertEquals("Choose a Player", chooser.getTitle());
		// Nothing chosen: the dialog stays open and nobody moves.
		click(chooser, "Teleport");
		flush();
		assertTrue(chooser.isShowing() && alex.getLocation() == server.world.getSpawnLocation());
		// Closed: nobody moves and no success is shown.
		SwingUtilities.invokeLater(() -> chooser.dispatchEvent(new WindowEvent(chooser, WindowEvent.WINDOW_CLOSING)));
		waitFor(() -> !chooser.isShowing());
		flush();
		assertTrue(showingDialog() == null && alex.getLocation() == server.world.getSpawnLocation());
		click(panel(), "Teleport to player");
		// The panel shows the same chooser object again, so waiting on its visibility is enough.
		waitFor(() -> chooser.isShowing());
		// Index 1 picks Steve, the second name listed.
		find(chooser, JList.class).get(0).setSelectedIndex(1);
		click(chooser, "Teleport");
		waitFor(() -> !chooser.isShowing());
		assertEquals("Teleported player to Steve successfully.", answer(null, "OK"));
		// Alex now holds Steve's Location object itself, not an equal copy.
		assertSame(steve.getLocation(), alex.getLocation());
	}

	@Test
	public void gameModeButtons() {
		select(0);
		for (GameMode mode : GameMode.values()) {
			// Turns the constant into the button text, e.g. ADVENTURE becomes "Adventure", so the
			// message reads "Alex is now in gamemode 2 (Adventure)".
			String name = mode.name().charAt(0) + mode.name().substring(1).toLowerCase();
			click(panel(), name);
			assertEquals("Alex is now in gamemode " + mode.getValue() + " (" + name + ")", answer(null, "OK"));
			assertSame(mode, alex.getGameMode());
		}
	}

	@Test
	public void clickOnHeartsSetsHealth() throws Exception {
		select(1);
		// The click must act on Steve, so the test waits until the panel has taken up the
		// selection.
		waitFor(() -> panel().thisPlayer == steve);
		HealthRenderer hearts = panel().healthRenderer;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		PrintStream out = System.out;
		System.setOut(new PrintStream(log, true));
		try {
			// x = 250 is past the tenth heart (25 points) and sets nothing; x = 55 sets 5.
			for (int x : new int[] { 250, 55 }) {
				SwingUtilities.invokeAndWait(() -> {
					// The pointer enters, moves to x, the hearts are repainted and then it clicks,
					// all in one event-thread turn, as a real mouse would.
					hearts.dispatchEvent(new MouseEvent(hearts, MouseEvent.MOUSE_ENTERED, 0, 0, x, 10, 0, false));
					hearts.dispatchEvent(new MouseEvent(hearts, MouseEvent.MOUSE_MOVED, 0, 0, x, 10, 0, false));
					hearts.paint(new BufferedImage(200, 16, BufferedImage.TYPE_INT_RGB).getGraphics());
					hearts.dispatchEvent(new MouseEvent(hearts, MouseEvent.MOUSE_CLICKED, 0, 0, x, 10, 1, false));
				});
			}
			// Health is set by a task on the server thread, so the result is polled for.
			waitFor(() -> steve.getHealth() == 5);
		} finally {
			System.setOut(out);
		}
		// The captured log is the failure message, so a failing run shows what was printed.
		assertFalse(log.toString(), log.toString().contains("exception"));
	}

	@Test
	public void refreshOnEventThreadKeepsSelectedPlayer() throws Exception {
		List<Boolean> onEventThread = new CopyOnWriteArrayList<Boolean>();
		// Records, for every model swap on the list, whether it ran on the event thread.
		list().addPropertyChangeListener("model", e -> onEventThread.add(SwingUtilities.isEventDispatchThread()));
		server.join("Zed");
		waitFor(() -> list().getModel().getSize() == 3);
		select(1);
		// Kicking Alex moves Steve from index 1 to 0; the panel must still hold Steve afterwards.
		alex.kickPlayer("");
		waitFor(() -> list().getModel().getSize() == 2);
		flush();
		assertSame(steve, panel().thisPlayer);
		assertFalse(onEventThread.contains(false));
	}

	@Test
	public void actionWithoutSelectionWarns() {
		click(panel(), "Kill");
		assertEquals("No player selected.", answer(null, "OK"));
		assertTrue(alex.getHealth() == 20 && steve.getHealth() == 20);
	}

	@Test
	public void reloadEnablesAfresh() {
		JFrame old = Main.frame;
		Object plugin = server.plugin;
		click(old, "Reload Server");
		// Reloading disposes the old frame and builds a new one from a new plug-in instance.
		waitFor(() -> Main.frame != old && Main.frame.isShowing() && !old.isDisplayable());
		assertNotSame(plugin, server.plugin);
		// The new frame's panel is recorded so stop joins its update thread as well.
		panels.add(panel());
		waitFor(() -> list().getModel().getSize() == 2);
	}

	@Test
	public void stopServer() {
		click(Main.frame, "Stop Server");
		waitFor(() -> !server.running);
	}

	@Test
	public void closeWindowAsksFirst() {
		JFrame frame = Main.frame;
		SwingUtilities.invokeLater(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
		// "No" leaves both the server and the window running.
		answer(null, "No");
		assertTrue(server.running && frame.isShowing());
		SwingUtilities.invokeLater(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
		answer(null, "Yes");
		waitFor(() -> !server.running && !frame.isDisplayable());
	}

	@Test
	public void updateGuiRefreshesAtOnce() throws Exception {
		// The periodic refresh is stopped and its thread awaited first, so only the Update GUI
		// button can bring Zed into the list.
		Main.do_update = false;
		panel().update.join();
		server.join("Zed");
		click(Main.frame, "Update GUI");
		waitFor(() -> list().getModel().getSize() == 3 && list().getModel().getElementAt(2).startsWith("Zed {"));
	}

	private static ActivePlayersPanel panel() {
		// The first panel found in the current frame; after a reload Main.frame points at the new
		// one.
		return find(Main.frame, ActivePlayersPanel.class).get(0);
	}

	@SuppressWarnings("unchecked")
	private static JList<String> list() {
		return find(panel(), JList.class).get(0);
	}

	private static List<JTextField> fields() {
		return find(panel(), JTextField.class);
	}

	private static List<String> labels() {
		List<String> texts = new ArrayList<String>();
		for (JLabel label : find(panel(), JLabel.class)) {
			texts.add(label.getText());
		}
		return texts;
	}

	/** Selects on the event thread, as a user's click does, so no refresh runs in between. */
	private static void select(int index) {
		try {
			SwingUtilities.invokeAndWait(() -> list().setSelectedIndex(index));
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Searches depth-first, a parent ahead of its children, so results follow component order at
	 * every level.
	 */
	private static <T> List<T> find(Container container, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component child : container.getComponents()) {
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			}
			if (child instanceof Container) {
				found.addAll(find((Container) child, type));
			}
		}
		return found;
	}

	private static AbstractButton button(Container container, String text) {
		for (AbstractButton button : find(container, AbstractButton.class)) {
			if (text.equals(button.getText())) {
				return button;
			}
		}
		throw new AssertionError("no button " + text);
	}

	/** Clicks later on the event thread, so that a modal dialog it opens does not block the test. */
	private static void click(Container container, String text) {
		AbstractButton button = button(container, text);
		SwingUtilities.invokeLater(button::doClick);
	}

	/** Waits until the event thread has run what was queued before. */
	private static void flush() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
		});
	}

	private static JDialog showingDialog() {
		// Returns the first showing JDialog that Window.getWindows gives, or null when none is
		// showing.
		for (Window window : Window.getWindows()) {
			if (window instanceof JDialog && window.isShowing()) {
				return (JDialog) window;
			}
		}
		return null;
	}

	private static JDialog dialog() {
		waitFor(() -> showingDialog() != null);
		return showingDialog();
	}

	/** Answers the message or input dialog that is showing and returns its message. */
	private static String answer(String input, String buttonText) {
		// The input is typed before the button is pressed, so OK submits it.
		JDialog dialog = dialog();
		if (input != null) {
			find(dialog, JTextField.class).get(0).setText(input);
		}
		Object message = find(dialog, JOptionPane.class).get(0).getMessage();
		click(dialog, buttonText);
		waitFor(() -> !dialog.isShowing());
		// A null message becomes the text "null".
		return String.valueOf(message);
	}

	private static void waitFor(BooleanSupplier condition) {
		// Gives up after ten seconds, checking every 20 ms.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
