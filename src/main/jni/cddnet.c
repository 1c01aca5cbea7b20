/* cddnet.c - the online client of cddjni: the connection to the game server,
 * its frames into g_game (cdd.h) and the online JNI calls of GameEngine.
 *
 * Wire form: every frame, either way, is 129 16-bit values sent big-endian
 * (258 bytes), [0] the type. Texts are UTF-16 chars that end at a 0 or at the
 * end of their field; a 32-bit value takes two places, high half first.
 * Seats 1..4 are S (the player), E, N, W as the player sees the table.
 *
 * Client to server:
 *   'l'  login: [1] test mode [2] channel [10..29] name [30..49] password
 *   'r'  register: [1] sex (1 female) [10..29] name [30..49] password [50..89] nickname
 *   'h'  heartbeat   'k' room [1] index   'p' a table please   'g' ready for the deal
 *   'f'  leave the table   8 claim the daily prize
 *   2    play: [3] count (0 pass) [4..] symbols
 * Server to client:
 *   'r'  registration answer: [1] 1 done, 0 refused; text from [10] (so are 'w' 'd' 'g' 'u' '~')
 *   'f'  login done: [107] days logged in a row [108..114] daily prizes / 100
 *   'w'  login refused: [1] reason
 *   '}'  me: [1..2] id [3] sex (0 male) [6..7] coins
 *   'q'  rooms, 'n' numbers online: [1] rooms (<= 6) [2] players online [3..8] per room;
 *        'q' also the names, 16 chars from [10 + 16 * room]
 *   14   daily task: [1] coins it gives [2] deals played today [3] deals it asks [4] [5] video offer
 *   'p'  table: given when [1] is 0 and [3] is 1
 *   9    names: [1..4] sex of seats 1..4, 20 chars from [10 + 20 * (seat - 1)]
 *   7    the table opens
 *   2    the game: [1] state (0 waiting, 4 play, 5 deal over) [2] seat on turn [3] leader
 *        [4] rule [5] passes in a row [6] seconds left to the seat on turn [7] deals
 *        [8] 1 before the deal's first play [9] seat of the table play
 *        [10..13] seat taken [14..17] seat ready [18..21] cards held
 *        [22..34] the player's cards [35] table count [36..40] table symbols
 *        [41 + 7 * (seat - 1)] 1 when passed this round, count, 5 symbols of its last play
 *        [69 + 2 * (seat - 1)] coins [77 + 2 * (seat - 1)] last deal's result [85] winner
 *   'd'  notice   'g' seat refused [1] reason   'u' too few coins   '~' prize given [3] 0
 */
#include <jni.h>
#include <errno.h>
#include <netdb.h>
#include <poll.h>
#include <pthread.h>
#include <stdio.h>
#include <string.h>
#include <sys/socket.h>
#include <sys/time.h>
#include <time.h>
#include <uchar.h>
#include <unistd.h>
#include "cdd.h"

#ifndef CDD_SERVER_HOST
#define CDD_SERVER_HOST "127.0.0.1"
#endif
#ifndef CDD_SERVER_PORT
#define CDD_SERVER_PORT 7788
#endif

#define FRAME 129
#define MAXFRAMES 15  /* frames a batch; GameEngine's 2000-char buffer holds 15 */
#define TEXTLEN (FRAME - 10)

static pthread_mutex_t net_mutex = PTHREAD_MUTEX_INITIALIZER;
static int net_fd = -1, reg_fd = -1;
static int net_gen;  /* counts connections, so a late receiver leaves a newer one alone */
static int test_mode, channel;

/* online state beside g_game; all under cdd_lock */
static jchar batch[MAXFRAMES][FRAME];
static int nbatch;
static int nrooms, online[7];
static jchar room_names[6][16];
static jchar names[4][20];
static int sexes[5], taken[5], ready[5];
static int my_id, my_sex, my_coins, task[5];
static jchar message[TEXTLEN + 1];
static int turn_left;
static struct timespec turn_at;

/* ---- socket ---- */

static int connect_server(void)
{
	struct addrinfo hints, *res, *a;
	struct timeval tv = { 10, 0 };
	char port[16];
	int fd = -1;

	memset(&hints, 0, sizeof hints);
	hints.ai_socktype = SOCK_STREAM;
	snprintf(port, sizeof port, "%d", CDD_SERVER_PORT);
	if (getaddrinfo(CDD_SERVER_HOST, port, &hints, &res) != 0)
		return -1;
	for (a = res; a; a = a->ai_next) {
		fd = socket(a->ai_family, a->ai_socktype, a->ai_protocol);
		if (fd < 0)
			continue;
		setsockopt(fd, SOL_SOCKET, SO_SNDTIMEO, &tv, sizeof tv); /* bounds connect too */
		if (connect(fd, a->ai_addr, a->ai_addrlen) == 0)
			break;
		close(fd);
		fd = -1;
	}
	freeaddrinfo(res);
	return fd;
}

