/*
 * Stand-in for the app's backend (the real one can't be had): a small HTTP server holding its
 * data in memory, loaded from backend/data.json, that answers the webService actions of
 * ../shared/API.md and serves stored pictures under /uploadfiles/images/. Each area of the API
 * registers its routes from its own class. Run alone: java backend.BackendServer PORT [DATA_FILE]
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import fi.iki.elonen.NanoHTTPD;

public class BackendServer extends NanoHTTPD {

	public static final String SERVICE_PREFIX = "/cmapiprj/webService/";
	public static final String IMAGE_PREFIX = "/uploadfiles/images/";

	/** A request as the handlers see it: the path segments after the action and the form. */
	public static class Call {
		public final List<String> args;
		public final Map<String, String> form;
		public final Map<String, File> files;

		Call(List<String> args, Map<String, String> form, Map<String, File> files) {
			this.args = args;
			this.form = form;
			this.files = files;
		}

		public String arg(int i) {
			return args.get(i);
		}

		public int intArg(int i) {
			return Integer.parseInt(args.get(i));
		}

		public String param(String name) {
			return form.get(name);
		}

		/** A form field, read from its part where the app sends it as a file (a stream part). */
		public String text(String name) throws IOException {
			File part = files.get(name);
			return part == null ? form.get(name) : new String(Files.readAllBytes(part.toPath()), StandardCharsets.UTF_8);
		}

		public int intParam(String name) {
			return Integer.parseInt(form.get(name).trim());
		}
	}

	public interface Handler {
		Object handle(Call call) throws Exception;
	}

	public static final Gson GSON = new GsonBuilder().serializeNulls().create();

	private final Map<String, Handler> routes = new HashMap<String, Handler>();
	private final String dataResource;
	private final File uploadDir;
	public Store store;
	/** How many webService calls have been answered, for a caller waiting on the app's requests. */
	public volatile int answered;

	public BackendServer(int port, String dataFile) throws IOException {
		super("127.0.0.1", port);
		this.dataResource = dataFile;
		this.uploadDir = Files.createTempDirectory("canmao-uploads").toFile();
		reset();
		MemberApi.register(this);
		MessageApi.register(this);
		OrderApi.register(this);
		ShopApi.register(this);
		StatApi.register(this);
		AccountApi.register(this);
		ProductApi.register(this);
	}

	/** Loads the data file afresh, dropping every change made since. */
	public synchronized void reset() throws IOException {
		InputStream in = dataResource == null
				? BackendServer.class.getResourceAsStream("data.json")
				: new FileInputStream(dataResource);
		try {
			store = Store.load(in);
		} finally {
			in.close();
		}
	}

	public void route(String action, Handler handler) {
		routes.put(action, handler);
	}

	/** Keeps an uploaded picture and answers its path below uploadfiles/images/. */
	public String saveUpload(File part, String folder) throws IOException {
		File dir = new File(uploadDir, folder);
		dir.mkdirs();
		File target = File.createTempFile("img", ".jpg", dir);
		Files.copy(part.toPath(), target.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		return folder + "/" + target.getName();
	}

	public static Map<String, Object> error(int errorId) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("errorId", errorId);
		return map;
	}

	@Override
	public Response serve(IHTTPSession session) {
		String uri = session.getUri();
		try {
			if (uri.startsWith(IMAGE_PREFIX)) {
				return image(uri.substring(IMAGE_PREFIX.length()));
			}
			if (!uri.startsWith(SERVICE_PREFIX)) {
				return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "not found");
			}
			String type = session.getHeaders().get("content-type");
			boolean multipart = type != null && type.startsWith("multipart/form-data");
			if (session.getMethod() == Method.POST && !multipart) {
				session.parseBody(new HashMap<String, String>());
			}
			Map<String, String> form = new HashMap<String, String>();
			for (Map.Entry<String, List<String>> e : session.getParameters().entrySet()) {
				form.put(e.getKey(), e.getValue().isEmpty() ? "" : e.getValue().get(0));
			}
			Map<String, File> files = new HashMap<String, File>();
			if (multipart) {
				multipart(session, type, form, files);
			}
			List<String> segments = new ArrayList<String>(
					Arrays.asList(uri.substring(SERVICE_PREFIX.length()).split("/")));
			Object answer;
			synchronized (this) {
				answer = dispatch(segments, form, files);
				answered++;
			}
			String json = answer instanceof JsonElement || !(answer instanceof String)
					? GSON.toJson(answer) : (String) answer;
			Response response = newFixedLengthResponse(Response.Status.OK, "application/json;charset=UTF-8", json);
			response.closeConnection(multipart);
			return response;
		} catch (Exception e) {
			e.printStackTrace();
			return newFixedLengthResponse(Response.Status.OK, "application/json;charset=UTF-8",
					GSON.toJson(error(-1)));
		}
	}

	/**
	 * Reads a multipart body: parts with a file name into files, the others as UTF-8 text.
	 * NanoHTTPD's own parser renames the second and later file parts (picture2 becomes picture21)
	 * and takes text parts that have a Content-Type, as all of loopj's do, for nameless files.
	 * loopj 1.4.4 also declares 2 bytes too few per file part, so the closing boundary arrives cut
	 * short and the rest stays unread (the connection is closed after the answer).
	 */
	private static void multipart(IHTTPSession session, String type, Map<String, String> form,
			Map<String, File> files) throws IOException {
		byte[] body = new byte[Integer.parseInt(session.getHeaders().get("content-length"))];
		new DataInputStream(session.getInputStream()).readFully(body);
		// One char per byte, so string indexes are byte offsets.
		String text = new String(body, StandardCharsets.ISO_8859_1);
		String delimiter = "\r\n--" + type.substring(type.indexOf("boundary=") + 9);
		int pos = text.indexOf(delimiter.substring(2)) - 2;
		while (pos >= -2 && text.startsWith("\r\n", pos + delimiter.length())) {
			int dataStart = text.indexOf("\r\n\r\n", pos + delimiter.length()) + 4;
			int dataEnd = text.indexOf(delimiter, dataStart);
			dataEnd = dataEnd < 0 ? text.lastIndexOf("\r\n--") : dataEnd;
			String headers = new String(body, pos + delimiter.length(), dataStart - pos - delimiter.length(),
					StandardCharsets.UTF_8);
			String name = attribute(headers, "name"), fileName = attribute(headers, "filename");
			byte[] data = Arrays.copyOfRange(body, dataStart, dataEnd);
			if (fileName == null) {
				form.put(name, new String(data, StandardCharsets.UTF_8));
			} else {
				File part = File.createTempFile("part", null);
				part.deleteOnExit();
				Files.write(part.toPath(), data);
				files.put(name, part);
				form.put(name, fileName);
			}
			pos = dataEnd;
		}
	}

	private static String attribute(String headers, String key) {
		Matcher m = Pattern.compile(";\\s*" + key + "=\"([^\"]*)\"").matcher(headers);
		return m.find() ? m.group(1) : null;
	}

	private Object dispatch(List<String> segments, Map<String, String> form, Map<String, File> files)
			throws Exception {
		for (int n = segments.size(); n > 0; n--) {
			String action = String.join("/", segments.subList(0, n));
			Handler handler = routes.get(action);
			if (handler != null) {
				return handler.handle(new Call(segments.subList(n, segments.size()), form, files));
			}
		}
		System.out.println("backend: no route for " + segments);
		return error(-1);
	}

	private Response image(String path) throws IOException {
		File file = new File(uploadDir, path);
		if (path.contains("..") || !file.isFile()) {
			return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "not found");
		}
		return newFixedLengthResponse(Response.Status.OK, "image/jpeg", new FileInputStream(file), file.length());
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		BackendServer server = new BackendServer(port, args.length > 1 ? args[1] : null);
		server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, false);
		System.out.println("backend on http://127.0.0.1:" + port + SERVICE_PREFIX);
		Thread.currentThread().join();
	}
}
