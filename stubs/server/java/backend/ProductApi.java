/* Part of the backend stand-in: products per shop, the global categories, product pictures. */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ProductApi {

	static final int ON_SALE = 1, OUT_OF_STOCK = 2, OFF_SALE = 3, DELETED = 9;
	static final int ORDER_BY_SALES = 2, DESC = 4096;

	static void register(final BackendServer server) {
		server.route("product/listProductsOfShop", new BackendServer.Handler() {
			@Override
			public Object handle(BackendServer.Call call) {
				List<String> states = Arrays.asList(call.arg(1).split(","));
				int orderBy = call.intArg(2);
				List<JsonObject> rows = new ArrayList<JsonObject>();
				for (JsonObject p : Store.all(server.store.products)) {
					int state = Store.getInt(p, "state");
					if (Store.getInt(p, "shopId") == call.intArg(0) && state != DELETED
							&& states.contains(String.valueOf(state))) {
						rows.add(p);
					}
				}
				String key = (orderBy & ~DESC) == ORDER_BY_SALES ? "soldNum" : "createdTimestamp";
				Collections.sort(rows, byInt("productId"));
				Collections.sort(rows, byInt(key));
				if ((orderBy & DESC) != 0) {
					Collections.reverse(rows);
				}
				return rows;
			}
		});
		server.route("product/listProductCategories", new BackendServer.Handler() {
			@Override
			public Object handle(BackendServer.Call call) {
				List<JsonObject> rows = new ArrayList<JsonObject>();
				for (JsonObject c : Store.all(server.store.categories)) {
					if (Store.getInt(c, "state") != DELETED) {
						rows.add(c);
					}
				}
				Collections.sort(rows, byInt("orderNo"));
				return rows;
			}
		});
		server.route("product/getProductV2ForMobile", new BackendServer.Handler() {
			@Override
			public Object handle(BackendServer.Call call) {
				JsonObject p = product(server, call.intParam("productId"));
				return p == null ? BackendServer.error(-3) : p;
			}
		});
		server.route("product/removeProduct", new BackendServer.Handler() {
			@Override
			public Object handle(BackendServer.Call call) {
				List<JsonObject> found = new ArrayList<JsonObject>();
				for (String id : call.param("productIds").split(",")) {
					JsonObject p = product(server, Integer.parseInt(id.trim()));
					if (p == null || Store.getInt(p, "shopId") != call.intParam("shopId")) {
						return BackendServer.error(-3);
					}
					found.add(p);
				}
				for (JsonObject p : found) {
					p.addProperty("state", DELETED);
					modified(p, call.intParam("creatorId"), call.param("creatorName"));
				}
				return BackendServer.error(0);
			}
		});
		server.route("product/addProductV2", new BackendServer.Handler() {
			@Override
			public Object handle(BackendServer.Call call) throws Exception {
				JsonObject shop = server.store.shop(call.intParam("shopId"));
				if (shop == null || !call.files.containsKey("picture1")) {
					return BackendServer.error(-2);
				}
				JsonObject p = new JsonObject();
				int id = Store.nextId(server.store.products, "productId");
				p.addProperty("productId", id);
				p.addProperty("productCode", "P" + id);
				p.addProperty("shopId", Store.getInt(shop, "shopId"));
				p.addProperty("shopName", Store.getString(shop, "shopName"));
				p.addProperty("siteId", Store.getInt(shop, "siteId"));
				if (!fill(server, p, call)) {
					return BackendServer.error(-2);
				}
				p.addProperty("state", ON_SALE);
				p.add("productImgs", new JsonArray());
				pictures(server, p, call);
				for (String counter : new String[] { "soldNum", "browseNum", "gradeTimes", "totalScore" }) {
					p.addProperty(counter, 0);
				}
				p.addProperty("creatorId", call.intParam("creatorId"));
				p.addProperty("creatorName", call.param("creatorName"));
				p.addProperty("createdTimestamp", Store.now());
				modified(p, call.intParam("creatorId"), call.param("creatorName"));
				server.store.products.add(p);
				return BackendServer.error(0);
			}
		});
		server.route("product/modifyProductV2", new BackendServer.Handler() {
			@Override
			public Object handle(BackendServer.Call call) throws Exception {
				JsonObject p = product(server, call.intParam("productId"));
				int state = call.intParam("state");
				if (p == null) {
					return BackendServer.error(-3);
				}
				if (state < ON_SALE || state > OFF_SALE || !fill(server, p, call)) {
					return BackendServer.error(-2);
				}
				if (state == OUT_OF_STOCK && Store.getInt(p, "state") != OUT_OF_STOCK) {
					p.addProperty("outStockTimestamp", Store.now());
				}
				p.addProperty("state", state);
				List<String> deleted = Arrays.asList(call.param("delPicNos").split(","));
				JsonArray images = new JsonArray();
				for (JsonObject img : Store.all(p.getAsJsonArray("productImgs"))) {
					if (!deleted.contains(String.valueOf(Store.getInt(img, "orderNo")))) {
						images.add(img);
					}
				}
				p.add("productImgs", images);
				pictures(server, p, call);
				// The app sends creatorName as a file part holding the name's bytes.
				modified(p, call.intParam("creatorId"), call.text("creatorName"));
				return BackendServer.error(0);
			}
		});
	}

	/** A product that is not deleted, or null. */
	private static JsonObject product(BackendServer server, int productId) {
		JsonObject p = Store.find(server.store.products, "productId", productId);
		return p == null || Store.getInt(p, "state") == DELETED ? null : p;
	}

	/** Copies the form's fields onto the product; false when the category is unknown. */
	private static boolean fill(BackendServer server, JsonObject p, BackendServer.Call call) {
		JsonObject category = Store.find(server.store.categories, "categoryId", call.intParam("categoryId"));
		if (category == null || Store.getInt(category, "state") == DELETED) {
			return false;
		}
		p.addProperty("categoryId", Store.getInt(category, "categoryId"));
		p.addProperty("categoryName", Store.getString(category, "categoryName"));
		p.addProperty("productName", call.param("productName"));
		p.addProperty("price", call.intParam("price"));
		p.addProperty("leastSalesNum", call.intParam("leastSalesNum"));
		p.addProperty("mobileDescription", call.param("mobileDescription"));
		return true;
	}

	/** Stores the parts picture1..picture6 as the pictures of those slots; titleImg is the first. */
	private static void pictures(BackendServer server, JsonObject p, BackendServer.Call call) throws Exception {
		JsonArray images = p.getAsJsonArray("productImgs");
		for (int n = 1; n <= 6; n++) {
			File part = call.files.get("picture" + n);
			if (part != null) {
				JsonObject img = Store.find(images, "orderNo", n);
				if (img == null) {
					img = new JsonObject();
					img.addProperty("orderNo", n);
					images.add(img);
				}
				img.addProperty("imgUrl", server.saveUpload(part, "product"));
			}
		}
		List<JsonObject> sorted = Store.all(images);
		Collections.sort(sorted, byInt("orderNo"));
		JsonArray ordered = new JsonArray();
		for (JsonObject img : sorted) {
			ordered.add(img);
		}
		p.add("productImgs", ordered);
		p.addProperty("titleImg", sorted.isEmpty() ? null : Store.getString(sorted.get(0), "imgUrl"));
	}

	static Comparator<JsonObject> byInt(final String field) {
		return new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				return Integer.compare(Store.getInt(a, field), Store.getInt(b, field));
			}
		};
	}

	private static void modified(JsonObject p, int modifierId, String modifierName) {
		p.addProperty("lastModifierId", modifierId);
		p.addProperty("lastModifierName", modifierName);
		p.addProperty("lastModified", Store.now());
	}
}
