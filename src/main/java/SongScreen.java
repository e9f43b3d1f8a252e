/*
 * Downloads songs over HTTP into device storage and plays stored songs through an MMAPI Player. It
 * also fetches wallpaper thumbnails and builds an MD5-based request signature. A song download
 * writes into a temporary "<id>._a" file and reports progress on a gauge and a text item. When it
 * completes, the file is renamed to "<id>.ai_". Before playback the file is renamed to ".mp3", and
 * at end of media it is renamed back. The download loop and commandAction share the flags paused,
 * cancelRequested and downloading, and both use downloadStream as the monitor. So form and
 * downloadStream must be set before the Pause, Resume, Cancel, Yes or No commands arrive.
 */
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.DigestException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.StringItem;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * Acts both as the command listener for its forms and as the listener for the Player it creates.
 */
public final class SongScreen implements CommandListener, PlayerListener {
	/**
	 * One alert is reused everywhere; each caller replaces its text with setString before showing
	 * it.
	 */
	private Alert errorAlert = new Alert("Error", "", null, null);
	/**
	 * Each call starts a separate thread that runs a DownloadTask built from this screen, the list
	 * index and the content id.
	 */
	final void startDownload(int contentId, int index) {
		Runnable t = new DownloadTask(this, index, contentId);

		new Thread(t).start();
	}
	/**
	 * Plays the song stored under contentId. The caller must set itemIndex to the song's list row
	 * first, because the row icon and the screen title are taken from it.
	 */
	public final void playSong(int contentId) {
		
		// Asking for the song already loaded only brings back the playback screen, so the running
		// Player is neither restarted nor recreated.
		if (currentSong == contentId) {
			showScreen(null, getPlaybackScreen());
			return;
		}
		// -1 means nothing has been played yet. runDownload sets -999, which also lands here, so
		// any earlier Player is released before a new one is made.
		if (currentSong != -1) {
			if (player != null) {
				player.deallocate();
				player.close();
				System.out.println("Deallocateed");
			}
			// The row that was playing goes back to the check icon.
			midlet.songList.set(previousIndex, midlet.songList.getString(previousIndex), loadImage("checkicon"));
		}
		try {

			// Stored songs sit under ".ai_" and are renamed to ".mp3" only for playback. If no
			// ".ai_" file exists, the ".mp3" name is assumed to be there already, for example when
			// an earlier play never reached end of media.
			FileConnection f = (FileConnection) Connector.open(midlet.storageFolder + contentId + ".ai_");

			try {
				if (f.exists()) {
					f.rename(contentId + ".mp3");
				}
			} finally {
				try {
					f.close();
				} catch (Exception e) {
				}
			}

			// Remembered so that the next call can reset this row's icon.
			previousIndex = itemIndex;
			System.out.println(midlet.storageFolder + contentId + midlet.fileExtension);
			// The locator always ends in ".mp3", matching the rename above, whatever
			// midlet.fileExtension holds.
			player = Manager.createPlayer(midlet.storageFolder + contentId + ".mp3");
			player.addPlayerListener(this);

			// The Player must be realized before getControl can return controls, and prefetch lets
			// start begin without further loading.
			player.realize();
			player.prefetch();
			volumeControl = (VolumeControl) player.getControl("VolumeControl");
			if (volumeControl != null) {
				// The volume is static, so it carries over between songs. It starts at 100; only a
				// value of -1 falls back to 70.
				if (volume != -1) {
					volumeControl.setLevel(volume);
				} else {
					volume = 70;
					volumeControl.setLevel(volume);
				}
			}

			midlet.songList.set(itemIndex, midlet.songList.getString(itemIndex), loadImage("playicon"));

			// currentSong changes only after start returns, so a failure in any earlier step
			// leaves the old id in place.
			player.start();
			currentSong = contentId;
			// The playback screen is created lazily and then reset, updated and redrawn in that
			// order before it is shown.
			getPlaybackScreen().initialize();
			getPlaybackScreen().updateControls();
			getPlaybackScreen().refresh();
			getPlaybackScreen().setTitle(midlet.songList.getString(itemIndex));
			showScreen(null, getPlaybackScreen());
			return;
		} catch (SecurityException e) {

			// Reported apart from other failures; the alert returns to whatever screen was
			// showing.
			errorAlert.setString("SecurityException: " + e.getMessage());
			showScreen(errorAlert, Display.getDisplay(midlet).getCurrent());
			return;
		} catch (Exception e) {
			errorAlert.setString("Error Playing Song" + e.getMessage());
			showScreen(errorAlert, Display.getDisplay(midlet).getCurrent());
			e.printStackTrace();
		}
	}

	
	/**
	 * Progress form for the running download. Commands are added to and removed from it, and
	 * runDownload sets it to null when a download ends.
	 */
	Form form;
	/**
	 * Shared with the command thread, which uses it as the pause monitor and closes it on a
	 * confirmed cancel. downloadSongData assigns this same field.
	 */
	private InputStream downloadStream = null;
	private boolean paused = false;
	/**
	 * True while a song download may continue. Confirming a cancel clears it, and downloadSong
	 * treats a cleared flag as a cancel rather than a lost connection.
	 */
	boolean downloading = false;
	/**
	 * Set together with paused by the Cancel command, so the parked loop shows the confirmation
	 * question instead of "Paused".
	 */
	private boolean cancelRequested = false;

