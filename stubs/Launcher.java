/*
 * Stand-in for the phone's user: what MP3Player asks them to set to "Always
 * allowed" is granted, then MicroEmulator starts with the given arguments.
 */
import org.microemu.app.Main;
import org.microemu.app.util.MIDletSystemProperties;

public class Launcher
{
	public static void main(String[] args) {
		MIDletSystemProperties.setPermission("javax.microedition.io.Connector.file.read", 1);
		MIDletSystemProperties.setPermission("javax.microedition.io.Connector.file.write", 1);
		MIDletSystemProperties.setPermission("javax.microedition.io.Connector.http", 1);
		Main.main(args);
	}
}
