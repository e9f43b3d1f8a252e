/*
 * Runs MP3Player in the emulated phone that Phone.start sets up and walks through its jobs with
 * key presses and commands. It waits on screen changes and checks shown colours and stored files.
 * The jobs share one midlet and run in name order, so each starts on the screen the previous one
 * left; for instance, job5Play comes before job5SecondSongWhileOneDownloads. Error cases alter a
 * stored file or a private flag and restore it in finally.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/**
 * Each job of MP3Player, driven as its user drives it, in the order a user
 * would take them; the error paths stand where the app can meet them.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JobsTest
{
	static MP3Player midlet;
	/**
	 * Raw audio the phone played, which loudestSample reads as 16-bit little-endian samples.
	 */
	static final File SOUND = new File("target/phone.raw");

	@BeforeClass
	public static void startPhone() throws Exception {
		midlet = Phone.start();
	}

	@Test
	public void job1Start() throws Exception {
		assertTrue("the splash came first", Phone.sawSplash);
		Phone.await("the home screen", () -> Phone.current() == midlet.mainScreen);
		assertTrue("first button", Phone.shows(midlet.mainScreen, Phone.colour("/b1.png")));
		assertTrue("second button", Phone.shows(midlet.mainScreen, Phone.colour("/b2.png")));
		assertTrue("storage folder", Phone.FOLDER.isDirectory());
	}

	@Test
	public void job2About() throws Exception {
		Phone.key(Phone.RIGHT_SOFT);
		Phone.await("About us", () -> Phone.current() instanceof Form && "About us".equals(Phone.current().getTitle()));
		assertEquals("\nGanesh Bhajan -", ((StringItem) ((Form) Phone.current()).get(0)).getText());
		assertTrue(((StringItem) ((Form) Phone.current()).get(1)).getText().contains("Tunebox"));
		Phone.command("Back");
		Phone.await("the home screen", () -> Phone.current() == midlet.mainScreen);
	}

	@Test
	public void job3MusicList() throws Exception {
		Phone.key(Phone.FIRE);
		Phone.await("the song list", () -> Phone.current() == midlet.songList && "Select Song".equals(midlet.songList.getTitle())
				&& midlet.songList.size() == 3);
		assertEquals(3, midlet.songList.size());
		assertEquals(" Jai Ganesh Deva", midlet.songList.getString(0));
		assertEquals(" Sukhakarta Dukhaharta", midlet.songList.getString(1));
		assertEquals(" Ganpati Bappa Morya", midlet.songList.getString(2));
		// The third song still has the play icon, while job4 switches the first to the check icon.
		assertEquals(Phone.colour("/play.png"), Phone.colour(midlet.songList.getImage(2)));
	}

	@Test
	public void job3RefusesIdsThatAreNoPlainFileName() {
		int songs = midlet.songIds.size();
		// Ids with a slash, a backslash, an encoded slash or the parent folder are all rejected,
		// so the count stays the same.
		String[] ids = { "a/b", "a\\b", "a%2fb", ".." };
		for (int i = 0; i < ids.length; i++) {
			midlet.addSong(ids[i], "name", "tag");
		}
		assertEquals(songs, midlet.songIds.size());
	}

	@Test
	public void job4SongDownload() throws Exception {
		select(0);
		// A Play command appears once the download finishes.
		Phone.await("the download", () -> Phone.commandOf("Play") != null);
		assertTrue(Phone.current() instanceof Form);
		// The song is stored as 101.ai_ with the server file's bytes.
		assertArrayEquals(Files.readAllBytes(new File(Phone.STORE, "media/101.mp3").toPath()),
				Files.readAllBytes(new File(Phone.FOLDER, "101.ai_").toPath()));
		assertEquals(Phone.colour("/checkicon.png"), Phone.colour(midlet.songList.getImage(0)));
	}

	@Test
	public void job5Play() throws Exception {
		Phone.command("Play");
		Phone.await("the playback screen", () -> Phone.current() instanceof PlaybackScreen);
		assertEquals(" Jai Ganesh Deva", Phone.current().getTitle());
		// Playing writes 101.mp3, which job8Exit expects to be gone after exit while 101.ai_
		// stays.
		assertTrue(new File(Phone.FOLDER, "101.mp3").exists());
		// Waits for over 4000 bytes, that is over 2000 samples, before the loudness check.
		Phone.await("sound", () -> SOUND.length() > 4000);
		assertTrue("not silent", loudestSample() > 1000);
		PlaybackScreen playback = (PlaybackScreen) Phone.current();
		assertEquals("Playing", playback.state);
		// Each FIRE toggles the state through PlaybackScreen.keyPressed.
		Phone.key(Phone.FIRE);
		Phone.await("the pause", () -> "Paused".equals(playback.state));
		Phone.key(Phone.FIRE);
		Phone.await("the resumption", () -> "Playing".equals(playback.state));
		Phone.command("Back");
		Phone.await("the song list", () -> Phone.current() == midlet.songList);
	}

	@Test
	public void job5SecondSongWhileOneDownloads() throws Exception {
		SongScreen songLoader = songLoader();
		// Pretends a download is running, so that selecting another song hits the busy alert;
		// finally clears the flag for the later jobs.
		songLoader.downloading = true;
		try {
			select(1);
			Phone.await("the alert", () -> Phone.current() instanceof Alert);
			assertEquals("Please wait until the current song is finished downloading.",
					((Alert) Phone.current()).getString());
			Phone.dismiss();
		} finally {
			songLoader.downloading = false;
		}
	}

	@Test
	public void job5SongWhoseLinkFails() throws Exception {
		Phone.await("the song list", () -> Phone.current() == midlet.songList);
		// Without 103.mp3 the download link fails. The page then reports the song unavailable, the
		// play icon stays and no 103._a file is left.
		new File(Phone.STORE, "media/103.mp3").delete();
		select(2);
		Phone.await("the failure", () -> Phone.current() instanceof Form
				&& ((StringItem) ((Form) Phone.current()).get(1)).getText().contains("unavailable"));
		Phone.await("the play icon", () -> Phone.colour(midlet.songList.getImage(2)) == Phone.colour("/play.png"));
		assertFalse(new File(Phone.FOLDER, "103._a").exists());
		Phone.command("Playlist");
		Phone.await("the song list", () -> Phone.current() == midlet.songList);
	}

	@Test
	public void job6ThumbnailThatFails() throws Exception {
		// Back from the song list that the previous job returned to.
		Phone.command("Back");
		Phone.await("the home screen", () -> Phone.current() == midlet.mainScreen);
		File thumbnail = new File(Phone.STORE, "media/t208.jpg");
		File aside = new File(Phone.STORE, "t208.jpg");
		// Without t208.jpg the thumbnail screen cannot be built and an alert shows; finally puts
		// the file back.
		thumbnail.renameTo(aside);
		try {
			// DOWN moves to the second home button, and FIRE on it asks for the wallpaper
			// thumbnails.
			Phone.key(Phone.DOWN);
			Phone.key(Phone.FIRE);
			Phone.await("the alert", () -> Phone.current() instanceof Alert);
			assertEquals("Not able to dispaly wallpaper screen. Try again", ((Alert) Phone.current()).getString());
			Phone.dismiss();
		} finally {
			aside.renameTo(thumbnail);
		}
	}

	@Test
	public void job6Wallpapers() throws Exception {
		// After the alert the app is left on its wait screen, and the left soft key leads home.
		Phone.await("the wait screen", () -> Phone.current() == midlet.currentScreen);
		Phone.key(Phone.LEFT_SOFT);
		Phone.await("the home screen", () -> Phone.current() == midlet.mainScreen);
		Phone.key(Phone.FIRE);
		Phone.await("the thumbnails", () -> Phone.current() == midlet.currentScreen
				&& Phone.shows(midlet.currentScreen, Phone.storeColour("t201.jpg")));
		// Every thumbnail from 201 to 208 is stored as t_<id>.jpg with the server's bytes.
		for (int id = 201; id <= 208; id++) {
			assertArrayEquals(Files.readAllBytes(new File(Phone.STORE, "media/t" + id + ".jpg").toPath()),
					Files.readAllBytes(new File(Phone.FOLDER, "t_" + id + ".jpg").toPath()));
		}
		// Seven DOWN presses move the focus from the first thumbnail to the eighth.
		for (int i = 0; i < 7; i++) {
			Phone.key(Phone.DOWN);
		}
		Phone.await("the eighth thumbnail", () -> Phone.shows(midlet.currentScreen, Phone.storeColour("t208.jpg")));
	}

	@Test
	public void job7OneWallpaper() throws Exception {
		Screen list = midlet.currentScreen;
		Phone.key(Phone.FIRE);
		Phone.await("the wallpaper", () -> midlet.currentScreen != list && Phone.current() == midlet.currentScreen
				&& Phone.shows(midlet.currentScreen, Phone.storeColour("208.jpg")));
		assertArrayEquals(Files.readAllBytes(new File(Phone.STORE, "media/208.jpg").toPath()),
				Files.readAllBytes(new File(Phone.FOLDER, "208.jpg").toPath()));
		Screen shown = midlet.currentScreen;
		// Run on the test thread, it must still build a new screen showing the same picture.
		new WallpaperDownloader(midlet, 208).run(); // its file is on the phone already
		assertNotSame(shown, midlet.currentScreen);
		assertTrue(Phone.shows(midlet.currentScreen, Phone.storeColour("208.jpg")));
		// The right soft key is Save.
		Phone.key(Phone.RIGHT_SOFT);
		Phone.await("the answer", () -> Phone.current() instanceof Alert);
		assertEquals("Saved to disk.", ((Alert) Phone.current()).getString());
	}

	@Test
	public void job8Exit() throws Exception {
		Phone.await("the wallpaper", () -> Phone.current() == midlet.currentScreen);
		// Two left soft key presses go from the wallpaper back to the list and then home.
		Phone.key(Phone.LEFT_SOFT);
		Phone.await("the wallpaper list", () -> Phone.current() == midlet.currentScreen
				&& Phone.shows(midlet.currentScreen, Phone.storeColour("t201.jpg")));
		Phone.key(Phone.LEFT_SOFT);
		Phone.await("the home screen", () -> Phone.current() == midlet.mainScreen);
		// UP and FIRE open the song list again, which still lists song 101.
		Phone.key(Phone.UP);
		Phone.key(Phone.FIRE);
		Phone.await("the song list", () -> Phone.current() == midlet.songList && midlet.songIds.contains("101"));
		Phone.command("Back");
		Phone.await("the home screen", () -> Phone.current() == midlet.mainScreen);
		Phone.key(Phone.LEFT_SOFT);
		// The left soft key on the home screen ends the MIDlet.
		Phone.await("the end", () -> MIDletBridge.getCurrentMIDlet() != midlet);
		assertTrue(new File(Phone.FOLDER, "101.ai_").exists());
		assertFalse(new File(Phone.FOLDER, "101.mp3").exists());
	}

	private static void select(int index) {
		midlet.songList.setSelectedIndex(index, true);
		Phone.key(Phone.FIRE);
	}

	private static SongScreen songLoader() throws Exception {
		// songLoader is private, so reflection reads it.
		Field f = MP3Player.class.getDeclaredField("songLoader");
		f.setAccessible(true);
		return (SongScreen) f.get(midlet);
	}

	/** The loudest 16-bit sample played. */
	private static int loudestSample() throws Exception {
		byte[] data = Files.readAllBytes(SOUND.toPath());
		int loudest = 0;
		// The check i + 1 < length skips a trailing odd byte.
		for (int i = 0; i + 1 < data.length; i += 2) {
			// The low byte is taken unsigned and the high byte signed. Bytes 0x00, 0x80 give
			// -32768, whose absolute value 32768 fits because abs works on int.
			loudest = Math.max(loudest, Math.abs((short) ((data[i] & 0xff) | (data[i + 1] << 8))));
		}
		return loudest;
	}
}
