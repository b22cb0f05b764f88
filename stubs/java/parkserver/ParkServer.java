/*
 * Stand-in for the app's backend (/park/rs/... and /download/update.xml), which this project
 * cannot reach: a small HTTP server on 127.0.0.1 that keeps users, plates, lots, bookings,
 * vouchers, balances and monthly cards in memory, seeded from seed.json beside this file.
 * Every reply is computed from the request and that state. The SMS gateway is stood in for by
 * the console: each code is printed there. Run alone: ParkServer [port] (or -Dport=...).
 */
package parkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

public class ParkServer {

	/** Status of a list with no rows, as the voucher and order screens expect. */
	static final int NO_ROWS = 900;
	static final String RENEWED_BY_BALANCE = "使用账户余额续费成功";
	private static final String PLATE = "[京津沪渝冀豫云辽黑湘皖鲁新苏浙赣桂甘晋蒙陕吉闽贵粤青藏川宁琼鄂军空海北沈兰济南广成][A-Z][A-Z0-9]{4}[一-龥A-Z0-9]";

	static class Gate {
		String id;
		int type;
		double lat, lon;
	}

	static class Lot {
		JSONObject info;
		String id, name, address;
		double lat, lon;
		int free;
		BigDecimal monthPrice;
		List<Gate> gates = new ArrayList<Gate>();
	}

	static class Car {
		String id, license;
		int antiTheft;
	}

	static class Order {
		String id, orderNo, userId, lotId, carLicense, price = "";
		int type, status;
		long start, end;
	}

	static class Voucher {
		String id, whoUseSharedcode, status, effectiveDate, expiryDate, amount = "10";
	}

	static class User {
		String userId, name, mobile, password, token, sharedcode, useSharedcode = "";
		BigDecimal balance = BigDecimal.ZERO;
		long loginDate;
		List<Car> cars = new ArrayList<Car>();
		List<Voucher> vouchers = new ArrayList<Voucher>();
	}

	/** A monthly card: the plate may park at the lot until endDate. */
	static class Card {
		String carLicense, lotId, startDate, endDate;
	}

	private final PrintStream console;
	private final SecureRandom random = new SecureRandom();
	private HttpServer http;
	private int seq;
	private int latestVersion;
	private String latestName;
	private final Map<String, Lot> lots = new LinkedHashMap<String, Lot>();
	private final Map<String, User> users = new LinkedHashMap<String, User>();
	private final Map<String, String> codes = new HashMap<String, String>();
	private final List<Order> orders = new ArrayList<Order>();
	private final List<Card> cards = new ArrayList<Card>();

