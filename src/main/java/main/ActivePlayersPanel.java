/*
 * Swing panel that lists the server's online players, shows details of the one selected and acts
 * on that player through the Bukkit API. The update thread runs updater, which queues update on
 * the Swing event thread every 500 ms. update copies the online players into Main.onlinePlayers,
 * rebuilds the list text and selects the same player again. The list's selection listener maps the
 * selected index back into Main.onlinePlayers to set thisPlayer. Every button and radio button
 * reads thisPlayer, and updatePlayerProperties draws it into the labels, health bar and game-mode
 * buttons.
 */
package main;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.entity.Player;

/**
 * With the null layout, every component sits at fixed pixel bounds in columns: the list at x 5,
 * field names at 400 with their values at 570, action buttons at 900, and teleport and game-mode
 * controls at 1010.
 */
public class ActivePlayersPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	
	/**
	 * List of player options 
	 */
	private JList<String> list_onlinePlayers;
	/**
	 * Wraps the list so a long roster scrolls inside its fixed 400 by 600 box.
	 */
	private JScrollPane pane_list_onlinePlayers;
	
	/**
	 * Labels and information about the player
	 */
	private JLabel lbl_UUID;
	private JLabel lbl_accountName;
	private JLabel lbl_customName;
	private JLabel lbl_location;
	private JLabel lbl_ping;
	
	/**
	 * The info_ labels are fixed captions, right-aligned so they end beside the lbl_ value labels
	 * that updatePlayerProperties fills.
	 */
	private JLabel info_UUID;
	private JLabel info_accountName;
	private JLabel info_customName;
	private JLabel info_location;
	private JLabel info_ping;
	private JLabel info_message;
	private JLabel info_tp_x;
	private JLabel info_tp_y;
	private JLabel info_tp_z;
	
	/**
	 * Buttons related to players and such
	 */
	private JButton btn_kick;
	private JButton btn_unban_ip;
	private JButton btn_ban_ip;
	private JButton btn_whitelist;
	private JButton btn_unwhitelist;
	private JButton btn_kill;
	private JButton btn_send;
	private JButton btn_tp_spawn;
	private JButton btn_tp_player;
	private JButton btn_tp;
	private JTextField field_chatmessage;
	private JTextField field_tp_x;
	private JTextField field_tp_y;
	private JTextField field_tp_z;
	
	private JRadioButton r_btn_survival;
	private JRadioButton r_btn_creative;
	private JRadioButton r_btn_adventure;
	private JRadioButton r_btn_spectator;
	/**
	 * Grouping the four radio buttons keeps at most one game mode shown as selected at a time.
	 */
	private ButtonGroup bg_gamemode = new ButtonGroup();
	
	/**
	 * Health display
	 */
	public HealthRenderer healthRenderer;
	
	/**
	 * Temp variables
	 */
	private String res;
	/**
	 * One entry per element of Main.onlinePlayers, at the same index, so a list index also indexes
	 * that array.
	 */
	public String[] data;
	/**
	 * The player every action works on, or null when nothing is selected; only the selection
	 * listener assigns it.
	 */
	public Player thisPlayer;
	/**
	 * Holds each player in turn while update builds the list text.
	 */
	private Player tempPlayer;
	
	/**
	 * The plugin instance
	 */
	private Main main;
	
	/**
	 * This thread updates text components fast!
	 */
	public Thread update = new Thread(new Runnable() {		
		public void run() {
			// Set before the loop starts, so updater keeps sleeping rather than stopping after its
			// first refresh.
			Main.do_update = true;
			
			updater();
		}
	});
	
	/**
	 * Create the panel
	 */
	public ActivePlayersPanel(final Main main) {
		/**
		 * Store the plugin instance
		 */
		this.main = main;
		
		/**
		 * Disable auto-layout
		 */
		setLayout(null);
		
		/**
		 * Creating all Swing objects
		 */
		list_onlinePlayers = new JList<String>();
		pane_list_onlinePlayers = new JScrollPane(list_onlinePlayers);
		healthRenderer = new HealthRenderer(main);
		
		info_UUID = new JLabel("UUID", JLabel.RIGHT); 
		info_accountName = new JLabel("Player Name (Acount)", JLabel.RIGHT); 
		info_customName = new JLabel("Custom Name (Player Tag)", JLabel.RIGHT); 
		info_location = new JLabel("Location", JLabel.RIGHT); 
		info_ping = new JLabel("ping", JLabel.RIGHT); 
		
		lbl_UUID = new JLabel();
		lbl_accountName = new JLabel();
		lbl_customName = new JLabel();
		lbl_location = new JLabel();
		lbl_ping = new JLabel();
		
		btn_kick = new JButton("Kick");
		btn_unban_ip = new JButton("Unban-IP");
		btn_ban_ip = new JButton("Ban-IP");
		btn_whitelist = new JButton("Whitelist");
		btn_unwhitelist = new JButton("Unwhitelist");
		btn_kill = new JButton("Kill");
		btn_send = new JButton("Send");
		field_chatmessage = new JTextField();
		info_message = new JLabel("Send a private chat message:");
		btn_tp_spawn = new JButton("Teleport to spawn");
		btn_tp_player = new JButton("Teleport to player");
		info_tp_x = new JLabel("X");
		info_tp_y = new JLabel("Y");
		info_tp_z = new JLabel("Z");
		field_tp_x = new JTextField();
		field_tp_y = new JTextField();
		field_tp_z = new JTextField();
		btn_tp = new JButton("Teleport");
		
		r_btn_survival = new JRadioButton("Survival");
		r_btn_creative = new JRadioButton("Creative");
		r_btn_adventure = new JRadioButton("Adventure");
		r_btn_spectator = new JRadioButton("Spectator");
		bg_gamemode.add(r_btn_survival);
		bg_gamemode.add(r_btn_creative);
		bg_gamemode.add(r_btn_adventure);
		bg_gamemode.add(r_btn_spectator);
		
		/**
		 * Element positions and sizes
		 */
		pane_list_onlinePlayers.setBounds(5, 5, 400, 600);
		healthRenderer.setBounds(420, 10, 450, 40);
		
		info_UUID.setBounds(400, 60, 150, 25);
		info_accountName.setBounds(400, 100, 150, 25);
		info_customName.setBounds(400, 140, 150, 25);
		info_location.setBounds(400, 180, 150, 25);
		info_ping.setBounds(400, 220, 150, 25);
		
		lbl_UUID.setBounds(570, 60, 400, 25);
		lbl_accountName.setBounds(570, 100, 400, 25);
		lbl_customName.setBounds(570, 140, 400, 25);
		lbl_location.setBounds(570, 180, 400, 25);
		lbl_ping.setBounds(570, 220, 400, 25);
		
		btn_kick.setBounds(900, 10, 100, 25);
		btn_ban_ip.setBounds(900, 50, 100, 25);
		btn_unban_ip.setBounds(900, 90, 100, 25);
		btn_whitelist.setBounds(900, 130, 100, 25);
		btn_unwhitelist.setBounds(900, 170, 100, 25);
		btn_kill.setBounds(900, 210, 100, 25);
		btn_send.setBounds(900, 580, 100, 25);
		info_message.setBounds(420, 560, 300, 25);
		field_chatmessage.setBounds(415, 580, 480, 25);
		btn_tp_spawn.setBounds(1010, 10, 120, 25);
		btn_tp_player.setBounds(1010, 50, 120, 25);
		info_tp_x.setBounds(1010, 90, 50, 25);
		info_tp_y.setBounds(1010, 130, 50, 25);
		info_tp_z.setBounds(1010, 170, 50, 25);
		field_tp_x.setBounds(1030, 90, 100, 25);
		field_tp_y.setBounds(1030, 130, 100, 25);
		field_tp_z.setBounds(1030, 170, 100, 25);
		btn_tp.setBounds(1010, 210, 120, 25);
		
		r_btn_survival.setBounds(1010, 260, 100, 25);
		r_btn_creative.setBounds(1010, 300, 100, 25);
		r_btn_adventure.setBounds(1010, 340, 100, 25);
		r_btn_spectator.setBounds(1010, 380, 100, 25);
		
		/**
		 * Player options and getting what player user selected in <code>onlinePlayers</code> <code>JList</code>
		 */
		list_onlinePlayers.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				try {
					if (list_onlinePlayers.getSelectedIndex() != -1) {
						// The list index indexes Main.onlinePlayers directly, which holds because
						// data is built from that same array in the same order. An index past the
						// end throws, and the catch below leaves thisPlayer as it was.
						thisPlayer = Main.onlinePlayers[list_onlinePlayers.getSelectedIndex()];
					}
					else {
						thisPlayer = null;
					}
				}
				catch (Exception ex) { }

				// Runs even when the lookup failed, so the labels always show whatever thisPlayer
				// holds now.
				updatePlayerProperties();
			}
		});
		
		/**
		 * Options for our players list
		 */
		btn_kick.addActionListener(new ActionListener() {			
			public void actionPerformed(ActionEvent e) {
				if (thisPlayer != null) {
					// showInputDialog returns null on Cancel or close, so no kick happens then. OK
					// with an empty box returns an empty string, and the player is kicked with an
					// empty reason.
					res = JOptionPane.showInputDialog(Main.frame, "Reason: ", "Kick", JOptionPane.QUESTION_MESSAGE);
					
					if (res != null) {
						thisPlayer.kickPlayer(res);
						JOptionPane.showMessageDialog(Main.frame, "Kicked player successfully.", "Yepee ya ya, yepee yepee yeah!", JOptionPane.INFORMATION_MESSAGE);
					}
				}
				else {
					JOptionPane.showMessageDialog(Main.frame, "No player selected.", "OH!", JOptionPane.WARNING_MESSAGE);
				}
			}
		});
		
		btn_ban_ip.addActionListener(new ActionListener() {			
			public void actionPerformed(ActionEvent e) {
				if (thisPlayer != null) {
					// Bans the host part of the player's socket address, read from the live
					// connection at the moment of the click.
					main.getServer().banIP(thisPlayer.getAddress().getHostString());
					JOptionPane.showMessageDialog(Main.frame, "Banned IP successfully.", "Yepee ya ya, yepee yepee yeah!", JOptionPane.INFORMATION_MESSAGE);
				}
				else {
					JOptionPane.showMessageDialog(Main.frame, "No player selected.", "OH!", JOptionPane.WARNING_MESSAGE);
				}
			}
		});
		
		btn_unban_ip.addActionListener(new ActionListener() {			
			public void actionPerformed(ActionEvent e) {
				if (thisPlayer != null) {
					// Works only while the player is online and selected, because the address
					// comes from their current connection.
					main.getServer().unbanIP(thisPlayer.getAddress().getHostString());
					JOptionPane.showMessageDialog(Main.frame, "Unbanned IP successfully.", "Yepee ya ya, yepee yepee yeah!", JOptionPane.INFORMATION_MESSAGE);
				}
				else {
					JOptionPane.showMessageDialog(Main.frame, "No player selected.", "OH!", JOptionPane.WARNING_MESSAGE);
				}
			}
		});
		
		btn_whitelist.addActionListener(new ActionListener() {			
			public void actionPerformed(ActionEvent e) {
				if (thisPlayer != null) {
					// Changes the whitelist entry for this account. An online player is not kicked
					// by this call.
					thisPlayer.setWhitelisted(true);
					JOptionPane.showMessageDialog(Main.frame, "Whitelisted successfully.", "Yepee ya ya, yepee yepee yeah!", JOptionPane.INFORMATION_MESSAGE);
				}
				else {
					JOptionPane.showMessageDialog(Main.frame, "No player selected.", "OH!", JOptionPane.WARNING_MESSAGE);
				}
			}
		});
		
		btn_unwhitelist.addActionListener(new ActionListener() {			
			public void actionPerformed(ActionEvent e) {
				if (thisPlayer != null) {
					thisPlayer.setWhitelisted(false);
					JOptionPane.showMessageDialog(Main.frame, "Unwhitelisted successfully.", "Yepee ya ya, yepee yepee yeah!", JOptionPane.INFORMATION_MESSAGE);
				}
				else {
					JOptionPane.showMessageDialog(Main.frame, "No player selected.", "OH!", JOptionPane.WARNING_MESSAGE);
				}
			}
		});
		
		btn_kill.addActionListener(new ActionListener() {			
			public void actionPerformed(ActionEvent e) {
				if (thisPlayer != null) {
					// Health 0 makes the server handle the player as killed.
					thisPlayer.setHealth(0.0d);
					JOptionPane.showMessageDialog(Main.frame, "Killed player successfully.", "Yepee ya ya, yepee yepee yeah!", JOptionPane.INFORMATION_MESSAGE);
				}
				else {
					JOptionPane.showMessageDialog(Main.frame, "No player selected.", "OH!", JOptionPane.WARNING_MESSAGE);
				}
			}
		});
		
		btn_send.addActionListener(new ActionListener() {			
			public void actionPerformed(ActionEvent e) {
				if (thisPlayer != null) {
					// An empty box only beeps, and no dialog appears.
					if (!field_chatmessage.getText().isEmpty()) {
						thisPlayer.sendMessage(field_chatmessage.getText());
						// Clears the box only after a successful send, so failed text stays for
						// another try.
						field_chatmessage.setText(null);
						JOptionPane.showMessageDialog(Main.frame, "Sent message successfully.", "Yepee ya ya, yepee yepee yeah!", JOptionPane.INFORMATION_MESSAGE);
					}
					else {
						Toolkit.getDefaultToolkit().beep();
					}
				}
				else {
					JOptionPane.showMessageDialog(Main.frame, "No player selected.", "OH!", JOptionPane.WARNING_MESSAGE);
				}
			}
		});
		
		btn_tp_spawn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (thisPlayer != null) {
					// Uses the spawn of the world the player is in now, not the default world.
					thisPlayer.teleport(thisPlayer.getLocation().getWorld().getSpawnLocation());
					JOptionPane.showMessageDialog(Main.frame, "Teleported player to spawn successfully.", "Yepee ya ya, yepee yepee yeah!", JOptionPane.INFORMATION_MESSAGE);
				}
				else {
					JOptionPane.showMessageDialog(Main.frame, "No player selected.", "OH!", JOptionPane.WARNING_MESSAGE);
				}
			}
		});
		
		btn_tp_player.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (thisPlayer != null) {
					// Closing the chooser teleports nobody, so no success is shown.
					res = main.onlinePlayersDialog.showTeleportDialog("Choose a Player", thisPlayer, main);
					if (res != null) {
						JOptionPane.showMessageDialog(Main.frame, "Teleported player to " + res + " successfully.", "Yepee ya ya, yepee yepee yeah!", JOptionPane.INFORMATION_MESSAGE);
					}
				}
				else {
					JOptionPane.showMessageDialog(Main.frame, "No player selected.", "OH!", JOptionPane.WARNING_MESSAGE);
				}
			}
		});
		
		btn_tp.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (thisPlayer != null) {
					// If any of the three boxes is empty, nothing happens and no dialog is shown.
					// For example, with boxes 10, 64 and -20 the player moves to (10.0, 64.0,
					// -20.0) in their current world, keeping no yaw or pitch.
					if (field_tp_x.getText().length() > 0 && field_tp_y.getText().length() > 0 && field_tp_z.getText().length() > 0) {
						thisPlayer.teleport(new Location(thisPlayer.getWorld(), Double.valueOf(field_tp_x.getText()), Double.valueOf(field_tp_y.getText()), Double.valueOf(field_tp_z.getText())));
						JOptionPane.showMessageDialog(Main.frame, "Teleported player to " + field_tp_x.getText() + ", " + field_tp_y.getText() + ", " + field_tp_z.getText() + " successfully.", "Yepee ya ya, yepee yepee yeah!", JOptionPane.INFORMATION_MESSAGE);
						// The boxes are cleared only after the success message, since that message
						// reads the text from them.
						field_tp_x.setText(null);
						field_tp_y.setText(null);
						field_tp_z.setText(null);
					}
				}
				else {
					JOptionPane.showMessageDialog(Main.frame, "No player selected.", "OH!", JOptionPane.WARNING_MESSAGE);
				}
			}
		});
		
		r_btn_survival.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (thisPlayer != null) {
					// The mode is set through the API, so it does not rest on the player's own
					// right to run the gamemode command.
					thisPlayer.setGameMode(GameMode.SURVIVAL);
					// The number in the message matches the game mode's value that
					// updatePlayerProperties switches on, so 0 is Survival.
					JOptionPane.showMessageDialog(Main.frame, thisPlayer.getName() + " is now in gamemode 0 (Survival)", "Yepee ya ya, yepee yepee yeah!", JOptionPane.INFORMATION_MESSAGE);
				}
				else {
					JOptionPane.showMessageDialog(Main.frame, "No player selected.", "OH!", JOptionPane.WARNING_MESSAGE);
				}
			}
		});
		
		r_btn_creative.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (thisPlayer != null) {
					thisPlayer.setGameMode(GameMode.CREATIVE);
					JOptionPane.showMessageDialog(Main.frame, thisPlayer.getName() + " is now in gamemode 1 (Creative)", "Yepee ya ya, yepee yepee yeah!", JOptionPane.INFORMATION_MESSAGE);
				}
				else {
					JOptionPane.showMessageDialog(Main.frame, "No player selected.", "OH!", JOptionPane.WARNING_MESSAGE);
				}
			}
		});
		
		r_btn_adventure.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (thisPlayer != null) {
					thisPlayer.setGameMode(GameMode.ADVENTURE);
					JOptionPane.showMessageDialog(Main.frame, thisPlayer.getName() + " is now in gamemode 2 (Adventure)", "Yepee ya ya, yepee yepee yeah!", JOptionPane.INFORMATION_MESSAGE);
				}
				else {
					JOptionPane.showMessageDialog(Main.frame, "No player selected.", "OH!", JOptionPane.WARNING_MESSAGE);
				}
			}
		});
		
		r_btn_spectator.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (thisPlayer != null) {
					thisPlayer.setGameMode(GameMode.SPECTATOR);
					JOptionPane.showMessageDialog(Main.frame, thisPlayer.getName() + " is now in gamemode 3 (Spectator)", "Yepee ya ya, yepee yepee yeah!", JOptionPane.INFORMATION_MESSAGE);
				}
				else {
					JOptionPane.showMessageDialog(Main.frame, "No player selected.", "OH!", JOptionPane.WARNING_MESSAGE);
				}
			}
		});
		
		/**
		 * Finally adding all elements to this panel.
		 */
		add(pane_list_onlinePlayers);
		add(healthRenderer);
		add(info_UUID);
		add(info_accountName);
		add(info_customName);
		add(info_location);
		add(info_ping);
		add(lbl_UUID);
		add(lbl_accountName);
		add(lbl_customName);
		add(lbl_location);
		add(lbl_ping);
		add(btn_kick);
		add(btn_ban_ip);
		add(btn_unban_ip);
		add(btn_whitelist);
		add(btn_unwhitelist);
		add(btn_kill);
		add(btn_send);
		add(info_message);
		add(field_chatmessage);
		add(btn_tp_spawn);
		add(btn_tp_player);
		add(info_tp_x);
		add(info_tp_y);
		add(info_tp_z);
		add(field_tp_x);
		add(field_tp_y);
		add(field_tp_z);
		add(btn_tp);
		add(r_btn_survival);
		add(r_btn_creative);
		add(r_btn_adventure);
		add(r_btn_spectator);
	}
	
	/**
	 * Has the event thread refresh every 500 ms until Main.do_update is false or this thread is
	 * interrupted, as onDisable does. After the flag is cleared there is at most one more refresh.
	 */
	public void updater() {
		// The first refresh is queued before the flag is tested, so even a cleared flag gives one
		// refresh.
		while (true) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					update();
				}
			});
			
			if (Main.do_update) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					break;
				}
			}
			else {
				// Interrupting the update thread, which is the thread running this loop, sets its
				// interrupt status before it exits.
				update.interrupt();
				break;
			}
		}
	}
	
	/**
	 * Updates the <code>JList</code> values
	 */
	public void update() {
		try {
			// The selection is remembered by player, not by position, so a join or leave does not
			// move it to someone else.
			Player selectedValue = thisPlayer;
			// One copy of the online players, so a join or leave during the refresh cannot size the
			// arrays apart. This is filled before setListData below, because the selection listener
			// that call fires reads this array by index.
			Main.onlinePlayers = main.getServer().getOnlinePlayers().toArray(new Player[0]);
			// Sized from the copied array, so data and Main.onlinePlayers always have the same
			// length.
			data = new String[Main.onlinePlayers.length];
			
			for (int i = 0; i < data.length; i++) {
				tempPlayer = Main.onlinePlayers[i];
				// For example, a display name Builder gives "Builder {" followed by the UUID and
				// "}". The UUID keeps entries unique when two players share a display name.
				data[i] = tempPlayer.getDisplayName() + " {" + tempPlayer.getUniqueId().toString() + "}";
			}
			
			list_onlinePlayers.setListData(data);
			// setListData clears the selection, which sets thisPlayer to null through the
			// listener; selecting the player's new index sets it again. A player who has left gives
			// -1, so the selection stays empty.
			list_onlinePlayers.setSelectedIndex(Arrays.asList(Main.onlinePlayers).indexOf(selectedValue));
			// Called again here because setSelectedIndex fires the listener only when the index
			// really changes. This refreshes ping, location and health on every tick.
			updatePlayerProperties();
		}
		catch (Exception e) { }
	}
	
	/**
	 * Updates the player information.
	 */
	public void updatePlayerProperties() {
		try {
			// With no selection the labels, health bar and radio buttons keep whatever they showed
			// last.
			if (thisPlayer != null) {
				lbl_UUID.setText(thisPlayer.getUniqueId().toString());
				lbl_accountName.setText(thisPlayer.getDisplayName());
				lbl_customName.setText(thisPlayer.getCustomName());
				// Shows block coordinates, then the look direction's unit vector with each
				// component floored. For example, looking along +X gives 1, 0, 0, and looking a
				// little downward gives -1 for Y because -0.2 floors to -1.
				lbl_location.setText("X: " + thisPlayer.getLocation().getBlockX() + ", Y: " + thisPlayer.getLocation().getBlockY() + ", Z: " + thisPlayer.getLocation().getBlockZ() + ", Direction: " + thisPlayer.getLocation().getDirection().getBlockX() + ", " + thisPlayer.getLocation().getDirection().getBlockY() + ", " + thisPlayer.getLocation().getDirection().getBlockZ());
				// Called on every refresh, so the health bar follows damage with about a 500 ms
				// lag.
				healthRenderer.render(thisPlayer.getHealth());
				lbl_ping.setText(String.valueOf(Main.getPing(thisPlayer)));
				
				// setSelected does not fire action listeners, so syncing the buttons here does not
				// set the game mode again. Values outside 0-3 leave the buttons as they were.
				switch (thisPlayer.getGameMode().getValue()) {
					case 0:
						r_btn_survival.setSelected(true);
						break;
					case 1:
						r_btn_creative.setSelected(true);
						break;
					case 2:
						r_btn_adventure.setSelected(true);
						break;
					case 3:
						r_btn_spectator.setSelected(true);
						break;
				}
			}
		}
		catch (Exception e) { }
		
	}
}
