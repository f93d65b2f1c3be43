// Stand-in for the platform's real-name (ID card) server and the app's user-center settings
// (outside code, not in this project): the sdk/config rows "exchange" (redeem codes), "servicephone"
// and, once the operator switches it on, "espauth" (the real-name check); the real name and ID number
// saved per account id, whose state it answers: 1 nothing sent, 3 passed, 4 failed.
package standin;

import static standin.AccountEndpoints.obj;
import static standin.AccountEndpoints.str;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class UserCenterEndpoints {

	/** Real-name records: aid -> {real name, ID number}. */
	private static final Map<String, String[]> RECORDS = new ConcurrentHashMap<String, String[]>();
	/** The app's user-center functions that are on: function name -> sConf. */
	private static final Map<String, String> FUNCTIONS = new ConcurrentHashMap<String, String>();

	static {
		FUNCTIONS.put("exchange", "app=37&type=1");
		FUNCTIONS.put("servicephone", "4008000036");
	}

	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final String CHECK_DIGITS = "10X98765432";

	private UserCenterEndpoints() {
	}

	static void install() {
		StandInServer.route("/fbi/account/isCertification.do", UserCenterEndpoints::isCertification);
		StandInServer.route("/fbi/account/saveCertification.do", UserCenterEndpoints::saveCertification);
	}

	/** Adds the app's user-center rows to the sdk/config rows (cFuncName, sConf, cStatus). */
	static void configRows(JSONArray data) {
		for (Map.Entry<String, String> f : FUNCTIONS.entrySet()) {
			data.put(new JSONArray().put(f.getKey()).put(f.getValue()).put("1"));
		}
	}

	/** The platform operator switches the app's real-name check on or off. */
	public static void realNameCheck(boolean on) {
		if (on) {
			FUNCTIONS.put("espauth", "");
		} else {
			FUNCTIONS.remove("espauth");
		}
	}

	private static Object isCertification(Request r) throws Exception {
		if (!signed(r, "aid", "serverId", "gameId", "type")) {
			return obj("msgcode", 10001, "message", "签名错误");
		}
		String aid = str(r.param("aid"));
		if (aid.isEmpty()) {
			return obj("msgcode", 13101, "message", "账号不存在");
		}
		String[] record = RECORDS.get(aid);
		String state = record == null ? "1" : valid(record[0], record[1]) ? "3" : "4";
		return obj("msgcode", 1, "message", "", "state", state);
	}

	private static Object saveCertification(Request r) throws Exception {
		if (!signed(r, "aid", "realName", "identity")) {
			return obj("msgcode", 10001, "message", "签名错误");
		}
		String aid = str(r.param("aid"));
		String name = AccountEndpoints.unhex(r.param("realName")).trim();
		String identity = str(r.param("identity")).trim().toUpperCase();
		if (aid.isEmpty()) {
			return obj("msgcode", 13101, "message", "账号不存在");
		}
		if (name.isEmpty() || !identity.matches("\\d{17}[0-9X]")) {
			return obj("msgcode", 10002, "message", "请输入正确的姓名和身份证号码");
		}
		RECORDS.put(aid, new String[] { name, identity });
		return obj("msgcode", 1, "message", "提交成功");
	}

	/** A name of 2 to 15 Han characters and an ID number whose last character is its check digit. */
	private static boolean valid(String name, String identity) {
		if (!name.matches("[\\u4e00-\\u9fa5·]{2,15}")) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (identity.charAt(i) - '0') * WEIGHTS[i];
		}
		return CHECK_DIGITS.charAt(sum % 11) == identity.charAt(17);
	}

	private static boolean signed(Request r, String... keys) {
		String accessId = str(r.param("accessId"));
		String appKey = AccountEndpoints.appKey(accessId);
		if (appKey == null) {
			return false;
		}
		StringBuilder sb = new StringBuilder();
		for (String k : keys) {
			sb.append(k).append(str(r.param(k)));
		}
		return AccountEndpoints.md5(sb.toString() + accessId + appKey).equalsIgnoreCase(str(r.param("sign")));
	}
}
