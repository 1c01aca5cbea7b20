/*
 * Holds the game and network state shared by every screen and fronts the native cddjni library,
 * which the static block loads before any native method can run. LoginCddGame saves the
 * credentials to private files, resets login and room state, and calls loginsvr. Only a result of
 * 1 starts the receive task thread and a one-second Timer running Timer1Task. OnTimer1 sends
 * heartbeats, ticks seat countdowns and refreshes myInfo only while loggedIn is true. Registration
 * runs on its own thread through RegisterRunnable.
 */
package net.melsalia.cardroom;

import android.content.Context;
import android.os.Handler;
import android.widget.EditText;

import com.melsalia.utils.TLog;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Timer;

public class GameEngine {
	static {
		System.loadLibrary("cddjni");
	}
	boolean gameViewShown = false;
	Context context;
	public Handler myHandler;
	boolean reconnecting = false;
	boolean soundEnabled = true;
	public int screenWidth = 800;
	public int screenHeight = 480;

	boolean musicEnabled = true;
	boolean effectsEnabled = true;
	boolean vibrateEnabled = true;

	public boolean m_bDrawAni=false;
	public int m_nAniType=1;
	public int m_nAniIdx=0;
	boolean readyToSend = false;   
	boolean waitingReply = false;   
	/**
	 * Set only after a successful loginsvr. It gates the heartbeat in OnTimer1 and blocks the
	 * local save().
	 */
	boolean loggedIn = false; 

	int loginStep = 0;
	int onlineCount = 0;  
	int roomCount = 0;
	boolean roomJoined = false;
	int bettingMode = 2;  

	int adType = 34;
	int sortType = 2; 

	int taskTarget = 0;
	int taskReward = 0;
	int taskPlayed = 0;

	public int nShouChong = 1;
	public int nNetVideo = 1;
	public int nNetVideoCount = 1000;
	public boolean bneedgameredraw = false;
	/*****************************************************************
	 * 游戏数据变量
	 *****************************************************************/
	String userName;
	public int[] nIdx;
	public int[] nPrize;
	GameView gameView = null;
	protected boolean paused = false;

	public boolean bregok = true;
	char regSex = 0;
	boolean regSent = false; 
	boolean connected = false;

	boolean loginPending = false; 
	boolean serverBusy = false; 
	boolean loginDone = false;
	public int nreloginidx = 0;
	public boolean brelogin = false;

	int loginCount = 0;
	boolean gameStarted = false;
	int heartbeatCounter = 0;
	String[] playerNames;
	int[] countdowns;


	boolean msgReceived = false;
	boolean handRevealed = false;

	int lastAskScore = 0;
	int myInfo = 0;
	boolean msgReady = false;
	boolean exitPending = false;
	boolean enteringRoom = false;
	String pendingMessage = "";
	int loginDays = 0;
	int currScore = 0;

	public int mysex = 0;
	public int myid = 0;

	BufferedReader reader = null;
	PrintWriter writer = null;
	char[] recvBuffer;
	char[] msgBuffer;
	int[] taskBuffer;

	String lastMessage = "未收到数据";
	Thread netThread = null;

	int msgIndex = 0;
	/**
	 * Matches the 129-character frame that OnTimer1 builds for the heartbeat.
	 */
	int msgBufferSize = 129;

	public boolean m_bCddReplay = false;

	private Runnable receiveRunnable = new SocketReceiveTask(this);
	Timer gameTimer;
	int sleepTicks = 0;