	/**
	 * Streams strUrl into fc and returns true only when every byte of a known length was written,
	 * or when a stream of unknown length reached its end. All outcomes are written into info.
	 */
	private boolean downloadSong(String strUrl, Gauge gauge, StringItem info, FileConnection fc) {

		HttpConnection hc = null;
		try {
			hc = (HttpConnection) Connector.open(strUrl);
			hc.setRequestMethod(HttpConnection.GET);
			hc.setRequestProperty("User-Agent", "Profile/MIDP-2.0 Configuration/CLDC-1.0");

			// Any status other than 200 aborts before anything is written.
			if (hc.getResponseCode() != HttpConnection.HTTP_OK) {
				downloading = false;
				info.setText(info.getText() + "\n\nError: Sorry! This song is temporarily "
						+ " unavailable.");
				return false;
			}

			try {
				downloadStream = hc.openInputStream();
				// getLength gives -1 when the server sends no length. That sends the code to the
				// unknown-length branch, and the disk check below then passes.
				final long len = hc.getLength();

				final long availableSize = fc.availableSize();

				// Example: a length of 3,000,000 bytes against 2,500,000 free aborts before the
				// file is opened for writing.
				if (availableSize < len) {
					info.setText(info.getText() + "\n" + "Disk is full!!! Song can't be saved.");
					return false;
				}

				DataOutputStream output = null;
				try {

					output = fc.openDataOutputStream();
					if (len > 0) {
						final byte[] data = new byte[1024];
						long total = 0;
						int r;
						// The gauge counts thousands of bytes. A length of 3,456,789 gives a
						// maximum of 3456 and the text "0 KB of 3456 KB".
						gauge.setMaxValue((int) (len / 1000));
						info.setText("  " + 0 + " KB of " + len / 1000 + " KB");
						form.addCommand(cancelCommand);
						form.addCommand(pauseCommand);
						// The total check comes first, so no read is attempted once the full
						// length has arrived. A read of -1 ends the loop early.
						while ((total < len) && (r = downloadStream.read(data)) >= 0) {
							// block while paused; commandAction notifies on resume or cancel
							while (paused) {
								// wait must hold the same monitor that commandAction notifies on.
								// The outer while re-checks paused after each wakeup, so a notify
								// from the Cancel command only updates the message and parks the
								// loop again.
								synchronized (downloadStream) {
									if (paused && !cancelRequested) {
										info.setText(info.getText() + "\n  Paused....");
									} else if (paused && cancelRequested) {
										info.setText(info.getText()
												+ "\n\nDo you want to cancel Downloading?");
									}
									downloadStream.wait();

								}
							}

							
							// The chunk read before the pause is written only after the pause
							// ends, so no data is lost. OutOfMemoryError is caught before Error
							// because it is a subclass.
							try {
								output.write(data, 0, r);
								
							} catch (OutOfMemoryError e) {
								info.setText(info.getText() + "\n" + "Out Of Memory Error: "
										+ e.getMessage());
								downloading = false;
								return false;
							} catch (java.lang.Error e) {
								info.setText(info.getText() + "\n" + "Error: Disk is full or "
										+ e.getMessage());
								downloading = false;
								return false;
							} catch (Exception e) {
								info.setText(info.getText() + "\n " + r + "Error writing to disk! "
										+ e.getMessage());
								downloading = false;
								return false;
							}
							

							// Example: after 2048 bytes the gauge shows 2 and the text shows "2 KB
							// of ...".
							total += r;
							gauge.setValue((int) (total / 1000));
							info.setText("  " + total / 1000 + " KB of " + len / 1000 + " KB");
						}
						if (total == len) {
							form.removeCommand(cancelCommand);
							form.removeCommand(pauseCommand);
							downloading = false;
							return true;
						} else {

							// A stream ending early while downloading is still true counts as a
							// lost connection. If downloading is false, the Yes command cleared
							// it, and the user goes back to the song list.
							if (downloading) {
								downloading = false;
								info.setText(info.getText() + "\n"
										+ "Error! Lost connection while downloading...");
								form.removeCommand(pauseCommand);
								form.removeCommand(resumeCommand);
								form.removeCommand(cancelCommand);
								return false;
							} else {
								info.setText(info.getText() + "\n" + "Cancelled...");
								System.out.println("1");
								showScreen(null, midlet.songList);
								System.out.println("2");
								return false;
							}
						}
					} else {
						// With no length there is no gauge maximum, no pause or cancel commands
						// and no completeness check. Any end of stream counts as success.
						gauge.setLabel("Downloading... unknown filesize");
						// Download with an unknown length
						final byte[] data = new byte[1024];
						long total = 0;
						int r;
						while ((r = downloadStream.read(data)) >= 0) {
							output.write(data, 0, r);
							total += r;
							gauge.setLabel("Downloading... " + total / 1000 + "KB of unknow filesize");
						}

						return true;
					}
				} catch (Exception e) {

					if (downloading) {
						info.setText(info.getText() + "\n" + "Error Code 1: " + e.getMessage());
					} else {
						info.setText(info.getText() + "\n" + "  Cancelled...");
						System.out.println("1");
						showScreen(null, midlet.songList);
						System.out.println("2");
					}
				} finally {
					// If this close throws, the IOException goes to the outer catch.
					if (output != null) {
						output.close();
					}
				}
				return false;

			} catch (Exception e) {
				info.setText(info.getText() + "\n" + "Error Downloading Song: " + e.getMessage());
			} finally {
				// The Yes command may already have closed this stream and set it to null, so the
				// check is needed.
				if (downloadStream != null) {
					downloadStream.close();
				}
			}
		} catch (Exception e) {
			// Failures in opening the connection, or in the steps around the inner blocks, also
			// end the download state.
			downloading = false;

			info.setText(info.getText() + "\n" + "Error Code 2: " + e.getMessage());
		} finally {
			if (hc != null) {
				try {
					hc.close();
				} catch (Exception e) {
				}
			}
		}
		// Reached by every path that did not return earlier; each of these counts as failure.
		downloading = false;
		return false;
	}
	/**
	 * Cancel and No share the CANCEL type; the rest are ITEM commands of equal priority, placed as
	 * the device chooses.
	 */
	private Command cancelCommand = new Command(" Cancel", Command.CANCEL, 1);
	private Command pauseCommand = new Command(" Pause", Command.ITEM, 6);
	private Command resumeCommand = new Command("Resume", Command.ITEM, 6);
	private Command yesCommand = new Command(" Yes", Command.ITEM, 6);
	private Command noCommand = new Command(" No", Command.CANCEL, 1);

