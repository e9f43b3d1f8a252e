/*
 * Runs a MIDlet that first hands control to an ad manager's start sequence, then checks
 * permissions, picks a storage folder on the device and shows a home screen with two image
 * buttons: one opens a music list and the other a wallpaper gallery, both filled from HTTP feeds.
 * Feed threads get a ResultCallback bound to this player, and addSong fills the parallel songIds,
 * songNames and songUrls vectors; an all-null call ends a feed and shows the matching screen.
 * Wallpapers are shown from files cached in storageFolder, or requested through postRequest and a
 * WallpaperDownloader thread. downloadFile streams an HTTP body into a file. Widget events arrive
 * in onAction and LCDUI commands in commandAction, and both compare against the commands and keys
 * that constructorMainApp creates.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

/**
 * Serves both as the MIDlet and as the listener for widget actions, selections and LCDUI commands,
 * so every screen it builds routes its input back into this one object.
 */
public class MP3Player extends MIDlet implements
		ActionListener, 
		SelectionListener, 
		CommandListener
{
	/**
	 * Id of the item last chosen, as a string; showWallpaper and commandAction set it and then
	 * parse it with Integer.parseInt, so at those points it must hold decimal digits.
	 */
	public String contentId;

	public int maxResults;

	private String appIdValue;


	private String storeId;

	/**
	 * Section the user opened from the home screen: 1 for music, 2 for wallpapers; addSong reads
	 * it when a feed ends to decide which screen to show.
	 */
	private int category;

	/**
	 * Suffix of cached files for the current list type: ".ai_" for music, ".jpg" for photos;
	 * showSongList uses it to tell which items are already on disk.
	 */
	public String fileExtension;

	public String searchText;

	/**
	 * Shared by every error path; ensureFolder and startMainApp prepend their messages to its
	 * current text, so several failures collect in one alert with the newest first.
	 */
	static Alert errorAlert = new Alert("Error", "", null, AlertType.WARNING);

	/**
	 * Feed type last loaded (1 music, 2 photos, 0 before any load); loadSongs compares against it
	 * to decide whether an already filled list can be shown again.
	 */
	private int listType;

	private int wallpaperIndex;

	private Command selectCommand;

	private Command backCommand;

	private Command cancelCommand;

	public Command exitCommand;

	public String storageFolder;

	/**
	 * startMainApp spins on this flag after showing the splash screen; it is volatile so that a
	 * write from another thread becomes visible to that loop.
	 */
	public volatile boolean idle;

	/**
	 * HTTP body stream used by downloadFile; it is kept in a field so the error and finally paths
	 * there can close it and reset it to null.
	 */
	private InputStream currStream;

	/**
	 * Parallel to songNames and songUrls: index i in each of the three describes the same feed
	 * item, which is why addSong appends to all three together.
	 */
	public Vector songIds;

	private Vector songNames;

	public Vector songUrls;

	public Screen currentScreen;

	public Screen mainScreen;

	boolean busy;

	/**
	 * Gate for navBackKey in onAction; showWallpaper clears it, after which that key does nothing
	 * until the flag is set again.
	 */
	private boolean isBackEnabled;

	private ActionKey aboutKey;

	private ActionKey saveKey;

	private ActionKey navBackKey;

	private ActionKey screenBackKey;

	private ActionKey listBackKey;

	private ActionKey noneKey;

	private ActionKey exitKey;

	/**
	 * Helper used for the About page and to start a song download chosen from the list.
	 */
	private SongScreen songLoader;

	/**
	 * Created lazily by getSongList and reused afterwards, first holding the placeholder row and
	 * later the real song rows.
	 */
	public List songList;

	/**
	 * Status label that downloadFile rewrites with progress and error text; the messages appear on
	 * whichever screen most recently added the label.
	 */
	Label loadingLabel;

	private Sprite homeButtonOne;

	private Sprite homeButtonTwo;

	Sprite previewSprite;

	/**
	 * One sprite per cached thumbnail; onAction maps each one, by identity of the event source, to
	 * a wallpaper index from 0 to 7.
	 */
	private Sprite wallpaperThumb1;

	private Sprite wallpaperThumb2;

	private Sprite wallpaperThumb3;

	private Sprite wallpaperThumb4;

	private Sprite wallpaperThumb5;

	private Sprite wallpaperThumb6;

	private Sprite wallpaperThumb7;

	private Sprite wallpaperThumb8;

	/**
	 * Body text of the most recent postRequest that completed without an exception.
	 */
	public String lastResponse;

	/**
	 * Settings handed to the ad manager; the table is rebuilt before the start sequence and before
	 * each end sequence, and only the staticAdTemplate entry differs between start and end.
	 */
	static Hashtable configHashTable;

	/**
	 * Set by the first startApp that begins the start sequence, so a repeated startApp arriving
	 * before the main app is flagged ready returns at once.
	 */
	static boolean isStartInstanceRunning;

	static {
		new Alert("Error", "", null, AlertType.CONFIRMATION);
	}

	/**
	 * The platform may call startApp more than once: the first call runs the ad manager's start
	 * sequence, and once the manager's startMainApp flag is true, later calls go straight to
	 * startMainApp.
	 */
	protected void startApp() {

		if (VservManager.startMainApp) { // Start ad finished
			startMainApp();
			return;

		} else{
			
			if (isStartInstanceRunning) // In-case application called twice accidentally
				return;
			isStartInstanceRunning = true;

			// A fresh table is built each time so these entries, including the start template, are
			// the only settings the manager receives for this sequence.
			configHashTable= new Hashtable();
			configHashTable.put("staticAdOnlyOnFailure", "false");
			 configHashTable.put("staticAdResource",
			 "Your_Resource_Name.Extention");
			configHashTable.put("staticAdTemplate", "staticAd_start.txt");
			configHashTable.put("zoneId","YOUR_ZONE_ID");
			configHashTable.put("supportedScreens","352x288|300x250|216x162|168x126|120x90");
			configHashTable.put("showAds", "true");
			configHashTable.put("viewMandatory", "false");
			configHashTable.put("showAt", "both");
			configHashTable.put("staticAdPosition", "0");

			new VservManager(this, configHashTable).showAtStart();
		}

	}

	/**
	 * Works in a fixed order: permissions, theme, storage folder, splash screen, a wait on idle,
	 * then the home screen. If any permission is missing it stops right after checkPermissions has
	 * shown the request form.
	 */
	protected void startMainApp() { // User program starts from here
		
		if(checkPermissions()==false)
		{
			return;
		}

	try{
		ResourceBundle bundle;

			// A failure to load the theme bundle is only logged, and start-up continues with
			// whatever theme is already current.
			bundle = ResourceBundle.open("/temp5.res");
		
			ThemeManager.getInstance().setTheme(bundle.getTheme("LWUITDefault"));
	} catch (IOException ex) {
		ex.printStackTrace();
	}



		// Set the storage folder to be used for storing downloaded audio files
		if (ensureFolder("file:///SDCard/hungama_durga/")) {
			storageFolder = "file:///SDCard/hungama_durga/";
		} else if (ensureFolder("file:///MemoryStick/hungama_durga/")) {
			storageFolder = "file:///MemoryStick/hungama_durga/";
		} else if (ensureFolder("file:///CFCard/hungama_durga/")) {
			storageFolder = "file:///CFCard/hungama_durga/";
		}else {
			// Reached when none of the three fixed card paths can be opened or created; a root
			// from the file-system registry is used instead, and when that is null only the alert
			// text records the problem.
			storageFolder = findStorageRoot();
			if (storageFolder == null) {
				errorAlert.setString("Could not get any storages for storing music. You will not be able to save songs downloaded.\n---------\n"+ errorAlert.getString());
			}else if (!ensureFolder(storageFolder)) {
				errorAlert.setString("Couldn't create folder music. Songs can't be saved.\n---------\n"+ errorAlert.getString());
			}
		}

		// The splash screen goes up before the wait loop, so it is what the user sees while this
		// method waits for idle to become false.
		Display.getDisplay(this).setCurrent(new SplashScreen(this));
		// With FOREVER, the shared alert stays up until it is dismissed wherever it is shown
		// later, instead of timing out.
		errorAlert.setTimeout(Alert.FOREVER);
		while (idle);

		{
			try {

				// Main Screen
				mainScreen = new Screen();
				// The home screen is reset and preloaded before its size is read, and that size
				// decides which images are used below.
				mainScreen.reset();

				mainScreen.preload();

				// Landscape screens, and portrait screens at least 290 wide and at most 400 high,
				// get the 320 background; all others get the 240 one. For example, 240x320 takes
				// the third branch and 320x240 the first. The button images are the same in every
				// branch.
				int height = mainScreen.getScreenHeight();
				int width = mainScreen.getScreenWidth();

				Bitmap background = null;
				Bitmap one = null;
				Bitmap two = null;
				if (width > height) {

					background = Bitmap.fromResource("/homescreen_320.jpg");
					one = Bitmap.fromResource("/b1.png");
					two = Bitmap.fromResource("/b2.png");

				} else if ((width >= 290) && (height <= 400)) {
					background = Bitmap.fromResource("/homescreen_320.jpg");
					one = Bitmap.fromResource("/b1.png");
					two = Bitmap.fromResource("/b2.png");

				} else if ((width < 290) && (height >= 270)) {
					background = Bitmap.fromResource("/homescreen_240.jpg");
					one = Bitmap.fromResource("/b1.png");
					two = Bitmap.fromResource("/b2.png");

				} else {
					background = Bitmap.fromResource("/homescreen_240.jpg");
					one = Bitmap.fromResource("/b1.png");
					two = Bitmap.fromResource("/b2.png");

				}

				mainScreen.getStyle().setBackgroundImage(
						background, true);
				mainScreen.getStyle().setTransparency(0);
			
				
				//Individual Image Scaling 
				if((width!=320)&&(width!=240))
				{
					// Screens that are neither 240 nor 320 wide scale each button to a third of
					// the width less 5; for example, 176 wide gives 176/3 - 5 = 53 pixels.
					one =one.scaledToWidth(width/3-5);
					two =two.scaledToWidth(width/3-5);
				}
				
				// Both buttons are focusable and touchable and register this object, so key
				// navigation and touch both end up in onAction.
				homeButtonOne = new Sprite(one);
				homeButtonTwo = new Sprite(two);

				homeButtonOne.getStyle().setAlignment(4);
				homeButtonOne.setEnabled(true);
				homeButtonOne.setTouchable(true);

				homeButtonOne.addActionListener(this);
				homeButtonOne.addSelectionListener(this);
				homeButtonOne.setFocusable(true);

				homeButtonTwo.getStyle().setAlignment(4);
				homeButtonTwo.setEnabled(true);
				homeButtonTwo.setTouchable(true);

				homeButtonTwo.addActionListener(this);
				homeButtonTwo.addSelectionListener(this);
				homeButtonTwo.setFocusable(true);

				homeButtonOne.getSelectedStyle().setTransparency(0);
				homeButtonOne.getPressedStyle().setTransparency(255);

				homeButtonOne.getSelectedStyle().setBackgroundColor(
						0);
				homeButtonOne.getPressedStyle().setBackgroundColor(
						16777215);

				homeButtonOne.getSelectedStyle().setPadding(
						0, 0, 0, 0);
				homeButtonOne.getPressedStyle().setPadding(
						0, 0, 0, 0);

				homeButtonTwo.getSelectedStyle().setTransparency(0);
				homeButtonTwo.getPressedStyle().setTransparency(255);

				homeButtonTwo.getSelectedStyle().setBackgroundColor(
						0);
				homeButtonTwo.getPressedStyle().setBackgroundColor(
						16777215);
				homeButtonTwo.getSelectedStyle().setPadding(
						0, 0, 0, 0);
				homeButtonTwo.getPressedStyle().setPadding(
						0, 0, 0, 0);
				homeButtonTwo.getPressedStyle().setBorder(
						Colors.roundBorder(0, 0));

				Background backg = new Background(
						width, height);
				mainScreen.setBackground(backg);

				// Arranging Screen's Sprite Button Position
				int y = mainScreen.getHeight() - 90;
				// Both orientations stack the buttons the same way: the first sits 90 pixels above
				// the bottom of the screen area and the second 10 pixels below the first. With
				// getHeight() of 240 and 40-pixel buttons, they sit at 150 and 200.
				if (width > height) {
					homeButtonOne.setX(0);
					homeButtonOne.setY(y);

					y += homeButtonOne.getHeight() + 10;

					homeButtonTwo.setX(0);
					homeButtonTwo.setY(y);

					y += homeButtonTwo.getHeight();

				} else {
					homeButtonOne.setX(0);
					homeButtonOne.setY(y);

					y += homeButtonOne.getHeight() + 10;

					homeButtonTwo.setX(0);
					homeButtonTwo.setY(y);

					y += homeButtonTwo.getHeight();

				}

				homeButtonOne.addActionListener(this);
				homeButtonTwo.addActionListener(this);

				mainScreen.getTitleStyle().setTransparency(0);
				mainScreen.getStyle().setTransparency(0);

				mainScreen.add(homeButtonOne);
				mainScreen.add(homeButtonTwo);
				mainScreen.setScrollable(true);
				mainScreen.setCyclicFocus(false);

				// Setting SoftKey

				mainScreen.addSoftKey(exitKey, 0);
				// Exit takes soft-key slot 0 and About slot 1; onAction tells them apart by
				// comparing key instances.
				mainScreen.addSoftKey(aboutKey, 1);

				mainScreen.addSoftKeyListener(this);

				mainScreen.setScrollable(false);
				mainScreen.setScrollableX(false);
				mainScreen.show();

			} catch (IOException ex) {
				Alert fe;
				fe = new Alert("Error", ex.getMessage(), null,
						AlertType.ERROR);
				fe.setTimeout(Alert.FOREVER);
				Display.getDisplay(this).setCurrent(fe);
				ex.printStackTrace();
			}

		}

	}

	/**
	 * Opens the folder URL read/write, creates the folder when missing and marks it hidden. It
	 * returns false and prepends a message to errorAlert when opening or creating fails. The
	 * finally block sets the hidden flag once more and closes the connection whenever open
	 * succeeded, including on the failure path, and swallows an IOException from close.
	 */
	private static boolean ensureFolder(String folderURL) {
		FileConnection myFolder = null;
		try {
			myFolder = (FileConnection) Connector.open(folderURL,
					Connector.READ_WRITE);
			if (!myFolder.exists()) { // If folder does not exist, try to create
										// it
				try {
					myFolder.mkdir();
					if (!myFolder.isHidden()) {
						myFolder.setHidden(true);
					}
				} catch (Exception e) {
					errorAlert.setString("Error creating the folder at "
							+ folderURL + "\nError message: " + e.getMessage()
							+ "\n---------\n" + errorAlert.getString());
					return false;
				}
			} else { // the folder exists. ensure it is set to hidden
				myFolder.setHidden(true);
			}
		} catch (Exception e) {
			errorAlert.setString("Error opening the folder at " + folderURL
					+ "\nError message: " + e.getMessage() + "\n---------\n"
					+ errorAlert.getString());
			return false;
		} finally {
			try {
				if (myFolder != null) {
					try {
						myFolder.setHidden(true);
					} finally {
						myFolder.close();
					}
				}
			} catch (IOException ignore) {
			}
		}
		// Everything went well
		return true;
	}

	private static String findStorageRoot() {
		// Prefer the memory card root, otherwise use the last root listed
		Enumeration fileRoots = FileSystemRegistry
				.listRoots();
		String currentRoot = null;
		String preferredRoot = null;
		while (fileRoots.hasMoreElements()) {
			currentRoot = (String) fileRoots.nextElement();
			// Give preference to storage card if present
			if (currentRoot.equalsIgnoreCase("sdcard/")) {
				preferredRoot = currentRoot;
				break;
			}
		}

		if (preferredRoot != null) { // If a special root was found, use it
			return "file:///" + preferredRoot + "hungama_durga" + "/";
		}
		if (currentRoot == null) { // there are no file roots, wouldn't be able
									// to write
			return null;
		}
		return "file:///" + currentRoot + "hungama_durga" + "/";
	}

	/**
	 * Builds an IMPLICIT list with a single "Loading..." row, the back command and this object as
	 * listener; later calls return the same instance, so its commands are added only once.
	 */
	private List getSongList() {
		if (songList == null) {
			songList = new List(" Please Wait", List.IMPLICIT);
			songList.append("Loading...", null);
			songList.setFitPolicy(List.TEXT_WRAP_OFF);
			songList.addCommand(backCommand);
			songList.setCommandListener(this);
		}
		return songList;
	}

	/**
	 * Shows the existing list again when the same type is requested, the list is not empty and the
	 * type is not wallpapers. Otherwise it records the new type, picks the feed URL and file
	 * suffix, and starts a FeedFetchThread that reports through a ResultCallback bound to this
	 * player.
	 */
	private void loadSongs(int vlistType) {

		if ((listType == vlistType) && (songList.size() != 0) && vlistType!=2) {

			Display.getDisplay(this).setCurrent(showSongList());
			return;
		}

		// For wallpapers, onAction has already put up its own loading screen, so the song-list
		// placeholder is shown only for other types.
		if(vlistType!=2)
		Display.getDisplay(this).setCurrent(getSongList());
		listType = vlistType;

		// Types other than 1 and 2 leave the URL as a single space and keep the previous
		// fileExtension.
		String URL = " ";
		if (listType == 1) {
			URL = "http://api.hungama.com/apishop/feeds/music/" + storeId;
			fileExtension = ".ai_";
		} else if (listType == 2) {
			URL = "http://api.hungama.com/apishop/feeds/photos/" + storeId+"&?thumb_img=2";
			fileExtension = ".jpg";
		}

		// Start the thread to parse through the results
		ResultCallback callback = new ResultCallback();
		callback.setPlayer(this);

		getSongList();

		// The three vectors are replaced before the thread starts, so entries that addSong appends
		// from the new feed begin again at index 0.
		songNames = new Vector();
		songIds = new Vector();
		songUrls = new Vector();

		Thread feeder = new FeedFetchThread(callback, URL, listType);
		{
			if (feeder.isAlive()) { // logic if thread is alive or already
									// started.
				feeder = null;
			}
			feeder.start();
		}

	}

	/**
	 * Skips the rename pass while storageFolder still refers to the initial value assigned in
	 * constructorMainApp.
	 */
	protected void destroyApp(boolean unconditional) throws javax.microedition.midlet.MIDletStateChangeException {
		if (storageFolder != "") {
			deleteSavedSongs();
		}

	}

	protected void pauseMainApp() {

	}

	/**
	 * Checks the soft key first, then compares the event source by identity with the home buttons
	 * and the eight thumbnails. A garbage collection is requested on every event to reclaim bitmap
	 * memory before screens are rebuilt.
	 */
	public final void onAction(ActionEvent evt) {
		Runtime.getRuntime().gc();

		if (evt.getKey() == exitKey) {
			// Saved songs are renamed back to their hidden form before control passes to the ad
			// manager's end sequence.
			deleteSavedSongs();
			configHashTable = new Hashtable();
			configHashTable.put("staticAdOnlyOnFailure", "false");
			configHashTable.put("staticAdResource", "Your_Resource_Name.Extention");
			configHashTable.put("staticAdTemplate", "staticAd_end.txt");
			
			configHashTable.put("zoneId","YOUR_ZONE_ID");
			configHashTable.put("supportedScreens","352x288|300x250|216x162|168x126|120x90");
			configHashTable.put("viewMandatory", "false");
			configHashTable.put("showAt", "both");
			configHashTable.put("staticAdPosition", "0");
			configHashTable.put("showAds", "true");
			
			new VservManager(this, configHashTable).showAtEnd();
		} else if (evt.getKey() == aboutKey) {
			songLoader.showAbout();
		} else if (evt.getKey() == saveKey) {
			// Only swaps the Save soft key for the blank key and shows a 1500 ms confirmation; no
			// file is written in this branch.
			currentScreen.removeSoftKey(saveKey);
			currentScreen.addSoftKey(noneKey, 1);
			currentScreen.repaint();
			Alert fd = new Alert("Saved to disk.", "", null,
					AlertType.CONFIRMATION);
			fd.setString("Saved to disk.");
			Display d = Display.getDisplay(this);
			d.setCurrent(fd);
			fd.setTimeout(1500);
		} else if (evt.getKey() == navBackKey) {
			if (isBackEnabled) {
				currentScreen.show();
			}
		} else if (evt.getKey() == listBackKey) {
			// Rebuilds the gallery from the thumbnail files on disk rather than from sprites kept
			// in memory.
			loadWallpapers();
		} else if (evt.getKey() == screenBackKey) {
			mainScreen.show();
		} else if ((evt.getSource()).equals(homeButtonOne)) {
			category = 1;
			loadSongs(category);
		} else if ((evt.getSource()).equals(homeButtonTwo)) {
			// Before calling loadSongs(2), a loading screen with a back key is built here, because
			// loadSongs does not show the song-list placeholder for wallpapers.
			category = 2;
			currentScreen = new Screen();

			currentScreen.reset();

			currentScreen = new Screen("Please wait.");

			System.out.println("2");
			// Seting WallPaper To Screen
			Bitmap backgroundwall = null;
			try {
				backgroundwall = Bitmap.fromResource("/wallBack.jpg");
			} catch (IOException ex) {
				ex.printStackTrace();
			}
			System.out.println("3");
			currentScreen.getStyle().setBackgroundImage(
					backgroundwall, true);

			Background back = new Background(currentScreen.getScreenWidth(), currentScreen.getScreenHeight());
			currentScreen.setBackground(back);

			loadingLabel = new Label("Loading...");
			loadingLabel.setY(75);
			loadingLabel.setX((currentScreen.getScreenWidth() - loadingLabel.getWidth()) / 2 - 20);
			loadingLabel.getStyle().setForegroundColor(16777215);
			loadingLabel.getStyle().setTransparency(0);

			currentScreen.addSoftKey(screenBackKey, 0);
			currentScreen.addSoftKey(noneKey, 1);
			currentScreen.addSoftKeyListener(this);

			currentScreen.add(loadingLabel);
			currentScreen.show();

			System.out.println("4");

			loadSongs(category);

		} else if ((evt.getSource()).equals(null)) {
			loadSongs(3);
		} else if ((evt.getSource()).equals(wallpaperThumb1)) {

			// Index 0 to 7 follows the order of songIds, which is the order in which
			// loadWallpapers read the thumbnails, so a thumbnail maps to the id it was read for.
			wallpaperIndex = 0;
			showWallpaper(wallpaperIndex);

		} else if ((evt.getSource()).equals(wallpaperThumb2)) {

			wallpaperIndex = 1;
			showWallpaper(wallpaperIndex);
		} else if ((evt.getSource()).equals(wallpaperThumb3)) {

			wallpaperIndex = 2;
			showWallpaper(wallpaperIndex);
		} else if ((evt.getSource()).equals(wallpaperThumb4)) {

			wallpaperIndex = 3;
			showWallpaper(wallpaperIndex);
		} else if ((evt.getSource()).equals(wallpaperThumb5)) {

			wallpaperIndex = 4;
			showWallpaper(wallpaperIndex);
		} else if ((evt.getSource()).equals(wallpaperThumb6)) {

			wallpaperIndex = 5;
			showWallpaper(wallpaperIndex);
		} else if ((evt.getSource()).equals(wallpaperThumb7)) {

			wallpaperIndex = 6;
			showWallpaper(wallpaperIndex);
		} else if ((evt.getSource()).equals(wallpaperThumb8)) {

			wallpaperIndex = 7;
			showWallpaper(wallpaperIndex);
		} else if ((evt.getSource()).equals(null)) {

			wallpaperIndex = 8;
			showWallpaper(wallpaperIndex);
		} else if ((evt.getSource()).equals(null)) {

			wallpaperIndex = 9;
			showWallpaper(wallpaperIndex);
		}

	}

	/**
	 * Builds and shows the wallpaper selection screen from the cached
	 * thumbnails
	 */

	final void loadWallpapers() {
		// Reads t_<id>.jpg for the first eight ids in songIds from storageFolder, opening,
		// decoding and closing each file in turn; any failure shows errorAlert. The eight sprites
		// are then stacked vertically and centred under a title label, with the back key on slot 0
		// and the blank key on slot 1.
		try {

			// The previous screen is reset before the field points at the new one, so its
			// resources are released first.
			currentScreen.reset();

			currentScreen = new Screen();

			currentScreen.preload();

			// Seting WallPaper To Screen
			Bitmap backgroundwall = null;
			try {

				backgroundwall = Bitmap.fromResource("/wallBack.jpg");
			} catch (IOException ex) {
				ex.printStackTrace();
			}

			currentScreen.getStyle().setBackgroundImage(
					backgroundwall, true);

			Label lable = new Label("Select Wallpaper");
			lable.getStyle().setForegroundColor(16777215);
			lable.getStyle().setTransparency(0);

			Connection connection = null;
			InputStream inputStream = null;
			try {

				// Thumbnails carry the t_ prefix before the id, while showWallpaper looks for the
				// full image as <id>.jpg without it.
				String fileName = "t_" + songIds.elementAt(0).toString()
						+ ".jpg";
				String url = storageFolder + fileName;
				connection = Connector.open(url);
				inputStream = ((InputConnection) connection)
						.openInputStream();
				Bitmap logo = Bitmap.fromStream(inputStream);

				try {
					connection.close();
					// Setting connection to null after each close stops the finally block from
					// closing it a second time; a failure partway through the reads leaves only
					// the last open connection for finally to close.
					connection = null; // make null for clean up operation
				} catch (IOException io) {
					io.printStackTrace();
				}
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException io) {
						io.printStackTrace();
					}
				}

				fileName = "t_" + songIds.elementAt(1).toString() + ".jpg";
				url = storageFolder + fileName;
				connection = Connector.open(url);

				inputStream = ((InputConnection) connection)
						.openInputStream();
				Bitmap logo1 = Bitmap.fromStream(inputStream);

				try {
					connection.close();
					connection = null; // make null for clean up operation

				} catch (IOException io) {
					io.printStackTrace();
				}
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException io) {
						io.printStackTrace();
					}
				}

				fileName = "t_" + songIds.elementAt(2).toString() + ".jpg";
				url = storageFolder + fileName;
				connection = Connector.open(url);

				inputStream = ((InputConnection) connection)
						.openInputStream();
				Bitmap logo2 = Bitmap.fromStream(inputStream);

				try {
					connection.close();
					connection = null; // make null for clean up operation

				} catch (IOException io) {
					io.printStackTrace();
				}
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException io) {
						io.printStackTrace();
					}
				}

				fileName = "t_" + songIds.elementAt(3).toString() + ".jpg";
				url = storageFolder + fileName;
				connection = Connector.open(url);

				inputStream = ((InputConnection) connection)
						.openInputStream();
				Bitmap logo3 = Bitmap.fromStream(inputStream);

				try {
					connection.close();
					connection = null; // make null for clean up operation
				} catch (IOException io) {
					io.printStackTrace();
				}
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException io) {
						io.printStackTrace();
					}
				}

				fileName = "t_" + songIds.elementAt(4).toString() + ".jpg";
				url = storageFolder + fileName;
				connection = Connector.open(url);

				inputStream = ((InputConnection) connection)
						.openInputStream();
				Bitmap logo4 = Bitmap.fromStream(inputStream);

				try {
					connection.close();
					connection = null; // make null for clean up operation

				} catch (IOException io) {
					io.printStackTrace();
				}
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException io) {
						io.printStackTrace();
					}
				}

				fileName = "t_" + songIds.elementAt(5).toString() + ".jpg";
				url = storageFolder + fileName;
				connection = Connector.open(url);

				inputStream = ((InputConnection) connection)
						.openInputStream();
				Bitmap logo5 = Bitmap.fromStream(inputStream);

				try {
					connection.close();
					connection = null; // make null for clean up operation

				} catch (IOException io) {
					io.printStackTrace();
				}
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException io) {
						io.printStackTrace();
					}
				}
				fileName = "t_" + songIds.elementAt(6).toString() + ".jpg";
				url = storageFolder + fileName;
				connection = Connector.open(url);

				inputStream = ((InputConnection) connection)
						.openInputStream();
				Bitmap logo6 = Bitmap.fromStream(inputStream);

				try {
					connection.close();
					connection = null; // make null for clean up operation

				} catch (IOException io) {
					io.printStackTrace();
				}
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException io) {
						io.printStackTrace();
					}
				}

				fileName = "t_" + songIds.elementAt(7).toString() + ".jpg";
				url = storageFolder + fileName;
				connection = Connector.open(url);

				inputStream = ((InputConnection) connection)
						.openInputStream();
				Bitmap logo7 = Bitmap.fromStream(inputStream);

				try {
					connection.close();
					connection = null; // make null for clean up operation
				} catch (IOException io) {
					io.printStackTrace();
				}
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException io) {
						io.printStackTrace();
					}
				}

				wallpaperThumb1 = new Sprite(logo);
				wallpaperThumb2 = new Sprite(logo1);
				wallpaperThumb3 = new Sprite(logo2);
				wallpaperThumb4 = new Sprite(logo3);
				wallpaperThumb5 = new Sprite(logo4);
				wallpaperThumb6 = new Sprite(logo5);
				wallpaperThumb7 = new Sprite(logo6);
				wallpaperThumb8 = new Sprite(logo7);
				Runtime.getRuntime().gc();

			} catch (IOException ie) {
				// The "1" and "2" prefixes tell an IOException apart from other exceptions in the
				// alert text.
				errorAlert.setString("1" + ie.getMessage());
				Display.getDisplay(this).setCurrent(errorAlert);
				System.out.println("error" + ie.getMessage());
				ie.printStackTrace();
			} catch (Exception ex) {
				errorAlert.setString("2" + ex.getMessage());
				Display.getDisplay(this).setCurrent(errorAlert);
				System.out.println("error1" + ex.getMessage());
				ex.printStackTrace();
			} finally {
				// Free Resources
				if (connection != null) {
					try {
						connection.close(); // close connection
					} catch (IOException iox) {
						iox.printStackTrace();
					}
				}
				if (inputStream != null) {
					try {
						inputStream.close(); // close stream
					} catch (IOException io) {
						io.printStackTrace();
					}
					inputStream = null;
				}
			}

			Background back1 = new Background(currentScreen.getScreenWidth(), currentScreen.getScreenHeight());
			currentScreen.setBackground(back1);

			Runtime.getRuntime().gc();

			// Every thumbnail uses the first thumbnail's width for centring; for example, a
			// 240-wide screen and a 120-wide thumb give a left margin of 60.
			int marginleft = (currentScreen.getWidth() - wallpaperThumb1
					.getWidth()) / 2;
			lable.setX((currentScreen.getWidth() - lable.getWidth()) / 2);
			lable.setY(15);

			wallpaperThumb1.getStyle().setAlignment(4);
			wallpaperThumb1.setEnabled(true);
			wallpaperThumb1.setTouchable(true);

			wallpaperThumb1.setX(marginleft);
			wallpaperThumb1.setY(55);

			wallpaperThumb1.addActionListener(this);
			wallpaperThumb1.addSelectionListener(this);
			wallpaperThumb1.setFocusable(true);

			// The first thumb sits at 55 and the second at its height plus 85, which is 30 below
			// the first one's bottom; each later thumb adds 30 plus the first thumb's height. With
			// 60-pixel thumbs the tops are 55, 145, 235, 325 and so on.
			int y2 = wallpaperThumb1.getHeight() + 85;

			wallpaperThumb2.getStyle().setAlignment(4);
			wallpaperThumb2.setEnabled(true);
			wallpaperThumb2.setTouchable(true);

			wallpaperThumb2.setX(marginleft);
			wallpaperThumb2.setY(y2);

			wallpaperThumb2.addActionListener(this);
			wallpaperThumb2.addSelectionListener(this);
			wallpaperThumb2.setFocusable(true);

			int y3 = y2 + 30 + wallpaperThumb1.getHeight();

			wallpaperThumb3.getStyle().setAlignment(4);
			wallpaperThumb3.setEnabled(true);
			wallpaperThumb3.setTouchable(true);

			wallpaperThumb3.setX(marginleft);
			wallpaperThumb3.setY(y3);

			wallpaperThumb3.addActionListener(this);
			wallpaperThumb3.addSelectionListener(this);
			wallpaperThumb3.setFocusable(true);

			int y4 = y3 + 30 + wallpaperThumb1.getHeight();

			wallpaperThumb4.getStyle().setAlignment(4);
			wallpaperThumb4.setEnabled(true);
			wallpaperThumb4.setTouchable(true);

			wallpaperThumb4.setX(marginleft);
			wallpaperThumb4.setY(y4);

			wallpaperThumb4.addActionListener(this);
			wallpaperThumb4.addSelectionListener(this);
			wallpaperThumb4.setFocusable(true);

			int y5 = y4 + 30 + wallpaperThumb1.getHeight();

			wallpaperThumb5.getStyle().setAlignment(4);
			wallpaperThumb5.setEnabled(true);
			wallpaperThumb5.setTouchable(true);

			wallpaperThumb5.setX(marginleft);
			wallpaperThumb5.setY(y5);

			wallpaperThumb5.addActionListener(this);
			wallpaperThumb5.addSelectionListener(this);
			wallpaperThumb5.setFocusable(true);

			int y6 = y5 + 30 + wallpaperThumb1.getHeight();

			wallpaperThumb6.getStyle().setAlignment(4);
			wallpaperThumb6.setEnabled(true);
			wallpaperThumb6.setTouchable(true);

			wallpaperThumb6.setX(marginleft);
			wallpaperThumb6.setY(y6);

			wallpaperThumb6.addActionListener(this);
			wallpaperThumb6.addSelectionListener(this);
			wallpaperThumb6.setFocusable(true);

			int y7 = y6 + 30 + wallpaperThumb1.getHeight();

			wallpaperThumb7.getStyle().setAlignment(4);
			wallpaperThumb7.setEnabled(true);
			wallpaperThumb7.setTouchable(true);

			wallpaperThumb7.setX(marginleft);
			wallpaperThumb7.setY(y7);

			wallpaperThumb7.addActionListener(this);
			wallpaperThumb7.addSelectionListener(this);
			wallpaperThumb7.setFocusable(true);
			int y8 = y7 + 30 + wallpaperThumb1.getHeight();

			wallpaperThumb8.getStyle().setAlignment(4);
			wallpaperThumb8.setEnabled(true);
			wallpaperThumb8.setTouchable(true);

			wallpaperThumb8.setX(marginleft);
			wallpaperThumb8.setY(y8);

			wallpaperThumb8.addActionListener(this);
			wallpaperThumb8.addSelectionListener(this);
			wallpaperThumb8.setFocusable(true);

			currentScreen.setCyclicFocus(false);

			currentScreen.setEnabled(true);
			currentScreen.setFocusScrolling(true);

			currentScreen.add(lable);
			currentScreen.add(wallpaperThumb1);
			currentScreen.add(wallpaperThumb2);
			currentScreen.add(wallpaperThumb3);
			currentScreen.add(wallpaperThumb4);
			currentScreen.add(wallpaperThumb5);
			currentScreen.add(wallpaperThumb6);
			currentScreen.add(wallpaperThumb7);
			currentScreen.add(wallpaperThumb8);

			currentScreen.setScrollable(true);

			// Slot 0 returns to the home screen, and slot 1 holds the blank key so that no second
			// action appears.
			currentScreen.addSoftKey(screenBackKey, 0); // add it to command list
			currentScreen.addSoftKey(noneKey, 1); // add it to command list
			currentScreen.addSoftKeyListener(this);

			Runtime.getRuntime().gc();

			currentScreen.show();

		} catch (Exception ex) {
			System.out.println("error is " + ex.getMessage());
			ex.printStackTrace();
		}
	}

	/**
	 * Shows the selected wallpaper, downloading it first if it is not cached
	 * 
	 * @param index
	 *            index of the wallpaper in the list
	 */
	private void showWallpaper(int index) {

		// Looks up the id at index, so index must be below songIds.size(); the id is then parsed
		// as an int, and a non-numeric id throws NumberFormatException.
		contentId = (String) songIds.elementAt(index);

		int wallpaperId = Integer.parseInt(contentId);

		// Disables the navigation back key
		isBackEnabled = false;

		// The gallery screen is reset before being replaced by an empty one; the new screen's back
		// key leads to loadWallpapers, which rebuilds the gallery.
		currentScreen.reset();
		currentScreen.preload();
		currentScreen = new Screen("");

		Background back1 = new Background(currentScreen.getScreenWidth(), currentScreen.getScreenHeight());
		currentScreen.setBackground(back1);

		currentScreen.addSoftKey(listBackKey, 0);
		currentScreen.addSoftKey(noneKey, 1);

		currentScreen.addSoftKeyListener(this);

		currentScreen.repaint();
		currentScreen.show();

		InputStream inputStream = null;
		FileConnection connection = null;

		try {
			// A cached full image is <id>.jpg in storageFolder; when it exists it is shown at
			// once, otherwise a download is requested and the please-wait label is shown.
			String fileName = storageFolder + wallpaperId + ".jpg";
			if (fileExists(wallpaperId + ".jpg")) {
				connection = (FileConnection) Connector.open(fileName);

				inputStream = connection.openInputStream();

				Bitmap logo = Bitmap.fromStream(inputStream);

				previewSprite = new Sprite(logo);

				previewSprite.setEnabled(false);

				int x = 0;
				int y = 0;
				int width = currentScreen.getScreenWidth();
				int height = currentScreen.getScreenHeight();

				// Center the image on the screen

				if (logo.getWidth() < width) {

					// Images smaller than the screen are centred; for example, a 200-wide image on
					// a 240-wide screen gets x = (240 - 200) / 2 = 20. Larger images stay at 0 and
					// the screen scrolls in both directions.
					x = (width - logo.getWidth()) / 2;
				}

				if (logo.getHeight() < height) {

					y = (height - logo.getHeight()) / 2;
				}

				// Position of the sprite

				previewSprite.setX(x);
				previewSprite.setY(y);

				currentScreen.add(previewSprite);

				currentScreen.setScrollableX(true);
				currentScreen.setScrollableY(true);

				currentScreen.show();

				// The stream and connection are closed once the sprite has been added; the field
				// reference is dropped, while the screen still holds the sprite it was given.
				if (connection.isOpen()) {

					Runtime.getRuntime().gc();

					previewSprite = null;
					inputStream.close();
					connection.close();

				}

			} else {

				currentScreen.setTitle("Wallpaper");

				// Seting WallPaper To Screen
				Bitmap backgroundwall = null;
				try {
					backgroundwall = Bitmap.fromResource("/wallBack.jpg");
				} catch (IOException ex) {
					ex.printStackTrace();
				}

				currentScreen.getStyle().setBackgroundImage(
						backgroundwall, true);

				loadingLabel = new Label("");

				loadingLabel.setText("Please wait..");
				loadingLabel.setX((currentScreen.getScreenWidth() - loadingLabel
						.getWidth()) / 2 - 20);
				loadingLabel
						.setY((currentScreen.getScreenHeight() - loadingLabel.getHeight())
								/ 2 - 50);
				loadingLabel.getStyle().setForegroundColor(0);
				loadingLabel.getStyle().setTransparency(0);

				currentScreen.add(loadingLabel);
				currentScreen.repaint();

				currentScreen.show();

				// URL for wallpaper downloading
				String auth = SongScreen.computeSignature(contentId);
				// The body carries the content id, fixed type codes, the app id and a signature
				// that SongScreen.computeSignature computes from the content id.
				String URL = "http://api.hungama.com/streaming/wallpaper_download.php";
				String params = "content_id=" + contentId
						+ "&content_type_id=3&content_sub_type_id=197"
						+ "&store_front_id=46" + "&app_id=" + appIdValue
						+ "&auth=" + auth;

				// postRequest runs on this thread and starts a ResponseParser for the reply before
				// the downloader thread below starts.
				postRequest(10, URL, params);

				// Start the wallpaper downloading thread
				Thread wallpaperDownloader = new Thread(new WallpaperDownloader(
						this, wallpaperId));
				// The downloader gets this player and the numeric id, and runs on its own thread,
				// so this method returns with the please-wait screen still up.
				wallpaperDownloader.start();
			}

		} catch (OutOfMemoryError er) {

			// Decoding a large image can exhaust the heap; the error is caught here and reported
			// in the shared alert instead of ending the MIDlet.
			errorAlert.setString("Out of Memory" + er.getMessage());
			System.out.println("Out of Memory: " + er.getMessage());
			Display.getDisplay(this).setCurrent(errorAlert);
			er.printStackTrace();

		} catch (IOException e2) {

			errorAlert.setString("Error Opening File: " + e2.getMessage());
			System.out.println("Error Opening File: " + e2.getMessage());
			Display.getDisplay(this).setCurrent(errorAlert);
			e2.printStackTrace();

		}

	}

	/**
	 * Downloads a file over HTTP and writes it to the given file connection.
	 * 
	 * @param fileURL
	 *            - URL of the file to be downloaded
	 * @param myFileFC
	 *            - file connection to write to - must be opened in write mode
	 * 
	 * @return true is the download was successful, false otherwise
	 */
	private boolean downloadFile(String fileURL, FileConnection myFileFC) {
		// Issues a GET and refuses when the file system reports less free space than the
		// Content-Length; it then copies the body into myFileFC in 512-byte chunks while
		// loadingLabel shows a percentage. With a known length, success means exactly that many
		// bytes were copied; with no length, anything read up to end of stream counts as success.
		// The caller opens and owns myFileFC, and it is not closed here.
		HttpConnection connection = null;
		DataOutputStream outStream = null;
		boolean isSuccess = false;

		try {
			connection = (HttpConnection) Connector.open(fileURL);

			// Send the GET request

			connection.setRequestMethod(HttpConnection.GET);
			connection.setRequestProperty("User-Agent",
					"Profile/MIDP-2.0 Configuration/CLDC-1.0");

			// Read the response
			if (connection.getResponseCode() == HttpConnection.HTTP_OK) {

				currStream = connection.openInputStream();

				// getLength returns -1 when the server sends no length, and the availableSize
				// check below can never refuse in that case.
				long len = connection.getLength();

				System.out.println("len " + len + "  " + fileURL);

				// For example, a length of 100000 with 50000 bytes free returns false before any
				// byte is written.
				if (myFileFC.availableSize() < len) { 
					// Available size is less than data size
					return false;
				}
				System.out.println("11");

				try {
					outStream = myFileFC.openDataOutputStream();

					if (len > 0) {

						int byteCount = 0;
						long totalBytes = 0;
						byte data[] = new byte[512];

						// Stops when the count reaches len or read returns -1. With 512-byte reads
						// of a 2048-byte body, the label shows 25, 50, 75 and 100 percent, since
						// 512 * 100 / 2048 = 25.
						while (totalBytes < len
								&& (byteCount = currStream.read(data)) >= 0) {

							try {
								// Write to the file
								outStream.write(data, 0, byteCount);

							} catch (OutOfMemoryError oofe) {
								// Each failure writes a message on loadingLabel and returns false;
								// the inner finally closes outStream and the outer finally closes
								// the HTTP stream and connection.
								loadingLabel
										.setText("Out Of Memory Error: "
												+ oofe.getMessage());
								currentScreen.repaint();
								return false;

							} catch (Error e) {
								loadingLabel
										.setText("Error: Disk is full or "
												+ e.getMessage());
								currentScreen.repaint();
								return false;

							} catch (Exception e) {
								loadingLabel
										.setText("\n "
												+ byteCount
												+ "Error writing to disk! "
												+ e.getMessage());
								currentScreen.repaint();
								return false;

							}

							totalBytes += byteCount;
							System.out.println(totalBytes);
							// Display % of data transferred
							String status = "Loading "
									+ (totalBytes * 100 / len)
									+ "%                   ";
							loadingLabel.setText(status);
							currentScreen.repaint();

							System.out.println("  "
									+ (totalBytes * 100 / len) + "%");

						}

						// Download successful if totalBytes = len
						if (totalBytes == len) {
							// A short count means the stream ended early, so the label reports a
							// lost connection and false is returned.
							isSuccess = true;
						} else {
							isSuccess = false;
							loadingLabel.setText("Connection Lost..");
							currentScreen.repaint();

						}

					} else {
						// No content length given: read until the stream ends
						int count;
						byte[] data = new byte[512];
						while ((count = currStream.read(data)) >= 0) {

							outStream.write(data, 0, count);
						}
						// Whatever number of bytes was transferred is taken
						// as the whole file
						isSuccess = true;
					}
				} catch (Exception e2) {
					// Read or write exceptions close the stream and connection here; the outer
					// finally then finds both null and skips them.
					if (currStream != null) {
						currStream.close();
					}
					currStream = null;
					{
						connection.close();
					}
					{
						connection = null;
					}
					return false;

				} finally {

					// Runs on every exit from the inner try, including the early returns inside
					// the copy loop, so the file's output stream is always closed.
					if (outStream != null) {
						outStream.close();
					}
				}
			} else {
				// The server did not answer with 200
				isSuccess = false;
			}
		} catch (Exception errConn) {
			if (currStream != null) {
				try {
					currStream.close();
				} catch (Exception exx) {
				}
			}
			currStream = null;

			if (connection != null) {
				try {
					{
						connection.close();
					}
					{
						connection = null;
					}
				} catch (Exception exxx) {
				}
			}

			return false;
		} finally {
			// Also runs after the early returns above, so the HTTP stream and connection are
			// released on every path.
			if (currStream != null) {
				try {
					currStream.close();
				} catch (Exception exx) {
				}
			}
			currStream = null;

			if (connection != null) {
				try {
					{
						connection.close();
					}
					{
						connection = null;
					}
				} catch (Exception exxx) {
				}
			}
		}
		return isSuccess;
	}

	/**
	 * Rebuilds songList from songNames, choosing the check icon when <id><fileExtension> or
	 * <id>.mp3 exists in storageFolder and the play icon otherwise. For list types other than 1
	 * and 2 it returns the list unchanged. It also makes the list current itself, so callers that
	 * set it current again just repeat that step.
	 */
	private List showSongList() {

		if ((listType != 1) && (listType != 2)) {
			return songList;
		}

		Image checkIcon = null;
		Image playIcon = null;
		// When an icon resource fails to load, the icon stays null and the rows are added without
		// an image.
		try {
			checkIcon = Image.createImage(getClass().getResourceAsStream(
					"/checkicon.png"));
			playIcon = Image.createImage(getClass().getResourceAsStream(
					"/play.png"));
			Image.createImage(getClass().getResourceAsStream(
					"/playicon.png"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		songList.deleteAll();
		// Setting the select command makes a press on any row call commandAction with
		// selectCommand, which reads getSelectedIndex.
		songList.setSelectCommand(selectCommand);
		songList.setTitle("Select Song");

		// Each row costs up to two file opens through fileExists, and rows are appended in songIds
		// order, so a row index is also an index into songIds.
		for (int i = 0; i < songNames.size(); i++) {

			if (fileExists(songIds.elementAt(i) + fileExtension)) {

				songList.append(" " + songNames.elementAt(i), checkIcon);

			} else if (fileExists(songIds.elementAt(i) + ".mp3")) {

				songList.append(" " + songNames.elementAt(i), checkIcon);

			} 
			else {
				songList.append(" " + songNames.elementAt(i), playIcon);

			}

		}
		Display.getDisplay(this).setCurrent(songList);
		return songList;

	}

	/**
	 * Opens and closes an HTTP connection and the storage root read/write so that the platform
	 * asks for each permission, ignoring any failure. MIDlet.checkPermission then returns 1 only
	 * when a permission is granted, so a total under 3 means at least one is not, for example 1 +
	 * 1 + 0 = 2. The form then explains what to do and offers only exitCommand.
	 */
	private boolean checkPermissions() {

		try {
			Connector.open("http://www.google.com").close();
			Connector.open(findStorageRoot(), Connector.READ_WRITE).close();
		} catch (Exception e1) {

		} catch (Error e2) {

		}

		if ((checkPermission("javax.microedition.io.Connector.file.read")
				+ checkPermission("javax.microedition.io.Connector.file.write") + checkPermission("javax.microedition.io.Connector.http")) < 3) {
			{
				Form form = new Form("Request permissions");
				{
					form.append("This app needs read/write data and Internet connection permissions to work properly. Please exit and go to Home Screen > Menu > Applications > App.Manager > Select this app in the app list > Options > Application access > for each permission in the list, set it to 'Always Allowed'. Note some phones may have different ways for doing this.");
					form.addCommand(exitCommand);
					form.setCommandListener(this);
					Display.getDisplay(this).setCurrent(form);
				}
			}
			return false;
		}
		return true;
	}

	/**
	 * Appends an entry to all three vectors when id or name is non-null, but drops the whole entry
	 * when id is not a plain file name. A call with all three arguments null ends the feed:
	 * category 1 shows the song list, and any other category builds a SongScreen and shows the
	 * wallpapers. A null id and name with a non-null url changes nothing.
	 */
	public final void addSong(String id, String name, String url) {

		System.out.println("first " + id + "  second  " + name + " third "
				+ url);

		if ((id != null) || (name != null)) {

			// Ids are joined straight onto storageFolder by fileExists, loadWallpapers and
			// deleteSavedSongs, so an id with a separator or ".." would name a path outside that
			// folder.
			if ((id != null) && !isPlainFileName(id)) {
				return;
			}

			songIds.addElement(id);

			songNames.addElement(name);

			songUrls.addElement(url);

		} else if ((id == null) && (name == null) && (url == null)) {
			switch (category) {

			case 1: {
				Display.getDisplay(this).setCurrent(showSongList());
				break;
			}
			default: {
				SongScreen s = new SongScreen(this);

				s.showWallpapers();

			}
			}
			return;
		} else if ((id == null) && (name == null)) {

			// Do Nothing
			return;
		}

	}

	/**
	 * Accepts a name only if it contains no '/', no '\\', no '%' and no ".."; for example "1234"
	 * passes, while "12/34" and "a..b" fail.
	 */
	private static boolean isPlainFileName(String name) {
		return name.indexOf('/') < 0 && name.indexOf('\\') < 0
				&& name.indexOf('%') < 0 && name.indexOf("..") < 0;
	}

	/**
	 * Replaces the widget's normal border with a rounded coloured one, changes its selected-style
	 * transparency and repaints the widget.
	 */
	public final void applyBorderStyle(Widget side) {

		side.getStyle().setBorder(
				Colors.roundBorderWithColor(5, 5, 16777215));

		side.getSelectedStyle().setTransparency(255);
		side.repaint();

	}

	/**
	 * Replaces the widget's border with a plain line border and repaints it.
	 */
	public final void applyPlainStyle(Widget side) {

		side.getStyle()
				.setBorder(Colors.lineBorder(0));
		side.repaint();

	}

	/**
	 * Checks if a file with the given name exists in the storage folder
	 * 
	 * @param name
	 *            name of the file - excluding the folder
	 * @return true if the file exists
	 */
	private boolean fileExists(String name) {
		// Opens storageFolder plus name read-only and asks exists(). Any SecurityException or
		// other exception leaves the result false, so a denied permission reads the same as a
		// missing file. The connection is closed in finally.
		boolean isExists = false;
		FileConnection testfile = null;
		try {
			System.out.println("ful is " + storageFolder);
			String fName = storageFolder + name;

			System.out.println("path is " + fName);
			testfile = (FileConnection) Connector.open(
					fName,
					Connector.READ);
			isExists = testfile.exists();
		} catch (SecurityException se) {

			System.out.println("error is " + se.getMessage());
		} catch (Exception ex) {

			System.out.println("error is " + ex.getMessage());
		} finally {
			try {
				if (testfile != null) {
					testfile.close();
				}
			} catch (Exception ex1) {

				System.out.println("error is " + ex1.getMessage());
			}
		}

		return isExists;
	}

	/**
	 * Sends a POST request, keeps the response and hands it to a parser
	 * thread.
	 * 
	 * @param requestType
	 * 
	 * @param URL
	 * @param params
	 * 
	 * @return the response, or " " on error
	 */
	final String postRequest(int requestType, String URL, String params) {

		// POSTs params as a form-encoded body and reads the reply one byte per char into a buffer.
		// It stores the reply in lastResponse and starts a ResponseParser on a copy of those
		// bytes, bound to a new ResultCallback. Any exception puts its message in errorAlert and
		// returns a single space instead of the body.
		OutputStream output = null;
		DataInputStream input = null;
		HttpConnection connection = null;
		StringBuffer buffer = new StringBuffer();

		try {

			// Open the required connection
			{

				connection = (HttpConnection) Connector.open(URL,
						Connector.READ_WRITE);

			}

			connection.setRequestMethod(HttpConnection.POST);
			connection.setRequestProperty("User-Agent",
					"Profile/MIDP-2.0 Configuration/CLDC-1.1");

			// Set the request headers as necessary

			{
				connection.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded");
			}
			connection.setRequestProperty("Connection", "close");
			// The length header is the byte count of params in the default encoding, the same
			// bytes written to the stream below.
			connection.setRequestProperty(
					"Content-length",
					String.valueOf(params.getBytes().length));

			// Send the request
			System.out.println(URL);
			System.out.println(params);
			output = connection.openOutputStream();

			output.write(params.getBytes());
			output.flush();

			// Read the response
			input = new DataInputStream(connection.openInputStream());

			// With a known length the loop makes exactly len reads and skips -1 results, so a
			// short body simply ends the buffer; with -1 it reads until end of stream. Each byte
			// becomes one char from 0 to 255.
			long len = connection.getLength();

			int chr;

			System.out.println("len is " + len);
			if (len != -1) {
				for (int i = 0; i < len; i++) {
					if ((chr = input.read()) != -1) {
						buffer.append((char) chr);
					}
				}
			} else {
				while ((chr = input.read()) != -1) {
					buffer.append((char) chr);
				}
			}

			System.out.println("responce  is " + buffer.toString());

			lastResponse = buffer.toString();

			// parsing code

			ResultCallback callback = new ResultCallback();
			callback.setPlayer(this);

			// The parser works on an in-memory copy of the reply, so closing the connection below
			// does not affect what it reads.
			byte[] data = buffer.toString().getBytes();
			InputStream inputStream = new ByteArrayInputStream(data);

			Thread parser;
			{
				parser = new ResponseParser(callback, inputStream);
				if (parser.isAlive()) {
					parser = null;
				}
				parser.start();
			}

			// Close everything
			output.close();
			input.close();

			inputStream.close();
			connection.close();

			System.out.println("done  is ");

		} catch (Exception e) {

			errorAlert.setString(e.getMessage());
			Display.getDisplay(this).setCurrent(errorAlert);
			System.out.println("error 5 " + e.getMessage());
			e.printStackTrace();
			return " ";

		}
		return buffer.toString();
	}

	// Logic for Cancel , Select, BACK , EXIT Soft Keys

	public void commandAction(Command c, Displayable d) {
		// backCommand returns home. selectCommand takes the selected row, finds its id in songIds
		// at the same index, and passes the parsed id and the index to songLoader.startDownload.
		// exitCommand builds the same end-sequence settings as the exit soft key, but renames no
		// songs first.
		if (c == backCommand) {

			mainScreen.show();

		} else if (c == selectCommand) {

			contentId = (String) songIds.elementAt(songList.getSelectedIndex());

			int id = Integer.parseInt(contentId);

			songLoader.startDownload(id, songList.getSelectedIndex());

		} else if (c == cancelCommand) {
			currentScreen.show();
		} else if (c == exitCommand) {
			System.out.println("exiting");

			configHashTable = new Hashtable();
			configHashTable.put("staticAdOnlyOnFailure", "false");
			configHashTable.put("staticAdResource",
					"Your_Resource_Name.Extention");
			configHashTable.put("staticAdTemplate", "staticAd_end.txt");
			configHashTable.put("zoneId","YOUR_ZONE_ID");
			configHashTable.put("supportedScreens","352x288|300x250|216x162|168x126|120x90");
			configHashTable.put("showAds", "true");
			configHashTable.put("viewMandatory", "false");
			configHashTable.put("showAt", "both");

			configHashTable.put("staticAdPosition", "0");

			new VservManager(this, configHashTable).showAtEnd();

		}
	}

	/**
	 * Renames the downloaded .mp3 files in the storage folder back to the
	 * hidden .ai_ form
	 */
	private void deleteSavedSongs() {
		// For every id, opens <id>.mp3 read/write and, if it exists, hides it and renames it to
		// <id>.ai_ in the same folder. Errors on one file are swallowed so the loop goes on with
		// the next id, and the finally sets the hidden flag again and closes the connection.
		if (songIds != null) {
			int n = songIds.size();

			for (int i = 0; i < n; i++) {
				FileConnection testfile = null;
				try {
					String fName = storageFolder
							+ songIds.elementAt(i).toString()
							+ ".mp3";
					testfile = (FileConnection) Connector.open(
							fName, Connector.READ_WRITE);

					if (testfile.exists()) {
						{
							testfile.setHidden(true);
							testfile.rename(songIds.elementAt(i)
									.toString() + ".ai_");
						}
					}
				} catch (SecurityException se) {

				} catch (Exception ex) {

				} finally {
					try {
						if (testfile != null) {
							{
								testfile.setHidden(true);
								testfile.close();
							}
						}
					} catch (Exception ex) {
					}
				}
			}
		}
	}

	public static  void noOp()
	{}


	/**
	 * These static methods let code holding a player instance reach its private downloadFile and
	 * its private saveKey and listBackKey.
	 */
	static boolean downloadFileFor(MP3Player midlet, String fileURL, FileConnection myFileFC)
	{
		return midlet.downloadFile(fileURL, myFileFC);
	}

	static ActionKey getListBackKey(MP3Player midlet)
	{
		return midlet.listBackKey;
	}

	static ActionKey getSaveKey(MP3Player midlet)
	{
		return midlet.saveKey;
	}

	/**
	 * Pauses that arrive before the main app has started are ignored; later ones go to
	 * pauseMainApp, which is empty.
	 */
	protected void pauseApp() {

		
		if(VservManager.startMainApp==false)
		{
			return;
		}
		
		pauseMainApp();
	}

	/**
	 * Initialises the fields the main app relies on: ids and counters, storeId, the commands, the
	 * soft keys and songLoader. startMainApp, onAction and commandAction compare against these
	 * instances, so this must run before them. It ends by registering this player with
	 * AppRegistry.
	 */
	public void constructorMainApp() {

		contentId = "";

		maxResults = 8;
		appIdValue = "YOUR_APP_ID";
		storeId = "1149";
		category = 0;

		fileExtension = ".ai_";
		searchText = "";

		listType = 0;

		wallpaperIndex = 0;
		selectCommand = new Command("OK", Command.ITEM, 0);
		new Command("OK", Command.ITEM, 0);
		backCommand = new Command("Back ", Command.BACK, 2);
		new Command("Yes", Command.ITEM, 1);
		cancelCommand = new Command("No", Command.CANCEL, 1);
		exitCommand = new Command("Exit", Command.CANCEL, 1);
		storageFolder = "";

		// idle starts true, so the wait in startMainApp holds until the flag is cleared.
		idle = true;
		currStream = null;

		currentScreen = null;
		mainScreen = null;

		busy = false;
		// Back navigation starts enabled, and showWallpaper is what turns it off.
		isBackEnabled = true;
		aboutKey = new ActionKey("About Us");
		saveKey = new ActionKey("Save");
		navBackKey = new ActionKey("Back");
		screenBackKey = new ActionKey("Back");
		listBackKey = new ActionKey("Back");
		// A blank placeholder put in soft-key slot 1 on screens that have no second action.
		noneKey = new ActionKey("");
		exitKey = new ActionKey("Exit");
		new ActionKey("OK");
		songLoader = new SongScreen(this);
		lastResponse = "";

		AppRegistry.register(this);

	}

}
