/*
 * Parses a content feed from a stream and feeds each item to the player. It first skips to the
 * section tag chosen by kind: 1 selects music, and 2 or 3 select photos. For each "content"
 * element it collects content_id, track and a url from preview or image, calling player.addSong
 * when all three are non-null. Other elements are skipped up to their closing token. A type 16
 * token named photos, music or videos triggers addSong(null, null, null) as an end marker and
 * stops parsing, so setPlayer must be called before this.
 */
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;

public final class ResultCallback{
    
    public ResultCallback() 
    {
        new Alert("Error", "", null, AlertType.WARNING); 
        
    }
    protected MP3Player player;
    public final void setPlayer(MP3Player player)
    {
        this.player = player;
    }
    public final void parseContent(InputStream inputStream, int kind)throws IOException
	{
		InputStreamReader in = new InputStreamReader(inputStream);
		Tokenizer tokenizer = new Tokenizer(in);
                Token token = null;
		tokenizer.start();
		boolean mayProceed = true;
                // For any other kind no skipping happens, and parsing starts at the beginning of
                // the stream.
                if(kind==1)
		tokenizer.skipTo(64,null,"music");
                else if(kind == 2)
                tokenizer.skipTo(64,null,"photos");
                else if(kind == 3)
                    tokenizer.skipTo(64,null,"photos");
                
		// kept across entries: an entry without preview or image reuses the previous value
		String url = "1";
                
		while(mayProceed)
		{
			token = tokenizer.nextToken();
			if(token.getType() == 64 && token != null){
                                String tagName = token.getName();

                                if(tagName.equals("content")) {
					String id  = null;
					String name = null;
					
					// The inner loop reads up to the type 16 token that closes this content
					// element; each recognised field tag is followed by its text token.
					while((!(token.getType() == 16) || !(token.getName().equals(tagName)))) {
						token = tokenizer.nextToken();
												
						if(token.getType() == 64 && token.getName().equals("content_id")) {
							token = tokenizer.nextToken();
							id = token.getText();
						}
						else if(token.getType() == 64 && token.getName().equals("track")) {
							token = tokenizer.nextToken();
							name = token.getText();
						}else if(token.getType() == 64 && token.getName().equals("preview")) {
							token = tokenizer.nextToken();
							url = token.getText();
						}else if(token.getType() == 64 && token.getName().equals("image")) {
							token = tokenizer.nextToken();
							url = token.getText();
						}
					}
                     // id and name are reset for each entry, so an entry missing either one is
                     // dropped. url persists across entries, so a dropped entry can still change
                     // the url used by later ones.
                     if(id!=null && name!=null && url!=null){
					player.addSong(id, name, url);
                     }
				}
				else
				{
                    System.out.println("in else");
					while(!(token.getType() == 16 && token.getName().equals(tagName)))
					{
						token = tokenizer.nextToken();	
					}
                                }
                            
			}
           
			// Closing tokens for sections are checked after every token, including ones already
			// consumed by the skip loops above.
			if((token.getType() == 16 && token.getName().equals("photos")) ||
			   (token.getType() == 16 && token.getName().equals("music")) ||
				(token.getType() == 16 && token.getName().equals("videos"))) {
                System.out.println("returning null");
				player.addSong(null, null, null);
				mayProceed = false;
		   }
			
		}	
	}
    
}
