/*
 * Part of the backend stand-in: the orders of a shop (API.md 2.4). Counters, to-ship groups and
 * lists are computed from the orders held; the actions change their state.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class OrderApi {

	/** The hour each plan period ends (1 morning, 2 afternoon, 3 evening). */
	private static final int[] PERIOD_END = {0, 12, 18, 21};

	static void register(final BackendServer server) {
		server.route("order/statTotalNumAndAmount", new BackendServer.Handler() {
			@Override
			public Object handle(BackendServer.Call call) {
				JsonArray answer = new JsonArray();
				answer.add(stat(orders(server, call.intArg(0), "1")));
				answer.add(stat(orders(server, call.intArg(0), "2")));
				return answer;
			}
		});
		server.route("order/statShopPrepareProductsGroupByTimeAndOverdue", new BackendServer.Handler() {
			@Override
			public Object handle(BackendServer.Call call) {
				List<JsonObject> overdue = new ArrayList<JsonObject>();
				Map<Integer, List<JsonObject>> groups = new TreeMap<Integer, List<JsonObject>>();
				for (JsonObject o : orders(server, call.intArg(0), "1")) {
					if (isOverdue(o)) {
						overdue.add(o);
					} else {
						int key = Store.getInt(o, "planDate") * 10 + Store.getInt(o, "planPeriod");
						if (!groups.containsKey(key)) {
							groups.put(key, new ArrayList<JsonObject>());
						}
						groups.get(key).add(o);
					}
				}
				JsonArray datePeriodStat = new JsonArray();
				for (Map.Entry<Integer, List<JsonObject>> e : groups.entrySet()) {
					JsonObject stat = stat(e.getValue());
					stat.addProperty("prepareDate", e.getKey() / 10);
					stat.addProperty("preparePeriod", e.getKey() % 10);
					datePeriodStat.add(stat);
				}
				JsonObject overdueStat = stat(overdue);
				JsonObject answer = new JsonObject();
				answer.add("overdueStat", overdueStat.getAsJsonArray("products").size() > 0 ? overdueStat : JsonNull.INSTANCE);
				answer.add("datePeriodStat", datePeriodStat);
				return answer;
			}
		});
		server.route("order/listShopOrdersOfDay", new BackendServer.Handler() {
			@Override
			public Object handle(BackendServer.Call call) {
				List<JsonObject> rows = new ArrayList<JsonObject>();
				for (JsonObject o : orders(server, call.intArg(0), call.arg(1))) {
					if (Store.getInt(o, "planDate") == call.intArg(2) && Store.getInt(o, "planPeriod") == call.intArg(3)) {
						rows.add(o);
					}
				}
				return Store.page(rows, call.intArg(4), call.intArg(5));
			}
		});
		server.route("order/listShopOrdersOverdue", new BackendServer.Handler() {
			@Override
			public Object handle(BackendServer.Call call) {
				List<JsonObject> rows = new ArrayList<JsonObject>();
				for (JsonObject o : orders(server, call.intArg(0), "1")) {
					if (isOverdue(o)) {
						rows.add(o);
					}
				}
				return Store.page(rows, call.intArg(1), call.intArg(2));
			}
		});
		server.route("order/listShopOrdersUnconfirmed", new BackendServer.Handler() {
			@Override
			public Object handle(BackendServer.Call call) {
				return Store.page(newestFirst(orders(server, call.intArg(0), "2")), call.intArg(1), call.intArg(2));
			}
		});
		server.route("order/listShopOrdersEnded", new BackendServer.Handler() {
			@Override
			public Object handle(BackendServer.Call call) {
				return Store.page(newestFirst(orders(server, call.intArg(0), "3,4,5,9")), call.intArg(1), call.intArg(2));
			}
		});
		server.route("order/listShopOrdersByConditions", new BackendServer.Handler() {
			@Override
			public Object handle(BackendServer.Call call) {
				List<JsonObject> rows = new ArrayList<JsonObject>();
				// The code is one encoded segment; the path arrives decoded, so a "/" in it splits it.
				String code = String.join("/", call.args.subList(2, call.args.size() - 3));
				for (JsonObject o : orders(server, call.intArg(0), call.arg(1))) {
					if ("null".equals(code) || Store.getString(o, "orderCode").contains(code)) {
						rows.add(o);
					}
				}
				return Store.page(newestFirst(rows), call.intArg(call.args.size() - 3), call.intArg(call.args.size() - 2));
			}
		});
		server.route("order/deliveredOrder", new Change(server, "1", 2, "deliveryTimestamp", null));
		server.route("order/cancelOrder", new Change(server, "1,2", 3, "cancelTimestamp", "cancelledReason"));
		server.route("order/invalidOrder", new Change(server, "1,2", 9, "invalidTimestamp", "invalidReason"));
		server.route("order/modifyOrderPlanTime", new Change(server, "1", 1, null, null));
	}

	/**
	 * An action on one order (form: orderId, creatorId, creatorName): allowed from the given
	 * states, it sets the new state, stamps the time field, keeps the reason field, and for a
	 * plan time change takes planDate and planPeriod. Any other order answers -1.
	 */
	static class Change implements BackendServer.Handler {
		private final BackendServer server;
		private final List<String> from;
		private final int state;
		private final String timeField, reasonField;

		Change(BackendServer server, String from, int state, String timeField, String reasonField) {
			this.server = server;
			this.from = Arrays.asList(from.split(","));
			this.state = state;
			this.timeField = timeField;
			this.reasonField = reasonField;
		}

		@Override
		public Object handle(BackendServer.Call call) {
			JsonObject o = Store.find(server.store.orders, "orderId", call.intParam("orderId"));
			if (o == null || !from.contains(Store.getString(o, "state"))) {
				return BackendServer.error(-1);
			}
			o.addProperty("state", state);
			if (timeField != null) {
				o.addProperty(timeField, Store.now());
			} else {
				o.addProperty("planDate", call.intParam("planDate"));
				o.addProperty("planPeriod", call.intParam("planPeriod"));
			}
			if (reasonField != null) {
				o.addProperty(reasonField, call.param(reasonField));
			}
			o.addProperty("lastModifierId", call.intParam("creatorId"));
			o.addProperty("lastModifierName", call.param("creatorName"));
			o.addProperty("lastModified", Store.now());
			return BackendServer.error(0);
		}
	}

	/** The shop's orders in the given states (a comma list), in plan time order. */
	static List<JsonObject> orders(BackendServer server, int shopId, String states) {
		List<String> wanted = Arrays.asList(states.split(","));
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject o : Store.all(server.store.orders)) {
			if (Store.getInt(o, "shopId") == shopId && wanted.contains(Store.getString(o, "state"))) {
				rows.add(o);
			}
		}
		Collections.sort(rows, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				return planTime(a) - planTime(b);
			}
		});
		return rows;
	}

	static List<JsonObject> newestFirst(List<JsonObject> rows) {
		Collections.sort(rows, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				return Store.getInt(b, "orderTimestamp") - Store.getInt(a, "orderTimestamp");
			}
		});
		return rows;
	}

	private static int planTime(JsonObject o) {
		return Store.getInt(o, "planDate") * 10 + Store.getInt(o, "planPeriod");
	}

	/** Whether the plan period of the order has ended. */
	static boolean isOverdue(JsonObject o) {
		int date = Store.getInt(o, "planDate");
		Calendar end = Calendar.getInstance();
		end.clear();
		end.set(date / 10000, date / 100 % 100 - 1, date % 100, PERIOD_END[Store.getInt(o, "planPeriod")], 0);
		return end.getTimeInMillis() < System.currentTimeMillis();
	}

	/** An OrderPrepareStat of the orders: their number, amount and the products to prepare. */
	static JsonObject stat(List<JsonObject> orders) {
		int amount = 0;
		Map<Integer, JsonObject> products = new LinkedHashMap<Integer, JsonObject>();
		for (JsonObject o : orders) {
			amount += Store.getInt(o, "totalAmount");
			if (o.has("orderItems") && o.get("orderItems").isJsonArray()) {
				for (JsonObject item : Store.all(o.getAsJsonArray("orderItems"))) {
					int productId = Store.getInt(item, "productId");
					JsonObject product = products.get(productId);
					if (product == null) {
						product = new JsonObject();
						product.addProperty("productId", productId);
						product.addProperty("productName", Store.getString(item, "productName"));
						product.addProperty("price", Store.getInt(item, "price"));
						product.addProperty("prepareNum", 0);
						products.put(productId, product);
					}
					product.addProperty("prepareNum", Store.getInt(product, "prepareNum") + Store.getInt(item, "boughtNum"));
				}
			}
		}
		JsonObject stat = new JsonObject();
		stat.addProperty("totalOrderNum", orders.size());
		stat.addProperty("totalAmount", amount);
		JsonArray list = new JsonArray();
		for (JsonObject product : products.values()) {
			list.add(product);
		}
		stat.add("products", list);
		return stat;
	}
}
