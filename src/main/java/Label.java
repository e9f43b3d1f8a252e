/*
 * Label sizes itself from the default font's string width and line height, and draws its text at
 * the padded origin that Widget.paint passes.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/** A line of text in its style's foreground colour. */
public class Label extends Widget
{
	private String text;

	public Label(String text) {
		this.text = text;
	}

	public void setText(String text) {
		// Does not repaint, so the caller repaints the screen.
		this.text = text;
	}

	public String getText() {
		return text;
	}

	int contentWidth() {
		return Font.getDefaultFont().stringWidth(text);
	}

	int contentHeight() {
		return Font.getDefaultFont().getHeight();
	}

	void paintContent(Graphics g, int x, int y) {
		g.setColor(getStyle().fg);
		g.setFont(Font.getDefaultFont());
		g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
	}
}
