/*
 * Robolectric tests that drive the single-player game through the views a user touches. Helpers
 * open a table from the menu, tap cards and buttons by screen position, and step the table's timer
 * tick by tick, playing the player's turns, until a deal ends. Other tests move the GameEngine
 * directly to reach a wanted turn, then bring the GameView up to date with GetGameStatus and
 * RequestPlayerCard before tapping. Screens' helpers start the activity, tap, swipe, wait with
 * idle and draw frames.
 */
package net.melsalia.cardroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 2 to 5: the single-player game from the menu, continue, help and keys. */
@RunWith(RobolectricTestRunner.class)
public class OfflineGameTest {

	/**
	 * The table is the first child of the content view group.
	 */
	static GameView table(ChuDaDiActivity activity) {
		return (GameView) ((ViewGroup) Screens.content(activity)).getChildAt(0);
	}

	/** Menu button 0, a rule, the seat picker's OK: the table of a new game. */
	static GameView newGame(ChuDaDiActivity activity, int rule) {
		MenuView menu = (MenuView) Screens.content(activity);
		Screens.tap(menu, menu.buttons.GetButton(0));
		Screens.idle();
		RullView rull = (RullView) Screens.content(activity);
		// The rule picks one of buttons 0 to 3, so rule runs from 1 to 4; button 4 then confirms.
		Screens.tap(rull, rull.buttons.GetButton(rule - 1));
		Screens.tap(rull, rull.buttons.GetButton(4));
		Screens.idle();
		InputView input = (InputView) Screens.content(activity);
		Screens.tap(input, input.buttons.GetButton(0));
		Screens.idle();
		return table(activity);
	}

	/** Taps the card at position k of the player's hand (the hand must have been drawn). */
	static void tapCard(GameView game, int k) {
		// Mirrors a centred hand. With 13 cards, nWeight 1280, nCardBetween 40 and nCardWeight
		// 100, left is (1280 - 480 - 100)/2 = 350, and card k starts at 350 + (k-1)*40. The 4- and
		// 8-pixel offsets land just inside its visible top-left strip.
		int left = (game.nWeight - game.nCardBetween * (game.SPlayer.CardNum - 1) - game.nCardWeight) / 2;
		Screens.tap(game, left + (k - 1) * game.nCardBetween + 4, game.nHeight - game.SHEIGHT + 8);
	}

	/** Chooses the card at position k and plays it: the engine's answer. */
	static int playCard(GameView game, int k) {
		tapCard(game, k);
		// Button 5 plays the chosen cards. lastCheckResult is the engine's answer: 1 when the play
		// is taken, while the tests below expect 5 and 6 for refusals.
		Screens.tap(game, game.buttons.GetButton(5));
		Screens.idle();
		return game.lastCheckResult;
	}

	static boolean playersTurn(GameView game) {
		// State 4, with lastPlayer 1 and the play button visible, is taken as the player's turn.
		return game.gameState == 4 && game.lastPlayer == 1 && game.buttons.GetButton(5).Visibled;
	}

	/** The player's turn as a user plays it: the lowest card when leading, else the hint. */
	static void playTurn(GameView game) throws Exception {
		int before = game.SPlayer.CardNum;
		Screens.frame(game);
		// bidCount of 3 or more is treated as leading after three passes. Card 1, the lowest, is
		// tried first; a refusal of 5 then means the last and highest card must go.
		if (game.bidCount >= 3) {
			// the highest card when the next seat holds one card
			if (playCard(game, 1) == 5)
				playCard(game, before);
			assertEquals(1, game.lastCheckResult);
			assertEquals(before - 1, game.SPlayer.CardNum);
		} else {
			// Otherwise button 7 asks for a hint. When the hint chose cards, button 5 plays them;
			// when it chose none, the player must have passed.
			Screens.tap(game, game.buttons.GetButton(7));
			if (game.SPlayer.PlayCardNum > 0)
				Screens.tap(game, game.buttons.GetButton(5));
			assertTrue(game.SPlayer.Pass || game.SPlayer.CardNum < before);
		}
		Screens.idle();
	}

	/** Runs the table's timer, playing the player's turns, until the deal is over. */
	static void playDeal(GameView game) throws Exception {
		// Stops once state 5 is reached and endTicks has reached 30. After 20000 ticks without
		// that, the assertion below fails.
		for (int tick = 0; tick < 20000 && !(game.gameState == 5 && game.endTicks >= 30); tick++) {
			game.OnTimer();
			if (playersTurn(game))
				playTurn(game);
		}
		assertEquals(5, game.gameState);
	}