static int send_frame(int fd, const jchar *f)
{
	unsigned char b[FRAME * 2];
	int i, n = 0, r;
	for (i = 0; i < FRAME; i++)
		b[2 * i] = f[i] >> 8, b[2 * i + 1] = f[i] & 0xff;
	while (n < (int)sizeof b) {
		r = send(fd, b + n, sizeof b - n, MSG_NOSIGNAL);
		if (r < 0 && errno == EINTR)
			continue;
		if (r <= 0)
			return 0;
		n += r;
	}
	return 1;
}

/* 1 with a whole frame, 0 when the connection ended */
static int read_frame(int fd, jchar *f)
{
	unsigned char b[FRAME * 2];
	int i, n = 0, r;
	while (n < (int)sizeof b) {
		r = recv(fd, b + n, sizeof b - n, 0);
		if (r < 0 && errno == EINTR)
			continue;
		if (r <= 0)
			return 0;
		n += r;
	}
	for (i = 0; i < FRAME; i++)
		f[i] = (jchar)(b[2 * i] << 8 | b[2 * i + 1]);
	return 1;
}

static int has_input(int fd)
{
	struct pollfd p = { fd, POLLIN, 0 };
	return poll(&p, 1, 0) > 0;
}

static void close_fd(int *fd)
{
	if (*fd >= 0) {
		shutdown(*fd, SHUT_RDWR); /* wakes a recv on another thread */
		close(*fd);
		*fd = -1;
	}
}

/* ---- frames into the state ---- */

static int get32(const jchar *f, int i) { return (int)((unsigned)f[i] << 16 | f[i + 1]); }

static void put_text(jchar *f, int at, int len, JNIEnv *env, jstring s)
{
	int n = s ? (*env)->GetStringLength(env, s) : 0;
	if (n > len)
		n = len;
	if (n > 0)
		(*env)->GetStringRegion(env, s, 0, n, f + at);
}

static int text_len(const jchar *t, int max)
{
	int n = 0;
	while (n < max && t[n])
		n++;
	return n;
}

static void set_message(const jchar *t, int max)
{
	int n = text_len(t, max < TEXTLEN ? max : TEXTLEN);
	memcpy(message, t, n * sizeof(jchar));
	message[n] = 0;
}

static void set_message16(const char16_t *t)
{
	int n = 0;
	while (t[n] && n < TEXTLEN)
		message[n] = t[n], n++;
	message[n] = 0;
}

/* the table as the server sends it (frame 2) */
static void take_game(const jchar *f)
{
	struct cdd_game *g = &g_game;
	int s, i, b;

	g->online = 1;
	g->state = f[1];
	g->turn = f[2];
	g->leader = f[3];
	g->rule = f[4] >= 1 && f[4] <= 3 ? f[4] : 1;
	g->passes = f[5];
	turn_left = f[6];
	clock_gettime(CLOCK_MONOTONIC, &turn_at);
	g->deals = f[7];
	g->first = f[8];
	g->table_seat = f[9];
	for (s = 1; s <= 4; s++) {
		taken[s] = f[9 + s];
		ready[s] = f[13 + s];
		g->count[s] = f[17 + s] < CDD_MAXHAND ? f[17 + s] : CDD_MAXHAND;
		memset(g->hand[s], 0, sizeof g->hand[s]);
		b = 41 + 7 * (s - 1);
		g->passed[s] = f[b];
		g->last[s].n = f[b + 1] < 5 ? f[b + 1] : 5;
		for (i = 0; i < 5; i++)
			g->last[s].cards[i] = i < g->last[s].n ? f[b + 2 + i] : 0;
		g->points[s] = get32(f, 69 + 2 * (s - 1));
		g->result[s] = get32(f, 77 + 2 * (s - 1));
	}
	for (i = 0; i < g->count[1]; i++)
		g->hand[1][i] = f[22 + i];
	g->table.n = f[35] < 5 ? f[35] : 5;
	for (i = 0; i < 5; i++)
		g->table.cards[i] = i < g->table.n ? f[36 + i] : 0;
	g->table_kind = g->table_sub = g->table_high = 0;
	if (g->table.n > 0)
		g->table_kind = cdd_classify(g->table.cards, g->table.n, g->rule,
					     &g->table_sub, &g->table_high);
	g->winner = f[85];
}

