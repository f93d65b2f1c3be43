// Stand-in for the platform's store and card-pay servers (outside code, not in this project): the
// voucher list, deduct (pay an order from the account's purses), the pay SMS code, the copy-order
// check, the game-data uploads (level, task, cost, rank, friends, online time) and the game-card
// server (captcha, card pay). Like any billing stand-in its store answers unpaid: an account's purses
// are the coins and tickets AccountEndpoints keeps (0 unless a test's own call gives some), and only
// a card a test registered pays. It keeps the orders it was paid, the uploads, captchas and cards,
// and the copy-order activities the operator publishes.
package standin;

import static standin.AccountEndpoints.obj;
import static standin.AccountEndpoints.str;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.AccountEndpoints.Account;
import standin.AccountEndpoints.Session;

public final class PayEndpoints {

	static final String COINS = "兔兔币";
	static final String TICKETS = "兔兔券";
	private static final String CARD_APP = "YOUR_APP_ID";
	private static final String CARD_TYPE = "6";

	/** Orders paid: cOrderNum -> the request that paid it. */
	private static final Map<String, Request> PAID = new ConcurrentHashMap<String, Request>();
	private static final List<Request> UPLOADS = new CopyOnWriteArrayList<Request>();
	/** Copy-order activities the operator published: {lowest price, highest price, discount}. */
	private static final List<int[]> COPY_ACTIVITIES = new CopyOnWriteArrayList<int[]>();
	/** Captchas shown: accountid -> text. */
	private static final Map<String, String> CAPTCHAS = new ConcurrentHashMap<String, String>();
	/** Game cards sold: card number -> {password, "used"/""}. */
	private static final Map<String, String[]> CARDS = new ConcurrentHashMap<String, String[]>();
	private static final AtomicInteger SEQ = new AtomicInteger(700000);
	private static final SecureRandom RANDOM = new SecureRandom();
	private static volatile String lastCaptcha;

	private PayEndpoints() {
	}

	static void install() {
		String store = "/store/platform/";
		StandInServer.route(store + "sdk/user/voucher/list/v2", PayEndpoints::voucherList);
		StandInServer.route(store + "sdk/user/deduct/v2", PayEndpoints::deduct);
		StandInServer.route(store + "center/phone/sms", PayEndpoints::paySmsCode);
		StandInServer.route(store + "activity/user/order/copy", PayEndpoints::copyOrder);
		for (String kind : new String[] { "level/v2", "task/v2", "cost/v2", "rank/v2", "friend/v2", "line" }) {
			StandInServer.route(store + "sdk/extend/user/" + kind, PayEndpoints::upload);
		}
		StandInServer.route("card.api.example/Captcha.jpg", PayEndpoints::captcha);
		StandInServer.route("card.api.example/app/" + CARD_APP + "/" + CARD_TYPE + "/ext/wncard", PayEndpoints::cardPay);
	}

	// ---- what happens outside the app (tests call these) ----

	/** A game card is sold with this number and password. */
	public static void sellCard(String cardNo, String password) {
		CARDS.put(cardNo, new String[] { password, "" });
	}

	/** The operator publishes a copy-order activity for orders priced lowest to highest, giving discount (0: none). */
	public static void publishCopyActivity(int lowest, int highest, int discount) {
		COPY_ACTIVITIES.add(new int[] { lowest, highest, discount });
	}

	/** The text of the last captcha image, as the person reads it. */
	public static String lastCaptcha() {
		return lastCaptcha;
	}

	/** Orders paid, by order number. */
	public static Map<String, Request> paid() {
		return Collections.unmodifiableMap(PAID);
	}

	/** Game-data uploads received, oldest first. */
	public static List<Request> uploads() {
		return Collections.unmodifiableList(UPLOADS);
	}

	// ---- store ----

	/** The account's purses: coins (no SMS) and, when it has some, tickets (SMS if a phone is bound). */
	private static Object voucherList(Request r) throws Exception {
		Session s = AccountEndpoints.userSession(r);
		if (s == null) {
			return obj("code", 1008);
		}
		Account a = s.account;
		JSONArray data = new JSONArray().put(purse(COINS, a.coins, false));
		if (a.tickets > 0) {
			data.put(purse(TICKETS, a.tickets, !a.mobile.isEmpty()));
		}
		JSONObject list = obj("header", new JSONArray().put("list").put("voucherName"), "data", data);
		return obj("code", 0, "list", list, "val", a.mobile);
	}

	private static JSONArray purse(String name, int balance, boolean sms) {
		JSONObject v = obj("iVoucherId", "", "cType", 1, "cIsSms", sms ? "1" : "0", "cVoucherName", name,
				"iBalance", balance);
		return new JSONArray().put(new JSONArray().put(v)).put(name);
	}

