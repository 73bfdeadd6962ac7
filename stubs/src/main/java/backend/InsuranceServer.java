/*
 * Replacement for the app's backend (insu-web, the portal's appjson, the editor/pdf downloads, the
 * juhe gift and phone-fee APIs, the terminal report service). A plain server on the JDK's
 * com.sun.net.httpserver: the app reaches it when the system property insurance.server names it
 * (HttpClient.server replaces scheme, host and port of every fixed URL).
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class InsuranceServer {

	private final HttpServer http;
	private final ExecutorService pool;
	private final Store store = new Store();
	private final AccountHandler account = new AccountHandler(store);
	private final AgentHandler agent = new AgentHandler(store);
	private final ChatHandler chat = new ChatHandler(store);
	private final CommunityHandler community = new CommunityHandler(store);
	private final NewsHandler news = new NewsHandler(store);
	private final ProductHandler product = new ProductHandler(store);
	private final OrderHandler order = new OrderHandler(store);
	private final ScoreHandler score = new ScoreHandler(store);
	private final SocialHandler social = new SocialHandler(store);
	private final JuheHandler juhe = new JuheHandler(store);
	private final TerminalHandler terminal = new TerminalHandler(store);
	private final PageHandler pages = new PageHandler(store);

	private InsuranceServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		pool = Executors.newCachedThreadPool();
		http.setExecutor(pool);
		http.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				serve(ex);
			}
		});
		http.start();
	}

	/** Starts the server on 127.0.0.1; port 0 takes a free port. */
	public static InsuranceServer start(int port) {
		try {
			return new InsuranceServer(port);
		} catch (IOException e) {
			throw new IllegalStateException("replacement server cannot start on port " + port, e);
		}
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	/** The value for the insurance.server setting, e.g. http://127.0.0.1:8066. */
	public String getUrl() {
		return "http://127.0.0.1:" + getPort();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	/** The SMS gateway's part: the last verification code sent to a mobile number, or null. */
	public String sentCode(String mobile) {
		synchronized (store) {
			return store.smsCodes.get(mobile);
		}
	}

	/** The mail server's part: the last mail sent to an e-mail address, or null. */
	public String sentMail(String email) {
		synchronized (store) {
			return store.mails.get(email.toLowerCase());
		}
	}

	public static void main(String[] args) {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8066;
		InsuranceServer s = start(port);
		System.out.println("Replacement insurance backend on " + s.getUrl()
				+ "  (run the app with -Dinsurance.server=" + s.getUrl() + ")");
	}

	private void serve(HttpExchange ex) throws IOException {
		Req.Resp resp;
		try {
			Req r = new Req(ex);
			Object answer;
			synchronized (store) {
				answer = route(r);
			}
			if (answer == null) {
				resp = Req.Resp.notFound(r.path);
			} else if (answer instanceof Req.Resp) {
				resp = (Req.Resp) answer;
			} else {
				resp = Req.Resp.json(answer);
			}
			System.out.println("[backend] " + r.method + " " + r.path + " " + r.params.keySet() + " -> "
					+ resp.status);
		} catch (Exception e) {
			e.printStackTrace();
			resp = new Req.Resp(500, "text/plain;charset=UTF-8", String.valueOf(e).getBytes(Req.UTF8));
		}
		ex.getResponseHeaders().set("Content-Type", resp.type);
		ex.sendResponseHeaders(resp.status, resp.body.length == 0 ? -1 : resp.body.length);
		OutputStream out = ex.getResponseBody();
		out.write(resp.body);
		out.close();
	}

	private Object route(Req r) throws Exception {
		String p = r.path;
		try {
			Object a = null;
			if (p.startsWith("/insu-web/insu/")) {
				String action = p.substring("/insu-web/insu/".length());
				if (action.startsWith("insu/")) {
					action = action.substring(5);
				}
				a = action.startsWith("chat/") ? chat.handle(action.substring(5), r) : account.handle(action, r);
				if (a == null) {
					a = agent.handle(action, r);
				}
			} else if (p.startsWith("/insu-web/")) {
				String rest = p.substring("/insu-web/".length());
				int slash = rest.indexOf('/');
				String module = slash < 0 ? rest : rest.substring(0, slash);
				String action = slash < 0 ? "" : rest.substring(slash + 1);
				if ("bbs".equals(module)) {
					a = community.handle(action, r);
				} else if ("score".equals(module) || "bfExchange".equals(module)) {
					a = score.handle(rest, r);
				} else if ("social".equals(module)) {
					a = social.handle(action, r);
				} else if ("order".equals(module) || "pingPay".equals(module) || "recharge".equals(module)
						|| "productPaper".equals(module)) {
					a = order.handle(rest, r);
				} else if ("product".equals(module) || "myProduct".equals(module) || "submitProduct".equals(module)
						|| "recommendManager".equals(module) || "homePage".equals(module)
						|| "companyInter".equals(module)) {
					a = product.handle(rest, r);
				}
			} else if (p.startsWith("/appjson/")) {
				a = news.handle(p.substring("/appjson/".length()), r);
			} else if (p.startsWith("/carInsuranceGift/") || p.startsWith("/ofpay/mobile/")) {
				a = juhe.handle(p.substring(p.lastIndexOf('/') + 1), r);
			} else if (p.equals("/phone/terminal")) {
				a = terminal.handle("terminal", r);
			}
			if (a == null) {
				a = pages.handle(p, r);
			}
			return a;
		} catch (Api.Answer ans) {
			return ans.body;
		}
	}
}
