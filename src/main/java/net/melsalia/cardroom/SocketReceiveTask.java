/*
 * Receive loop run as a Runnable. Each pass calls engine.recvmsg and stops once it returns zero or
 * less; otherwise it copies the batch with getmsgbuf, splits it into 129-char messages and
 * dispatches on each message's first char. The branches update shared GameEngine fields, call game
 * view methods, play sounds and post what-codes to engine.myHandler. After the loop, a disconnect
 * notice is posted if a login was pending and a message was ready, and the game timer is
 * cancelled.
 */
package net.melsalia.cardroom;

import android.os.Message;
import android.util.Log;

import com.melsalia.utils.TLog;

final class SocketReceiveTask implements Runnable {

	final GameEngine engine;

	SocketReceiveTask(final GameEngine engine) {
		this.engine = engine;
	}

	public final void run() {
		int number;
		int i;
		// the first pass logs the runnable start, later passes the end of the previous receive
		String logTag = "123";
		String logText = "mScoketRunnable start";
		while (true) {
			TLog.v(logTag, logText);
			TLog.v("1", "recvmsg start");
			// A result of zero or less leaves the loop and runs the shutdown steps after it.
			if (engine.recvmsg(engine.recvBuffer) <= 0) {
				break;
			}
			engine.msgReceived = true;
			engine.getmsgbuf(engine.msgBuffer);
			// first char holds the message count, followed by messages of 129 chars each
			if (engine.msgBuffer[0] > 0) {
				char[] msgBuf = new char[129];
				// The second bound stops before a message would run past the buffer; with a
				// 388-char buffer, number 2 gives 3 * 129 = 387 < 388, so chars 259..387 are read,
				// and number 3 stops.
				for (number = 0; number < engine.msgBuffer[0]
						&& (number + 1) * 129 < engine.msgBuffer.length; number++) {
					// i is reused: a loop index, and the seat for type 5. msgBuf is reused
					// for every message and fully overwritten each time.
					for (i = 0; i < 129; i++) {
						// The + 1 skips the leading count char.
						msgBuf[i] = engine.msgBuffer[number
								* 129 + 1 + i];
					}
					if (msgBuf[0] == 'q') {
						TLog.v("123", "获取房间列表成功。");
						char[] info = new char[10];
						// info[0] from getroominfo holds the room count.
						engine.getroominfo(info);
						engine.roomCount = info[0];
						// The count is capped at the size of roomNames.
						for (i = 0; i < engine.roomCount
								&& i < engine.roomNames.length; i++) {
							engine.roomNames[i] = engine
									.getroomname(i);
						}
						// A room list clears the revealed flag and marks the connection as up.
						engine.handRevealed = false;
						engine.connected = true;
						int[] onlineinfo = new int[20];

						for (i = 0; i < 20; i++) {
							onlineinfo[i] = 0;
						}
						engine.getonline(onlineinfo);
						// onlineinfo[0] goes to onlineCount, so the per-room states start at index
						// 1.
						engine.onlineCount = onlineinfo[0];

						// The i + 1 < 20 bound caps copying at 19 states, as slot 0 holds the
						// count; roomCount 3 copies onlineinfo[1..3] into roomStates[0..2].
						for (i = 0; i < engine.roomCount
								&& i < engine.roomStates.length
								&& i + 1 < onlineinfo.length; i++) {
							engine.roomStates[i] = onlineinfo[(i + 1)];
						}
					} else if ((msgBuf[0] == 'n') || (msgBuf[0] == 'o')) {
						// 'n' and 'o' refresh only the online count and room states, without the
						// room list.
						int[] onlineinfo = new int[20];

						for (i = 0; i < 20; i++) {
							onlineinfo[i] = 0;
						}
						engine.getonline(onlineinfo);
						engine.onlineCount = onlineinfo[0];

						for (i = 0; i < engine.roomCount
								&& i < engine.roomStates.length
								&& i + 1 < onlineinfo.length; i++) {
							engine.roomStates[i] = onlineinfo[(i + 1)];
						}
					} else if (msgBuf[0] == 'f') {
						engine.msgReady = true;
						engine.paused = true;
						// loginDays later indexes nPrize in the '~' handler.
						engine.loginDays = msgBuf[107];

						// Prizes are stored as the sent char times 100; msgBuf[108] of 5 gives
						// nPrize[0] = 500.
						for (i = 0; i < 7; i++) {
							engine.nPrize[i] = (msgBuf[(108 + i)] * '\u0064');
						}

						engine.gameStarted = true;
						Log.e("123",
								"登录成功了" + Integer.toString(engine.loginDays));
						engine.myHandler.sendEmptyMessage(15);
						engine.regSent = true;
						// msgBuf[4] of 1 flags a relogin, with the index taken from msgBuf[5].
						if (msgBuf[4] == '\001') {
							engine.brelogin = true;
							engine.nreloginidx = msgBuf[5];
							Log.e("123",
									"relogin idx="
											+ Integer
													.toString(engine.nreloginidx));
						}
					} else if (msgBuf[0] == 'w') {
						engine.paused = true;
						Log.e("123",
								"119type=" + Integer.toString(msgBuf[1]));
						engine.loginStep = 2;
						if (msgBuf[1] == '\001')
							engine.pendingMessage = "已经登录的账号。";
						else if (msgBuf[1] == '\002')
							engine.pendingMessage = "连接数据库服务器失败,请稍后登陆。";
						else {
							engine.pendingMessage = "用户名或者密码错误。";
						}
						engine.pendingMessage = engine.getmessage();
						// Text notices go out as what 103 with the string in obj, the same form
						// used by every message-posting branch here.
						Message msg = Message.obtain();
						msg.what = 103;
						msg.obj = engine.pendingMessage;
						engine.myHandler.sendMessage(msg);
						// With an exit pending, message 7 follows the notice.
						if (engine.exitPending) {
							Log.e("123", "777");
							engine.myHandler.sendEmptyMessage(7);
						}
					} else if (msgBuf[0] == 'v') {
						// nothing to do
					} else if (msgBuf[0] == 2) {
						if (engine.gameView != null) {
							try {
								// The turn is read before GetGameStatus, so PlaySound gets the
								// seat that was on turn before the refresh.
								int activeSeat = engine.gameView.m_nWhoIsOnTurn;

								engine.gameView.GetGameStatus();
								engine.gameView.GetNetGameInfo();
								engine.gameView.PlaySound(activeSeat);
							} catch (Exception e) {
								// Exceptions from the view calls are printed and not rethrown, so
								// the loop goes on to the next message.
								e.printStackTrace();
							}
						}
					} else if (msgBuf[0] == 10) {
						if (engine.gameView != null) {
							try {
								if (engine.soundEnabled) {
									engine.gameView.GetGameStatus();
									// A positive current score plays sound 2, anything else sound
									// 3.
									if (engine.gameView.SPlayer.CurrScore > 0) {
										MelsaliaApplication.getInstance().soundPool.play(2);
									} else {
										MelsaliaApplication.getInstance().soundPool.play(3);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					} else if (msgBuf[0] == 5) {
						// The seat in msgBuf[1] counts from 1; msgBuf[1] of 3 gives i = 2, and
						// values outside 1..3 are ignored.
						i = msgBuf[1] - 1;
						TLog.v("123", "shuohua"
								+ Integer.toString(i)
								+ " " + Integer.toString(msgBuf[2]));
						if ((i >= 0)
								&& (i <= 2)) {
							engine.seatFlags[i] = msgBuf[2];
							// Values 2 and 4 are swapped on storing, so an incoming 2 is kept as
							// 4.
							if (engine.seatFlags[i] == 2) {
								engine.seatFlags[i] = 4;
							} else if (engine.seatFlags[i] == 4) {
								engine.seatFlags[i] = 2;
							}
							// Any flag in 1..4 after the swap sets that seat's countdown to 5.
							if ((engine.seatFlags[i] > 0)
									&& (engine.seatFlags[i] <= 4))
								engine.countdowns[i] = 5;
						}
					} else if (msgBuf[0] == 7) {
						engine.serverBusy = false;
						engine.waitingReply = true;
						engine.m_bCddReplay = false;
						if (engine.gameView != null) {
							engine.gameView.reseating = false;
						} else if (!engine.gameViewShown) {
							// The flag lets message 2 be posted only once while no game view
							// exists.
							engine.gameViewShown = true;
							engine.myHandler.sendEmptyMessage(2);
						}
					} else if (msgBuf[0] == 9) {
						TLog.v("123", "msgbuf[0]=9");
						engine.playerNames[0] = engine.getplayername(0);
						engine.playerNames[1] = engine.getplayername(1);
						engine.playerNames[2] = engine.getplayername(2);
						engine.playerNames[3] = engine.getplayername(3);
						TLog.v("123", "msgbuf[0]=9 ok");
					} else if (msgBuf[0] == 12) {
						// Same as type 7 except the replay flag is set, message 13 is posted and
						// no reseating flag is touched.
						engine.serverBusy = false;
						engine.waitingReply = true;
						engine.m_bCddReplay = true;
						if (!engine.gameViewShown) {
							engine.gameViewShown = true;
							engine.myHandler.sendEmptyMessage(13);
						}
					} else if (msgBuf[0] == 'p') {
						// Success needs both msgBuf[1] == 0 and msgBuf[3] == 1. The pending
						// request is cleared either way.
						if ((msgBuf[1] == 0) && (msgBuf[3] == 1)) {
							TLog.v("123", "获取房间桌子成功。");
							engine.regSent = true;
							engine.connected = true;
						}
						Log.v("123", "获取房间桌子。");
						// Cleared on every 'p' reply, whatever its result.
						engine.enteringRoom = false;
					} else if (msgBuf[0] == 'u') {
						engine.serverBusy = false;
						engine.pendingMessage = "你的游戏币不足！";
						Message msg = Message.obtain();
						msg.what = 103;
						msg.obj = engine.pendingMessage;
						engine.myHandler.sendMessage(msg);
						// Message 15 goes out only once the game view has been shown.
						if (engine.gameViewShown) {
							engine.myHandler.sendEmptyMessage(15);
						}
					} else if (msgBuf[0] == 'g') {
						engine.serverBusy = false;
						if (msgBuf[1] == '\001')
							engine.pendingMessage = "由于你长时间没有开始，服务器请你离开本桌游戏";
						else if (msgBuf[1] == '\002')
							engine.pendingMessage = "由于你的数据不符合设置,有玩家不想与你一起游戏,请选择其他桌就座";
						else if (msgBuf[1] == '\003')
							engine.pendingMessage = "该游戏桌现在有你不想与其游戏的玩家,如果你想与他们一起游戏,请改变你的设置";
						else if (msgBuf[1] == '\004')
							engine.pendingMessage = "有玩家请你离开，成为超级玩家将不受此限制";
						else if (msgBuf[1] == '\005')
							engine.pendingMessage = "你已经在游戏中";
						else {
							engine.pendingMessage = "坐下游戏失败";
						}
						engine.pendingMessage = engine.getmessage();
						Message msg = Message.obtain();
						msg.what = 103;
						msg.obj = engine.pendingMessage;
						engine.myHandler.sendMessage(msg);
						if (engine.gameViewShown) {
							engine.myHandler.sendEmptyMessage(15);
						}
					} else if (msgBuf[0] == 'd') {
						engine.pendingMessage = engine.getmessage();
						Message msg = Message.obtain();
						msg.what = 103;
						msg.obj = engine.pendingMessage;
						engine.myHandler.sendMessage(msg);
					} else if (msgBuf[0] == 1) {
						// Types 1 and 3 both play sound 1 when sound is enabled.
						TLog.e("sound_test", "msgbuf[o]==1 了哈");
						if (engine.soundEnabled) {
							MelsaliaApplication.getInstance().soundPool.play(1);
						}
					} else if (msgBuf[0] == 3) {
						TLog.e("sound_test", "msgbuf[3]==1 了哈");
						if (engine.soundEnabled) {
							MelsaliaApplication.getInstance().soundPool.play(1);
						}
					} else if (msgBuf[0] == 11) {
						engine.pendingMessage = "有玩家逃跑，请重新开始游戏。";
						Message msg = Message.obtain();
						msg.what = 103;
						msg.obj = engine.pendingMessage;
						engine.myHandler.sendMessage(msg);
					} else if ((msgBuf[0] == 14) || (msgBuf[0] == 15)) {
						int[] taskinfo = new int[5];
						engine.gettask(taskinfo);
						// taskinfo slots 0..4 map to reward, played, target, nNetVideo and
						// nNetVideoCount.
						engine.taskReward = taskinfo[0];
						engine.taskPlayed = taskinfo[1];
						engine.taskTarget = taskinfo[2];
						engine.nNetVideo = taskinfo[3];
						engine.nNetVideoCount = taskinfo[4];
						// Type 15 also carries nShouChong in msgBuf[9].
						if (msgBuf[0] == 15) {
							engine.nShouChong = msgBuf[9];
						}
					} else if (msgBuf[0] == '}') {
						engine.myid = engine.getmyid();
						engine.mysex = engine.getmysex();
						Log.e("123", "chinamj myid=" + engine.myid);
					} else if (msgBuf[0] == '~') {
						Log.v("123", "getprize result。");
						// When msgBuf[3] is 4, the reward amount comes from taskinfo[4].
						// Otherwise the next day's login prize is announced.
						if (msgBuf[3] != 4) {
							// Any loginDays of 7 or more uses the last entry, so the index stays
							// within nPrize[0..6].
							int prize = engine.loginDays >= 7 ? engine.nPrize[6]
									: engine.nPrize[engine.loginDays];
							engine.pendingMessage = "您已经成功领取每日登录奖励，连续登录，奖励更多哟.\n明日登录，领取"
									+ Integer.toString(prize)
									+ "游戏币奖励!";
							Message msg = Message.obtain();
							msg.what = 103;
							msg.obj = engine.pendingMessage;
							engine.myHandler.sendMessage(msg);
							// Resetting loginDays makes a later '~' reply announce nPrize[0].
							engine.loginDays = 0;
						} else {
							int[] taskinfo = new int[5];
							engine.gettask(taskinfo);
							// Here the amount comes from slot 4 of a fresh gettask call.
							engine.nNetVideo = 1;
							engine.pendingMessage = "您已经成功领取"
									+ Integer.toString(taskinfo[4])
									+ "游戏币奖励!";
							Message msg = Message.obtain();
							msg.what = 103;
							msg.obj = engine.pendingMessage;
							engine.myHandler.sendMessage(msg);
						}
					}
				}
			}
			// Later passes log the end of the receive just finished.
			logTag = "1";
			logText = "recvmsg end";
		}
		// msgReady is set only by an 'f' reply, so the notice and message 1 go out only if a login
		// had succeeded and was still pending.
		if ((engine.loginPending) && (engine.msgReady)) {
			engine.pendingMessage = "与游戏服务器连接断开。";
			Message msg = Message.obtain();
			msg.what = 103;
			msg.obj = engine.pendingMessage;
			engine.myHandler.sendMessage(msg);
			engine.myHandler.sendEmptyMessage(1);
		}
		// The timer is cancelled whether or not the notice was posted.
		engine.gameTimer.cancel();
	}
}
