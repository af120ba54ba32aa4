/*
 * Panel that creates a scrolling list, a heading label and add and remove buttons for banned
 * players. Its constructor places only a placeholder label on the panel, using JPanel's default
 * flow layout.
 */
package main;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class GeneralPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	
	private JScrollPane scroll_banned;
	private JList<String> list_banned;
	private JLabel info_banned;
	private JButton add_banned;
	private JButton remove_banned;
	
	/**
	 * Create the panel
	 */
	public GeneralPanel(Main main) {
		list_banned = new JList<String>();
		scroll_banned = new JScrollPane(list_banned);
		info_banned = new JLabel("Banned players");
		add_banned = new JButton("Add");
		remove_banned = new JButton("Remove");
	
		// TEMPORARY LABEL.
		add(new JLabel("COMING SOON"));
	}
}