	/**
	 * The screen size is copied from the application once here, so later changes to the
	 * application values are not seen.
	 */
	public GameEngine(Context context, Handler handler) {
		this.context = context;
		myHandler = handler;
		screenWidth = MelsaliaApplication.getInstance().screenWidth;
		screenHeight = MelsaliaApplication.getInstance().screenHeight;
		nIdx = new int[4];
		nPrize = new int[10];
		playerNames = new String[4];
		countdowns = new int[7];
		seatFlags = new int[7];
		infoLines = new String[7];
		// Only the seven-entry arrays are filled here. infoLines start as a single space rather
		// than null.
		for (int i = 0; i < 7; i++) {
			seatFlags[i] = 0;
			countdowns[i] = 0;
			infoLines[i] = " ";
		}
		player0 = new OwnerPlayer();
		player1 = new OwnerPlayer();
		player2 = new OwnerPlayer();
		player3 = new OwnerPlayer();
		seatReady = new boolean[4];
		seatReady[3] = false;
		seatReady[2] = false;
		seatReady[1] = false;
		seatReady[0] = false;
		recvBuffer = new char[10000];
		msgBuffer = new char[2000];
		taskBuffer = new int[100];
		TLog.v("123", "start");
		// Produces the names 房间1 to 房间10 from r + 1.
		roomNames = new String[10];
		for (int r = 0; r < 10; r++)
			roomNames[r] = "房间" + Integer.toString(r + 1);

		nicknames = new String[12];
		nicknames[0] = "小静";
		nicknames[1] = "兔兔";
		nicknames[2] = "甜甜";
		nicknames[3] = "阿花";
		nicknames[4] = "阿梅";
		nicknames[5] = "胡小美";
		nicknames[6] = "小白";
		nicknames[7] = "滑板小子";
		nicknames[8] = "小金";
		nicknames[9] = "怪叔叔";
		nicknames[10] = "阿酷";
		nicknames[11] = "Boy";
		roomStates = new int[10];
	}

	public int LoginCddGame(String uname, String pwd) {
		userName = uname;
		// The credentials are written before the server call, so they stay saved even when the
		// login fails.
		save(uname);
		savepwd(pwd);
		onlineCount = 0;
		// Clears the online count, room states and login flags so no data from a previous session
		// remains.
		for (int i = 0; i < 10; ++i)
			roomStates[i] = 0;
		roomCount = 0;

		loginDone = false; 
		serverBusy = false; 


		msgReady = false;
		loggedIn = false;
		loginPending = false;
		connected = false;
		regSent = false; 

		loginStep = 0;
		nreloginidx = 0;
		brelogin = false;

		// Test mode 0 and channel 1 are set in the native layer before loginsvr is called.
		settestmode(0);
		setchannel(1);
        
        int ret = loginsvr(uname, pwd);
        // Any result other than 1 is returned unchanged, and no thread or timer is started.
        if(ret ==1)
        {
        	loggedIn = true;
        	loginPending = true;
        	 // 获取消息服务  
       		new Thread(receiveRunnable).start();
       		gameTimer = new Timer();
       		// Zero initial delay and a 1000 ms period.
       		gameTimer.schedule(new Timer1Task(this), 0, 1000);
        }

		return ret;
	}

	public int NormalRegInfo(String name, String pwd,String nickname, boolean sex)
	{
		char[] buffer = new char[100];
		char[] tp = name.toCharArray();
		int i;
		for (i = 0; i < tp.length; i++) {
			if (i <= 19)
				buffer[i] = tp[i];
		}

		tp = pwd.toCharArray();
		for (i = 0; i < tp.length; i++) {
			if (i <= 11)
				buffer[i + 20] = tp[i];
		}
		if(sex)
			buffer[62] = 0x31;
		else
			buffer[62] = 0x30;
		// regSex records the choice as 1 for true and 0 for false, and loginStep restarts at 0.
		loginStep = 0;
		regSex = 0;
		if (sex)
			regSex = 1;
		
		// Registration runs on a separate thread, so the 0 returned here says nothing about
		// whether it succeeded.
		new Thread(new RegisterRunnable(this,name,pwd,nickname))
		.start();
		return 0;
	}

	public void OnTimer1() 
	{
		if (loggedIn) {
			// Sends on every fifth call; at one call per second, that is a heartbeat every 5
			// seconds.
			if (++heartbeatCounter >= 5) {
				heartbeatCounter = 0;
				// The frame is 129 zero characters with 'h' at index 0.
				char[] buffer = new char[129];
				for (int i = 0; i < 129; i++) {				
					buffer[i] = 0;
				}
				buffer[0] = 'h';
				sendmsg(buffer);
			}
			// Only the first four of the seven countdowns are decremented, and each stops at 0.
			for (int i = 0; i < 4; i++) {
				if (countdowns[i] > 0)
					countdowns[i]--;
			}
			myInfo = getmyinfo();
		}
	}