	public ParkServer(PrintStream console) {
		this.console = console;
		reset();
	}

	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("port", "8088"));
		ParkServer server = new ParkServer(System.out);
		server.start(port);
		System.out.println("park server on " + server.url());
	}

	/** Listens on 127.0.0.1; port 0 takes a free one. */
	public void start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.setExecutor(Executors.newFixedThreadPool(4));
		http.createContext("/", this::handle);
		http.start();
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	/** Drops all state and loads seed.json again. */
	public synchronized void reset() {
		lots.clear();
		users.clear();
		codes.clear();
		orders.clear();
		cards.clear();
		seq = 0;
		try (InputStream in = ParkServer.class.getResourceAsStream("seed.json")) {
			load(new JSONObject(new String(readAll(in), StandardCharsets.UTF_8)));
		} catch (IOException | JSONException e) {
			throw new IllegalStateException("cannot read seed.json", e);
		}
	}

	/** The version that /download/update.xml offers. */
	public synchronized void setLatestVersion(int code, String name) {
		latestVersion = code;
		latestName = name;
	}

	private void load(JSONObject seed) throws JSONException {
		setLatestVersion(seed.getJSONObject("update").getInt("version"), seed.getJSONObject("update").getString("name"));
		JSONArray lotArray = seed.getJSONArray("lots");
		for (int i = 0; i < lotArray.length(); i++) {
			JSONObject o = lotArray.getJSONObject(i);
			Lot lot = new Lot();
			lot.id = o.getString("id");
			lot.name = o.getString("name");
			lot.address = o.getString("address");
			lot.lat = o.getDouble("lat");
			lot.lon = o.getDouble("lon");
			lot.free = o.getInt("places");
			lot.monthPrice = o.has("monthPrice") ? new BigDecimal(o.getString("monthPrice")) : null;
			JSONArray gates = o.getJSONArray("gates");
			for (int g = 0; g < gates.length(); g++) {
				Gate gate = new Gate();
				gate.id = gates.getJSONObject(g).getString("id");
				gate.type = gates.getJSONObject(g).getInt("type");
				gate.lat = gates.getJSONObject(g).getDouble("lat");
				gate.lon = gates.getJSONObject(g).getDouble("lon");
				lot.gates.add(gate);
			}
			// The price fields go out as the seed gives them.
			lot.info = new JSONObject(o.toString());
			for (String key : new String[] { "places", "monthPrice", "gates", "lat", "lon" }) {
				lot.info.remove(key);
			}
			lots.put(lot.id, lot);
		}
		JSONArray list = seed.getJSONArray("whitelist");
		for (int i = 0; i < list.length(); i++) {
			Card card = new Card();
			card.carLicense = list.getJSONObject(i).getString("carLicense");
			card.lotId = list.getJSONObject(i).getString("lotId");
			card.startDate = list.getJSONObject(i).getString("startDate");
			card.endDate = list.getJSONObject(i).getString("endDate");
			cards.add(card);
		}
		JSONArray userArray = seed.getJSONArray("users");
		for (int i = 0; i < userArray.length(); i++) {
			JSONObject o = userArray.getJSONObject(i);
			User user = newUser(o.getString("mobile"), o.getString("name"));
			user.userId = o.getString("userId");
			user.password = o.getString("password");
			user.sharedcode = o.getString("sharedcode");
			user.balance = new BigDecimal(o.getString("balance"));
			JSONArray plates = o.getJSONArray("cars");
			for (int c = 0; c < plates.length(); c++) {
				bindCar(user, plates.getString(c));
			}
			JSONArray history = o.getJSONArray("orders");
			for (int h = 0; h < history.length(); h++) {
				JSONObject s = history.getJSONObject(h);
				Order order = newOrder(user.userId, s.getString("lotId"), s.getString("carLicense"),
						time(s.getString("start")), s.has("end") ? time(s.getString("end")) : 0);
				order.type = s.getInt("type");
				order.status = s.getInt("status");
				order.price = s.optString("price", "");
				if (isOpenBooking(order)) {
					lots.get(order.lotId).free--;
				}
			}
			JSONArray tickets = o.getJSONArray("vouchers");
			for (int v = 0; v < tickets.length(); v++) {
				Voucher voucher = addVoucher(user, "");
				voucher.status = tickets.getJSONObject(v).getString("status");
				voucher.effectiveDate = tickets.getJSONObject(v).getString("effectiveDate");
				voucher.expiryDate = tickets.getJSONObject(v).getString("expiryDate");
				voucher.amount = tickets.getJSONObject(v).optString("amount", voucher.amount);
			}
			users.put(user.userId, user);
		}
	}

	// ---------------------------------------------------------------- HTTP

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			Map<String, String> params = params(exchange);
			String body;
			String type = "application/json;charset=UTF-8";
			if (path.equals("/download/update.xml")) {
				body = updateXml(exchange.getRequestHeaders().getFirst("Host"));
				type = "text/xml;charset=UTF-8";
			} else if (path.startsWith("/park/rs/")) {
				JSONObject reply;
				synchronized (this) {
					reply = route(path.substring("/park/rs/".length()), params);
				}
				if (reply == null) {
					send(exchange, 404, "text/plain", "no such path: " + path);
					return;
				}
				body = reply.toString();
			} else {
				send(exchange, 404, "text/plain", "no such path: " + path);
				return;
			}
			send(exchange, 200, type, body);
		} catch (RuntimeException | JSONException e) {
			e.printStackTrace(console);
			send(exchange, 500, "text/plain", String.valueOf(e));
		}
	}

	private static void send(HttpExchange exchange, int code, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	/** The query's params, then the body's: a JSON object, or a form. */
	private static Map<String, String> params(HttpExchange exchange) throws IOException, JSONException {
		Map<String, String> params = new HashMap<String, String>();
		form(exchange.getRequestURI().getRawQuery(), params);
		String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8).trim();
		if (body.startsWith("{")) {
			JSONObject json = new JSONObject(body);
			for (Iterator<String> keys = json.keys(); keys.hasNext();) {
				String key = keys.next();
				params.put(key, json.isNull(key) ? "" : json.get(key).toString());
			}
		} else {
			form(body, params);
		}
		return params;
	}

	private static void form(String text, Map<String, String> params) throws IOException {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}

	private JSONObject route(String path, Map<String, String> p) throws JSONException {
		switch (path) {
		case "app/generatecode": return generateCode(p);
		case "app/nopswdRegister": return register(p, false);
		case "app/register": return register(p, true);
		case "app/nopswdLogin": return tokenLogin(p);
		case "app/login": return passwordLogin(p);
		case "app/forgetPwd": return forgetPassword(p);
		case "app/chgpwd": return changePassword(p);
		case "app/logout": return ok("已退出登录");
		case "parkingLot/listPartial": return lotList(p, true);
		case "parkingLot/list": return lotList(p, false);
		case "car/list": return carList(p);
		case "car/save": return saveCar(p);
		case "car/delete": return deleteCar(p);
		case "car/antiTheft_list": return antiTheftList(p);
		case "car/changeStatus": return changeAntiTheft(p);
		case "orders/book": return book(p);
		case "orders/list": return orderList(p);
		case "orders/modify": return modifyOrder(p);
		case "orders/cancel": return cancelOrder(p);
		case "orders/deleteOrder": return deleteOrder(p);
		case "vocuher/list": return voucherList(p);
		case "account/get": return account(p);
		case "account/alipayOrder": return payOrder(p, false);
		case "account/alipayWxAppOrder": return payOrder(p, true);
		case "whitelist/nopswdIsWhiteList": return whiteList(p);
		default: return null;
		}
	}

	// ---------------------------------------------------------------- replies

	private static JSONObject ok(String message) throws JSONException {
		return new JSONObject().put("status", 200).put("message", message);
	}

	private static JSONObject refuse(int status, String message) throws JSONException {
		return new JSONObject().put("status", status).put("message", message);
	}

	/** A list reply, paged when pageNo and pageSize are given; no rows is status 900. */
	private static JSONObject page(List<JSONObject> rows, Map<String, String> p, String none) throws JSONException {
		int size = number(p.get("pageSize"), rows.size());
		int no = number(p.get("pageNo"), 1);
		int from = Math.min(rows.size(), Math.max(0, (no - 1) * size));
		List<JSONObject> shown = rows.subList(from, Math.min(rows.size(), from + Math.max(0, size)));
		if (shown.isEmpty() && none != null) {
			return refuse(NO_ROWS, none);
		}
		return ok("成功").put("list", new JSONArray(shown));
	}

	private static int number(String text, int otherwise) {
		try {
			return text == null || text.isEmpty() ? otherwise : Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	private static String need(Map<String, String> p, String key) {
		String value = p.get(key);
		return value == null ? "" : value.trim();
	}

	private static final String TIME = "yyyy-MM-dd HH:mm:ss";

	private static String time(long millis) {
		return new SimpleDateFormat(TIME, Locale.CHINA).format(new Date(millis));
	}

	private static long time(String text) {
		try {
			return new SimpleDateFormat(TIME, Locale.CHINA).parse(text).getTime();
		} catch (ParseException e) {
			throw new IllegalArgumentException("not a time: " + text);
		}
	}

	private static String money(BigDecimal value) {
		return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	// ---------------------------------------------------------------- users

	private User newUser(String mobile, String name) {
		User user = new User();
		user.userId = "u" + (2000 + ++seq);
		user.mobile = mobile;
		user.name = name;
		StringBuilder code = new StringBuilder();
		String letters = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
		for (int i = 0; i < 6; i++) {
			code.append(letters.charAt(random.nextInt(letters.length())));
		}
		user.sharedcode = code.toString();
		return user;
	}

	private User byMobile(String mobile) {
		for (User user : users.values()) {
			if (user.mobile.equals(mobile)) {
				return user;
			}
		}
		return null;
	}

	private JSONObject userJson(User user) throws JSONException {
		JSONArray cars = new JSONArray();
		for (Car car : user.cars) {
			cars.put(carJson(car));
		}
		return new JSONObject().put("userId", user.userId).put("name", user.name).put("loginName", user.mobile)
				.put("mobile", user.mobile).put("carLicense", user.cars.isEmpty() ? "" : user.cars.get(0).license)
				.put("sharedcode", user.sharedcode).put("useSharedcode", user.useSharedcode).put("userType", "1")
				.put("photo", "").put("loginDate", user.loginDate).put("cars", cars);
	}

	private JSONObject generateCode(Map<String, String> p) throws JSONException {
		String mobile = need(p, "mobile");
		if (!mobile.matches("\\d{11}")) {
			return refuse(400, "请输入正确的手机号");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(mobile, code);
		console.println("[SMS] " + mobile + " 验证码 " + code);
		return ok("验证码已发送");
	}

	/** Whether the code sent to the number is this one; a right code is used up. */
	private boolean useCode(String mobile, String captcha) {
		if (captcha.isEmpty() || !captcha.equals(codes.get(mobile))) {
			return false;
		}
		codes.remove(mobile);
		return true;
	}

	private JSONObject register(Map<String, String> p, boolean withPassword) throws JSONException {
		String mobile = need(p, "mobile");
		if (byMobile(mobile) != null) {
			return refuse(402, "该手机号已注册");
		}
		if (!useCode(mobile, need(p, "captcha"))) {
			return refuse(401, "验证码错误");
		}
		String name = withPassword ? need(p, "name") : "用户" + mobile.substring(Math.max(0, mobile.length() - 4));
		User user = newUser(mobile, name);
		if (withPassword) {
			user.password = need(p, "password");
		} else {
			user.token = need(p, "randomPassword");
		}
		String plate = need(p, "carLicense");
		if (plate.matches(PLATE) && plateOwner(plate) == null) {
			bindCar(user, plate);
		}
		String used = need(p, "useSharedcode");
		for (User sharer : users.values()) {
			if (!used.isEmpty() && used.equalsIgnoreCase(sharer.sharedcode)) {
				user.useSharedcode = sharer.sharedcode;
				addVoucher(sharer, mobile);
			}
		}
		users.put(user.userId, user);
		return ok("注册成功");
	}

	private JSONObject tokenLogin(Map<String, String> p) throws JSONException {
		User user = byMobile(need(p, "mobile"));
		String token = need(p, "randomPassword");
		if (user == null) {
			return refuse(404, "该手机号尚未注册");
		}
		if (p.containsKey("captcha")) {
			if (!useCode(user.mobile, need(p, "captcha"))) {
				return refuse(401, "验证码错误");
			}
			user.token = token;
		} else if (token.isEmpty() || !token.equals(user.token)) {
			return refuse(403, "登录已失效，请重新登录");
		}
		user.loginDate = System.currentTimeMillis();
		return ok("登录成功").put("content", userJson(user));
	}

	private JSONObject passwordLogin(Map<String, String> p) throws JSONException {
		User user = byMobile(need(p, "mobile"));
		if (user == null || user.password == null || !user.password.equals(need(p, "password"))) {
			return refuse(403, "手机号或密码错误");
		}
		user.loginDate = System.currentTimeMillis();
		return ok("登录成功").put("content", userJson(user));
	}

	private JSONObject forgetPassword(Map<String, String> p) throws JSONException {
		User user = byMobile(need(p, "mobile"));
		if (user == null) {
			return refuse(404, "该手机号尚未注册");
		}
		if (!useCode(user.mobile, need(p, "captcha"))) {
			return refuse(401, "验证码错误");
		}
		user.password = need(p, "newpassword");
		return ok("密码已重置");
	}

	private JSONObject changePassword(Map<String, String> p) throws JSONException {
		User user = byMobile(need(p, "mobile"));
		if (user == null || user.password == null || !user.password.equals(need(p, "password"))) {
			return refuse(403, "原密码错误");
		}
		user.password = need(p, "newpassword");
		return ok("密码修改成功");
	}

	// ---------------------------------------------------------------- lots

	private static double distance(double lat1, double lon1, double lat2, double lon2) {
		double a = Math.toRadians(lat1), b = Math.toRadians(lat2);
		double h = Math.pow(Math.sin((b - a) / 2), 2)
				+ Math.cos(a) * Math.cos(b) * Math.pow(Math.sin(Math.toRadians(lon2 - lon1) / 2), 2);
		return 2 * 6378137.0 * Math.asin(Math.min(1, Math.sqrt(h)));
	}

	private JSONObject lotJson(Lot lot, Double lat, Double lon) throws JSONException {
		JSONArray gates = new JSONArray();
		for (Gate gate : lot.gates) {
			gates.put(new JSONObject().put("id", gate.id).put("type", gate.type).put("lat", gate.lat).put("lon", gate.lon));
		}
		double metres = lat == null ? 0 : distance(lat, lon, lot.lat, lot.lon);
		return new JSONObject(lot.info.toString()).put("lat", lot.lat).put("lon", lot.lon)
				.put("tingnerPlaces", String.valueOf(lot.free)).put("passagewaies", gates)
				.put("distance", String.format(Locale.US, "%.1f", metres));
	}

	private JSONObject lotList(Map<String, String> p, boolean nearest) throws JSONException {
		final Double lat, lon;
		try {
			lat = p.containsKey("lat") ? Double.valueOf(need(p, "lat")) : null;
			lon = p.containsKey("lon") ? Double.valueOf(need(p, "lon")) : null;
		} catch (NumberFormatException e) {
			return refuse(400, "位置参数错误");
		}
		if ((lat == null) != (lon == null) || (nearest && lat == null)) {
			return refuse(400, "缺少位置参数");
		}
		expireBookings();
		// filter 0 (the old map screen) takes only the lots priced by flagfall alone, sub_type 0.
		List<Lot> sorted = new ArrayList<Lot>();
		for (Lot lot : lots.values()) {
			if (!"0".equals(p.get("filter")) || "0".equals(lot.info.optString("sub_type"))) {
				sorted.add(lot);
			}
		}
		if (lat != null) {
			sorted.sort(Comparator.comparingDouble(l -> distance(lat, lon, l.lat, l.lon)));
		}
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Lot lot : sorted) {
			rows.add(lotJson(lot, lat, lon));
		}
		if (nearest) {
			rows = rows.subList(0, Math.min(rows.size(), number(p.get("pageSize"), rows.size())));
		}
		return ok("成功").put("list", new JSONArray(rows));
	}

	// ---------------------------------------------------------------- plates

	private Car bindCar(User user, String license) {
		Car car = new Car();
		car.id = "c" + (++seq);
		car.license = license;
		user.cars.add(car);
		return car;
	}

	private User plateOwner(String license) {
		for (User user : users.values()) {
			for (Car car : user.cars) {
				if (car.license.equals(license)) {
					return user;
				}
			}
		}
		return null;
	}

	private static JSONObject carJson(Car car) throws JSONException {
		return new JSONObject().put("id", car.id).put("license", car.license).put("status", "0").put("type", "1")
				.put("delFlag", "0").put("remarks", JSONObject.NULL).put("description", "").put("photo", "").put("name", "");
	}

	private JSONObject carList(Map<String, String> p) throws JSONException {
		User user = users.get(need(p, "userId"));
		if (user == null) {
			return refuse(404, "用户不存在");
		}
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Car car : user.cars) {
			rows.add(carJson(car));
		}
		return page(rows, p, null);
	}

	private JSONObject saveCar(Map<String, String> p) throws JSONException {
		User user = users.get(need(p, "userId"));
		String license = need(p, "license").toUpperCase(Locale.ROOT);
		if (user == null) {
			return refuse(404, "用户不存在");
		}
		if (!license.matches(PLATE)) {
			return refuse(400, "车牌号不规范");
		}
		if (plateOwner(license) != null) {
			return refuse(409, "该车牌已被绑定");
		}
		bindCar(user, license);
		return ok("绑定成功");
	}

	private JSONObject deleteCar(Map<String, String> p) throws JSONException {
		User user = users.get(need(p, "userId"));
		if (user != null) {
			for (Iterator<Car> it = user.cars.iterator(); it.hasNext();) {
				if (it.next().id.equals(need(p, "id"))) {
					it.remove();
					return ok("解绑成功");
				}
			}
		}
		return refuse(404, "没有找到该车牌");
	}

	private JSONObject antiTheftList(Map<String, String> p) throws JSONException {
		User user = users.get(need(p, "userId"));
		if (user == null) {
			return refuse(404, "用户不存在");
		}
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Car car : user.cars) {
			JSONObject row = new JSONObject().put("carId", car.id).put("carLicense", car.license).put("status", car.antiTheft);
			Order latest = null;
			for (Order order : orders) {
				if (order.carLicense.equals(car.license) && (latest == null || order.start > latest.start)) {
					latest = order;
				}
			}
			if (latest != null) {
				row.put("parkingLotId", latest.lotId).put("parkingLotName", lots.get(latest.lotId).name);
			}
			rows.add(row);
		}
		return page(rows, p, null);
	}

	private JSONObject changeAntiTheft(Map<String, String> p) throws JSONException {
		User user = users.get(need(p, "userId"));
		int status = number(p.get("status"), -1);
		if (user != null && (status == 0 || status == 1)) {
			for (Car car : user.cars) {
				if (car.id.equals(need(p, "carId"))) {
					car.antiTheft = status;
					return ok(car.license + (status == 1 ? " 防盗已开启" : " 防盗已关闭"));
				}
			}
		}
		return refuse(404, "操作失败，没有找到该车辆");
	}

	// ---------------------------------------------------------------- orders

	private Order newOrder(String userId, String lotId, String license, long start, long end) {
		Order order = new Order();
		order.id = "o" + (++seq);
		order.orderNo = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date(start)) + String.format("%04d", seq);
		order.userId = userId;
		order.lotId = lotId;
		order.carLicense = license;
		order.start = start;
		order.end = end;
		orders.add(order);
		return order;
	}

	private static boolean isOpenBooking(Order order) {
		return order.type == 0 && order.status == 1;
	}

	/** A booking whose time ran out without the car coming expires and gives its place back. */
	private void expireBookings() {
		long now = System.currentTimeMillis();
		for (Order order : orders) {
			if (isOpenBooking(order) && order.end < now) {
				order.type = 2;
				lots.get(order.lotId).free++;
			}
		}
	}

	private Order byOrderNo(String orderNo) {
		for (Order order : orders) {
			if (order.orderNo.equals(orderNo)) {
				return order;
			}
		}
		return null;
	}

	private JSONObject book(Map<String, String> p) throws JSONException {
		expireBookings();
		User user = users.get(need(p, "userid"));
		Lot lot = lots.get(need(p, "parklotid"));
		String license = need(p, "carLicense");
		if (user == null || lot == null) {
			return refuse(404, "用户或停车场不存在");
		}
		boolean own = false;
		for (Car car : user.cars) {
			own |= car.license.equals(license);
		}
		if (!own) {
			return refuse(400, "请先绑定车牌 " + license);
		}
		for (Order order : orders) {
			if (isOpenBooking(order) && order.carLicense.equals(license)) {
				return refuse(409, license + " 已有未完成的预订");
			}
		}
		if (lot.free <= 0) {
			return refuse(410, lot.name + " 已没有空余车位");
		}
		long start, end;
		try {
			start = time(need(p, "bookstarttime"));
			end = time(need(p, "bookendtime"));
		} catch (IllegalArgumentException e) {
			return refuse(400, "预订时间错误");
		}
		if (end <= start) {
			return refuse(400, "预订时间错误");
		}
		lot.free--;
		Order order = newOrder(user.userId, lot.id, license, start, end);
		order.type = 0;
		order.status = 1;
		return ok("已为 " + license + " 预留 " + lot.name + " 的车位，请于 "
				+ new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date(end)) + " 前入场，订单号 " + order.orderNo);
	}

	private JSONObject orderList(Map<String, String> p) throws JSONException {
		expireBookings();
		String userId = need(p, "userId");
		List<Order> mine = new ArrayList<Order>();
		for (Order order : orders) {
			if (order.userId.equals(userId)) {
				mine.add(order);
			}
		}
		mine.sort(Comparator.comparingLong((Order o) -> o.start).reversed());
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Order order : mine) {
			Lot lot = lots.get(order.lotId);
			rows.add(new JSONObject().put("id", order.id).put("orderNo", order.orderNo).put("parkinglotid", lot.id)
					.put("parklotName", lot.name).put("parklotAddress", lot.address).put("carLicense", order.carLicense)
					.put("orderStartTime", order.start).put("orderEndTime", order.end).put("type", order.type)
					.put("status", order.status).put("price", order.price));
		}
		return page(rows, p, "暂无订单");
	}

	private JSONObject modifyOrder(Map<String, String> p) throws JSONException {
		expireBookings();
		Order order = byOrderNo(need(p, "orderNo"));
		User user = users.get(need(p, "userid"));
		String license = need(p, "carLicense");
		if (order == null || user == null || !order.userId.equals(user.userId) || !isOpenBooking(order)) {
			return refuse(400, "只能修改未入场的预订");
		}
		if (plateOwner(license) != user) {
			return refuse(400, "请先绑定车牌 " + license);
		}
		order.carLicense = license;
		return ok("订单已修改");
	}

	private JSONObject cancelOrder(Map<String, String> p) throws JSONException {
		expireBookings();
		Order order = byOrderNo(need(p, "orderNo"));
		if (order == null || !isOpenBooking(order)) {
			return refuse(400, "只能取消未入场的预订");
		}
		order.type = 1;
		lots.get(order.lotId).free++;
		return ok("预订已取消");
	}

	private JSONObject deleteOrder(Map<String, String> p) throws JSONException {
		expireBookings();
		for (Iterator<Order> it = orders.iterator(); it.hasNext();) {
			Order order = it.next();
			if (order.id.equals(need(p, "orderId"))) {
				if (order.type == 0 && order.status != 3) {
					return refuse(400, "未完成的订单不能删除");
				}
				it.remove();
				return ok("订单已删除");
			}
		}
		return refuse(404, "没有找到该订单");
	}

	// ---------------------------------------------------------------- vouchers and money

	private Voucher addVoucher(User user, String whoUseSharedcode) {
		Voucher voucher = new Voucher();
		voucher.id = "v" + (++seq);
		voucher.whoUseSharedcode = whoUseSharedcode;
		voucher.status = "1";
		long now = System.currentTimeMillis();
		voucher.effectiveDate = time(now);
		voucher.expiryDate = time(now + 30L * 24 * 3600 * 1000);
		user.vouchers.add(voucher);
		return voucher;
	}

	private JSONObject voucherList(Map<String, String> p) throws JSONException {
		User user = users.get(need(p, "userId"));
		if (user == null) {
			return refuse(404, "用户不存在");
		}
		boolean able = !"disableVocuher".equals(need(p, "isAble"));
		long now = System.currentTimeMillis();
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (Voucher voucher : user.vouchers) {
			String status = time(voucher.expiryDate) < now && !"2".equals(voucher.status) ? "3" : voucher.status;
			if (able == (status.equals("0") || status.equals("1"))) {
				rows.add(new JSONObject().put("id", voucher.id).put("whoUseSharedcode", voucher.whoUseSharedcode)
						.put("amount", voucher.amount).put("favorableTime", "1").put("effectiveDate", voucher.effectiveDate)
						.put("expiryDate", voucher.expiryDate).put("durabilityPeriod", "30").put("isEnchashment", "1")
						.put("relatedParkinglotId", "").put("type", "1").put("status", status));
			}
		}
		return page(rows, p, "暂无停车券");
	}

	private JSONObject account(Map<String, String> p) throws JSONException {
		User user = users.get(need(p, "userId"));
		if (user == null) {
			return refuse(404, "用户不存在");
		}
		return ok("成功").put("content", new JSONObject().put("amount", money(user.balance)));
	}

	private Card card(String license, String lotId) {
		for (Card card : cards) {
			if (card.carLicense.equals(license) && card.lotId.equals(lotId)) {
				return card;
			}
		}
		return null;
	}

	/**
	 * A recharge, or a monthly renewal when the plate, lot and months are given. A renewal that
	 * may use the balance (rechargeType 1) and that the balance covers is paid at once. Anything
	 * else waits for the payment: Alipay's order text, or WeChat's prepay order, in the message.
	 */
	private JSONObject payOrder(Map<String, String> p, boolean weixin) throws JSONException {
		User user = users.get(need(p, "userId"));
		BigDecimal price;
		try {
			price = new BigDecimal(need(p, "price"));
		} catch (NumberFormatException e) {
			return refuse(400, "金额错误");
		}
		if (user == null || price.signum() <= 0) {
			return refuse(400, "金额错误");
		}
		BigDecimal due = price;
		String license = need(p, "carLicense");
		String lotId = need(p, "parkingLotId");
		if (!license.isEmpty() || !lotId.isEmpty()) {
			Card card = card(license, lotId);
			int months = number(p.get("renewalDay"), 0);
			if (card == null || plateOwner(license) != user || months < 1) {
				return refuse(404, "该车辆没有这个停车场的包月");
			}
			Lot lot = lots.get(lotId);
			if (lot.monthPrice == null || lot.monthPrice.multiply(BigDecimal.valueOf(months)).compareTo(price) != 0) {
				return refuse(400, "续费金额与包月价格不符");
			}
			if ("1".equals(need(p, "rechargeType"))) {
				if (user.balance.compareTo(price) >= 0) {
					user.balance = user.balance.subtract(price);
					Calendar end = Calendar.getInstance();
					end.setTimeInMillis(time(card.endDate));
					end.add(Calendar.MONTH, months);
					card.endDate = time(end.getTimeInMillis());
					return ok(RENEWED_BY_BALANCE);
				}
				due = price.subtract(user.balance);
			}
		}
		String tradeNo = "P" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date()) + (++seq);
		if (!weixin) {
			// Alipay's mobile payment order string carries an RSA sign value alongside sign_type.
			// This one gives sign_type with no sign field, so nothing in it is signed.
			return ok("partner=\"2088000000000000\"&out_trade_no=\"" + tradeNo + "\"&subject=\"" + need(p, "subject")
					+ "\"&body=\"" + need(p, "body") + "\"&total_fee=\"" + money(due) + "\"&sign_type=\"RSA\"");
		}
		String nonce = Long.toHexString(random.nextLong());
		String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
		// Real WeChat Pay issues a prepay_id from its unified-order API. Here it is built locally
		// as "wx" plus the trade number, and appid and mch_id are fixed values rather than the
		// merchant's own.
		JSONObject req = new JSONObject().put("appid", "wx00000000000000").put("mch_id", "1900000000")
				.put("prepay_id", "wx" + tradeNo).put("nonce_str", nonce).put("timestamp", timestamp);
		// WeChat Pay's app-side sign covers package=Sign=WXPay as well as these fields, and
		// appends &key= and the merchant's API key before the MD5. This stub hashes only these
		// five fields, with no package and no key.
		req.put("sign", md5("appid=" + req.getString("appid") + "&noncestr=" + nonce + "&partnerid=1900000000&prepayid="
				+ req.getString("prepay_id") + "&timestamp=" + timestamp));
		return ok(req.toString());
	}

	private static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02X", b));
			}
			return hex.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private JSONObject whiteList(Map<String, String> p) throws JSONException {
		User user = users.get(need(p, "userId"));
		if (user == null) {
			return refuse(404, "用户不存在");
		}
		JSONArray list = new JSONArray();
		for (Car car : user.cars) {
			JSONArray parks = new JSONArray();
			for (Card card : cards) {
				if (card.carLicense.equals(car.license)) {
					Lot lot = lots.get(card.lotId);
					parks.put(new JSONObject().put("userId", user.userId).put("userName", user.name)
							.put("userPhone", user.mobile).put("carLicense", car.license).put("type", "1")
							.put("createDate", card.startDate).put("updateDate", card.startDate)
							.put("startDate", card.startDate).put("endDate", card.endDate).put("parkingLot_id", lot.id)
							.put("parkingLot_name", lot.name).put("parkingLot_address", lot.address).put("lat", lot.lat)
							.put("lon", lot.lon).put("parkingLot_price", lot.monthPrice == null ? 0 : lot.monthPrice.doubleValue()));
				}
			}
			if (parks.length() > 0) {
				list.put(new JSONObject().put("carLicense", car.license).put("nplwcList", parks));
			}
		}
		if (list.length() == 0) {
			return refuse(404, "您当前没有包月车辆");
		}
		return ok("成功").put("list", list);
	}

	private synchronized String updateXml(String host) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<update>\n  <version>" + latestVersion + "</version>\n  <name>"
				+ latestName + "</name>\n  <url>http://" + (host == null ? "127.0.0.1" : host) + "/download/wheretopark-"
				+ latestName + ".apk</url>\n</update>\n";
	}
}
