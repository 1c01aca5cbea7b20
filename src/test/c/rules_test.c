/* rules_test.c - unit tests of the Big Two rules of cdd.h on hand-built
 * states: valid plays and their order (suit order by rule), the answers
 * of cdd_check_play, passes and the free lead, scoring by rule, the hint
 * and the three hand sort orders. Prints "N passed, M failed". */
#include <stdio.h>
#include <string.h>
#include "cdd.h"

static int npass, nfail;
#define CHECK(c) ((c) ? npass++ : (nfail++, printf("FAIL line %d: %s\n", __LINE__, #c)))
enum { D, C, H, S };
#define K(s, p) ((s) * 13 + (p))   /* p: 1 A, 2..10, 11 J, 12 Q, 13 K */
#define CARDS(...) (int[]){ __VA_ARGS__ }, (int)(sizeof((int[]){ __VA_ARGS__ }) / sizeof(int))
#define BEATS(r, a, b) cdd_beats(CARDS a, CARDS b, r)

static struct cdd_game g;

/* a deal in play under rule r, seat t on turn, free lead, 13 unknown cards each */
static void game(int r, int t)
{
	int s;
	memset(&g, 0, sizeof g);
	g.state = 4, g.rule = r, g.turn = t, g.passes = 3;
	for (s = 1; s <= 4; s++)
		g.count[s] = 13, g.points[s] = 100;
}
static void hand(int seat, const int *c, int n) { g.count[seat] = n; memcpy(g.hand[seat], c, n * sizeof *c); }
static void put(int seat, const int *c, int n)   /* seat's play on the table */
{
	g.table.n = n;
	memcpy(g.table.cards, c, n * sizeof *c);
	g.table_kind = cdd_classify(c, n, g.rule, &g.table_sub, &g.table_high);
	g.table_seat = seat, g.passes = 0;
}
static int kind(const int *c, int n) { int sub = 0, k = cdd_classify(c, n, 1, &sub, NULL); return k * 10 + sub; }
#define PLAY(seat, ...) cdd_check_play(&g, seat, CARDS(__VA_ARGS__), 0)
#define PASS(seat) cdd_check_play(&g, seat, NULL, 0, 1)

static void test_combinations(void)
{
	int i;
	const int five[5][5] = {   /* rising kinds, falling highest cards */
		{ K(D, 10), K(C, 11), K(H, 12), K(S, 13), K(S, 1) },   /* straight */
		{ K(C, 3), K(C, 4), K(C, 5), K(C, 6), K(C, 8) },       /* flush */
		{ K(D, 4), K(C, 4), K(H, 4), K(D, 3), K(S, 3) },       /* full house */
		{ K(D, 3), K(C, 3), K(H, 3), K(S, 3), K(D, 4) },       /* four + 1 */
		{ K(D, 3), K(D, 4), K(D, 5), K(D, 6), K(D, 7) } };     /* straight flush */

	CHECK(kind(CARDS(K(H, 5))) == 10);
	CHECK(kind(CARDS(K(D, 5), K(S, 5))) == 20);
	CHECK(kind(CARDS(K(D, 5), K(D, 6))) == 0);
	CHECK(kind(CARDS(K(D, 5), K(C, 5), K(H, 5))) == 30);
	CHECK(kind(CARDS(K(D, 5), K(C, 5), K(H, 6))) == 0);
	CHECK(kind(CARDS(K(D, 5), K(C, 5), K(H, 5), K(S, 5))) == 0);
	for (i = 0; i < 5; i++)
		CHECK(kind(five[i], 5) == 50 + CDD_STRAIGHT + i);
	CHECK(kind(CARDS(K(D, 3), K(C, 4), K(H, 5), K(S, 6), K(D, 8))) == 0);

	CHECK(BEATS(1, (K(D, 2)), (K(S, 1))) && !BEATS(1, (K(S, 1)), (K(D, 2))));
	CHECK(BEATS(1, (K(D, 9), K(S, 9)), (K(C, 9), K(H, 9))));
	for (i = 0; i < 4; i++)
		CHECK(cdd_beats(five[i + 1], 5, five[i], 5, 1) && !cdd_beats(five[i], 5, five[i + 1], 5, 1));
	/* same kind by its highest card: the triple of a full house, the four */
	CHECK(BEATS(1, (K(D, 9), K(C, 9), K(H, 9), K(D, 3), K(C, 3)),
		       (K(D, 8), K(C, 8), K(H, 8), K(S, 1), K(H, 1))));
	CHECK(BEATS(1, (K(D, 3), K(D, 4), K(C, 4), K(H, 4), K(S, 4)),
		       (K(D, 3), K(C, 3), K(H, 3), K(S, 3), K(D, 2))));
	CHECK(!BEATS(1, (K(D, 2), K(S, 2)), (K(D, 3))));
	/* suits: diamonds < clubs < hearts under rules 1, 2; clubs lowest under 3 */
	CHECK(BEATS(1, (K(C, 3)), (K(D, 3))) && BEATS(2, (K(C, 3)), (K(D, 3))));
	CHECK(BEATS(3, (K(D, 3)), (K(C, 3))) && !BEATS(3, (K(C, 3)), (K(D, 3))));
	CHECK(BEATS(3, (K(H, 3)), (K(D, 3))));
}