	static int[] scores(GameEngine engine) {
		// Ten slots for the engine's scores. playsDealsFromTheMenu reads the even slots as one
		// deal's changes and slot 1 as the player's total.
		int[] s = new int[10];
		engine.getgamepalyerscore(s);
		return s;
	}

	static String dialogText() {
		// The latest dialog must be an AlertDialog; its message view's text is returned.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}

	/**
	 * which is a DialogInterface button constant such as BUTTON_POSITIVE. Screens.idle afterwards
	 * lets the click's effects run.
	 */
	static void answer(int which) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
		Screens.idle();
	}

	@Test
	public void playsDealsFromTheMenu() throws Exception {
		ChuDaDiActivity activity = Screens.start();
		// the seat picker shows the choice that the engine drew, until the player changes it
		do {
			// Message 3 opens the seat picker. Button 1 must be visible exactly when nIdx[0] is 0,
			// and the loop repeats until that case has been seen.
			activity.gameHandler.sendEmptyMessage(3);
			Screens.idle();
			InputView input = (InputView) Screens.content(activity);
			assertEquals(activity.engine.nIdx[0] == 0, input.buttons.GetButton(1).Visibled);
		} while (activity.engine.nIdx[0] != 0);
		// Message 1 returns to the menu, which newGame casts the content to.
		activity.gameHandler.sendEmptyMessage(1);
		Screens.idle();
		GameView game = newGame(activity, 2);
		assertEquals(2, game.roundMode);
		assertEquals(13, game.SPlayer.CardNum);
		// The three computer seats must hold 39 cards in all.
		assertEquals(13, game.EPlayer.CardNum + game.WPlayer.CardNum + game.NPlayer.CardNum - 26);

		// sort by suit, then by how many cards share a point; the choice is remembered
		Screens.tap(game, game.buttons.GetButton(2));
		// Card is 1-based here. Each card must have a higher Color than the one before, or the
		// same Color and a higher Point.
		for (int k = 2; k <= 13; k++) {
			SymbolColorPoint a = game.SPlayer.Card[k - 1], b = game.SPlayer.Card[k];
			assertTrue(a.Color < b.Color || a.Color == b.Color && a.Point < b.Point);
		}
		Screens.tap(game, game.buttons.GetButton(3));
		Screens.idle();
		assertEquals(3, activity.getSharedPreferences("cdd", 0).getInt("sorttype", 0));
		Screens.tap(game, game.buttons.GetButton(1));

		// Buttons 11 and 12 switch the engine's sound off, then on again.
		Screens.tap(game, game.buttons.GetButton(11));
		assertFalse(activity.engine.soundEnabled);
		Screens.tap(game, game.buttons.GetButton(12));
		assertTrue(activity.engine.soundEnabled);

		playDeal(game);
		Screens.draw(game, "score-board");
		int[] s = scores(activity.engine);
		// Each seat has a pair of slots: an even slot for the change and an odd slot for the
		// total. The changes sum to zero, and the player's total is its starting 100 plus its
		// change.
		assertEquals(0, s[0] + s[2] + s[4] + s[6]);
		assertEquals(100 + s[0], s[1]);
		assertEquals(s[1], game.SPlayer.Score);
		assertTrue(game.buttons.GetButton(0).Visibled);

		// Button 0 deals again: a fresh 13-card hand in state 4, with the total carried over
		// unchanged.
		Screens.tap(game, game.buttons.GetButton(0));
		assertEquals(13, game.SPlayer.CardNum);
		assertEquals(4, game.gameState);
		assertEquals(s[1], scores(activity.engine)[1]);

		// a seat without points ends the game
		playDeal(game);
		// Set after the deal, so the score is checked when button 0 asks for the next deal.
		game.EPlayer.Score = 0;
		Screens.tap(game, game.buttons.GetButton(0));
		assertTrue(dialogText().contains("游戏结束"));
	}