/* no table: after leaving it or when the connection ends */
static void clear_table(void)
{
	int s;
	g_game.state = 0;
	g_game.turn = 0;
	g_game.table.n = 0;
	for (s = 1; s <= 4; s++)
		g_game.count[s] = g_game.last[s].n = g_game.passed[s] = taken[s] = ready[s] = 0;
}

static void take_frame(const jchar *f)
{
	int i;
	switch (f[0]) {
	case 'r': case 'w': case 'd': case 'g': case 'u': case '~':
		if (f[10])
			set_message(f + 10, TEXTLEN);
		break;
	case '}':
		my_id = get32(f, 1);
		my_sex = f[3];
		my_coins = get32(f, 6);
		break;
	case 'q':
		for (i = 0; i < 6; i++)
			memcpy(room_names[i], f + 10 + 16 * i, sizeof room_names[i]);
		/* fall through */
	case 'n':
		nrooms = f[1] < 6 ? f[1] : 6;
		for (i = 0; i < 7; i++)
			online[i] = f[2 + i];
		break;
	case 14:
	case 15:
		for (i = 0; i < 5; i++)
			task[i] = f[1 + i];
		break;
	case 9:
		for (i = 0; i < 4; i++) {
			sexes[i + 1] = f[1 + i];
			memcpy(names[i], f + 10 + 20 * i, sizeof names[i]);
		}
		break;
	case 2:
		take_game(f);
		break;
	default:
		break;
	}
}

/* ---- JNI ---- */

#define JF(name) Java_net_melsalia_cardroom_GameEngine_##name

static jstring new_string(JNIEnv *env, const jchar *t, int max)
{
	return (*env)->NewString(env, t, text_len(t, max));
}

/* count, then the frames of the last batch, as far as the array reaches */
static int put_batch(JNIEnv *env, jcharArray a)
{
	int len, n, i;
	jchar c;
	if (!a)
		return 0;
	len = (*env)->GetArrayLength(env, a);
	if (len < 1)
		return 0;
	cdd_lock();
	n = nbatch;
	while (n > 0 && 1 + n * FRAME > len)
		n--;
	for (i = 0; i < n; i++)
		(*env)->SetCharArrayRegion(env, a, 1 + i * FRAME, FRAME, batch[i]);
	cdd_unlock();
	c = (jchar)n;
	(*env)->SetCharArrayRegion(env, a, 0, 1, &c);
	return n;
}

JNIEXPORT jint JNICALL JF(settestmode)(JNIEnv *env, jobject thiz, jint m)
{
	test_mode = m;
	return 1;
}

JNIEXPORT jint JNICALL JF(setchannel)(JNIEnv *env, jobject thiz, jint c)
{
	channel = c;
	return 1;
}

JNIEXPORT jint JNICALL JF(loginsvr)(JNIEnv *env, jobject thiz, jstring user, jstring pwd)
{
	jchar f[FRAME] = { 'l', (jchar)test_mode, (jchar)channel };
	int fd, r;

	put_text(f, 10, 20, env, user);
	put_text(f, 30, 20, env, pwd);
	fd = connect_server();
	r = fd < 0 ? -1 : (send_frame(fd, f) ? 1 : -2);
	if (r == -2)
		close(fd);
	pthread_mutex_lock(&net_mutex);
	close_fd(&net_fd);
	if (r == 1)
		net_fd = fd;
	net_gen++;
	pthread_mutex_unlock(&net_mutex);
	if (r == 1) {
		cdd_lock();
		clear_table();
		g_game.online = 1;
		nbatch = nrooms = 0;
		cdd_unlock();
	}
	return r;
}

JNIEXPORT jint JNICALL JF(recvmsg)(JNIEnv *env, jobject thiz, jcharArray buf)
{
	jchar f[MAXFRAMES][FRAME];
	int fd, gen, n = 0, i, current = 1;

	pthread_mutex_lock(&net_mutex);
	fd = net_fd;
	gen = net_gen;
	pthread_mutex_unlock(&net_mutex);
	if (fd >= 0 && read_frame(fd, f[0]))
		for (n = 1; n < MAXFRAMES && has_input(fd) && read_frame(fd, f[n]); n++)
			;
	if (n == 0) { /* ended: close it unless a newer connection took its place */
		pthread_mutex_lock(&net_mutex);
		current = gen == net_gen;
		if (current && net_fd >= 0) {
			close_fd(&net_fd);
			net_gen++;
		}
		pthread_mutex_unlock(&net_mutex);
	}
	cdd_lock();
	for (i = 0; i < n; i++)
		take_frame(f[i]);
	if (n > 0 || current) {
		memcpy(batch, f, n * sizeof f[0]);
		nbatch = n;
	}
	if (n == 0 && current) {
		clear_table();
		g_game.online = 0;
	}
	cdd_unlock();
	put_batch(env, buf);
	return n;
}

