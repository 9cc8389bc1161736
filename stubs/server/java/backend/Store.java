/*
 * Part of the backend stand-in: the data it holds, as JSON trees read from data.json. A key
 * "name@day": n in the file becomes "name" for the day n days from today: a yyyyMMdd int for
 * names ending in "Date", else Unix seconds at 10:00 of that day.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class Store {

	public JsonArray shops, shopUsers, categories, products, orders, messages, devices;
	public JsonObject version;

	static Store load(InputStream in) {
		JsonObject root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		resolveDays(root);
		Store s = new Store();
		s.shops = root.getAsJsonArray("shops");
		s.shopUsers = root.getAsJsonArray("shopUsers");
		s.categories = root.getAsJsonArray("categories");
		s.products = root.getAsJsonArray("products");
		s.orders = root.getAsJsonArray("orders");
		s.messages = root.getAsJsonArray("messages");
		s.devices = root.getAsJsonArray("devices");
		s.version = root.getAsJsonObject("version");
		return s;
	}

	private static void resolveDays(JsonElement e) {
		if (e.isJsonArray()) {
			for (JsonElement child : e.getAsJsonArray()) {
				resolveDays(child);
			}
		} else if (e.isJsonObject()) {
			JsonObject o = e.getAsJsonObject();
			for (Map.Entry<String, JsonElement> entry : new ArrayList<Map.Entry<String, JsonElement>>(o.entrySet())) {
				String key = entry.getKey();
				if (key.endsWith("@day")) {
					String name = key.substring(0, key.length() - 4);
					int days = entry.getValue().getAsInt();
					o.remove(key);
					o.addProperty(name, name.endsWith("Date") ? dateInt(days) : seconds(days, 10));
				} else {
					resolveDays(entry.getValue());
				}
			}
		}
	}

	/** The day n days from today as yyyyMMdd. */
	public static int dateInt(int days) {
		return Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(day(days, 0).getTime()));
	}

	/** Unix seconds at the given hour of the day n days from today. */
	public static int seconds(int days, int hour) {
		return (int) (day(days, hour).getTimeInMillis() / 1000);
	}

	public static int now() {
		return (int) (System.currentTimeMillis() / 1000);
	}

	/** yyyyMMdd of a Unix time in seconds. */
	public static int dateOf(long seconds) {
		return Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(new Date(seconds * 1000)));
	}

	private static Calendar day(int days, int hour) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		c.add(Calendar.DATE, days);
		return c;
	}

	/** The first object of the array whose field equals the value, or null. */
	public static JsonObject find(JsonArray array, String field, Object value) {
		for (JsonObject o : all(array)) {
			JsonElement v = o.get(field);
			if (v != null && !v.isJsonNull() && v.getAsString().equals(String.valueOf(value))) {
				return o;
			}
		}
		return null;
	}

	public static List<JsonObject> all(JsonArray array) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : array) {
			list.add(e.getAsJsonObject());
		}
		return list;
	}

	public static int getInt(JsonObject o, String field) {
		JsonElement v = o.get(field);
		return v == null || v.isJsonNull() ? 0 : v.getAsInt();
	}

	public static String getString(JsonObject o, String field) {
		JsonElement v = o.get(field);
		return v == null || v.isJsonNull() ? null : v.getAsString();
	}

	/** The next free id of the field in the array. */
	public static int nextId(JsonArray array, String field) {
		int max = 0;
		for (JsonObject o : all(array)) {
			max = Math.max(max, getInt(o, field));
		}
		return max + 1;
	}

	/** A page as the app reads it: {"totalCount": n, "data": [...]} with 1-based pages. */
	public static JsonObject page(List<JsonObject> rows, int currentPage, int pageSize) {
		JsonObject page = new JsonObject();
		page.addProperty("totalCount", rows.size());
		JsonArray data = new JsonArray();
		int from = Math.max(0, (currentPage - 1) * pageSize);
		for (int i = from; i < Math.min(rows.size(), from + pageSize); i++) {
			data.add(rows.get(i));
		}
		page.add("data", data);
		return page;
	}

	public JsonObject shop(int shopId) {
		return find(shops, "shopId", shopId);
	}
}
