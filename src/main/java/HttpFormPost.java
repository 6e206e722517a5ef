/*
 * Sends one HTTP POST to a single URL, either as a URL-encoded form or as multipart/form-data
 * carrying text fields and uploaded files. The constructor opens the connection and sets the
 * method and content type straight away, so the multipart choice is fixed before any field is
 * added. Callers then queue fields with addVar and files with addFile, call post, and read
 * getResponse and isConnected. post streams the body, waits for the status, and then reads the
 * response text into sResponseContent. close drops the connection and clears most fields, after
 * which post and printDebugInfo can no longer run.
 */
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class HttpFormPost {

	public HttpURLConnection conn = null;
	private boolean connected = false;
	private String lineEnd = "\r\n";
	private String twoHyphens = "--";
	/**
	 * The boundary is a run of dashes followed by the current time in milliseconds written in base
	 * 16; for example, a time of 255 ms would end in "ff".
	 */
	private String boundary = "--------------------"
			+ Long.toString(System.currentTimeMillis(), 16);
	/**
	 * headSplit opens each part; endSplit adds a trailing "--" and closes the whole multipart
	 * body.
	 */
	private String headSplit = twoHyphens + boundary + lineEnd;
	private String endSplit = twoHyphens + boundary + twoHyphens + lineEnd;
	public String encode = "UTF-8";
	private boolean bMultiForm = false;
	/**
	 * Caps each file chunk at 1 MiB, so the buffer never grows past that size however large the
	 * file is.
	 */
	private int maxBufferSize = 1024 * 1024;
	private URL sUrl = null;
	/**
	 * Keeps the text of the last body sent, for printDebugInfo.
	 */
	private String sTmpContent = "";
	private String sResponseContent = "";
	/**
	 * Because Hashtable enumeration order does not follow insertion order, fields may be sent in
	 * any order; adding the same key twice keeps only the later value.
	 */
	private Hashtable vars = new Hashtable();
	private ArrayList postFiles = new ArrayList();

	public HttpFormPost(String url, boolean bMultiForm) throws Exception {
		sUrl = new URL(url);
		this.bMultiForm = bMultiForm;
		// The method and Content-Type have to be set here, before post opens the output stream.
		this.connect();
	}

	public void printDebugInfo() throws Exception {
		PrintStream out = System.out;
		out.println("response code: " + conn.getResponseCode());
		out.println("boundary: " + this.boundary);
		out.println("URL: " + this.sUrl.toString());
		out.println("MultiForm: " + this.isMultiForm());

		if (!postFiles.isEmpty()) {
			out.println("post files:");
			for (int i = 0; i < postFiles.size(); i++) {
				out.println(postFiles.get(i));
			}
		}

		for (Enumeration enums = vars.keys(); enums.hasMoreElements();) {
			Object key = enums.nextElement();
			out.println("var: " + key + ", value: " + this.vars.get(key));
		}

		out.println("content: " + this.sTmpContent);
	}

	public void addVar(String key, String val) {
		this.vars.put(key, val);
	}

	/**
	 * Only an existing, readable, regular file is queued; for any other path nothing is added and
	 * the method returns false.
	 */
	public boolean addFile(String file) throws Exception {
		File f = new File(file);
		if (f.isFile() && f.canRead()) {
			this.postFiles.add(f);
			return true;
		} else {
			return false;
		}
	}

	private boolean isMultiForm() {
		return this.bMultiForm;
	}

	private void connect() throws Exception {
		this.conn = (HttpURLConnection) this.sUrl.openConnection();
		this.conn.setDoInput(true);
		this.conn.setDoOutput(true);
		this.conn.setUseCaches(false);
		this.conn.setRequestMethod("POST");
		if (this.isMultiForm())
			this.conn.setRequestProperty("Content-Type",
					"multipart/form-data; boundary=" + this.boundary);
	}

	public void post() throws Exception {
		DataOutputStream dos = new DataOutputStream(this.conn.getOutputStream());

		String content = "";
		String sValue = "";
		ArrayList sVars = new ArrayList();
		this.sTmpContent = "";

		for (Enumeration enums = vars.keys(); enums.hasMoreElements();) {
			Object key = enums.nextElement();
			Object val = vars.get(key);

			// Hashtable rejects null values, so every stored value has an object to call toString
			// on.
			sValue = val.toString();

			if (this.isMultiForm()) {
				content = content.concat(headSplit);
				content = content
						.concat("Content-Disposition: form-data; name=\"" + key
								+ "\"" + lineEnd);
				content = content.concat(lineEnd);
				content = content.concat(sValue);
				content = content.concat(lineEnd);
			} else {
				// Values are always URL-encoded as UTF-8; the encode field only affects how the
				// response is read.
				sVars.add(key + "=" + URLEncoder.encode(sValue, "UTF-8"));
			}
		}

		if (this.isMultiForm()) {
			// sent counts how many characters of content are already on the stream, so only the
			// newly appended tail is written each time; for example, if 120 characters have been
			// written and a file header is added, substring(120) writes just that header.
			int sent = 0; // content 中已寫出的長度
			if (!postFiles.isEmpty()) {
				System.out.println("postFiles is not empty");
				for (int i = 0; i < postFiles.size(); i++) {
					content = content.concat(headSplit);
					content = content.concat(
							"Content-Disposition: form-data; name=\"fileName\"; filename=\""
									+ postFiles.get(i) + "\"" + lineEnd);
					content = content.concat(lineEnd);
					FileInputStream fin = new FileInputStream(
							new File(postFiles.get(i).toString()));
					// available() serves as the size estimate and is capped at maxBufferSize, so a
					// 3 MiB file is read in chunks of at most 1 MiB.
					int bufferSize = fin.available();
					System.out.println("File size=" + bufferSize);
					bufferSize = Math.min(bufferSize, maxBufferSize);
					byte[] fbuf = new byte[bufferSize];
					int length = fin.read(fbuf, 0, bufferSize);
					dos.write(content.substring(sent).getBytes("UTF-8"));
					sent = content.length();
					while (length > 0) {
						dos.write(fbuf, 0, bufferSize);
						bufferSize = Math.min(fin.available(), maxBufferSize);
						length = fin.read(fbuf, 0, bufferSize);
					}
					dos.writeBytes(lineEnd);
				}
			}
			// Writes whatever text parts remain (all of them when no files were queued), followed
			// by the closing boundary.
			dos.write(content.substring(sent).getBytes("UTF-8"));
			dos.writeBytes(endSplit);
			// The recorded body contains the text parts and the file headers, but not the file
			// bytes.
			this.sTmpContent = content;
			this.sTmpContent = this.sTmpContent.concat(endSplit);
		} else {
			// Joins the pairs with "&", for example a=1&b=2.
			for (int i = 0; i < sVars.size(); i++) {
				sTmpContent = sTmpContent.concat(sVars.get(i).toString());
				if (i != sVars.size() - 1) {
					sTmpContent = sTmpContent.concat("&");
				}
			}
			dos.writeBytes(sTmpContent);
		}

		// 返回是否連線資訊，以及返回文件內容
		System.out.println("conn.getResponseCode():" + conn.getResponseCode());
		// The request completes here; connected becomes true only on status 200.
		if (this.conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
			this.connected = true;

		}

		BufferedReader rd = new BufferedReader(new InputStreamReader(
				this.conn.getInputStream(), this.encode));
		String line = "";
		while ((line = rd.readLine()) != null) {
			// Each line keeps a trailing CRLF, and lines are appended to anything stored by
			// earlier calls.
			this.sResponseContent += line + this.lineEnd;
		}
		rd.close();
	}

	public void setEncode(String encode) {
		this.encode = encode;
	}

	public String getResponse() {
		return this.sResponseContent;
	}

	public boolean isConnected() {
		return this.connected;
	}

	public void close() {
		this.conn.disconnect();
		this.conn = null;
		this.lineEnd = null;
		this.twoHyphens = null;
		this.boundary = null;
		this.headSplit = null;
		this.endSplit = null;
		this.sUrl = null;
		this.sTmpContent = null;
		this.sResponseContent = null;
		this.vars = null;
	}
}