	@Test
	public void exitSavesAndContinueRestoresTheTable() throws Exception {
		ChuDaDiActivity activity = Screens.start();
		GameView game = newGame(activity, 3);
		// Plays until the player has laid down at least two cards, so the saved game is one in
		// progress.
		for (int tick = 0; tick < 2000 && game.SPlayer.CardNum > 11; tick++) {
			game.OnTimer();
			if (playersTurn(game))
				playTurn(game);
		}
		char[] hand = new char[14];
		// Positions 1 onward are recorded, with slot 0 left zero. The check after continuing stops
		// at the first zero.
		for (int k = 1; k <= game.SPlayer.CardNum; k++)
			hand[k] = game.SPlayer.Card[k].symbol;
		int cards = game.EPlayer.CardNum + game.NPlayer.CardNum + game.WPlayer.CardNum;

		// the back key asks, then saves and returns to the menu
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("要退出遊戲嗎?", dialogText());
		answer(DialogInterface.BUTTON_POSITIVE);
		MenuView menu = (MenuView) Screens.content(activity);
		// haverec returns 1 once the exit has saved the game.
		assertEquals(1, activity.engine.haverec());

		// continue: the same table, rule 3 with clubs lowest, the computer seats going on
		Screens.tap(menu, menu.buttons.GetButton(0));
		assertEquals("是否繼續之前的遊戲進度？", dialogText());
		answer(DialogInterface.BUTTON_POSITIVE);
		game = table(activity);
		assertEquals(3, game.roundMode);
		assertEquals(0, game.MH);
		for (int k = 1; k < hand.length && hand[k] != 0; k++)
			assertEquals(hand[k], game.SPlayer.Card[k].symbol);
		assertEquals(cards, game.EPlayer.CardNum + game.NPlayer.CardNum + game.WPlayer.CardNum);
		Screens.draw(game, "continued");
		playDeal(game);
		// the game-over message counts the deal played before the save
		game.EPlayer.Score = 0;
		Screens.tap(game, game.buttons.GetButton(0));
		assertTrue(dialogText().endsWith("总共进行了1局游戏"));

		// the exit button asks too; restarting goes to the rule picker
		Screens.tap(game, game.buttons.GetButton(8));
		assertEquals("確定要退出遊戲嗎?", dialogText());
		answer(DialogInterface.BUTTON_POSITIVE);
		menu = (MenuView) Screens.content(activity);
		Screens.tap(menu, menu.buttons.GetButton(0));
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(Screens.content(activity) instanceof RullView);
	}

	@Test
	public void helpScrollsAndReturns() throws Exception {
		ChuDaDiActivity activity = Screens.start();
		MenuView menu = (MenuView) Screens.content(activity);
		Screens.tap(menu, menu.buttons.GetButton(2));
		Screens.idle();
		HelpView help = (HelpView) Screens.content(activity);
		// frame returns the drawn picture, so the view before and after the swipe can be compared.
		android.graphics.Bitmap top = Screens.frame(help);
		// An upward drag, from y 600 to y 200, must leave scrollOffset positive.
		Screens.swipe(help, 600, 600, 600, 200, 300);
		assertTrue(help.scrollOffset > 0);
		assertFalse(top.sameAs(Screens.draw(help, "help")));
		Screens.tap(help, help.buttons.GetButton(0));
		Screens.idle();
		assertTrue(Screens.content(activity) instanceof MenuView);
	}

