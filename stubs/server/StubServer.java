package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's server (its PHP endpoints under GlobalVarible.urlString), which can't be
 * had. A small HTTP server on the JDK's com.sun.net.httpserver that keeps users, contacts, blocks,
 * reports and chats in memory. Every request is a form POST to /<endpoint>.php and every reply one
 * JSON object with the field names of the bean the app parses it into; uploaded base64 pictures are
 * served back by GET /images/<name>.
 */
public class StubServer {

	/** A registered user with everything the app keeps for it on the server. */
	private static class User {
		int id;
		String f_name = "", l_name = "", email = "", password = "", dob = "", gender = "", img = "";
		String fb_id = "";
		Map<String, String> personal;
		JsonElement profile;
		String range = "50", privacy = "yes", state = "", roaming = "n", reg_id = "";
		String lat, lng;
		Set<Integer> contacts = new HashSet<>(), blocked = new HashSet<>(), reported = new HashSet<>();
	}

	/** One chat message; hiddenFor holds the users who deleted the thread. */
	private static class Message {
		int from, to;
		String text, time;
		boolean read;
		Set<Integer> hiddenFor = new HashSet<>();
	}

	private static final String[] PERSONAL_FIELDS = {"address", "zipcode", "city", "country", "phone_no",
			"second_email", "homelat", "homelong"};
	private static final DateTimeFormatter DOB = DateTimeFormatter.ofPattern("dd-MM-yyyy");
	private static final DateTimeFormatter CHAT_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	private final HttpServer http;
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final Gson gson = new Gson();
	private final Map<Integer, User> users = new LinkedHashMap<>();
	private final List<Message> messages = new ArrayList<>();
	private final Map<String, byte[]> images = new HashMap<>();
	private int nextUserId = 1, nextImage = 1;

