/*
 * An image widget that forwards focus changes to its selection listeners and presses to its action
 * listeners. Screen calls select when the focus moves, and fire on FIRE or a touch. Its events
 * carry a null key, which tells them apart from soft-key events.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/** An image button. */
public class Sprite extends Widget
{
	private final Bitmap bitmap;
	private final Vector actionListeners = new Vector();
	private final Vector selectionListeners = new Vector();

	public Sprite(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	int contentWidth() {
		return bitmap.getWidth();
	}

	int contentHeight() {
		return bitmap.getHeight();
	}

	void paintContent(Graphics g, int x, int y) {
		g.drawImage(bitmap.image, x, y, Graphics.TOP | Graphics.LEFT);
	}

	public void setTouchable(boolean b) {
		touchable = b;
	}

	public void addActionListener(ActionListener l) {
		// A listener added twice is still called once per fire; selection listeners get no such
		// check.
		if (!actionListeners.contains(l)) {
			actionListeners.addElement(l);
		}
	}

	public void addSelectionListener(SelectionListener l) {
		selectionListeners.addElement(l);
	}

	void select(boolean on) {
		for (int i = 0; i < selectionListeners.size(); i++) {
			SelectionListener l = (SelectionListener) selectionListeners.elementAt(i);
			if (on) {
				l.applyBorderStyle(this);
			} else {
				l.applyPlainStyle(this);
			}
		}
	}

	void fire() {
		ActionEvent e = new ActionEvent(this, null);
		for (int i = 0; i < actionListeners.size(); i++) {
			((ActionListener) actionListeners.elementAt(i)).onAction(e);
		}
	}
}
