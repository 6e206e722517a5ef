/*
 * Tests the text helpers behind TransCode: extracting id and name pairs from a result page,
 * decoding the last textarea, the fallback code list, and the multipart body that HttpFormPost
 * posts. Each multipart test starts an in-process HttpServer on a free local port, posts to it,
 * and compares the raw bytes the server received, with the random boundary replaced by "--B" so
 * the expected strings can be fixed.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/** The rules TransCode rests on: answer parsing, the code lists, the posted body. */
public class ParsingTest {

	/**
	 * The second call sits in a bare <a> with no href, so only the pattern decides what matches.
	 * Each result is the id and the name joined by one space, and a space inside a name is kept.
	 */
	@Test
	public void searchResultListPairsIdAndName() {
		String page = "<a href=\"javascript:sendoid('A1', '甲 機關')\">甲</a>\n<a>sendoid('B2', '乙')</a>";
		assertEquals(Arrays.asList("A1 甲 機關", "B2 乙"),
				new SearchResultList("sendoid\\('([^'\"]*)', '([^'\"]*)'\\)", page).getResults());
	}

	@Test
	public void searchTextDecodesTheLastResult() {
		// The expected text shows the &lt; and &gt; entities decoded back to < and >.
		assertEquals("<無法轉碼>", new SearchText("<textarea[^/>]*>(.*)</textarea>",
				"<textarea name=\"OutCode\">&lt;無法轉碼&gt;</textarea>").getLastResult());
	}

	@Test
	public void encodeListFallsBackToCodesInTheRegistryOrder() throws Exception {
		// Pointing Registryxml at a file that does not exist through reflection makes the list use
		// its built-in codes; the test expects 12, with labels mapped to codes through indexOf.
		EncodeList list = new EncodeList();
		Field registry = EncodeList.class.getDeclaredField("Registryxml");
		registry.setAccessible(true);
		registry.set(list, "target/missing.xml");
		String[] codes = list.getAllCodeValues();
		assertEquals(12, codes.length);
		assertEquals("BIG5", codes[list.indexOf("大五碼")]);
		assertEquals("UTF16", codes[list.indexOf("UTF16")]);
	}

	@Test
	public void multipartBodyCarriesTheVarsAndEachFileOnce() throws Exception {
		File file = new File("target/轉碼.bin");
		// Bytes above 0x7F, a zero and a line feed check that file content passes through byte for
		// byte.
		byte[] bytes = { (byte) 0x8E, (byte) 0xA1, (byte) 0xC7, (byte) 0xF3, 0, 10 };
		Files.write(file.toPath(), bytes);
		File second = new File("target/post.bin");
		Files.write(second.toPath(), new byte[] { 'b' });
		// The expected order is the variables part, then each file in the order it was added, then
		// the closing boundary.
		assertEquals(VAR_PART + filePart(file, bytes) + filePart(second, new byte[] { 'b' }) + "--B--\r\n",
				multipartBody(file, second));
	}

	@Test
	public void multipartBodyWithoutFilesStillCarriesTheVars() throws Exception {
		assertEquals(VAR_PART + "--B--\r\n", multipartBody());
	}

	private static final String VAR_PART = "--B\r\nContent-Disposition: form-data; name=\"srcEncoding\"\r\n\r\nEUC\r\n";

	/** The part of an attached file, the name in UTF-8, each byte as one char. */
	private String filePart(File file, byte[] bytes) throws Exception {
		// The file name is the path's UTF-8 bytes read back one byte per char, the same way
		// multipartBody reads the received body.
		return "--B\r\nContent-Disposition: form-data; name=\"fileName\"; filename=\""
				+ new String(file.getPath().getBytes("UTF-8"), "ISO-8859-1") + "\"\r\n\r\n"
				+ new String(bytes, "ISO-8859-1") + "\r\n";
	}

	/** Posts srcEncoding=EUC and the files to a local server; returns the body it got, each byte as one char, the boundary as "--B". */
	private String multipartBody(File... files) throws Exception {
		final ByteArrayOutputStream received = new ByteArrayOutputStream();
		final String[] type = new String[1];
		// Port 0 lets the system choose a free port, which is read back from getAddress().
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		// The handler keeps the Content-Type header so that the boundary can be recovered, then
		// answers with the two bytes "ok".
		server.createContext("/", ex -> {
			type[0] = ex.getRequestHeaders().getFirst("Content-Type");
			ex.getRequestBody().transferTo(received);
			ex.sendResponseHeaders(200, 2);
			ex.getResponseBody().write("ok".getBytes());
			ex.close();
		});
		server.start();
		try {
			HttpFormPost post = new HttpFormPost("http://localhost:" + server.getAddress().getPort() + "/", true);
			post.addVar("srcEncoding", "EUC");
			for (File file : files) {
				assertTrue(post.addFile(file.getPath()));
			}
			post.post();
			assertTrue(post.isConnected());
			// The handler sent "ok" with no line end, so the expected CRLF is added by
			// getResponse.
			assertEquals("ok\r\n", post.getResponse());
			// ISO-8859-1 maps each byte to one char, and the real boundary, the text after
			// "boundary=", is replaced with "B".
			return new String(received.toByteArray(), "ISO-8859-1").replace("--" + type[0].split("boundary=")[1], "--B");
		} finally {
			server.stop(0);
		}
	}
}
