// Stand-in for the platform servers the float view's menu reaches (outside code, not in this
// project): announcements (count, list, detail), the free store's gift packs (pack lists by
// section, gift codes, ad and download stats), red packets, app updates (patch list and the
// packages), the store app's package, the trade page and its image upload, and the images these
// replies point at. It keeps the notices and who read them, the sections, the gift codes it handed
// out, the red-packet activities, the releases, the uploads and the stats, and answers from them;
// the menu switches of an app (trade, gift, redpacket) go out in AccountEndpoints' sdk/config reply.
package standin;

import static standin.AccountEndpoints.obj;
import static standin.AccountEndpoints.str;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

public final class FloatEndpoints {

	static final String STORE = "https://api.app1.gameplatform.example";
	static final String FREESTORE = "http://api.gamestore.example";
	static final String TRADE = "http://api.gamesdk.example";
	private static final String IMG = "/standin/img/";
	private static final String PKG = "/standin/pkg/";

	static final class Notice {
		final String id;
		final String title;
		final String type;
		final String content;

		Notice(String id, String title, String type, String content) {
			this.id = id;
			this.title = title;
			this.type = type;
			this.content = content;
		}
	}

	static final class Release {
		final String pkg;
		final int versionCode;
		final String versionName;
		final String appName;
		final byte[] apk;

		Release(String pkg, int versionCode, String versionName, String appName, byte[] apk) {
			this.pkg = pkg;
			this.versionCode = versionCode;
			this.versionName = versionName;
			this.appName = appName;
			this.apk = apk;
		}
	}

	/** The menu switches per app: app id -> function name -> conf ("" = on without conf). */
	private static final Map<String, Map<String, String>> FEATURES = new ConcurrentHashMap<String, Map<String, String>>();
	/** Notices per app id. */
	private static final Map<String, List<Notice>> NOTICES = new ConcurrentHashMap<String, List<Notice>>();
	/** Notices read: user id + ":" + notice id. */
	private static final Set<String> READ = ConcurrentHashMap.newKeySet();
	/** Gift pack sections: section -> item of sdkPackList_<section>.json. */
	private static final Map<String, JSONObject> SECTIONS = new ConcurrentHashMap<String, JSONObject>();
	/** Gift articles: article id -> name. */
	private static final Map<String, String> ARTICLES = new ConcurrentHashMap<String, String>();
	/** Gift codes handed out: user id -> article id -> code. */
	private static final Map<String, Map<String, String>> CODES = new ConcurrentHashMap<String, Map<String, String>>();
	/** Red-packet activities: activity id -> {number of packets, total amount}. */
	private static final Map<String, int[]> ACTIVITIES = new ConcurrentHashMap<String, int[]>();
	/** Releases per package name. */
	private static final Map<String, Release> RELEASES = new ConcurrentHashMap<String, Release>();
	/** Uploaded images: name -> bytes. */
	private static final Map<String, byte[]> UPLOADS = new ConcurrentHashMap<String, byte[]>();
	/** Ad and download stats received. */
	private static final List<Request> STATS = new CopyOnWriteArrayList<Request>();
	private static final AtomicInteger SEQ = new AtomicInteger(1000);

	static {
		Map<String, String> on = new ConcurrentHashMap<String, String>();
		on.put("trade", "");
		on.put("gift", "");
		on.put("redpacket", "7");
		FEATURES.put("37", on);
		ACTIVITIES.put("7", new int[] { 5, 20 });
		addNotice("37", "开服公告", "1", "新服今日开放，<a href=\"http://api.gamestore.example/cms/news/1.html\">详情</a>");
		addNotice("37", "首充活动", "2", "活动期间首充送双倍元宝。");
		ARTICLES.put("501", "新手礼包");
		ARTICLES.put("502", "进阶礼包");
		addSection("36", "礼包中心");
		addSection("37", "Panda Two", "501", "502");
	}

	private FloatEndpoints() {
	}

