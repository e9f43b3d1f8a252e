/*
 * A full-screen canvas that owns a list of widgets, a focus and a scroll offset, and ignores keys
 * and touch while disabled. Keys first reach the two soft keys, whose ActionKey goes to the single
 * soft-key listener. Otherwise, while a widget has the focus, UP and DOWN move it and FIRE fires
 * it; the arrows scroll only when no widget has the focus. A touch focuses and fires the first
 * enabled, touchable widget under the point. paint draws the background, then the widgets shifted
 * by the scroll, then the title and soft-key labels on top.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A full-screen Canvas that paints its Background, its title, its widgets
 * at their x and y, and the labels of its two soft keys.
 */
public class Screen extends Canvas
{
	/**
	 * Pixels moved per scroll key press.
	 */
	private static final int STEP = 16;

	private final Vector widgets = new Vector();
	private final ActionKey[] softKeys = new ActionKey[2];
	private ActionListener softKeyListener;
	private final Style style = new Style();
	private final Style titleStyle = new Style();
	private Background background;
	private Widget focused;
	private boolean enabled = true;
	private boolean cyclicFocus;
	private boolean focusScrolling;
	private boolean scrollableX;
	private boolean scrollableY;
	private int scrollX;
	private int scrollY;

	public Screen() {
		// Full-screen mode hides the platform soft-key bar, so paint draws the labels itself.
		setFullScreenMode(true);
	}

	public Screen(String title) {
		this();
		setTitle(title);
	}

	public void show() {
		// AppRegistry.register must have run, since the Display comes from that MIDlet.
		Display.getDisplay(AppRegistry.midlet).setCurrent(this);
	}

	/** Lets go of the widgets, the soft keys and their listener. */
	public void reset() {
		widgets.removeAllElements();
		softKeys[0] = null;
		softKeys[1] = null;
		softKeyListener = null;
		focused = null;
		scrollX = 0;
		scrollY = 0;
	}

	/** Takes the theme's values into the styles. */
	public void preload() {
		style.load();
		titleStyle.load();
	}

	public int getScreenWidth() {
		return getWidth();
	}

	public int getScreenHeight() {
		return getHeight();
	}

	public Style getStyle() {
		return style;
	}

	public Style getTitleStyle() {
		return titleStyle;
	}

	public void setBackground(Background b) {
		background = b;
	}

	public void add(Widget w) {
		w.screen = this;
		widgets.addElement(w);
		// The first enabled, focusable widget added takes the focus.
		if (focused == null && canFocus(w)) {
			focus(w);
		}
	}

	public void setEnabled(boolean b) {
		enabled = b;
	}

	public void setCyclicFocus(boolean b) {
		cyclicFocus = b;
	}

	public void setFocusScrolling(boolean b) {
		focusScrolling = b;
	}

	public void setScrollable(boolean b) {
		// This sets vertical scrolling only, the same as setScrollableY.
		scrollableY = b;
	}

	public void setScrollableX(boolean b) {
		scrollableX = b;
	}

	public void setScrollableY(boolean b) {
		scrollableY = b;
	}

	/** index 0: left soft key, 1: right. */
	public void addSoftKey(ActionKey key, int index) {
		// An index outside 0..1 throws ArrayIndexOutOfBoundsException, and a second key at the
		// same index replaces the first.
		softKeys[index] = key;
	}

	public void removeSoftKey(ActionKey key) {
		for (int i = 0; i < 2; i++) {
			if (softKeys[i] == key) {
				softKeys[i] = null;
			}
		}
	}

	public void addSoftKeyListener(ActionListener l) {
		softKeyListener = l;
	}

	private static boolean canFocus(Widget w) {
		return w.focusable && w.enabled;
	}

	private int softKeyHeight() {
		return Font.getDefaultFont().getHeight() + 2;
	}

	private void focus(Widget w) {
		if (focused != null) {
			focused.select(false);
		}
		focused = w;
		w.select(true);
		if (scrollableY || focusScrolling) {
			// Keeps the widget in view above the soft-key row. On a 320-high screen with 18-pixel
			// soft keys, a 40-high widget at y 400 sets scrollY to 400+40-302 = 138. A widget
			// above the view pulls scrollY up to its y.
			int bottom = w.y + w.getHeight() - (getHeight() - softKeyHeight());
			if (scrollY < bottom) {
				scrollY = bottom;
			}
			if (scrollY > w.y) {
				scrollY = w.y;
			}
		}
		repaint();
	}

