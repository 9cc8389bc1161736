/*
 * Part of the backend stand-in: the statistics (API.md 2.5), computed from the orders held.
 * dataForm 2 is the personal shops (orderFrom 1, 2), 3 the platform (orderFrom 3), else all.
 * created = orders placed in the period; bargain = orders in state 2, 4 or 5 delivered in it,
 * with their items as the products; buyerIncrement = buyers whose first order falls in it.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StatApi {

	static void register(final BackendServer server) {
		server.route("stat/getShopTotalStat", new BackendServer.Handler() {
			@Override
			public Object handle(BackendServer.Call call) {
				JsonArray answer = new JsonArray();
				for (int form : new int[] {2, 3}) {
					JsonObject stat = stat(server.store, call.intArg(0), form, 0, 99991231);
					stat.addProperty("openDays", openDays(server.store.shop(call.intArg(0))));
					answer.add(stat);
				}
				return answer;
			}
		});
		for (final String kind : new String[] {"Date", "Month", "Year"}) {
			server.route("stat/getShopStatOf" + kind, new BackendServer.Handler() {
				@Override
				public Object handle(BackendServer.Call call) {
					int[] period = period(kind, call.intArg(1));
					JsonObject stat = stat(server.store, call.intArg(0), call.intArg(2), period[0], period[1]);
					stat.addProperty(field(kind), call.intArg(1));
					return stat;
				}
			});
		}
		for (final String kind : new String[] {"Delivered", "Ordered"}) {
			server.route("stat/listShopOrders" + kind + "OfDate", new BackendServer.Handler() {
				@Override
				public Object handle(BackendServer.Call call) {
					final boolean delivered = kind.equals("Delivered");
					final String time = delivered ? "deliveryTimestamp" : "orderTimestamp";
					int day = call.intArg(1);
					List<JsonObject> rows = new ArrayList<JsonObject>();
					for (JsonObject o : orders(server.store, call.intArg(0), call.intArg(2))) {
						if (delivered ? bargain(o, day, day) : in(Store.getInt(o, time), day, day)) {
							rows.add(o);
						}
					}
					Collections.sort(rows, new Comparator<JsonObject>() {
						@Override
						public int compare(JsonObject a, JsonObject b) {
							return Store.getInt(b, time) - Store.getInt(a, time);
						}
					});
					return Store.page(rows, call.intArg(3), call.intArg(4));
				}
			});
		}
		for (final String kind : new String[] {"Day", "Month", "Year"}) {
			server.route("stat/listShopProductSaleStatsOf" + kind, new BackendServer.Handler() {
				@Override
				public Object handle(BackendServer.Call call) {
					return products(server.store, call.intArg(0), call.intArg(2), kind, call.intArg(1));
				}
			});
		}
		for (final String kind : new String[] {"Month", "Year"}) {
			for (String list : new String[] {"OrderStatsDelivered", "OrderStatsOrdered", "MemberIncreaseStats"}) {
				server.route("stat/listShop" + list + "Of" + kind, new BackendServer.Handler() {
					@Override
					public Object handle(BackendServer.Call call) {
						return rows(server.store, call.intArg(0), call.intArg(2), kind, call.intArg(1));
					}
				});
			}
		}
	}

	/** First and last yyyyMMdd of a day, month or year. */
	static int[] period(String kind, int n) {
		if (kind.equals("Month")) {
			return new int[] {n * 100 + 1, n * 100 + 31};
		}
		if (kind.equals("Year")) {
			return new int[] {n * 10000 + 101, n * 10000 + 1231};
		}
		return new int[] {n, n};
	}

	static String field(String kind) {
		return kind.equals("Month") ? "statMonth" : kind.equals("Year") ? "statYear" : "statDate";
	}

	/** The shop's orders of the data form. */
	static List<JsonObject> orders(Store store, int shopId, int form) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject o : Store.all(store.orders)) {
			int from = Store.getInt(o, "orderFrom");
			if (Store.getInt(o, "shopId") == shopId
					&& (form == 2 ? from == 1 || from == 2 : form != 3 || from == 3)) {
				list.add(o);
			}
		}
		return list;
	}

	static boolean in(long seconds, int from, int to) {
		int day = Store.dateOf(seconds);
		return from <= day && day <= to;
	}

	static boolean bargain(JsonObject o, int from, int to) {
		int state = Store.getInt(o, "state");
		return (state == 2 || state == 4 || state == 5) && Store.getInt(o, "deliveryTimestamp") > 0
				&& in(Store.getInt(o, "deliveryTimestamp"), from, to);
	}

	static JsonObject stat(Store store, int shopId, int form, int from, int to) {
		int createdNum = 0, createdAmount = 0, bargainNum = 0, bargainAmount = 0, products = 0, buyers = 0;
		Map<Integer, Integer> firstOrder = new HashMap<Integer, Integer>();
		for (JsonObject o : orders(store, shopId, form)) {
			int placed = Store.getInt(o, "orderTimestamp");
			if (in(placed, from, to)) {
				createdNum++;
				createdAmount += Store.getInt(o, "totalAmount");
			}
			if (bargain(o, from, to)) {
				bargainNum++;
				bargainAmount += Store.getInt(o, "totalAmount");
				for (JsonElement item : o.getAsJsonArray("orderItems")) {
					products += Store.getInt(item.getAsJsonObject(), "boughtNum");
				}
			}
			Integer first = firstOrder.get(Store.getInt(o, "memberId"));
			if (first == null || placed < first) {
				firstOrder.put(Store.getInt(o, "memberId"), placed);
			}
		}
		for (int placed : firstOrder.values()) {
			if (in(placed, from, to)) {
				buyers++;
			}
		}
		JsonObject stat = new JsonObject();
		stat.addProperty("shopId", shopId);
		stat.addProperty("createdOrderNum", createdNum);
		stat.addProperty("createdOrderAmount", createdAmount);
		stat.addProperty("bargainOrderNum", bargainNum);
		stat.addProperty("bargainOrderAmount", bargainAmount);
		stat.addProperty("bargainProductNum", products);
		stat.addProperty("buyerIncrement", buyers);
		return stat;
	}

	/** Days from the shop's creation to today. */
	static int openDays(JsonObject shop) {
		if (shop == null) {
			return 0;
		}
		LocalDate created = Instant.ofEpochSecond(Store.getInt(shop, "createdTimestamp"))
				.atZone(ZoneId.systemDefault()).toLocalDate();
		return (int) ChronoUnit.DAYS.between(created, LocalDate.now());
	}

	/** One row per product sold in the bargain orders of the period, most sold first. */
	static JsonArray products(Store store, int shopId, int form, String kind, int n) {
		int[] period = period(kind, n);
		Map<Integer, JsonObject> byProduct = new LinkedHashMap<Integer, JsonObject>();
		for (JsonObject o : orders(store, shopId, form)) {
			if (!bargain(o, period[0], period[1])) {
				continue;
			}
			for (JsonElement e : o.getAsJsonArray("orderItems")) {
				JsonObject item = e.getAsJsonObject();
				JsonObject row = byProduct.get(Store.getInt(item, "productId"));
				if (row == null) {
					row = new JsonObject();
					row.addProperty("shopId", shopId);
					row.addProperty("productId", Store.getInt(item, "productId"));
					row.addProperty("productName", Store.getString(item, "productName"));
					row.addProperty("titleImg", Store.getString(item, "titleImg"));
					row.addProperty(field(kind), n);
					row.addProperty("saleNum", 0);
					row.addProperty("saleAmount", 0);
					byProduct.put(Store.getInt(item, "productId"), row);
				}
				int num = Store.getInt(item, "boughtNum");
				row.addProperty("saleNum", Store.getInt(row, "saleNum") + num);
				row.addProperty("saleAmount", Store.getInt(row, "saleAmount") + num * Store.getInt(item, "price"));
			}
		}
		List<JsonObject> rows = new ArrayList<JsonObject>(byProduct.values());
		Collections.sort(rows, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				return Store.getInt(b, "saleNum") - Store.getInt(a, "saleNum");
			}
		});
		JsonArray answer = new JsonArray();
		for (JsonObject row : rows) {
			answer.add(row);
		}
		return answer;
	}

	/**
	 * The stats of each day of a month (statDate) or each month of a year (statMonth), up to today
	 * or the period's end, newest first.
	 */
	static JsonArray rows(Store store, int shopId, int form, String kind, int n) {
		int today = Store.dateInt(0);
		JsonArray answer = new JsonArray();
		boolean month = kind.equals("Month");
		int count = month ? LocalDate.of(n / 100, n % 100, 1).lengthOfMonth() : 12;
		for (int i = 1; i <= count; i++) {
			int[] period = month ? period("Date", n * 100 + i) : period("Month", n * 100 + i);
			if (period[0] > today) {
				break;
			}
			JsonObject stat = stat(store, shopId, form, period[0], period[1]);
			stat.addProperty(month ? "statDate" : "statMonth", n * 100 + i);
			answer.add(stat);
		}
		JsonArray newestFirst = new JsonArray();
		for (int i = answer.size() - 1; i >= 0; i--) {
			newestFirst.add(answer.get(i));
		}
		return newestFirst;
	}
}
