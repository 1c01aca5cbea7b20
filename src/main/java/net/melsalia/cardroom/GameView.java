/*
 * Draws a four-seat card table on a SurfaceView and turns touches into card selections, plays,
 * passes and menu actions, while a GameEngine holds the rules. The engine hands state over as char
 * arrays that GetGameStatus, GetNetGameInfo and RequestPlayerCard unpack into the four OwnerPlayer
 * objects, shared fields such as gameState and lastPlayer, and button flags. With
 * engine.loginPending false, plays are checked by the local engine and state is re-read at once;
 * with it true, plays go out as 129-char packets. surfaceCreated starts a render thread and a 100
 * ms Timer, and init needs the engine assigned first.
 */
package net.melsalia.cardroom;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Message;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.melsalia.utils.TLog;
import com.melsalia.utils.Utils;

import java.util.Timer;

/**
 * Android lint's WrongCall check reports direct calls to onDraw; this suppression covers the whole
 * class.
 */
@SuppressLint("WrongCall")
public class GameView extends SurfaceView implements
		GestureDetector.OnGestureListener, SurfaceHolder.Callback {

	public final static int NONE = 0;
	public final static int SINGLE = 1;
	public final static int PAIR = 2;
	public final static int THREE = 3;
	public final static int TAS = 4;
	public final static int TAP = 5;
	public final static int PAIRLINE = 6;
	public final static int SINGLELINE = 7;
	public final static int THREELINE = 8;
	public final static int PLANESI = 9;
	public final static int PLANEP = 10;
	public final static int BOMB = 11;
	public final static int SUPPER = 12;

	public final static int BAP = 13;

	public final static int GAMEOVERANI = 30;

	// seats: south, east, north, west
	public final static int PS = 1;
	/**
	 * GetNextPlayer steps 1, 2, 3, 4 and wraps to 1, so turn order runs PS, PE, PN, PW and back to
	 * PS; playerBySeat maps these same codes to SPlayer, EPlayer, NPlayer and WPlayer.
	 */
	public final static int PE = 2;
	public final static int PN = 3;
	public final static int PW = 4;

	/**
	 * gameState is compared with these codes after it is read from data[0] of engine.getgameinfo
	 * or from the network packet; DrawScore also compares it with a literal 3, which has no named
	 * constant here.
	 */
	public final static int gsNoStar = 0;
	public final static int gsAskScore = 1;
	public final static int gsDao = 2;
	public final static int gsPlay = 4;
	public final static int gsGameOver = 5;

	/**
	 * NewPlay clears indexes 1 to 3 of seatFlags at the start of each deal.
	 */
	boolean[] seatFlags;
	int[] seatLast;

	Bitmap backBitmap;
	Bitmap tableBitmap;
	Bitmap frameBitmap;
	Bitmap selectBitmap;
	Bitmap markBitmap;
	Bitmap seatBadge;
	Bitmap clockBitmap;
	Bitmap alertBitmap;
	Bitmap warnBitmap;
	Bitmap scoreBgBitmap;
	Bitmap[] digitBitmaps;

	/**
	 * The four hands. Cards are stored from index 1 up to CardNum, and the loops that walk Card,
	 * PlayedCard and the selection flags start at 1 for that reason.
	 */
	public OwnerPlayer SPlayer;
	public OwnerPlayer WPlayer;
	public OwnerPlayer NPlayer;
	public OwnerPlayer EPlayer;

	/**
	 * Buttons are addressed by index, and onTouchEvent gives them their roles: 0 starts the next
	 * round locally or sends a 'g' packet, 1 to 3 pick a sort order, 5 plays the selection, 6
	 * passes, 7 asks for a hint, 8 exits, 11 and 12 toggle sound, 14, 16 and 18 send a dao choice
	 * of 0, 19 saves and 20 asks for a new table.
	 */
	BitButtonArray buttons;

	Rect boundsA;
	Rect boundsB;

	private GameRenderThread drawThread;
	/**
	 * Set by UserPlayCard when the selection is copied into SendCard on the south player's turn.
	 */
	private boolean userPlayed;
	/**
	 * Holds data[8] of getgameplayinfo, read on every status update during play.
	 */
	private int cardType;
	private boolean daoRequested;
	private boolean resultShown;
	/**
	 * dragging, dragStart and dragEnd describe a range selection when m_nSelectCardType is 2:
	 * SelectCard starts it, OnMove moves dragEnd, and OnMouseUp or a fling ends it; DrawPlayer
	 * overlays selectBitmap on the cards between the two ends.
	 */
	private boolean dragging;
	private int dragEnd;
	/**
	 * Copy of SPlayer.ShowCard slots 0 to 20 taken when a drag starts, restored by OnMouseUp when
	 * the finger lifts on the card it went down on, so that a plain tap toggles exactly one card.
	 */
	private boolean[] showBackup;

	Timer timer;

	public Bitmap[] gameAvatar;
	public Bitmap[] gameCard;
	public Bitmap gameChengji;
	public Bitmap gameDefen;
	public Bitmap gamePass;
	public Bitmap gameTable;

	/**
	 * Seat code from the play info; DrawPlayed starts its round of seats after it, and the turn
	 * checks in GetGameStatus, the hint button and OnTimer compare it with PS.
	 */
	int lastPlayer;

	public boolean m_bSelect;

	/**
	 * mode, lastPoint and lastColor come from the play info; onDraw passes lastColor and lastPoint
	 * to hasCardAbove when mode is 1 to decide whether to show the one-card warning.
	 */
	int mode;
	int lastPoint;
	int subState;

	boolean reseating = false;
	boolean visibleFlag = true;
	int stepCount = 0;

	/**
	 * Suit codes that toCard, DrawCard, BigCard and hasCardAbove all depend on. They are fields
	 * rather than constants because GetGameStatus sets MH to 0 and FK to 1 when roundMode is 3,
	 * and back to 1 and 0 otherwise, which changes both the suit order used in comparisons and the
	 * sprite block DrawCard picks for those two suits.
	 */
	public int JK = 4;
	public int BT = 3;
	public int RT = 2;
	public int MH = 1;
	public int FK = 0;

	public boolean AutoPlay = false;

	int gameState = 0;
	boolean hasBottomCards = false;
	int roundNo = 0;
	int bottomState = 0;
	int bidCount = 0;
	int lastColor = 0;
	int roundMode = 1;
	boolean mhTrump = true;
	boolean flagY = true;
	boolean flagZ = true;
	/**
	 * Set once a deal's owner, bottom cards and owner hand have been loaded in GetGameStatus;
	 * NewPlay clears it so the next deal loads them again.
	 */
	boolean stateLoaded = false;

	public int owner = 1;

	private boolean daoFlag = false;
	/**
	 * Guards the game-over read in GetGameStatus so scores, sounds and played cards are fetched
	 * once per round; DrawScore shows the result table only while it is true, and the button-0
	 * handler chooses NewPlay over NewGame when it is set.
	 */
	private boolean roundOver = false;

	public int m_nWhoIsOnTurn = PS;
	public boolean m_bYuYin = false;

	private int dragStart = 0;

	/**
	 * The value 2 selects drag-range selection in SelectCard, OnMove and OnMouseUp; any other
	 * value makes a press toggle one card at once.
	 */
	public int m_nSelectCardType = 2;

	/**
	 * These defaults are overwritten by init from the engine's screen size and the loaded card
	 * bitmaps; they hold their literal values only until init runs.
	 */
	public int nWeight = 480;
	public int nHeight = 320;
	public int nCardBetween = 20;
	public int nCardWeight = 44;
	public int nCardHeight = 59;
	public int nSelectHeight = 12;
	/**
	 * Set at field initialization from the default card height, then reset by init to the loaded
	 * card height; the hand's top edge is nHeight - SHEIGHT everywhere it is drawn or hit-tested.
	 */
	public int SHEIGHT = Utils.changePix_Y(nCardHeight);
	public int nCardBackWeight = 44;
	public int nCardbackHeight = 59;
	public int nCardWeightEW = 44;
	public int nCardHeightEW = 59;

	/**
	 * countdown is the turn clock read from engine.ontime in networked play; flashIdx alternates 0
	 * and 1 and picks the clock frame once countdown falls to 5 or less.
	 */
	int countdown = 0;
	int flashIdx = 0;

	public int PlayTurn = 0;
	public int nDeals = 0;
	public int nType = 1;
	public int nChengjiAni = 0;

	int chengjiTick = 0;

	public boolean m_bAskTimer = false;
	public int m_nAskTimer = 1;
	public int m_nAlertIdx = 0;

	int alertTick = 0;

	public int resultwinx = 0;
	public int resultwiny = 0;
	public String resultstring = "";

	boolean refreshing = false;
	int timerTick = 0;
	int netTick = 0;
	int flashTick = 0;
	/**
	 * Counts OnTimer calls after the game is over, stopping at 30; below 30 DrawScore animates the
	 * score popups, and from 30 on the result table and every hand are shown while DrawPlayed
	 * stops drawing.
	 */
	int endTicks = 0;
	boolean showAllCards = false;

	public boolean m_bShowReset = true;

	/**
	 * confirmPending is set by a press outside every button after game over and cleared on
	 * release; while it is set DrawScore hides the result table. scoreNotified lets message 21 go
	 * out once per result display.
	 */
	boolean confirmPending = false;
	int lastCheckResult = 0;
	boolean scoreNotified = true;

	GameEngine engine;

	private GestureDetector gestureDetector;

	public String[] RoleName;

	int[] avatarIdx;

	SymbolColorPoint[] bottomCards;

	/**
	 * Per-seat design coordinates, low used as x and high as y, that DrawScore scales through
	 * changePix for the rising score popups.
	 */
	IntRange[] seatPos;

	/**
	 * Twenty diagonal positions stepping 6 design units per slot, filled in the constructor.
	 */
	int[] cardPosX;
	int[] cardPosY;
	int[] smallPosX;
	int[] smallPosY;

	/**
	 * Rebuilds the play selection from ShowCard: a card whose ShowCard is false is marked in
	 * PlayCard and counted. OnMouseUp calls it last, so the count stored here replaces the running
	 * count its toggle loops kept. Example: ShowCard true, false, false, true at slots 1 to 4
	 * gives PlayCard false, true, true, false and a result of 2.
	 */
	public int CalcPlayCardNum() {
		int i;
		SPlayer.PlayCardNum = 0;

		for (i = 1; i <= SPlayer.CardNum; i++) {
			if (SPlayer.ShowCard[i] == false) {
				SPlayer.PlayCard[i] = true;
				SPlayer.PlayCardNum++;
			} else {
				SPlayer.PlayCard[i] = false;
			}
		}
		return SPlayer.PlayCardNum;
	}

	/**
	 * Orders cards by Point first and by Color only on equal points. Example: point 14 against
	 * point 13 gives true whatever the suits; two 10s with colors 3 and 2 give true; a card
	 * compared with an identical one gives false.
	 */
	public boolean BigCard(SymbolColorPoint LeftCard, SymbolColorPoint RightCard) {
		if (LeftCard.Point > RightCard.Point) {
			return true;
		}

		if (LeftCard.Point == RightCard.Point) {
			if (LeftCard.Color > RightCard.Color) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Copies field by field into an existing object, so arrays keep their own SymbolColorPoint
	 * instances and later changes to SrcCard do not reach DstCard.
	 */
	public void CopyCard(SymbolColorPoint DstCard, SymbolColorPoint SrcCard) {
		DstCard.Color = SrcCard.Color;
		DstCard.Point = SrcCard.Point;
		DstCard.symbol = SrcCard.symbol;
	}

	/**
	 * Swaps the contents of two slots through a temporary object rather than swapping references,
	 * so any other holder of those slot objects sees the new values.
	 */
	public void SwapCard(SymbolColorPoint[] Card, int Index1, int Index2) {
		SymbolColorPoint c = new SymbolColorPoint();
		CopyCard(c, Card[Index1]);
		CopyCard(Card[Index1], Card[Index2]);
		CopyCard(Card[Index2], c);
	}

	public void SwapCard(OwnerPlayer Player, int Index1, int Index2) {
		SymbolColorPoint c = new SymbolColorPoint();
		CopyCard(c, Player.Card[Index1]);
		CopyCard(Player.Card[Index1], Player.Card[Index2]);
		CopyCard(Player.Card[Index2], c);

	}

	public void SortSPlayer(int start) {

	}

	/**
	 * Exchange sort over indexes 1 to CardNum: after pass i the smallest remaining card by BigCard
	 * sits at slot i, so the hand ends in ascending order.
	 */
	public void SortPlayer(OwnerPlayer p) {
		int i, j;
		for (i = 1; i < p.CardNum; i++) {
			for (j = i + 1; j <= p.CardNum; j++) {
				if (BigCard(p.Card[i], p.Card[j])) {
					SwapCard(p, i, j);
				}
			}
		}
	}

	/**
	 * With playtype other than 1, sorts slots 1 to nCardNum ascending when nSortType is 0 and
	 * descending otherwise. With playtype 1 it first sorts descending, then rebuilds the hand
	 * grouped by how many cards share a point: both jokers first if the top two cards are JK, then
	 * points held four times, three times, twice and once, each group in descending order.
	 */
	public void SortCardBy(SymbolColorPoint[] Card, int nCardNum,
			int nSortType, int playtype) {

		int tempPoint, runLength;
		int i, j, k;

		if (playtype != 1) {
			for (i = 1; i < nCardNum; i++) {
				for (j = i + 1; j <= nCardNum; j++) {
					if (nSortType == 0) {
						if (BigCard(Card[i], Card[j])) {
							SwapCard(Card, i, j);
						}
					} else {
						if (BigCard(Card[i], Card[j]) == false) {
							SwapCard(Card, i, j);
						}
					}
				}
			}
		} else {
			// The recursive call with nSortType 1 and playtype 0 gives a descending order, so
			// equal points are adjacent and the run counting below works.
			SortCardBy(Card, nCardNum, 1, 0);
			// Holds up to 20 placed cards in slots 1 to 20; the placed <= 20 checks keep writes
			// inside it.
			SymbolColorPoint tc[] = new SymbolColorPoint[21];
			for (i = 0; i < 21; i++) {
				tc[i] = new SymbolColorPoint();
			}

			// start: first index to scan, placed: cards already placed in tc
			int start;
			int placed;
			// When both top cards are jokers, the scan starts with Card[3] as the first point,
			// read from Card[start - 1]. Joker points 19 and 20 differ, so without this step they
			// would land later as two single groups.
			if (Card[1].Color == JK && Card[2].Color == JK) {
				CopyCard(tc[1], Card[1]);
				CopyCard(tc[2], Card[2]);
				start = 4;
				placed = 2;
			} else {
				start = 2;
				placed = 0;
			}

			// group cards by how many of the same point there are, 4 first
			for (k = 4; k > 0; k--) {
				// Each pass walks the sorted hand counting the run of equal points; when a run
				// ends and its length equals k, every card of that point is copied into tc.
				runLength = 1;
				tempPoint = Card[start - 1].Point;
				for (i = start; i <= nCardNum; i++) {
					if (Card[i].Point == tempPoint) {
						runLength++;
					} else {
						if (runLength == k) {
							// tempbigsame drops to 0 when the point is already in tc, which keeps
							// a point from being copied twice.
							int tempbigsame = 1;
							for (j = 1; j <= placed;) {
								if (tc[j].Point == tempPoint) {
									tempbigsame = 0;
								}
								j++;
							}

							if (tempbigsame == 1) {
								for (j = 1; j <= nCardNum; j++) {
									if (Card[j].Point == tempPoint) {
										placed++;
										if (placed <= 20) {
											CopyCard(tc[placed], Card[j]);
										}
									}
								}
							}
						}
						tempPoint = Card[i].Point;
						runLength = 1;
					}
				}

				// The last run has no following card to end it, so it is checked once more after
				// the loop.
				if (runLength == k) {
					int tempbigsame = 1;
					for (j = 1; j <= placed;) {
						if (tc[j].Point == tempPoint) {
							tempbigsame = 0;
						}
						j++;
					}

					if (tempbigsame == 1) {
						for (j = 1; j <= nCardNum; j++) {
							if (Card[j].Point == tempPoint) {
								placed++;
								if (placed <= 20) {
									CopyCard(tc[placed], Card[j]);
								}
							}
						}
					}
				}

			}

			// Example: descending points 14, 14, 14, 9, 9, 5 place the 14s at k 3, the 9s at k 2
			// and the 5 at k 1, so tc holds 14, 14, 14, 9, 9, 5 and placed is 6. The hand is
			// overwritten only when placed equals nCardNum; otherwise the descending order stays.
			if (placed == nCardNum) {
				for (i = 1; i <= nCardNum; i++) {
					CopyCard(Card[i], tc[i]);
				}
			}

		}

	}

	/**
	 * Counts cards in slots 1 to nCardNum whose Point equals nCardPoint; suits are ignored, so a
	 * pair of 7s of two suits counts 2.
	 */
	public int GetCardNum(SymbolColorPoint[] Card, int nCardNum,
			int nCardPoint) {
		int i;
		int nNum = 0;
		for (i = 1; i <= nCardNum; i++) {
			if (Card[i].Point == nCardPoint) {
				nNum++;
			}
		}
		return nNum;
	}

	/**
	 * Chooses the decoder by the screen size the application recorded: exactly 1280 by 720 uses
	 * decodeBgResource123, and any other size uses decode1280x.
	 */
	private static Bitmap loadBitmap(Resources res, int id) {
		if (MelsaliaApplication.getInstance().screenWidth == 1280
				&& MelsaliaApplication.getInstance().screenHeight == 720) {
			return Utils.decodeBgResource123(res, id);
		}
		return Utils.decode1280x(res, id);
	}

	/**
	 * Recycles the button images and the bitmaps listed below through Utils.recycle; after this
	 * JoyDraw and DrawSmallCard skip recycled images. onDetachedFromWindow calls it after
	 * releasing the engine's link to this view.
	 */
	public void destroyBitmap() {

		if (null != buttons) {
			buttons.destroy();
		}
		Utils.recycle(gameTable);
		Utils.recycle(backBitmap);
		Utils.recycle(gameChengji);
		Utils.recycle(gameDefen);
		Utils.recycle(markBitmap);
		Utils.recycle(warnBitmap);
		Utils.recycle(alertBitmap);
		Utils.recycle(tableBitmap);
		Utils.recycle(scoreBgBitmap);

		Utils.recycle(gamePass);
		Utils.recycle(frameBitmap);
		Utils.recycle(gameCard);
		Utils.recycle(gameAvatar);
		Utils.recycle(digitBitmaps);
		Utils.recycle(seatBadge);
		Utils.recycle(clockBitmap);
	}

	/**
	 * Builds the players, arrays, bitmaps and button layout. It reads engine.screenWidth,
	 * screenHeight, soundEnabled and sortType, so engine must be assigned before it runs, as the
	 * constructor does.
	 */
	public void init() {
		int i = 0;

		boundsA = new Rect();
		boundsB = new Rect();
		SPlayer = new OwnerPlayer();
		EPlayer = new OwnerPlayer();
		WPlayer = new OwnerPlayer();
		NPlayer = new OwnerPlayer();

		SPlayer.Name = "阿酷";
		WPlayer.Name = "甜甜";
		EPlayer.Name = "滑板小子";

		showBackup = new boolean[21];
		seatFlags = new boolean[4];
		seatLast = new int[4];
		// gameCard has 55 slots, 0 to 54; DrawCard reaches 0 to 53 for card faces, and slot 54 is
		// drawn beside each opponent's card count in onDraw.
		gameCard = new Bitmap[55];
		gameAvatar = new Bitmap[12];
		digitBitmaps = new Bitmap[10];

		backBitmap = loadBitmap(getResources(), 2131099749);
		markBitmap = loadBitmap(getResources(), 2131099956);
		warnBitmap = loadBitmap(getResources(), 2131099961);
		seatBadge = loadBitmap(getResources(), 2131099906);
		clockBitmap = loadBitmap(getResources(), 2131099808);
		alertBitmap = loadBitmap(getResources(), 2131099733);
		tableBitmap = loadBitmap(getResources(), 2131099746);
		frameBitmap = loadBitmap(getResources(), 2131099747);
		scoreBgBitmap = loadBitmap(getResources(), 2131099956);
		gamePass = loadBitmap(getResources(), 2131099937);
		gameChengji = loadBitmap(getResources(), 2131099807);
		digitBitmaps[0] = loadBitmap(getResources(), 2131099925);
		digitBitmaps[1] = loadBitmap(getResources(), 2131099926);
		digitBitmaps[2] = loadBitmap(getResources(), 2131099928);
		digitBitmaps[3] = loadBitmap(getResources(), 2131099929);
		digitBitmaps[4] = loadBitmap(getResources(), 2131099930);
		digitBitmaps[5] = loadBitmap(getResources(), 2131099931);
		digitBitmaps[6] = loadBitmap(getResources(), 2131099932);
		digitBitmaps[7] = loadBitmap(getResources(), 2131099933);
		digitBitmaps[8] = loadBitmap(getResources(), 2131099934);
		digitBitmaps[9] = loadBitmap(getResources(), 2131099935);
		gameDefen = loadBitmap(getResources(), 2131099936);
		selectBitmap = loadBitmap(getResources(), 2131099900);

		gameCard[0] = loadBitmap(getResources(), 2131099832);
		gameCard[1] = loadBitmap(getResources(), 2131099843);
		gameCard[2] = loadBitmap(getResources(), 2131099854);
		gameCard[3] = loadBitmap(getResources(), 2131099865);
		gameCard[4] = loadBitmap(getResources(), 2131099876);
		gameCard[5] = loadBitmap(getResources(), 2131099882);
		gameCard[6] = loadBitmap(getResources(), 2131099883);
		gameCard[7] = loadBitmap(getResources(), 2131099884);
		gameCard[8] = loadBitmap(getResources(), 2131099885);
		gameCard[9] = loadBitmap(getResources(), 2131099833);
		gameCard[10] = loadBitmap(getResources(), 2131099834);
		gameCard[11] = loadBitmap(getResources(), 2131099835);
		gameCard[12] = loadBitmap(getResources(), 2131099836);
		gameCard[13] = loadBitmap(getResources(), 2131099837);
		gameCard[14] = loadBitmap(getResources(), 2131099838);
		gameCard[15] = loadBitmap(getResources(), 2131099839);
		gameCard[16] = loadBitmap(getResources(), 2131099840);
		gameCard[17] = loadBitmap(getResources(), 2131099841);
		gameCard[18] = loadBitmap(getResources(), 2131099842);
		gameCard[19] = loadBitmap(getResources(), 2131099844);
		gameCard[20] = loadBitmap(getResources(), 2131099845);
		gameCard[21] = loadBitmap(getResources(), 2131099846);
		gameCard[22] = loadBitmap(getResources(), 2131099847);
		gameCard[23] = loadBitmap(getResources(), 2131099848);
		gameCard[24] = loadBitmap(getResources(), 2131099849);
		gameCard[25] = loadBitmap(getResources(), 2131099850);
		gameCard[26] = loadBitmap(getResources(), 2131099851);
		gameCard[27] = loadBitmap(getResources(), 2131099852);
		gameCard[28] = loadBitmap(getResources(), 2131099853);
		gameCard[29] = loadBitmap(getResources(), 2131099855);
		gameCard[30] = loadBitmap(getResources(), 2131099856);
		gameCard[31] = loadBitmap(getResources(), 2131099857);
		gameCard[32] = loadBitmap(getResources(), 2131099858);
		gameCard[33] = loadBitmap(getResources(), 2131099859);
		gameCard[34] = loadBitmap(getResources(), 2131099860);
		gameCard[35] = loadBitmap(getResources(), 2131099861);
		gameCard[36] = loadBitmap(getResources(), 2131099862);
		gameCard[37] = loadBitmap(getResources(), 2131099863);
		gameCard[38] = loadBitmap(getResources(), 2131099864);
		gameCard[39] = loadBitmap(getResources(), 2131099866);
		gameCard[40] = loadBitmap(getResources(), 2131099867);
		gameCard[41] = loadBitmap(getResources(), 2131099868);
		gameCard[42] = loadBitmap(getResources(), 2131099869);
		gameCard[43] = loadBitmap(getResources(), 2131099870);
		gameCard[44] = loadBitmap(getResources(), 2131099871);
		gameCard[45] = loadBitmap(getResources(), 2131099872);
		gameCard[46] = loadBitmap(getResources(), 2131099873);
		gameCard[47] = loadBitmap(getResources(), 2131099874);
		gameCard[48] = loadBitmap(getResources(), 2131099875);
		gameCard[49] = loadBitmap(getResources(), 2131099877);
		gameCard[50] = loadBitmap(getResources(), 2131099878);
		gameCard[51] = loadBitmap(getResources(), 2131099879);
		gameCard[52] = loadBitmap(getResources(), 2131099880);
		gameCard[53] = loadBitmap(getResources(), 2131099881);
		gameCard[54] = loadBitmap(getResources(), 2131099801);

		gameAvatar[0] = loadBitmap(getResources(), 2131099738);
		gameAvatar[1] = loadBitmap(getResources(), 2131099734);
		gameAvatar[2] = loadBitmap(getResources(), 2131099739);
		gameAvatar[3] = loadBitmap(getResources(), 2131099740);
		gameAvatar[4] = loadBitmap(getResources(), 2131099741);
		gameAvatar[5] = loadBitmap(getResources(), 2131099742);
		gameAvatar[6] = loadBitmap(getResources(), 2131099743);
		gameAvatar[7] = loadBitmap(getResources(), 2131099744);
		gameAvatar[8] = loadBitmap(getResources(), 2131099745);
		gameAvatar[9] = loadBitmap(getResources(), 2131099735);
		gameAvatar[10] = loadBitmap(getResources(), 2131099736);
		gameAvatar[11] = loadBitmap(getResources(), 2131099737);

		// Face width and height come from gameCard[1]; the back size read from gameCard[54] is
		// replaced at once by scaled 44 by 59, and the east and west size is scaled 60 by 80, the
		// same box DrawSmallCard draws into.
		nCardWeight = gameCard[1].getWidth();
		nCardHeight = gameCard[1].getHeight();

		nCardBackWeight = gameCard[54].getWidth();
		nCardbackHeight = gameCard[54].getHeight();

		nCardBackWeight = Utils.changePix_X(44);
		nCardbackHeight = Utils.changePix_Y(59);
		nCardWeightEW = Utils.changePix_X(60);
		nCardHeightEW = Utils.changePix_Y(80);

		nWeight = engine.screenWidth;
		nHeight = engine.screenHeight;

		nHeight = nHeight - 0;

		// The hand row's height is the loaded face height, so the hand, the touch band in
		// GetSelect and the button rows placed above it all follow the card image.
		SHEIGHT = nCardHeight;

		buttons = new BitButtonArray();

		buttons.NewButton1280(getResources(), 2131099795, "");
		buttons.NewButton1280(getResources(), 2131099766, "");
		buttons.NewButton1280(getResources(), 2131099784, "");
		buttons.NewButton1280(getResources(), 2131099771, "");
		buttons.NewButton1280(getResources(), 2131099787, "");
		buttons.NewButton1280(getResources(), 2131099759, "");
		buttons.NewButton1280(getResources(), 2131099749, "");
		buttons.NewButton1280(getResources(), 2131099798, "");
		buttons.NewButton1280(getResources(), 2131099762, "");
		buttons.NewButton1280(getResources(), 2131099802, "");
		buttons.NewButton1280(getResources(), 2131099803, "");
		buttons.NewButton1280(getResources(), 2131099911, "");
		buttons.NewButton1280(getResources(), 2131099909, "");
		buttons.NewButton1280(getResources(), 2131099764, "");
		buttons.NewButton1280(getResources(), 2131099752, "");
		buttons.NewButton1280(getResources(), 2131099797, "");
		buttons.NewButton1280(getResources(), 2131099755, "");
		buttons.NewButton1280(getResources(), 2131099774, "");
		buttons.NewButton1280(getResources(), 2131099754, "");
		buttons.NewButton1280(getResources(), 2131099905, "");
		buttons.NewButton1280(getResources(), 2131099804, "");

		buttons.GetButton(1).bitButtonGray = loadBitmap(getResources(),
				2131099767);

		buttons.GetButton(2).bitButtonGray = loadBitmap(getResources(),
				2131099785);

		buttons.GetButton(3).bitButtonGray = loadBitmap(getResources(),
				2131099772);

		buttons.GetButton(4).bitButtonGray = loadBitmap(getResources(),
				2131099788);
		buttons.GetButton(6).bitButtonGray = loadBitmap(getResources(),
				2131099751);

		buttons.GetButton(7).bitButtonGray = loadBitmap(getResources(),
				2131099799);

		buttons.GetButton(0).bitButtonDown = loadBitmap(getResources(),
				2131099796);

		buttons.GetButton(5).bitButtonDown = loadBitmap(getResources(),
				2131099760);

		buttons.GetButton(6).bitButtonDown = loadBitmap(getResources(),
				2131099750);

		buttons.GetButton(7).bitButtonDown = loadBitmap(getResources(),
				2131099799);

		buttons.GetButton(8).bitButtonDown = loadBitmap(getResources(),
				2131099763);

		buttons.GetButton(11).bitButtonDown = loadBitmap(getResources(),
				2131099912);

		buttons.GetButton(12).bitButtonDown = loadBitmap(getResources(),
				2131099910);

		buttons.GetButton(1).hasGray = true;
		buttons.GetButton(2).hasGray = true;
		buttons.GetButton(3).hasGray = true;
		buttons.GetButton(4).hasGray = true;
		buttons.GetButton(6).hasGray = true;
		buttons.GetButton(7).hasGray = true;

		buttons.GetButton(11).Visibled = false;
		buttons.GetButton(12).Visibled = false;

		if (engine.soundEnabled) {
			buttons.GetButton(11).Visibled = true;
		} else {
			buttons.GetButton(12).Visibled = true;
		}

		int w;
		// Buttons 1 to 3 sit in a row against the right edge. Example with unscaled offsets, a
		// 1280 wide screen and 100 wide buttons: w = 1280 - 300 - 10 = 970, so they start at 970,
		// 1075 and 1180 and the last one ends at 1280.
		w = engine.screenWidth - buttons.GetButton(1).bitButton.getWidth()
				* (3) - Utils.changePix_X(10);
		int h = nHeight - SHEIGHT - Utils.changePix_Y(60);
		buttons.SetButtonPos(1, w, h);
		buttons.SetButtonPos(2, w + buttons.GetButton(1).bitButton.getWidth()
				+ Utils.changePix_X(5), h);
		buttons.SetButtonPos(3, w + Utils.changePix_X(10)
				+ buttons.GetButton(1).bitButton.getWidth() * 2, h);

		w = (nWeight - buttons.GetButton(1).bitButton.getWidth() * 4 - Utils
				.changePix_X(30)) / 2;
		h = nHeight - SHEIGHT - Utils.changePix_Y(40);
		// Screens at least 800 wide raise the action row by a scaled 40 and use a scaled 20 for
		// the lift of a selected card; narrower screens use a fixed 20 and 16.
		if (engine.screenWidth >= 800) {
			h -= Utils.changePix_X(40);
			nSelectHeight = Utils.changePix_Y(20);
		} else {
			h -= 20;
			nSelectHeight = 16;
		}

		buttons.SetButtonPos(0, (nWeight - buttons.GetButton(0).bitButton
				.getWidth()) / 2, Utils.changePix_Y(420));

		buttons.SetButtonPos(4, w + Utils.changePix_X(30)
				+ buttons.GetButton(1).bitButton.getWidth() * 3, h);

		// Buttons 6, 7 and 5 share one centred row; when m_bShowReset is false the row is
		// recentred for two buttons and only 6 and 5 are placed again.
		w = (nWeight - buttons.GetButton(5).bitButton.getWidth() * (3) - Utils
				.changePix_X(20)) / 2;
		buttons.SetButtonPos(6, w - Utils.changePix_X(30), h);
		buttons.SetButtonPos(7, w + Utils.changePix_X(10)
				+ buttons.GetButton(6).bitButton.getWidth() * 1, h);
		buttons.SetButtonPos(5, w + Utils.changePix_X(50)
				+ buttons.GetButton(6).bitButton.getWidth() * 2, h);
		if (m_bShowReset == false) {
			w = (nWeight - buttons.GetButton(5).bitButton.getWidth() * (2) - Utils
					.changePix_X(50)) / 2;
			buttons.SetButtonPos(6, w - Utils.changePix_X(0), h);
			buttons.SetButtonPos(5, w + Utils.changePix_X(50)
					+ buttons.GetButton(6).bitButton.getWidth() * 1, h);

		}

		buttons.SetButtonPos(8, nWeight - buttons.GetButton(8).bitButton
				.getWidth(), 0);

		buttons.SetButtonPos(9, nWeight / 2 + Utils.changePix_X(40), nHeight
				/ 2 + Utils.changePix_Y(86));
		buttons.SetButtonPos(10, nWeight / 2 + Utils.changePix_X(106), nHeight
				/ 2 + Utils.changePix_Y(86));

		// Buttons 11 and 12 share one spot left of button 8; init shows one of them from
		// engine.soundEnabled and onTouchEvent swaps them.
		buttons.SetButtonPos(11, nWeight - buttons.GetButton(8).bitButton.getWidth()
				- buttons.GetButton(11).bitButton.getWidth() - Utils.changePix_X(10), 0);

		buttons.SetButtonPos(12, nWeight - buttons.GetButton(8).bitButton.getWidth()
				- buttons.GetButton(11).bitButton.getWidth() - Utils.changePix_X(10), 0);

		buttons.SetButtonPos(13,
				(nWeight - buttons.GetButton(13).bitButton.getWidth() * 2 - Utils
						.changePix_X(40)) / 2, h);
		buttons.SetButtonPos(14,
				(nWeight - buttons.GetButton(13).bitButton.getWidth() * 2 - Utils
						.changePix_X(40)) / 2 + Utils.changePix_X(40)
						+ buttons.GetButton(13).bitButton.getWidth(), h);

		buttons.SetButtonPos(15,
				(nWeight - buttons.GetButton(13).bitButton.getWidth() * 2 - Utils
						.changePix_X(40)) / 2, h);
		buttons.SetButtonPos(16,
				(nWeight - buttons.GetButton(13).bitButton.getWidth() * 2 - Utils
						.changePix_X(40)) / 2 + Utils.changePix_X(40)
						+ buttons.GetButton(13).bitButton.getWidth(), h);

		buttons.SetButtonPos(17,
				(nWeight - buttons.GetButton(13).bitButton.getWidth() * 2- Utils
						.changePix_X(40)) / 2, h);
		buttons.SetButtonPos(18,
				(nWeight - buttons.GetButton(13).bitButton.getWidth() * 2 - Utils
						.changePix_X(40)) / 2+ Utils.changePix_X(40)
						+ buttons.GetButton(13).bitButton.getWidth(), h);

		buttons.SetButtonPos(19,
				(nWeight - buttons.GetButton(0).bitButton.getWidth()) / 2+ Utils
						.changePix_X(120), h);
		
		buttons.SetButtonPos(20,
				(nWeight - buttons.GetButton(0).bitButton.getWidth()) / 2+ Utils
						.changePix_X(120), h);
		if (resultwiny < 0) {
			resultwiny = 0;
		}

		if (nWeight <= 480) {
			buttons.SetButtonPos(8, nWeight - buttons.GetButton(8).bitButton.getWidth(),
					0);

			buttons.SetButtonPos(11, nWeight
					- buttons.GetButton(8).bitButton.getWidth()
					- buttons.GetButton(11).bitButton.getWidth()
					- Utils.changePix_X(10), 0);
			buttons.SetButtonPos(12, nWeight
					- buttons.GetButton(8).bitButton.getWidth()
					- buttons.GetButton(11).bitButton.getWidth()
					- Utils.changePix_X(10), 0);

		}

		// Buttons 0 to 10 start hidden, then 8 and the three sort buttons are shown; later status
		// reads show 0 and 5 to 7 as the engine reports.
		for (i = 0; i <= 10; i++) {
			buttons.GetButton(i).Visibled = false;
		}

		buttons.GetButton(8).Visibled = true;

		buttons.GetButton(1).Visibled = true;
		buttons.GetButton(2).Visibled = true;
		buttons.GetButton(3).Visibled = true;

		for (i = 13; i <= 18; i++) {
			buttons.GetButton(i).Visibled = false;
		}

		// The button of the current sort order is disabled: sortType 1 disables button 2, 2
		// disables button 1, and any other value disables button 3. onTouchEvent keeps the same
		// pairing when a sort button is pressed.
		if (engine.sortType == 1) {
			buttons.GetButton(1).Enabled = true;
			buttons.GetButton(2).Enabled = false;
			buttons.GetButton(3).Enabled = true;
		} else if (engine.sortType == 2) {
			buttons.GetButton(1).Enabled = false;
			buttons.GetButton(2).Enabled = true;
			buttons.GetButton(3).Enabled = true;
		} else {
			buttons.GetButton(1).Enabled = true;
			buttons.GetButton(2).Enabled = true;
			buttons.GetButton(3).Enabled = false;
		}
	}

	/**
	 * Skips null or recycled bitmaps, so drawing after destroyBitmap does nothing instead of
	 * failing. The paint argument is passed on to drawBitmap.
	 */
	public void JoyDraw(Canvas g, Bitmap bp, float x, float y, Paint paint) {
		if (g == null || bp == null || bp.isRecycled()) {
			return;
		}
		g.drawBitmap(bp, x, y, paint);
	}

	public void DrawGame() {

	}

	/**
	 * Pulls the local engine's state into this view. gameState and roundMode are read on every
	 * call; owner, bottom cards and owner hand once per deal; game-over data once per round; and
	 * during play the played cards and hands on every call, plus button flags on the south
	 * player's turn.
	 */
	public void GetGameStatus() {
		char[] data = new char[100];

		engine.getgameinfo(data);
		gameState = data[0];

		roundMode = data[2];

		// The MH and FK swap must happen before any card code below goes through toCard, which
		// reads those fields.
		if (roundMode == 3) {
			mhTrump = false;
			MH = 0;
			FK = 1;
		} else {
			mhTrump = true;
			MH = 1;
			FK = 0;
		}
		if (gameState == gsDao || gameState == gsPlay) {
			if (!stateLoaded) {
				stateLoaded = true;
				owner = data[1];
				// roundNo is read from data[2], the same byte as roundMode.
				roundNo = data[2];

				// data[5] of 1 means three bottom cards follow at data[6] to data[8].
				if (data[5] == 1) {
					hasBottomCards = true;
					for (int i = 0; i < 3; i++) {
						SymbolColorPoint temp = toCard(data[i + 6]);

						CopyCard(bottomCards[i], temp);
					}
				}
				// getplayerinfo reuses data: data[0] is the card count and codes start at
				// data[11], the layout RequestPlayerCard also reads.
				engine.getplayerinfo(owner, data);
				OwnerPlayer p = playerBySeat(owner);
				p.CardNum = data[0];
				for (int i = 1; i <= p.CardNum; i++) {
					SymbolColorPoint temp = toCard(data[i + 10]);

					CopyCard(p.Card[i], temp);
				}
			}
		}
		// Played cards start at offset 20: for each seat from PS to PW, one flag that is 1 when
		// the seat played rather than passed, one count, then that many card codes. Example: if
		// seat 1 played two cards its block is data[20] to data[23] and seat 2 begins at data[24].
		int b = 20, i;
		if (gameState == gsGameOver) {
			buttons.GetButton(0).Visibled = true;

			if (!roundOver) {
				roundOver = true;
				// In this game-over layout data[5] fills bottomState; in the play layout further
				// down the same byte fills roundMode.
				engine.getgameplayinfo(data);

				lastPoint = data[0];
				subState = data[1];
				mode = data[2];
				bidCount = data[3];
				lastColor = data[4];
				bottomState = data[5];
				nDeals = data[6];
				lastPlayer = data[7];
				for (i = 1; i <= 4; i++) {
					OwnerPlayer p = playerBySeat(i);
					if (data[b++] == 1) {
						p.Pass = false;
					} else {
						p.Pass = true;
					}

					p.SendCardNum = data[b++];
					int j;
					for (j = 1; j <= p.SendCardNum; j++) {
						CopyCard(p.PlayedCard[j], toCard(data[b++]));
					}
				}

				if (engine.loginPending == false) {
					PlaySound(lastPlayer);
				}

				RequestPlayerCard();

				// Slots 0 to 7 hold round and total score pairs in the order S, E, W, N; slot 8 is
				// only logged when positive. The constructor, GetNetGameInfo and the button-0
				// handler unpack the same layout.
				int[] palyscore = new int[10];
				engine.getgamepalyerscore(palyscore);
				SPlayer.CurrScore = palyscore[0];
				SPlayer.Score = palyscore[1];
				EPlayer.CurrScore = palyscore[2];
				EPlayer.Score = palyscore[3];
				WPlayer.CurrScore = palyscore[4];
				WPlayer.Score = palyscore[5];
				NPlayer.CurrScore = palyscore[6];
				NPlayer.Score = palyscore[7];
				// The sound played depends only on whether the south player's round score is above
				// zero.
				if (SPlayer.CurrScore > 0)
				{
					if (engine.soundEnabled) {
					  MelsaliaApplication.getInstance().soundPool.play(2);
					}
				}
				else {
					if (engine.soundEnabled) {
					  MelsaliaApplication.getInstance().soundPool.play(3);
					}
				}
				if (palyscore[8] > 0) {
					Log.v("123", Integer.toString(palyscore[8]) + "被包了");
				}
			}
		} else if (gameState == gsPlay) {
			engine.getgameplayinfo(data);

			lastPoint = data[0];
			subState = data[1];
			mode = data[2];
			bidCount = data[3];
			lastColor = data[4];
			roundMode = data[5];
			nDeals = data[6];
			lastPlayer = data[7];
			// data[9] of 1 sets daoFlag.
			cardType = data[8];
			daoFlag = (data[9] == 1);

			for (i = 1; i <= 4; i++) {
				OwnerPlayer p = playerBySeat(i);
				if (data[b++] == 1) {
					p.Pass = false;
				} else {
					p.Pass = true;
				}

				p.SendCardNum = data[b++];
				int j;
				for (j = 1; j <= p.SendCardNum; j++) {
					CopyCard(p.PlayedCard[j], toCard(data[b++]));
				}
			}

			RequestPlayerCard();

			if (lastPlayer == PS) {
				// Button info: data[0] drives button 0, data[5] to data[7] the visibility of
				// buttons 5 to 7, and data[j + 19] their enabled state. Example: button 6 is
				// enabled by data[25].
				engine.getgamebuttoninfo(data);

				if (data[0] == 1) {
					buttons.GetButton(0).Visibled = true;
				} else {
					buttons.GetButton(0).Visibled = false;
				}

				for (int j = 5; j <= 7; j++) {
					if (data[j] == 1) {
						buttons.GetButton(j).Visibled = true;
					} else {
						buttons.GetButton(j).Visibled = false;
					}

					if (data[j + 20 - 1] == 1) {
						buttons.GetButton(j).Enabled = true;
					} else {
						buttons.GetButton(j).Enabled = false;
					}
				}
			}

			if (lastPlayer == PS) {
				buttons.GetButton(5);
			}

			if (lastPlayer == PS) {
				buttons.GetButton(5);
			}

			// The sound is for lastPlayer, except that when that is PS and the play button shows,
			// seat 4 is used, which GetNextPlayer places just before PS. refreshing is set by the
			// sort buttons so a re-read does not replay the sound.
			i = lastPlayer;
			if (lastPlayer == PS) {
				if (buttons.GetButton(5).Visibled) {
					i = 4;
				}
			}
			if (engine.loginPending == false) {
				if (refreshing == false ) {
					PlaySound(i);
				}
			}
		}

	}

	/**
	 * Unpacks the networked game packet in one pass with a moving offset b; each field's position
	 * depends on the lengths of the variable blocks before it, so this order must match the
	 * sender's packing exactly.
	 */
	public void GetNetGameInfo() {
		char[] data = new char[1000];
		engine.netgetgameinfo(data);

		int b = 3;
		int i, j;
		// Three bytes per seat from offset 3: bSeated, bReady, and an avatar flag (1 -> face 6, else
		// 0). That covers data[3..14].
		for (i = 1; i <= 4; i++) {
			OwnerPlayer p = playerBySeat(i);
			if (data[b++] == 1) {
				p.bSeated = true;
			} else {
				p.bSeated = false;
			}
			if (data[b++] == 1) {
				p.bReady = true;
			} else {
				p.bReady = false;
			}
			if (data[b++] == 1) {
				p.FaceId = 6;
				engine.nIdx[i - 1] = 6;
				avatarIdx[i - 1] = 6;
			} else {
				p.FaceId = 0;
				engine.nIdx[i - 1] = 0;
				avatarIdx[i - 1] = 0;
			}
		}

		// Example: the seat block ends at data[14], so gameState is data[15], the seat on turn
		// data[16], the round-over flag data[17], and hand counts begin at data[18].
		gameState = data[b++];
		m_nWhoIsOnTurn = data[b++];
		if (data[b++] == 1) {
			roundOver = true;
		} else {
			roundOver = false;
		}

		for (i = 1; i <= 4; i++) {
			OwnerPlayer p = playerBySeat(i);
			if (p == null) {
				return;
			}
			// Each seat's hand is a count followed by that many card codes, so a seat holding 13
			// cards advances b by 14.
			p.CardNum = data[b++];
			for (j = 1; j <= p.CardNum; j++) {
				CopyCard(p.Card[j], toCard(data[b++]));
			}
		}

		lastPoint = data[b++];
		subState = data[b++];
		mode = data[b++];
		bidCount = data[b++];
		// one byte is not used here
		b++;
		bottomState = data[b++];
		PlayTurn = data[b++];
		lastPlayer = data[b++];

		for (i = 1; i <= 4; i++) {
			OwnerPlayer p = playerBySeat(i);
			if (data[b++] == 1) {
				p.Pass = false;
			} else {
				p.Pass = true;
			}

			p.SendCardNum = data[b++];
			for (j = 1; j <= p.SendCardNum; j++) {
				CopyCard(p.PlayedCard[j], toCard(data[b++]));
			}
		}

		// Nineteen visibility flags then nineteen enabled flags follow, one per button 0 to 18;
		// only buttons 5 to 7 are updated, and the rest are stepped over to keep b aligned.
		for (j = 0; j <= 18; j++) {
			if (j >= 5 && j <= 7) {
				if (data[b++] == 1) {
					buttons.GetButton(j).Visibled = true;
				} else {
					buttons.GetButton(j).Visibled = false;
				}
			} else {
				b++;
			}
		}

		for (j = 0; j <= 18; j++) {
			if (j >= 5 && j <= 7) {
				if (data[b++] == 1) {
					buttons.GetButton(j).Enabled = true;
				} else {
					buttons.GetButton(j).Enabled = false;
				}
			} else {
				b++;
			}
		}

		// Three 40-char blocks follow; b is advanced over all 120, and the names shown come from
		// engine.playerNames instead.
		char[] name = new char[40];
		for (j = 0; j < 40; j++) {
			char c = data[b++];
			if (c == 0) {
				name[j] = ' ';
			} else {
				name[j] = c;
			}
		}
		for (j = 0; j < 40; j++) {
			name[j] = data[b++];
		}
		for (j = 0; j < 40; j++) {
			name[j] = data[b++];
		}

		SPlayer.Name = engine.playerNames[0];
		EPlayer.Name = engine.playerNames[1];
		NPlayer.Name = engine.playerNames[2];
		WPlayer.Name = engine.playerNames[3];

		int[] palyscore = new int[10];
		engine.getgamepalyerscore(palyscore);
		SPlayer.CurrScore = palyscore[0];
		SPlayer.Score = palyscore[1];
		EPlayer.CurrScore = palyscore[2];
		EPlayer.Score = palyscore[3];
		WPlayer.CurrScore = palyscore[4];
		WPlayer.Score = palyscore[5];
		NPlayer.CurrScore = palyscore[6];
		NPlayer.Score = palyscore[7];
		// engine.currScore mirrors the south player's round score after each packet.
		engine.currScore = SPlayer.CurrScore;
	}

	/**
	 * Finds the sprite index as suit base plus a point offset: BT starts at 1, RT 14, MH 27, FK 40
	 * and JK 53, and n = base + TP - 2. Points 14 and 16 become 1 and 2, jokers 19 and 20 become 1
	 * and 2, and 3 to 13 stay. Example: RT 10 gives 14 + 10 - 2 = 22; BT 14 gives 0; the joker
	 * with point 20 gives 53.
	 */
	public void DrawCard(Canvas g, SymbolColorPoint TC, int x, int y,
			boolean showall) {
		int i;
		int n;

		if (TC.Color == BT) {
			i = 1;
		} else if (TC.Color == RT) {
			i = 14;
		} else if (TC.Color == MH) {
			i = 27;
		} else if (TC.Color == FK) {
			i = 40;
		} else {
			i = 0;
		}

		if (TC.Color == JK) {

			i = 53;
		}
		int TP = TC.Point;

		if (TC.Color == JK) {
			if (TC.Point == 19) {
				TP = 1;
			}

			else if (TC.Point == 20) {
				TP = 2;
			}
		} else {
			if (TC.Point == 14) {
				TP = 1;
			} else if (TC.Point == 16) {
				TP = 2;
			}
		}
		n = i + TP - 2;

		// An index outside 0 to 54 draws nothing.
		if (n < 0 || n > 54) {
			return;
		}

		JoyDraw(g, gameCard[n], x, y, null);
	}

	public void DrawDiZhu(Canvas g) {
	}

	/**
	 * Draws the south hand as a centred fan and, after the reveal point or with showAllCards, the
	 * other three hands as small cards.
	 */
	public void DrawPlayer(Canvas g) {
		int i, slots, x, py, step;

		slots = SPlayer.CardNum;
		if (slots < 5) {
			slots = 5;
		}

		// Spacing spreads the fan over the screen width, counting at least 5 slots, capped at a
		// scaled 50 on wide screens or 40 otherwise. Example: width 800, card width 100 and 13
		// cards give 700 / 12 = 58, capped to 50 when scaling leaves 50 unchanged; x then starts
		// at (800 - 600 - 100) / 2 = 50.
		nCardBetween = (nWeight - nCardWeight) / (slots - 1);
		if (engine.screenWidth >= 800) {
			if (nCardBetween >= Utils.changePix_X(50)) {
				nCardBetween = (Utils.changePix_X(50));
			}
		} else {
			if (nCardBetween >= 40) {
				nCardBetween = 40;
			}
		}

		int dragHigh = 0;

		// GetSelect, OnMove and OnMouseUp repeat this left-edge formula with the nCardBetween
		// stored above, so hit-testing matches the last frame drawn.
		x = (nWeight - nCardBetween * (SPlayer.CardNum - 1) - nCardWeight) / 2;
		
		for (i = 1; i <= SPlayer.CardNum; i++) {
			if (SPlayer.PlayCard[i] == false) {
				DrawCard(g, SPlayer.Card[i], x + (i - 1) * nCardBetween,
						nHeight - SHEIGHT, true);
				// The drag overlay covers every card between dragStart and dragEnd inclusive, in
				// either direction.
				if (m_nSelectCardType == 2 && dragging) {

					dragHigh = dragStart;
					int dragLow = dragEnd;
					if (dragHigh < dragLow) {
						dragHigh = dragEnd;
						dragLow = dragStart;
					}

					if (dragHigh - dragLow >= 0) {
						if (i >= dragLow && i <= dragHigh) {
							JoyDraw(g, selectBitmap, x + (i - 1)
									* nCardBetween, nHeight - SHEIGHT, null);
						}
					}
				}
			} else {
				// Cards marked in PlayCard are drawn nSelectHeight higher, the raised row that
				// GetSelect tests for.
				DrawCard(g, SPlayer.Card[i], x + (i - 1) * nCardBetween,
						nHeight - SHEIGHT - nSelectHeight, true);

				if (m_nSelectCardType == 2 && dragging) {

					dragHigh = dragStart;
					int dragLow = dragEnd;
					if (dragHigh < dragLow) {
						dragHigh = dragEnd;
						dragLow = dragStart;
					}

					if (dragHigh - dragLow >= 0) {
						if (i >= dragLow && i <= dragHigh) {
							JoyDraw(g, selectBitmap, x + (i - 1)
									* nCardBetween, nHeight - SHEIGHT-nSelectHeight, null);
						}
					}
				}
			}
		}

		py = Utils.changePix_Y(138);
		// After game over the opponents' hands appear only once endTicks reaches 30, when the
		// score animation has finished; with showAllCards they show in any state.
		if (gameState == gsGameOver) {
			step = Utils.changePix_X(25);
			Utils.changePix_X(10);
			// The east hand is right-aligned: its last card starts at nWeight - nCardWeightEW and,
			// drawn nCardWeightEW wide, ends at the screen edge.
			x = nWeight - nCardWeightEW - (EPlayer.CardNum - 1) * step;
			for (i = 1; i <= EPlayer.CardNum; i++) {
				if (gameState == gsGameOver && endTicks >= 30) {
					DrawSmallCard(g, EPlayer.Card[i], x + (i - 1) * step,
							py, true);
				}
			}
		} else {
			if (showAllCards) {
				step = Utils.changePix_X(25);
				Utils.changePix_X(10);
				x = nWeight - nCardWeightEW - (EPlayer.CardNum - 1) * step;
				for (i = 1; i <= EPlayer.CardNum; i++) {
					DrawSmallCard(g, EPlayer.Card[i], x + (i - 1) * step, py
							- Utils.changePix_Y(0), true);
				}

			}
		}

		if (gameState == gsGameOver) {
			step = Utils.changePix_X(25);

			for (i = 1; i <= WPlayer.CardNum; i++) {
				if (gameState == gsGameOver && endTicks >= 30) {
					DrawSmallCard(g, WPlayer.Card[i], 0 + (i - 1) * step, py,
							true);
				}
			}
		} else {
			if (showAllCards) {
				step = Utils.changePix_X(25);

				for (i = 1; i <= WPlayer.CardNum; i++) {
					DrawSmallCard(g, WPlayer.Card[i], 0 + (i - 1) * step, py
							- Utils.changePix_Y(0), true);
				}

			}
		}

		if (gameState == gsGameOver) {

			step = Utils.changePix_X(25);
			x = (nWeight - (NPlayer.CardNum - 1) * step - nCardWeight) / 2;
			py = Utils.changePix_Y(70);
			for (i = 1; i <= NPlayer.CardNum; i++) {
				if (gameState == gsGameOver && endTicks >= 30) {
					DrawSmallCard(g, NPlayer.Card[i], x + (i - 1)
							* Utils.changePix_X(25), py, true);
				}
			}
		} else {
			if (showAllCards) {
				step = Utils.changePix_X(25);
				x = (nWeight - (NPlayer.CardNum - 1) * step - nCardWeight) / 2;
				for (i = 1; i <= NPlayer.CardNum; i++) {
					DrawSmallCard(g, NPlayer.Card[i], x + (i - 1)
							* Utils.changePix_X(25), Utils.changePix_Y(78) - Utils.changePix_Y(20),
							true);
				}
			}
		}
	
	}

	/**
	 * Draws what each seat last did, a pass image or its played cards, going round the table from
	 * the seat after lastPlayer.
	 */
	public void DrawPlayed(Canvas g) {

		int p, o, q;
		int x, y;

		int py = Utils.changePix_Y(140);
		if (nWeight < 480) {
			py = 80;
		}
		int zx = Utils.changePix_X(25);
		
		int zx2 = Utils.changePix_X(20);
		if (nWeight <= 480) {
			zx = 20;
			zx2 = 15;
		}
		// Once endTicks reaches 30 after game over the revealed hands take the place of played
		// cards, so nothing is drawn here.
		if (gameState == gsGameOver && endTicks >= 30) {
			return;
		}
		
		// A lastPlayer outside 1 to 4 draws nothing.
		if (lastPlayer > 0 && lastPlayer <= 4) {
			q = GetNextPlayer(lastPlayer);

			for (p = 1; p <= 4; p++) {
				OwnerPlayer pl = playerBySeat(q);

				if (pl.Pass == true) {
					switch (q) {
					case PS:
						x = (nWeight - gamePass.getWidth()) / 2;
						y = nHeight - SHEIGHT - Utils.changePix_Y(40);
						if (nWeight >= 800) {
							y = y - Utils.changePix_Y(10);
						}
						break;
					case PE:
						x = nWeight - nCardBackWeight
								- Utils.changePix_X(35) - gamePass.getWidth();
						y = py;
						break;
					case PN:
						x = (nWeight - Utils.changePix_X(38)) / 2;
						y = Utils.changePix_Y(90);
						break;
					case PW:
						x = Utils.changePix_X(35) + nCardBackWeight;
						y = py;
						break;
					default:
						x = 0;
						y = 0;
						break;
					}

					JoyDraw(g, gamePass, x, y, null);
				} else {

					switch (q) {
					case PS:
						x = (nWeight - (pl.SendCardNum - 1) * zx - Utils
								.changePix_X(60)) / 2;
						y = nHeight - SHEIGHT - Utils.changePix_Y(80)
								- Utils.changePix_Y(30);
						break;
					case PE:
						// The east row is placed so it ends at the east card back. Example: three
						// cards with zx2 of 20 give x = nWeight - nCardBackWeight - 40 -
						// nCardWeightEW, and the last card, 40 further right and nCardWeightEW
						// wide, ends at nWeight - nCardBackWeight. A single card stops zx earlier.
						x = (pl.SendCardNum == 1 ? nWeight - nCardBackWeight - zx
								: nWeight - nCardBackWeight - (pl.SendCardNum - 1) * zx2)
								- nCardWeightEW;
						y = py - Utils.changePix_Y(20);
						break;
					case PN:
						x = (nWeight - Utils.changePix_X(38)) / 2;
						y = Utils.changePix_Y(90);
						break;
					case PW:
						x = nCardBackWeight + Utils.changePix_X(15);
						y = py - Utils.changePix_Y(20);
						break;
					default:
						x = 0;
						y = 0;
						break;
					}

					if (showAllCards && (q == PW || q == PE)) {
						y = y + Utils.changePix_Y(30);
					}

					// The south row steps by zx and the others by zx2; before the reveal after
					// game over the other rows drop a further scaled 30.
					if (q == PS) {
						for (o = 1; o <= pl.SendCardNum; o++) {
							DrawSmallCard(g, pl.PlayedCard[o], x + (o - 1)
									* zx, y, true);
						}
					} else {
						for (o = 1; o <= pl.SendCardNum; o++) {
							if (gameState == gsGameOver) {
								DrawSmallCard(g, pl.PlayedCard[o], x + (o - 1)
										* zx2, y + Utils.changePix_Y(30),
										true);
							} else {
								DrawSmallCard(g, pl.PlayedCard[o], x + (o - 1)
										* zx2, y, true);
							}

						}
					}
				}
				q = GetNextPlayer(q);
			}
		}

	}

	/**
	 * Draws s with digit bitmaps, left to right from x. Negative values and values of a million or
	 * more draw nothing.
	 */
	public void DrawNum(Canvas g, int s, int x, int y) {
		int i, j, digits[] = new int[10];
		if (s < 0)
			return;
		j = 0;
		for (i = 0; i < 10; i++) {

			digits[i] = 0;
		}
		if (s >= 1000000)
			return;
		// Example: 2050 -> digits[3]=2, digits[2]=0, digits[1]=5, digits[0]=0, drawn as 2 0 5 0.
		digits[5] = s / 100000;
		j = s - digits[5] * 100000;

		digits[4] = j / 10000;
		j = s - digits[5] * 100000 - digits[4] * 10000;
		digits[3] = j / 1000;
		j = s - digits[5] * 100000 - digits[4] * 10000 - digits[3] * 1000;
		digits[2] = j / 100;
		j = s - digits[5] * 100000 - digits[4] * 10000 - digits[3] * 1000 - digits[2] * 100;

		digits[1] = j / 10;
		digits[0] = s - digits[5] * 100000 - digits[4] * 10000 - digits[3] * 1000 - digits[2] * 100
				- 10 * digits[1];
		digits[0] = digits[0] % 10;

		// s is reused as the count of digits drawn; leading zeros are skipped until a non-zero
		// digit appears and the units digit is always drawn, so 0 draws one zero, each step being
		// the width of digitBitmaps[0].
		s = 0;

		for (j = 5; j >= 0; j--) {
			if (digits[j] >= 0 && digits[j] <= 9) {
				if (s > 0 || digits[j] > 0 || j == 0) {

					JoyDraw(g, digitBitmaps[digits[j]],
							x + digitBitmaps[0].getWidth() * s, y, null);
					s++;
				}
			}
		}

	}

	/**
	 * Draws the score background at (x, y) and the number in bold white text a scaled 25 to the
	 * right, its baseline a scaled 20 below y.
	 */
	public void DrawShuzi(Canvas g, int s, int x, int y) {
		JoyDraw(g, scoreBgBitmap, x, y, null);
		x = x + Utils.changePix_X(25);

		Paint p = new Paint();
		p.setTextSize(Utils.changePix_Y(22));
		p.setAntiAlias(true);
		p.setColor(Color.WHITE);
		p.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
		g.drawText(Integer.toString(s), x, y + Utils.changePix_Y(20), p);
	}

	public void DrawClockNum1(Canvas g, int s, int x, int y) {
		Paint p = new Paint();
		p.setTextSize(Utils.changePix_Y(22));
		p.setAntiAlias(true);
		p.setColor(Color.BLACK);
		p.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));

		// Pads to two digits: 7 gives "07", 12 gives "12".
		g.drawText(s >= 10 ? Integer.toString(s) : "0" + Integer.toString(s),
				x, y + Utils.changePix_Y(12), p);
	}

	/**
	 * Converts an engine card code into suit and point; codes outside 1 to 54 return a new
	 * SymbolColorPoint with its default values. symbol keeps the raw code, which the play requests
	 * and packets send back.
	 */
	private SymbolColorPoint toCard(int s) {

		SymbolColorPoint temp = new SymbolColorPoint();

		if (s <= 0 || s > 54)
			return temp;
		temp.symbol = (char) s;

		// Blocks of 13: 1 to 13 take FK, 14 to 26 MH, 27 to 39 RT, 40 to 52 BT, and 53 and 54 JK.
		switch ((s - 1) / 13) {
		case 0:
			temp.Color = FK;
			break;
		case 1:
			temp.Color = MH;
			break;
		case 2:
			temp.Color = RT;
			break;
		case 3:
			temp.Color = BT;
			break;
		case 4:
			temp.Color = JK;
			break;
		default:
			break;
		}

		// Remainder 0 becomes 13, 1 becomes 14 and 2 becomes 16, so those ranks sort above 13
		// while 3 to 12 keep their value. Examples: 13 gives 13, 27 gives 14, 15 gives 16, 53
		// gives 19 and 54 gives 20.
		temp.Point = s % 13;

		if (temp.Color == JK) {
			if (temp.Point == 1) {
				temp.Point = 19;
			} else {
				temp.Point = 20;
			}
		} else {
			if (temp.Point == 0) {
				temp.Point = 13;
			} else if (temp.Point == 1) {
				temp.Point = 14;
			} else if (temp.Point == 2) {
				temp.Point = 16;
			}
		}
		return temp;

	}

	/**
	 * Any code other than PS, PW, PN or PE returns SPlayer, so callers never receive null.
	 */
	private OwnerPlayer playerBySeat(int s) {
		switch (s) {
		case PS:
			return SPlayer;
		case PW:
			return WPlayer;
		case PN:
			return NPlayer;
		case PE:
			return EPlayer;
		default:
			return SPlayer;
		}
	}

	public boolean getPlayerPass(int s) {
		return playerBySeat(s).Pass;

	}

	/**
	 * Plays nothing when sound is off, when the south, west and east hands together hold 54 or
	 * more cards, or for a seat outside 1 to 4; otherwise sound 5 if the seat played at least one
	 * card and sound 6 if it passed.
	 */
	public void PlaySound(int i) {
		if (engine.soundEnabled == false) {
			return;
		}
		if (SPlayer.CardNum + WPlayer.CardNum + EPlayer.CardNum >= 54) {
			return;
		}
		if (i <= 0 || i > 4) {
			return;
		}
		if (playerBySeat(i).Pass == false) {

			if (playerBySeat(i).SendCardNum > 0) {
				MelsaliaApplication.getInstance().soundPool.play(5);// 出牌
			}
		} else {
			MelsaliaApplication.getInstance().soundPool.play(6);// 要不起
		}

	}

	/**
	 * Uses the same sprite index as DrawCard, but scales the image into a box of scaled 60 by 80
	 * at (x, y). The source rectangle takes gameCard[0]'s size for every card.
	 */
	public void DrawSmallCard(Canvas g, SymbolColorPoint TC, int x, int y,
			boolean showall) {

		int i;
		int n;

		if (TC.Color == BT) {
			i = 1;
		} else if (TC.Color == RT) {
			i = 14;
		} else if (TC.Color == MH) {
			i = 27;
		} else if (TC.Color == FK) {
			i = 40;
		} else {
			i = 0;
		}

		if (TC.Color == JK) {
			i = 53;
		}
		int TP = TC.Point;

		if (TC.Color == JK) {
			if (TC.Point == 19) {
				TP = 1;
			}

			else if (TC.Point == 20) {
				TP = 2;
			}
		} else {
			if (TC.Point == 14) {
				TP = 1;
			} else if (TC.Point == 16) {
				TP = 2;
			}
		}
		n = i + TP - 2;

		if (n < 0 || n > 54) {
			return;
		}
		if (gameCard[0] == null || gameCard[0].isRecycled()) {
			return;
		}
		Rect src = new Rect();
		src.set(0, 0, gameCard[0].getWidth(), gameCard[0].getHeight());

		Rect dest = new Rect();

		dest.set(x, y, x + Utils.changePix_X(60), y + Utils.changePix_Y(80));

		if (gameCard[n] == null || gameCard[n].isRecycled()) {
			return;
		}
		g.drawBitmap(gameCard[n], src, dest, null);
		return;
	}

	/**
	 * Hides button 0 on each frame and shows it again only under the conditions below; onDraw
	 * calls this before buttons.Draw, so the choice applies to the same frame.
	 */
	public void DrawScore(Canvas g) {
		buttons.GetButton(0).Visibled = false;

		// In networked mode, outside state 3 and while the south player is not ready, button 0 is
		// offered; with showAllCards a 'g' packet is also sent on each frame that reaches this
		// point, and score drawing stops here.
		if (engine.loginPending && gameState != 3 && !SPlayer.bReady) {
			buttons.GetButton(0).Visibled = true;
			if (engine.loginPending && showAllCards) {
				int i;
				char[] data = new char[129];
				for (i = 0; i < 129; i++) {
					data[i] = 0;
				}
				data[0] = 'g';
				engine.sendmsg(data);
				return;
			}
		}

		if (gameState == gsGameOver) {
			// For endTicks 1 to 29 each seat's round score rises and fades: it moves up a scaled 4
			// per tick and alpha is 100 - 2 * endTicks. Example: at endTicks 10 the popup is a
			// scaled 40 above its seatPos point with alpha 80.
			if (endTicks < 30 && endTicks > 0) {
				int endsstep = 30 - endTicks;
				if (endsstep < 0) {
					endsstep = 0;
				}

				if (endsstep > 0) {
					int playerindex = PS;

					while (playerindex <= PW) {

						int crscore = playerBySeat(playerindex).CurrScore;
						DrawDefen(g, crscore, Utils
								.changePix_X(seatPos[playerindex - 1].low), Utils
								.changePix_Y(seatPos[playerindex - 1].high)
								- Utils.changePix_Y(4) * (30 - endsstep), 100 - 2
								* (30 - endsstep));

						playerindex = playerindex + 1;
					}
				}
			}

			// From endTicks 30 the result table is drawn while the round is over and no press is
			// pending; message 21 goes out once, and the button-0 handler sets scoreNotified again
			// for the next round.
			if (endTicks >= 30 && roundOver && !confirmPending) {
				if (scoreNotified) {
					engine.myHandler.sendEmptyMessage(21);
					scoreNotified = false;
				}
				buttons.GetButton(0).Visibled = true;

				int stdx = (nWeight - gameChengji.getWidth()) / 2;
				int stdy = Utils.changePix_Y(40);

				Paint p = new Paint();
				p.setColor(Color.WHITE);
				p.setTextSize(Utils.changePix_Y(22));
				p.setAntiAlias(true);
				p.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));

				JoyDraw(g, gameChengji, stdx, stdy + Utils.changePix_Y(60), null);
				int rowy = stdy + Utils.changePix_Y(20);
				g.drawText("玩家", stdx + Utils.changePix_X(50), rowy
						+ Utils.changePix_Y(160), p);
				g.drawText("下家", stdx + Utils.changePix_X(50), rowy
						+ Utils.changePix_Y(210), p);
				g.drawText("對家", stdx + Utils.changePix_X(50), rowy
						+ Utils.changePix_Y(260), p);
				g.drawText("上家", stdx + Utils.changePix_X(50), rowy
						+ Utils.changePix_Y(310), p);
				g.drawText(Integer.toString(SPlayer.CurrScore), stdx + Utils.changePix_X(160), rowy
						+ Utils.changePix_Y(160), p);
				g.drawText(Integer.toString(EPlayer.CurrScore), stdx + Utils.changePix_X(160), rowy
						+ Utils.changePix_Y(210), p);
				g.drawText(Integer.toString(NPlayer.CurrScore), stdx + Utils.changePix_X(160), rowy
						+ Utils.changePix_Y(260), p);
				g.drawText(Integer.toString(WPlayer.CurrScore), stdx + Utils.changePix_X(160), rowy
						+ Utils.changePix_Y(310), p);

				g.drawText(Integer.toString(SPlayer.Score), stdx + Utils.changePix_X(310), rowy
						+ Utils.changePix_Y(160), p);
				g.drawText(Integer.toString(EPlayer.Score), stdx + Utils.changePix_X(310), rowy
						+ Utils.changePix_Y(210), p);
				g.drawText(Integer.toString(NPlayer.Score), stdx + Utils.changePix_X(310), rowy
						+ Utils.changePix_Y(260), p);
				g.drawText(Integer.toString(WPlayer.Score), stdx + Utils.changePix_X(310), rowy
						+ Utils.changePix_Y(310), p);
			}
		}
	}

	/**
	 * gameDefen is a strip of 12 equal cells; each glyph is drawn by clipping to one cell and
	 * shifting the strip left so the wanted cell falls inside the clip. Cell 1 is the sign for
	 * negative values and cell 0 for others; digit d uses cell d + 2.
	 */
	public void DrawDefen(Canvas g, int s, int x, int y, int alpha) {
		Paint bp = new Paint();
		bp.setAlpha(alpha);
		int i, drawn, j;
		int digits[] = new int[10];
		boolean fu = true;
		if (s < 0) {
			fu = true;
			s = -s;
		} else {
			fu = false;
		}

		if (fu) {
		
			g.save();
		
			Rect rect = new Rect(x, y, x + this.gameDefen.getWidth() / 12, y + this.gameDefen.getHeight());
			g.clipRect(rect);

			JoyDraw(g, this.gameDefen, x - (this.gameDefen.getWidth() / 12) * 1, y, bp);

			g.restore();
			x = x + this.gameDefen.getWidth() / 12;
		} else {
			g.save();
		
			Rect rect = new Rect(x, y, x + this.gameDefen.getWidth() / 12, y + this.gameDefen.getHeight());
			g.clipRect(rect);

			JoyDraw(g, this.gameDefen, x, y, bp);

			g.restore();
			x = x + this.gameDefen.getWidth() / 12;
		}

		// Example: -35 draws cell 1, then cell 5 for the 3 and cell 7 for the 5, each one cell to
		// the right of the last. A magnitude of a million or more stops after the sign.
		j = 0;
		for (i = 0; i < 10; i++) {
			digits[i] = 0;
		}
		if (s >= 1000000)
			return;
		digits[5] = s / 100000;
		j = s - digits[5] * 100000;
		digits[4] = j / 10000;
		j = s - digits[5] * 100000 - digits[4] * 10000;
		digits[3] = j / 1000;
		j = s - digits[5] * 100000 - digits[4] * 10000 - digits[3] * 1000;
		digits[2] = j / 100;
		j = s - digits[5] * 100000 - digits[4] * 10000 - digits[3] * 1000 - digits[2] * 100;
		digits[1] = j / 10;
		digits[0] = s - digits[5] * 100000 - digits[4] * 10000 - digits[3] * 1000 - digits[2]
				* 100 - 10 * digits[1];
		digits[0] = digits[0] % 10;

		drawn = 0;

		for (i = 5; i >= 0; i--) {

			if (digits[i] >= 0 && digits[i] <= 9) {
				if (drawn > 0 || digits[i] > 0 || i == 0) {
					
				g.save();
					
					Rect rect = new Rect(x + this.gameDefen.getWidth() / 12 * drawn, y,
							x + this.gameDefen.getWidth() / 12 * drawn
									+ this.gameDefen.getWidth() / 12, y
									+ this.gameDefen.getHeight());
					g.clipRect(rect);
				
					JoyDraw(g, this.gameDefen,
							x + this.gameDefen.getWidth() / 12 * drawn
							- this.gameDefen.getWidth()
							/ 12 * (digits[i] + 2), y, bp);
					g.restore();

					drawn++;
				}
			}
		}

		return;

	}

	/**
	 * Advances one seat in the order 1, 2, 3, 4; 4 and any other value give 1.
	 */
	public int GetNextPlayer(int s) {
		switch (s) {
		case 1:
			return 2;
		case 2:
			return 3;
		case 3:
			return 4;
		default:
			break;
		}
		return 1;
	}

	/**
	 * The engine is linked first and init runs next because init reads the engine; buttons,
	 * bitmaps and players exist only after that call.
	 */
	public GameView(Context context,GameEngine e) {
		super(context);
		engine = e;
		if (engine != null) {
			engine.setGameView(this);
		}
		engine.roomJoined = false;
		gestureDetector = new GestureDetector(this);
		gestureDetector.setIsLongpressEnabled(true);
		getHolder().addCallback(this);
		setFocusable(true);
		int i = 0;
		RoleName = new String[12];
		RoleName[0] = "小靜";
		RoleName[1] = "兔兔";
		RoleName[2] = "甜甜";
		RoleName[3] = "阿花";
		RoleName[4] = "阿梅";
		RoleName[5] = "胡小美";
		RoleName[6] = "小白";
		RoleName[7] = "滑板小子";

		RoleName[8] = "小金";
		RoleName[9] = "怪叔叔";
		RoleName[10] = "阿酷";
		RoleName[11] = "Boy";

		init();
		buttons.GetButton(0).Visibled = true;

		avatarIdx = new int[4];

		bottomCards = new SymbolColorPoint[3];
		bottomCards[0] = new SymbolColorPoint();
		bottomCards[1] = new SymbolColorPoint();
		bottomCards[2] = new SymbolColorPoint();

		seatPos = new IntRange[4];
		for (i = 0; i < 4; i++) {
			seatPos[i] = new IntRange();
		}

		// Design coordinates per seat for DrawScore, in the order PS, PE, PN, PW at indexes 0 to
		// 3.
		seatPos[0].low = 440;
		seatPos[0].high = 320;
		seatPos[1].low = 620;
		seatPos[1].high = 180;
		seatPos[2].low = 500;
		seatPos[2].high = 95;
		seatPos[3].low = 60;
		seatPos[3].high = 180;
		// Avatar indexes outside 0 to 11 are reset to 0 before they index engine.nicknames.
		for (i = 0; i < 4; i++) {
			avatarIdx[i] = engine.nIdx[i];
			if (avatarIdx[i] < 0 || avatarIdx[i] >= 12) {
				avatarIdx[i] = 0;
			}
		}
		SPlayer.Name = engine.nicknames[avatarIdx[0]];
		EPlayer.Name = engine.nicknames[avatarIdx[1]];
		WPlayer.Name = engine.nicknames[avatarIdx[2]];

		for (i = 1; i <= 20; i++) {
			SPlayer.ShowCard[i] = true;
			SPlayer.PlayCard[i] = false;
		}
		
		engine.setsorttype(engine.sortType);

		// Only the local game is set up here; in networked mode state arrives later through
		// GetNetGameInfo.
		if (!engine.loginPending) {
			if (engine.reconnecting && !engine.loginPending) {
				// reconnect
				if (engine.haverec() == 1) {
					// When haverec returns 1, loadgame runs and scores, status, hands and buttons
					// are re-read from the loaded state instead of dealing anew.
					buttons.GetButton(0).Visibled = false;
					engine.loadgame();
					int[] palyscore = new int[10];
					engine.getgamepalyerscore(palyscore);
					SPlayer.CurrScore = palyscore[0];
					SPlayer.Score = palyscore[1];
					EPlayer.CurrScore = palyscore[2];
					EPlayer.Score = palyscore[3];
					WPlayer.CurrScore = palyscore[4];
					WPlayer.Score = palyscore[5];
					NPlayer.CurrScore = palyscore[6];
					NPlayer.Score = palyscore[7];

					GetGameStatus();
					RequestPlayerCard();

					char[] data = new char[100];
					engine.getgamebuttoninfo(data);

					if (data[0] == 1) {
						buttons.GetButton(0).Visibled = true;
					} else {
						buttons.GetButton(0).Visibled = false;
					}

					int j;
					for (j = 5; j <= 7; j++) {
						if (data[j] == 1) {
							buttons.GetButton(j).Visibled = true;
						} else {
							buttons.GetButton(j).Visibled = false;
						}

						if (data[j + 20 - 1] == 1) {
							buttons.GetButton(j).Enabled = true;
						} else {
							buttons.GetButton(j).Enabled = false;
						}
					}

					// Avatar indexes are then replaced from engine.getplayerid.
					engine.getplayerid(data);
					for (i = 0; i < 4; i++) {
						engine.nIdx[i] = data[i];
						avatarIdx[i] = data[i];
					}
				}
			} else {
				// Start a New game
				NewGame();
				// The package name is passed to engine.newgame as a char array, as the button-0
				// handler also does for newgame and newplay.
				engine.newgame(engine.context.getPackageName().toCharArray());
				GetGameStatus();
				int[] palyscore = new int[10];
				engine.getgamepalyerscore(palyscore);
				SPlayer.CurrScore = palyscore[0];
				SPlayer.Score = palyscore[1];
				EPlayer.CurrScore = palyscore[2];
				EPlayer.Score = palyscore[3];
				WPlayer.CurrScore = palyscore[4];
				WPlayer.Score = palyscore[5];
				NPlayer.CurrScore = palyscore[6];
				NPlayer.Score = palyscore[7];

				char[] data = new char[100];
				engine.getgamebuttoninfo(data);

				if (data[0] == 1) {
					buttons.GetButton(0).Visibled = true;
				} else {
					buttons.GetButton(0).Visibled = false;
				}

				int j;
				for (j = 5; j <= 7; j++) {
					if (data[j] == 1) {
						buttons.GetButton(j).Visibled = true;
					} else {
						buttons.GetButton(j).Visibled = false;
					}

					if (data[j + 20 - 1] == 1) {
						buttons.GetButton(j).Enabled = true;
					} else {
						buttons.GetButton(j).Enabled = false;
					}
				}
			}
		}

		cardPosX = new int[20];
		cardPosY = new int[20];
		smallPosX = new int[20];
		smallPosY = new int[20];

		// Example: slot 3 sits at design point 585, 218 before scaling.
		cardPosX[0] = Utils.changePix_X(567);
		cardPosY[0] = Utils.changePix_Y(200);
		cardPosX[1] = Utils.changePix_X(567 + 6);
		cardPosY[1] = Utils.changePix_Y(200 + 6);
		cardPosX[2] = Utils.changePix_X(567 + 12);
		cardPosY[2] = Utils.changePix_Y(200 + 12);
		cardPosX[3] = Utils.changePix_X(567 + 18);
		cardPosY[3] = Utils.changePix_Y(200 + 18);
		cardPosX[4] = Utils.changePix_X(567 + 24);
		cardPosY[4] = Utils.changePix_Y(200 + 24);

		cardPosX[5] = Utils.changePix_X(567 + 30);
		cardPosY[5] = Utils.changePix_Y(200 + 30);
		cardPosX[6] = Utils.changePix_X(567 + 36);
		cardPosY[6] = Utils.changePix_Y(200 + 36);
		cardPosX[7] = Utils.changePix_X(567 + 42);
		cardPosY[7] = Utils.changePix_Y(200 + 42);
		cardPosX[8] = Utils.changePix_X(567 + 48);
		cardPosY[8] = Utils.changePix_Y(200 + 48);
		cardPosX[9] = Utils.changePix_X(567 + 54);
		cardPosY[9] = Utils.changePix_Y(200 + 54);
		cardPosX[10] = Utils.changePix_X(567 + 60);
		cardPosY[10] = Utils.changePix_Y(200 + 60);
		cardPosX[11] = Utils.changePix_X(567 + 66);
		cardPosY[11] = Utils.changePix_Y(200 + 66);
		cardPosX[12] = Utils.changePix_X(567 + 72);
		cardPosY[12] = Utils.changePix_Y(200 + 72);
		cardPosX[13] = Utils.changePix_X(567 + 78);
		cardPosY[13] = Utils.changePix_Y(200 + 78);
		cardPosX[14] = Utils.changePix_X(567 + 84);
		cardPosY[14] = Utils.changePix_Y(200 + 84);

		cardPosX[15] = Utils.changePix_X(567 + 90);
		cardPosY[15] = Utils.changePix_Y(200 + 90);
		cardPosX[16] = Utils.changePix_X(567 + 96);
		cardPosY[16] = Utils.changePix_Y(200 + 96);
		cardPosX[17] = Utils.changePix_X(567 + 102);
		cardPosY[17] = Utils.changePix_Y(200 + 102);
		cardPosX[18] = Utils.changePix_X(567 + 108);
		cardPosY[18] = Utils.changePix_Y(200 + 108);
		cardPosX[19] = Utils.changePix_X(567 + 114);
		cardPosY[19] = Utils.changePix_Y(200 + 114);

		// smallPos steps 6 design units left and 6 down per slot, starting at 156, 197.
		smallPosX[0] = Utils.changePix_X(156);
		smallPosY[0] = Utils.changePix_Y(156 + 41);
		smallPosX[1] = Utils.changePix_X(156 - 6);
		smallPosY[1] = Utils.changePix_Y(156 + 41 + 6);
		smallPosX[2] = Utils.changePix_X(156 - 12);
		smallPosY[2] = Utils.changePix_Y(156 + 41 + 12);
		smallPosX[3] = Utils.changePix_X(156 - 18);
		smallPosY[3] = Utils.changePix_Y(156 + 41 + 18);
		smallPosX[4] = Utils.changePix_X(156 - 24);
		smallPosY[4] = Utils.changePix_Y(156 + 41 + 24);

		smallPosX[5] = Utils.changePix_X(156 - 30);
		smallPosY[5] = Utils.changePix_Y(156 + 41 + 30);
		smallPosX[6] = Utils.changePix_X(156 - 36);
		smallPosY[6] = Utils.changePix_Y(156 + 41 + 36);
		smallPosX[7] = Utils.changePix_X(156 - 42);
		smallPosY[7] = Utils.changePix_Y(156 + 41 + 42);
		smallPosX[8] = Utils.changePix_X(156 - 48);
		smallPosY[8] = Utils.changePix_Y(156 + 41 + 48);
		smallPosX[9] = Utils.changePix_X(156 - 54);
		smallPosY[9] = Utils.changePix_Y(156 + 41 + 54);
		smallPosX[10] = Utils.changePix_X(156 - 60);
		smallPosY[10] = Utils.changePix_Y(156 + 41 + 60);
		smallPosX[11] = Utils.changePix_X(156 - 66);
		smallPosY[11] = Utils.changePix_Y(156 + 41 + 66);
		smallPosX[12] = Utils.changePix_X(156 - 72);
		smallPosY[12] = Utils.changePix_Y(156 + 41 + 72);
		smallPosX[13] = Utils.changePix_X(156 - 78);
		smallPosY[13] = Utils.changePix_Y(156 + 41 + 78);
		smallPosX[14] = Utils.changePix_X(156 - 84);
		smallPosY[14] = Utils.changePix_Y(156 + 41 + 84);

		smallPosX[15] = Utils.changePix_X(156 - 90);
		smallPosY[15] = Utils.changePix_Y(156 + 41 + 90);
		smallPosX[16] = Utils.changePix_X(156 - 96);
		smallPosY[16] = Utils.changePix_Y(156 + 41 + 96);
		smallPosX[17] = Utils.changePix_X(156 - 102);
		smallPosY[17] = Utils.changePix_Y(156 + 41 + 102);
		smallPosX[18] = Utils.changePix_X(156 - 108);
		smallPosY[18] = Utils.changePix_Y(156 + 41 + 108);
		smallPosX[19] = Utils.changePix_X(156 - 114);
		smallPosY[19] = Utils.changePix_Y(156 + 41 + 114);
		for (i = 0; i < 20; i++) {
			cardPosX[i] += 0;
			smallPosX[i] += 0;

			cardPosY[i] += 0;
			smallPosY[i] += 0;
		}

	}

	/**
	 * Breaks the engine's link to this view before recycling the bitmaps; JoyDraw skips recycled
	 * images.
	 */
	@Override
	protected void onDetachedFromWindow() {
		TLog.e("GameView", "onDetachedFromWindow");
		engine.releaseGameView();
		destroyBitmap();
		super.onDetachedFromWindow();
	}

	/**
	 * Paints one frame in layers: table, last-card alerts, avatars, scores and names, the turn
	 * clock, the south hand, played cards, score display, ready badges, warnings and finally the
	 * buttons. DrawScore and the action-row code change button visibility and position, so they
	 * must run before buttons.Draw.
	 */
	@Override
	public void onDraw(Canvas mCanvas) {
		if (mCanvas == null)
			return;
		mCanvas.drawColor(Color.BLACK);

		// While waiting for a new table only a centred image and a text line are drawn; the image
		// is decoded and recycled on each frame.
		if (reseating) {
			Bitmap rb = loadBitmap(getResources(), 2131099895);
			JoyDraw(mCanvas, rb, (nWeight - rb.getWidth()) / 2,
					(nHeight - rb.getHeight()) / 2, null);
			rb.recycle();

			Paint p = new Paint();
			p.setColor(Color.YELLOW);
			p.setTextSize(Utils.changePix_Y(22));
			p.setAntiAlias(true);
			mCanvas.drawText("正在重新分配座位，请稍后...", Utils.changePix_X(300) + 0,
					Utils.changePix_Y(430) + 0, p);
			return;
		}

		int i;
		JoyDraw(mCanvas, tableBitmap, 0, 0, null);

		int smally = 60;
		if (nWeight <= 480) {
			smally = 50;
		}
		if (nWeight > 480) {
			smally = Utils.changePix_Y(100);
		}

		// alertBitmap holds four frames side by side; clipping to one quarter and shifting by
		// m_nAlertIdx frames shows the frame OnTimer selected. The same pattern repeats for each
		// seat holding one card or none during play.
		if (SPlayer.CardNum <= 1 && gameState == gsPlay) {
			int ax = Utils.changePix_X(120);
			int ay = nHeight - SHEIGHT - Utils.changePix_Y(55);
			mCanvas.save();
			Rect rect = new Rect(ax, ay, ax + (alertBitmap.getWidth() / 4), ay
					+ alertBitmap.getHeight());
			
			mCanvas.clipRect(rect);
		
			JoyDraw(mCanvas, alertBitmap,
					ax - (alertBitmap.getWidth() / 4) * m_nAlertIdx, ay, null);
			mCanvas.restore();
		}

		if (EPlayer.CardNum <= 1 && gameState == gsPlay) {
			int ax = Utils.changePix_X(730) - alertBitmap.getWidth() / 4;
			int ay = Utils.changePix_Y(80);
			mCanvas.save();
			Rect rect = new Rect(ax, ay, ax + (alertBitmap.getWidth() / 4), ay
					+ alertBitmap.getHeight());
			
			mCanvas.clipRect(rect);

			JoyDraw(mCanvas, alertBitmap,
					ax - (alertBitmap.getWidth() / 4) * m_nAlertIdx, ay, null);
			mCanvas.restore();
		}

		if (WPlayer.CardNum <= 1 && gameState == gsPlay) {

			int ax = Utils.changePix_X(70);
			int ay = Utils.changePix_Y(80);
			mCanvas.save();
			Rect rect = new Rect(ax, ay, ax + (alertBitmap.getWidth() / 4), ay
					+ alertBitmap.getHeight());
			
			mCanvas.clipRect(rect);

			JoyDraw(mCanvas, alertBitmap,
					ax - (alertBitmap.getWidth() / 4) * m_nAlertIdx, ay, null);
			mCanvas.restore();
		}
		int ax;

		if (NPlayer.CardNum <= 1 && gameState == gsPlay) {

			ax = Utils.changePix_X(560) - alertBitmap.getWidth() / 4;
			int ay = Utils.changePix_Y(60);
			mCanvas.save();
			Rect rect = new Rect(ax, ay, ax + (alertBitmap.getWidth() / 4), ay
					+ alertBitmap.getHeight());
			
			mCanvas.clipRect(rect);

			JoyDraw(mCanvas, alertBitmap,
					ax - (alertBitmap.getWidth() / 4) * m_nAlertIdx, ay, null);
			mCanvas.restore();
		}

		// Every avatar index is capped at 1 here, so only gameAvatar[0] or gameAvatar[1] is drawn
		// for any seat.
		for (i = 0; i < 4; i++) {
			if (avatarIdx[i] > 1) {
				avatarIdx[i] = 1;
			}
		}
		// Avatars are drawn only while engine.roomJoined is false; in networked mode a seat's
		// avatar also needs bSeated.
		if (!engine.roomJoined) {
			if (!engine.loginPending || SPlayer.bSeated)
				JoyDraw(mCanvas, gameAvatar[avatarIdx[0]], 0.0f, nHeight
						- SHEIGHT - Utils.changePix_Y(60), null);
			if (!engine.loginPending || WPlayer.bSeated)
				JoyDraw(mCanvas, gameAvatar[avatarIdx[3]], 0.0f, smally, null);
			if (!engine.loginPending || EPlayer.bSeated)
				JoyDraw(mCanvas, gameAvatar[avatarIdx[1]], nWeight
						- gameAvatar[0].getWidth(), smally, null);
			if (!engine.loginPending || NPlayer.bSeated)
				JoyDraw(mCanvas, gameAvatar[avatarIdx[2]],
						Utils.changePix_X(500), Utils.changePix_Y(0), null);
		}

		Paint p = new Paint();
		p.setTextSize(Utils.changePix_Y(22));
		p.setAntiAlias(true);
		p.setColor(Color.WHITE);
		p.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));

		if (nWeight <= 480) {
			p.setTextSize(12);
		}

		// The south score sits beside the hand; east and west scores sit below their card backs
		// and the north score at the top, each needing bSeated in networked mode.
		DrawShuzi(mCanvas, SPlayer.Score, Utils.changePix_X(73), nHeight
				- SHEIGHT - Utils.changePix_Y(25));
		if (!engine.loginPending || EPlayer.bSeated)
			DrawShuzi(mCanvas, EPlayer.Score, Utils.changePix_X(800)
					- scoreBgBitmap.getWidth(), gameAvatar[0].getHeight()
					+ smally + gameCard[54].getHeight() + Utils.changePix_Y(10));
		if (!engine.loginPending || WPlayer.bSeated)
			DrawShuzi(mCanvas, WPlayer.Score, 0, gameAvatar[0].getHeight()
					+ smally + gameCard[54].getHeight() + Utils.changePix_Y(10));
		if (!engine.loginPending || NPlayer.bSeated)
			DrawShuzi(mCanvas, NPlayer.Score, Utils.changePix_X(570),
					Utils.changePix_Y(37));

		// Networked mode shows names from engine.playerNames, for other seats only when seated;
		// local mode shows fixed seat labels.
		if (engine.loginPending) {
			mCanvas.drawText(engine.playerNames[0], Utils.changePix_X(73),
					nHeight - SHEIGHT - Utils.changePix_Y(28), p);
			if (EPlayer.bSeated)
				mCanvas.drawText(engine.playerNames[1], Utils.changePix_X(740),
						gameAvatar[0].getHeight() + smally
								+ Utils.changePix_Y(22), p);
			if (WPlayer.bSeated)
				mCanvas.drawText(engine.playerNames[3], 0, gameAvatar[0]
						.getHeight() + smally + Utils.changePix_Y(22), p);
			if (NPlayer.bSeated)
				mCanvas.drawText(engine.playerNames[2], Utils.changePix_X(570),
						Utils.changePix_Y(32), p);

			// Each opponent's card count is drawn over a card back image from gameCard[54].
			JoyDraw(mCanvas, gameCard[54], Utils.changePix_X(740), gameAvatar[0]
					.getHeight() + smally + Utils.changePix_Y(49), null);
			JoyDraw(mCanvas, gameCard[54], 0,
					gameAvatar[0].getHeight() + smally + Utils.changePix_Y(49),
					null);
			JoyDraw(mCanvas, gameCard[54], Utils.changePix_X(570),
					Utils.changePix_Y(63), null);

			DrawNum(mCanvas, NPlayer.CardNum, Utils.changePix_X(565)
					+ Utils.changePix_X(20), Utils.changePix_Y(62));
			DrawNum(mCanvas, EPlayer.CardNum, Utils.changePix_X(753),
					gameAvatar[0].getHeight() + smally + Utils.changePix_Y(49));
			DrawNum(mCanvas, WPlayer.CardNum, Utils.changePix_X(16),
					gameAvatar[0].getHeight() + smally + Utils.changePix_Y(49));
		} else {
			mCanvas.drawText("玩家", Utils.changePix_X(73), nHeight - SHEIGHT
					- Utils.changePix_Y(28), p);
			mCanvas.drawText("下家", Utils.changePix_X(740), gameAvatar[0]
					.getHeight() + smally + Utils.changePix_Y(22), p);
			mCanvas.drawText("上家", 0,
					gameAvatar[0].getHeight() + smally + Utils.changePix_Y(22),
					p);
			mCanvas.drawText("對家", Utils.changePix_X(570),
					Utils.changePix_Y(32), p);

			JoyDraw(mCanvas, gameCard[54], Utils.changePix_X(740), gameAvatar[0]
					.getHeight() + smally + Utils.changePix_Y(49), null);
			JoyDraw(mCanvas, gameCard[54], 0,
					gameAvatar[0].getHeight() + smally + Utils.changePix_Y(49),
					null);
			JoyDraw(mCanvas, gameCard[54], Utils.changePix_X(570),
					Utils.changePix_Y(63), null);

			DrawNum(mCanvas, NPlayer.CardNum, Utils.changePix_X(565)
					+ Utils.changePix_X(20), Utils.changePix_Y(62));
			DrawNum(mCanvas, EPlayer.CardNum, Utils.changePix_X(753),
					gameAvatar[0].getHeight() + smally + Utils.changePix_Y(49));
			DrawNum(mCanvas, WPlayer.CardNum, Utils.changePix_X(16),
					gameAvatar[0].getHeight() + smally + Utils.changePix_Y(49));
		}

		// The clock bitmap holds two frames; with countdown 5 or less the frame alternates by
		// flashIdx, otherwise the first frame shows. East and west keep the default y of a scaled
		// 140.
		if (engine.loginPending && gameState == gsPlay) {
			int ay = Utils.changePix_Y(140);
			switch (m_nWhoIsOnTurn) {
			case PS:
				ax = Utils.changePix_X(110);
				ay = nHeight - SHEIGHT - Utils.changePix_Y(80);
				break;
			case PE:
				ax = nWeight - nCardBackWeight
						- Utils.changePix_X(65) - clockBitmap.getWidth() / 2;
				break;
			case PN:
				ax = Utils.changePix_X(370);
				ay = Utils.changePix_Y(70);
				break;
			case PW:
				ax = nCardBackWeight + Utils.changePix_X(65);
				break;
			default:
				ay = 0;
				ax = 0;
				break;
			}
			mCanvas.save();
			Rect rect = new Rect(ax, ay, ax + (clockBitmap.getWidth() / 2), ay
					+ clockBitmap.getHeight());
			
			mCanvas.clipRect(rect);
			
			if (countdown <= 5) {
				JoyDraw(mCanvas, clockBitmap, ax - (clockBitmap.getWidth() / 2)
						* flashIdx, ay, null);
			} else {
				JoyDraw(mCanvas, clockBitmap, ax, ay, null);
			}
			mCanvas.restore();

			DrawClockNum1(mCanvas, countdown, ax + Utils.changePix_X(15), ay
					+ Utils.changePix_Y(27));
		}
		DrawPlayer(mCanvas);
		DrawPlayed(mCanvas);

		DrawScore(mCanvas);

		// Ready badges show in networked mode before a game starts or after it ends, for each
		// seated player who is ready.
		if (engine.loginPending && (gameState == gsNoStar || gameState == gsGameOver)) {
			for (i = 1; i <= 4; i++) {
				OwnerPlayer PL = playerBySeat(i);
				if (!PL.bSeated)
					continue;
				if (!PL.bReady)
					continue;
				int ay = Utils.changePix_Y(140);
				switch (i) {
				case PS:
					ax = (nWeight - seatBadge.getWidth()) / 2;
					ay = nHeight - SHEIGHT - Utils.changePix_Y(10);
					break;
				case PN:
					ax = (nWeight - seatBadge.getWidth()) / 2;
					ay = Utils.changePix_Y(70);
					break;
				case PE:
					ax = nWeight - nCardBackWeight
							- Utils.changePix_X(35) - seatBadge.getWidth();
					break;
				case PW:
					ax = Utils.changePix_X(35) + nCardBackWeight;
					break;
				default:
					ax = 0;
					ay = 0;
					break;
				}

				JoyDraw(mCanvas, seatBadge, ax, ay, null);
			}
		}

		// Buttons 19 and 20 are hidden on every frame.
		buttons.GetButton(19).Visibled = false;
		buttons.GetButton(20).Visibled = false;

		if (gameState == gsPlay) {
			// The warning shows when the player may play, the next seat in turn order (east) holds
			// one card, and either bidCount is 3 or more or mode is 1 and the south hand holds a
			// card above the last one.
			if (buttons.GetButton(5).Visibled && EPlayer.CardNum == 1
					&& (bidCount >= 3 || (mode == 1 && hasCardAbove(SPlayer, lastColor, lastPoint)))) {
				ax = (engine.screenWidth - warnBitmap.getWidth()) / 2;
				int ay = Utils.changePix_Y(175);
				JoyDraw(mCanvas, warnBitmap, ax, ay, null);
				mCanvas.save();
				TextPaint tp = new TextPaint();
				tp.setTextSize(Utils.changePix_X(20));
				tp.setColor(Color.WHITE);
				StaticLayout sl = new StaticLayout("若未頂大，需負擔其他玩家損失", tp, warnBitmap.getWidth()
						- Utils.changePix_X(16), Layout.Alignment.ALIGN_NORMAL, 1.0F,
						0.0F, true);
				mCanvas.translate(ax + Utils.changePix_X(8), ay
						+ Utils.changePix_Y(5));
				sl.draw(mCanvas);
				mCanvas.restore();
			}

			// In round mode 3 the opening warning shows while all four hands still hold 13 cards
			// and the play button is visible.
			if (roundMode == 3 && SPlayer.CardNum == 13 && EPlayer.CardNum == 13 && NPlayer.CardNum == 13 && WPlayer.CardNum == 13 && buttons.GetButton(5).Visibled) {
				ax = (engine.screenWidth - warnBitmap.getWidth()) / 2;
				int ay = Utils.changePix_Y(175);
				JoyDraw(mCanvas, warnBitmap, ax, ay, null);
				mCanvas.save();
				TextPaint tp = new TextPaint();
				tp.setTextSize(Utils.changePix_X(20));
				tp.setColor(Color.WHITE);
				StaticLayout sl = new StaticLayout("第壹手必須包含梅花3.", tp, warnBitmap.getWidth()
						- Utils.changePix_X(16), Layout.Alignment.ALIGN_NORMAL, 1.0F,
						0.0F, true);
				mCanvas.translate(ax + Utils.changePix_X(8), ay
						+ Utils.changePix_Y(5));
				sl.draw(mCanvas);
				mCanvas.restore();
			}
		}

		// When pass is enabled, pass, hint and play sit in one row; otherwise pass and hint are
		// hidden and play is centred alone.
		if (buttons.GetButton(5).Visibled) {
			int ty = nHeight - SHEIGHT - Utils.changePix_Y(40)
					- Utils.changePix_X(40);
			if (buttons.GetButton(6).Enabled) {
				buttons.GetButton(6).Visibled = true;
				buttons.GetButton(7).Visibled = true;

				ax = (nWeight - buttons.GetButton(5).bitButton.getWidth() * (3) - Utils
						.changePix_X(20)) / 2;
				buttons.SetButtonPos(6, ax - Utils.changePix_X(30), ty);
				buttons.SetButtonPos(7, ax + Utils.changePix_X(10)
						+ buttons.GetButton(6).bitButton.getWidth() * 1, ty);
				buttons.SetButtonPos(5, ax + Utils.changePix_X(50)
						+ buttons.GetButton(6).bitButton.getWidth() * 2, ty);
			} else {
				buttons.GetButton(6).Visibled = false;
				buttons.GetButton(7).Visibled = false;

				ax = (nWeight - buttons.GetButton(5).bitButton.getWidth()) / 2;
				buttons.SetButtonPos(5, ax, ty);
			}
		}

		buttons.Draw(mCanvas);
	}


	/**
	 * Checks and sends the selected cards; it does nothing without a selection or while the play
	 * button is hidden. The request holds the count in data[0] and the selected codes from data[1]
	 * in hand order; for example, cards 2 and 5 selected give data[0] = 2 and their two codes in
	 * data[1] and data[2].
	 */
	private void sendSelectedCards() {
		if (SPlayer.PlayCardNum == 0)
			return;
		if (buttons.GetButton(5).Visibled == false)
			return;

		int i, j;
		buttons.OnMouseUp(0, 0);

		char[] data = new char[100];
		data[0] = (char) SPlayer.PlayCardNum;

		int k = 1;
		for (j = 1; j <= SPlayer.CardNum; j++) {
			if (SPlayer.PlayCard[j]) {
				data[k++] = SPlayer.Card[j].symbol;
			}
		}

		// In networked mode an accepted play moves the selection into PlayedCard and sends a type
		// 2 packet with the count at [3] and the codes from [4].
		if (engine.loginPending) {
			i = engine.netcheckplaycard(data, 0);
			if (i == 1) {
				buttons.GetButton(5).Visibled = false;
				buttons.GetButton(6).Visibled = false;
				buttons.GetButton(7).Visibled = false;
				SPlayer.Pass = false;
				SPlayer.SendCardNum = SPlayer.PlayCardNum;
				j = 1;
				for (k = 1; k <= SPlayer.CardNum; k++) {
					if (SPlayer.PlayCard[k]) {
						CopyCard(SPlayer.PlayedCard[j], SPlayer.Card[k]);
						j++;
					}
				}
				for (j = 1; j <= 20; j++) {
					SPlayer.PlayCard[j] = false;
					SPlayer.ShowCard[j] = true;
				}
				SPlayer.PlayCardNum = 0;

				char[] pd = new char[129];
				for (int p = 0; p < 129; p++) {
					pd[p] = 0;
				}
				pd[0] = 2;
				pd[3] = (char) SPlayer.SendCardNum;
				j = 1;
				k = 4;
				for (j = 1; j <= SPlayer.SendCardNum; j++) {
					pd[k++] = SPlayer.PlayedCard[j].symbol;
				}
				engine.sendmsg(pd);

			} else {
				// Any other result clears the selection; results 5 and 6 also post message 103
				// with a text, and the text for 6 depends on roundMode 3.
				for (j = 1; j <= 20; j++) {
					SPlayer.PlayCard[j] = false;
					SPlayer.ShowCard[j] = true;
				}
				SPlayer.PlayCardNum = 0;

				if (i == 5) {
					engine.pendingMessage = "下家只有壹張牌了，必須出最大的單張！";
					Message m = Message.obtain();
					m.what = 103;
					m.obj = engine.pendingMessage;
					engine.myHandler.sendMessage(m);
				} else {
					if (i == 6) {
						if (roundMode == 3) {
							engine.pendingMessage = "第壹輪第壹手必須出梅花3.";
						} else {
							engine.pendingMessage = "第壹輪第壹手必須出方塊3.";
						}
						
						Message m = Message.obtain();
						m.what = 103;
						m.obj = engine.pendingMessage;
						engine.myHandler.sendMessage(m);

					}
				}
			}
		} else {
			// Locally the result is kept in lastCheckResult, and an accepted play re-reads hands
			// and status at once.
			lastCheckResult = engine.checkplaycard(data, 0);
			i = lastCheckResult;
			if (i == 1) {
				buttons.GetButton(5).Visibled = false;
				buttons.GetButton(6).Visibled = false;
				buttons.GetButton(7).Visibled = false;
				SPlayer.Pass = false;
				SPlayer.SendCardNum = SPlayer.PlayCardNum;
				j = 1;
				for (k = 1; k <= SPlayer.CardNum; k++) {
					if (SPlayer.PlayCard[k]) {
						CopyCard(SPlayer.PlayedCard[j], SPlayer.Card[k]);
						j++;
					}
				}
				for (j = 1; j <= 20; j++) {
					SPlayer.PlayCard[j] = false;
					SPlayer.ShowCard[j] = true;
				}
				SPlayer.PlayCardNum = 0;

				RequestPlayerCard();
				GetGameStatus();
			} else {
				for (j = 1; j <= 20; j++) {
					SPlayer.PlayCard[j] = false;
					SPlayer.ShowCard[j] = true;
				}
				SPlayer.PlayCardNum = 0;

				if (i == 5) {
					engine.pendingMessage = "下家只有壹張牌了，必須出最大的單張！";
					Message m = Message.obtain();
					m.what = 103;
					m.obj = engine.pendingMessage;
					engine.myHandler.sendMessage(m);
				} else {
					if (i == 6) {
						if (roundMode == 3) {
							engine.pendingMessage = "第壹輪第壹手必須出梅花3.";
						} else {
							engine.pendingMessage = "第壹輪第壹手必須出方塊3.";
						}
						
						Message m = Message.obtain();
						m.what = 103;
						m.obj = engine.pendingMessage;
						engine.myHandler.sendMessage(m);

					}

				}
			}
		}
	}

	/**
	 * Uses the same order as BigCard against a bare color and point: any card with a higher point,
	 * or an equal point and higher color, gives true. Example: against point 10 and color 1, a
	 * card of point 10 and color 3 gives true.
	 */
	private static boolean hasCardAbove(OwnerPlayer p, int color, int point) {
		int n;
		for (n = 1; n <= p.CardNum; ++n) {
			if (p.Card[n].Point > point)
				return true;
			if (p.Card[n].Point == point && p.Card[n].Color > color)
				return true;
		}
		return false;
	}

	@Override
	public boolean onDown(MotionEvent event) {
		return false;
	}

	/**
	 * The swipe must span more than 100 pixels vertically with negative velocity, which is upward
	 * on screen; a false return lets onTouchEvent handle the event normally.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		int dy = (int) (e2.getY() - e1.getY());
		TLog.e("onFling", "dy=".concat(String.valueOf(dy)));
		// a fast upward swipe plays the selected cards
		if (Math.abs(dy) > 100 && velocityY < 0.0F) {
			boolean selected = false;
			for (int k = 1; k <= SPlayer.CardNum; k++) {
				if (SPlayer.PlayCard[k]) {
					selected = true;
				}
			}
			if (!selected) {
				return false;
			}
			sendSelectedCards();
			dragging = false;
			return true;
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent event) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent event) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		return false;
	}

	/**
	 * The gesture detector sees every event first; only a consumed fling stops processing here.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (gestureDetector.onTouchEvent(event))
			return true;

		int i, j, k;

		if (event.getAction() == MotionEvent.ACTION_UP) {

			// A release that ends a press begun off the buttons after game over only clears
			// confirmPending.
			if (gameState == gsGameOver && confirmPending) {
				confirmPending = false;
				return true;
			}

			i = buttons.OnMouseUp((int) event.getX(), (int) event.getY());

			// A release off every button finishes any drag selection.
			if (i < 0) {
				OnMouseUp((int) event.getX(), (int) event.getY());
				return true;
			}

			if (i == 0) {
				buttons.GetButton(0).Visibled = false;

				// In networked mode button 0 only sends a 'g' packet and returns.
				if (engine.loginPending) {

					char[] temp = new char[129];
					int n;
					for (n = 0; n < 129; n++) {
						temp[n] = 0;
					}
					temp[0] = 'g';
					engine.sendmsg(temp);
					return true;
				}

				confirmPending = false;
				endTicks = 0;
				scoreNotified = true;
				engine.myHandler.sendEmptyMessage(22);
				// Collects the south, east and west players whose total is 0 or less, joining
				// their names with a separator; if any is out, a dialog reports it with the deal
				// count, otherwise play goes on.
				String losers = "";
				boolean lose = false;

				if (SPlayer.Score <= 0) {
					losers += "你";
					lose = true;
				}

				if (EPlayer.Score <= 0) {
					if (lose) {
						losers += "和" + EPlayer.Name;
					} else {
						losers += EPlayer.Name;
					}
					lose = true;
				}

				if (WPlayer.Score <= 0) {
					if (lose) {
						losers += "和" + WPlayer.Name;
					} else {
						losers += WPlayer.Name;
					}

					lose = true;
				}

				if (!lose) {

					// A finished round starts the next deal with NewPlay and engine.newplay;
					// otherwise a whole new game starts with reset scores. An engine result of 0
					// only prints a stack trace.
					if (roundOver) {
						NewPlay();
						char[] s = engine.context.getPackageName().toCharArray();
						if (engine.newplay(s) == 0) {
							try {
								throw new Exception("something wrong");
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					} else {

						NewGame();
						char[] s = engine.context.getPackageName().toCharArray();
						if (engine.newgame(s) == 0) {
							try {
								throw new Exception("something wrong");
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						int[] palyscore = new int[10];
						engine.getgamepalyerscore(palyscore);
						SPlayer.CurrScore = palyscore[0];
						SPlayer.Score = palyscore[1];
						EPlayer.CurrScore = palyscore[2];
						EPlayer.Score = palyscore[3];
						WPlayer.CurrScore = palyscore[4];
						WPlayer.Score = palyscore[5];
						NPlayer.CurrScore = palyscore[6];
						NPlayer.Score = palyscore[7];
					}
					GetGameStatus();
					RequestPlayerCard();
				} else {
					// nDeals is the engine's deal count, which a saved game keeps, the current
					// deal included.
					resultstring = losers + "的资金已经输完，游戏结束。";
					String message = resultstring + "\n总共进行了" + Integer.toString(nDeals) + "局游戏";
					new AlertDialog.Builder(engine.context).setIcon(
							2131099888).setTitle(
							2131492904).setMessage(
							message).setPositiveButton("确定",
							new SaveOnClickListener(this))
							.show();
				}
			} else if (i == 1) {

				// Each sort button clears the selection, disables itself, sets the matching
				// sortType (button 1 sets 2, button 2 sets 1, button 3 sets 3) and re-reads the
				// hand; refreshing keeps GetGameStatus from playing a sound.
				SPlayer.PlayCardNum = 0;
				for (j = 1; j <= SPlayer.CardNum; j++) {
					SPlayer.PlayCard[j] = false;
					SPlayer.ShowCard[j] = true;

				}

				buttons.GetButton(1).Enabled = false;
				buttons.GetButton(2).Enabled = true;
				buttons.GetButton(3).Enabled = true;
				engine.sortType = 2;
				
				engine.myHandler.sendEmptyMessage(100);
				engine.setsorttype(2);

				refreshing = true;
				RequestPlayerCard();
				GetGameStatus();
				refreshing = false;
			} else if (i == 2) {
				SPlayer.PlayCardNum = 0;
				for (j = 1; j <= SPlayer.CardNum; j++) {
					SPlayer.PlayCard[j] = false;
					SPlayer.ShowCard[j] = true;

				}
				buttons.GetButton(1).Enabled = true;
				buttons.GetButton(2).Enabled = false;
				buttons.GetButton(3).Enabled = true;
				engine.sortType = 1;
				engine.myHandler.sendEmptyMessage(100);
				engine.setsorttype(1);

				refreshing = true;
				RequestPlayerCard();
				GetGameStatus();
				refreshing = false;
			} else if (i == 3) {
				SPlayer.PlayCardNum = 0;
				for (j = 1; j <= SPlayer.CardNum; j++) {
					SPlayer.PlayCard[j] = false;
					SPlayer.ShowCard[j] = true;

				}
				buttons.GetButton(1).Enabled = true;
				buttons.GetButton(2).Enabled = true;
				buttons.GetButton(3).Enabled = false;
				engine.sortType = 3;
				engine.myHandler.sendEmptyMessage(100);
				engine.setsorttype(3);

				refreshing = true;
				RequestPlayerCard();
				GetGameStatus();
				refreshing = false;
			} else if (i == 5) {

				sendSelectedCards();
				return true;
			} else if (i == 6) {
				// Passing is allowed only while bidCount is 2 or less; an empty request, data[0] =
				// 0, is checked with playtype 1.
				if (bidCount <= 2) {
					for (j = 1; j <= 20; j++) {
						SPlayer.PlayCard[j] = false;
						SPlayer.ShowCard[j] = true;
					}
					SPlayer.PlayCardNum = 0;

					char[] data = new char[100];

					data[0] = 0;
					if (!engine.loginPending) {
						int checkResult = engine.checkplaycard(data, 1);
						lastCheckResult = checkResult;
						Log.v("123", "123play err type="
								+ Integer.toString(checkResult));

						if (checkResult == 1) {

							buttons.GetButton(5).Visibled = false;
							buttons.GetButton(6).Visibled = false;
							buttons.GetButton(7).Visibled = false;
							SPlayer.Pass = true;
							SPlayer.SendCardNum = 0;
							RequestPlayerCard();
							GetGameStatus();
						} else {
							Log.v("123",
									"play err type=" + Integer.toString(checkResult));
							for (j = 1; j <= 20; j++) {
								SPlayer.PlayCard[j] = false;
								SPlayer.ShowCard[j] = true;
							}
							SPlayer.PlayCardNum = 0;

							if (checkResult == 5) {
								engine.pendingMessage = "下家只有壹張牌了，必須出最大的單張！";
								engine.myHandler.sendEmptyMessage(103);
							} else if (checkResult == 6) {
								if (roundMode == 3) {
									engine.pendingMessage = "第壹輪第壹手必須出梅花3.";
								} else {
									engine.pendingMessage = "第壹輪第壹手必須出方塊3.";
								}
								engine.myHandler.sendEmptyMessage(103);
							}
						}
					} else {
						// A networked pass sends a type 2 packet with a count of 0 at [3].
						if (engine.netcheckplaycard(data, 1) == 1) {
							buttons.GetButton(5).Visibled = false;
							buttons.GetButton(6).Visibled = false;
							buttons.GetButton(7).Visibled = false;

							SPlayer.Pass = true;
							SPlayer.SendCardNum = 0;

							char[] pd = new char[129];
							for (k = 0; k < 129; k++) {
								pd[k] = 0;
							}
							pd[0] = 2;
							pd[3] = 0;
							engine.sendmsg(pd);

							return true;
						} else {
							for (j = 1; j <= 20; j++) {
								SPlayer.PlayCard[j] = false;
								SPlayer.ShowCard[j] = true;
							}
							SPlayer.PlayCardNum = 0;
						}
					}
				}
			} else if (i == 7) {

				// Hint is ignored when bidCount is 3 or more or lastPlayer is not PS.
				if (bidCount >= 3 || lastPlayer != PS) {
					return true;
				}

				char[] data = new char[100];

				int hint = engine.hintgivecard(data);
				// hintgivecard 0 means no playable cards: the player passes automatically and
				// message 111 shows a notice. A result of 1 fills data with a count and card
				// codes, and the matching cards are raised; any other result clears the selection.
				if (hint == 0) {

					data[0] = 0;
					if (engine.loginPending) {
						if (engine.netcheckplaycard(data, 1) == 1) {
							buttons.GetButton(5).Visibled = false;
							buttons.GetButton(6).Visibled = false;
							buttons.GetButton(7).Visibled = false;

							SPlayer.Pass = true;
							SPlayer.SendCardNum = 0;

							char[] pd = new char[129];
							for (k = 0; k < 129; k++) {
								pd[k] = 0;
							}
							pd[0] = 2;
							pd[3] = 0;
							engine.sendmsg(pd);
						}
						return true;
					}

					int checkResult = engine.checkplaycard(data, 1);

					if (checkResult == 1) {
						buttons.GetButton(5).Visibled = false;
						buttons.GetButton(6).Visibled = false;
						buttons.GetButton(7).Visibled = false;
						SPlayer.Pass = true;
						SPlayer.SendCardNum = 0;
						RequestPlayerCard();
						GetGameStatus();
					} else {
						for (j = 1; j <= 20; j++) {
							SPlayer.PlayCard[j] = false;
							SPlayer.ShowCard[j] = true;
						}
						SPlayer.PlayCardNum = 0;
					}
					engine.pendingMessage = "沒有大過的牌";

					Message m = Message.obtain();
					m.what = 111;
					m.obj = engine.pendingMessage;
					engine.myHandler.sendMessage(m);

					data[0] = 0;
				} else if (hint == 1) {
					for (j = 0; j <= SPlayer.CardNum; j++) {
						SPlayer.PlayCard[j] = false;
						SPlayer.ShowCard[j] = true;
					}
					SPlayer.PlayCardNum = 0;

					// Each hinted code is matched to the first hand card with that symbol, which
					// is raised.
					SPlayer.PlayCardNum = data[0];

					k = 0;
					while (k < SPlayer.PlayCardNum) {
						k++;
						char s = data[k];

						for (j = 1; j <= SPlayer.CardNum; j++) {
							if (SPlayer.Card[j].symbol == s) {
								SPlayer.PlayCard[j] = true;
								SPlayer.ShowCard[j] = false;
								break;
							}
						}

					}
				} else {

					for (j = 0; j <= SPlayer.CardNum; j++) {
						SPlayer.PlayCard[j] = false;
						SPlayer.ShowCard[j] = true;
					}
					SPlayer.PlayCardNum = 0;

				}
			} else if (i == 8) {
				// Outside play in networked mode, exit sends an 'f' packet, sets exitPending and
				// posts message 15 without asking; otherwise a confirm dialog is shown.
				if (engine.loginPending && gameState != gsPlay) {
					char[] data = new char[129];
					for (k = 0; k < 129; k++) {
						data[k] = 0;
					}
					data[0] = 'f';
					engine.sendmsg(data);
					engine.exitPending = true;
					engine.myHandler.sendEmptyMessage(15);
					return false;
				}
				new AlertDialog.Builder(engine.context).setIcon(2131099888)
						.setTitle(2131492904)
						.setMessage("確定要退出遊戲嗎?")
						.setNegativeButton("取消", new NoOpOnClickListener(this))
						.setPositiveButton("確定", new ConfirmOnClickListener(this))
						.show();
			} else if (i == 9 || i == 10) {
				buttons.GetButton(9).Visibled = false;
				buttons.GetButton(10).Visibled = false;
			} else if (i == 11) {
				engine.soundEnabled = false;
				buttons.GetButton(11).Visibled = false;
				buttons.GetButton(12).Visibled = true;
			} else if (i == 12) {
				engine.soundEnabled = true;
				buttons.GetButton(12).Visibled = false;
				buttons.GetButton(11).Visibled = true;
			} else if (i == 14 || i == 16 || i == 18) {
				// Buttons 14, 16 and 18 hide the whole group 13 to 18 and send a dao choice of 0,
				// locally through pushdaopai or as a type 6 packet.
				for (k = 13; k <= 18; k++) {
					buttons.GetButton(k).Visibled = false;
				}
				SPlayer.bDao = false;
				daoRequested = true;
				if (!engine.loginPending) {
					engine.pushdaopai(0);
					GetGameStatus();
				} else {
					char[] data = new char[129];
					for (k = 0; k < 129; k++) {
						data[k] = 0;
					}
					data[0] = 6;
					data[3] = 0;
					engine.sendmsg(data);
				}
			} else if (i == 19) {
				engine.save();
				engine.myHandler.sendEmptyMessage(9);
			} else if (i == 20) {
				// Reseating sends an 'f' packet, then a 'p' packet with 19 and 1 at [1] and [2];
				// onDraw shows the waiting screen while reseating is set.
				reseating = true;
				Message m = Message.obtain();
				m.what = 111;
				m.obj = "正在为您重新配桌...";
				engine.myHandler.sendMessage(m);
				char[] data = new char[129];
				for (k = 0; k < 129; k++) {
					data[k] = 0;
				}
				data[0] = 'f';
				engine.sendmsg(data);
				for (k = 0; k < 129; k++) {
					data[k] = 0;
				}
				data[0] = 'p';
				data[1] = 19;
				data[2] = 1;
				engine.sendmsg(data);
			}

		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {

			// A move updates the drag end and the buttons' hover state.
			OnMove((int) event.getX(), (int) event.getY());
			buttons.OnMove((int) event.getX(), (int) event.getY());

		} else if (event.getAction() == MotionEvent.ACTION_DOWN) {

			// A press off every button tries to start a card selection; a press that also misses
			// the cards clears the selection.
			i = buttons.OnClick((int) event.getX(), (int) event.getY());
			if (i < 0) {
				if (SelectCard((int) event.getX(), (int) event.getY(), 1)) {
					myDraw();
					return true;
				}
				SPlayer.PlayCardNum = 0;
				for (k = 1; k <= SPlayer.CardNum; k++) {
					SPlayer.PlayCard[k] = false;
					SPlayer.ShowCard[k] = true;

				}
			}
			// Buttons 9 and 10 are tested directly and take priority over the index from
			// buttons.OnClick; a miss after game over marks confirmPending.
			int hit = 9;
			if (!buttons.GetButton(9).OnClick((int) event.getX(),
					(int) event.getY())) {
				hit = 10;
				if (!buttons.GetButton(10).OnClick((int) event.getX(),
						(int) event.getY())) {
					hit = i;
				}
			}

			if (hit == -1 && gameState == gsGameOver) {
				confirmPending = true;
				return true;
			}

			if (hit >= 0) {
				return true;
			}

		}

		return super.onTouchEvent(event);
	}

	/**
	 * With p 1 in drag mode a press only starts the drag and snapshots ShowCard, and OnMouseUp
	 * applies the toggle; with p 1 in other modes one card toggles at once. Other p values toggle
	 * the card with every adjacent card of the same point, or adjacent jokers for a joker, then
	 * rebuild PlayCard and PlayCardNum.
	 */
	public boolean SelectCard(int x, int y, int p) {

		int k = GetSelect(x, y);
		if (k == -1)
			return false;

		if (p == 1) {

			if (m_nSelectCardType == 2) {
				dragging = true;
				dragStart = k;
				dragEnd = k;
				for (int i = 0; i < 21; i++) {
					showBackup[i] = SPlayer.ShowCard[i];
				}
				return true;
			}
			SPlayer.ShowCard[k] = !SPlayer.ShowCard[k];
			if (SPlayer.ShowCard[k] == false) {
				SPlayer.PlayCardNum = SPlayer.PlayCardNum + 1;
				SPlayer.PlayCard[k] = true;
			} else {
				SPlayer.PlayCardNum = SPlayer.PlayCardNum - 1;
				SPlayer.PlayCard[k] = false;
			}

		} else {
			SPlayer.ShowCard[k] = !SPlayer.ShowCard[k];

			int i;

			// The scans stop at the first different point, so they rely on equal points being
			// adjacent. Example: points 5, 7, 7, 7, 9 and a touch on index 3 change indexes 2 to
			// 4.
			for (i = k - 1; i > 0; i--) {

				if (SPlayer.Card[i].Point == SPlayer.Card[k].Point) {
					SPlayer.ShowCard[i] = SPlayer.ShowCard[k];
				} else if ((SPlayer.Card[k].Point == 19 || SPlayer.Card[k].Point == 20)
						&& (SPlayer.Card[i].Point == 19 || SPlayer.Card[i].Point == 20)) {
					SPlayer.ShowCard[i] = SPlayer.ShowCard[k];
				} else {
					break;
				}
			}

			for (i = k + 1; i <= SPlayer.CardNum; i++) {
				if (SPlayer.Card[i].Point == SPlayer.Card[k].Point) {
					SPlayer.ShowCard[i] = SPlayer.ShowCard[k];
				} else if ((SPlayer.Card[k].Point == 19 || SPlayer.Card[k].Point == 20)
						&& (SPlayer.Card[i].Point == 19 || SPlayer.Card[i].Point == 20)) {
					SPlayer.ShowCard[i] = SPlayer.ShowCard[k];
				} else {
					break;
				}
			}

			SPlayer.PlayCardNum = 0;

			for (i = 1; i <= SPlayer.CardNum; i++) {
				SPlayer.PlayCard[i] = !SPlayer.ShowCard[i];

				if (SPlayer.ShowCard[i] == false) {
					SPlayer.PlayCardNum = 1 + SPlayer.PlayCardNum;
				}
			}

		}
		return true;

	}

	/**
	 * Returns the 1-based index of the hand card under (x, y), or -1. The touch band runs from the
	 * top of a raised card to the bottom of a lowered one.
	 */
	public int GetSelect(int x, int y) {
		int n;

		if ((y < nHeight - SHEIGHT - nSelectHeight)
				|| (y > nHeight - SHEIGHT + nCardHeight)) {
			return -1;
		}

		int rectLeft = (nWeight - nCardBetween * (SPlayer.CardNum - 1) - nCardWeight) / 2;
		int rectRight = rectLeft + nCardBetween * (SPlayer.CardNum - 1) + nCardWeight;

		if (x < rectLeft || x > rectRight) {
			return -1;
		}

		// Each card owns the nCardBetween-wide strip from its left edge, since later cards overlap
		// it. Example: left edge 50, spacing 50 and x 178 give 128 / 50 = 2, so n is 3. The part
		// of the last card past its strip is clamped to CardNum.
		n = (x - rectLeft) / nCardBetween;
		n = n + 1;

		if (n > SPlayer.CardNum) {
			n = SPlayer.CardNum;
		} else if (n <= 0) {
			n = 1;
		}

		if (SPlayer.PlayCard[n]) {
			// below a raised card: look for the lowered card underneath
			if (y > nHeight - SHEIGHT + nCardHeight - nSelectHeight) {
				int i;
				for (i = n - 1; i > 0; i--) {
					if (SPlayer.PlayCard[i] == false) {
						if (x < rectLeft + (i - 1) * nCardBetween + nCardWeight
								&& x > rectLeft + (i - 1) * nCardBetween) {
							return i;
						}
						break;
					}
				}
				return -1;
			}
		} else {
			// above a lowered card: look for the raised card on top
			if (y < nHeight - SHEIGHT) {
				int i;
				for (i = n - 1; i > 0; i--) {
					if (SPlayer.PlayCard[i] == true) {
						if (x < rectLeft + (i - 1) * nCardBetween + nCardWeight) {
							return i;
						}
						break;
					}
				}
				return -1;
			}
		}
		return n;
	}

	/**
	 * Off the cards, x is projected onto the columns and clamped to 1 to CardNum, so dragging past
	 * either end still reaches the first or last card.
	 */
	public int OnMove(int x, int y) {
		if (m_nSelectCardType == 2 && dragging) {
			int k = GetSelect(x, y);

			if (k == -1) {
				if (x < 0)
					x = 0;

				int rectLeft = (nWeight - nCardBetween
						* (SPlayer.CardNum - 1) - nCardWeight)
						/ 2;
				k = (x - rectLeft) / nCardBetween + 1;

				if (k <= 0) {
					k = 1;
				} else if (k > SPlayer.CardNum) {
					k = SPlayer.CardNum;
				}
			}

			if (k == dragEnd) {
				return 0;
			}
			dragEnd = k;
		}
		return 0;
	}

	/**
	 * Ends a drag. Releasing on the start card restores the snapshot and toggles that one card;
	 * otherwise every card between start and end inclusive flips. Example: dragStart 3 and release
	 * on 6 flip cards 3 to 6, lowering any that were raised.
	 */
	public int OnMouseUp(int x, int y) {
		if (m_nSelectCardType == 2 && dragging) {
			dragging = false;

			int k = GetSelect(x, y);

			if (k == -1) {
				if (x < 0)
					x = 0;
				if (x < 0)
					x = 0;

				int rectLeft = (nWeight - nCardBetween
						* (SPlayer.CardNum - 1) - nCardWeight)
						/ 2;
				// A release right of rectRight counts as the last card and one left of rectLeft as
				// the first.
				int rectRight = rectLeft + nCardBetween * (SPlayer.CardNum)
						+ nCardWeight;

				if (x < rectLeft) {
					k = 1;
				} else if (x > rectRight) {
					k = SPlayer.CardNum;
				} else {
					k = (x - rectLeft) / nCardBetween + 1;
				}

				if (k <= 0) {
					k = 1;
				} else if (k > SPlayer.CardNum) {
					k = SPlayer.CardNum;
				}
			}

			if (k == dragStart) {
				for (int i = 0; i < 21; i++) {
					SPlayer.ShowCard[i] = showBackup[i];
				}
				SPlayer.ShowCard[k] = !SPlayer.ShowCard[k];
				if (SPlayer.ShowCard[k] == false) {
					SPlayer.PlayCardNum = 1 + SPlayer.PlayCardNum;
					SPlayer.PlayCard[k] = true;
				} else {
					SPlayer.PlayCardNum = SPlayer.PlayCardNum - 1;
					SPlayer.PlayCard[k] = false;
				}

				CalcPlayCardNum();

				return 0;
			}

			if (k > dragStart) {
				for (int i = dragStart; i <= k; i++) {
					SPlayer.ShowCard[i] = !SPlayer.ShowCard[i];
					if (SPlayer.ShowCard[i] == false) {
						SPlayer.PlayCardNum = 1 + SPlayer.PlayCardNum;
						SPlayer.PlayCard[i] = true;
					} else {
						SPlayer.PlayCardNum = SPlayer.PlayCardNum - 1;
						SPlayer.PlayCard[i] = false;
					}
				}
			} else {
				for (int i = k; i <= dragStart; i++) {
					SPlayer.ShowCard[i] = !SPlayer.ShowCard[i];
					if (SPlayer.ShowCard[i] == false) {
						SPlayer.PlayCardNum = 1 + SPlayer.PlayCardNum;
						SPlayer.PlayCard[i] = true;
					} else {
						SPlayer.PlayCardNum = SPlayer.PlayCardNum - 1;
						SPlayer.PlayCard[i] = false;
					}
				}
			}

			CalcPlayCardNum();

		}
		return 0;
	}

	/**
	 * Counters here count calls rather than time. In networked mode the turn clock is polled every
	 * tenth call and, when it runs out on the south player's turn, the player passes or plays the
	 * first card of the hand. Locally, every second call lets the engine advance and re-reads
	 * status when ontimer returns above zero.
	 */
	public void OnTimer() {
		int i, j, k;
		if (engine.loginPending) {
			netTick++;
			// showAllCards forces a poll on every call and a countdown of 0.
			if (showAllCards) {
				netTick = 10;
			}
			if (netTick >= 10) {
				netTick = 0;
				countdown = engine.ontime();
				if (showAllCards) {
					countdown = 0;
				}
				// time is up on our turn: pass, or play the first card when passing is not allowed
				if (countdown == 0 && m_nWhoIsOnTurn == PS && gameState == gsPlay
						&& buttons.GetButton(5).Visibled && lastPlayer == PS) {
					char[] data;
					// Below bidCount 3 the player passes with a type 2 packet of count 0;
					// otherwise only Card[1] is marked and sent, in the same packet layout
					// sendSelectedCards builds for an accepted play.
					if (bidCount < 3) {
						buttons.GetButton(5).Visibled = false;
						buttons.GetButton(6).Visibled = false;
						buttons.GetButton(7).Visibled = false;
						SPlayer.Pass = true;
						SPlayer.SendCardNum = 0;
						data = new char[129];
						for (i = 0; i < 129; i++) {
							data[i] = 0;
						}
						data[0] = 2;
						data[3] = 0;
					} else {
						for (i = 0; i <= SPlayer.CardNum; i++) {
							SPlayer.PlayCard[i] = false;
							SPlayer.ShowCard[i] = true;
						}
						SPlayer.PlayCardNum = 1;
						SPlayer.PlayCard[1] = true;
						SPlayer.ShowCard[1] = false;
						SPlayer.Pass = false;
						SPlayer.SendCardNum = SPlayer.PlayCardNum;
						j = 1;
						for (k = 1; k <= SPlayer.CardNum; k++) {
							if (SPlayer.PlayCard[k]) {
								CopyCard(SPlayer.PlayedCard[j], SPlayer.Card[k]);
								j++;
							}
						}
						for (k = 1; k <= 20; k++) {
							SPlayer.PlayCard[k] = false;
							SPlayer.ShowCard[k] = true;
						}
						SPlayer.PlayCardNum = 0;
						data = new char[129];
						for (k = 0; k < 129; k++) {
							data[k] = 0;
						}
						data[0] = 2;
						data[3] = (char) SPlayer.SendCardNum;
						k = 4;
						for (j = 1; j <= SPlayer.SendCardNum; j++) {
							data[k++] = SPlayer.PlayedCard[j].symbol;
						}
					}
					engine.sendmsg(data);
				}
			}
			// flashIdx flips every second call, the blink onDraw uses for the clock.
			flashTick++;
			if (flashTick >= 2) {
				flashTick = 0;
				flashIdx++;
				if (flashIdx > 1) {
					flashIdx = 0;
				}
			}
		} else {
			timerTick++;
			if (timerTick >= 2) {
				timerTick = 0;
				if (engine.ontimer() > 0) {
					GetGameStatus();
				}
			}
		}
		// Animation types 3 and 4 advance once per call and stop at 10; types 1 and 2 below
		// advance every second call and stop at 7 and 5.
		if (engine.m_bDrawAni) {
			if (engine.m_nAniType == 3) {
				engine.m_nAniIdx++;
				if (engine.m_nAniIdx >= 10) {
					engine.m_bDrawAni = false;
				}
			} else if (engine.m_nAniType == 4) {
				engine.m_nAniIdx++;
				if (engine.m_nAniIdx >= 10) {
					engine.m_bDrawAni = false;
				}
			}
		}
		alertTick++;
		if (alertTick >= 2) {
			alertTick = 0;
			if (engine.m_bDrawAni) {
				if (engine.m_nAniType == 1) {
					engine.m_nAniIdx++;
					if (engine.m_nAniIdx >= 7) {
						engine.m_bDrawAni = false;
					}
				} else if (engine.m_nAniType == 2) {
					engine.m_nAniIdx++;
					if (engine.m_nAniIdx >= 5) {
						engine.m_bDrawAni = false;
					}
				}
			}
			// m_nAlertIdx cycles 0 to 3, the alert frame onDraw clips to.
			if (++m_nAlertIdx >= 4) {
				m_nAlertIdx = 0;
			}
		}
		if (++chengjiTick >= 2) {
			chengjiTick = 0;
			nChengjiAni++;
			if (nChengjiAni >= 2) {
				nChengjiAni = 0;
			}
		}
		// endTicks stops at 30, the value DrawScore, DrawPlayer and DrawPlayed test for the
		// reveal.
		if (gameState == gsGameOver) {
			if (endTicks < 30) {
				endTicks = endTicks + 1;
			}
		}
	}

	/**
	 * Reloads gameAvatar slots 0 to 3 from each seat's engine.nIdx; an index outside 0 to 11
	 * leaves that slot unchanged.
	 */
	public void Load3DAvatar() {
		switch (engine.nIdx[0]) {
		case 0:
			gameAvatar[0] = loadBitmap(getResources(), 2131099734);
			break;
		case 1:
			gameAvatar[0] = loadBitmap(getResources(), 2131099738);
			break;
		case 2:
			gameAvatar[0] = loadBitmap(getResources(), 2131099739);
			break;
		case 3:
			gameAvatar[0] = loadBitmap(getResources(), 2131099740);
			break;
		case 4:
			gameAvatar[0] = loadBitmap(getResources(), 2131099741);
			break;
		case 5:
			gameAvatar[0] = loadBitmap(getResources(), 2131099742);
			break;
		case 6:
			gameAvatar[0] = loadBitmap(getResources(), 2131099743);
			break;
		case 7:
			gameAvatar[0] = loadBitmap(getResources(), 2131099744);
			break;
		case 8:
			gameAvatar[0] = loadBitmap(getResources(), 2131099745);
			break;
		case 9:
			gameAvatar[0] = loadBitmap(getResources(), 2131099735);
			break;
		case 10:
			gameAvatar[0] = loadBitmap(getResources(), 2131099736);
			break;
		case 11:
			gameAvatar[0] = loadBitmap(getResources(), 2131099737);
			break;
		default:
			break;
		}
		switch (engine.nIdx[1]) {
		case 0:
			gameAvatar[1] = loadBitmap(getResources(), 2131099734);
			break;
		case 1:
			gameAvatar[1] = loadBitmap(getResources(), 2131099738);
			break;
		case 2:
			gameAvatar[1] = loadBitmap(getResources(), 2131099739);
			break;
		case 3:
			gameAvatar[1] = loadBitmap(getResources(), 2131099740);
			break;
		case 4:
			gameAvatar[1] = loadBitmap(getResources(), 2131099741);
			break;
		case 5:
			gameAvatar[1] = loadBitmap(getResources(), 2131099742);
			break;
		case 6:
			gameAvatar[1] = loadBitmap(getResources(), 2131099743);
			break;
		case 7:
			gameAvatar[1] = loadBitmap(getResources(), 2131099744);
			break;
		case 8:
			gameAvatar[1] = loadBitmap(getResources(), 2131099745);
			break;
		case 9:
			gameAvatar[1] = loadBitmap(getResources(), 2131099735);
			break;
		case 10:
			gameAvatar[1] = loadBitmap(getResources(), 2131099736);
			break;
		case 11:
			gameAvatar[1] = loadBitmap(getResources(), 2131099737);
			break;
		default:
			break;
		}
		switch (engine.nIdx[3]) {
		case 0:
			gameAvatar[3] = loadBitmap(getResources(), 2131099734);
			break;
		case 1:
			gameAvatar[3] = loadBitmap(getResources(), 2131099738);
			break;
		case 2:
			gameAvatar[3] = loadBitmap(getResources(), 2131099739);
			break;
		case 3:
			gameAvatar[3] = loadBitmap(getResources(), 2131099740);
			break;
		case 4:
			gameAvatar[3] = loadBitmap(getResources(), 2131099741);
			break;
		case 5:
			gameAvatar[3] = loadBitmap(getResources(), 2131099742);
			break;
		case 6:
			gameAvatar[3] = loadBitmap(getResources(), 2131099743);
			break;
		case 7:
			gameAvatar[3] = loadBitmap(getResources(), 2131099744);
			break;
		case 8:
			gameAvatar[3] = loadBitmap(getResources(), 2131099745);
			break;
		case 9:
			gameAvatar[3] = loadBitmap(getResources(), 2131099735);
			break;
		case 10:
			gameAvatar[3] = loadBitmap(getResources(), 2131099736);
			break;
		case 11:
			gameAvatar[3] = loadBitmap(getResources(), 2131099737);
			break;
		default:
			break;
		}
		switch (engine.nIdx[2]) {
		case 0:
			gameAvatar[2] = loadBitmap(getResources(), 2131099734);
			break;
		case 1:
			gameAvatar[2] = loadBitmap(getResources(), 2131099738);
			break;
		case 2:
			gameAvatar[2] = loadBitmap(getResources(), 2131099739);
			break;
		case 3:
			gameAvatar[2] = loadBitmap(getResources(), 2131099740);
			break;
		case 4:
			gameAvatar[2] = loadBitmap(getResources(), 2131099741);
			break;
		case 5:
			gameAvatar[2] = loadBitmap(getResources(), 2131099742);
			break;
		case 6:
			gameAvatar[2] = loadBitmap(getResources(), 2131099743);
			break;
		case 7:
			gameAvatar[2] = loadBitmap(getResources(), 2131099744);
			break;
		case 8:
			gameAvatar[2] = loadBitmap(getResources(), 2131099745);
			break;
		case 9:
			gameAvatar[2] = loadBitmap(getResources(), 2131099735);
			break;
		case 10:
			gameAvatar[2] = loadBitmap(getResources(), 2131099736);
			break;
		case 11:
			gameAvatar[2] = loadBitmap(getResources(), 2131099737);
			break;
		default:
			break;
		}
	}

	/**
	 * Resets the south, west and east totals to 100 and PlayTurn to 0 before NewPlay raises it to
	 * 1.
	 */
	public void NewGame() {
		SPlayer.Score = 100;
		WPlayer.Score = 100;
		EPlayer.Score = 100;

		PlayTurn = 0;
		NewPlay();
	}

	/**
	 * Clears per-deal state: stateLoaded and roundOver so GetGameStatus reads the new deal's cards
	 * and its game-over data again, the pass and played counts of south, west and east, and the
	 * south selection in slots 1 to 20.
	 */
	public void NewPlay() {

		hasBottomCards = false;
		stateLoaded = false;
		daoFlag = false;

		m_bAskTimer = false;

		PlayTurn++;
		roundOver = false;
		daoRequested = false;
		resultShown = false;
		userPlayed = false;
		seatFlags[3] = false;
		seatFlags[2] = false;
		seatFlags[1] = false;

		m_nWhoIsOnTurn = PS;

		SPlayer.Pass = false;
		WPlayer.Pass = false;
		EPlayer.Pass = false;

		SPlayer.SendCardNum = 0;
		WPlayer.SendCardNum = 0;
		EPlayer.SendCardNum = 0;

		SPlayer.bDao = false;
		WPlayer.bDao = false;
		EPlayer.bDao = false;

		int k;
		for (k = 1; k <= 20; k++) {
			SPlayer.ShowCard[k] = true;
			SPlayer.PlayCard[k] = false;
		}
	}

	/**
	 * Refreshes all four hands from the engine; each reply holds the count in data[0] and the
	 * codes from data[11].
	 */
	public void RequestPlayerCard() {
		char[] data = new char[100];
		int i, j;
		for (i = 1; i <= 4; i++) {
			engine.getplayerinfo(i, data);
			OwnerPlayer PL = playerBySeat(i);

			PL.CardNum = data[0];
			for (j = 1; j <= PL.CardNum; j++) {
				CopyCard(PL.Card[j], toCard(data[j + 10]));
			}
		}

	}

	/**
	 * On the south player's turn during play, copies the selection into SendCard and hides play,
	 * pass and hint.
	 */
	public void UserPlayCard() {
		if (gameState == gsPlay && m_nWhoIsOnTurn == PS) {
			buttons.GetButton(5).Visibled = false;
			buttons.GetButton(6).Visibled = false;
			buttons.GetButton(7).Visibled = false;
			for (int i = 1; i <= SPlayer.CardNum; i++) {
				SPlayer.SendCard[i] = SPlayer.PlayCard[i];
			}
			userPlayed = true;
		}
	}

	public void myDraw() {
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	/**
	 * Each surface creation starts a fresh render thread and a Timer whose task runs at once and
	 * then every 100 ms.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		TLog.v("123", "GameView::surfaceCreated");
		drawThread = new GameRenderThread(getHolder(), this);
		drawThread.setFlag(true);
		drawThread.start();
		timer = new Timer();
		timer.schedule(new OnTimerTask(this), 0L, 100L);
	}

	/**
	 * Stops the render thread and waits for it, retrying the join after interruptions, before
	 * cancelling the timer, so no frame is still being drawn when this returns.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		TLog.v("123", "GameView::surfaceDestroyed");
		drawThread.setFlag(false);
		boolean retry = true;
		while (retry) {
			try {
				drawThread.join();
				retry = false;
			} catch (InterruptedException e) {
			}
		}
		timer.cancel();
	}

	public void zhenrenyuyin(int loc, int d, boolean iszhenren) {

	}
}
