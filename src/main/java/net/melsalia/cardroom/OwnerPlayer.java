/*
 * Holds one player's card-game state as public fields: hand, played, sent, given and over-card
 * arrays of 21 SymbolColorPoint slots, counters, scores and grouping tables for pairs, threes,
 * bombs, singles and card lines. The next field lets players be chained into a linked list. The
 * constructor only allocates, and fills every object slot with a fresh instance, so callers can
 * write into any slot without null checks.
 */
package net.melsalia.cardroom;

public class OwnerPlayer {
    public String m_sName;
    public OwnerPlayer next;
    public int m_nLastType;
    public int m_nPassCount;

    public String Name;
    public int FaceId;
    public int CardNum;
    public int SendCardNum;
    public int SendedCardNum;
    public boolean FightOwner;
    public boolean Pass;
    public int Supper;
    public int QuitNum;
    public boolean AskMore;
    public boolean Alert;
    public int leftnum;
    
    public int PlayType;
    public int GiveCardNum;
    public int HandOutNum;
    public int PlayNum;
    public int OverCardNum;
    public int PlayCardNum;
    /**
     * Every card array has a fixed capacity of 21; no code here bounds counters such as CardNum
     * against it.
     */
    public SymbolColorPoint[] Card = new SymbolColorPoint[21];
    public SymbolColorPoint[] OverCard = new SymbolColorPoint[21];
    public SymbolColorPoint[] PlayedCard = new SymbolColorPoint[21];
    public SymbolColorPoint[] SendedCard = new SymbolColorPoint[21];
    public SymbolColorPoint[] GiveCard = new SymbolColorPoint[21];
    public boolean[] ShowPlayedCard = new boolean[21];
    /**
     * Score starts at 100 and CurrScore at 0.
     */
    public int Score = 100;
    public int CurrScore = 0;
    public boolean[] ShowCard;
    public boolean[] DrawCard;
    public boolean[] PlayCard;
    public int[] Pair;
    public int[] Three;
    public int[] Bomb;
    public SingleCard[] Single = new SingleCard[21];
    public int PairNum;
    public int ThreeNum;
    public int BombNum;
    public int SingleNum;
    public int PlayMin;
    public boolean[] Joker;
    public int BigType;
    public int JoinType;
    public int ThreeType;
    public int SingleLineNum;
    public int PairLineNum;
    public int ThreeLineNum;
    public CardLine[] SingleLine;
    public CardLine[] PairLine;
    public CardLine[] ThreeLine;
    public boolean[] SendCard;
    public boolean bDao;
    public boolean bSelectDao;
        
    public int BestNum;
    /**
     * Package-private flags that start false.
     */
    boolean bReady = false, bSeated = false;


    public OwnerPlayer() {
        for (int i = 0; i < 21; i++) {
            Card[i] = new SymbolColorPoint();
            OverCard[i] = new SymbolColorPoint();
            PlayedCard[i] = new SymbolColorPoint();
            SendedCard[i] = new SymbolColorPoint();
            GiveCard[i] = new SymbolColorPoint();
        }
        ShowCard = new boolean[21];
        DrawCard = new boolean[21];
        PlayCard = new boolean[21];
        // Pair gets 11 slots, Three 7 and Bomb 6, all zero.
        Pair = new int[11];
        Three = new int[7];
        Bomb = new int[6];

        for (int i = 0; i < 21; i++) {
            Single[i] = new SingleCard();
        }

        Joker = new boolean[3];
        // SingleLine gets five slots and the other two line arrays four. The loop fills indices
        // 0..3 of each, so SingleLine[4] is filled separately.
        SingleLine = new CardLine[5];
        PairLine = new CardLine[4];
        ThreeLine = new CardLine[4];
        for (int i = 0; i < 4; i++) {
            SingleLine[i] = new CardLine();
            PairLine[i] = new CardLine();
            ThreeLine[i] = new CardLine();

        }
        SingleLine[4] = new CardLine();

        SendCard = new boolean[21];
    }
}
