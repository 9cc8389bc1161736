/* Part of the backend stand-in: the push devices of each shop, its messages and its push flag. */
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MessageApi {

	static void register(final BackendServer server) {
		server.route("message/setMessageDeviceInfo", new BackendServer.Handler() {
			@Override
			public Object handle(BackendServer.Call call) {
				JsonObject device = findDevice(server.store, call.param("shopId"),
						call.param("deviceType"), call.param("deviceId"));
				if (device == null) {
					device = new JsonObject();
					server.store.devices.add(device);
				}
				for (String field : new String[] {"shopId", "shopUserName", "mobilePhone", "deviceType",
						"deviceId", "channelId", "tag"}) {
					device.addProperty(field, call.param(field));
				}
				return BackendServer.error(0);
			}
		});
		server.route("message/delMessageDeviceInfo", new BackendServer.Handler() {
			@Override
			public Object handle(BackendServer.Call call) {
				JsonObject device = findDevice(server.store, call.arg(0), call.arg(1), call.arg(2));
				if (device != null) {
					server.store.devices.remove(device);
				}
				return BackendServer.error(0);
			}
		});
		server.route("message/listMessagesOfShop", new BackendServer.Handler() {
			@Override
			public Object handle(BackendServer.Call call) {
				int messageType = call.intArg(1);
				List<String> businessTypes = Arrays.asList(call.arg(2).split(","));
				List<JsonObject> rows = new ArrayList<JsonObject>();
				for (JsonObject m : Store.all(server.store.messages)) {
					if (Store.getInt(m, "shopId") == call.intArg(0) && Store.getInt(m, "state") != 9
							&& (messageType == -99 || Store.getInt(m, "messageType") == messageType)
							&& ("null".equals(call.arg(2))
									|| businessTypes.contains(Store.getString(m, "businessType")))) {
						rows.add(m);
					}
				}
				Collections.sort(rows, new Comparator<JsonObject>() {
					@Override
					public int compare(JsonObject a, JsonObject b) {
						return Store.getInt(b, "sentTimestamp") - Store.getInt(a, "sentTimestamp");
					}
				});
				return Store.page(rows, call.intArg(3), call.intArg(4));
			}
		});
		server.route("message/setCanPushOfShop", new BackendServer.Handler() {
			@Override
			public Object handle(BackendServer.Call call) {
				server.store.shop(call.intArg(0)).addProperty("canPush", call.intArg(1));
				return BackendServer.error(0);
			}
		});
		server.route("message/getCanPushOfShop", new BackendServer.Handler() {
			@Override
			public Object handle(BackendServer.Call call) {
				JsonObject answer = new JsonObject();
				answer.addProperty("canPush", Store.getInt(server.store.shop(call.intArg(0)), "canPush"));
				return answer;
			}
		});
	}

	static JsonObject findDevice(Store store, String shopId, String deviceType, String deviceId) {
		for (JsonObject d : Store.all(store.devices)) {
			if (shopId.equals(Store.getString(d, "shopId")) && deviceType.equals(Store.getString(d, "deviceType"))
					&& deviceId.equals(Store.getString(d, "deviceId"))) {
				return d;
			}
		}
		return null;
	}
}
