/* cddjni.c - Big Two rules, the offline engine (three computer seats)
 * and the offline JNI calls of net.melsalia.cardroom.GameEngine.
 * The getters only read g_game, so online (cddnet.c fills g_game) they
 * answer from the same state.
 *
 * Save file "cddgame.sav" in the app's files directory, text:
 *   CDDSAVE 1 <n>
 *   <4 avatar indexes>
 *   <n ints: struct cdd_game in member order>
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include <unistd.h>
#include "cdd.h"

struct cdd_game g_game = { .rule = 1, .sort = 2 };

static pthread_mutex_t g_mutex = PTHREAD_MUTEX_INITIALIZER;
static int next_rule = 1;   /* rule for the next newgame */
static int ai_ticks;        /* ontimer calls since the seat came on turn */
static int avatars[4];      /* kept by savegame, given by getplayerid */
static char save_path[1024];

#define SAVE_NAME "cddgame.sav"
#define SAVE_INTS ((int)(sizeof(struct cdd_game) / sizeof(int)))

void cdd_lock(void) { pthread_mutex_lock(&g_mutex); }
void cdd_unlock(void) { pthread_mutex_unlock(&g_mutex); }

/* ---- cards ---- */

int cdd_rank(int sym) { return ((sym - 1) % 13 + 11) % 13; }

int cdd_suit(int sym, int rule)
{
	int s = (sym - 1) / 13;
	if (rule == 3 && s < 2)
		s = 1 - s;
	return s;
}

int cdd_value(int sym, int rule) { return cdd_rank(sym) * 4 + cdd_suit(sym, rule); }

int cdd_point(int sym)
{
	int r = cdd_rank(sym);
	return r <= 10 ? r + 3 : (r == 11 ? 14 : 16);
}

int cdd_lowest_card(int rule) { return rule == 3 ? 16 : 3; }

static int valid_sym(int s) { return s >= 1 && s <= 52; }

/* sort symbols by value, ascending */
static void sort_value(int *c, int n, int rule)
{
	int i, j, t;
	for (i = 1; i < n; i++)
		for (j = i; j > 0 && cdd_value(c[j - 1], rule) > cdd_value(c[j], rule); j--)
			t = c[j], c[j] = c[j - 1], c[j - 1] = t;
}

/* ---- combinations ---- */

int cdd_classify(const int *cards, int n, int rule, int *sub, int *high)
{
	int c[5], r[5], i, kind = 0, sb = 0, hi = 0;

	if (n < 1 || n > 5 || n == 4)
		return 0;
	for (i = 0; i < n; i++) {
		if (!valid_sym(cards[i]))
			return 0;
		c[i] = cards[i];
	}
	sort_value(c, n, rule);
	for (i = 0; i < n; i++)
		r[i] = cdd_rank(c[i]);
	if (n == 1) {
		kind = 1, hi = c[0];
	} else if (n == 2) {
		if (r[0] == r[1])
			kind = 2, hi = c[1];
	} else if (n == 3) {
		if (r[0] == r[2])
			kind = 3, hi = c[2];
	} else {
		int flush = 1, straight = 1;
		for (i = 1; i < 5; i++) {
			if ((c[i] - 1) / 13 != (c[0] - 1) / 13)
				flush = 0;
			if (r[i] != r[0] + i)
				straight = 0;
		}
		kind = 5, hi = c[4];
		if (straight && flush)
			sb = CDD_STRAIGHTFLUSH;
		else if (r[0] == r[3] || r[1] == r[4])
			sb = CDD_FOUR, hi = c[r[0] == r[3] ? 3 : 4];
		else if (r[0] == r[2] && r[3] == r[4])
			sb = CDD_FULLHOUSE, hi = c[2];
		else if (r[0] == r[1] && r[2] == r[4])
			sb = CDD_FULLHOUSE, hi = c[4];
		else if (flush)
			sb = CDD_FLUSH;
		else if (straight)
			sb = CDD_STRAIGHT;
		else
			kind = 0;
	}
	if (!kind)
		return 0;
	if (sub)
		*sub = sb;
	if (high)
		*high = hi;
	return kind;
}

/* order of plays of one size: sub-kind, then highest card */
static int play_key(const int *c, int n, int rule)
{
	int sub, high;
	if (!cdd_classify(c, n, rule, &sub, &high))
		return -1;
	return sub * 64 + cdd_value(high, rule);
}

