import javax.microedition.lcdui.Graphics;

/** What Sprite and Label share: a place on a Screen and the styles it is drawn with. */
public abstract class Widget
{
	int x;
	int y;
	boolean enabled = true;
	boolean focusable;
	boolean touchable;
	Screen screen;
	/**
	 * Each new widget reads the theme three times, once per style.
	 */
	private final Style style = new Style();
	private final Style selectedStyle = new Style();
	private final Style pressedStyle = new Style();

	/** Size of what the widget shows, without its padding. */
	abstract int contentWidth();

	abstract int contentHeight();

	abstract void paintContent(Graphics g, int x, int y);

	/** Focus gained (true) or lost (false). */
	void select(boolean on) {
	}

	void fire() {
	}

	public void setX(int x) {
		this.x = x;
	}

	public void setY(int y) {
		this.y = y;
	}

	/**
	 * Padding comes from the normal style only, even while selected.
	 */
	public int getWidth() {
		return style.left + contentWidth() + style.right;
	}

	public int getHeight() {
		return style.top + contentHeight() + style.bottom;
	}

	public Style getStyle() {
		return style;
	}

	public Style getSelectedStyle() {
		return selectedStyle;
	}

	public Style getPressedStyle() {
		return pressedStyle;
	}

	public void setEnabled(boolean b) {
		enabled = b;
	}

	public void setFocusable(boolean b) {
		focusable = b;
	}

	public void repaint() {
		// Before add there is no screen and this does nothing.
		if (screen != null) {
			screen.repaint();
		}
	}

	/** Paints the widget, shifted left by dx and up by dy. */
	void paint(Graphics g, int dx, int dy) {
		// dx, dy are the screen's scroll offsets.
		int px = x - dx;
		int py = y - dy;
		int w = getWidth();
		int h = getHeight();
		// Transparency 0 skips the fill, leaving what was drawn below.
		if (style.transparency != 0) {
			g.setColor(style.bg);
			g.fillRect(px, py, w, h);
		}
		paintContent(g, px + style.left, py + style.top);
		if (style.border != null) {
			g.setColor(style.border[2]);
			// w - 1 and h - 1 keep the outline inside the box; e.g. 40 wide spans x to x+39.
			g.drawRoundRect(px, py, w - 1, h - 1, style.border[0], style.border[1]);
		}
	}
}
