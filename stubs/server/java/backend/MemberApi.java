/* Part of the backend stand-in: log in and the version record. */
package backend;

import com.google.gson.JsonObject;

public class MemberApi {

	static void register(final BackendServer server) {
		server.route("version/getVersionInfo", new BackendServer.Handler() {
			@Override
			public Object handle(BackendServer.Call call) {
				return server.store.version;
			}
		});
		server.route("shop/login", new BackendServer.Handler() {
			@Override
			public Object handle(BackendServer.Call call) {
				JsonObject user = call.args.size() < 2 ? null
						: Store.find(server.store.shopUsers, "mobilePhone", call.arg(0));
				// The password is one encoded segment; the path arrives decoded, so a "/" in it splits it.
				if (user == null || !String.join("/", call.args.subList(1, call.args.size()))
						.equals(Store.getString(user, "shopUserPwd"))
						|| Store.getInt(user, "state") != 1) {
					return BackendServer.error(-4);
				}
				JsonObject answer = user.deepCopy();
				answer.remove("shopUserPwd");
				return answer;
			}
		});
	}
}
