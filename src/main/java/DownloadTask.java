/*
 * Decides what happens when a song entry is chosen: show the playback screen, reshow the progress
 * form, start a new download, or play a stored file. It first copies the entry's index and id into
 * the owner's shared fields. It then checks for files named from the id with the suffixes "._a",
 * ".ai_" and ".mp3". Only one download runs at a time, guarded by the owner's downloading flag and
 * the static SongScreen.downloadingSongId.
 */
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.Ticker;

final class DownloadTask implements Runnable
{
	private SongScreen owner;

	
	private final int index;
	private final int contentId;
	
	DownloadTask(SongScreen sScreen, int index, int contentId)
	{
		owner = sScreen;
		this.index = index;
		this.contentId = contentId;
	}
	
	
	
    public final void run() {

		// These are set before any branch because later steps, such as the ticker text and list
		// icon lookups, read owner.itemIndex rather than the local index.
		owner.itemIndex = index;
		owner.songId = contentId;
		System.out.println("download "+owner.fileExists(contentId+"._a"));
		System.out.println("index "+SongScreen.downloadingSongId+" index 2 "+contentId);
		// The song already loaded as current goes straight to the playback screen without any file
		// checks.
		if(owner.currentSong == contentId){
			System.out.println("usic canvas");
    		owner.showScreen(null, owner.getPlaybackScreen());			
		}
		else if( !(owner.fileExists(contentId+".ai_"))
			  && !(owner.fileExists(contentId+".mp3"))){
			// A "._a" file, when downloadingSongId also equals this id, means this song's download
			// is already under way, so the existing progress form is shown again instead of
			// starting another download.
			if((owner.fileExists(contentId+"._a")) && (SongScreen.downloadingSongId == (contentId))){
	    		System.out.println("displaying form");
				owner.showScreen(null, owner.form);
			}else {

	        	// The flag is set true before the form is built, so a second task started
	        	// meanwhile takes the alert branch below.
	        	if(owner.downloading == false){
	        		System.out.println("initiating download");
	            	owner.downloading = true;
	            	SongScreen.downloadingSongId = contentId;

	            	owner.form = new Form(" Downloading..");
	            	Gauge gauge;
	            	// The gauge is non-interactive, running from 0 to a maximum of 200; it and the
	            	// empty StringItem are handed to runDownload, which can report progress
	            	// through them.
	            	gauge = new Gauge(" Please Wait....", false, 200, 0);

	            	StringItem item;
	            	Ticker ticker = new Ticker(SongScreen.getMidlet(owner).songList.getString(owner.itemIndex));
	            	System.out.println("here");
	                item = new StringItem("","");
	            	owner.form.setTicker(ticker);
	            	owner.form.addCommand(owner.playlistCommand);
	            	owner.form.append(gauge);
	            	owner.form.append(item);
	            	owner.form.setCommandListener(owner);
	            	owner.showScreen(null, owner.form);

	            	// mark the list entry as downloading
	            	SongScreen.getMidlet(owner).songList.set(owner.itemIndex, 
	            			SongScreen.getMidlet(owner).songList.getString(owner.itemIndex),
	            			owner.loadImage("downloadicon"));
	            	// The signature and the request body use the midlet's contentId string field,
	            	// not this task's contentId argument.
	            	String auth = owner.computeSignature(SongScreen.getMidlet(owner).contentId);
	            	
	            	SongScreen.getMidlet(owner).postRequest(10, 
	            			"http://api.streaming.example/streaming/stream.php",
	            			"content_id="+SongScreen.getMidlet(owner).contentId+  
	                            "&content_type_id=1&content_sub_type_id=355&store_front_id=46&app_id=YOUR_APP_ID"+
	                            "&auth="+auth );

	            	int songId;

	            	// parseInt throws NumberFormatException if the midlet's contentId is not a
	            	// decimal integer, and in that case runDownload is never reached.
	            	songId = Integer.parseInt(SongScreen.getMidlet(owner).contentId);

	            	SongScreen.runDownload(owner, songId, gauge, item);
	        	} else {
	        		// The shared error alert is reused by setting its text; showing it over the
	        		// current displayable returns the user there afterwards.
	        		SongScreen.getErrorAlert(owner).setString("Please wait until the current song is finished downloading.");
	        		AlertType.INFO.playSound(owner.getDisplay());
	        		owner.showScreen(SongScreen.getErrorAlert(owner), owner.getDisplay().getCurrent());
	        	}
				
			}
		}else {
			// A stored ".ai_" or ".mp3" file exists, so the song plays from the device without any
			// network request.
			System.out.println("process play");
			owner.playSong(contentId);
		}
	}
    
}
