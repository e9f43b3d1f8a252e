import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** Paints a screen's colour and its style's background image, scaled to width x height. */
public class Background
{
	private final int width;
	private final int height;
	private Bitmap source;
	private Image scaled;

	public Background(int width, int height) {
		this.width = width;
		this.height = height;
	}

	void paint(Graphics g, Style s) {
		g.setColor(s.bg);
		g.fillRect(0, 0, width, height);
		if (s.image != null) {
			// Rescales only when the style's image object changes, so painting again reuses the
			// scaled copy.
			if (source != s.image) {
				scaled = s.image.scaled(width, height);
				source = s.image;
			}
			g.drawImage(scaled, 0, 0, Graphics.TOP | Graphics.LEFT);
		}
	}
}
