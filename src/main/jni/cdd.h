/* cdd.h - the one game state of cddjni and the Big Two rule functions,
 * shared by the offline engine (cddjni.c) and the online client (cddnet.c).
 *
 * Cards are symbols 1..52: 1-13 diamonds, 14-26 clubs, 27-39 hearts,
 * 40-52 spades; inside a suit A,2,3..K. 0 is an unknown card (online,
 * other seats). Seats 1..4 are S (the player, online too), E, N, W;
 * play goes 1 -> 2 -> 3 -> 4 -> 1. Arrays indexed by seat have 5 entries,
 * entry 0 unused. The struct holds ints only (the save file relies on it).
 */
#ifndef CDD_H
#define CDD_H

#include <jni.h>

#define CDD_MAXHAND 13

struct cdd_play {
	int n;          /* card count, 0 none */
	int cards[5];   /* symbols */
};

struct cdd_game {
	int state;      /* 0 none, 4 play, 5 deal over */
	int rule;       /* 1, 2, 3 (3: clubs lowest suit) */
	int sort;       /* 1 suit/point, 2 point/suit, 3 by group size */
	int online;     /* 1 while server frames drive the state */
	int count[5];                 /* cards held per seat */
	int hand[5][CDD_MAXHAND];     /* held symbols, unordered, 0 = unknown */
	int turn;       /* seat on turn */
	int leader;     /* seat that led the deal (held the lowest card) */
	int first;      /* 1 until the first play of the deal */
	struct cdd_play table;        /* last play on the table, n 0 none */
	int table_kind; /* 1 single, 2 pair, 3 three, 5 five cards, 0 none */
	int table_sub;  /* five-card sub-kind (CDD_STRAIGHT..), else 0 */
	int table_high; /* highest card symbol of the table play */
	int table_seat; /* seat that made it */
	int passes;     /* passes in a row since; >= 3: seat on turn leads */
	struct cdd_play last[5];      /* each seat's last play this round */
	int passed[5];  /* 1 when the seat passed this round */
	int points[5];  /* totals */
	int result[5];  /* last deal's result */
	int deals;      /* deals dealt in this game */
	int winner;     /* seat that went out, when state is 5 */
};

extern struct cdd_game g_game;  /* defined in cddjni.c */

/* five-card sub-kinds, in rising order */
#define CDD_STRAIGHT 1
#define CDD_FLUSH 2
#define CDD_FULLHOUSE 3
#define CDD_FOUR 4
#define CDD_STRAIGHTFLUSH 5

/* check_play answers (1, 5, 6 as GameView expects) */
#define CDD_OK 1
#define CDD_NOTURN 0    /* not this seat's turn / no deal in play */
#define CDD_BADCARDS 2  /* not held, or no valid combination */
#define CDD_LOW 3       /* wrong size or does not beat the table */
#define CDD_MUSTLEAD 4  /* pass while leading */
#define CDD_ONECARD 5   /* next seat holds one card */
#define CDD_FIRST 6     /* first play lacks the lowest card */

/* one card: rank 0..12 (3 .. K, A, 2), suit place 0..3 under rule,
 * value = rank*4+place (total order), point as GameView.toCard */
int cdd_rank(int sym);
int cdd_suit(int sym, int rule);
int cdd_value(int sym, int rule);
int cdd_point(int sym);
int cdd_lowest_card(int rule);  /* diamond 3, club 3 under rule 3 */

/* kind 1/2/3/5 or 0 invalid; sub and high (symbol) may be NULL */
int cdd_classify(const int *cards, int n, int rule, int *sub, int *high);
/* 1 when play a beats play b (b with nb 0: a is any valid play) */
int cdd_beats(const int *a, int na, const int *b, int nb, int rule);

/* is the play (pass when pass != 0) of seat allowed now; changes nothing */
int cdd_check_play(struct cdd_game *g, int seat, const int *cards, int n, int pass);
/* apply a play (n 0: pass) already checked; the turn moves on; when the
 * hand empties: state 5 and, unless online, points settled */
void cdd_apply_play(struct cdd_game *g, int seat, const int *cards, int n);
/* smallest legal play that beats the table, or the lowest lead;
 * returns its count (0: must pass), symbols in out[0..] */
int cdd_hint(struct cdd_game *g, int seat, int *out);
/* the seat's hand in g->sort order into out; returns the count */
int cdd_sorted_hand(const struct cdd_game *g, int seat, int *out);

/* checks the play of a check buffer ([0] count, symbols from [1]; f 1
 * with count 0 is a pass) for seat 1 against g_game, which must be online
 * or not as asked; the play goes to cards and *n. Answers as
 * cdd_check_play, 0 when there is nothing to check; call under the lock */
int cdd_check_buffer(JNIEnv *env, jcharArray d, jint f, int online, int *cards, int *n);

/* copy v[0..n) (n <= 16) into a Java int array, as far as it reaches */
void cdd_put_ints(JNIEnv *env, jintArray a, const int *v, int n);

/* one lock around g_game for JNI calls on different threads
 * (defined in cddjni.c; not recursive) */
void cdd_lock(void);
void cdd_unlock(void);

#endif
