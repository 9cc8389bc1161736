/* Part of the backend stand-in: the push devices of each shop. */
package backend;

import com.google.gson.JsonObject;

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
