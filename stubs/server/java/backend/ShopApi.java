/* Part of the backend stand-in: the shop view and the shop's settings (API.md 2.2). */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;

public class ShopApi {

	static final int DELIVERY = 1, PICKUP = 2;

	static void register(final BackendServer server) {
		server.route("shop/shopview", call -> {
			JsonObject shop = server.store.shop(call.intArg(0));
			if (shop == null) {
				return BackendServer.error(-3);
			}
			deliveryInfo(shop);
			pickupInfo(shop);
			return shop;
		});
		server.route("shop/modifyShopBrief", call -> set(server, call, "shopBrief"));
		server.route("shop/modifyBuyTipsOfShop", call -> set(server, call, "buyTips"));
		server.route("shop/modifyContactInfoOfShop", call -> set(server, call, "contacter", "telephone"));
		server.route("shop/modifyReserveOfShop", call -> {
			JsonObject shop = shop(server, call, "creator");
			shop.addProperty("reserve", call.intParam("reserve"));
			shop.add("aheadHours", optional(call, "aheadHours"));
			shop.add("aheadDays", optional(call, "aheadDays"));
			return BackendServer.error(0);
		});
		server.route("shop/modifyDeliveryInfoOfShop", call -> {
			JsonObject info = deliveryInfo(shop(server, call, "creator"));
			info.addProperty("deliveryFee", call.intParam("deliveryFee"));
			info.addProperty("minDeliveryAmount", call.intParam("minDeliveryAmount"));
			info.addProperty("deliveryPeriods", call.param("deliveryPeriods"));
			info.addProperty("deliveryRange", call.param("deliveryRange"));
			return BackendServer.error(0);
		});
		server.route("shop/modifyPickupIndfoOfShop", call -> {
			JsonObject info = pickupInfo(shop(server, call, "creator"));
			info.addProperty("pickupPeriods", call.param("pickupPeriods"));
			info.addProperty("shopAddress", call.param("shopAddress"));
			return BackendServer.error(0);
		});
		server.route("shop/modifyDeliveryState", call -> mode(shop(server, call, "creator"), DELIVERY, call));
		server.route("shop/modifyPickupState", call -> mode(shop(server, call, "creator"), PICKUP, call));
		server.route("shop/modifySuspendStateOfShop", call -> {
			JsonObject shop = shop(server, call, "creator");
			int state = call.intParam("state");
			shop.addProperty("state", state);
			if (state == 1) {
				shop.addProperty("suspendTimeStart", Store.now());
			} else {
				shop.add("suspendTimeStart", null);
				shop.add("suspendTimeEnd", null);
			}
			return BackendServer.error(0);
		});
		server.route("shop/modifySuspendTimeOfShop", call -> {
			shop(server, call, "creator").add("suspendTimeEnd", optional(call, "suspendTimeEnd"));
			return BackendServer.error(0);
		});
		server.route("shop/modifyShopLogo", call -> picture(server, shop(server, call, "creator"), "shopLogo", call));
		server.route("shop/modifyBackground", call -> picture(server, shop(server, call, "modifier"), "shopBackground", call));
	}

	/** The shop of the form's shopId, stamped as last changed by the form's creator or modifier. */
	static JsonObject shop(BackendServer server, BackendServer.Call call, String who) throws IOException {
		JsonObject shop = server.store.shop(Integer.parseInt(call.text("shopId")));
		if (shop == null) {
			throw new IllegalArgumentException("no shop " + call.text("shopId"));
		}
		shop.addProperty("lastModifierType", 2);
		shop.addProperty("lastModifierId", Integer.parseInt(call.text(who + "Id")));
		shop.addProperty("lastModifierName", call.text(who + "Name"));
		shop.addProperty("lastModified", Store.now());
		return shop;
	}

	static Object set(BackendServer server, BackendServer.Call call, String... fields) throws IOException {
		JsonObject shop = shop(server, call, "creator");
		for (String field : fields) {
			shop.addProperty(field, call.param(field));
		}
		return BackendServer.error(0);
	}

	/** A number the app sends as "-99" when there is none: stored as null. */
	static JsonElement optional(BackendServer.Call call, String name) {
		int n = call.intParam(name);
		return n == -99 ? null : new com.google.gson.JsonPrimitive(n);
	}

	/** Sets or clears the service's bit of deliveryMode; -12 when none would be left or its info is missing. */
	static Object mode(JsonObject shop, int bit, BackendServer.Call call) {
		int mode = Store.getInt(shop, "deliveryMode");
		mode = "1".equals(call.param("isOpen")) ? mode | bit : mode & ~bit;
		boolean infoMissing = bit == DELIVERY
				? empty(deliveryInfo(shop), "deliveryPeriods")
				: empty(pickupInfo(shop), "pickupPeriods") || empty(pickupInfo(shop), "shopAddress");
		if (mode == 0 || (mode & bit) != 0 && infoMissing) {
			return BackendServer.error(-12);
		}
		shop.addProperty("deliveryMode", mode);
		return BackendServer.error(0);
	}

	static boolean empty(JsonObject o, String field) {
		String v = Store.getString(o, field);
		return v == null || v.trim().isEmpty();
	}

	static Object picture(BackendServer server, JsonObject shop, String field, BackendServer.Call call) throws Exception {
		File part = call.files.get("picture");
		if (part == null) {
			return BackendServer.error(-2);
		}
		shop.addProperty(field, server.saveUpload(part, "shop"));
		return BackendServer.error(0);
	}

	/** The shop's delivery info, made with no fee and no periods when it has none. */
	static JsonObject deliveryInfo(JsonObject shop) {
		JsonObject info = info(shop, "shopDeliveryInfo", "deliveryPeriods", "deliveryRange");
		for (String amount : new String[] {"deliveryFee", "minDeliveryAmount"}) {
			if (!info.has(amount) || info.get(amount).isJsonNull()) {
				info.addProperty(amount, 0);
			}
		}
		return info;
	}

	static JsonObject pickupInfo(JsonObject shop) {
		return info(shop, "shopPickupInfo", "pickupPeriods", "shopAddress");
	}

	static JsonObject info(JsonObject shop, String name, String... texts) {
		JsonElement e = shop.get(name);
		if (e == null || e.isJsonNull()) {
			JsonObject info = new JsonObject();
			info.add("shopId", shop.get("shopId"));
			for (String t : texts) {
				info.addProperty(t, "");
			}
			shop.add(name, info);
			return info;
		}
		return e.getAsJsonObject();
	}
}
