import java.util.Hashtable;

/** How a widget or a screen is drawn; it starts from the theme. */
public class Style
{
	int fg;
	int bg;
	int transparency;
	Bitmap image;
	int[] border;
	int top, bottom, left, right;
	int align;

	Style() {
		// Each new Style reads the theme current at creation; later theme changes need load().
		load();
	}

	/** Takes the theme's colours. */
	void load() {
		Hashtable t = ThemeManager.getInstance().theme;
		if (t != null) {
			// Colours are hex without prefix; a missing key makes parseInt throw
			// NumberFormatException.
			fg = Integer.parseInt((String) t.get("fgColor"), 16);
			bg = Integer.parseInt((String) t.get("bgColor"), 16);
			// Transparency is decimal, unlike the colours.
			transparency = Integer.parseInt((String) t.get("transparency"));
		}
	}

	public void setBackgroundImage(Bitmap b, boolean override) {
		image = b;
	}

	/** 0: no background colour, 255: opaque. */
	public void setTransparency(int t) {
		transparency = t;
	}

	public void setAlignment(int a) {
		align = a;
	}

	public void setBackgroundColor(int c) {
		bg = c;
	}

	public void setPadding(int top, int bottom, int left, int right) {
		this.top = top;
		this.bottom = bottom;
		this.left = left;
		this.right = right;
	}

	public void setBorder(int[] b) {
		border = b;
	}

	public void setForegroundColor(int c) {
		fg = c;
	}
}
