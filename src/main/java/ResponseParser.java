import java.io.InputStream;
import java.io.InputStreamReader;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;

final class ResponseParser extends Thread
{
	private ResultCallback parser;
	private final InputStream stream;
	
	ResponseParser(ResultCallback parser, InputStream stream)
	{
		this.parser = parser;
		this.stream = stream;
	}
	
	public final void run()
	{
		try
		{
			InputStreamReader in = new InputStreamReader(stream);
			Tokenizer tokenizer = new Tokenizer(in);
                Token token = null;
			tokenizer.start();
			boolean mayProceed = true;
			while(mayProceed)
			{
                if((token = tokenizer.nextToken()).getType() == 64 && token != null){
			        String contentEnumerator;
			        if((contentEnumerator = token.getName()).equals("response")) {
					String title  = null;
					String location = null;
					String imageUri = null;
					while(token.getType() != 16 || !token.getName().equals(contentEnumerator)) {
						token = tokenizer.nextToken();
												
						if(token.getType() == 64 && token.getName().equals("code")) {
							token = tokenizer.nextToken();
							title = token.getText();
						}
						else if(token.getType() == 64 && token.getName().equals("status")) {
							token = tokenizer.nextToken();
							location = token.getText();
						}else  if(token.getType() == 64 && token.getName().equals("message")) {
							token = tokenizer.nextToken();
							location = token.getText();
						}else if(token.getType() == 64 && token.getName().equals("url")) {
							token = tokenizer.nextToken();
							imageUri = token.getText();
                                                        System.out.println("url is - " + tokenizer.currentText());
						}else if(token.getType() == 64 && token.getName().equals("msisdn")) {
                            						token = tokenizer.nextToken();
							imageUri = token.getText();
					}else if(token.getType() == 64 && token.getName().equals("order_id")) {
				token = tokenizer.nextToken();
				imageUri = token.getText();

			
			}
                                        

                                        }
					
                                        if(title != null){
                                        if(location==null) location = " ";
                                        if(imageUri==null) imageUri = " ";
					parser.player.addSong(title, location, imageUri);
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
           
			if((token.getType() == 16 && token.getName().equals("response")))
				mayProceed = false;
		   
			
		}
	}
		catch(Exception exc){
			String message = exc.getMessage() == null ? exc.toString() : exc.getMessage();
			Alert alert = new Alert("Error", message, null, AlertType.WARNING);
			alert.setString(message);
			alert.setTimeout(Alert.FOREVER);
			Display.getDisplay(parser.player).setCurrent(alert);
			System.out.println(exc.getMessage());
		}
	}
	
	
	
	
}
