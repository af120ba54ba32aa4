/*
 * Bukkit plugin that opens a Swing control window for the server when it is enabled. The window
 * has reload, stop and refresh buttons and tabs for the active players and general panels.
 * onEnable reads the server properties and then builds the frame on the Swing event thread. When
 * the frame is shown, the active players panel's update thread starts. onDisable interrupts that
 * thread and disposes the frame. Before a shutdown from the window or the stop button, the static
 * do_update flag is set to false.
 */
package main;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import org.bukkit.craftbukkit.v1_11_R1.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {

	public static JFrame frame;
	private JButton btn_reload;
	private JButton btn_stop;
	private JButton btn_update;
	private JTabbedPane pane;
	/**
	 * Both panels are built when the plugin object is created, before onEnable runs, and they
	 * receive this instance.
	 */
	public GeneralPanel panel_General = new GeneralPanel(this);
	public ActivePlayersPanel panel_activePlayers = new ActivePlayersPanel(this);
	public static Player[] onlinePlayers;
	public static boolean do_update;
	public OnlinePlayersDialog onlinePlayersDialog = new OnlinePlayersDialog();

	@Override
	public void onEnable() {
		System.out.println("[CraftGUI] Plugin started");
		ServerProperties.read();

		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				frame = new JFrame("CraftBukkit");

				frame.setSize(1170, 750);
				frame.setLocationRelativeTo(null);
				// With a null layout, the setBounds calls below place each component at fixed
				// pixel positions.
				frame.setLayout(null);
				// The window does not close by itself, so windowClosing can ask first. Answering
				// No leaves the window and the server running.
				frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
				try {
					frame.setIconImage(ImageIO.read(Main.class.getResource("/logo.jpg")));
				} catch (IOException ex) {

				}
				btn_reload = new JButton("Reload Server");
				btn_stop = new JButton("Stop Server");
				btn_update = new JButton("Update GUI");
				pane = new JTabbedPane();

				btn_reload.setBounds(5, 5, 100, 25);
				btn_stop.setBounds(110, 5, 100, 25);
				btn_update.setBounds(215, 5, 100, 25);
				pane.setBounds(5, 45, 1145, 640);

				frame.addWindowListener(new WindowAdapter() {
					@Override
					public void windowClosing(WindowEvent e) {
						int res = JOptionPane.showConfirmDialog(frame,
								"If you exit the programm the server is shutting down. sure?", "Closing",
								JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
						if (res == JOptionPane.YES_OPTION) {
							do_update = false;
							frame.dispose();
							getServer().shutdown();
						}
					}
				});
				btn_reload.addActionListener(new ActionListener() {

					@Override
					public void actionPerformed(ActionEvent e) {
						// The reload runs on the server thread, not on this event thread.
						getServer().getScheduler().scheduleSyncDelayedTask(Main.this, new Runnable() {
							@Override
							public void run() {
								getServer().reload();
							}
						});
						// These two steps run at once on the event thread, before the scheduled
						// reload runs on the server thread.
						reloadConfig();
						frame.dispose();
					}
				});

				btn_stop.addActionListener(new ActionListener() {

					@Override
					public void actionPerformed(ActionEvent e) {
						do_update = false;
						// Unlike reload, the shutdown is called straight from the event thread.
						getServer().shutdown();

					}
				});

				btn_update.addActionListener(new ActionListener() {

					@Override
					public void actionPerformed(ActionEvent e) {
						panel_activePlayers.update();
					}
				});

				pane.addTab("Active Players", panel_activePlayers);
				pane.addTab("General", panel_General);
				frame.add(btn_reload);
				frame.add(btn_stop);
				frame.add(btn_update);
				frame.add(pane);

				try {
					// The look and feel is set after the components exist, so
					// updateComponentTreeUI must restyle the frame and the dialog. Any failure
					// only prints a stack trace and keeps the default look.
					UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
					SwingUtilities.updateComponentTreeUI(frame);
					SwingUtilities.updateComponentTreeUI(onlinePlayersDialog);
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (UnsupportedLookAndFeelException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

				frame.setVisible(true);
				frame.toFront();
				// The refresh thread starts only after the frame is visible.
				panel_activePlayers.update.start();

			}
		});
	}

	public static int getPing(Player player) {
		// Any Player that is not a CraftPlayer makes this cast throw ClassCastException.
		return ((CraftPlayer) player).getHandle().ping;
	}

	@Override
	public void onDisable() {
		System.out.println("[CraftGUI] Plugin stopped.");
		// Ends this instance's refresh thread and closes its window, also on a reload from the console.
		panel_activePlayers.update.interrupt();
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				// The frame is disposed on the Swing event thread, not on the thread calling
				// onDisable.
				frame.dispose();
			}
		});
	}

	public String[] getOnlinePlayerNames() {
		// Returns the panel's own array reference, so callers see the same array the panel holds.
		return panel_activePlayers.data;
	}
}
