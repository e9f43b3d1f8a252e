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
    public final void parseContent(InputStream inputStream, int i)throws IOException
	{
		InputStreamReader in = new InputStreamReader(inputStream);
		Tokenizer tokenizer = new Tokenizer(in);
                Token token = null;
		tokenizer.start();
		boolean mayProceed = true;
                if(i==1)
		tokenizer.skipTo(64,null,"music");
                else if(i == 2)
                tokenizer.skipTo(64,null,"photos");
                else if(i == 3)
                    tokenizer.skipTo(64,null,"photos");
                
		// kept across entries: an entry without preview or image reuses the previous value
		String imageUri = "1";
                
		while(mayProceed)
		{
			token = tokenizer.nextToken();
			if(token.getType() == 64 && token != null){
                                String contentEnumerator = token.getName();

                                if(contentEnumerator.equals("content")) {
					String title  = null;
					String location = null;
					
					while((!(token.getType() == 16) || !(token.getName().equals(contentEnumerator)))) {
						token = tokenizer.nextToken();
												
						if(token.getType() == 64 && token.getName().equals("content_id")) {
							token = tokenizer.nextToken();
							title = token.getText();
						}
						else if(token.getType() == 64 && token.getName().equals("track")) {
							token = tokenizer.nextToken();
							location = token.getText();
						}else if(token.getType() == 64 && token.getName().equals("preview")) {
							token = tokenizer.nextToken();
							imageUri = token.getText();
						}else if(token.getType() == 64 && token.getName().equals("image")) {
							token = tokenizer.nextToken();
							imageUri = token.getText();
						}
					}
                     if(title!=null && location!=null && imageUri!=null){
					player.addSong(title, location, imageUri);
                     }
				}
				else
				{
                    System.out.println("in else");
					while(!(token.getType() == 16 && token.getName().equals(contentEnumerator)))
					{
						token = tokenizer.nextToken();	
					}
                                }
                            
			}
           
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