	/**
	 * The Playlist and Back checks are separate ifs. The else-if chain below starts at Play, so
	 * those two never block it.
	 */
	public final void commandAction(Command c, Displayable s) {

		if (c == playlistCommand) {
			Display.getDisplay(midlet).setCurrent(midlet.songList);
		}
		if (c == backCommand) {
			midlet.mainScreen.show();
		
		}
		// Plays songId, which is set outside this method.
		if (c == playCommand) {
			playSong(songId);
		} else if (c == midlet.exitCommand) /* Handle the Exit command */{
			try {
				midlet.destroyApp(true);
			} catch (MIDletStateChangeException e) {
				e.printStackTrace();
			}
		}

		else if (c == noCommand) {

			// No always resumes the download, even if it was paused before Cancel was pressed. It
			// clears paused before notifying so that the woken loop leaves its wait.
			paused = false;

			synchronized (downloadStream) {

				downloadStream.notify();
			}
			form.removeCommand(noCommand);
			form.removeCommand(yesCommand);
			form.addCommand(cancelCommand);
			form.addCommand(pauseCommand);
			cancelRequested = false;

		} else if (c == yesCommand) {
			// Yes confirms the cancel. Clearing downloading makes downloadSong report a cancel,
			// and closing the stream makes the next read fail.
			form.removeCommand(noCommand);
			form.removeCommand(yesCommand);

			downloading = false;
			// Cancel always sets paused, so this wakes the parked loop before the stream it waits
			// on is closed.
			if (paused) {
				paused = false;
				synchronized (downloadStream) {
					downloadStream.notify();
				}
			}
			try {
				downloadStream.close();
			} catch (IOException e) {
			}
			downloadStream = null;
			cancelRequested = false;

		} else if (c == cancelCommand) {
			// Resume is removed only if Pause had already swapped it in.
			if (paused) {
				form.removeCommand(resumeCommand);
			}
			// If the loop is not yet waiting, nobody receives the notify; it parks at its next
			// check of paused and shows the question there.
			paused = true;
			cancelRequested = true;
			synchronized (downloadStream) {
				downloadStream.notify();
			}
			form.removeCommand(pauseCommand);
			form.removeCommand(cancelCommand);
			form.addCommand(noCommand);
			form.addCommand(yesCommand);
			
		} else if (c == pauseCommand) {
			// Only the flag is set. The loop notices it after its current read, so at most one
			// more chunk is received before it waits.
			form.removeCommand(pauseCommand);
			form.addCommand(resumeCommand);
			paused = true;
		} else if (c == resumeCommand) {
			form.addCommand(pauseCommand);
			form.removeCommand(resumeCommand);
			paused = false;
			// Wakes the loop parked in downloadSong; the outer while then sees paused false and
			// moves on.
			synchronized (downloadStream) {
				downloadStream.notify();
			}
			
		}

	}