int cdd_beats(const int *a, int na, const int *b, int nb, int rule)
{
	int ka = play_key(a, na, rule);
	if (ka < 0)
		return 0;
	if (nb == 0)
		return 1;
	return na == nb && ka > play_key(b, nb, rule);
}

/* ---- hands ---- */

static int holds(const struct cdd_game *g, int seat, int sym)
{
	int i;
	for (i = 0; i < g->count[seat]; i++)
		if (g->hand[seat][i] == sym)
			return 1;
	return 0;
}

/* the seat's highest known card, 0 when none */
static int highest(const struct cdd_game *g, int seat)
{
	int i, h = 0;
	for (i = 0; i < g->count[seat]; i++) {
		int s = g->hand[seat][i];
		if (valid_sym(s) && (!h || cdd_value(s, g->rule) > cdd_value(h, g->rule)))
			h = s;
	}
	return h;
}

static int next_seat(int seat) { return seat % 4 + 1; }

int cdd_sorted_hand(const struct cdd_game *g, int seat, int *out)
{
	int n, i, j, t, key[CDD_MAXHAND];

	if (seat < 1 || seat > 4)
		return 0;
	n = g->count[seat];
	if (n > CDD_MAXHAND)
		n = CDD_MAXHAND;
	for (i = 0; i < n; i++) {
		int s = g->hand[seat][i], k, same = 0;
		out[i] = s;
		if (!valid_sym(s)) {
			key[i] = 100000; /* unknown cards last */
			continue;
		}
		if (g->sort == 1) {
			k = cdd_suit(s, g->rule) * 13 + cdd_rank(s);
		} else if (g->sort == 3) {
			for (j = 0; j < n; j++)
				if (valid_sym(g->hand[seat][j]) && cdd_rank(g->hand[seat][j]) == cdd_rank(s))
					same++;
			k = (4 - same) * 100 + cdd_value(s, g->rule);
		} else {
			k = cdd_value(s, g->rule);
		}
		key[i] = k;
	}
	for (i = 1; i < n; i++)
		for (j = i; j > 0 && key[j - 1] > key[j]; j--) {
			t = key[j], key[j] = key[j - 1], key[j - 1] = t;
			t = out[j], out[j] = out[j - 1], out[j - 1] = t;
		}
	return n;
}

/* ---- rules ---- */

int cdd_check_play(struct cdd_game *g, int seat, const int *cards, int n, int pass)
{
	int i, j, lead, one;

	if (g->state != 4 || seat < 1 || seat > 4 || g->turn != seat)
		return CDD_NOTURN;
	lead = g->passes >= 3 || g->table.n == 0;
	one = g->count[next_seat(seat)] == 1;
	if (pass) {
		if (lead)
			return CDD_MUSTLEAD;
		if (one && g->table_kind == 1 && highest(g, seat)
		    && cdd_value(highest(g, seat), g->rule) > cdd_value(g->table_high, g->rule))
			return CDD_ONECARD;
		return CDD_OK;
	}
	if (n < 1 || n > 5)
		return CDD_BADCARDS;
	for (i = 0; i < n; i++) {
		if (!valid_sym(cards[i]) || !holds(g, seat, cards[i]))
			return CDD_BADCARDS;
		for (j = 0; j < i; j++)
			if (cards[j] == cards[i])
				return CDD_BADCARDS;
	}
	if (g->first) {
		int low = cdd_lowest_card(g->rule);
		for (i = 0; i < n && cards[i] != low; i++)
			;
		if (i == n)
			return CDD_FIRST;
	}
	if (!cdd_classify(cards, n, g->rule, NULL, NULL))
		return CDD_BADCARDS;
	if (!lead && !cdd_beats(cards, n, g->table.cards, g->table.n, g->rule))
		return CDD_LOW;
	if (one && n == 1 && cards[0] != highest(g, seat))
		return CDD_ONECARD;
	return CDD_OK;
}

/* others pay the winner a point per card left (rule 2: x2 at 10+, x3 at 13) */
static void settle(struct cdd_game *g, int winner)
{
	int s, pay, sum = 0;
	for (s = 1; s <= 4; s++) {
		if (s == winner)
			continue;
		pay = g->count[s];
		if (g->rule == 2)
			pay *= pay == 13 ? 3 : (pay >= 10 ? 2 : 1);
		g->result[s] = -pay;
		g->points[s] -= pay;
		sum += pay;
	}
	g->result[winner] = sum;
	g->points[winner] += sum;
}