JNIEXPORT jint JNICALL JF(getmsgbuf)(JNIEnv *env, jobject thiz, jcharArray buf)
{
	return put_batch(env, buf);
}

JNIEXPORT jint JNICALL JF(sendmsg)(JNIEnv *env, jobject thiz, jcharArray msg)
{
	jchar f[FRAME] = { 0 };
	int n, r = 0;
	if (!msg)
		return 0;
	n = (*env)->GetArrayLength(env, msg);
	(*env)->GetCharArrayRegion(env, msg, 0, n < FRAME ? n : FRAME, f);
	if (f[0] == 'f') {
		cdd_lock();
		clear_table();
		cdd_unlock();
	}
	pthread_mutex_lock(&net_mutex);
	if (net_fd >= 0)
		r = send_frame(net_fd, f);
	pthread_mutex_unlock(&net_mutex);
	return r;
}

JNIEXPORT jint JNICALL JF(disconnectsvr)(JNIEnv *env, jobject thiz)
{
	pthread_mutex_lock(&net_mutex);
	close_fd(&net_fd);
	net_gen++;
	pthread_mutex_unlock(&net_mutex);
	return 1;
}

JNIEXPORT jint JNICALL JF(getroominfo)(JNIEnv *env, jobject thiz, jcharArray d)
{
	jchar c;
	cdd_lock();
	c = (jchar)nrooms;
	cdd_unlock();
	if (d && (*env)->GetArrayLength(env, d) > 0)
		(*env)->SetCharArrayRegion(env, d, 0, 1, &c);
	return c;
}

JNIEXPORT jstring JNICALL JF(getroomname)(JNIEnv *env, jobject thiz, jint i)
{
	jchar t[16] = { 0 };
	cdd_lock();
	if (i >= 0 && i < 6)
		memcpy(t, room_names[i], sizeof t);
	cdd_unlock();
	return new_string(env, t, 16);
}

JNIEXPORT jint JNICALL JF(getonline)(JNIEnv *env, jobject thiz, jintArray d)
{
	int n;
	cdd_lock();
	cdd_put_ints(env, d, online, 7);
	n = online[0];
	cdd_unlock();
	return d ? n : 0;
}

JNIEXPORT jstring JNICALL JF(getplayername)(JNIEnv *env, jobject thiz, jint i)
{
	jchar t[20] = { 0 };
	cdd_lock();
	if (i >= 0 && i < 4)
		memcpy(t, names[i], sizeof t);
	cdd_unlock();
	return new_string(env, t, 20);
}

JNIEXPORT jint JNICALL JF(getmyid)(JNIEnv *env, jobject thiz) { return my_id; }

JNIEXPORT jint JNICALL JF(getmysex)(JNIEnv *env, jobject thiz) { return my_sex; }

JNIEXPORT jint JNICALL JF(getmyinfo)(JNIEnv *env, jobject thiz) { return my_coins; }

JNIEXPORT jint JNICALL JF(gettask)(JNIEnv *env, jobject thiz, jintArray t)
{
	if (!t)
		return 0;
	cdd_lock();
	cdd_put_ints(env, t, task, 5);
	cdd_unlock();
	return 1;
}

JNIEXPORT jstring JNICALL JF(getmessage)(JNIEnv *env, jobject thiz)
{
	jchar t[TEXTLEN + 1];
	cdd_lock();
	memcpy(t, message, sizeof t);
	cdd_unlock();
	return new_string(env, t, TEXTLEN);
}

/* GameView.GetNetGameInfo's layout: from [3] each seat (taken, ready, avatar),
 * state, seat on turn, deal over, each hand (count, symbols), the eight table
 * fields of getgameplayinfo, each seat's last play, visible and enabled flags of
 * buttons 0..18, the names of E, N, W (40 chars each) */
