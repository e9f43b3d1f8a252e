/*
 * Thread that reads an XML-like reply through Tokenizer and reports each "response" element to the
 * player through addSong. Inside a response it gathers code, message (from status or message tags)
 * and url (from url, msisdn or order_id tags); when several of these appear, the last one seen
 * wins. Other top-level elements are skipped up to their matching closing token. Any exception
 * ends parsing and shows a warning alert that stays until dismissed.
 */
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
			        String tagName;
			        if((tagName = token.getName()).equals("response")) {
					String code  = null;
					String message = null;
					String url = null;
					// The loop runs until a type 16 token carries the opening tag's name; for each
					// type 64 field tag, the next token is read as that field's text.
					while(token.getType() != 16 || !token.getName().equals(tagName)) {
						token = tokenizer.nextToken();
												
						if(token.getType() == 64 && token.getName().equals("code")) {
							token = tokenizer.nextToken();
							code = token.getText();
						}
						else if(token.getType() == 64 && token.getName().equals("status")) {
							token = tokenizer.nextToken();
							message = token.getText();
						}else  if(token.getType() == 64 && token.getName().equals("message")) {
							token = tokenizer.nextToken();
							message = token.getText();
						}else if(token.getType() == 64 && token.getName().equals("url")) {
							token = tokenizer.nextToken();
							url = token.getText();
                                                        System.out.println("url is - " + tokenizer.currentText());
						}else if(token.getType() == 64 && token.getName().equals("msisdn")) {
                            						token = tokenizer.nextToken();
							url = token.getText();
					}else if(token.getType() == 64 && token.getName().equals("order_id")) {
				token = tokenizer.nextToken();
				url = token.getText();

			
			}
                                        

                                        }
					
                                        // A response without a code produces no addSong call at
                                        // all.
                                        if(code != null){
                                        // Blanks replace a missing message or url, so once a code
                                        // is present addSong never gets null for those two
                                        // arguments.
                                        if(message==null) message = " ";
                                        if(url==null) url = " ";
					parser.player.addSong(code, message, url);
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
           
			// The outer loop stops only at a type 16 token named "response"; other tokens keep it
			// reading.
			if((token.getType() == 16 && token.getName().equals("response")))
				mayProceed = false;
		   
			
		}
	}
		catch(Exception exc){
			// getMessage can be null, so toString supplies the alert text instead.
			String message = exc.getMessage() == null ? exc.toString() : exc.getMessage();
			Alert alert = new Alert("Error", message, null, AlertType.WARNING);
			alert.setString(message);
			alert.setTimeout(Alert.FOREVER);
			Display.getDisplay(parser.player).setCurrent(alert);
			System.out.println(exc.getMessage());
		}
	}
	
	
	
	
}