static void test_check_play(void)
{
	game(1, 1);
	hand(1, CARDS(K(D, 3), K(C, 5), K(H, 5), K(S, 9), K(D, 2)));
	put(4, CARDS(K(S, 7)));
	CHECK(PLAY(2, K(D, 3)) == CDD_NOTURN);
	CHECK(PLAY(1, K(H, 9)) == CDD_BADCARDS);
	CHECK(PLAY(1, K(D, 3), K(S, 9)) == CDD_BADCARDS);
	CHECK(PLAY(1, K(C, 5)) == CDD_LOW);
	CHECK(PLAY(1, K(S, 9)) == CDD_OK && PASS(1) == CDD_OK);
	g.count[4] = 1;                        /* the seat before: no effect */
	CHECK(PLAY(1, K(S, 9)) == CDD_OK);
	g.count[2] = 1;                        /* the next seat holds one card */
	CHECK(PLAY(1, K(S, 9)) == CDD_ONECARD && PLAY(1, K(D, 2)) == CDD_OK);
	CHECK(PASS(1) == CDD_ONECARD);
	put(4, CARDS(K(S, 2)));                /* own highest does not beat it */
	CHECK(PASS(1) == CDD_OK);
	g.passes = 3;
	CHECK(PASS(1) == CDD_MUSTLEAD);

	/* first play of the deal must hold the lowest card */
	game(1, 1);
	g.first = 1;
	hand(1, CARDS(K(D, 3), K(C, 3), K(S, 9)));
	CHECK(PLAY(1, K(C, 3)) == CDD_FIRST && PLAY(1, K(D, 3)) == CDD_OK);
	g.rule = 3;
	CHECK(PLAY(1, K(D, 3)) == CDD_FIRST && PLAY(1, K(C, 3)) == CDD_OK);
}

static void test_passes(void)
{
	game(1, 1);
	hand(1, CARDS(K(D, 4), K(C, 4), K(D, 5), K(S, 9)));
	hand(4, CARDS(K(D, 6), K(C, 6), K(H, 8)));
	cdd_apply_play(&g, 1, CARDS(K(D, 5)));
	CHECK(g.turn == 2 && g.count[1] == 3 && g.table_kind == 1);
	cdd_apply_play(&g, 2, NULL, 0);
	CHECK(g.turn == 3);
	cdd_apply_play(&g, 3, NULL, 0);
	CHECK(g.turn == 4 && PLAY(4, K(D, 6), K(C, 6)) == CDD_LOW);   /* two passes: not free */
	cdd_apply_play(&g, 4, NULL, 0);
	CHECK(g.turn == 1 && g.passes == 3);
	CHECK(PASS(1) == CDD_MUSTLEAD && PLAY(1, K(D, 4), K(C, 4)) == CDD_OK);
	cdd_apply_play(&g, 1, CARDS(K(D, 4), K(C, 4)));
	CHECK(g.passes == 0 && g.table_kind == 2 && g.turn == 2);
}

