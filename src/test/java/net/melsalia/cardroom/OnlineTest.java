/*
 * Robolectric tests that log in, register and play against a CddServer started on CddServer.PORT
 * before each test and stopped after it, so the program's network code runs for real. Work that
 * crosses threads is awaited with Screens.waitFor on engine fields or dialog text. The table's
 * timer is stepped by hand with short sleeps so server replies can arrive. A short bot delay and a
 * fixed random seed keep every run alike.
 */
package net.melsalia.cardroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Random;

import cddserver.CddServer;

/** Jobs 7 to 10: login, registration, the rooms and the online game against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class OnlineTest {
	CddServer server = new CddServer();
	ChuDaDiActivity activity;

	@Before
	public void startServerAndProgram() throws Exception {
		// botDelayMs 10 and seed 7 make the server quick and its deals the same on each run.
		server.botDelayMs = 10;
		server.random = new Random(7);
		server.start(CddServer.PORT);
		activity = Screens.start();
	}

	@After
	public void stopServer() {
		// Runs even when a test fails, so each test starts with a new server on the same port.
		activity.engine.disconnectsvr();
		server.stop();
	}

	/** Message 7 with the stored name and password filled in, then the login button. */
	LoginViewGroup loginScreen(String name, String pwd) {
		// Stores the name and password in the engine; the login screen opened by message 7 must
		// show them.
		activity.engine.save(name);
		activity.engine.savepwd(pwd);
		activity.gameHandler.sendEmptyMessage(7);
		Screens.idle();
		LoginViewGroup login = (LoginViewGroup) Screens.content(activity);
		assertEquals(name, login.getName());
		assertEquals(pwd, login.getPwd());
		return login;
	}

	CddNetRoomView rooms() throws Exception {
		// The rooms count as ready once the content is the room view, the engine is connected and
		// the view has stopped loading.
		Screens.waitFor(() -> Screens.content(activity) instanceof CddNetRoomView && activity.engine.connected
				&& !((CddNetRoomView) Screens.content(activity)).loading);
		return (CddNetRoomView) Screens.content(activity);
	}

	CddNetRoomView login(String name, String pwd) throws Exception {
		LoginViewGroup login = loginScreen(name, pwd);
		// Button 1 of the login view logs in.
		Screens.tap(login.loginView, login.loginView.buttons.GetButton(1));
		return rooms();
	}

	@Test
	public void loginChecksAndReachesTheRooms() throws Exception {
		// the longest name and password that registration accepts log in too
		server.addAccount("testertestertester", "abcdefghijkl", 1);
		// A two-letter name is refused on the device, with the 4-18 length message.
		LoginViewGroup login = loginScreen("ab", "secret");
		Screens.tap(login.loginView, login.loginView.buttons.GetButton(1));
		Screens.idle();
		assertEquals("賬號必須為4-18位", OfflineGameTest.dialogText());
		// Button 4 shows the engine's pendingMessage in a dialog.
		Screens.tap(login.loginView, login.loginView.buttons.GetButton(4));
		Screens.idle();
		assertEquals(activity.engine.pendingMessage, OfflineGameTest.dialogText());

		login = loginScreen("testertestertester", "wrong");
		Screens.tap(login.loginView, login.loginView.buttons.GetButton(1));
		// loginStep 2 is awaited, then a non-empty dialog equal to the server's message from
		// getmessage.
		Screens.waitFor(() -> activity.engine.loginStep == 2);
		Screens.waitFor(() -> !OfflineGameTest.dialogText().isEmpty()
				&& OfflineGameTest.dialogText().equals(activity.engine.getmessage()));

		CddNetRoomView rooms = login("testertestertester", "abcdefghijkl");
		// Room names and the online count come from the server after login, and getroomname must
		// agree with roomNames.
		assertTrue(activity.engine.roomCount > 0);
		assertEquals(activity.engine.getroomname(0), activity.engine.roomNames[0]);
		assertTrue(activity.engine.onlineCount > 0);
		// myInfo is the coin count compared in later tests. mysex 1 matches the 1 given to
		// addAccount.
		Screens.waitFor(() -> activity.engine.myInfo > 0 && activity.engine.mysex == 1);
		Screens.draw(rooms, "rooms");
	}

	@Test
	public void registrationChecksRegistersAndLogsIn() throws Exception {
		server.addAccount("taken", "secret", 1);
		// Message 5 opens the registration screen.
		activity.gameHandler.sendEmptyMessage(5);
		Screens.idle();
		RegistViewGroup group = (RegistViewGroup) Screens.content(activity);
		RegistView regist = group.registView;
		// each field's check, in order: name, password, e-mail
		String[][] checks = { { "", "secret", "a@b.c", "賬號未輸入" }, { "abc", "secret", "a@b.c", "賬號長度必須為4-18位" },
				{ "newcomer", "", "a@b.c", "密碼未輸入！" }, { "newcomer", "abc", "a@b.c", "密碼長度必須為4-12位" },
				{ "newcomer", "secret", "", "電子郵件未輸入" }, { "newcomer", "secret", "newcomer", "請輸入正確的電子郵件" } };
		// The lengths tried sit just outside the limits: a three-letter name and a three-letter
		// password.
		for (String[] check : checks) {
			RegistViewGroup.editText1.input.setText(check[0]);
			RegistViewGroup.editText2.input.setText(check[1]);
			RegistViewGroup.editText3.input.setText(check[2]);
			Screens.tap(regist, regist.buttons.GetButton(1));
			Screens.idle();
			assertEquals(check[3], OfflineGameTest.dialogText());
		}
		// Button 6 toggles the terms box. Unticked, registration is refused; the second tap ticks
		// it again.
		Screens.tap(regist, regist.buttons.GetButton(6));
		Screens.tap(regist, regist.buttons.GetButton(1));
		Screens.idle();
		assertEquals("請先勾選同意使用者條款。", OfflineGameTest.dialogText());
		Screens.tap(regist, regist.buttons.GetButton(6));

		// Buttons 4 and 5 open links with ACTION_VIEW intents, which Robolectric records rather
		// than starts.
		Screens.tap(regist, regist.buttons.GetButton(4));
		assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
		Screens.tap(regist, regist.buttons.GetButton(5));
		assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());

		// a server that never answers: the wait ends in a refusal
		RegistViewGroup.editText1.input.setText("taken");
		RegistViewGroup.editText3.input.setText("me@example.org");
		server.stop();
		// A plain ServerSocket on the same port takes the connection but never replies.
		// Reuse-address lets it bind right after the server stops.
		try (ServerSocket silent = new ServerSocket()) {
			silent.setReuseAddress(true);
			silent.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), CddServer.PORT));
			Screens.tap(regist, regist.buttons.GetButton(1));
			// Five seconds give the unanswered request time to fail before the checks.
			Thread.sleep(5000);
			Screens.waitFor(() -> activity.engine.bregok);
			Screens.waitFor(() -> OfflineGameTest.dialogText().equals(activity.engine.getmessage()));
			// recvBuffer[0] of 0 goes with the refused registration.
			assertEquals(0, activity.engine.recvBuffer[0]);
		}
		// A stopped server is not restarted; a new one is made, and the taken account is added
		// again.
		server = new CddServer();
		server.start(CddServer.PORT);
		server.addAccount("taken", "secret", 1);

		// a taken name is refused with the server's reason
		Screens.tap(regist, regist.buttons.GetButton(1));
		Screens.waitFor(() -> activity.engine.bregok);
		Screens.waitFor(() -> OfflineGameTest.dialogText().equals(activity.engine.getmessage()));
		assertEquals(0, activity.engine.recvBuffer[0]);

		RegistViewGroup.editText1.input.setText("newcomer");
		// Button 3 is tapped before registering, and the new account's sex is then expected to be
		// 0.
		Screens.tap(regist, regist.buttons.GetButton(3));
		Screens.tap(regist, regist.buttons.GetButton(1));
		rooms();
		assertEquals("newcomer", activity.engine.userName);
		assertEquals(0, activity.engine.getmysex());
	}

	static boolean playersTurn(GameView game) {
		// Online, the player's turn also needs countdown above 0.
		return OfflineGameTest.playersTurn(game) && game.countdown > 0;
	}

	/** Runs the table's timer in real time until the condition holds, playing the player's turns. */
	static void play(GameView game, java.util.function.BooleanSupplier until, boolean act) throws Exception {
		// At most 3000 ticks with 10 ms sleeps, so at least 30 seconds, before the final assertion
		// fails.
		for (int tick = 0; tick < 3000 && !until.getAsBoolean(); tick++) {
			game.OnTimer();
			Thread.sleep(10);
			Screens.idle();
			// With act false, only the clock runs and the player's turns are left alone.
			if (act && playersTurn(game)) {
				Screens.frame(game);
				if (game.bidCount >= 3) {
					if (OfflineGameTest.playCard(game, 1) == 5)
						OfflineGameTest.playCard(game, game.SPlayer.CardNum);
				} else {
					Screens.tap(game, game.buttons.GetButton(7));
					if (game.SPlayer.PlayCardNum > 0)
						Screens.tap(game, game.buttons.GetButton(5));
				}
				// Waits for the turn to pass on, so the same turn is never played twice.
				Screens.waitFor(() -> !playersTurn(game));
			}
		}
		assertTrue(until.getAsBoolean());
	}

	@Test
	public void playsOnlineDealsFromTheRooms() throws Exception {
		server.addAccount("player", "secret", 0);
		CddNetRoomView rooms = login("player", "secret");
		// The coins at login, so a change can be seen once the deal is settled.
		int coins = activity.engine.myInfo;

		// the daily task panel
		Screens.tap(rooms, rooms.ButtonArray.GetButton(7));
		assertTrue(rooms.ButtonArray.GetButton(8).Visibled);
		Screens.draw(rooms, "task");
		Screens.tap(rooms, rooms.ButtonArray.GetButton(8));
		assertFalse(rooms.ButtonArray.GetButton(8).Visibled);

		// Button 0 of the rooms asks for a table; the engine sets gameView once the table exists.
		Screens.tap(rooms, rooms.ButtonArray.GetButton(0));
		Screens.waitFor(() -> activity.engine.gameView != null);
		GameView game = activity.engine.gameView;
		assertTrue(game.buttons.GetButton(0).Visibled);
		Screens.tap(game, game.buttons.GetButton(0));
		// Button 0 of the table starts play. The clock then runs, with no plays, until the 13
		// cards are dealt.
		play(game, () -> game.SPlayer.CardNum == 13, false);
		Screens.draw(game, "online-table");

		play(game, () -> game.gameState == 5, true);
		Screens.waitFor(() -> activity.engine.myInfo != coins);
		Screens.draw(game, "online-deal-over");

		// the next deal; the turn clock acts for a player who does nothing, before the server would
		server.turnSeconds = 1;
		Screens.tap(game, game.buttons.GetButton(0));
		play(game, () -> playersTurn(game), false);
		long start = System.currentTimeMillis();
		play(game, () -> !OfflineGameTest.playersTurn(game), false);
		assertTrue(System.currentTimeMillis() - start < 2500);

		// leaving the table at the deal's end, back to the rooms, then to the menu
		play(game, () -> game.gameState == 5, true);
		// Button 8 leaves the table.
		Screens.tap(game, game.buttons.GetButton(8));
		rooms = rooms();
		// Button 6 of the rooms returns to the menu.
		Screens.tap(rooms, rooms.ButtonArray.GetButton(6));
		Screens.idle();
		assertTrue(Screens.content(activity) instanceof MenuView);
	}

	static char[] frame(char type) {
		// 129 chars, with only the type in slot 0 and the rest zero.
		char[] frame = new char[129];
		frame[0] = type;
		return frame;
	}

	@Test
	public void serverNoticesShowTheirMessages() throws Exception {
		server.addAccount("player", "secret", 0);
		CddNetRoomView rooms = login("player", "secret");
		int coins = activity.engine.myInfo;
		// Type 8 twice: the first brings the reward dialog and more coins, the second the server's
		// message.
		activity.engine.sendmsg(frame((char) 8));
		Screens.waitFor(() -> OfflineGameTest.dialogText().contains("每日登录奖励"));
		Screens.waitFor(() -> activity.engine.myInfo > coins);
		activity.engine.sendmsg(frame((char) 8));
		Screens.waitFor(() -> OfflineGameTest.dialogText().equals(activity.engine.getmessage()));

		// asking for a second table is refused, back to the rooms
		Screens.tap(rooms, rooms.ButtonArray.GetButton(1));
		Screens.waitFor(() -> activity.engine.gameView != null);
		// Type 'p', sent while seated, is refused; the program returns to the rooms and shows the
		// server's message.
		activity.engine.sendmsg(frame('p'));
		Screens.waitFor(() -> Screens.content(activity) instanceof CddNetRoomView);
		assertEquals(activity.engine.getmessage(), OfflineGameTest.dialogText());
	}

	@Test
	public void connectionFailuresAreNoticed() throws Exception {
		server.addAccount("player", "secret", 0);
		login("player", "secret");
		server.stop();
		// Stopping the server drops the connection. The program falls back to the menu and shows
		// pendingMessage.
		Screens.waitFor(() -> Screens.content(activity) instanceof MenuView);
		assertEquals(activity.engine.pendingMessage, OfflineGameTest.dialogText());
		// a single game afterwards is an offline one
		Screens.frame(OfflineGameTest.newGame(activity, 1));

		// With the server gone, login ends in a dialog opening with the connection-failure text.
		LoginViewGroup login = loginScreen("player", "secret");
		Screens.tap(login.loginView, login.loginView.buttons.GetButton(1));
		Screens.waitFor(() -> OfflineGameTest.dialogText().startsWith("連接到遊戲伺服器失敗。"));
		// a failed login leaves the program offline
		assertFalse(activity.engine.loggedIn || activity.engine.loginPending);
	}
}