	static void install() {
		StandInServer.route("/store/platform/announcement/user/num", FloatEndpoints::noticeCount);
		StandInServer.route("/store/platform/announcement/user/list", FloatEndpoints::noticeList);
		StandInServer.route("/store/platform/announcement/user/detail", FloatEndpoints::noticeDetail);
		for (String section : SECTIONS.keySet()) {
			routeSection(section);
		}
		StandInServer.route("/store/platform/article/user/spree", FloatEndpoints::spree);
		StandInServer.route("/store/platform/article/user/app/spree/list", FloatEndpoints::spreeList);
		StandInServer.route("/store/platform/app/ad/stat", FloatEndpoints::stat);
		StandInServer.route("/store/platform/app/user/download", FloatEndpoints::stat);
		StandInServer.route("/store/platform/activity/user/redpacket/code", FloatEndpoints::redPacket);
		StandInServer.route("/store/platform/app/patch/list", FloatEndpoints::patchList);
		StandInServer.route("dl.gamestore.example/snail/store/FreeStore_2035.apk", r -> Arrays.copyOf(new byte[] { 'P', 'K', 5, 6 }, 22)); // an empty zip
		StandInServer.route("api.gamesdk.example/cms/web/trade/search.html", FloatEndpoints::tradePage);
		StandInServer.route("api.gamesdk.example/cms/web/trade/upload", FloatEndpoints::upload);
		for (String name : new String[] { "gift_ad", "gift_logo", "redpacket_bg", "redpacket_logo" }) {
			StandInServer.route(IMG + name + ".png", FloatEndpoints::image);
		}
	}

	/** Adds the app's menu switches to the sdk/config rows (cFuncName, sConf, cStatus). */
	static void configRows(String appId, JSONArray data) {
		Map<String, String> features = FEATURES.get(appId);
		if (features != null) {
			for (Map.Entry<String, String> f : features.entrySet()) {
				data.put(new JSONArray().put(f.getKey()).put(f.getValue()).put("1"));
			}
		}
	}

	public static void addNotice(String appId, String title, String type, String content) {
		List<Notice> list = NOTICES.get(appId);
		if (list == null) {
			list = new CopyOnWriteArrayList<Notice>();
			NOTICES.put(appId, list);
		}
		list.add(new Notice(String.valueOf(SEQ.incrementAndGet()), title, type, content));
	}

	/** Ad and download stats received, oldest first. */
	public static List<Request> stats() {
		return Collections.unmodifiableList(STATS);
	}

	/** Puts the release a newer package is served as: what the patch list offers for pkg (apk null: none). */
	public static void release(String pkg, int versionCode, String versionName, String appName, byte[] apk) {
		if (apk == null) {
			RELEASES.remove(pkg);
			return;
		}
		RELEASES.put(pkg, new Release(pkg, versionCode, versionName, appName, apk));
		StandInServer.route(PKG + pkg + "-" + versionCode + ".apk", r -> RELEASES.get(pkg).apk);
	}

