/* Part of the backend stand-in: opening a shop (with its SMS code) and changing the password. */
package backend;

import com.google.gson.JsonObject;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class AccountApi {

	/** The last code "sent" to each mobile; an SMS gateway would deliver it, this logs it. */
	public static final Map<String, String> smsCodes = new HashMap<String, String>();

	static void register(final BackendServer server) {
		server.route("shop/sendRegisterSmsCode", new BackendServer.Handler() {
			@Override
			public Object handle(BackendServer.Call call) throws Exception {
				String code = String.format("%06d", new Random().nextInt(1000000));
				smsCodes.put(call.arg(0), code);
				System.out.println("backend: SMS code for " + call.arg(0) + ": " + code);
				StringBuilder md5 = new StringBuilder();
				for (byte b : MessageDigest.getInstance("MD5").digest(code.getBytes("UTF-8"))) {
					md5.append(String.format("%02x", b & 0xff));
				}
				JsonObject answer = new JsonObject();
				answer.addProperty("registerSmsCode", md5.toString());
				return answer;
			}
		});
		server.route("shop/addShop", new BackendServer.Handler() {
			@Override
			public Object handle(BackendServer.Call call) {
				Store store = server.store;
				String mobile = call.param("shopOwnerMobile");
				if (Store.find(store.shopUsers, "mobilePhone", mobile) != null) {
					return BackendServer.error(-1);
				}
				int shopId = Store.nextId(store.shops, "shopId");
				int userId = Store.nextId(store.shopUsers, "shopUserId");
				String owner = call.param("shopOwnerName");
				int now = Store.now();
				JsonObject shop = new JsonObject();
				shop.addProperty("shopId", shopId);
				shop.addProperty("siteId", call.intParam("siteCode"));
				shop.addProperty("shopName", call.param("shopName"));
				shop.addProperty("contacter", owner);
				shop.addProperty("telephone", mobile);
				shop.addProperty("shopOwnerName", owner);
				shop.addProperty("shopOwnerIdNumber", call.param("shopOwnerIdNumber"));
				shop.addProperty("shopOwnerMobile", mobile);
				shop.addProperty("state", 2);
				shop.addProperty("deliveryMode", 2);
				shop.addProperty("reserve", 0);
				JsonObject delivery = new JsonObject();
				delivery.addProperty("shopId", shopId);
				delivery.addProperty("deliveryPeriods", "");
				delivery.addProperty("deliveryFee", 0);
				delivery.addProperty("minDeliveryAmount", 0);
				delivery.addProperty("deliveryRange", "");
				shop.add("shopDeliveryInfo", delivery);
				JsonObject pickup = new JsonObject();
				pickup.addProperty("shopId", shopId);
				pickup.addProperty("pickupPeriods", "");
				pickup.addProperty("shopAddress", "");
				shop.add("shopPickupInfo", pickup);
				shop.addProperty("creatorId", userId);
				shop.addProperty("creatorName", owner);
				shop.addProperty("createdTimestamp", now);
				shop.addProperty("canPush", 1);
				for (String open : new String[] {"openWeixin", "openPersonalShop", "openPlatform"}) {
					shop.addProperty(open, 0);
				}
				store.shops.add(shop);
				JsonObject user = new JsonObject();
				user.addProperty("shopUserId", userId);
				user.addProperty("shopId", shopId);
				user.addProperty("mobilePhone", mobile);
				user.addProperty("shopUserName", owner);
				user.addProperty("shopUserPwd", call.param("password"));
				user.addProperty("isOwner", 1);
				user.addProperty("state", 1);
				user.addProperty("creatorId", userId);
				user.addProperty("creatorName", owner);
				user.addProperty("creatorType", 2);
				user.addProperty("createdTimestamp", now);
				store.shopUsers.add(user);
				JsonObject answer = new JsonObject();
				answer.addProperty("shopId", shopId);
				return answer;
			}
		});
		server.route("shop/modifyPwd", new BackendServer.Handler() {
			@Override
			public Object handle(BackendServer.Call call) {
				JsonObject user = Store.find(server.store.shopUsers, "shopUserId", call.arg(0));
				// Each password is one encoded segment; the path arrives decoded, so a "/" in them
				// splits them: the old one is taken as the stored one, the rest is the new one.
				String pwds = String.join("/", call.args.subList(1, call.args.size()));
				String old = user == null ? null : Store.getString(user, "shopUserPwd");
				if (old == null || !pwds.startsWith(old + "/")) {
					return BackendServer.error(-4);
				}
				user.addProperty("shopUserPwd", pwds.substring(old.length() + 1));
				return BackendServer.error(0);
			}
		});
	}
}