	@Test
	public void volumeKeysStepTheMusicVolume() throws Exception {
		ChuDaDiActivity activity = Screens.start();
		android.media.AudioManager audio = (android.media.AudioManager) activity
				.getSystemService(android.content.Context.AUDIO_SERVICE);
		int max = audio.getStreamMaxVolume(android.media.AudioManager.STREAM_MUSIC);
		// Half the maximum leaves room for one step up and two steps down.
		audio.setStreamVolume(android.media.AudioManager.STREAM_MUSIC, max / 2, 0);
		activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, null);
		// Each key press moves the volume by max/7. With a maximum of 15, 7 rises to 9, and two
		// steps down bring it to 5.
		assertEquals(max / 2 + max / 7, audio.getStreamVolume(android.media.AudioManager.STREAM_MUSIC));
		activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, null);
		activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, null);
		assertEquals(max / 2 - max / 7, audio.getStreamVolume(android.media.AudioManager.STREAM_MUSIC));
	}

	/** Moves the engine on, the player playing hints, until the player's turn meets the test. */
	static boolean playUntil(GameEngine engine, java.util.function.IntPredicate playersTurn) {
		char[] info = new char[100];
		char[] cards = new char[100];
		for (int step = 0; step < 200000; step++) {
			// info[0] of 5 marks a finished deal, which newplay follows with the next one. In the
			// play info, info[7] of 1 marks the player's turn, while any other value lets ontimer
			// move the game on. info[3] is what the test is given and is read as the pass count.
			engine.getgameinfo(info);
			if (info[0] == 5)
				engine.newplay("x".toCharArray());
			engine.getgameplayinfo(info);
			if (info[7] != 1) {
				engine.ontimer();
			} else if (playersTurn.test(info[3])) {
				return true;
			} else if (engine.hintgivecard(cards) == 1) {
				// A hint of 1 put cards into the array, and playing them with 0 must be accepted.
				assertEquals(1, engine.checkplaycard(cards, 0));
			} else {
				// With no hint, an empty play is sent with 1, which must also be accepted.
				cards[0] = 0;
				assertEquals(1, engine.checkplaycard(cards, 1));
			}
		}
		// After 200000 steps it gives up, so the caller's assertTrue fails instead of looping
		// forever.
		return false;
	}

	static int cardsOf(GameEngine engine, int seat) {
		// getplayerinfo puts the seat's card count in slot 0.
		char[] hand = new char[100];
		engine.getplayerinfo(seat, hand);
		return hand[0];
	}

	@Test
	public void refusalsShowTheirMessages() throws Exception {
		ChuDaDiActivity activity = Screens.start();
		GameView game = newGame(activity, 1);
		GameEngine engine = activity.engine;

		// the first play of a deal must hold the diamond 3
		while (!(playersTurn(game) && game.SPlayer.CardNum == 13 && game.SPlayer.Card[1].symbol == 3)) {
			// Redeals through both the view and the engine until the player leads a fresh 13-card
			// hand whose card 1 has symbol 3. Playing card 2 then leaves that card out and is
			// refused with 6.
			game.NewGame();
			engine.newgame("x".toCharArray());
			game.GetGameStatus();
			game.RequestPlayerCard();
		}
		Screens.frame(game);
		assertEquals(6, playCard(game, 2));
		assertEquals("第壹輪第壹手必須出方塊3.", dialogText());
		assertEquals(13, game.SPlayer.CardNum);

		// the next seat holds one card: a single must be the highest
		assertTrue(playUntil(engine, passes -> passes >= 3 && cardsOf(engine, 2) == 1 && cardsOf(engine, 1) > 1));
		// The engine was moved directly, so the view is brought up to date before any tap.
		game.GetGameStatus();
		game.RequestPlayerCard();
		Screens.frame(game);
		// With seat 2 holding one card, card 1, the lowest, is refused with 5, while the last
		// card, the highest, is taken.
		assertEquals(5, playCard(game, 1));
		assertEquals("下家只有壹張牌了，必須出最大的單張！", dialogText());
		assertEquals(1, playCard(game, game.SPlayer.CardNum));
	}

	@Test
	public void cardsAreChosenByTapDragAndFling() throws Exception {
		ChuDaDiActivity activity = Screens.start();
		GameView game = newGame(activity, 1);
		Screens.frame(game);
		tapCard(game, 5);
		// A tap toggles the card: once to choose it, once more to drop it.
		assertTrue(game.SPlayer.PlayCard[5]);
		tapCard(game, 5);
		assertEquals(0, game.SPlayer.PlayCardNum);

		// The same left edge as tapCard's, for a 13-card hand.
		int left = (game.nWeight - game.nCardBetween * 12 - game.nCardWeight) / 2;
		int y = game.nHeight - game.SHEIGHT + 8;
		// A drag across the strips of cards 1 to 3 chooses all three.
		Screens.swipe(game, left + 4, y, left + 2 * game.nCardBetween + 4, y, 400);
		assertEquals(3, game.SPlayer.PlayCardNum);
		assertTrue(game.SPlayer.PlayCard[1] && game.SPlayer.PlayCard[2] && game.SPlayer.PlayCard[3]);
		// A tap away from the hand, at 640 by 300, drops the whole choice.
		Screens.tap(game, 640, 300);
		assertEquals(0, game.SPlayer.PlayCardNum);

		// an upward fling plays what is chosen, the lowest single while the next seat holds more than one card
		assertTrue(playUntil(activity.engine, passes -> passes >= 3 && cardsOf(activity.engine, 2) > 1));
		game.GetGameStatus();
		game.RequestPlayerCard();
		Screens.frame(game);
		int before = game.SPlayer.CardNum;
		tapCard(game, 1);
		// A short, fast upward swipe from the hand's row plays the chosen card.
		Screens.swipe(game, 640, y, 640, y - 300, 60);
		assertEquals(1, game.lastCheckResult);
		assertEquals(before - 1, game.SPlayer.CardNum);
	}

	@Test
	public void adsRunOnTheStandInAndServeNone() throws Exception {
		ChuDaDiActivity activity = Screens.start();
		GameView game = newGame(activity, 1);
		// The ad view is the second child of frameLayout.
		assertTrue(activity.frameLayout.getChildAt(1) instanceof com.google.android.gms.ads.AdView);
		playDeal(game);
		Screens.frame(game);
		Screens.idle();
		// One finished deal counts one ad showing. No interstitial is loaded and no app-open ad is
		// showing.
		assertEquals(1, activity.adShowCount);
		assertFalse(activity.interstitialAd.isLoaded());
		assertFalse(AppOpenManager.isShowingAd);
	}
}
