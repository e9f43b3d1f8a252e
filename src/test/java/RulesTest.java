/*
 * Checks the Tokenizer on small XML strings, ResultCallback's handling of a truncated feed, and
 * the request signature. The phone is started once beforehand, so that MIDP classes are available.
 * As the asserts use them, token type 64 is a start tag, 128 text, 16 an end tag and 8 the end of
 * the document.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.math.BigInteger;
import java.security.MessageDigest;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules the jobs rest on: reading the store's XML and signing requests. */
public class RulesTest
{
	@BeforeClass
	public static void startPhone() throws Exception {
		Phone.start(); // ResultCallback makes an Alert: that needs the MIDP runtime
	}

	private static Tokenizer tokenizer(String xml) {
		Tokenizer t = new Tokenizer(new StringReader(xml));
		t.start();
		return t;
	}

	@Test
	public void tokenizerDecodesEntitiesAndSkipsMarkup() throws Exception {
		// The XML declaration, the comment containing "<b>" and the '>' inside the quoted
		// attribute must all be skipped, so the first token is the track start tag.
		Tokenizer t = tokenizer("<?xml version=\"1.0\"?><!-- a <b> --><track id='x>y'>Tom &amp; Jerry &lt;&gt;&quot;&apos;</track>");
		Token start = t.nextToken();
		assertEquals(64, start.getType());
		assertEquals("track", start.getName());
		Token text = t.nextToken();
		assertEquals(128, text.getType());
		assertEquals("Tom & Jerry <>\"'", text.getText());
		assertEquals("Tom & Jerry <>\"'", t.currentText());
		assertEquals(16, t.nextToken().getType());
		assertEquals(8, t.nextToken().getType());
	}

	@Test
	public void tokenizerGivesStartAndEndForSelfClosingTag() throws Exception {
		Tokenizer t = tokenizer("<a><b/></a>");
		t.nextToken();
		assertEquals("b", t.nextToken().getName());
		Token end = t.nextToken();
		assertEquals(16, end.getType());
		assertEquals("b", end.getName());
		// skipTo(16, null, "a") moves on to the end tag of a.
		assertEquals("a", t.skipTo(16, null, "a").getName());
	}

	@Test
	public void tokenizerRefusesMismatchedEndTag() throws Exception {
		Tokenizer t = tokenizer("<a>\n<b></a>");
		t.nextToken();
		t.nextToken();
		t.nextToken();
		try {
			t.nextToken();
			fail();
		} catch (TokenizerException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("line 2"));
		}
	}

	@Test(timeout = 5000)
	public void feedCutShortEndsInAnException() throws Exception {
		try {
			// A truncated feed must end in an exception rather than a hang; the 5 s timeout
			// catches a hang.
			new ResultCallback().parseContent(new ByteArrayInputStream("<music><content><content_id>1".getBytes()), 1);
			fail();
		} catch (TokenizerException e) {
		}
		Tokenizer t = tokenizer("<a/>");
		t.nextToken();
		t.nextToken();
		assertEquals(8, t.nextToken().getType());
		try {
			t.nextToken();
			fail("end of document handed out twice");
		} catch (TokenizerException e) {
		}
	}

	@Test
	public void signatureIsTheMd5OfIdStoreAndSalt() throws Exception {
		byte[] md5 = MessageDigest.getInstance("MD5").digest("101|46|SIGNATURE_SALT".getBytes("UTF-8"));
		// %032x zero-pads to 32 hex digits, and signum 1 makes BigInteger read the digest as
		// unsigned.
		assertEquals(String.format("%032x", new BigInteger(1, md5)), SongScreen.computeSignature("101"));
	}
}