static void test_scoring(void)
{
	static const int pay[4][4] = { { 0 }, { 32, -9, -10, -13 }, { 68, -9, -20, -39 }, { 32, -9, -10, -13 } };
	int r, s, sum, tot;
	for (r = 1; r <= 3; r++) {
		game(r, 1);
		hand(1, CARDS(K(D, 5)));
		g.count[2] = 9, g.count[3] = 10;
		cdd_apply_play(&g, 1, CARDS(K(D, 5)));
		CHECK(g.state == 5 && g.winner == 1);
		for (s = 1, sum = tot = 0; s <= 4; s++) {
			CHECK(g.result[s] == pay[r][s - 1] && g.points[s] == 100 + pay[r][s - 1]);
			sum += g.result[s], tot += g.points[s];
		}
		CHECK(sum == 0 && tot == 400);
	}
}

static void test_hint(void)
{
	int out[5];
	game(1, 1);
	hand(1, CARDS(K(S, 13), K(D, 4), K(D, 2), K(D, 8), K(C, 8), K(H, 13)));
	put(4, CARDS(K(S, 7)));
	CHECK(cdd_hint(&g, 1, out) == 1 && out[0] == K(D, 8));
	put(4, CARDS(K(D, 7), K(C, 7)));
	CHECK(cdd_hint(&g, 1, out) == 2 && out[0] + out[1] == K(D, 8) + K(C, 8));
	put(4, CARDS(K(S, 2)));
	CHECK(cdd_hint(&g, 1, out) == 0);
	put(4, CARDS(K(S, 7)));
	g.count[2] = 1;                        /* next seat holds one: the highest */
	CHECK(cdd_hint(&g, 1, out) == 1 && out[0] == K(D, 2));
	game(3, 1);                            /* first lead under rule 3 */
	g.first = 1;
	hand(1, CARDS(K(D, 3), K(C, 3), K(S, 9)));
	CHECK(cdd_hint(&g, 1, out) > 0 && cdd_check_play(&g, 1, out, cdd_hint(&g, 1, out), 0) == CDD_OK);
}

static void test_sort(void)
{
	static const int want[4][6] = {
		{ K(D, 3), K(D, 4), K(D, 2), K(C, 4), K(H, 4), K(S, 3) },   /* 1 suit, point */
		{ K(D, 3), K(S, 3), K(D, 4), K(C, 4), K(H, 4), K(D, 2) },   /* 2 point, suit */
		{ K(D, 4), K(C, 4), K(H, 4), K(D, 3), K(S, 3), K(D, 2) },   /* 3 group size */
		{ K(C, 4), K(D, 3), K(D, 4), K(D, 2), K(H, 4), K(S, 3) } }; /* 1, rule 3 */
	int out[CDD_MAXHAND], t;
	for (t = 0; t < 4; t++) {
		game(t == 3 ? 3 : 1, 1);
		g.sort = t == 3 ? 1 : t + 1;
		hand(1, CARDS(K(S, 3), K(D, 2), K(H, 4), K(D, 4), K(C, 4), K(D, 3)));
		CHECK(cdd_sorted_hand(&g, 1, out) == 6 && !memcmp(out, want[t], sizeof want[t]));
	}
}

int main(void)
{
	test_combinations();
	test_check_play();
	test_passes();
	test_scoring();
	test_hint();
	test_sort();
	printf("%d passed, %d failed\n", npass, nfail);
	return nfail > 0;
}