	/**
	 * Only the end-of-media event acts. It renames the song from ".mp3" back to ".ai_" when the
	 * MIDlet's extension is ".ai_", so playSong's rename works again the next time.
	 */
	public final void playerUpdate(Player player, String event, Object eventData) {
		
			System.out.println(event);
			if ("endOfMedia".equals(event)) {
			System.out.println("n end of media");
			
			FileConnection f = null;
			if (midlet.fileExtension.equalsIgnoreCase(".ai_")) {
				try {

					f = (FileConnection) Connector.open(midlet.storageFolder + currentSong + ".mp3");

					if (f.exists()) {
						f.rename(currentSong + ".ai_");
					}

				} catch (IOException e1) {
					e1.printStackTrace();
				} finally {
					if (f != null) {

						try {

							f.close();
						} catch (Exception e) {
						}
					}
				}
			}

		}

	}
	/**
	 * Created on first use with the MIDlet's song list; later calls reuse the same instance.
	 */
	public final PlaybackScreen getPlaybackScreen() {
		if (playbackScreen == null)
			playbackScreen = new PlaybackScreen(midlet.songList, midlet);
		return playbackScreen;
	}
	/**
	 * Static, so one Player is shared by every SongScreen. playSong closes it before creating the
	 * next.
	 */
	public static Player player = null;
	public static VolumeControl volumeControl = null;
	public static int volume = 100;
	private PlaybackScreen playbackScreen;
	public static boolean loaded, ready;
	public int songId;
	public static int downloadingSongId = -1;

	/**
	 * With an alert, the display shows it first and then goes to d when it is dismissed.
	 */
	public final void showScreen(Alert a, Displayable d) {
		if (a == null) {
			Display.getDisplay(midlet).setCurrent(d);
		} else {
			Display.getDisplay(midlet).setCurrent(a, d);
		}

	}

