import java.util.Hashtable;

/** Holds the theme (name to hex value) that new styles start from. */
public class ThemeManager
{
	private static final ThemeManager instance = new ThemeManager();

	/**
	 * Null until setTheme; Style.load then leaves every value at 0.
	 */
	Hashtable theme;

	public static ThemeManager getInstance() {
		return instance;
	}

	public void setTheme(Hashtable t) {
		theme = t;
	}
}
