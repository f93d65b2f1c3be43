// Stand-in for the platform's account servers (outside code, not in this project): the passport
// (generalLogin.do, one-key login/register, uplink SMS, bindings, password change, register.do),
// the security API (password reset by SMS), the store platform's sdk account calls (app key,
// online, config, login, roles, logout, activation and its page, random register, feedback, balance,
// enter/out logs) and the billing library's account server (BillingInterface). It keeps the apps
// registered with it, the accounts it registered (passwords as upper-case MD5), the sessions it
// issued, roles, bindings, balances and the codes it sent, and answers from them.
package standin;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AccountEndpoints {

	/** Apps registered with the platform: app id -> app key. */
	private static final Map<String, String> APPS = new ConcurrentHashMap<String, String>();
	/** Games the passport knows (gameId). */
	private static final List<String> GAMES = new CopyOnWriteArrayList<String>();
	/** The number uplink SMS are sent to. */
	static final String UPLINK_NUMBER = "1069003600";

	static {
		APPS.put("37", "standin-app-key-37");
		GAMES.add("36");
		GAMES.add("YOUR_GAME_ID");
	}

	static final class Account {
		final String aid;
		final String name;
		String pwdHash;
		String mobile = "";
		String email = "";
		int coins;
		int tickets;
		final List<String[]> roles = new CopyOnWriteArrayList<String[]>(); // {nRoleUserId, sNickname}

		Account(String aid, String name, String pwdHash) {
			this.aid = aid;
			this.name = name;
			this.pwdHash = pwdHash;
		}
	}

	/** Who a token was issued to: the account, and the user it speaks for (the account or a role). */
	static final class Session {
		final Account account;
		final String userId;

		Session(Account account, String userId) {
			this.account = account;
			this.userId = userId;
		}
	}

	private static final Map<String, Account> ACCOUNTS = new ConcurrentHashMap<String, Account>();
	private static final Map<String, Session> SESSIONS = new ConcurrentHashMap<String, Session>();
	/** Codes sent: "m:" + mobile or "e:" + email -> code. */
	private static final Map<String, String> CODES = new ConcurrentHashMap<String, String>();
	/** Uplink SMS received: GBK hex of the device id -> sender's mobile. */
	private static final Map<String, String> UPLINK = new ConcurrentHashMap<String, String>();
	/** The carrier's SIM records: IMSI -> mobile. */
	private static final Map<String, String> SIMS = new ConcurrentHashMap<String, String>();
	/** Redeem cards issued: card number -> used. */
	private static final Map<String, Boolean> CARDS = new ConcurrentHashMap<String, Boolean>();
	private static final List<Request> FEEDBACK = new CopyOnWriteArrayList<Request>();
	private static final List<Request> RANDOM_REGISTERS = new CopyOnWriteArrayList<Request>();
	private static final AtomicInteger SEQ = new AtomicInteger(100000);
	private static final SecureRandom RANDOM = new SecureRandom();
	private static volatile String lastCode;
	/** The app's activation check: off unless the operator switches it on. */
	private static volatile boolean activation;
	static final String ACTIVE_PAGE = "http://app.gamevendor.example/active.html";

	private AccountEndpoints() {
	}

	static void install() {
		// store platform (sdk)
		StandInServer.route("/store/platform/sdk/appkey/exist", AccountEndpoints::appKeyExist);
		StandInServer.route("/store/platform/sdk/online", AccountEndpoints::online);
		StandInServer.route("/store/platform/sdk/config", AccountEndpoints::config);
		StandInServer.route("/store/platform/sdk/login", AccountEndpoints::sdkLogin);
		StandInServer.route("/store/platform/sdk/user/role", AccountEndpoints::roles);
		StandInServer.route("/store/platform/sdk/user/role/identity", AccountEndpoints::roleIdentity);
		StandInServer.route("/store/platform/sdk/user/logout", AccountEndpoints::logout);
		StandInServer.route("/store/platform/sdk/user/active", AccountEndpoints::active);
		StandInServer.route(ACTIVE_PAGE.substring(7), AccountEndpoints::activePage);
		StandInServer.route("/store/platform/sdk/account/register", AccountEndpoints::randomRegister);
		StandInServer.route("/store/platform/center/user/feedback", AccountEndpoints::feedback);
		StandInServer.route("/store/platform/sdk/user/balance/v1", AccountEndpoints::balance);
		StandInServer.route("/store/platform/app/log/enter", AccountEndpoints::visit);
		StandInServer.route("/store/platform/app/log/out", AccountEndpoints::visit);
		// passport
		StandInServer.route("/passport/generalLogin.do", AccountEndpoints::generalLogin);
		StandInServer.route("/passport/queryConfig.do", AccountEndpoints::uplinkConfig);
		StandInServer.route("/passport/queryMobilePreRegisterInfo.do", AccountEndpoints::preRegisterInfo);
		StandInServer.route("/passport/oneKeyToRegister.do", AccountEndpoints::oneKeyRegister);
		StandInServer.route("/passport/oneKeyToLogin.do", AccountEndpoints::oneKeyLogin);
		StandInServer.route("/passport/login/getValidateInfo.do", AccountEndpoints::validateInfo);
		StandInServer.route("/passport/login/mobileAuth.do", AccountEndpoints::mobileAuth);
		StandInServer.route("/passport/login/updatePwd.do", AccountEndpoints::updatePwd);
		StandInServer.route("/ws/register.do", AccountEndpoints::register);
		// security API: /api/<accessId>/<accessType>/<method>
		for (String app : APPS.keySet()) {
			StandInServer.route("/api/" + app + "/android/querypassportmobile", AccountEndpoints::queryPassportMobile);
			StandInServer.route("/api/" + app + "/android/sendsmscode", AccountEndpoints::sendResetCode);
			StandInServer.route("/api/" + app + "/android/resetpassword", AccountEndpoints::resetPassword);
		}
		// billing library's account server
		String b = "/billing/passport/";
		StandInServer.route(b + "imsiQuery", AccountEndpoints::imsiQuery);
		StandInServer.route(b + "oneKeyToLogin", AccountEndpoints::imsiLogin);
		StandInServer.route(b + "bindMobileChangeSendOld", AccountEndpoints::sendOldMobileCode);
		StandInServer.route(b + "bindMobileChangeSendNew", AccountEndpoints::sendNewMobileCode);
		StandInServer.route(b + "bindMobileChangeCheckCode", AccountEndpoints::checkMobileCode);
		StandInServer.route(b + "bindMobileChange", AccountEndpoints::changeMobile);
		StandInServer.route(b + "forgetPwdQueryEmail", AccountEndpoints::queryEmail);
		StandInServer.route(b + "bindEmailSend", AccountEndpoints::sendEmailCode);
		StandInServer.route(b + "bindEmail", AccountEndpoints::bindEmail);
		StandInServer.route(b + "bindEmailChangeSendOld", AccountEndpoints::sendOldEmailCode);
		StandInServer.route(b + "bindEmailChangeSendNew", AccountEndpoints::sendNewEmailCode);
		StandInServer.route(b + "bindEmailChangeCheckCode", AccountEndpoints::checkEmailCode);
		StandInServer.route(b + "bindEmailChange", AccountEndpoints::changeEmail);
		StandInServer.route("/billing/card/useCard", AccountEndpoints::useCard);
	}

	// ---- what a person or the carrier does outside the app (tests call these) ----

	/** Registers an account as the passport's web page would; returns its aid. */
	public static String register(String name, String password) {
		return create(name, md5(password)).aid;
	}

	/** Registers an account whose phone was bound on the passport's web page; returns its aid. */
	public static String register(String name, String password, String mobile) {
		Account a = create(name, md5(password));
		a.mobile = mobile;
		return a.aid;
	}

	/** Sets the account's balance as the store's records hold it (coins and ticket value). */
	public static void setBalance(String account, int coins, int tickets) {
		Account a = find(account);
		a.coins = coins;
		a.tickets = tickets;
	}

	/** The last code the server sent by SMS or e-mail, as the person reads it. */
	public static String lastSmsCode() {
		return lastCode;
	}

	/** The carrier delivers an SMS from a phone to the server's number. */
	public static void receiveSms(String fromMobile, String toNumber, String text) {
		if (UPLINK_NUMBER.equals(toNumber) && text != null && text.startsWith("SWA#")) {
			UPLINK.put(text.substring(4).toUpperCase(), fromMobile);
		}
	}

	/** The carrier's record of a SIM card's phone number. */
	public static void simCard(String imsi, String mobile) {
		SIMS.put(imsi, mobile);
	}

	/** The game server creates a role for the account; returns the role's user id. */
	public static String addRole(String account, String nickname) {
		Account a = find(account);
		String id = String.valueOf(SEQ.incrementAndGet());
		a.roles.add(new String[] { id, nickname });
		return id;
	}

	/** Issues a redeem card. */
	public static void issueCard(String cardNo) {
		CARDS.put(cardNo, Boolean.FALSE);
	}

	/** The platform operator switches the app's activation check on or off. */
	public static void activationCheck(boolean on) {
		activation = on;
	}

	/** Feedback received, oldest first. */
	public static List<Request> feedback() {
		return Collections.unmodifiableList(FEEDBACK);
	}

	/** Random registrations asked for, oldest first. */
	public static List<Request> randomRegisters() {
		return Collections.unmodifiableList(RANDOM_REGISTERS);
	}

	// ---- store platform ----

	private static Object appKeyExist(Request r) {
		String key = APPS.get(str(r.param("nAppId")));
		boolean ok = key != null && key.equals(r.param("cAppkey"));
		return obj("code", 0, "val", ok ? 1 : 0);
	}

	private static Object online(Request r) {
		Session s = session(r.param("cSessionId"));
		if (!APPS.containsKey(str(r.param("nAppId"))) || s == null || !s.userId.equals(r.param("nUserId"))) {
			return obj("code", 1008, "val", "");
		}
		return obj("code", 0, "val", r.param("cSessionId"));
	}

	private static Object config(Request r) throws Exception {
		if (!APPS.containsKey(str(r.param("iAppId")))) {
			return obj("code", 1001, "val", false);
		}
		JSONObject list = new JSONObject();
		list.put("header", new JSONArray().put("cFuncName").put("sConf").put("cStatus"));
		// real-name check: off unless the operator switched it on (UserCenterEndpoints' row, later, wins)
		JSONArray data = new JSONArray().put(new JSONArray().put("espauth").put("").put("0"));
		FloatEndpoints.configRows(str(r.param("iAppId")), data);
		UserCenterEndpoints.configRows(data);
		if (activation) {
			data.put(new JSONArray().put("active").put("").put("1"));
		}
		list.put("data", data);
		return obj("code", 0, "val", true, "list", list);
	}

	private static Object sdkLogin(Request r) throws Exception {
		if (!APPS.containsKey(str(r.param("nAppId")))) {
			return obj("code", 1001, "val", false);
		}
		Session s = session(r.param("cSessionId"));
		if (s == null || !s.account.aid.equals(r.param("nUserId"))) {
			return obj("code", 1008, "val", false);
		}
		Account a = s.account;
		String identity = issue(a, a.aid);
		JSONObject item = obj("nUserId", a.aid, "cIdentity", identity, "sNickName", a.name, "cPhoto", "");
		return obj("code", 0, "val", true, "item", item);
	}

	private static Object roles(Request r) throws Exception {
		Session s = userSession(r);
		if (s == null) {
			return obj("code", 1008);
		}
		if (s.account.roles.isEmpty()) {
			return obj("code", 9007);
		}
		JSONArray data = new JSONArray();
		for (String[] role : s.account.roles) {
			// plus the role picker's columns: type 1 (a created role), role name, area, profession, status 0 (playable)
			data.put(new JSONArray().put(role[0]).put(role[1]).put("").put("1").put(role[1]).put("").put("").put("0"));
		}
		JSONArray header = new JSONArray().put("nRoleUserId").put("sNickname").put("cPhoto").put("cRoleType")
				.put("sRoleName").put("sArea").put("sProfession").put("cStatus");
		return obj("code", 0, "list", obj("header", header, "data", data));
	}

	private static Object roleIdentity(Request r) throws Exception {
		Session s = userSession(r);
		if (s == null) {
			return obj("code", 1008);
		}
		for (String[] role : s.account.roles) {
			if (role[0].equals(r.param("nRoleUserId"))) {
				String token = issue(s.account, role[0]);
				return obj("code", 0, "item", obj("nUserId", role[0], "cSessionId", token, "sNickname", role[1],
						"cPhoto", ""));
			}
		}
		return obj("code", 9008, "msg", "no such role");
	}

	private static Object logout(Request r) {
		Session s = session(r.param("cIdentity"));
		if (s == null) {
			return obj("code", 1008);
		}
		SESSIONS.values().removeIf(x -> x.account == s.account);
		return obj("code", 0);
	}

	private static Object active(Request r) {
		Session s = userSession(r);
		if (s == null) {
			return obj("code", 1008);
		}
		// no activation codes are kept here, so with the check on no account is activated yet
		return activation ? obj("code", 0, "val", false, "item", obj("cActiveUrl", ACTIVE_PAGE)) : obj("code", 0, "val", true);
	}

	private static Object activePage(Request r) {
		r.replyHeaders.put("Content-Type", "text/html; charset=utf-8");
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>激活</title></head><body>"
				+ "<h1>游戏激活</h1><p id=\"who\"></p><button onclick=\"FreeStoreInterface.finish()\">关闭</button>"
				+ "<script>document.getElementById('who').textContent = FreeStoreInterface.getLoginInfo();</script></body></html>";
	}

	private static Object randomRegister(Request r) throws Exception {
		RANDOM_REGISTERS.add(r);
		if (!APPS.containsKey(str(r.param("nAppId")))) {
			return obj("code", 1001);
		}
		String name;
		do {
			name = "sn" + (10000000 + RANDOM.nextInt(90000000));
		} while (ACCOUNTS.containsKey(name));
		String passwd = Long.toString(Math.abs(RANDOM.nextLong()), 36).substring(0, 8);
		create(name, md5(passwd));
		return obj("code", 0, "item", obj("passport", name, "passwd", passwd));
	}

	private static Object feedback(Request r) {
		if (userSession(r) == null) {
			return obj("code", 1008);
		}
		if (str(r.param("sContext")).trim().isEmpty()) {
			return obj("code", 1002);
		}
		FEEDBACK.add(r);
		return obj("code", 0);
	}

	private static Object balance(Request r) throws Exception {
		Session s = userSession(r);
		if (s == null) {
			return obj("code", 1008);
		}
		return obj("code", 0, "item", obj("iRabbitCoin", s.account.coins, "iRabbitTicketValue", s.account.tickets));
	}

	private static Object visit(Request r) {
		if (userSession(r) == null) {
			return obj("code", 1008);
		}
		return obj("code", 0);
	}

	// ---- passport ----

	private static Object generalLogin(Request r) throws Exception {
		if (!GAMES.contains(str(r.param("gameId")))) {
			return obj("msgcode", 10002, "message", "unknown game");
		}
		Account a = find(unhex(r.param("account")));
		if (a == null) {
			return obj("msgcode", 13101, "message", "账号不存在");
		}
		if (!a.pwdHash.equalsIgnoreCase(str(r.param("pwd")))) {
			return obj("msgcode", 13104, "message", "密码不正确");
		}
		return loginReply(a);
	}

	private static Object uplinkConfig(Request r) throws Exception {
		if (!GAMES.contains(str(r.param("gameId")))) {
			return obj("msgcode", 10002, "message", "unknown game");
		}
		JSONObject c = obj("sendSms", true, "sendState", 1, "receiveState", 1, "targetNumber", UPLINK_NUMBER);
		return obj("msgcode", 1, "data", new JSONArray().put(c));
	}

	private static Object preRegisterInfo(Request r) throws Exception {
		String mobile = UPLINK.get(str(r.param("uuid")).toUpperCase());
		if (mobile == null) {
			return obj("msgcode", 1, "mobile", "");
		}
		Account a = byMobile(mobile);
		return obj("msgcode", 1, "mobile", mobile, "uuidAuth", true, "aid", a == null ? "" : a.aid, "mobileType",
				"1");
	}

	private static Object oneKeyRegister(Request r) throws Exception {
		String mobile = unhex(r.param("userName"));
		if (!GAMES.contains(str(r.param("gid"))) || !mobile.matches("1\\d{10}")) {
			return obj("msgcode", 10002, "message", "参数错误");
		}
		if (!UPLINK.containsValue(mobile) && !SIMS.containsValue(mobile)) {
			return obj("msgcode", 13110, "message", "手机号未验证");
		}
		Account a = byMobile(mobile);
		if (a != null || find(mobile) != null) {
			return obj("msgcode", 13101, "message", "账号已存在");
		}
		a = create(mobile, "");
		a.mobile = mobile;
		return obj("msgcode", 1, "aid", a.aid);
	}

	private static Object oneKeyLogin(Request r) throws Exception {
		Account a = byAid(r.param("aid"));
		String mobile = UPLINK.get(str(r.param("uuid")).toUpperCase());
		if (!GAMES.contains(str(r.param("gameId"))) || a == null) {
			return obj("msgcode", 13101, "message", "账号不存在");
		}
		if (mobile == null || !mobile.equals(a.mobile)) {
			return obj("msgcode", 13108, "message", "快速登录状态已过期");
		}
		return loginReply(a);
	}

	private static Object validateInfo(Request r) throws Exception {
		Session s = passportSession(r);
		if (s == null) {
			return obj("msgcode", 13126, "sessionId", "", "message", "登录状态已失效");
		}
		JSONObject info = obj("isMobileAuthed", s.account.mobile.isEmpty() ? "0" : "1", "mobile", s.account.mobile);
		return obj("msgcode", 1, "sessionId", token(r), "info", info);
	}

	private static Object mobileAuth(Request r) throws Exception {
		Session s = passportSession(r);
		if (s == null) {
			return obj("msgcode", 13126, "sessionId", "", "message", "登录状态已失效");
		}
		Account a = s.account;
		String mobile = str(r.param("mobile"));
		String token = token(r);
		if (!a.mobile.isEmpty()) {
			return obj("msgcode", "2".equals(r.param("type")) ? 54067 : 54066, "sessionId", token, "message", "已绑定手机");
		}
		if (!mobile.matches("1\\d{10}")) {
			return obj("msgcode", 13112, "sessionId", token, "message", "手机号码格式不正确");
		}
		if (byMobile(mobile) != null) {
			return obj("msgcode", 54070, "sessionId", token, "message", "该手机已绑定其他账号");
		}
		if ("1".equals(r.param("type"))) {
			send("m:" + mobile);
			return obj("msgcode", 1, "sessionId", token, "message", "验证码已发送");
		}
		if (!check("m:" + mobile, r.param("validateCode"))) {
			return obj("msgcode", 54069, "sessionId", token, "message", "验证码错误");
		}
		a.mobile = mobile;
		return obj("msgcode", 1, "sessionId", token, "message", "绑定成功");
	}

	private static Object updatePwd(Request r) throws Exception {
		Session s = passportSession(r);
		if (s == null) {
			return obj("msgcode", 13126, "sessionId", "", "message", "登录状态已失效");
		}
		Account a = s.account;
		if (!a.pwdHash.equalsIgnoreCase(unhex(r.param("oldpwd")))) {
			return obj("msgcode", 13107, "sessionId", token(r), "message", "原密码不正确");
		}
		String newHash = unhex(r.param("newpwd"));
		if (!newHash.matches("[0-9A-Fa-f]{32}")) {
			return obj("msgcode", 13109, "sessionId", token(r), "message", "新密码格式不正确");
		}
		a.pwdHash = newHash.toUpperCase();
		return obj("msgcode", 1, "sessionId", issue(a, a.aid), "message", "密码修改成功");
	}

	private static Object register(Request r) throws Exception {
		String name = unhex(r.param("userName"));
		String pwd = str(r.param("pwd"));
		if (!"sdoRegisterPassport".equals(r.param("method")) || !GAMES.contains(str(r.param("gid")))) {
			return obj("msgcode", 10002, "message", "参数错误");
		}
		if (!name.matches("[A-Za-z][A-Za-z0-9_]{3,15}")) {
			return obj("msgcode", 13102, "message", "账号须为4-16位字母、数字或下划线，以字母开头");
		}
		if (pwd.length() < 6) {
			return obj("msgcode", 13103, "message", "密码至少6位");
		}
		if (find(name) != null) {
			return obj("msgcode", 13101, "message", "账号已存在");
		}
		create(name, md5(pwd));
		return obj("msgcode", 1, "message", "注册成功");
	}

	// ---- security API (signed with the app key) ----

	private static Object queryPassportMobile(Request r) throws Exception {
		if (!signed(r, "account")) {
			return obj("code", -1, "message", "签名错误");
		}
		Account a = find(r.param("account"));
		if (a == null) {
			return obj("code", 13101, "message", "账号不存在");
		}
		return obj("code", 1, "bindState", a.mobile.isEmpty() ? 0 : 1, "message", "");
	}

	private static Object sendResetCode(Request r) throws Exception {
		Account a = find(r.param("account"));
		if (!signed(r, "account") || a == null || a.mobile.isEmpty()) {
			return obj("code", 0, "message", "无法发送验证码");
		}
		send("m:" + a.mobile);
		return obj("code", 1, "message", "验证码已发送");
	}

	private static Object resetPassword(Request r) throws Exception {
		Account a = find(r.param("account"));
		if (!signed(r, "account", "newPassword", "smscode") || a == null) {
			return obj("code", 0, "message", "重置密码失败");
		}
		String hexPwd = str(r.param("newPassword"));
		if (!isHex(hexPwd)) {
			return obj("code", 0, "message", "新密码格式不正确");
		}
		if (!check("m:" + a.mobile, r.param("smscode"))) {
			return obj("code", 0, "message", "验证码错误");
		}
		a.pwdHash = md5(new String(bytes(hexPwd), "UTF-8"));
		return obj("code", 1, "message", "密码已重置");
	}

	// ---- billing library's account server ----

	private static Object imsiQuery(Request r) throws Exception {
		String mobile = SIMS.get(str(r.param("imsi")));
		if (mobile == null) {
			return obj("msgcode", 0, "message", "未知的SIM卡");
		}
		Account a = byMobile(mobile);
		return obj("msgcode", 1, "mobile", mobile, "aid", a == null ? "" : a.aid);
	}

	private static Object imsiLogin(Request r) throws Exception {
		String mobile = str(r.param("mobile"));
		Account a = byMobile(mobile);
		if (!GAMES.contains(str(r.param("gameId"))) || !mobile.equals(SIMS.get(str(r.param("imsi"))))) {
			return obj("msgcode", 13108, "message", "快速登录状态已过期");
		}
		if (a == null) {
			return obj("msgcode", 13101, "message", "账号不存在");
		}
		UPLINK.put(hex(str(r.param("uuid"))), mobile);
		return loginReply(a);
	}

	private static Object sendOldMobileCode(Request r) throws Exception {
		String mobile = str(r.param("mobile"));
		if (!mobile.matches("1\\d{10}")) {
			return obj("msgcode", 13112, "message", "手机号码格式不正确");
		}
		send("m:" + mobile);
		return obj("msgcode", 1, "message", "验证码已发送");
	}

	private static Object sendNewMobileCode(Request r) throws Exception {
		String mobile = str(r.param("mobile"));
		if (byMobile(mobile) != null) {
			return obj("msgcode", 54070, "message", "该手机已绑定其他账号");
		}
		return sendOldMobileCode(r);
	}

	private static Object checkMobileCode(Request r) throws Exception {
		boolean ok = byMobile(str(r.param("mobile"))) != null && check("m:" + r.param("mobile"), r.param("code"));
		return ok ? obj("msgcode", 1, "message", "验证成功") : obj("msgcode", 54069, "message", "验证码错误");
	}

	private static Object changeMobile(Request r) throws Exception {
		Account a = byAid(r.param("aid"));
		String mobile = str(r.param("mobile"));
		if (a == null) {
			return obj("msgcode", 13101, "message", "账号不存在");
		}
		if (byMobile(mobile) != null) {
			return obj("msgcode", 54070, "message", "该手机已绑定其他账号");
		}
		if (!check("m:" + mobile, r.param("code"))) {
			return obj("msgcode", 54069, "message", "验证码错误");
		}
		a.mobile = mobile;
		return obj("msgcode", 1, "message", "绑定成功");
	}

	private static Object queryEmail(Request r) throws Exception {
		Account a = find(r.param("account"));
		if (a == null || a.email.isEmpty()) {
			return obj("msgcode", 0, "message", "未绑定邮箱");
		}
		return obj("msgcode", 1, "email", a.email);
	}

	private static Object sendEmailCode(Request r) throws Exception {
		Session s = session(r.param("sessionId"));
		if (s == null || !s.account.aid.equals(r.param("aid"))) {
			return obj("msgcode", 13126, "sessionId", "", "message", "登录状态已失效");
		}
		if (!s.account.email.isEmpty()) {
			return obj("msgcode", 54068, "sessionId", r.param("sessionId"), "message", "已绑定邮箱");
		}
		send("e:" + str(r.param("email")));
		return obj("msgcode", 1, "sessionId", r.param("sessionId"), "message", "验证码已发送");
	}

	private static Object bindEmail(Request r) throws Exception {
		Session s = session(r.param("sessionId"));
		if (s == null || !s.account.aid.equals(r.param("aid"))) {
			return obj("msgcode", 13126, "sessionId", "", "message", "登录状态已失效");
		}
		if (!check("e:" + r.param("email"), r.param("code"))) {
			return obj("msgcode", 54069, "sessionId", r.param("sessionId"), "message", "验证码错误");
		}
		s.account.email = str(r.param("email"));
		return obj("msgcode", 1, "sessionId", r.param("sessionId"), "message", "绑定成功");
	}

	private static Object sendOldEmailCode(Request r) throws Exception {
		Account a = find(r.param("account"));
		if (a == null || a.email.isEmpty()) {
			return obj("code", 0, "message", "未绑定邮箱");
		}
		send("e:" + a.email);
		return obj("code", 1, "message", "验证码已发送");
	}

	private static Object sendNewEmailCode(Request r) throws Exception {
		if (find(r.param("account")) == null) {
			return obj("code", 0, "message", "账号不存在");
		}
		send("e:" + str(r.param("email")));
		return obj("code", 1, "message", "验证码已发送");
	}

	private static Object checkEmailCode(Request r) throws Exception {
		Account a = find(r.param("account"));
		boolean ok = a != null && !a.email.isEmpty() && check("e:" + a.email, r.param("code"));
		return ok ? obj("code", 1, "message", "验证成功") : obj("code", 0, "message", "验证码错误");
	}

	private static Object changeEmail(Request r) throws Exception {
		Account a = find(r.param("account"));
		if (a == null || !check("e:" + r.param("email"), r.param("code"))) {
			return obj("code", 0, "message", "验证码错误");
		}
		a.email = str(r.param("email"));
		return obj("code", 1, "message", "绑定成功");
	}

	private static Object useCard(Request r) throws Exception {
		Account a = byAid(r.param("aid"));
		Boolean used = CARDS.get(str(r.param("cardNo")));
		if (a == null) {
			return obj("code", 13101, "message", "账号不存在");
		}
		if (used == null) {
			return obj("code", 0, "message", "兑换码无效");
		}
		if (used) {
			return obj("code", 0, "message", "兑换码已使用");
		}
		CARDS.put(str(r.param("cardNo")), Boolean.TRUE);
		return obj("code", 1, "message", "兑换成功");
	}

	/** The key of an app registered here, or null. */
	static String appKey(String appId) {
		return APPS.get(str(appId));
	}

	// ---- kept state ----

	private static Account create(String name, String pwdHash) {
		Account a = new Account(String.valueOf(SEQ.incrementAndGet()), name, pwdHash);
		ACCOUNTS.put(name.toLowerCase(), a);
		return a;
	}

	private static Account find(String name) {
		return name == null ? null : ACCOUNTS.get(name.toLowerCase());
	}

	private static Account byMobile(String mobile) {
		for (Account x : ACCOUNTS.values()) {
			if (!x.mobile.isEmpty() && x.mobile.equals(mobile)) {
				return x;
			}
		}
		return null;
	}

	private static Account byAid(String aid) {
		for (Account x : ACCOUNTS.values()) {
			if (x.aid.equals(aid)) {
				return x;
			}
		}
		return null;
	}

	/** Issues a token for the account, speaking for userId. Tokens hold no hex-only text. */
	private static String issue(Account a, String userId) {
		String token = "st" + new BigInteger(96, RANDOM).toString(36);
		SESSIONS.put(token, new Session(a, userId));
		return token;
	}

	private static Session session(String token) {
		if (token == null || token.isEmpty()) {
			return null;
		}
		Session s = SESSIONS.get(token);
		return s != null ? s : SESSIONS.get(unhex(token));
	}

	/** The session named by nUserId + cIdentity, for an app registered here. */
	static Session userSession(Request r) {
		Session s = session(r.param("cIdentity"));
		boolean ok = s != null && APPS.containsKey(str(r.param("nAppId"))) && s.userId.equals(r.param("nUserId"));
		return ok ? s : null;
	}

	/** The passport session named by sessionId (GBK hex) for the aid sent. */
	private static Session passportSession(Request r) {
		Session s = session(r.param("sessionId"));
		return s != null && s.account.aid.equals(r.param("aid")) ? s : null;
	}

	private static String token(Request r) {
		String t = str(r.param("sessionId"));
		return SESSIONS.containsKey(t) ? t : unhex(t);
	}

	private static Object loginReply(Account a) throws Exception {
		return obj("msgcode", 1, "message", "登录成功", "sessionId", issue(a, a.aid), "aid", a.aid, "account", a.name,
				"alias", "");
	}

	static void send(String to) {
		String code = String.valueOf(100000 + RANDOM.nextInt(900000));
		CODES.put(to, code);
		lastCode = code;
		System.out.println("[standin] code " + code + " sent to " + (to.startsWith("e:") ? "e-mail " : "mobile ")
				+ to.substring(2));
	}

	/** A code is right once, and only if this server sent it to that address. */
	static boolean check(String to, String code) {
		return code != null && !code.isEmpty() && CODES.remove(to, code);
	}

	/** Checks sign = MD5(k1v1k2v2... + app key) of the named params (in the client's order). */
	private static boolean signed(Request r, String... keys) {
		String appKey = APPS.get(str(r.param("accessId")));
		if (appKey == null) {
			return false;
		}
		StringBuilder sb = new StringBuilder();
		for (String k : keys) {
			sb.append(k).append(str(r.param(k)));
		}
		return md5(sb.toString() + appKey).equalsIgnoreCase(str(r.param("sign")));
	}

	// ---- helpers ----

	static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject();
		try {
			for (int i = 0; i < kv.length; i += 2) {
				o.put((String) kv[i], kv[i + 1]);
			}
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
		return o;
	}

	static String str(String s) {
		return s == null ? "" : s;
	}

	static String md5(String text) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			return String.format("%032X", new BigInteger(1, d));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Text from the upper-case hex of its GBK bytes; text that is not hex comes back as it is. */
	static String unhex(String s) {
		try {
			return isHex(s) ? new String(bytes(s), "GBK") : str(s);
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	static String hex(String text) {
		StringBuilder sb = new StringBuilder();
		try {
			for (byte b : text.getBytes("GBK")) {
				sb.append(String.format("%02X", b & 0xff));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}

	private static boolean isHex(String s) {
		return s != null && !s.isEmpty() && s.length() % 2 == 0 && s.matches("[0-9A-Fa-f]+");
	}

	private static byte[] bytes(String hex) {
		byte[] b = new byte[hex.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return b;
	}
}
