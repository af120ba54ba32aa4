/*
 * Draws a player's health as a row of ten heart images, two points per heart, on a Swing panel,
 * and lets the user set that health by hovering and clicking. render stores the value and
 * repaints. paintComponent draws either the stored value or, while the mouse is inside, a preview
 * value worked out from the last mouse x. A click hands the last previewed value to the server
 * thread through the scheduler. The hover flag, the last mouse event and hover_health are shared
 * between the listeners and the paint.
 */
package main;

import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

import org.bukkit.entity.Player;

public class HealthRenderer extends JPanel {

	private static final long serialVersionUID = 1L;
	private BufferedImage img_heart;
	private BufferedImage img_half_heart;
	private BufferedImage img_empty_heart;
	private int health;
	private MouseEvent event;
	private boolean hover = false;
	private int hover_health;
	private Main main;

	public HealthRenderer(Main main) {
		this.main = main;
		try {
			img_heart = ImageIO.read(HealthRenderer.class.getResource("/heart.png"));
			img_half_heart = ImageIO.read(HealthRenderer.class.getResource("/half_heart.png"));
			img_empty_heart = ImageIO.read(HealthRenderer.class.getResource("/empty_heart.png"));
		} catch (IOException e) {
		}
		this.addMouseListener(new MouseListener() {

			@Override
			public void mouseReleased(MouseEvent e) {
			}

			@Override
			public void mousePressed(MouseEvent e) {
			}

			@Override
			public void mouseExited(MouseEvent e) {
				hover = false;
				repaint();
			}

			@Override
			public void mouseEntered(MouseEvent e) {
				hover = true;
				// Entering only stores the event, and the next mouseMoved repaint uses it to draw
				// the preview.
				event = e;
			}

			@Override
			public void mouseClicked(MouseEvent e) {
				// Past 20 points, where no hearts are drawn, the click sets nothing.
				if (hover && hover_health <= 20) {
					// Uses the value worked out by the last paint, not this click's position. The
					// health is set on the server thread.
					final Player player = main.panel_activePlayers.thisPlayer;
					// Copied into a final local so that later paints changing hover_health don't
					// alter the scheduled value.
					final int health = hover_health;
					main.getServer().getScheduler().scheduleSyncDelayedTask(main, new Runnable() {
						public void run() {
							player.setHealth(health);
						}
					});
				}
			}
		});
		this.addMouseMotionListener(new MouseMotionListener() {

			@Override
			public void mouseMoved(MouseEvent e) {
				event = e;
				repaint();
			}

			@Override
			public void mouseDragged(MouseEvent e) {
			}
		});
	}

	public void render(double health) {
		// The cast truncates, so 7.9 becomes 7, which draws three full hearts and one half heart.
		this.health = (int) health;

		this.repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		// Until a player is chosen in the active players panel, the panel stays blank.
		if (main.panel_activePlayers.thisPlayer != null) {
			if (hover) {
				// Each column of half a heart width plus 2 pixels is one point: with an 18 pixel
				// heart, x = 50 gives 50 / 11 = 4, so two full hearts.
				hover_health = event.getX() / (img_heart.getWidth() / 2 + 2);
				// Past 20 points nothing is drawn at all while hovering.
				if (hover_health <= 20) {
					paintHearts(g, hover_health, 0, 0, 5);
				}
			} else {
				paintHearts(g, health, 0, 0, 5);
			}
		}
	}

	public void paintHearts(Graphics g, int health, int x, int y, int distance_between_hearts) {
		// Even health draws only full and empty hearts, and odd health adds one half heart.
		if (health % 2 == 0) {
			// For health 8 there are four full hearts, then six empty ones starting at x + 4 *
			// (width + distance).
			int hearts = health / 2;
			// With no full heart, nothing may show under the half or empty heart drawn at x.
			if (hearts > 0) {
				g.drawImage(img_heart, x, y, null);
			}
			for (int i = 1; i < hearts; i++) {
				// The heart at index i sits i * (width + distance) to the right of x.
				g.drawImage(img_heart, x + (i * img_heart.getWidth() + (i * distance_between_hearts)), y, null);
			}
			int emptyhearts = 10 - hearts;
			if (emptyhearts > 0) {
				g.drawImage(img_empty_heart, x + (hearts * (img_heart.getWidth() + distance_between_hearts)), y, null);
				for (int i = 1; i < emptyhearts; i++) {
					g.drawImage(img_empty_heart, x + (hearts * (img_heart.getWidth() + distance_between_hearts))
							+ (i * img_empty_heart.getWidth() + (i * distance_between_hearts)), y, null);
				}
			}
		} else {
			// For health 7 there are three full hearts, the half heart at x + 3 * (width +
			// distance), then six empty hearts.
			int hearts = (health - 1) / 2;
			if (hearts > 0) {
				g.drawImage(img_heart, x, y, null);
			}
			for (int i = 1; i < hearts; i++) {
				g.drawImage(img_heart, x + (i * img_heart.getWidth() + (i * distance_between_hearts)), y, null);
			}
			g.drawImage(img_half_heart, x + (hearts * (img_half_heart.getWidth() + distance_between_hearts)), y, null);
			int emptyhearts = 9 - hearts;
			if (emptyhearts > 0) {
				g.drawImage(img_empty_heart,
						x + ((hearts * (img_heart.getWidth() + distance_between_hearts)) + img_half_heart.getWidth()
								+ distance_between_hearts),
						y, null);
				for (int i = 0; i < emptyhearts; i++) {
					g.drawImage(img_empty_heart,
							x + ((hearts * (img_heart.getWidth() + distance_between_hearts)) + img_half_heart.getWidth()
									+ distance_between_hearts + (i * (img_empty_heart.getWidth() + distance_between_hearts))),
							y, null);
				}
			}
		}

	}

}
