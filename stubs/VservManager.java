/*
 * Stand-in for the Vserv ad service's VservManager. It shows no ad: at the
 * start it does what the service does once its ad is over (hands over to the
 * MIDlet's main part), at the end it ends the MIDlet.
 */
import java.util.Hashtable;

public class VservManager
{
	public static boolean startMainApp;

	private final MP3Player midlet;

	public VservManager(MP3Player midlet, Hashtable config) {
		this.midlet = midlet;
	}

	public void showAtStart() {
		midlet.constructorMainApp();
		startMainApp = true;
		midlet.startMainApp();
	}

	public void showAtEnd() {
		midlet.notifyDestroyed();
	}
}
