/*
 * Stand-in for the CNS 11643 web service (全字庫), which can't be reached from here.
 * It answers the requests of TransCode and of the 造字集分享工具 on localhost, computing
 * each answer from the request: code conversion with Java's charsets, a small
 * organisation file (stubs/units.txt), and a list of shared character sets that
 * uploads add to. Mail is not sent: the converted file is written to an outbox folder.
 *
 * Start it from the project root: java stubs/CnsServer.java [port] [folder]
 * (port 11643 as in init.properties; the folder keeps the sets and the outbox,
 * a new temporary folder when none is given).
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CnsServer {

	interface Handler {
		byte[] answer(HttpExchange ex, byte[] body) throws Exception;
	}

	static Path folder;
	static final Map<String, byte[]> convertedFiles = new HashMap<>();
	static final List<String> charSetNames = new ArrayList<>();

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 11643;
		folder = args.length > 1 ? Paths.get(args[1]) : Files.createTempDirectory("cns11643");
		Files.createDirectories(folder.resolve("charsets"));
		Files.createDirectories(folder.resolve("outbox"));
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		route(server, "/TransCode", CnsServer::transCode);
		route(server, "/TransFile", CnsServer::transFile);
		route(server, "/DownloadTransFile", (ex, body) -> convertedFiles.get(form(body).get("file")));
		route(server, "/TransEmail", CnsServer::transEmail);
		route(server, "/UnitSearch", CnsServer::unitSearch);
		route(server, "/SubUnitSearch", CnsServer::subUnitSearch);
		route(server, "/charset/list", CnsServer::charSetList);
		route(server, "/charset/file", (ex, body) -> Files.readAllBytes(charSetFile(query(ex).get("id"))));
		route(server, "/charset/upload", CnsServer::charSetUpload);
		server.start();
		System.out.println("CNS 11643 stub server on http://localhost:" + port + "/, folder " + folder.toAbsolutePath());
	}

	static void route(HttpServer server, String path, Handler handler) {
		server.createContext(path, ex -> {
			byte[] out;
			int status = 200;
			try {
				out = handler.answer(ex, ex.getRequestBody().readAllBytes());
				if (out == null) {
					status = 404;
					out = "not found".getBytes(StandardCharsets.UTF_8);
				}
			} catch (Exception e) {
				status = 500;
				out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
			}
			ex.getResponseHeaders().set("Content-Type", path.equals("/charset/list") ? "text/xml; charset=UTF-8"
					: "text/html; charset=UTF-8");
			ex.sendResponseHeaders(status, out.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(out);
			}
		});
	}

	// ---- 轉碼 ----

	static Charset charset(String codeType) {
		switch (codeType) {
		case "BIG5": return Charset.forName("Big5");
		case "EUC": return Charset.forName("x-EUC-TW");
		case "UTF16": return StandardCharsets.UTF_16BE;
		case "CNS_UTF8": return StandardCharsets.UTF_8;
		default: throw new IllegalArgumentException("不支援的編碼：" + codeType);
		}
	}

	/** Through Unicode from one code to another; strict reports what can't be converted, else it is replaced. */
	static byte[] convert(byte[] in, String src, String des, boolean strict) throws Exception {
		CodingErrorAction action = strict ? CodingErrorAction.REPORT : CodingErrorAction.REPLACE;
		Charset srcCharset = charset(src), desCharset = charset(des);
		CharBuffer text = srcCharset.newDecoder().onMalformedInput(action).onUnmappableCharacter(action)
				.decode(ByteBuffer.wrap(src.equals("EUC") ? household(in, false) : in));
		ByteBuffer out = desCharset.newEncoder().onMalformedInput(action).onUnmappableCharacter(action).encode(text);
		byte[] bytes = Arrays.copyOf(out.array(), out.limit());
		return des.equals("EUC") ? household(bytes, true) : bytes;
	}

	/** EUC-TW plane 1 in its four-byte household form (8EA1 + two bytes): added, or taken off for Java's decoder. */
	static byte[] household(byte[] in, boolean add) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < in.length;) {
			int b = in[i] & 0xFF;
			int n = b == 0x8E ? 4 : b >= 0xA1 ? 2 : 1;
			if (add && n == 2) {
				out.write(0x8E);
				out.write(0xA1);
			} else if (!add && n == 4 && i + 1 < in.length && (in[i + 1] & 0xFF) == 0xA1) {
				i += 2;
				n = 2;
			}
			out.write(in, i, Math.min(n, in.length - i));
			i += n;
		}
		return out.toByteArray();
	}

	static byte[] transCode(HttpExchange ex, byte[] body) {
		Map<String, String> vars = form(body);
		String result;
		try {
			byte[] in = HexFormat.of().parseHex(vars.get("InCode").trim());
			result = HexFormat.of().withUpperCase().formatHex(
					convert(in, vars.get("SrcCodeType"), vars.get("DesCodeType"), true));
		} catch (Exception e) {
			result = "<無法轉碼：" + e.getMessage() + ">";
		}
		return ("<html><body><form><textarea name=\"OutCode\">"
				+ result.replace("<", "&lt;").replace(">", "&gt;") + "</textarea></form></body></html>")
				.getBytes(StandardCharsets.UTF_8);
	}

	static byte[] convertedFile(Map<String, String> vars) throws Exception {
		return convert(vars.get("file").getBytes(StandardCharsets.ISO_8859_1), vars.get("srcEncoding"),
				vars.get("destEncoding"), false);
	}

	static byte[] transFile(HttpExchange ex, byte[] body) throws Exception {
		String id = "F" + (convertedFiles.size() + 1);
		convertedFiles.put(id, convertedFile(multipart(ex, body)));
		return ("<html><body><form><input type=\"hidden\" name=\"file\" value=\"" + id + "\" /></form></body></html>")
				.getBytes(StandardCharsets.UTF_8);
	}

	static byte[] transEmail(HttpExchange ex, byte[] body) throws Exception {
		Map<String, String> vars = multipart(ex, body);
		Path mail = folder.resolve("outbox").resolve(vars.get("email").replaceAll("[\\\\/:*?\"<>|]", "_"));
		Files.write(mail, convertedFile(vars));
		return ("寄出：" + mail).getBytes(StandardCharsets.UTF_8);
	}

	// ---- 機關搜尋 (stubs/units.txt: OrgId, AidbUserOID, 名稱, 下轄單位 "代碼:名稱" 以空白分隔) ----

	static List<String[]> units() throws Exception {
		List<String[]> units = new ArrayList<>();
		for (String line : Files.readAllLines(Paths.get("stubs", "units.txt"), StandardCharsets.UTF_8)) {
			if (!line.startsWith("#") && !line.isBlank()) {
				units.add(line.split("\t"));
			}
		}
		return units;
	}

	static byte[] unitSearch(HttpExchange ex, byte[] body) throws Exception {
		Map<String, String> vars = form(body);
		String key = vars.get("SearchKey").trim();
		boolean exact = "exact".equals(vars.get("searchType"));
		int field = "AidbUserOID".equals(vars.get("searchField")) ? 1 : 0;
		StringBuilder page = new StringBuilder("<html><body>\n");
		for (String[] unit : units()) {
			String id = unit[field], name = unit[2];
			if (exact ? id.equals(key) || name.equals(key) : id.contains(key) || name.contains(key)) {
				page.append("<a href=\"javascript:sendoid('").append(id).append("', '").append(name).append("')\">")
						.append(name).append("</a><br>\n");
			}
		}
		return page.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8);
	}

	static byte[] subUnitSearch(HttpExchange ex, byte[] body) throws Exception {
		String key = form(body).get("SearchKey").trim();
		StringBuilder page = new StringBuilder("<html><body>\n");
		for (String[] unit : units()) {
			if ((unit[0].equals(key) || unit[1].equals(key)) && unit.length > 3) {
				for (String sub : unit[3].split(" ")) {
					String[] sn = sub.split(":", 2);
					page.append("<a href=\"javascript:sendsn('").append(sn[0]).append("', '").append(sn[1])
							.append("')\">").append(sn[1]).append("</a><br>\n");
				}
			}
		}
		return page.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8);
	}

	// ---- 造字集分享 ----

	static Path charSetFile(String id) {
		return folder.resolve("charsets").resolve(String.valueOf(Integer.parseInt(id)));
	}

	static byte[] charSetList(HttpExchange ex, byte[] body) {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<CharSets>\n");
		for (int i = 0; i < charSetNames.size(); i++) {
			xml.append("  <CharSet id=\"").append(i).append("\" name=\"").append(charSetNames.get(i)
					.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;")).append("\"/>\n");
		}
		return xml.append("</CharSets>\n").toString().getBytes(StandardCharsets.UTF_8);
	}

	static byte[] charSetUpload(HttpExchange ex, byte[] body) throws Exception {
		String name = query(ex).get("name");
		if (name == null || name.isBlank()) {
			throw new IllegalArgumentException("no name");
		}
		Files.write(charSetFile(String.valueOf(charSetNames.size())), body);
		charSetNames.add(name);
		return ("uploaded " + name).getBytes(StandardCharsets.UTF_8);
	}

	// ---- 請求內容 ----

	static Map<String, String> query(HttpExchange ex) {
		String query = ex.getRequestURI().getRawQuery();
		return form(query == null ? new byte[0] : query.getBytes(StandardCharsets.ISO_8859_1));
	}

	static Map<String, String> form(byte[] body) {
		Map<String, String> vars = new HashMap<>();
		for (String pair : new String(body, StandardCharsets.ISO_8859_1).split("&")) {
			String[] kv = pair.split("=", 2);
			vars.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
					kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		return vars;
	}

	/** The vars of a multipart body as HttpFormPost writes it; the uploaded file (the part with filename=) under "file", one char a byte. */
	static Map<String, String> multipart(HttpExchange ex, byte[] body) {
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
		Map<String, String> vars = new HashMap<>();
		Pattern disposition = Pattern.compile("name=\"([^\"]*)\"(; filename=)?");
		for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
			int head = part.indexOf("\r\n\r\n");
			Matcher m = disposition.matcher(head < 0 ? "" : part.substring(0, head));
			if (m.find()) {
				vars.put(m.group(2) != null ? "file" : m.group(1), part.substring(head + 4, part.length() - 2));
			}
		}
		return vars;
	}
}
