/*
 * A stand-in for the game server of the card room (Big Two, four seats), for development and
 * tests: accounts made by registration, rooms with their numbers online, a table for each player
 * with three computer seats, the daily task and prize. Over HTTP it serves the update information
 * (/update.xml) and a package (/cdd.apk). Frames are 129 16-bit chars; their layout is written at
 * the top of src/main/jni/cddnet.c. Seats 1..4 are S (the player), E, N, W. A table deals
 * when the player is ready ('g'), the first deal too; a computer seat leads its lowest card
 * (its highest when the next seat holds one card) and otherwise passes.
 *
 * java -cp <classes> cddserver.CddServer [port [httpPort [version]]]
 */
package cddserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class CddServer {
	public static final int PORT = 7788;
	public static final int HTTP_PORT = 7789;
	static final int FRAME = 129;
	static final String[] ROOMS = { "新手房", "初級房", "中級房", "高級房" };
	static final String[] BOTS = { "阿明", "小美", "大雄" };
	static final int[] PRIZES = { 1, 2, 3, 4, 5, 6, 8 }; // daily prize by days in a row, x100 coins
	static final int START_COINS = 1000, TASK_DEALS = 10, TASK_COINS = 500;

	public int turnSeconds = 20;  // time a seat has to act
	public int botDelayMs = 1000; // a computer seat's pause before it acts
	public int rule = 1;          // rule of the tables (1, 2 or 3)
	public int version = 23;      // version given by /update.xml
	public int showNewApp = 0;    // shownewapp of /update.xml
	public Random random = new Random();

	final Map<String, Account> accounts = new ConcurrentHashMap<>();
	final List<Client> clients = new CopyOnWriteArrayList<>();
	ServerSocket server;
	HttpServer http;
	ScheduledExecutorService timer;
	Thread acceptor;
	int nextId = 10001;

	static final class Account {
		String name, pwd;
		int sex, id, coins = START_COINS, days;
		long lastDay = -1, prizeDay = -1, taskDay = -1;
		int taskDeals;
		boolean taskPaid;
	}

	/** Binds the game port (0: any free port) and returns; clients are served on other threads. */
	public void start(int port) throws IOException {
		server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
		timer = Executors.newSingleThreadScheduledExecutor(r -> daemon(r, "cdd-timer"));
		acceptor = daemon(() -> {
			try {
				while (true) {
					Client c = new Client(server.accept());
					clients.add(c);
					daemon(c, "cdd-client").start();
				}
			} catch (IOException e) {
				// closed by stop()
			}
		}, "cdd-accept");
		acceptor.start();
	}

	/** Serves /update.xml and /cdd.apk on the port (0: any free port). */
	public void startHttp(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/update.xml", x -> reply(x, "text/xml; charset=utf-8", updateXml()));
		http.createContext("/cdd.apk", x -> reply(x, "application/vnd.android.package-archive", apk()));
		http.start();
	}

	public int port() { return server.getLocalPort(); }

	public int httpPort() { return http.getAddress().getPort(); }

	/** Adds an account as registration does (sex 1 female); false when the name is taken. */
	public synchronized boolean addAccount(String name, String pwd, int sex) {
		if (accounts.containsKey(name))
			return false;
		Account a = new Account();
		a.name = name;
		a.pwd = pwd;
		a.sex = sex;
		a.id = nextId++;
		accounts.put(name, a);
		return true;
	}

	/** Closes the ports and the connections; returns once the game port refuses. */
	public void stop() {
		try {
			if (server != null)
				server.close();
			if (acceptor != null)
				acceptor.join(5000); // the socket is released when accept() has returned
		} catch (IOException | InterruptedException e) {
		}
		for (Client c : clients)
			c.close();
		if (timer != null)
			timer.shutdownNow();
		if (http != null)
			http.stop(0);
	}

	public static void main(String[] args) throws IOException {
		CddServer s = new CddServer();
		if (args.length > 2)
			s.version = Integer.parseInt(args[2]);
		s.start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
		s.startHttp(args.length > 1 ? Integer.parseInt(args[1]) : HTTP_PORT);
		System.out.println("game server on port " + s.port() + ", update files on http://127.0.0.1:"
				+ s.httpPort() + "/update.xml");
	}

	static Thread daemon(Runnable r, String name) {
		Thread t = new Thread(r, name);
		t.setDaemon(true);
		return t;
	}

	static long today() { return LocalDate.now().toEpochDay(); }

	byte[] updateXml() {
		String url = "http://127.0.0.1:" + httpPort() + "/cdd.apk";
		return ("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<update><version>" + version
				+ "</version><url>" + url + "</url><description>新版本：修正錯誤，遊戲更流暢。</description>"
				+ "<shownewapp>" + showNewApp + "</shownewapp><newapp_url>" + url
				+ "</newapp_url><newapp_description>推薦遊戲：鋤大地。</newapp_description></update>\n")
				.getBytes(StandardCharsets.UTF_8);
	}

	static byte[] apk() {
		byte[] b = new byte[4096];
		for (int i = 0; i < b.length; i++)
			b[i] = (byte) i;
		b[0] = 'P';
		b[1] = 'K';
		return b;
	}

	static void reply(HttpExchange x, String type, byte[] body) throws IOException {
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(200, body.length);
		try (OutputStream o = x.getResponseBody()) {
			o.write(body);
		}
	}

	/* ---- frames ---- */

	static char[] frame(int type) {
		char[] f = new char[FRAME];
		f[0] = (char) type;
		return f;
	}

	static char[] frame(int type, String text) {
		char[] f = frame(type);
		put(f, 10, FRAME - 10, text);
		return f;
	}

	static void put(char[] f, int at, int len, String s) {
		for (int i = 0; i < len && i < s.length(); i++)
			f[at + i] = s.charAt(i);
	}

	static void put32(char[] f, int at, int v) {
		f[at] = (char) (v >>> 16);
		f[at + 1] = (char) v;
	}

	static String text(char[] f, int at, int len) {
		int n = 0;
		while (n < len && f[at + n] != 0)
			n++;
		return new String(f, at, n);
	}

	int online() {
		int n = 0;
		for (Client c : clients)
			if (c.account != null)
				n++;
		return n;
	}

	/* 'n' or 'q': rooms and their numbers online ('q' with the names) */
	char[] rooms(int type) {
		char[] f = frame(type);
		f[1] = (char) ROOMS.length;
		f[2] = (char) online();
		for (Client c : clients)
			if (c.seated)
				f[3 + c.room]++;
		if (type == 'q')
			for (int i = 0; i < ROOMS.length; i++)
				put(f, 10 + 16 * i, 16, ROOMS[i]);
		return f;
	}

	/* ---- cards: symbols 1..52, 1-13 diamonds, 14-26 clubs, 27-39 hearts, 40-52 spades ---- */

	static int rank(int s) { return ((s - 1) % 13 + 11) % 13; } // 0 for 3 .. 12 for 2

	int value(int s) {
		int suit = (s - 1) / 13;
		if (rule == 3 && suit < 2)
			suit = 1 - suit;
		return rank(s) * 4 + suit;
	}

	int lowestCard() { return rule == 3 ? 16 : 3; }

	/** One connection, and the player's table when seated. */
	final class Client implements Runnable {
		final Socket socket;
		final DataOutputStream out;
		Account account;
		int room;
		boolean seated;
		int state, turn, leader, passes, deals, winner, tableSeat, move;
		boolean first;
		long turnEnds;
		int[][] hand = new int[5][];
		int[] table = new int[0];
		int[][] last = new int[5][];
		boolean[] passed = new boolean[5], ready = new boolean[5];
		int[] coins = new int[5], result = new int[5];

		Client(Socket s) throws IOException {
			socket = s;
			out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
		}

		public void run() {
			try {
				DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
				char[] f = new char[FRAME];
				while (true) {
					for (int i = 0; i < FRAME; i++)
						f[i] = in.readChar();
					handle(f);
				}
			} catch (IOException e) {
				// closed
			} finally {
				close();
			}
		}

		void send(char[] f) {
			try {
				synchronized (out) {
					for (char c : f)
						out.writeChar(c);
					out.flush();
				}
			} catch (IOException e) {
				close();
			}
		}

		synchronized void close() {
			move++;
			seated = false;
			clients.remove(this);
			try {
				socket.close();
			} catch (IOException e) {
			}
		}

		synchronized void handle(char[] f) {
			switch (f[0]) {
			case 'l': login(text(f, 10, 20), text(f, 30, 20)); break;
			case 'r': register(f); break;
			case 'h': if (account != null) send(rooms('n')); break;
			case 'k': if (f[1] < ROOMS.length) room = f[1]; break;
			case 'p': sit(); break;
			case 'g': if (seated && state != 4) deal(); break;
			case 'f': seated = false; state = 0; move++; break;
			case 2: if (seated && state == 4 && turn == 1) playerPlay(f); break;
			case 8: prize(); break;
			default: break;
			}
		}

		/* the nickname at [50] (the e-mail, as RegistView sends it) is not kept */
		void register(char[] f) {
			String name = text(f, 10, 20), pwd = text(f, 30, 20);
			char[] r;
			if (name.isEmpty() || pwd.isEmpty())
				r = frame('r', "帳號和密碼不能為空。");
			else if (!addAccount(name, pwd, f[1] == 1 ? 1 : 0))
				r = frame('r', "帳號「" + name + "」已經有人使用，請換一個帳號。");
			else {
				r = frame('r', "註冊成功，歡迎 " + name + "！");
				r[1] = 1;
			}
			send(r);
			close();
		}

		void login(String name, String pwd) {
			Account a = accounts.get(name);
			if (a == null || !a.pwd.equals(pwd)) {
				char[] w = frame('w', a == null ? "帳號不存在。" : "密碼錯誤。");
				w[1] = 3;
				send(w);
				close();
				return;
			}
			account = a;
			long day = today();
			if (a.lastDay != day) {
				a.days = a.lastDay == day - 1 ? Math.min(a.days + 1, PRIZES.length) : 1;
				a.lastDay = day;
			}
			char[] f = frame('f');
			f[107] = (char) a.days;
			for (int i = 0; i < PRIZES.length; i++)
				f[108 + i] = (char) PRIZES[i];
			send(f);
			send(me());
			send(rooms('q'));
			send(task());
		}

		char[] me() {
			char[] f = frame('}');
			put32(f, 1, account.id);
			f[3] = (char) account.sex;
			put32(f, 6, account.coins);
			return f;
		}

		char[] task() {
			if (account.taskDay != today()) {
				account.taskDay = today();
				account.taskDeals = 0;
				account.taskPaid = false;
			}
			char[] f = frame(14);
			f[1] = TASK_COINS;
			f[2] = (char) account.taskDeals;
			f[3] = TASK_DEALS;
			return f;
		}

		void prize() {
			if (account == null)
				return;
			if (account.prizeDay == today()) {
				send(frame('d', "今天的登錄獎勵已經領過了。"));
				return;
			}
			account.prizeDay = today();
			int coins = PRIZES[Math.max(account.days, 1) - 1] * 100;
			account.coins += coins;
			send(frame('~', "領取了 " + coins + " 遊戲幣。"));
			send(me());
		}

		void sit() {
			if (account == null)
				return;
			if (seated) {
				char[] g = frame('g', "你已經在遊戲中。");
				g[1] = 5;
				send(g);
				return;
			}
			if (account.coins <= 0) {
				send(frame('u', "你的遊戲幣不足！"));
				return;
			}
			seated = true;
			state = 0;
			deals = 0;
			move++;
			for (int s = 1; s <= 4; s++) {
				hand[s] = new int[0];
				last[s] = new int[0];
				passed[s] = false;
				ready[s] = s != 1;
				coins[s] = START_COINS;
				result[s] = 0;
			}
			table = new int[0];
			turn = leader = tableSeat = winner = passes = 0;
			char[] p = frame('p');
			p[3] = 1;
			send(p);
			send(names());
			send(frame(7));
			send(snapshot());
		}

		char[] names() {
			char[] f = frame(9);
			f[1] = (char) account.sex;
			put(f, 10, 20, account.name);
			for (int s = 2; s <= 4; s++) {
				f[s] = (char) (s == 3 ? 1 : 0);
				put(f, 10 + 20 * (s - 1), 20, BOTS[s - 2]);
			}
			return f;
		}

		/* frame 2: the table as the player sees it */
		char[] snapshot() {
			char[] f = frame(2);
			f[1] = (char) state;
			f[2] = (char) turn;
			f[3] = (char) leader;
			f[4] = (char) rule;
			f[5] = (char) passes;
			f[6] = (char) (state == 4 ? Math.max(0, (turnEnds - System.currentTimeMillis() + 999) / 1000) : 0);
			f[7] = (char) deals;
			f[8] = (char) (first ? 1 : 0);
			f[9] = (char) tableSeat;
			for (int s = 1; s <= 4; s++) {
				f[9 + s] = 1;
				f[13 + s] = (char) (ready[s] ? 1 : 0);
				f[17 + s] = (char) hand[s].length;
				int b = 41 + 7 * (s - 1);
				f[b] = (char) (passed[s] ? 1 : 0);
				f[b + 1] = (char) last[s].length;
				for (int i = 0; i < last[s].length; i++)
					f[b + 2 + i] = (char) last[s][i];
				put32(f, 69 + 2 * (s - 1), s == 1 ? account.coins : coins[s]);
				put32(f, 77 + 2 * (s - 1), result[s]);
			}
			for (int i = 0; i < hand[1].length; i++)
				f[22 + i] = (char) hand[1][i];
			f[35] = (char) table.length;
			for (int i = 0; i < table.length; i++)
				f[36 + i] = (char) table[i];
			f[85] = (char) winner;
			return f;
		}

		void deal() {
			if (account.coins <= 0) {
				send(frame('u', "你的遊戲幣不足！"));
				seated = false;
				return;
			}
			List<Integer> deck = new ArrayList<>();
			for (int i = 1; i <= 52; i++)
				deck.add(i);
			Collections.shuffle(deck, random);
			for (int s = 1; s <= 4; s++) {
				hand[s] = new int[13];
				for (int i = 0; i < 13; i++) {
					hand[s][i] = deck.get((s - 1) * 13 + i);
					if (hand[s][i] == lowestCard())
						leader = s;
				}
				last[s] = new int[0];
				passed[s] = false;
				ready[s] = true;
				result[s] = 0;
				if (s > 1 && coins[s] <= 0)
					coins[s] = START_COINS;
			}
			table = new int[0];
			tableSeat = winner = 0;
			passes = 3;
			first = true;
			deals++;
			state = 4;
			turn = leader;
			startTurn();
		}

		boolean mustLead() { return passes >= 3 || table.length == 0; }

		/* the turn's clock, the frame, and the computer's move or the player's time-out */
		void startTurn() {
			final int m = ++move;
			turnEnds = System.currentTimeMillis() + turnSeconds * 1000L;
			send(snapshot());
			long delay = turn == 1 ? turnSeconds * 1000L + 2000 : botDelayMs;
			try {
				timer.schedule(() -> timeUp(m), delay, TimeUnit.MILLISECONDS);
			} catch (RejectedExecutionException e) {
				// stopped
			}
		}

		synchronized void timeUp(int m) {
			if (m != move || !seated || state != 4)
				return;
			int s = turn;
			if (!mustLead()) {
				pass(s);
				return;
			}
			// the lowest card; the highest when the next seat holds one card
			boolean high = hand[s % 4 + 1].length == 1;
			int c = hand[s][0];
			for (int x : hand[s])
				if (high ? value(x) > value(c) : value(x) < value(c))
					c = x;
			play(s, new int[] { c });
		}

		void playerPlay(char[] f) {
			int n = Math.min(f[3], 5);
			if (n == 0) {
				if (mustLead())
					refuse();
				else
					pass(1);
				return;
			}
			int[] c = new int[n];
			for (int i = 0; i < n; i++)
				c[i] = f[4 + i];
			if (allowed(c))
				play(1, c);
			else
				refuse();
		}

		/* held, one size, first play with the lowest card; the client checks the rest */
		boolean allowed(int[] c) {
			int n = c.length;
			if (n == 4 || (!mustLead() && n != table.length))
				return false;
			boolean low = false;
			for (int i = 0; i < n; i++) {
				if (indexOf(hand[1], c[i]) < 0 || (n <= 3 && rank(c[i]) != rank(c[0])))
					return false;
				for (int j = 0; j < i; j++)
					if (c[j] == c[i])
						return false;
				low |= c[i] == lowestCard();
			}
			return low || !first;
		}

		void refuse() {
			if (System.currentTimeMillis() >= turnEnds) {
				timeUp(move);
				return;
			}
			send(frame('d', "這手牌不能出。"));
			send(snapshot());
		}

		void pass(int s) {
			passes++;
			passed[s] = true;
			last[s] = new int[0];
			turn = s % 4 + 1;
			startTurn();
		}

		void play(int s, int[] c) {
			if (mustLead())
				for (int i = 1; i <= 4; i++) {
					last[i] = new int[0];
					passed[i] = false;
				}
			table = c;
			tableSeat = s;
			last[s] = c;
			passed[s] = false;
			passes = 0;
			first = false;
			int[] h = hand[s];
			for (int x : c) {
				int i = indexOf(h, x);
				int[] r = new int[h.length - 1];
				System.arraycopy(h, 0, r, 0, i);
				System.arraycopy(h, i + 1, r, i, r.length - i);
				h = r;
			}
			hand[s] = h;
			if (h.length > 0) {
				turn = s % 4 + 1;
				startTurn();
			} else {
				endDeal(s);
			}
		}

		/* others pay the winner a point a card left (rule 2: x2 at 10 or more, x3 at 13) */
		void endDeal(int w) {
			move++;
			state = 5;
			winner = w;
			int sum = 0;
			for (int s = 1; s <= 4; s++) {
				if (s == w)
					continue;
				int pay = hand[s].length;
				if (rule == 2)
					pay *= pay == 13 ? 3 : (pay >= 10 ? 2 : 1);
				result[s] = -pay;
				sum += pay;
			}
			result[w] = sum;
			for (int s = 2; s <= 4; s++)
				coins[s] += result[s];
			account.coins += result[1];
			ready[1] = false;
			task();
			account.taskDeals++;
			if (account.taskDeals >= TASK_DEALS && !account.taskPaid) {
				account.taskPaid = true;
				account.coins += TASK_COINS;
			}
			send(snapshot());
			send(me());
			send(task());
		}
	}

	static int indexOf(int[] a, int x) {
		for (int i = 0; i < a.length; i++)
			if (a[i] == x)
				return i;
		return -1;
	}
}
