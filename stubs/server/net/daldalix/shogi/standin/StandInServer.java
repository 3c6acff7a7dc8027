package net.daldalix.shogi.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import net.daldalix.shogi.TransferData;
import unnamed.ServerApi;

/**
 * Stand-in, on this machine, for the outside servers that the app talks to: the campaign and
 * ranking server (www.game.example), the data-transfer server (www.shogi-transfer.example), the
 * lesson server (www.shogi-lessons.example), the kifu sites that unnamed.SiteFetchTask reads
 * ({@link KifuSites}) and the friend match's lobby and match server ({@link MatchServer}, port
 * 8443). One HTTPS server (port 443) and one HTTP server (port 80) serve every host;
 * the Host header picks the service. The app reaches it through the hosts file stubs/server/hosts
 * (the JVM's jdk.net.hosts.file) and a trust store holding this server's self-signed certificate
 * (tools/stand-in-keys.sh makes both under target/stand-in).
 *
 * <p>Campaign (POST /app/campaign.php, {"cd","ope","app_key"}): result 0 with the campaign's type
 * and end_date (YYYYMMDD), 1 unknown code, 2 campaign over, 99 bad request.
 * Ranking (POST /app/ranking.php, {"id","ope",["rating",]"app_key"}): app_key must be
 * ServerApi.createAppKey(id + rating) for ope 0 (join or update; a new id when id is empty or
 * unknown; ranking and total counted over the stored entries) and createAppKey(id) for ope 9
 * (leave). Result 0 ok, 1 unknown id, 2 wrong app_key, 98 bad request.
 * Transfer (POST .../transfer_data.php, {"cd","ope","check_key","ver",...}): check_key must be
 * the SHA-256 hex of cd + TransferData.SECRET_CODE. Ope 0 stores the data under cd, ope 1
 * returns it. Result 0 ok, 1 no data for the code, 2 wrong check key, 3 code already used, 10 version not
 * supported, 98 bad request, 99 unknown ope.
 */
public final class StandInServer {
	private static final String TAG = "Shogi#StandInServer";
	static final String KEYSTORE_PASSWORD = "standin";

	private static StandInServer forTests;