	/** Moves the focus to the next (d 1) or previous (d -1) focusable widget. */
	private void moveFocus(int d) {
		int n = widgets.size();
		int i = widgets.indexOf(focused);
		// Tries each other widget at most once, so a screen with no other focusable widget keeps
		// its focus. Cyclic focus wraps: with n 3, moving from index 2 with d 1 lands on 0.
		for (int k = 1; k < n; k++) {
			i += d;
			if (cyclicFocus) {
				i = (i + n) % n;
			} else if (i < 0 || i >= n) {
				return;
			}
			Widget w = (Widget) widgets.elementAt(i);
			if (canFocus(w)) {
				focus(w);
				return;
			}
		}
	}

	/** Moves the view by dx, dy, within the widgets' extent. */
	private void scroll(int dx, int dy) {
		int right = 0;
		int bottom = 0;
		for (int i = 0; i < widgets.size(); i++) {
			Widget w = (Widget) widgets.elementAt(i);
			right = Math.max(right, w.x + w.getWidth());
			bottom = Math.max(bottom, w.y + w.getHeight());
		}
		// Content narrower than the screen makes the upper bound negative, which max turns into 0.
		scrollX = Math.max(0, Math.min(scrollX + dx, right - getWidth()));
		scrollY = Math.max(0, Math.min(scrollY + dy, bottom - getHeight()));
		repaint();
	}

	protected void keyPressed(int keyCode) {
		if (!enabled) {
			return;
		}
		// soft keys of MicroEmulator's default device: left -6, right -7
		if (keyCode == -6 || keyCode == -7) {
			// -6 maps to index 0 (left) and -7 to index 1 (right).
			ActionKey key = softKeys[-6 - keyCode];
			if (key != null && softKeyListener != null) {
				softKeyListener.onAction(new ActionEvent(this, key));
			}
			return;
		}
		int a = getGameAction(keyCode);
		// A focused widget claims the arrows, so scrolling works only when no widget has the
		// focus.
		if (focused != null) {
			if (a == UP) {
				moveFocus(-1);
			} else if (a == DOWN) {
				moveFocus(1);
			} else if (a == FIRE) {
				focused.fire();
			}
		} else if (scrollableX && a == LEFT) {
			scroll(-STEP, 0);
		} else if (scrollableX && a == RIGHT) {
			scroll(STEP, 0);
		} else if (scrollableY && a == UP) {
			scroll(0, -STEP);
		} else if (scrollableY && a == DOWN) {
			scroll(0, STEP);
		}
	}

	protected void pointerPressed(int px, int py) {
		if (!enabled) {
			return;
		}
		for (int i = 0; i < widgets.size(); i++) {
			Widget w = (Widget) widgets.elementAt(i);
			// The touch point in the widget's own coordinates, with the scroll offset undone.
			int x = px + scrollX - w.x;
			int y = py + scrollY - w.y;
			if (w.touchable && w.enabled && x >= 0 && y >= 0 && x < w.getWidth() && y < w.getHeight()) {
				focus(w);
				w.fire();
				return;
			}
		}
	}

	protected void paint(Graphics g) {
		int width = getWidth();
		int height = getHeight();
		if (background != null) {
			background.paint(g, style);
		} else {
			g.setColor(style.bg);
			g.fillRect(0, 0, width, height);
		}
		for (int i = 0; i < widgets.size(); i++) {
			((Widget) widgets.elementAt(i)).paint(g, scrollX, scrollY);
		}
		Font f = Font.getDefaultFont();
		g.setFont(f);
		String title = getTitle();
		if (title != null && title.length() > 0) {
			// The title band is filled only when the title style's transparency is nonzero.
			if (titleStyle.transparency != 0) {
				g.setColor(titleStyle.bg);
				g.fillRect(0, 0, width, f.getHeight() + 2);
			}
			g.setColor(titleStyle.fg);
			g.drawString(title, width / 2, 1, Graphics.TOP | Graphics.HCENTER);
		}
		g.setColor(style.fg);
		if (softKeys[0] != null) {
			g.drawString(softKeys[0].label, 2, height - 1, Graphics.BOTTOM | Graphics.LEFT);
		}
		if (softKeys[1] != null) {
			g.drawString(softKeys[1].label, width - 2, height - 1, Graphics.BOTTOM | Graphics.RIGHT);
		}
	}
}