	private Form aboutForm;

	/**
	 * The form is built on the first call and cached. Its Back command returns to the main screen
	 * through commandAction.
	 */
	public final void showAbout() {
		if (aboutForm == null) {

			StringItem title;
			font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.getDefaultFont().getSize());
			aboutForm = new Form("About us");

			title = new StringItem("", "\nGanesh Bhajan -");
			title.setFont(font);
			aboutForm.append(title);
			title = new StringItem("",
					"\nLife is limited, but entertainment doesn't have to be, when you are on board India's premium digital entertainment store, Tunebox.example, offering 2million pieces of full length music tracks, videos, ringtones, mobile wallpapers, movie, games and dialogues across categories - Bollywood, instrumental, ghazals, devotional, Indian regional music, international music and much more for digital downloads. Accessible from a PC and mobile, users can enjoy all this content through a simple three-step process - browse, preview and download - by subscribing to value-for-money price plans designed to suit every individual need. Some of the key features of this digital destination include a 30-second preview feature for music and videos you would like to download, ease of access and portability which allows you to sync devices with your PC and carry your favorite entertainment anywhere you wish to take it. It is also available on Facebook via the Tunebox Social application. Tunebox.example is a part of Tunebox Group. For the complete digital experience visit us at www.tunebox.example on mobile and PC.");

			aboutForm.append(title);

			aboutForm.addCommand(backCommand);
			aboutForm.setCommandListener(this);
		}
		showScreen(null, aboutForm);
	}

	/**
	 * Loads "/<filename>.png" from the JAR. It returns null if the resource is missing or cannot
	 * be decoded, and List.set then shows the row with no icon.
	 */
	public final Image loadImage(String filename) {

		InputStream is = null;
		Image img = null;
		try {
			is = getClass().getResourceAsStream("/" + filename + ".png");
			img = Image.createImage(is);
			is.close();
		} catch (Exception e) {
		}
		return img;
	}

	private Font font;
	public SongScreen(MP3Player midlet) {

		this.midlet = midlet;

	}
	
	/**
	 * Opens the path read-only and returns false on any failure, including a denied permission.
	 */
	public final boolean fileExists (String fileName) 
	{
		FileConnection fc = null;
		boolean  fileExists = false;
		//Boolean variable to hold if  file exists
		try 
		{ 
			//Attempt to open the specified path file
			fc = (FileConnection) Connector.open(midlet.storageFolder+fileName, Connector.READ); 
			if (fc.exists()){ 
				//File exists 
				fileExists = true; } 
		} 
		catch (SecurityException se) 
		{ 
			//We don't have access to the file\directory
		} catch (Exception e) {
		}
		finally 
		{ 
			try 
			{ 
				if (fc != null) fc.close(); 
			} 
			catch (Exception e) 
			{ 
			} 
		}
		return fileExists;
	}
	public final Display getDisplay() {
		return Display.getDisplay(midlet);
	}

	/**
	 * Hashes the message with MD5 and returns 32 lowercase hex characters.
	 */
	private static String md5Hex(String message) throws UnsupportedEncodingException, NoSuchAlgorithmException {
		MessageDigest md = MessageDigest.getInstance("MD5");
		byte[] digest = new byte[16];

		// ISO-8859-1 gives one byte per character, so message.length() equals the number of
		// encoded bytes.
		md.update(message.getBytes("iso-8859-1"), 0, message.length());

		try {
			md.digest(digest, 0, 16);
			
		} catch (DigestException e) {
			e.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		char[] hexChars = new char[digest.length * 2];
        for (int j = 0; j < digest.length; j++) {
            // The byte is sign-extended by >>>, and the mask keeps only the high nibble. Example:
            // byte 0xA3 gives d0 = 10 and d1 = 3, so the digits 48+ and 97+ give the characters
            // "a3".
            int d0 = (digest[j] >>> 4) & 0x0f;
            int d1 = (digest[j] & 0x0f);
            // two lowercase hex digits per byte: high nibble first, then low nibble
            for (int k = 0; k <= 1;  k++) {
            hexChars[j * 2 + k] =  (d0 >=0 && d0 <=9) ? (char) (d0 + 48) : (char) ( 97  + (d0 - 10) );
            d0 = d1;
            }
        }
		return new String(hexChars);
	}

	/**
	 * Appends a fixed number and then a fixed salt, each after a "|", and hashes the result. It
	 * returns an empty string if MD5 or the encoding is unavailable.
	 */
	public static String computeSignature(String sig) {
		String sign = "";
		sig = sig + "|" + 46;
		sig = sig + "|" + "SIGNATURE_SALT";

		try {
			sign = md5Hex(sig);
			System.out.println(sign);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return sign;
	}

	/**
	 * These static helpers give other classes in the package access to private state.
	 */
	static MP3Player getMidlet(SongScreen songScreen) {
		return songScreen.midlet;
	}

	/**
	 * Runs one song download. The URL comes from the MIDlet's lastResponse. Any old temporary
	 * "<id>._a" file is deleted, and a new one is created for downloadSong.
	 */
	static void runDownload(SongScreen songScreen, int contentId, Gauge downloadGauge, StringItem downloadInfoItem) {
		String url = songScreen.midlet.lastResponse;
		System.out.println("url is "+url);
		FileConnection f = null;
		boolean saved = false;
		try {
			f = (FileConnection) Connector.open(songScreen.midlet.storageFolder + contentId + "._a");
			if (f.exists()) {
				f.delete();
			}
			f.create();
			
				try {
					// On failure the progress commands are removed and the partial file is
					// deleted.
					if (!songScreen.downloadSong(url, downloadGauge, downloadInfoItem, f)) {
						
						songScreen.form.removeCommand(songScreen.cancelCommand);
						songScreen.form.removeCommand(songScreen.pauseCommand);
						if (f.exists()) {
							songScreen.downloading = false;
							f.delete();
						}
						
					} else {
						// On success the file becomes "<id>.ai_", the form gets Play, and the row
						// gets the check icon. The form is then set to null, and the file is
						// hidden.
						f.rename(contentId + ".ai_");
						System.out.println("done");
						downloadInfoItem.setText(downloadInfoItem.getText() + "\n  Done!");

						songScreen.form.addCommand(songScreen.playCommand);
						
						
						songScreen.midlet.songList.set(songScreen.itemIndex, songScreen.midlet.songList.getString(songScreen.itemIndex), songScreen.loadImage("checkicon"));
						songScreen.form = null;
						
						f.setHidden(true);
						saved = true;
				
						
					}
				} catch (Exception e) {
					
					f.delete();
					
					downloadInfoItem.setText(downloadInfoItem.getText() + "\n" + "Error: " + e.getMessage());
	}
			
		} catch (Exception e) {
			downloadInfoItem.setText(downloadInfoItem.getText() + "\n" + "Error: " + e.getMessage());
		} finally {
			if (f != null) {
				try {
					f.close();
					// -999 matches no id, so the following playSong always builds a new Player
					// instead of only reshowing the screen.
					songScreen.currentSong = -999;
				// Playback starts with the list's currently selected song, and only when
				// downloading is still true after the resets above.
				if (songScreen.downloading) {
		
					songScreen.playSong(Integer.parseInt(songScreen.midlet.songIds.elementAt(songScreen.midlet.songList.getSelectedIndex()).toString()));
				} 
			} catch (Exception e) {
				
			}
			}
		}
		
		// download did not complete: reset the song's icon and drop the form
		if (!saved) {
			songScreen.downloading = false;
			// Any unfinished download puts the row back to the "play" image.
			songScreen.midlet.songList.set(songScreen.itemIndex, songScreen.midlet.songList.getString(songScreen.itemIndex), songScreen.loadImage("play"));
			songScreen.form = null;
		}
		
	}

	


	/**
	 * A leaner downloadSong used for thumbnails. It reports to the MIDlet's loading label, has no
	 * gauge, pause or status-code check, and deletes fc itself when the stream ends short.
	 */
	private boolean downloadSongData(String strUrl, FileConnection fc) {

		HttpConnection hc = null;
		try {
			hc = (HttpConnection) Connector.open(strUrl);
			hc.setRequestMethod(HttpConnection.GET);
			hc.setRequestProperty("User-Agent", "Profile/MIDP-2.0 Configuration/CLDC-1.0");

			try {
				downloadStream = hc.openInputStream();
				// As in downloadSong, -1 means no length was sent, which selects the
				// unknown-length branch.
				final long len = hc.getLength();

				final long availableSize = fc.availableSize();

				if (availableSize < len) {
					midlet.loadingLabel.setText(midlet.loadingLabel.getText() + "\n" + "Disk is full!!! Song can't be saved.");
					return false;
				}

				DataOutputStream output = null;
				try {

					output = fc.openDataOutputStream();
					if (len > 0) {
						final byte[] data = new byte[1024];
						long total = 0;

						int r;
						while ((total < len) && (r = downloadStream.read(data)) >= 0) {
							
							try {
								output.write(data, 0, r);
								
							} catch (OutOfMemoryError e) {

								midlet.loadingLabel.setText(midlet.loadingLabel.getText() + "\n" + "Out Of Memory Error: "
										+ e.getMessage());
								return false;
							} catch (java.lang.Error e) {
								midlet.loadingLabel.setText(midlet.loadingLabel.getText() + "\n" + "Error: Disk is full or "
										+ e.getMessage());
								return false;
							} catch (Exception e) {
								midlet.loadingLabel.setText(midlet.loadingLabel.getText() + "\n " + r + "Error writing to disk! "
										+ e.getMessage());
								return false;
							}
							

							total += r;

						}
						if (total == len) {
							return true;
						} else {

								midlet.loadingLabel.setText(midlet.loadingLabel.getText() + "\n"+ "Error! Lost connection while downloading...");		
								fc.delete();
								return false;
						}
					} else {
						// Download with an unknown length
						final byte[] data = new byte[1024];
						long total = 0;
						int r;
						while ((r = downloadStream.read(data)) >= 0) {
							output.write(data, 0, r);
							total += r;
							midlet.loadingLabel.setText("Downloading... " + total / 1000 + "KB of unknow filesize");
						}

						return true;
					}
				} catch (Exception e) {

						// Every exception during writing is reported here as "Cancelled".
						midlet.loadingLabel.setText(midlet.loadingLabel.getText() + "\n" + "  Cancelled...");
						
				} finally {
					if (output != null) {
						output.close();
					}
				}

			} catch (Exception e) {
				midlet.loadingLabel.setText(midlet.loadingLabel.getText() + "\n" + "Error Downloading Song: " + e.getMessage());
			} finally {
				if (downloadStream != null) {
					downloadStream.close();
				}
			}
		} catch (Exception e) {

			midlet.loadingLabel.setText(midlet.loadingLabel.getText() + "\n" + "Error Code 2: " + e.getMessage());
		} finally {
			if (hc != null) {
				try {
					hc.close();
				} catch (Exception e) {
				}
			}
		}
		// Reached after any caught exception; this counts as failure.
		return false;
	}
	private Command backCommand = new Command(" Back", Command.CANCEL, 1);
	public Command playlistCommand = new Command(" Playlist", Command.OK, 2);
	private Command playCommand = new Command("Play", Command.ITEM, 0);
	public int currentSong = -1;
	private int previousIndex;
	public int itemIndex;
	private MP3Player midlet;


	/**
	 * Returns true only when "t_<id>.jpg" exists for each of the first maxResults ids. songIds
	 * must hold at least that many entries, because elementAt sits outside the try.
	 */
	private boolean thumbnailsExist() {
		for (int j = 0; j < midlet.maxResults; j++) {
			int id = Integer.parseInt(midlet.songIds.elementAt(j)
					.toString());
			FileConnection f = null;
			try {
				f = (FileConnection) Connector.open(midlet.storageFolder
						+ "t_" + id + ".jpg");
				if (!f.exists()) {
					f.close();
					return false;
				} else {
					try {
						f.close();
					} catch (Exception e) {
						errorAlert.setString("2"+e.getMessage());
						showScreen(errorAlert,
								Display.getDisplay(midlet).getCurrent());
					}
				}
			} catch (Exception e) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Shows wallpapers straight away if every thumbnail is on disk. Otherwise it downloads them
	 * first and shows an alert if that fails.
	 */
	final void showWallpapers() {
		if (thumbnailsExist()) {

			midlet.loadWallpapers();

		} else {
			System.out.println("1");
			boolean prepared = prepareThumbnails();
			if (prepared) {
				midlet.loadWallpapers();
			} else {
				
				errorAlert.setString("Not able to dispaly wallpaper screen. Try again");
				showScreen(errorAlert,
						Display.getDisplay(midlet).getCurrent());
			}
		}
	}
	/**
	 * The first pass deletes leftover partial "t_<id>.a" files. The second pass skips ids that
	 * already have a ".jpg" and downloads the rest into ".a" files. Each finished file is renamed
	 * to ".jpg" and hidden.
	 */
	private boolean prepareThumbnails() {

		for (int j = 0; j < midlet.maxResults; j++) {

			FileConnection f = null;

			try {
				f = (FileConnection) Connector.open(midlet.storageFolder
						+ "t_" + midlet.songIds.elementAt(j) + ".a");
				if (f.exists()) {
					f.delete();
				}
				try {
					f.close();
				} catch (Exception e) {
					errorAlert.setString("2"+e.getMessage());
					showScreen(errorAlert,
							Display.getDisplay(midlet).getCurrent());
				}
			} catch (Exception e) {
				errorAlert.setString("1"+e.getMessage());
				showScreen(errorAlert,
						Display.getDisplay(midlet).getCurrent());
				
				System.out.println(e.getMessage());
				return false;
			}


		}

		System.out.println("size "+midlet.songIds.size());
		for (int j = 0; j < midlet.maxResults; j++) {
			int id = Integer.parseInt(midlet.songIds.elementAt(j).toString());
			String url = midlet.songUrls.elementAt(j).toString();
			FileConnection fc = null;

			try {
				fc = (FileConnection) Connector.open(midlet.storageFolder
						+ "t_" + id + ".a");

				if (fileExists("t_" + id + ".jpg")) {
					try {
						fc.close();
						continue;
					} catch (Exception e) {
						errorAlert.setString("2"+e.getMessage());
						showScreen(errorAlert,
								Display.getDisplay(midlet).getCurrent());
						continue;
					}

				}

				fc.create();
				try {
					final boolean success = downloadSongData(url, fc);
					if (success) {
						// Example: j = 2 with maxResults 5 shows " Loading  40 %"; the percentage
						// is computed before the item counts as done.
						System.out.println(j * 100 / midlet.maxResults
								+ "% ");
						midlet.loadingLabel.setText(" Loading  "
								+ j * 100 / midlet.maxResults + " %");
						midlet.currentScreen.show();
						fc.rename("t_" + id + ".jpg");
						fc.setHidden(true);
						continue;

					} else {
						// If the failed file is already gone, the next id is tried; otherwise it
						// is deleted and the pass ends with false below.
						if (fc.exists()) {

							fc.delete();
						} else {
							continue;
						}
					}
				} catch (Exception e) {

					errorAlert.setString("2"+e.getMessage());
					showScreen(errorAlert,
							Display.getDisplay(midlet).getCurrent());
					System.out.println(e.getMessage());
					fc.delete();
					return false;
				}
			} catch (Exception e) {
				errorAlert.setString("3"+e.getMessage());
				showScreen(errorAlert,
						Display.getDisplay(midlet).getCurrent());
				System.out.println(e.getMessage());
				return false;
			} finally {
				if (fc != null) {
					try {

						fc.close();
					} catch (Exception e) {
						errorAlert.setString("2"+e.getMessage());
						showScreen(errorAlert,
								Display.getDisplay(midlet).getCurrent());
					}
				}
			}
			// Reached only when the current item neither succeeded nor was skipped, so the whole
			// pass stops with false.
			return false;
		}

		return true;
	}

	/**
	 * Gives other classes in the package the shared alert, so their messages reuse it.
	 */
	static Alert getErrorAlert(SongScreen songScreen) {
		return songScreen.errorAlert;
	}

}