	public final String address;
	public final Path dataDir;
	public final KifuSites sites;
	public final MatchServer match;
	private final HttpsServer https;
	private final HttpServer http;
	private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, TAG);
		t.setDaemon(true);
		return t;
	});

	/** Campaign code -> {type, end date YYYYMMDD}. */
	public final Map<String, int[]> campaigns = new ConcurrentHashMap<>();
	/** Registered app keys -> campaign code. */
	public final Map<Integer, String> campaignRegistrations = new ConcurrentHashMap<>();
	/** Ranking id -> rating. */
	public final Map<String, Integer> ranking = new ConcurrentHashMap<>();
	/** Transfer code -> stored data. */
	public final Map<String, JsonObject> transfers = new ConcurrentHashMap<>();
	private final Random random = new Random();

	/**
	 * Starts both servers on the given address. dataDir holds games/ (KIF games for the kifu
	 * sites) and lessons/; keyStore is the PKCS12 file with the server's key.
	 */
	public StandInServer(String address, Path dataDir, Path keyStore) throws Exception {
		this.address = address;
		this.dataDir = dataDir;
		this.sites = new KifuSites(dataDir.resolve("games"));
		int nextYearEnd = (LocalDate.now().getYear() + 1) * 10000 + 1231;
		campaigns.put("SHOGICAMPAIGN001", new int[] {0, nextYearEnd});
		campaigns.put("SHOGICAMPAIGN002", new int[] {1, nextYearEnd});
		campaigns.put("SHOGICAMPAIGN000", new int[] {0, 20200331});

		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(keyStore.toFile())) {
			ks.load(in, KEYSTORE_PASSWORD.toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, KEYSTORE_PASSWORD.toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);

		InetAddress bind = InetAddress.getByAddress(InetAddress.getByName(address).getAddress());
		https = HttpsServer.create(new InetSocketAddress(bind, 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		http = HttpServer.create(new InetSocketAddress(bind, 80), 0);
		for (HttpServer s : new HttpServer[] {https, http}) {
			s.createContext("/", this::handle);
			s.setExecutor(executor);
			s.start();
		}
		match = new MatchServer(bind, ssl);
	}

	/** Adds a campaign code ("CODE:type:YYYYMMDD"). */
	public void addCampaign(String spec) {
		String[] p = spec.split(":");
		campaigns.put(p[0], new int[] {Integer.parseInt(p[1]), Integer.parseInt(p[2])});
	}

	/**
	 * The tests' server, started on first use on a loopback address of its own (so that test runs
	 * side by side do not share port 443). Each call points the hosts file named by
	 * jdk.net.hosts.file at it (the tests' JVM caches no lookup), so that tests in another
	 * Robolectric sandbox, which has its own copy of this class and server, reach their own.
	 */
	public static synchronized StandInServer forTests() throws Exception {
		if (forTests == null) {
			Random r = new Random();
			String address = "127." + (1 + r.nextInt(254)) + "." + r.nextInt(256) + "." + (1 + r.nextInt(254));
			forTests = new StandInServer(address, Paths.get("stubs/server"), Paths.get("target/stand-in/stand-in.p12"));
		}
		String hostsFile = System.getProperty("jdk.net.hosts.file");
		if (hostsFile != null) {
			List<String> lines = new ArrayList<>();
			for (String line : Files.readAllLines(Paths.get("stubs/server/hosts"))) {
				lines.add(line.startsWith("#") || line.endsWith(" localhost") ? line : line.replaceFirst("^\\S+", forTests.address));
			}
			Files.write(Paths.get(hostsFile), lines);
		}
		return forTests;
	}

	/** Starts the stand-in standalone: [address] [CODE:type:YYYYMMDD ...] (default 127.0.0.1). */
	public static void main(String[] args) throws Exception {
		String address = args.length > 0 ? args[0] : "127.0.0.1";
		StandInServer server = new StandInServer(address, Paths.get("stubs/server"), Paths.get("target/stand-in/stand-in.p12"));
		for (int i = 1; i < args.length; i++) {
			server.addCampaign(args[i]);
		}
		System.out.println(TAG + ": serving on " + address + " ports 443, 80 and 8443 (friend match); campaign codes " + server.campaigns.keySet());
		Thread.currentThread().join();
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "").toLowerCase();
			String path = ex.getRequestURI().getPath();
			byte[] body = ex.getRequestBody().readAllBytes();
			boolean post = ex.getRequestMethod().equals("POST");
			if (host.equals("www.game.example") && post && path.equals("/app/campaign.php")) {
				replyJson(ex, campaign(parse(body)));
			} else if (host.equals("www.game.example") && post && path.equals("/app/ranking.php")) {
				replyJson(ex, ranking(parse(body)));
			} else if (host.equals("www.shogi-transfer.example") && post && path.endsWith("/transfer_data.php")) {
				replyJson(ex, transfer(parse(body)));
			} else if (host.equals("www.shogi-lessons.example") && path.startsWith("/lesson/")) {
				Path dir = dataDir.resolve("lessons").normalize();
				Path file = dir.resolve(path.substring("/lesson/".length())).normalize();
				reply(ex, file.startsWith(dir) && Files.isRegularFile(file) ? Files.readAllBytes(file) : null, "text/plain; charset=UTF-8");
			} else {
				KifuSites.Page page = sites.page(host, path, ex.getRequestURI().getQuery());
				reply(ex, page == null ? null : page.body, page == null ? null : page.contentType);
			}
		} catch (Exception e) {
			System.err.println(TAG + ": " + e);
			reply(ex, null, null);
		}
	}

	private static JsonObject parse(byte[] body) {
		try {
			JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
			return e.isJsonObject() ? e.getAsJsonObject() : null;
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static void replyJson(HttpExchange ex, JsonObject json) throws IOException {
		reply(ex, json.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=UTF-8");
	}

	/** 200 with the body, or 404 when it is null. */
	private static void reply(HttpExchange ex, byte[] body, String contentType) throws IOException {
		if (body == null) {
			ex.sendResponseHeaders(404, -1);
		} else {
			ex.getResponseHeaders().set("Content-Type", contentType);
			ex.sendResponseHeaders(200, body.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		}
		ex.close();
	}

	private static JsonObject result(int code) {
		JsonObject o = new JsonObject();
		o.addProperty("result", code);
		return o;
	}

	private static boolean has(JsonObject req, String... names) {
		for (String n : names) {
			if (req == null || !req.has(n) || !req.get(n).isJsonPrimitive()) {
				return false;
			}
		}
		return true;
	}

	/** Every campaign reply has all three fields, as RankingRequestTask reads them. */
	JsonObject campaign(JsonObject req) {
		boolean valid = has(req, "cd", "ope", "app_key") && req.get("ope").getAsInt() == 0;
		int[] c = valid ? campaigns.get(req.get("cd").getAsString()) : null;
		int today = Integer.parseInt(LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE));
		int code = !valid ? 99 : c == null ? 1 : c[1] < today ? 2 : 0;
		if (code == 0) {
			campaignRegistrations.put(req.get("app_key").getAsInt(), req.get("cd").getAsString());
		}
		JsonObject o = result(code);
		o.addProperty("type", c == null ? 0 : c[0]);
		o.addProperty("end_date", c == null ? 0 : c[1]);
		return o;
	}

	synchronized JsonObject ranking(JsonObject req) throws Exception {
		if (!has(req, "id", "ope", "app_key")) {
			return result(98);
		}
		String id = req.get("id").getAsString();
		int ope = req.get("ope").getAsInt();
		String key = req.get("app_key").getAsString();
		if (ope == 0 && has(req, "rating")) {
			int rating = req.get("rating").getAsInt();
			if (!key.equals(ServerApi.createAppKey(id + rating))) {
				return result(2);
			}
			if (!ranking.containsKey(id)) {
				do {
					id = String.format("R%09d", random.nextInt(1000000000));
				} while (ranking.containsKey(id));
			}
			ranking.put(id, rating);
			int above = 0;
			for (int r : ranking.values()) {
				if (r > rating) {
					above++;
				}
			}
			JsonObject o = result(0);
			o.addProperty("id", id);
			o.addProperty("ranking", above + 1);
			o.addProperty("total", ranking.size());
			return o;
		} else if (ope == 9) {
			if (!key.equals(ServerApi.createAppKey(id))) {
				return result(2);
			}
			return result(ranking.remove(id) == null ? 1 : 0);
		}
		return result(98);
	}

	JsonObject transfer(JsonObject req) throws Exception {
		if (!has(req, "cd", "ope", "check_key", "ver")) {
			return result(98);
		}
		String code = req.get("cd").getAsString();
		if (req.get("ver").getAsInt() > TransferData.VERSION) {
			return result(10);
		}
		if (code.isEmpty() || !ServerApi.createAppKey(code + TransferData.SECRET_CODE).equals(req.get("check_key").getAsString())) {
			return result(2);
		}
		int ope = req.get("ope").getAsInt();
		if (ope == 0) {
			for (String n : new String[] {"rating_game_count", "rating", "rensho", "rensho_max", "tsume_count_0",
					"tsume_count_1", "tsume_count_2", "tsume_count_3", "result_sum", "result_detail", "strategy",
					"tsume_result", "story_clear_games"}) {
				if (!req.has(n)) {
					return result(98);
				}
			}
			JsonObject data = req.deepCopy();
			data.remove("cd");
			data.remove("ope");
			data.remove("check_key");
			return result(transfers.putIfAbsent(code, data) == null ? 0 : 3);
		} else if (ope == 1) {
			JsonObject data = transfers.get(code);
			if (data == null) {
				return result(1);
			}
			JsonObject o = data.deepCopy();
			o.addProperty("result", 0);
			return o;
		}
		return result(99);
	}
}