	OwnerPlayer player0;
	OwnerPlayer player1;
	OwnerPlayer player2;
	OwnerPlayer player3;

	String[] roomNames; // 房間名字
	int[] roomStates; // 房間狀態
	String[] nicknames; // 隨機昵稱
	String[] infoLines;

	int[] seatFlags;
	boolean[] seatReady;
	public void save( ) {
		// Skipped while logged in. Otherwise the four nIdx values are packed as chars into a
		// ten-char buffer, with the rest zero, for savegame.
		if (loggedIn)
			return;
		char[] buffer = new char[10];
		for (int i = 0; i < 4; i++) {
			buffer[i] = (char)nIdx[i];
		}
		savegame(buffer);

	}
	public void save(String username) {
		try {
			// MODE_PRIVATE replaces any earlier contents. IO errors are dropped silently, so a
			// failed write leaves no trace.
			FileOutputStream outStream = context.openFileOutput("ddzuser.txt",
					Context.MODE_PRIVATE);
			outStream.write(username.getBytes());
			outStream.close();
		} catch (IOException e) {
		}
		return;
	}

	public void savepwd(String pwd) {
		try {
			FileOutputStream outStream = context.openFileOutput("ddzpwd.txt",
					Context.MODE_PRIVATE);
			outStream.write(pwd.getBytes());
			outStream.close();
		} catch (IOException e) {
		}
		return;
	}
	public void loadpwd(EditText input) {
		try {
			// Reads the whole file in 1 KB chunks, and toString decodes it with the default
			// charset that savepwd's getBytes used. A missing file prints a stack trace and leaves
			// the field unchanged.
			FileInputStream inStream = context.openFileInput("ddzpwd.txt");
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int length = -1;
			while ((length = inStream.read(buffer)) != -1) {
				stream.write(buffer, 0, length);
			}
			stream.close();
			inStream.close();
			String result = stream.toString();
			input.setText(result);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
		}
		return;
	}

	public void releaseGameView()
	{
		gameView = null;
	}
	public void setGameView(GameView view) { 
		gameView = view;	
	}

	/**
	 * These methods are implemented in cddjni. The array parameters are caller-supplied buffers
	 * such as recvBuffer, msgBuffer and taskBuffer, which the constructor allocates.
	 */
	public native int loginsvr(String username, String pwd);
	public native int initgu();
	public native int getplayerid(char[] buffer);
	public native int getplayerinfo(int seat, char[] buffer);
	public native int getonline(int[] buffer);
	public native int ontimer();
	public native int ontime();
	public native int recvmsg(char[] msg);
	public native int recvreginfomsg(char[] msg);
	public native int sendmsg(char[] msg);
	public native int getgameinfo(char[] buffer);
	public native int newgame(char[] buffer);
	public native int haverec();
	public native int getroominfo(char[] buffer);
	public native int gettask(int[] buffer);
	public native int settestmode(int mode); 
	public native int setchannel(int channel);
	public native int getmsgbuf(char[] buffer);
	public native String getroomname(int wparam);
	public native String getplayername(int index);
	public native int closegu();
	public native int disconnectsvr();
	
	public native int reginfo(String user,String pwd,String nick,char sex);
	public native String getteststring();

	public native int setgamerull(int rull);
	public native int setsorttype(int type);

	public native int getmysex();
	public native int getmyid();
	public native int getmyinfo();

	public native int checkplaycard(char[] playcard, int playcarddmcount);
	public native int hintgivecard(char[] givecardhintbuff);
	public native int getdaopaiinfo(char[] givecardhintbuff);

	public native int getgameaskscoreinfo(char[] askscoreinfo);
	public native int pushdaopai(int playcard);
	public native int pushaskscore(int askscore);
	public native int getgameplayinfo(char[] playcont);
	public native int netgetgameinfo(char[] netgameinfo);
	public native int newplay(char[] netnewplay);
	public native int netgetgamestatus(char[] netgamestatus);
	public native int netcheckplaycard(char[] netcheckplay, int netcheckplcount);
	public native int getgamepalyerscore(int[] playerscore); 
	public native int getgamebuttoninfo(char[] buttoninfobuff);
	public native int loadgame();
	public native int savegame(char[] buffer);

	public native String getmessage();

	String serverMessage;

}