void cdd_apply_play(struct cdd_game *g, int seat, const int *cards, int n)
{
	int i, j, s;

	if (n <= 0) {
		g->passes++;
		g->passed[seat] = 1;
		g->last[seat].n = 0;
		g->turn = next_seat(seat);
		return;
	}
	if (n > 5)
		n = 5;
	if (g->passes >= 3 || g->table.n == 0) /* a new round */
		for (s = 1; s <= 4; s++)
			g->last[s].n = 0, g->passed[s] = 0;
	g->table_kind = cdd_classify(cards, n, g->rule, &g->table_sub, &g->table_high);
	g->table.n = n;
	for (i = 0; i < n; i++)
		g->table.cards[i] = cards[i];
	g->last[seat] = g->table;
	g->passed[seat] = 0;
	g->table_seat = seat;
	g->passes = 0;
	g->first = 0;
	for (i = 0; i < n; i++) { /* remove the card, else an unknown one */
		int c = g->count[seat];
		for (j = 0; j < c && g->hand[seat][j] != cards[i]; j++)
			;
		if (j == c)
			for (j = 0; j < c && g->hand[seat][j] != 0; j++)
				;
		if (j == c)
			j = c - 1;
		if (c > 0) {
			g->hand[seat][j] = g->hand[seat][c - 1];
			g->hand[seat][c - 1] = 0;
			g->count[seat] = c - 1;
		}
	}
	if (g->count[seat] == 0) {
		g->state = 5;
		g->winner = seat;
		if (!g->online)
			settle(g, seat);
	} else {
		g->turn = next_seat(seat);
	}
}

/* smallest n-card play that the seat may make now; its count or 0 */
static int best_play(struct cdd_game *g, int seat, int n, int *out)
{
	int h[CDD_MAXHAND], idx[5], c[5], m, i, k, best = -1;

	m = g->count[seat];
	if (n < 1 || n > m)
		return 0;
	memcpy(h, g->hand[seat], m * sizeof(int));
	for (i = 0; i < n; i++)
		idx[i] = i;
	for (;;) {
		for (i = 0; i < n; i++)
			c[i] = h[idx[i]];
		if (cdd_check_play(g, seat, c, n, 0) == CDD_OK) {
			k = play_key(c, n, g->rule);
			if (best < 0 || k < best) {
				best = k;
				memcpy(out, c, n * sizeof(int));
			}
		}
		for (i = n - 1; i >= 0 && idx[i] == m - n + i; i--) /* next subset */
			;
		if (i < 0)
			break;
		idx[i]++;
		for (k = i + 1; k < n; k++)
			idx[k] = idx[k - 1] + 1;
	}
	return best < 0 ? 0 : n;
}

int cdd_hint(struct cdd_game *g, int seat, int *out)
{
	int h[CDD_MAXHAND], m, n, i;

	if (g->state != 4 || g->turn != seat)
		return 0;
	if (g->passes < 3 && g->table.n > 0)
		return best_play(g, seat, g->table.n, out);
	/* lead: the cards sharing the lowest card's point, at most three */
	m = g->count[seat];
	memcpy(h, g->hand[seat], m * sizeof(int));
	sort_value(h, m, g->rule);
	for (n = 1; n < m && n < 3 && cdd_rank(h[n]) == cdd_rank(h[0]); n++)
		;
	for (i = 0; i < n; i++)
		out[i] = h[i];
	if (cdd_check_play(g, seat, out, n, 0) == CDD_OK)
		return n;
	return best_play(g, seat, 1, out); /* next seat has one card */
}

/* ---- offline engine ---- */