	private static void addSection(String section, String appName, String... articles) throws RuntimeException {
		try {
			JSONArray images = new JSONArray().put(new JSONObject().put("img", FREESTORE + IMG + "gift_ad.png")
					.put("url", "api.gamestore.example/cms/gift/" + section + ".html").put("isLocal", 0));
			JSONArray packs = new JSONArray();
			for (String id : articles) {
				packs.put(new JSONObject().put("iArticleId", Integer.parseInt(id))
						.put("cLogo", FREESTORE + IMG + "gift_logo.png").put("sArticleName", ARTICLES.get(id)));
			}
			SECTIONS.put(section, new JSONObject().put("dUpdate", "2026-12-01 10:00:00").put("iPopupInterval", 0)
					.put("cPopupType", 1).put("cStatus", 1).put("cInsertCommon", 0).put("sAppName", appName)
					.put("sImagesLinks", images.toString()).put("sPackages", packs.toString()));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static void routeSection(String section) {
		StandInServer.route("/cms/freestore/platform/activity/sdkPackage/sdkPackList_" + section + ".json",
				r -> new JSONObject().put("code", 0).put("item", SECTIONS.get(section)).toString());
	}

	// announcements

	private static Object noticeCount(Request r) throws Exception {
		AccountEndpoints.Session s = AccountEndpoints.userSession(r);
		if (s == null) {
			return obj("code", 1008);
		}
		int unread = 0;
		for (Notice n : notices(r)) {
			if (!READ.contains(s.userId + ":" + n.id)) {
				unread++;
			}
		}
		return obj("code", 0, "val", unread);
	}

	private static Object noticeList(Request r) throws Exception {
		AccountEndpoints.Session s = AccountEndpoints.userSession(r);
		if (s == null) {
			return obj("code", 1008);
		}
		List<Notice> notices = notices(r);
		if (notices.isEmpty()) {
			return obj("code", 9007);
		}
		JSONArray header = new JSONArray().put("nAnnouncementId").put("sTitle").put("cType").put("dSignTime")
				.put("sContent").put("sSignature").put("read");
		JSONArray data = new JSONArray();
		for (Notice n : notices) {
			data.put(new JSONArray().put(n.id).put(n.title).put(n.type).put("2026-12-01").put(n.content)
					.put("运营团队").put(READ.contains(s.userId + ":" + n.id) ? "true" : "false"));
		}
		return obj("code", 0, "list", obj("header", header, "data", data));
	}

	private static Object noticeDetail(Request r) throws Exception {
		AccountEndpoints.Session s = AccountEndpoints.userSession(r);
		if (s == null) {
			return obj("code", 1008);
		}
		for (Notice n : notices(r)) {
			if (n.id.equals(r.param("nAnnouncementId"))) {
				READ.add(s.userId + ":" + n.id);
				return obj("code", 0, "item", obj("nAnnouncementId", n.id, "sTitle", n.title, "sContent", n.content));
			}
		}
		return obj("code", 9007);
	}

	private static List<Notice> notices(Request r) {
		String app = r.param("iAppId") != null ? r.param("iAppId") : str(r.param("nAppId"));
		List<Notice> list = NOTICES.get(app);
		return list == null ? new CopyOnWriteArrayList<Notice>() : list;
	}

	// gift packs

	private static Object spree(Request r) throws Exception {
		AccountEndpoints.Session s = AccountEndpoints.userSession(r);
		if (s == null) {
			return obj("code", 1008);
		}
		String article = str(r.param("iSId"));
		if (!ARTICLES.containsKey(article)) {
			return obj("code", 6001);
		}
		Map<String, String> mine = CODES.get(s.userId);
		if (mine == null) {
			mine = new ConcurrentHashMap<String, String>();
			CODES.put(s.userId, mine);
		}
		if (mine.containsKey(article)) {
			return obj("code", 6018);
		}
		String code = "GP" + article + "-" + Integer.toString(SEQ.incrementAndGet(), 36).toUpperCase();
		mine.put(article, code);
		return obj("code", 0, "item", code);
	}

	private static Object spreeList(Request r) throws Exception {
		AccountEndpoints.Session s = AccountEndpoints.userSession(r);
		if (s == null) {
			return obj("code", 1008);
		}
		JSONArray data = new JSONArray();
		Map<String, String> mine = CODES.get(s.userId);
		if (mine != null) {
			for (Map.Entry<String, String> c : mine.entrySet()) {
				data.put(new JSONArray().put(Integer.parseInt(c.getKey())).put(c.getValue()));
			}
		}
		return obj("code", 0, "list", obj("header", new JSONArray().put("iArticleId").put("cCdkey"), "data", data));
	}

	private static Object stat(Request r) throws Exception {
		STATS.add(r);
		return obj("code", 0);
	}

	// red packets

	private static Object redPacket(Request r) throws Exception {
		AccountEndpoints.Session s = AccountEndpoints.userSession(r);
		if (s == null) {
			return obj("code", 1008);
		}
		String activity = str(r.param("iActivityId"));
		int[] packets = ACTIVITIES.get(activity);
		if (packets == null || str(r.param("nOrderId")).isEmpty()) {
			return obj("code", 7001);
		}
		JSONObject item = obj("activityId", activity, "orderId", r.param("nOrderId"), "userId", s.userId,
				"totalNum", packets[0], "totalAmount", packets[1], "shareTitle", "送你一个红包",
				"content", "我在游戏里抢到了红包，快来一起领！", "shareUrl", STORE + "/activity/redpacket/share.html",
				"sharePic", STORE + IMG + "redpacket_bg.png", "sharelogo", STORE + IMG + "redpacket_logo.png");
		return obj("code", 0, "item", item);
	}

	// updates

	private static Object patchList(Request r) throws Exception {
		JSONArray header = new JSONArray();
		for (String h : new String[] { "cUpdate", "cPatch", "nAppId", "sAppName", "cAppType", "cIcon",
				"iVersionCode", "sUpdateDesc", "cVersionName", "cPackage", "cDownloadUrl", "iSize", "cMd5", "cPreMd5",
				"cFlowFree", "cDiffUrl", "iDiffSize", "cDiffMd5" }) {
			header.put(h);
		}
		JSONArray data = new JSONArray();
		int installed = Integer.parseInt(str(r.param("iVersioncodes")).isEmpty() ? "0" : r.param("iVersioncodes"));
		Release rel = RELEASES.get(str(r.param("cPackages")));
		if (rel != null) {
			String url = "http://" + r.host + PKG + rel.pkg + "-" + rel.versionCode + ".apk";
			data.put(new JSONArray().put(rel.versionCode > installed ? 1 : 0).put(0).put(r.param("accessId"))
					.put(rel.appName).put(r.param("cAppType")).put("").put(rel.versionCode).put("")
					.put(rel.versionName).put(rel.pkg).put(url).put(rel.apk.length).put(md5(rel.apk)).put("")
					.put(0).put("").put(0).put(""));
		}
		return obj("code", 0, "list", obj("header", header, "data", data));
	}

	// trade page

	private static Object tradePage(Request r) {
		r.replyHeaders.put("Content-Type", "text/html; charset=utf-8");
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>角色交易</title></head><body>"
				+ "<h1>角色交易</h1><p>游戏 " + str(r.param("game")) + "</p><p id=\"who\"></p>"
				+ "<button onclick=\"AndroidInterface.login()\">登录</button>"
				+ "<button onclick=\"AndroidInterface.openImageChooser()\">上传截图</button>"
				+ "<script>document.getElementById('who').textContent = AndroidInterface.getLoginInfo();"
				+ "function OnImageChooser(i, url) { if (i >= 0) AndroidInterface.uploadImage(i, '" + TRADE
				+ "/cms/web/trade/upload'); }"
				+ "function OnUploadSuccess(i, reply) {} function OnUploadFailed(i) {} function OnUploadProgress(i, p) {}"
				+ "function OnSnailNetworkHallPay(code) {}</script></body></html>";
	}

	private static Object upload(Request r) throws Exception {
		AccountEndpoints.Session s = AccountEndpoints.userSession(r);
		if (s == null) {
			return obj("code", 1008);
		}
		String body = new String(r.body, StandardCharsets.ISO_8859_1);
		int start = body.indexOf("\r\n\r\n");
		int end = body.lastIndexOf("\r\n--");
		if (start < 0 || end < start) {
			return obj("code", 1);
		}
		byte[] file = body.substring(start + 4, end).getBytes(StandardCharsets.ISO_8859_1);
		String name = s.userId + "-" + SEQ.incrementAndGet() + ".png";
		UPLOADS.put(name, file);
		System.out.println("[standin] uploaded " + r.fileName() + " (" + file.length + " bytes), kept as " + name);
		StandInServer.route("api.gamesdk.example/cms/web/trade/img/" + name, q -> UPLOADS.get(name));
		return obj("code", 0, "url", TRADE + "/cms/web/trade/img/" + name, "size", file.length);
	}

	// images

	private static Object image(Request r) throws Exception {
		String name = r.path.substring(IMG.length());
		boolean bg = name.startsWith("redpacket_bg") || name.startsWith("gift_ad");
		BufferedImage img = new BufferedImage(bg ? 360 : 60, bg ? 154 : 60, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(name.startsWith("redpacket") ? new Color(0xE53333) : new Color(0xFC5353));
		g.fillRect(0, 0, img.getWidth(), img.getHeight());
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	private static String md5(byte[] data) throws Exception {
		return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
	}
}