	/** Binds to port (0 = a free port); start() begins serving. */
	public StubServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(port), 0);
		http.setExecutor(executor);
		http.createContext("/", this::handle);
	}

	public void start() {
		http.start();
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		executor.shutdownNow();
	}

	/** Test hook: the state the user last sent to change_users_state.php, null for no such user. */
	public synchronized String getState(String userId) {
		User u = user(userId);
		return u == null ? null : u.state;
	}

	/** Test hook: the push registration id kept for the user, null for no such user. */
	public synchronized String getRegId(String userId) {
		User u = user(userId);
		return u == null ? null : u.reg_id;
	}

	/** Test hook: the user's current location and roaming flag as "lat,lng,roaming", null for no such user. */
	public synchronized String getLocation(String userId) {
		User u = user(userId);
		return u == null ? null : u.lat + "," + u.lng + "," + u.roaming;
	}

	/** Runs the server on the port given as first argument, 8080 by default. */
	public static void main(String[] args) throws IOException {
		StubServer server = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		server.start();
		System.out.println("StubServer listening on http://localhost:" + server.getPort() + "/");
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/images/")) {
				byte[] bytes;
				synchronized (this) {
					bytes = images.get(path.substring("/images/".length()));
				}
				if (bytes == null) {
					send(ex, 404, "text/plain", "no such image".getBytes(StandardCharsets.UTF_8));
				} else {
					send(ex, 200, bytes[0] == (byte) 0x89 ? "image/png" : "image/jpeg", bytes);
				}
				return;
			}
			Map<String, String> form = readForm(ex);
			JsonObject reply;
			synchronized (this) {
				reply = answer(path.substring(1), form);
			}
			if (reply == null) {
				send(ex, 404, "text/plain", ("unknown endpoint " + path).getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 200, "application/json; charset=UTF-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
			}
		} finally {
			ex.close();
		}
	}

	private static Map<String, String> readForm(HttpExchange ex) throws IOException {
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		Charset charset = StandardCharsets.UTF_8;
		if (type != null && type.toLowerCase(Locale.ROOT).contains("charset=")) {
			charset = Charset.forName(type.substring(type.toLowerCase(Locale.ROOT).indexOf("charset=") + 8).trim());
		}
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
		Map<String, String> form = new HashMap<>();
		for (String pair : body.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), charset);
			form.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), charset));
		}
		return form;
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** Dispatches one form to its endpoint; null for an unknown endpoint. */
	private JsonObject answer(String endpoint, Map<String, String> f) {
		String action = f.getOrDefault("action", "");
		User u = user(f.get("user_id"));
		switch (endpoint) {
		case "register_withimage.php":
			return register(f);
		case "login.php":
			return login(f);
		case "fb_login.php":
			return fbLogin(f);
		case "forgot_password.php":
			return findByEmail(f.get("email")) != null
					? result(1, "Instructions to reset your password have been sent to " + f.get("email").trim())
					: result(0, "This email is not registered");
		case "invite_friend.php":
			return invite(f.getOrDefault("email", "").trim());
		case "unregister.php":
			int dropped = 0;
			for (User o : users.values()) {
				if (o.reg_id.equals(f.get("reg_id"))) {
					o.reg_id = "";
					dropped++;
				}
			}
			return dropped > 0 ? result(1, "Device unregistered") : result(0, "Unknown registration id");
		default:
			break;
		}
		if (u == null) return result(0, "Unknown user");
		switch (endpoint) {
		case "personal_data.php":
			if (action.equals("update_current_lat_long")) {
				u.lat = f.get("latitude");
				u.lng = f.get("longitude");
				return result(1, "Current location updated");
			}
			if (action.equals("update_personal_data_roaming")) {
				u.roaming = f.get("roaming");
				return result(1, "Roaming updated");
			}
			u.personal = new LinkedHashMap<>();
			for (String key : PERSONAL_FIELDS) u.personal.put(key, f.getOrDefault(key, ""));
			keepDevice(u, f);
			JsonObject saved = result(1, "Personal data saved");
			saved.addProperty("img", u.img);
			saved.add("pesonal_data", gson.toJsonTree(u.personal));
			return saved;
		case "profile_question_withimage_updated.php":
		case "profile_question.php":
			u.profile = JsonParser.parseString(f.get("question_id_ans"));
			if ("yes".equalsIgnoreCase(f.get("profile_bool")) && !f.getOrDefault("profile_img", "").isEmpty()) {
				u.img = storeImage(u, f.get("profile_img"));
			}
			return withUser(result(1, "Profile saved"), u);
		case "otheruserprofile.php":
			return withUser(result(1, ""), u);
		case "change_users_state.php":
			u.state = f.get("state");
			return result(1, "State changed to " + u.state);
		case "setprivacy.php":
			u.privacy = f.get("privacy");
			return result(1, "Privacy setting saved");
		case "setrange.php":
			u.range = f.get("range");
			return result(1, "Search range set to " + u.range);
		case "contactlist.php":
			return contacts(u, action, user(f.get("friend_user_id")));
		case "search_users.php":
			keepDevice(u, f);
			return search(u, isNumber(f.get("range")) ? f.get("range") : u.range, "miles".equalsIgnoreCase(f.get("unit")));
		case "register.php":
			u.reg_id = f.getOrDefault("reg_id", "");
			return result(1, "Device registered");
		case "send_message.php":
			return sendMessage(u, user(f.get("friend_user_id")), f.get("message"), f.get("chat_time"));
		case "block_users.php":
			return mark(u, user(f.get("blocked_user_id")), true);
		case "add_spam.php":
			return mark(u, user(f.get("contact_user_id")), false);
		case "allmessagelist.php":
			return threads(u);
		case "messagelist.php":
			return history(u, user(f.get("friend_user_id")));
		case "messagelist_del.php":
			return deleteThread(u, user(f.get("friend_user_id")));
		default:
			return null;
		}
	}

	private JsonObject register(Map<String, String> f) {
		String email = f.getOrDefault("email", "").trim();
		if (email.isEmpty()) return result(0, "Email is required");
		if (findByEmail(email) != null) return result(0, "This email is already registered");
		User u = newUser(f);
		u.password = f.getOrDefault("password", "");
		JsonObject reply = result(1, "Registration successful");
		reply.addProperty("user_id", String.valueOf(u.id));
		reply.addProperty("img_url", u.img);
		return reply;
	}

	/** A user from a sign-up form: names, email, dob, gender ("m", "f" or as sent) and picture. */
	private User newUser(Map<String, String> f) {
		User u = new User();
		u.id = nextUserId++;
		u.email = f.getOrDefault("email", "").trim();
		u.f_name = f.getOrDefault("f_name", "");
		u.l_name = f.getOrDefault("l_name", "");
		u.dob = f.getOrDefault("dob", "");
		u.gender = f.getOrDefault("gender", "");
		if (u.gender.equalsIgnoreCase("male") || u.gender.equalsIgnoreCase("female")) {
			u.gender = u.gender.substring(0, 1).toLowerCase(Locale.ROOT);
		}
		if ("yes".equalsIgnoreCase(f.get("profile_bool")) && !f.getOrDefault("profile_img", "").isEmpty()) {
			u.img = storeImage(u, f.get("profile_img"));
		}
		users.put(u.id, u);
		return u;
	}

	private JsonObject login(Map<String, String> f) {
		User u = findByEmail(f.get("email"));
		if (u == null || u.password == null || !u.password.equals(f.get("password"))) {
			return result(0, "Invalid email or password");
		}
		keepDevice(u, f);
		return withUser(result(1, "Login successful"), u);
	}

	/**
	 * Logs in the user with this Facebook id, or registers one; success 2 asks for more details
	 * when the first name or an age of 18 is missing.
	 */
	private JsonObject fbLogin(Map<String, String> f) {
		String fbId = f.getOrDefault("fb_token", "");
		if (fbId.isEmpty()) return result(0, "No Facebook account");
		User u = null;
		for (User o : users.values()) {
			if (o.fb_id.equals(fbId)) u = o;
		}
		if (u == null) {
			Integer age = age(f.getOrDefault("dob", ""));
			if (f.getOrDefault("f_name", "").trim().isEmpty() || age == null || age < 18) {
				return result(2, "Please complete your details; you must be 18 years old");
			}
			String email = f.getOrDefault("email", "").trim();
			if (!email.isEmpty() && findByEmail(email) != null) {
				return result(0, "This email is already registered; log in with your password");
			}
			u = newUser(f);
			u.fb_id = fbId;
			u.password = null;
		}
		keepDevice(u, f);
		return withUser(result(1, "Login successful"), u);
	}

	/** Keeps the GCM id and current location a login or personal-data form carries. */
	private static void keepDevice(User u, Map<String, String> f) {
		if (f.get("reg_id") != null && !f.get("reg_id").isEmpty()) u.reg_id = f.get("reg_id");
		if (isNumber(f.get("lat")) && isNumber(f.get("long"))) {
			u.lat = f.get("lat");
			u.lng = f.get("long");
		}
	}

	private JsonObject invite(String email) {
		if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return result(0, "Please enter a valid email");
		if (findByEmail(email) != null) return result(0, email + " is already a member");
		return result(1, "Invitation sent to " + email);
	}

	private JsonObject contacts(User u, String action, User friend) {
		if (action.equals("addcontact")) {
			if (friend == null || friend == u) return result(0, "User not found");
			return u.contacts.add(friend.id) ? result(1, friend.f_name + " added to your contacts")
					: result(0, friend.f_name + " is already in your contacts");
		}
		if (action.equals("deletecontact")) {
			return friend != null && u.contacts.remove(friend.id) ? result(1, "Contact deleted")
					: result(0, "Not in your contacts");
		}
		JsonArray list = new JsonArray();
		for (int id : u.contacts) list.add(contactInfo(u, users.get(id), false));
		JsonObject reply = result(1, list.size() + " contacts");
		reply.add("contactlist", list);
		return reply;
	}

	/**
	 * The other users within range (km, or miles when asked) of u's current location, not blocked
	 * either way, privacy not "no".
	 */
	private JsonObject search(User u, String range, boolean miles) {
		if (!isNumber(u.lat) || !isNumber(u.lng)) return result(0, "Your location is not known yet");
		JsonArray list = new JsonArray();
		for (User o : users.values()) {
			if (o == u || "no".equalsIgnoreCase(o.privacy) || !isNumber(o.lat) || !isNumber(o.lng)) continue;
			if (u.blocked.contains(o.id) || o.blocked.contains(u.id)) continue;
			if (distance(u, o, miles) <= Double.parseDouble(range)) list.add(contactInfo(u, o, miles));
		}
		JsonObject reply = result(1, list.size() + " users within " + range + (miles ? " miles" : " km"));
		reply.add("contactlist", list);
		return reply;
	}

	/** One ContactListInfoBean: o as seen by u. */
	private JsonObject contactInfo(User u, User o, boolean miles) {
		JsonObject c = new JsonObject();
		c.addProperty("contactID", String.valueOf(o.id));
		c.addProperty("f_name", o.f_name);
		c.addProperty("l_name", o.l_name);
		c.addProperty("dob", dobWithAge(o.dob));
		Integer age = age(o.dob);
		c.addProperty("age", age == null ? "" : String.valueOf(age));
		c.addProperty("gender", o.gender);
		c.addProperty("img", o.img);
		c.addProperty("address", o.personal == null ? ""
				: o.personal.get("city") + ", " + o.personal.get("country"));
		c.addProperty("match", String.valueOf(match(u, o)));
		c.addProperty("status", "y".equalsIgnoreCase(o.roaming) ? "Roaming" : "At home");
		c.addProperty("latitude", o.lat);
		c.addProperty("longitude", o.lng);
		if (isNumber(u.lat) && isNumber(u.lng) && isNumber(o.lat) && isNumber(o.lng)) {
			c.addProperty("distance", String.format(Locale.US, "%.2f", distance(u, o, miles)));
		}
		return c;
	}

	/** How many (question, answer) pairs the two users' profile answers share. */
	private static int match(User a, User b) {
		Set<String> mine = answerKeys(a.profile);
		mine.retainAll(answerKeys(b.profile));
		return mine.size();
	}

	/** questionId/answerid of each answer, with the text of a free-text answer. */
	private static Set<String> answerKeys(JsonElement profile) {
		Set<String> keys = new HashSet<>();
		if (profile == null) return keys;
		for (JsonElement q : profile.getAsJsonArray()) {
			JsonObject question = q.getAsJsonObject();
			for (JsonElement a : question.getAsJsonArray("answer")) {
				JsonObject answer = a.getAsJsonObject();
				String text = answer.has("ans_text") ? answer.get("ans_text").getAsString().trim().toLowerCase(Locale.ROOT) : "";
				keys.add(question.get("questionId").getAsString() + "/" + answer.get("answerid").getAsString() + "/" + text);
			}
		}
		return keys;
	}

	private JsonObject mark(User u, User other, boolean block) {
		if (other == null || other == u) return result(0, "User not found");
		if (block) {
			return u.blocked.add(other.id) ? result(1, other.f_name + " is blocked")
					: result(0, other.f_name + " is already blocked");
		}
		return u.reported.add(other.id) ? result(1, other.f_name + " is reported as spam")
				: result(0, "You have already reported " + other.f_name);
	}

	private JsonObject sendMessage(User from, User to, String text, String time) {
		if (to == null) return result(0, "User not found");
		if (text == null || text.isEmpty()) return result(0, "Empty message");
		Message m = new Message();
		m.from = from.id;
		m.to = to.id;
		m.text = text;
		m.time = time != null && !time.isEmpty() ? time : LocalDateTime.now().format(CHAT_TIME);
		messages.add(m);
		return result(1, "Message sent");
	}

	/** The last message and the unread count per friend, newest thread first. */
	private JsonObject threads(User u) {
		Map<Integer, Message> last = new LinkedHashMap<>();
		Map<Integer, Integer> unread = new HashMap<>();
		for (Message m : messages) {
			if (!visible(m, u)) continue;
			int friend = m.from == u.id ? m.to : m.from;
			last.remove(friend);
			last.put(friend, m);
			if (m.to == u.id && !m.read) unread.merge(friend, 1, Integer::sum);
		}
		JsonArray list = new JsonArray();
		List<Integer> friends = new ArrayList<>(last.keySet());
		for (int i = friends.size() - 1; i >= 0; i--) {
			User friend = users.get(friends.get(i));
			Message m = last.get(friend.id);
			JsonObject row = new JsonObject();
			row.addProperty("friend_id", String.valueOf(friend.id));
			row.addProperty("name", (friend.f_name + " " + friend.l_name).trim());
			row.addProperty("friend_img", friend.img);
			row.addProperty("message", m.text);
			row.addProperty("chat_time", m.time);
			row.addProperty("unread_msg", String.valueOf(unread.getOrDefault(friend.id, 0)));
			list.add(row);
		}
		JsonObject reply = result(list.size() > 0 ? 1 : 0, list.size() > 0 ? "" : "No chats yet");
		reply.add("chatlist", list);
		return reply;
	}

	/** The messages between u and friend in order; those u received are marked read. */
	private JsonObject history(User u, User friend) {
		if (friend == null) return result(0, "User not found");
		JsonArray list = new JsonArray();
		for (Message m : messages) {
			if (!visible(m, u) || !(m.from == friend.id || m.to == friend.id)) continue;
			if (m.to == u.id) m.read = true;
			JsonObject row = new JsonObject();
			row.addProperty("user_id", String.valueOf(m.from));
			row.addProperty("message", m.text);
			row.addProperty("chat_time", m.time);
			list.add(row);
		}
		JsonObject reply = result(1, "");
		reply.add("chatlist", list);
		return reply;
	}

	private JsonObject deleteThread(User u, User friend) {
		if (friend == null) return result(0, "User not found");
		int hidden = 0;
		for (Message m : messages) {
			if (visible(m, u) && (m.from == friend.id || m.to == friend.id) && m.hiddenFor.add(u.id)) hidden++;
		}
		return hidden > 0 ? result(1, "Chat deleted") : result(0, "No chat to delete");
	}

	private static boolean visible(Message m, User u) {
		return (m.from == u.id || m.to == u.id) && !m.hiddenFor.contains(u.id);
	}

	/** Adds the LoginBean fields of u to reply. */
	private JsonObject withUser(JsonObject reply, User u) {
		reply.addProperty("user_id", String.valueOf(u.id));
		reply.addProperty("f_name", u.f_name);
		reply.addProperty("l_name", u.l_name);
		reply.addProperty("dob", dobWithAge(u.dob));
		reply.addProperty("gender", u.gender);
		reply.addProperty("img", u.img);
		reply.addProperty("range", u.range);
		reply.addProperty("privacy", u.privacy);
		reply.addProperty("personal_data_exist", u.personal != null ? "yes" : "no");
		reply.addProperty("profile_exist", u.profile != null ? "yes" : "no");
		if (u.personal != null) reply.add("pesonal_data", gson.toJsonTree(u.personal));
		if (u.profile != null) {
			JsonObject profile = new JsonObject();
			profile.add("question_id_ans", u.profile);
			reply.add("profile_question", profile);
		}
		return reply;
	}

	private String storeImage(User u, String base64) {
		byte[] bytes = Base64.getMimeDecoder().decode(base64);
		String name = "user" + u.id + "_" + (nextImage++) + (bytes.length > 0 && bytes[0] == (byte) 0x89 ? ".png" : ".jpg");
		images.put(name, bytes);
		return name;
	}

	private User user(String id) {
		return id != null && id.trim().matches("\\d+") ? users.get(Integer.parseInt(id.trim())) : null;
	}

	private User findByEmail(String email) {
		if (email == null) return null;
		for (User u : users.values()) {
			if (u.email.equalsIgnoreCase(email.trim())) return u;
		}
		return null;
	}

	/** "dd-MM-yyyy (age)", the form the screens read the age from; the dob as kept when it is no date. */
	private static String dobWithAge(String dob) {
		Integer age = age(dob);
		return age == null ? dob : dob + " (" + age + ")";
	}

	private static Integer age(String dob) {
		try {
			return Period.between(LocalDate.parse(dob.trim(), DOB), LocalDate.now()).getYears();
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** Haversine distance in km, or in miles (the app's two units). */
	private static double distance(User a, User b, boolean miles) {
		double lat1 = Math.toRadians(Double.parseDouble(a.lat)), lat2 = Math.toRadians(Double.parseDouble(b.lat));
		double dLat = lat2 - lat1;
		double dLng = Math.toRadians(Double.parseDouble(b.lng) - Double.parseDouble(a.lng));
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return (miles ? 3959 : 6371) * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
	}

	private static boolean isNumber(String s) {
		try {
			Double.parseDouble(s);
			return true;
		} catch (RuntimeException e) {
			return false;
		}
	}

	private static JsonObject result(int success, String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("success", success);
		o.addProperty("msg", msg);
		return o;
	}
}