static void deal(struct cdd_game *g)
{
	static int seeded;
	int deck[52], i, j, t, s, low = cdd_lowest_card(g->rule);

	if (!seeded)
		srand((unsigned)time(NULL)), seeded = 1;
	for (i = 0; i < 52; i++)
		deck[i] = i + 1;
	for (i = 51; i > 0; i--) {
		j = rand() % (i + 1);
		t = deck[i], deck[i] = deck[j], deck[j] = t;
	}
	for (s = 1; s <= 4; s++) {
		g->count[s] = 13;
		for (i = 0; i < 13; i++) {
			g->hand[s][i] = deck[(s - 1) * 13 + i];
			if (g->hand[s][i] == low)
				g->leader = s;
		}
		g->last[s].n = 0;
		g->passed[s] = 0;
		g->result[s] = 0;
	}
	g->turn = g->leader;
	g->first = 1;
	g->table.n = 0;
	g->table_kind = g->table_sub = g->table_high = g->table_seat = 0;
	g->passes = 3;
	g->winner = 0;
	g->deals++;
	g->state = 4;
	g->online = 0;
	ai_ticks = 0;
}

static void new_game(struct cdd_game *g)
{
	int s;
	g->rule = next_rule;
	g->deals = 0;
	for (s = 1; s <= 4; s++)
		g->points[s] = 100;
	deal(g);
}

/* one computer action; 1 when something was done */
static int computer_act(struct cdd_game *g)
{
	int c[5], n, seat = g->turn;

	n = cdd_hint(g, seat, c);
	if (n > 0 && cdd_check_play(g, seat, c, n, 0) == CDD_OK) {
		cdd_apply_play(g, seat, c, n);
		return 1;
	}
	if (cdd_check_play(g, seat, NULL, 0, 1) == CDD_OK) {
		cdd_apply_play(g, seat, NULL, 0);
		return 1;
	}
	return 0;
}

/* ---- save file ---- */

static int write_save(const char *path, const struct cdd_game *g)
{
	const int *v = (const int *)g;
	FILE *f = fopen(path, "w");
	int i;
	if (!f)
		return 0;
	fprintf(f, "CDDSAVE 1 %d\n%d %d %d %d\n", SAVE_INTS,
		avatars[0], avatars[1], avatars[2], avatars[3]);
	for (i = 0; i < SAVE_INTS; i++)
		fprintf(f, "%d%c", v[i], i + 1 < SAVE_INTS ? ' ' : '\n');
	return fclose(f) == 0;
}

static int read_save(const char *path, struct cdd_game *g, int *av)
{
	int *v = (int *)g, ver, n, i, ok;
	FILE *f = fopen(path, "r");
	if (!f)
		return 0;
	ok = fscanf(f, "CDDSAVE %d %d", &ver, &n) == 2 && ver == 1 && n == SAVE_INTS
		&& fscanf(f, "%d %d %d %d", &av[0], &av[1], &av[2], &av[3]) == 4;
	for (i = 0; ok && i < n; i++)
		ok = fscanf(f, "%d", &v[i]) == 1;
	fclose(f);
	if (ok)
		ok = (g->state == 4 || g->state == 5) && g->turn >= 1 && g->turn <= 4;
	if (ok)
		ok = g->table.n >= 0 && g->table.n <= 5;
	for (i = 1; ok && i <= 4; i++)
		ok = g->count[i] >= 0 && g->count[i] <= CDD_MAXHAND
			&& g->last[i].n >= 0 && g->last[i].n <= 5;
	return ok;
}

/* ---- JNI ---- */

/* save_path from thiz.context.getFilesDir().getAbsolutePath() */
static const char *find_path(JNIEnv *env, jobject thiz)
{
	jclass cls = (*env)->GetObjectClass(env, thiz);
	jfieldID fid = (*env)->GetFieldID(env, cls, "context", "Landroid/content/Context;");
	jobject ctx, dir = NULL;
	jstring str = NULL;

	if (fid && (ctx = (*env)->GetObjectField(env, thiz, fid))) {
		jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, ctx),
						  "getFilesDir", "()Ljava/io/File;");
		if (m)
			dir = (*env)->CallObjectMethod(env, ctx, m);
		if (dir && !(*env)->ExceptionCheck(env)) {
			m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, dir),
						"getAbsolutePath", "()Ljava/lang/String;");
			if (m)
				str = (jstring)(*env)->CallObjectMethod(env, dir, m);
		}
	}
	if ((*env)->ExceptionCheck(env))
		(*env)->ExceptionClear(env);
	else if (str) {
		const char *p = (*env)->GetStringUTFChars(env, str, NULL);
		if (p) {
			snprintf(save_path, sizeof save_path, "%s/%s", p, SAVE_NAME);
			(*env)->ReleaseStringUTFChars(env, str, p);
		}
	}
	return save_path[0] ? save_path : NULL;
}

