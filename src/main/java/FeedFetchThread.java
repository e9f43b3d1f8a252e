/*
 * Background thread that opens an HTTP connection to the given URL and hands the response stream
 * to ResultCallback.parseContent with the kind code, which picks the feed section to parse.
 * IOException also calls the player's noOp; other exceptions are only logged.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

final class FeedFetchThread extends Thread
{
	private ResultCallback parser;
	private final String url;
    private final int kind;
	
	FeedFetchThread(ResultCallback parser, String url, int kind)
	{
		this.parser = parser;
		this.url = url;
        this.kind = kind;
	}
	
	public final void run()
	{
		HttpConnection hc = null;
		InputStream in = null;
		try
		{
			hc = (HttpConnection)Connector.open(url);
			in = hc.openInputStream();
			if(in != null)
				parser.parseContent(in, kind);
				else
				{
				System.out.println("Input Stream is null");
                                }
			
		}
		catch(IOException ie)
		{
                        System.out.println("Error 1: "+ie.getMessage());
			parser.player.noOp();
		}
		catch(NullPointerException exc)
		{
			System.out.println("Error 3: "+exc.getMessage());
                }
		catch(Exception e)
		{
			System.out.println("Error 2: "+e.toString());
                }
		finally
		{
			try
			{
				// Each close is null-checked because an exception can occur before the connection
				// or stream is opened.
				if(in != null)
					in.close();
				if(hc != null)
					hc.close();
			}
			catch(IOException ioe)
            		{
				System.out.println("Error 3: "+ioe.getMessage());
			}
		}
	}

}
