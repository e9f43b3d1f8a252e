import javax.microedition.midlet.MIDlet;

/** Keeps the MIDlet whose Display the screens use. */
public class AppRegistry
{
	/**
	 * Screen.show needs this set first; until register runs it is null.
	 */
	static MIDlet midlet;

	public static void register(MIDlet m) {
		midlet = m;
	}
}