/* copy v[0..n) into a Java char array, as far as it reaches */
static void put_chars(JNIEnv *env, jcharArray a, const int *v, int n)
{
	jchar buf[100];
	int i;
	if (!a)
		return;
	if (n > (*env)->GetArrayLength(env, a))
		n = (*env)->GetArrayLength(env, a);
	for (i = 0; i < n; i++)
		buf[i] = (jchar)v[i];
	(*env)->SetCharArrayRegion(env, a, 0, n, buf);
}

void cdd_put_ints(JNIEnv *env, jintArray a, const int *v, int n)
{
	jint buf[16];
	int i;
	if (!a)
		return;
	if (n > (*env)->GetArrayLength(env, a))
		n = (*env)->GetArrayLength(env, a);
	for (i = 0; i < n; i++)
		buf[i] = v[i];
	(*env)->SetIntArrayRegion(env, a, 0, n, buf);
}

#define JF(name) Java_net_melsalia_cardroom_GameEngine_##name

JNIEXPORT jint JNICALL JF(setgamerull)(JNIEnv *env, jobject thiz, jint r)
{
	next_rule = (r >= 1 && r <= 3) ? r : 1;
	return 1;
}

JNIEXPORT jint JNICALL JF(setsorttype)(JNIEnv *env, jobject thiz, jint t)
{
	if (t >= 1 && t <= 3)
		g_game.sort = t;
	return 1;
}

JNIEXPORT jint JNICALL JF(newgame)(JNIEnv *env, jobject thiz, jcharArray pkg)
{
	cdd_lock();
	new_game(&g_game);
	cdd_unlock();
	return 1;
}

JNIEXPORT jint JNICALL JF(newplay)(JNIEnv *env, jobject thiz, jcharArray pkg)
{
	cdd_lock();
	if (g_game.state == 0)
		new_game(&g_game);
	else
		deal(&g_game);
	cdd_unlock();
	return 1;
}

JNIEXPORT jint JNICALL JF(ontimer)(JNIEnv *env, jobject thiz)
{
	int r = 0;
	cdd_lock();
	if (g_game.online || g_game.state != 4 || g_game.turn == 1)
		ai_ticks = 0;
	else if (++ai_ticks >= 5) { /* 200 ms a call: about one action a second */
		ai_ticks = 0;
		r = computer_act(&g_game);
	}
	cdd_unlock();
	return r;
}

JNIEXPORT jint JNICALL JF(getgameinfo)(JNIEnv *env, jobject thiz, jcharArray d)
{
	int v[100] = { 0 };
	cdd_lock();
	v[0] = g_game.state;
	v[1] = g_game.leader;
	v[2] = g_game.rule;
	v[3] = g_game.turn;
	v[5] = 0; /* no bottom cards */
	cdd_unlock();
	put_chars(env, d, v, 100);
	return 1;
}

JNIEXPORT jint JNICALL JF(getplayerinfo)(JNIEnv *env, jobject thiz, jint seat, jcharArray d)
{
	int v[100] = { 0 };
	cdd_lock();
	v[0] = cdd_sorted_hand(&g_game, seat, v + 11);
	cdd_unlock();
	put_chars(env, d, v, 100);
	return v[0];
}

JNIEXPORT jint JNICALL JF(getgameplayinfo)(JNIEnv *env, jobject thiz, jcharArray d)
{
	int v[100] = { 0 }, b = 20, s, i;
	struct cdd_game *g = &g_game;
	cdd_lock();
	if (g->table.n > 0 && valid_sym(g->table_high)) {
		v[0] = cdd_point(g->table_high);
		v[4] = cdd_suit(g->table_high, g->rule);
	}
	v[1] = g->table_seat;
	v[2] = g->table.n > 0 ? g->table_kind : 0;
	v[3] = g->passes;
	v[5] = g->rule;
	v[6] = g->deals;
	v[7] = g->turn;
	v[8] = g->table_sub;
	for (s = 1; s <= 4; s++) {
		v[b++] = g->passed[s] ? 0 : 1;
		v[b++] = g->last[s].n;
		for (i = 0; i < g->last[s].n && i < 5; i++)
			v[b++] = g->last[s].cards[i];
	}
	cdd_unlock();
	put_chars(env, d, v, 100);
	return 1;
}

