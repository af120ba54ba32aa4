package main;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JScrollPane;

import org.bukkit.entity.Player;

/**
 * Modal dialog listing the online players, to choose the one another player is teleported to.
 */
public class OnlinePlayersDialog extends JDialog {
	private static final long serialVersionUID = 1L;

	private JList<String> list_onlinePlayers;
	private JScrollPane pane_list_onlinePlayers;
	private JButton btn_teleport;

	/**
	 * The player to teleport, the players listed (parallel to the list) and the chosen name
	 */
	private Player thisPlayer;
	private Player[] players;
	private String res;

	public OnlinePlayersDialog() {
		setModal(true);
		setLayout(null);
		setSize(430, 400);

		list_onlinePlayers = new JList<String>();
		pane_list_onlinePlayers = new JScrollPane(list_onlinePlayers);
		btn_teleport = new JButton("Teleport");

		pane_list_onlinePlayers.setBounds(5, 5, 400, 300);
		btn_teleport.setBounds(155, 315, 100, 25);

		btn_teleport.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// With nothing chosen the dialog stays open.
				if (list_onlinePlayers.getSelectedIndex() != -1) {
					Player target = players[list_onlinePlayers.getSelectedIndex()];
					thisPlayer.teleport(target.getLocation());
					res = target.getName();
					setVisible(false);
				}
			}
		});

		add(pane_list_onlinePlayers);
		add(btn_teleport);
	}

	/**
	 * Shows the dialog until a player is chosen or it is closed; returns the chosen player's name,
	 * or null when it was closed.
	 */
	public String showTeleportDialog(String title, Player player, Main main) {
		thisPlayer = player;
		players = Main.onlinePlayers;
		res = null;
		setTitle(title);
		list_onlinePlayers.setListData(main.getOnlinePlayerNames());
		setLocationRelativeTo(Main.frame);
		setVisible(true);
		return res;
	}
}
