package stubs;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;

/**
 * STAND-IN for the QQ, Weibo and WeChat sign-in services, which cannot be had here. It is not
 * theirs: it knows only the tokens and codes of the "qq", "weibo" and "weixin" parts of
 * stubs/data.json and answers in the shape the library's filters parse.
 * <ul>
 * <li>QQ: /qq/oauth2.0/me (access_token) answers callback( {"client_id":..,"openid":..} ); and
 * /qq/user/get_user_info (openid) answers {"nickname":..}.</li>
 * <li>Weibo: /weibo/oauth2/access_token (code) answers {"access_token":..,"uid":..}.</li>
 * <li>WeChat: /weixin/sns/oauth2/access_token (code) answers {"access_token":..,"openid":..}.</li>
 * </ul>
 * An unknown token or code gets an answer without the id.
 */
public class ProviderStub {
	private final JSONObject qq;
	private final JSONObject weibo;
	private final JSONObject weixin;

	public ProviderStub(JSONObject data) {
		qq = data.getJSONObject("qq");
		weibo = data.getJSONObject("weibo");
		weixin = data.getJSONObject("weixin");
	}

	public void register(HttpServer server) {
		server.createContext("/qq/oauth2.0/me", exchange -> {
			String openid = qq.getJSONObject("tokens").getString(param(exchange, "access_token"));
			JSONObject answer = new JSONObject(true).fluentPut("client_id", qq.getString("appid"));
			if (openid != null) {
				answer.put("openid", openid);
			} else {
				answer.fluentPut("error", 100016).put("error_description", "access token check failed");
			}
			CenterStub.send(exchange, 200, "text/plain", "callback( " + answer.toJSONString() + " );");
		});
		server.createContext("/qq/user/get_user_info", exchange -> {
			String nickname = qq.getJSONObject("nicknames").getString(param(exchange, "openid"));
			JSONObject answer = nickname == null ? new JSONObject().fluentPut("ret", 1002).fluentPut("msg", "unknown openid")
					: new JSONObject().fluentPut("ret", 0).fluentPut("nickname", nickname);
			CenterStub.send(exchange, 200, "application/json", answer.toJSONString());
		});
		server.createContext("/weibo/oauth2/access_token", exchange -> {
			CenterStub.send(exchange, 200, "application/json", token(weibo, param(exchange, "code"), "uid").toJSONString());
		});
		server.createContext("/weixin/sns/oauth2/access_token", exchange -> {
			CenterStub.send(exchange, 200, "application/json", token(weixin, param(exchange, "code"), "openid").toJSONString());
		});
	}

	private static String param(HttpExchange exchange, String name) throws IOException {
		Map<String, String> p = CenterStub.params(exchange);
		return p.get(name) == null ? "" : p.get(name);
	}

	private static JSONObject token(JSONObject provider, String code, String idKey) {
		String id = provider.getJSONObject("codes").getString(code);
		if (id == null) {
			return new JSONObject().fluentPut("errcode", 40029).fluentPut("errmsg", "invalid code");
		}
		return new JSONObject(true).fluentPut("access_token", UUID.randomUUID().toString()).fluentPut(idKey, id);
	}
}