	/**
	 * Pays the order from the purses named in cVoucherNames (tickets first). Tickets of a phone-bound
	 * account need the SMS code sent to that phone (21 if wrong). Too little: 5112 with a charge order
	 * for the difference, nothing taken.
	 */
	private static Object deduct(Request r) throws Exception {
		Session s = AccountEndpoints.userSession(r);
		if (s == null) {
			return obj("code", 1008);
		}
		Account a = s.account;
		String order = str(r.param("cOrderNum"));
		int money;
		try {
			money = Integer.parseInt(str(r.param("iOrderMoney")));
		} catch (NumberFormatException e) {
			return obj("code", 1002, "msg", "iOrderMoney");
		}
		if (order.isEmpty() || money <= 0) {
			return obj("code", 1002, "msg", "order");
		}
		if (PAID.containsKey(order)) {
			return obj("code", 5111, "msg", "order already paid");
		}
		List<String> names = java.util.Arrays.asList(str(r.param("cVoucherNames")).split(","));
		boolean useTickets = names.contains(TICKETS) && a.tickets > 0;
		if (useTickets && !a.mobile.isEmpty() && !AccountEndpoints.check("m:" + a.mobile, r.param("cSmsCode"))) {
			return obj("code", 21, "msg", "sms code");
		}
		int tickets = useTickets ? Math.min(a.tickets, money) : 0;
		int coins = names.contains(COINS) ? Math.min(a.coins, money - tickets) : 0;
		if (tickets + coins < money) {
			String chargeOrder = "SO" + SEQ.incrementAndGet();
			return obj("code", 5112, "item", obj("cOrderId", chargeOrder, "iDiffCurrency", money - tickets - coins));
		}
		a.tickets -= tickets;
		a.coins -= coins;
		PAID.put(order, r);
		return obj("code", 0, "item", obj("cOrderNum", order));
	}

	/** Sends a pay SMS code, only to the phone bound to the account asking. */
	private static Object paySmsCode(Request r) {
		Session s = AccountEndpoints.userSession(r);
		if (s == null) {
			return obj("code", 1008);
		}
		String phone = s.account.mobile;
		if (phone.isEmpty() || !phone.equals(r.param("nPhoneNum"))) {
			return obj("code", 1012, "msg", "phone not bound");
		}
		AccountEndpoints.send("m:" + phone);
		return obj("code", 0);
	}

	/** Copies an order whose price is in a published activity's range (0; -3 if it gives no discount); else -1. */
	private static Object copyOrder(Request r) {
		if (AccountEndpoints.userSession(r) == null) {
			return obj("code", 1008);
		}
		int money;
		try {
			money = Integer.parseInt(str(r.param("iOrderMoney")));
		} catch (NumberFormatException e) {
			return obj("code", 1002, "msg", "iOrderMoney");
		}
		for (int[] a : COPY_ACTIVITIES) {
			if (money >= a[0] && money <= a[1]) {
				return obj("code", a[2] > 0 ? 0 : -3);
			}
		}
		return obj("code", -1);
	}

	/** Level, task, cost, rank, friends or online time of the logged-in user; needs its session and a sign. */
	private static Object upload(Request r) {
		if (AccountEndpoints.userSession(r) == null) {
			return obj("code", 1008);
		}
		if (str(r.param("sign")).isEmpty()) {
			return obj("code", 1003, "msg", "sign");
		}
		UPLOADS.add(r);
		return obj("code", 0);
	}

	// ---- game-card server ----

	/** A captcha image for the client's random id; the header says a captcha is needed ("0"). */
	private static Object captcha(Request r) throws Exception {
		String id = str(r.param("accountid"));
		if (id.isEmpty()) {
			return obj("msgcode", "14100", "message", "accountid");
		}
		String text = String.valueOf(1000 + RANDOM.nextInt(9000));
		CAPTCHAS.put(id, text);
		lastCaptcha = text;
		r.replyHeaders.put("show_" + str(r.param("asid")) + "_" + str(r.param("asty")), "0");
		BufferedImage image = new BufferedImage(48, 16, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 48; x++) {
			image.setRGB(x, (x * 7 + text.charAt(x % 4)) % 16, 0xFFFFFF);
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return png.toByteArray();
	}

	/** Pays with a sold, unused card whose password matches, after the captcha shown for that random id. */
	private static Object cardPay(Request r) {
		String captcha = CAPTCHAS.remove(str(r.param("random")));
		if (captcha == null || !captcha.equals(r.param("captchaValue"))) {
			return obj("msgcode", "14105", "message", "验证码错误");
		}
		String passport = str(r.param("passport"));
		if (passport.isEmpty() || !passport.equals(r.param("retypePassport"))) {
			return obj("msgcode", "14103", "message", "充值账号不一致");
		}
		String[] card = CARDS.get(str(r.param("cardNo")));
		if (card == null || !card[0].equals(r.param("cardPassword"))) {
			return obj("msgcode", "14101", "message", "卡号或密码错误");
		}
		if (!card[1].isEmpty()) {
			return obj("msgcode", "14101", "message", "该一卡通已被使用");
		}
		card[1] = "used";
		return obj("msgcode", "1", "message", "充值成功");
	}
}