JNIEXPORT jint JNICALL JF(getgamebuttoninfo)(JNIEnv *env, jobject thiz, jcharArray d)
{
	int v[100] = { 0 };
	cdd_lock();
	if (g_game.state == 5)
		v[0] = 1;
	if (g_game.state == 4 && g_game.turn == 1) {
		int may_pass = g_game.passes < 3 && g_game.table.n > 0;
		v[5] = v[6] = v[7] = 1;
		v[24] = 1;
		v[25] = v[26] = may_pass;
	}
	cdd_unlock();
	put_chars(env, d, v, 100);
	return 1;
}

JNIEXPORT jint JNICALL JF(getgamepalyerscore)(JNIEnv *env, jobject thiz, jintArray s)
{
	static const int order[4] = { 1, 2, 4, 3 }; /* S, E, W, N */
	int v[9], i;
	if (!s)
		return 0;
	cdd_lock();
	for (i = 0; i < 4; i++) {
		v[2 * i] = g_game.result[order[i]];
		v[2 * i + 1] = g_game.points[order[i]];
	}
	v[8] = 0;
	cdd_unlock();
	cdd_put_ints(env, s, v, 9);
	return 1;
}

int cdd_check_buffer(JNIEnv *env, jcharArray d, jint f, int online, int *cards, int *n)
{
	jchar buf[6] = { 0 };
	int i;
	if (!d)
		return 0;
	*n = (*env)->GetArrayLength(env, d);
	(*env)->GetCharArrayRegion(env, d, 0, *n < 6 ? *n : 6, buf);
	*n = buf[0];
	if (*n == 0 && !f)
		return 0;
	if (*n > 5)
		return CDD_BADCARDS;
	for (i = 0; i < *n; i++)
		cards[i] = buf[i + 1];
	if (g_game.online != online)
		return CDD_NOTURN;
	return cdd_check_play(&g_game, 1, cards, *n, *n == 0);
}

JNIEXPORT jint JNICALL JF(checkplaycard)(JNIEnv *env, jobject thiz, jcharArray d, jint f)
{
	int c[5], n, r;
	cdd_lock();
	r = cdd_check_buffer(env, d, f, 0, c, &n);
	if (r == CDD_OK) {
		cdd_apply_play(&g_game, 1, c, n);
		ai_ticks = 0;
	}
	cdd_unlock();
	return r;
}

JNIEXPORT jint JNICALL JF(hintgivecard)(JNIEnv *env, jobject thiz, jcharArray d)
{
	int v[6] = { 0 }, r;
	cdd_lock();
	if (g_game.state != 4 || g_game.turn != 1) {
		r = -1;
	} else {
		v[0] = cdd_hint(&g_game, 1, v + 1);
		r = v[0] > 0;
	}
	cdd_unlock();
	put_chars(env, d, v, 6);
	return r;
}

JNIEXPORT jint JNICALL JF(savegame)(JNIEnv *env, jobject thiz, jcharArray b)
{
	jchar av[4] = { 0 };
	const char *path = find_path(env, thiz);
	int i, r = 0;
	if (b && (*env)->GetArrayLength(env, b) >= 4)
		(*env)->GetCharArrayRegion(env, b, 0, 4, av);
	cdd_lock();
	if (path && !g_game.online && g_game.state != 0) {
		for (i = 0; i < 4; i++)
			avatars[i] = av[i];
		r = write_save(path, &g_game);
	}
	cdd_unlock();
	return r;
}

JNIEXPORT jint JNICALL JF(haverec)(JNIEnv *env, jobject thiz)
{
	const char *path = find_path(env, thiz);
	return path && access(path, F_OK) == 0;
}

JNIEXPORT jint JNICALL JF(loadgame)(JNIEnv *env, jobject thiz)
{
	struct cdd_game tmp;
	int av[4], i, r = 0;
	const char *path = find_path(env, thiz);
	cdd_lock();
	if (path && read_save(path, &tmp, av)) {
		tmp.sort = g_game.sort; /* the view's current sort stays */
		tmp.online = 0;
		g_game = tmp;
		for (i = 0; i < 4; i++)
			avatars[i] = av[i];
		ai_ticks = 0;
		r = 1;
	}
	cdd_unlock();
	return r;
}

JNIEXPORT jint JNICALL JF(getplayerid)(JNIEnv *env, jobject thiz, jcharArray d)
{
	put_chars(env, d, avatars, 4);
	return 1;
}