JNIEXPORT jint JNICALL JF(netgetgameinfo)(JNIEnv *env, jobject thiz, jcharArray d)
{
	struct cdd_game *g = &g_game;
	jchar v[400] = { 0 };
	int b = 3, s, i, j, n, h[CDD_MAXHAND], mine, may_pass;

	if (!d)
		return 0;
	cdd_lock();
	for (s = 1; s <= 4; s++) {
		v[b++] = taken[s];
		v[b++] = ready[s];
		v[b++] = sexes[s] == 1;
	}
	v[b++] = g->state;
	v[b++] = g->turn;
	v[b++] = g->state == 5;
	for (s = 1; s <= 4; s++) {
		n = cdd_sorted_hand(g, s, h);
		v[b++] = n;
		for (i = 0; i < n; i++)
			v[b++] = h[i];
	}
	if (g->table.n > 0 && g->table_high) {
		v[b] = cdd_point(g->table_high);
		v[b + 4] = cdd_suit(g->table_high, g->rule);
	}
	v[b + 1] = g->table_seat;
	v[b + 2] = g->table.n > 0 ? g->table_kind : 0;
	v[b + 3] = g->passes;
	v[b + 5] = g->rule;
	v[b + 6] = g->deals;
	v[b + 7] = g->turn;
	b += 8;
	for (s = 1; s <= 4; s++) {
		v[b++] = g->passed[s] ? 0 : 1;
		v[b++] = g->last[s].n;
		for (i = 0; i < g->last[s].n; i++)
			v[b++] = g->last[s].cards[i];
	}
	mine = g->state == 4 && g->turn == 1;
	may_pass = mine && g->passes < 3 && g->table.n > 0;
	for (j = 0; j <= 18; j++)
		v[b++] = j == 0 ? g->state == 5 : (j >= 5 && j <= 7 ? mine : 0);
	for (j = 0; j <= 18; j++)
		v[b++] = j == 0 ? g->state == 5 : (j == 5 ? mine : (j == 6 || j == 7 ? may_pass : 0));
	for (s = 1; s < 4; s++, b += 40)
		memcpy(v + b, names[s], sizeof names[s]);
	cdd_unlock();
	n = (*env)->GetArrayLength(env, d);
	(*env)->SetCharArrayRegion(env, d, 0, n < b ? n : b, v);
	return b;
}

JNIEXPORT jint JNICALL JF(netcheckplaycard)(JNIEnv *env, jobject thiz, jcharArray d, jint f)
{
	int c[5], n, r;
	cdd_lock();
	r = cdd_check_buffer(env, d, f, 1, c, &n);
	cdd_unlock();
	return r;
}

JNIEXPORT jint JNICALL JF(ontime)(JNIEnv *env, jobject thiz)
{
	struct timespec now;
	int left = 0;
	clock_gettime(CLOCK_MONOTONIC, &now);
	cdd_lock();
	if (g_game.online && g_game.state == 4)
		left = turn_left - (int)(now.tv_sec - turn_at.tv_sec
					 - (now.tv_nsec < turn_at.tv_nsec));
	cdd_unlock();
	return left > 0 ? left : 0;
}

JNIEXPORT jint JNICALL JF(reginfo)(JNIEnv *env, jobject thiz, jstring user, jstring pwd,
				   jstring nick, jchar sex)
{
	jchar f[FRAME] = { 'r', sex == 1 };
	struct timeval tv = { 10, 0 };
	int fd;

	put_text(f, 10, 20, env, user);
	put_text(f, 30, 20, env, pwd);
	put_text(f, 50, 40, env, nick);
	fd = connect_server();
	if (fd < 0)
		return -1;
	setsockopt(fd, SOL_SOCKET, SO_RCVTIMEO, &tv, sizeof tv); /* bounds the wait for the answer */
	if (!send_frame(fd, f)) {
		close(fd);
		return -2;
	}
	pthread_mutex_lock(&net_mutex);
	close_fd(&reg_fd);
	reg_fd = fd;
	pthread_mutex_unlock(&net_mutex);
	return 1;
}

/* 1 once the answer came: buf[0] 1 done, 0 refused. A connection that ends
 * first, or an answer that does not come in time, counts as refused, since
 * RegisterRunnable waits for a 1. */
JNIEXPORT jint JNICALL JF(recvreginfomsg)(JNIEnv *env, jobject thiz, jcharArray buf)
{
	jchar f[FRAME], ok = 0;
	int fd, got;

	pthread_mutex_lock(&net_mutex);
	fd = reg_fd;
	pthread_mutex_unlock(&net_mutex);
	while ((got = fd >= 0 && read_frame(fd, f)) && f[0] != 'r')
		;
	cdd_lock();
	if (got) {
		ok = f[1] == 1;
		set_message(f + 10, TEXTLEN);
	} else {
		set_message16(u"與伺服器的連接中斷，註冊未完成。");
	}
	cdd_unlock();
	pthread_mutex_lock(&net_mutex);
	if (reg_fd == fd)
		close_fd(&reg_fd);
	pthread_mutex_unlock(&net_mutex);
	if (buf && (*env)->GetArrayLength(env, buf) > 0)
		(*env)->SetCharArrayRegion(env, buf, 0, 1, &ok);
	return 1;
}
