/*
 * Stand-in for the app's own server: every endpoint the app calls, with the state a real server
 * keeps (registered users and passwords, sessions, SMS and captcha codes, bound BOP/IOP accounts,
 * default portals, favourites, read messages, uploaded files, click and login logs, push client
 * ids). What the server offers (portals, BOP/IOP accounts, menus and page config, page buttons,
 * messages, commodities, hardware devices with drivers, app versions) is read from the data file.
 * SMS codes go to the given stream, as an SMS gateway would send them.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import stubserver.StubServer.Reply;
import stubserver.StubServer.Request;

class AppEndpoints {

	static final int SESSION_TIMEOUT = -8888;
	static final long CODE_TTL_MS = 5 * 60 * 1000L;

	private final JSONObject data;
	private final File fileDir;
	private final File uploadDir;
	private final PrintStream out;
	private final SecureRandom random = new SecureRandom();

	/** phone -> user. */
	private final Map<String, JSONObject> users = new LinkedHashMap<>();
	/** sessionKey -> phone. */
	private final Map<String, String> sessions = new HashMap<>();
	/** captcha key -> code. */
	private final Map<String, String> captchas = new HashMap<>();
	/** phone -> {code, op_type, time}. */
	private final Map<String, JSONObject> smsCodes = new HashMap<>();
	/** phone -> time the SMS check passed, for registering (op 1) and for a new password (op 3). */
	private final Map<String, Long> registerVerified = new HashMap<>();
	private final Map<String, Long> resetVerified = new HashMap<>();
	/** client_id -> push relation. */
	private final Map<String, JSONObject> pushRelations = new HashMap<>();
	/** logId -> login log. */
	private final Map<String, JSONObject> loginLogs = new LinkedHashMap<>();

	AppEndpoints(File dataFile, PrintStream out) throws IOException {
		this.data = JSON.parseObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
		File base = dataFile.getAbsoluteFile().getParentFile();
		this.fileDir = resolve(base, data.getString("fileDir"), "files");
		String up = data.getString("uploadDir");
		this.uploadDir = up == null || up.isEmpty()
				? new File(System.getProperty("java.io.tmpdir"), "stubserver-uploads-" + UUID.randomUUID())
				: resolve(base, up, up);
		this.out = out;
	}

	private static File resolve(File base, String name, String def) {
		File f = new File(name == null || name.isEmpty() ? def : name);
		return f.isAbsolute() ? f : new File(base, f.getPath());
	}

	/** Keeps users, sessions, push relations and login logs in stateFile across restarts. */
	synchronized void keepStateIn(File file) throws IOException {
		stateFile = file;
		if (file.isFile()) {
			JSONObject st = JSON.parseObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
			for (Map.Entry<String, Object> e : st.getJSONObject("users").entrySet()) {
				users.put(e.getKey(), (JSONObject) e.getValue());
			}
			for (Map.Entry<String, Object> e : st.getJSONObject("sessions").entrySet()) {
				sessions.put(e.getKey(), (String) e.getValue());
			}
			for (Map.Entry<String, Object> e : st.getJSONObject("pushRelations").entrySet()) {
				pushRelations.put(e.getKey(), (JSONObject) e.getValue());
			}
			for (Map.Entry<String, Object> e : st.getJSONObject("loginLogs").entrySet()) {
				loginLogs.put(e.getKey(), (JSONObject) e.getValue());
			}
		}
	}

	private File stateFile;

	synchronized Reply dispatch(Request r) throws IOException {
		Reply reply = call(r);
		if (stateFile != null) {
			JSONObject st = new JSONObject(true);
			st.put("users", users);
			st.put("sessions", sessions);
			st.put("pushRelations", pushRelations);
			st.put("loginLogs", loginLogs);
			Files.write(stateFile.toPath(), JSON.toJSONString(st, true).getBytes(StandardCharsets.UTF_8));
		}
		return reply;
	}

	private Reply call(Request r) throws IOException {
		JSONObject p = r.params;
		switch (r.path) {
		// 启动与更新
		case "/sys/appUpdate/getApkAndZipVersion": return appVersions(p);
		// 登录、注册、密码
		case "/verificationCodeController/getVerificationCode": return captcha(p);
		case "/MessageCodeController/sendMessageService": return sendSms(p);
		case "/MessageCodeController/checkVerifyCode": return checkSms(p);
		case "/sysUserInfo/channelLogin": return withNewCaptcha(p, login(r, p, p.getString("mobilePhone")));
		case "/sysUserInfo/modifyDefaultPortal": return modifyDefaultPortal(r, p);
		case "/sysUserInfo/Resigister": return register(p);
		case "/sysUserInfo/checkUserInfo": return checkUserInfo(p);
		case "/sysUserInfo/modifyPassword": return modifyPassword(r, p);
		case "/sysUserInfo/getPortal": return getPortal(p);
		case "/sysUserInfo/bindAccount": return bindAccount(p);
		case "/sysUserInfo/unbindAccount": return unbindAccount(p);
		case "/NativeFile/uploadHeadImage": return uploadHeadImage(r);
		default:
		}
		String phone = sessions.get(r.session());
		if (r.path.startsWith("/sys/") || r.path.startsWith("/pageConf/") || r.path.startsWith("/NativeFile/")
				|| r.path.startsWith("/messagePublish/") || r.path.startsWith("/pushUserRelationshipController/")
				|| r.path.startsWith("/loginLog/") || r.path.startsWith("/o2oCommodity/")
				|| r.path.startsWith("/hardwareDevice/") || r.path.startsWith("/simKeyEncode/")) {
			if (phone == null) {
				Reply timeout = Reply.msg(SESSION_TIMEOUT, "会话超时，请重新登录", null);
				timeout.status = r.path.startsWith("/NativeFile/get") ? 401 : 200;
				return timeout;
			}
			return withSession(r, p, users.get(phone));
		}
		return staticFile(r.path);
	}

	private Reply withSession(Request r, JSONObject p, JSONObject user) throws IOException {
		switch (r.path) {
		case "/pageConf/getPageConf": return pageConf(p, user);
		case "/pageConf/menuFavoritesService": return saveFavorites(p, user);
		case "/sys/pagecofButtonController/getPagecofButtons": return pageButtons(p);
		case "/sys/menuCtr/addMenuClick": return addMenuClick(p, user);
		case "/sys/menuCtr/updateMenuEndTime": return updateMenuEndTime(p, user);
		case "/messagePublish/getUnReadMsgTotalOnUser": return unread(user);
		case "/pushUserRelationshipController/updatePushUserRelationship": return pushUpdate(p, user);
		case "/pushUserRelationshipController/deletePushUserRelationship": return pushDelete(p);
		case "/loginLog/recordLog": return recordLog(p, user);
		case "/o2oCommodity/queryCommodityList": return commodities(r, p, false);
		case "/o2oCommodity/selectUpshelfCommodityByType": return commodities(r, p, true);
		case "/hardwareDevice/getHardwareDevices": return hardwareDevices(p);
		case "/simKeyEncode/encodeSimKey": return encodeSimKey(p);
		case "/NativeFile/upload": return upload(r, "upload/", null);
		case "/NativeFile/uploadImages": return uploadImages(r);
		case "/NativeFile/getFileFromNas": return serve(uploadDir, p.getString("serviceFilePath"), p.getString("fileName"));
		case "/NativeFile/getSoFile": return serve(fileDir, p.getString("serviceFilePath"), p.getString("fileName"));
		default:
			Reply r404 = Reply.msg(-1, "接口不存在: " + r.path, null);
			r404.status = 404;
			return r404;
		}
	}

	// ---------------------------------------------------------------- 启动与更新

	private Reply appVersions(JSONObject p) {
		int bizType = p.getIntValue("bizType");
		int current = toInt(p.getString("versionCode"));
		JSONArray infos = new JSONArray();
		for (Object o : array("appVersions")) {
			JSONObject v = (JSONObject) o;
			if (v.getIntValue("bizType") != bizType) {
				continue;
			}
			// APK 与 zip：只下发比客户端新的版本；bizType 1000 下发全部业务包路径
			if (bizType == 1000 || toInt(v.getString("versionCode")) > current) {
				infos.add(v);
			}
		}
		JSONObject d = new JSONObject(true);
		d.put("AppUpdateInfo", infos);
		if (bizType == 1) {
			d.put("portalList", portalInfos(allPortalIds()));
		}
		Reply r = Reply.msg(0, "查询成功", d);
		r.json.put("response_seq", UUID.randomUUID().toString().replace("-", ""));
		return r;
	}

	// ---------------------------------------------------------------- 验证码

	private Reply captcha(JSONObject p) {
		String key = p.getString("key");
		if (isEmpty(key)) {
			return Reply.msg(-1, "缺少key", null);
		}
		String code = randomCode("ABCDEFGHJKLMNPQRSTUVWXYZ23456789", data.getIntValue("captchaLength") > 0 ? data.getIntValue("captchaLength") : 4);
		captchas.put(key, code);
		JSONObject d = new JSONObject();
		d.put("code", code);
		return Reply.msg(0, "获取成功", d);
	}

	private Reply sendSms(JSONObject p) {
		String phone = p.getString("mobile_phone");
		String op = p.getString("op_type");
		if (phone == null || !phone.matches("1\\d{10}")) {
			return Reply.msg(-1, "请输入正确的手机号", null);
		}
		if ("1".equals(op) && users.containsKey(phone)) {
			return Reply.msg(-1, "该手机号已注册", null);
		}
		if ("3".equals(op) && !users.containsKey(phone)) {
			return Reply.msg(-1, "该手机号未注册", null);
		}
		String code = randomCode("0123456789", data.getIntValue("smsCodeLength") > 0 ? data.getIntValue("smsCodeLength") : 6);
		JSONObject sms = new JSONObject();
		sms.put("code", code);
		sms.put("op_type", op);
		sms.put("time", System.currentTimeMillis());
		smsCodes.put(phone, sms);
		out.println("[SMS] " + phone + " 验证码 " + code + " (op_type " + op + ")");
		out.flush();
		return Reply.msg(0, "验证码已发送", null);
	}

	/** True once when the code sent to phone matches (it is used up). */
	private boolean takeSmsCode(String phone, String code) {
		JSONObject sms = smsCodes.get(phone);
		if (sms == null || isEmpty(code) || System.currentTimeMillis() - sms.getLongValue("time") > CODE_TTL_MS
				|| !code.trim().equals(sms.getString("code"))) {
			return false;
		}
		smsCodes.remove(phone);
		return true;
	}

	private Reply checkSms(JSONObject p) {
		String phone = p.getString("mobile_phone");
		if (!takeSmsCode(phone, p.getString("code"))) {
			return Reply.msg(-1, "短信验证码错误或已过期", null);
		}
		registerVerified.put(phone, System.currentTimeMillis());
		return Reply.msg(0, "验证成功", null);
	}

	// ---------------------------------------------------------------- 登录

	/**
	 * A failed captcha login gets a fresh captcha for the same key in data.code, which the login
	 * screen draws for the next try.
	 */
	private Reply withNewCaptcha(JSONObject p, Reply reply) {
		if (reply.json.getIntValue("code") != 0 && "2".equals(p.getString("login_type")) && !isEmpty(p.getString("key"))) {
			reply.json.put("data", captcha(p).json.get("data"));
		}
		return reply;
	}

	private Reply login(Request r, JSONObject p, String phone) {
		String loginType = p.getString("login_type");
		JSONObject user = null;
		if (isEmpty(phone) && !isEmpty(p.getString("bind_account"))) {
			// 以 BOP/IOP 账号登录：找绑定了该账号的用户
			for (JSONObject u : users.values()) {
				JSONObject acc = boundAccount(u, p.getString("bind_account"));
				if (acc != null && acc.getString("password").equals(p.getString("bind_pwd"))) {
					user = u;
				}
			}
			if (user == null) {
				return Reply.msg(-1, "BOP/IOP账号或密码错误", null);
			}
		} else {
			user = phone == null ? null : users.get(phone);
			if (user == null) {
				return Reply.msg(-1, "该账号未注册", null);
			}
			if ("2".equals(loginType)) {
				String expected = captchas.remove(p.getString("key"));
				if (expected == null || !expected.equalsIgnoreCase(String.valueOf(p.getString("code")).trim())) {
					return Reply.msg(-1, "图形验证码错误", null);
				}
			}
			if (!isEmpty(p.getString("sms_code"))) {
				if (!takeSmsCode(phone, p.getString("sms_code"))) {
					return Reply.msg(-1, "短信验证码错误或已过期", null);
				}
			} else if ("5".equals(loginType)) {
				// 无密码的自动登录：须是该用户仍有效的会话
				if (!phone.equals(sessions.get(r.session()))) {
					return Reply.msg(-1, "登录已过期，请输入密码登录", null);
				}
			} else if (!user.getString("password").equals(p.getString("password"))) {
				return Reply.msg(-1, "账号或密码错误", null);
			}
		}
		JSONArray bound = user.getJSONArray("boundAccounts");
		if (bound.isEmpty()) {
			return Reply.msg(-5, "您的销售宝账号尚未绑定BOP/IOP账号，是否现在绑定？", null);
		}
		return loginReply(user, p);
	}

	private Reply loginReply(JSONObject user, JSONObject p) {
		String sessionKey = UUID.randomUUID().toString().replace("-", "");
		sessions.put(sessionKey, user.getString("mobilePhone"));
		String logId = UUID.randomUUID().toString().replace("-", "");
		JSONObject log = new JSONObject(true);
		log.put("logId", logId);
		log.put("userId", user.getString("userId"));
		log.put("loginTime", now());
		log.put("login_type", p.getString("login_type"));
		log.put("device", p.getString("models"));
		loginLogs.put(logId, log);

		String portalId = user.getString("defaultPortal");
		JSONObject acc = defaultAccount(user);
		JSONObject bop = bopAccount(acc.getString("account"));
		JSONObject portal = portal(portalId);

		JSONObject sysUserInfo = new JSONObject(true);
		sysUserInfo.put("userId", user.getString("userId"));
		sysUserInfo.put("userName", user.getString("userName"));
		sysUserInfo.put("mobilePhone", user.getString("mobilePhone"));
		sysUserInfo.put("headimgurl", user.getString("headimgurl"));
		JSONObject sessionMap = new JSONObject(true);
		if (bop != null && bop.getJSONObject("sessionmMap") != null) {
			sessionMap.putAll(bop.getJSONObject("sessionmMap"));
		}
		sessionMap.put("userMsisdn", user.getString("mobilePhone"));
		JSONObject userSession = new JSONObject(true);
		userSession.put("sysUserInfo", sysUserInfo);
		userSession.put("sessionmMap", sessionMap);

		JSONArray bindAccList = new JSONArray();
		for (Object o : user.getJSONArray("boundAccounts")) {
			JSONObject a = (JSONObject) o;
			JSONObject b = new JSONObject(true);
			b.put("userId", user.getString("userId"));
			b.put("mobilePhone", a.getString("account"));
			b.put("loginPassword", a.getString("password"));
			b.put("default_portal", a.getString("portal"));
			b.put("create_time", a.getString("createTime"));
			bindAccList.add(b);
		}

		JSONObject d = new JSONObject(true);
		d.put("sessionKey", sessionKey);
		d.put("logId", logId);
		d.put("role", bop == null ? null : bop.getString("role"));
		d.put("rolename", bop == null ? null : bop.getString("rolename"));
		d.put("portal", portalId);
		d.put("bind_account", acc.getString("account"));
		d.put("userSession", userSession);
		d.put("rootPageList", data.getJSONArray("rootPageList"));
		d.put("minePageList", data.getJSONObject("minePageList"));
		d.put("bindAccList", bindAccList);
		d.put("shopList", portal == null || portal.getJSONArray("shopList") == null ? new JSONArray() : portal.getJSONArray("shopList"));
		return Reply.msg(0, "登录成功", d);
	}

	private Reply modifyDefaultPortal(Request r, JSONObject p) {
		String phone = p.getString("mobilePhone");
		JSONObject user = phone == null ? null : users.get(phone);
		if (user == null) {
			return Reply.msg(-1, "该账号未注册", null);
		}
		boolean ok = "5".equals(p.getString("login_type")) ? phone.equals(sessions.get(r.session()))
				: user.getString("password").equals(p.getString("password"));
		if (!ok) {
			return Reply.msg(-1, "账号或密码错误", null);
		}
		String portalId = p.getString("poratlId");
		JSONObject acc = boundAccount(user, p.getString("bind_account"));
		if (acc == null || !portalsOf(acc.getString("account")).contains(portalId)) {
			// 未指明账号（或账号不能登录该工作台）时，取能登录该工作台的已绑定账号
			acc = null;
			for (Object o : user.getJSONArray("boundAccounts")) {
				if (portalsOf(((JSONObject) o).getString("account")).contains(portalId)) {
					acc = (JSONObject) o;
				}
			}
		}
		if (acc == null || portal(portalId) == null) {
			return Reply.msg(-1, "该账号不能登录此工作台", null);
		}
		acc.put("portal", portalId);
		user.put("defaultPortal", portalId);
		user.put("defaultAccount", acc.getString("account"));
		return loginReply(user, p);
	}

	// ---------------------------------------------------------------- 注册与密码

	private Reply register(JSONObject p) {
		String phone = p.getString("mobilePhone");
		Long verified = phone == null ? null : registerVerified.get(phone);
		if (verified == null || System.currentTimeMillis() - verified > 6 * CODE_TTL_MS) {
			return Reply.msg(-1, "请先完成短信验证", null);
		}
		if (users.containsKey(phone)) {
			return Reply.msg(-1, "该手机号已注册", null);
		}
		if (isEmpty(p.getString("password"))) {
			return Reply.msg(-1, "请设置密码", null);
		}
		String account = p.getString("bind_Phone");
		String portalId = p.getString("portal");
		Reply bad = checkBop(account, p.getString("bind_password"), portalId);
		if (bad != null) {
			return bad;
		}
		JSONObject user = new JSONObject(true);
		user.put("userId", String.valueOf(100000 + users.size() + 1));
		user.put("mobilePhone", phone);
		user.put("password", p.getString("password"));
		user.put("userName", phone);
		user.put("headimgurl", p.getString("headimgurl"));
		user.put("createTime", now());
		user.put("boundAccounts", new JSONArray());
		user.put("favorites", new JSONArray(new ArrayList<Object>(array("defaultFavorites"))));
		user.put("readMessages", new JSONArray());
		user.put("clickLogs", new JSONArray());
		addBound(user, account, p.getString("bind_password"), portalId);
		users.put(phone, user);
		registerVerified.remove(phone);
		return Reply.msg(0, "注册成功", null);
	}

	private Reply checkUserInfo(JSONObject p) {
		String phone = p.getString("mobilePhone");
		if (phone == null || !users.containsKey(phone)) {
			return Reply.msg(-1, "该手机号未注册", null);
		}
		if (isEmpty(p.getString("passWord"))) {
			return Reply.msg(-1, "请输入手机号服务密码", null);
		}
		if (!takeSmsCode(phone, p.getString("sms_code"))) {
			return Reply.msg(-1, "短信验证码错误或已过期", null);
		}
		resetVerified.put(phone, System.currentTimeMillis());
		return Reply.msg(0, "验证成功", null);
	}

	private Reply modifyPassword(Request r, JSONObject p) {
		String phone = p.getString("mobilePhone");
		JSONObject user = phone == null ? null : users.get(phone);
		Long verified = phone == null ? null : resetVerified.get(phone);
		if (user == null || verified == null || System.currentTimeMillis() - verified > 2 * CODE_TTL_MS) {
			return Reply.msg(-1, "请先完成身份验证", null);
		}
		if (isEmpty(p.getString("passWord"))) {
			return Reply.msg(-1, "请输入密码", null);
		}
		user.put("password", p.getString("passWord"));
		resetVerified.remove(phone);
		return Reply.msg(0, "密码修改成功", null);
	}

	// ---------------------------------------------------------------- BOP/IOP 账号与工作台

	private Reply getPortal(JSONObject p) {
		String account = p.getString("account");
		JSONObject bop = bopAccount(account);
		if (bop == null || !bop.getString("password").equals(p.getString("password"))) {
			return Reply.msg(1, "BOP/IOP账号或密码错误", null);
		}
		boolean boundElsewhere = false;
		for (JSONObject u : users.values()) {
			if (boundAccount(u, account) != null && !u.getString("mobilePhone").equals(p.getString("mobilePhone"))) {
				boundElsewhere = true;
			}
		}
		JSONObject d = new JSONObject(true);
		d.put("isExist", boundElsewhere ? "1" : "0");
		d.put("data", portalInfos(portalsOf(account)));
		return Reply.msg(0, boundElsewhere ? "该账号已被其他销售宝账号绑定" : "查询成功", d);
	}

	private Reply bindAccount(JSONObject p) {
		JSONObject user = p.getString("mobilePhone") == null ? null : users.get(p.getString("mobilePhone"));
		if (user == null) {
			return Reply.msg(-1, "该账号未注册", null);
		}
		String account = p.getString("bind_account");
		if (boundAccount(user, account) != null) {
			return Reply.msg(-1, "该账号已绑定", null);
		}
		String portalId = p.getString("default_portal");
		if (isEmpty(portalId) && !portalsOf(account).isEmpty()) {
			portalId = portalsOf(account).get(0);
		}
		Reply bad = checkBop(account, p.getString("bind_password"), portalId);
		if (bad != null) {
			return bad;
		}
		addBound(user, account, p.getString("bind_password"), portalId);
		return Reply.msg(0, "绑定成功", null);
	}

	private Reply unbindAccount(JSONObject p) {
		JSONObject user = p.getString("mobile_phone") == null ? null : users.get(p.getString("mobile_phone"));
		JSONObject acc = user == null ? null : boundAccount(user, p.getString("bind_Phone"));
		if (acc == null) {
			return Reply.msg(1, "未找到该绑定账号", null);
		}
		JSONArray bound = user.getJSONArray("boundAccounts");
		bound.remove(acc);
		if (acc.getString("account").equals(user.getString("defaultAccount"))) {
			JSONObject next = bound.isEmpty() ? null : bound.getJSONObject(0);
			user.put("defaultAccount", next == null ? null : next.getString("account"));
			user.put("defaultPortal", next == null ? null : next.getString("portal"));
		}
		return Reply.msg(0, "解绑成功", null);
	}

	private Reply checkBop(String account, String password, String portalId) {
		JSONObject bop = bopAccount(account);
		if (bop == null || !bop.getString("password").equals(password)) {
			return Reply.msg(-1, "BOP/IOP账号或密码错误", null);
		}
		if (isEmpty(portalId) || !portalsOf(account).contains(portalId)) {
			return Reply.msg(-1, "请选择该账号可登录的工作台", null);
		}
		return null;
	}

	private void addBound(JSONObject user, String account, String password, String portalId) {
		JSONObject acc = new JSONObject(true);
		acc.put("account", account);
		acc.put("password", password);
		acc.put("portal", portalId);
		acc.put("createTime", now());
		user.getJSONArray("boundAccounts").add(acc);
		if (isEmpty(user.getString("defaultPortal"))) {
			user.put("defaultPortal", portalId);
			user.put("defaultAccount", account);
		}
	}

	private static JSONObject boundAccount(JSONObject user, String account) {
		for (Object o : user.getJSONArray("boundAccounts")) {
			if (((JSONObject) o).getString("account").equals(account)) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	private static JSONObject defaultAccount(JSONObject user) {
		JSONObject acc = boundAccount(user, user.getString("defaultAccount"));
		return acc != null ? acc : user.getJSONArray("boundAccounts").getJSONObject(0);
	}

	// ---------------------------------------------------------------- 菜单、页面配置

	private Reply pageConf(JSONObject p, JSONObject user) {
		String mainType = p.getString("mainType");
		JSONArray menus = new JSONArray();
		for (Object o : array("menus")) {
			JSONObject m = (JSONObject) o;
			if (isEmpty(mainType) || mainType.equals(m.getString("mainType"))) {
				menus.add(m);
			}
		}
		JSONArray favorites = new JSONArray();
		for (Object id : user.getJSONArray("favorites")) {
			for (Object o : array("menus")) {
				if (String.valueOf(id).equals(((JSONObject) o).getString("pagecofId"))) {
					favorites.add(o);
				}
			}
		}
		JSONObject d = new JSONObject(true);
		d.put("menus", menus);
		d.put("favoritesMenus", favorites);
		return Reply.msg(0, "查询成功", d);
	}

	private Reply saveFavorites(JSONObject p, JSONObject user) {
		JSONArray ids = new JSONArray();
		String menuIds = p.getString("menuIds");
		if (!isEmpty(menuIds)) {
			for (String id : menuIds.split(",")) {
				if (!id.trim().isEmpty()) {
					ids.add(id.trim());
				}
			}
		}
		user.put("favorites", ids);
		return Reply.msg(0, "保存成功", null);
	}

	private Reply pageButtons(JSONObject p) {
		JSONObject all = data.getJSONObject("pagecofButtons");
		JSONArray buttons = all == null ? null : all.getJSONArray(String.valueOf(p.getString("pagecofId")));
		JSONObject d = new JSONObject();
		d.put("pagecofButton", buttons == null ? new JSONArray() : buttons);
		return Reply.msg(0, "查询成功", d);
	}

	private Reply addMenuClick(JSONObject p, JSONObject user) {
		JSONObject log = new JSONObject(true);
		log.put("menuName", p.getString("menuName"));
		log.put("beginTime", now());
		log.put("endTime", null);
		user.getJSONArray("clickLogs").add(log);
		return Reply.msg(0, "记录成功", null);
	}

	private Reply updateMenuEndTime(JSONObject p, JSONObject user) {
		String names = p.getString("names");
		JSONArray logs = user.getJSONArray("clickLogs");
		if (!isEmpty(names)) {
			for (String name : names.split(",")) {
				for (int i = logs.size() - 1; i >= 0; i--) {
					JSONObject log = logs.getJSONObject(i);
					if (name.equals(log.getString("menuName")) && log.get("endTime") == null) {
						log.put("endTime", now());
						break;
					}
				}
			}
		}
		return Reply.msg(0, "记录成功", null);
	}

	private Reply unread(JSONObject user) {
		int count = 0;
		for (Object o : array("messages")) {
			if (!user.getJSONArray("readMessages").contains(((JSONObject) o).getString("id"))) {
				count++;
			}
		}
		return Reply.msg(0, "查询成功", String.valueOf(count));
	}

	private Reply pushUpdate(JSONObject p, JSONObject user) {
		String clientId = p.getString("client_id");
		if (isEmpty(clientId)) {
			return Reply.msg(-1, "缺少client_id", null);
		}
		JSONObject rel = new JSONObject(true);
		rel.putAll(p);
		rel.put("user_id", user.getString("userId"));
		rel.put("updateTime", now());
		pushRelations.put(clientId, rel);
		return Reply.msg(0, "更新成功", null);
	}

	private Reply pushDelete(JSONObject p) {
		return pushRelations.remove(p.getString("client_id")) != null ? Reply.msg(0, "删除成功", null)
				: Reply.msg(-1, "未找到推送关系", null);
	}

	private Reply recordLog(JSONObject p, JSONObject user) {
		String logId = p.getString("logId");
		JSONObject log = logId == null ? null : loginLogs.get(logId);
		if (log == null) {
			log = new JSONObject(true);
			log.put("logId", logId);
			log.put("userId", user.getString("userId"));
			loginLogs.put(String.valueOf(logId), log);
		}
		log.putAll(p);
		return Reply.msg(0, "记录成功", null);
	}

	// ---------------------------------------------------------------- 商品、设备、写卡

	/** Commodities with their pictures (pageImg, a path of fileDir in the data) as full URLs of this server. */
	private Reply commodities(Request r, JSONObject p, boolean upshelfOfShop) {
		String name = p.getString("commodityName");
		List<Object> hits = new ArrayList<>();
		for (Object o : array("commodities")) {
			JSONObject c = (JSONObject) o;
			if (!isEmpty(name) && (c.getString("commodityName") == null || !c.getString("commodityName").contains(name))) {
				continue;
			}
			if (upshelfOfShop) {
				if (!String.valueOf(p.getString("shopId")).equals(c.getString("shopId")) || !"1".equals(c.getString("upshelfStatus"))) {
					continue;
				}
			} else if (!isEmpty(p.getString("commodityType")) && !p.getString("commodityType").equals(c.getString("commodityType"))) {
				continue;
			}
			JSONObject hit = (JSONObject) c.clone();
			if (hit.getString("pageImg") != null && hit.getString("pageImg").startsWith("/")) {
				hit.put("pageImg", r.base + hit.getString("pageImg"));
			}
			hits.add(hit);
		}
		int size = p.getIntValue("pageSize") > 0 ? p.getIntValue("pageSize") : 10;
		int from = Math.min(hits.size(), p.getIntValue("pageStart") * size);
		return Reply.msg(0, "查询成功", new JSONArray(hits.subList(from, Math.min(hits.size(), from + size))));
	}

	private Reply hardwareDevices(JSONObject p) {
		JSONArray list = new JSONArray();
		for (Object o : array("hardwareDevices")) {
			JSONObject dev = (JSONObject) o;
			String os = dev.getString("support_os");
			if (isEmpty(os) || isEmpty(p.getString("support_os")) || os.equalsIgnoreCase(p.getString("support_os"))) {
				list.add(dev);
			}
		}
		return Reply.msg(0, "查询成功", list);
	}

	/**
	 * No operator key is held here: the write-card command is the page's issueData, handed back
	 * as the command the reader is given.
	 */
	private Reply encodeSimKey(JSONObject p) {
		String issue = p.getString("issueData");
		if (isEmpty(issue)) {
			return Reply.msg(-1, "缺少写卡数据", null);
		}
		JSONObject d = new JSONObject();
		d.put("writeCardCommand", issue);
		return Reply.msg(0, "加密成功", d);
	}

	// ---------------------------------------------------------------- 文件

	private Reply uploadHeadImage(Request r) throws IOException {
		Reply up = upload(r, "head/", null);
		if (up.json.getIntValue("code") != 0) {
			up.json.put("response", "");
			return up;
		}
		JSONObject d = up.json.getJSONObject("data");
		Reply reply = Reply.msg(0, "上传成功", d);
		reply.json.put("response", d.getString("serviceFilePath") + d.getString("fileName"));
		reply.plain = true;
		return reply;
	}

	/** Stores the request's first file part (or the one named part) under uploadDir/dir. */
	private Reply upload(Request r, String dir, String part) throws IOException {
		String key = part != null ? part : r.files.isEmpty() ? null : r.files.keySet().iterator().next();
		if (key == null || !r.files.containsKey(key)) {
			Reply none = Reply.msg(-1, "没有上传文件", null);
			none.plain = true;
			return none;
		}
		String original = r.fileNames.get(key);
		String ext = original != null && original.contains(".") ? original.substring(original.lastIndexOf('.')) : "";
		String fileName = UUID.randomUUID().toString().replace("-", "") + ext;
		store(dir, fileName, r.files.get(key));
		JSONObject d = new JSONObject(true);
		d.put("serviceFilePath", dir);
		d.put("fileName", fileName);
		Reply reply = Reply.msg(0, "上传成功", d);
		reply.plain = true;
		return reply;
	}

	/** Each part fileN goes to uploadDir/serviceFilePath/fileName, both from the "data" header. */
	private Reply uploadImages(Request r) throws IOException {
		JSONObject info = isEmpty(r.dataHeader) ? new JSONObject() : JSON.parseObject(r.dataHeader);
		String dir = isEmpty(info.getString("serviceFilePath")) ? "images/" : info.getString("serviceFilePath");
		JSONArray files = new JSONArray();
		for (Map.Entry<String, byte[]> e : r.files.entrySet()) {
			String name = r.files.size() == 1 && !isEmpty(info.getString("fileName")) ? info.getString("fileName")
					: r.fileNames.get(e.getKey());
			store(dir, name, e.getValue());
			JSONObject f = new JSONObject(true);
			f.put("serviceFilePath", dir);
			f.put("fileName", name);
			files.add(f);
		}
		Reply reply = files.isEmpty() ? Reply.msg(-1, "没有上传文件", null) : Reply.msg(0, "上传成功", files);
		reply.plain = true;
		return reply;
	}

	private void store(String dir, String name, byte[] content) throws IOException {
		File f = inside(uploadDir, dir, name);
		if (f == null) {
			throw new IOException("bad file path " + dir + name);
		}
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), content);
	}

	private Reply serve(File root, String dir, String name) throws IOException {
		File f = inside(root, dir, name);
		if (f == null || !f.isFile()) {
			f = inside(root, "", name);
		}
		if (f == null || !f.isFile()) {
			Reply missing = Reply.msg(-1, "文件不存在", null);
			missing.status = 404;
			return missing;
		}
		Reply r = new Reply();
		r.bytes = StubServer.readFile(f);
		return r;
	}

	/** Downloads (APK, zip, icons) at remotePath + path, from fileDir. */
	private Reply staticFile(String path) throws IOException {
		return serve(fileDir, "", path);
	}

	/** root/dir/name, or null when that would leave root. */
	private static File inside(File root, String dir, String name) throws IOException {
		if (isEmpty(name)) {
			return null;
		}
		File f = new File(root, (dir == null ? "" : dir) + "/" + name).getCanonicalFile();
		return f.getPath().startsWith(root.getCanonicalPath() + File.separator) ? f : null;
	}

	// ---------------------------------------------------------------- 数据文件

	private JSONArray array(String key) {
		JSONArray a = data.getJSONArray(key);
		return a == null ? new JSONArray() : a;
	}

	private JSONObject bopAccount(String account) {
		for (Object o : array("bopAccounts")) {
			if (((JSONObject) o).getString("account").equals(account)) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	private List<String> portalsOf(String account) {
		JSONObject bop = bopAccount(account);
		List<String> ids = new ArrayList<>();
		if (bop != null && bop.getJSONArray("portals") != null) {
			for (Object id : bop.getJSONArray("portals")) {
				ids.add(String.valueOf(id));
			}
		}
		return ids;
	}

	private List<String> allPortalIds() {
		List<String> ids = new ArrayList<>();
		for (Object o : array("portals")) {
			ids.add(((JSONObject) o).getString("portal_id"));
		}
		return ids;
	}

	private JSONObject portal(String id) {
		for (Object o : array("portals")) {
			if (((JSONObject) o).getString("portal_id").equals(id)) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	private JSONArray portalInfos(List<String> ids) {
		JSONArray list = new JSONArray();
		for (String id : ids) {
			JSONObject portal = portal(id);
			if (portal != null) {
				JSONObject info = new JSONObject(true);
				info.put("portal_id", portal.getString("portal_id"));
				info.put("portal_name", portal.getString("portal_name"));
				info.put("person_type", portal.getString("person_type"));
				list.add(info);
			}
		}
		return list;
	}

	// ---------------------------------------------------------------- 工具

	private String randomCode(String alphabet, int len) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < len; i++) {
			sb.append(alphabet.charAt(random.nextInt(alphabet.length())));
		}
		return sb.toString();
	}

	private static int toInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	private static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
