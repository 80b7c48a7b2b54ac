/*
 * Shows a full remote-control keypad and turns each button press into a key code sent through the
 * GetDataFromBD singleton. findView registers this activity as the click listener on the buttons,
 * and onClick maps a view id to an index into mControlCommand. sendCommand then looks up the
 * Protocol code at that index, gives click and vibration feedback and sends the code on a new
 * thread. The switch button swaps to SimpleRemoteControlActivity2. Back cancels the pending
 * request and disconnects on a background thread, then closes with RESULT_CANCELED.
 */
package com.oppo.avplay;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;

import com.oppo.memory.test.MemoryInfoPrinter;
import com.oppo.oremote.ActivityStackControlUtil;
import com.oppo.oremote.GetDataFromBD;
import com.oppo.oremote.R;

public class RemoteControlActivity103 extends Activity implements OnClickListener {
	private Vibrator mVibrator = null; 
	/**
	 * Indexed by the numbers onClick passes, not by Protocol values, so index 9 holds
	 * REMOTE_VOLUMEUP (code 9) but index 11 holds REMOTE_NUMBER1 (code 12). Inserting or removing
	 * an entry shifts every later index and breaks the mapping in onClick. Index 60,
	 * REMOTE_COMMAND_MAX, is not selected by any case there.
	 */
	private static final int[] mControlCommand = { Protocol.REMOTE_POWER, 
		Protocol.REMOTE_SOURCE, // 1
		Protocol.REMOTE_EJECT, 
		Protocol.REMOTE_ON, 
		Protocol.REMOTE_OFF, //4
		Protocol.REMOTE_PN,
		Protocol.REMOTE_DIMMER,
		Protocol.REMOTE_PUREAUDIO,//7
		Protocol.REMOTE_VOLUMEDOWN,//8
		Protocol.REMOTE_VOLUMEUP,//9
		Protocol.REMOTE_MUTE,//10
		Protocol.REMOTE_NUMBER1,//11
		Protocol.REMOTE_NUMBER2,//12
		Protocol.REMOTE_NUMBER3,//13
		Protocol.REMOTE_HOME,//14
		Protocol.REMOTE_NUMBER4,//15
		Protocol.REMOTE_NUMBER5,//16 
		Protocol.REMOTE_NUMBER6,//17
		Protocol.REMOTE_PAGEUP,//18 
		Protocol.REMOTE_NUMBER7,//19
		Protocol.REMOTE_NUMBER8,//20
		Protocol.REMOTE_NUMBER9,//21
		Protocol.REMOTE_PAGEDOWN,//22
		Protocol.REMOTE_CLEAR,//23
		Protocol.REMOTE_NUMBER0,//24
		Protocol.REMOTE_GOTO,//25
		Protocol.REMOTE_DISPLAY,//26
		Protocol.REMOTE_TOPMENU,//27
		Protocol.REMOTE_UP,//28
		Protocol.REMOTE_POPUPMENU,//29
		Protocol.REMOTE_LEFT,//30
		Protocol.REMOTE_ENTER,//31
		Protocol.REMOTE_RIGHT,//32
		Protocol.REMOTE_SETUP,//33
		Protocol.REMOTE_DOWN, //34
		Protocol.REMOTE_RETURN,//35
		Protocol.REMOTE_RED,//36
		Protocol.REMOTE_GREEN, //37
		Protocol.REMOTE_BLUE, //38
		Protocol.REMOTE_YELLOW, //39
		Protocol.REMOTE_STOP, //40
		Protocol.REMOTE_PLAY, //41
		Protocol.REMOTE_PAUSE, //42
		Protocol.REMOTE_PREVIOUS, //43
		Protocol.REMOTE_REVERSE, //44
		Protocol.REMOTE_FORWARD,//45
		Protocol.REMOTE_NEXT,
		Protocol.REMOTE_AUDIO,
		Protocol.REMOTE_SUBTITLE,
		Protocol.REMOTE_ANGLE,
		Protocol.REMOTE_ZOOM,
		Protocol.REMOTE_SAP,
		Protocol.REMOTE_ABREPEAT,
		Protocol.REMOTE_REPEAT,
		Protocol.REMOTE_PIP,
		Protocol.REMOTE_RESOLUTION,
		Protocol.REMOTE_NFX,
		Protocol.REMOTE_VDU,
		Protocol.REMOTE_OPT,
		Protocol.REMOTE_M3D,
		Protocol.REMOTE_COMMAND_MAX };
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since Android rejects window features requested after
		// the content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.oremote_control_103); 
		// Runs after setContentView because findViewById searches the inflated layout.
		findView();
		// mVibrator is set before any click can arrive, since clicks are delivered only after
		// onCreate returns.
		mVibrator = (Vibrator) getApplication().getSystemService(
				Service.VIBRATOR_SERVICE);
		ActivityStackControlUtil.add(this);
		MemoryInfoPrinter.printMemorySize(this);
	}
	
	/**
	 * 绑定按键点击事件
	 */
	private void findView() {
		// Power
		findViewById(R.id.oremote_power).setOnClickListener(this);
		// Each id must exist in oremote_control_103, otherwise findViewById returns null and the
		// call throws NullPointerException; every button here shares this activity as its one
		// listener.
		findViewById(R.id.oremote_open).setOnClickListener(this);
		findViewById(R.id.oremote_dimmer_little).setOnClickListener(this);
		findViewById(R.id.oremote_pure).setOnClickListener(this); 
		// Volume
		findViewById(R.id.oremote_vol_down).setOnClickListener(this);
		findViewById(R.id.oremote_vol_up).setOnClickListener(this);
		findViewById(R.id.oremote_mute).setOnClickListener(this);
		// Number
		findViewById(R.id.oremote_1).setOnClickListener(this);
		findViewById(R.id.oremote_2).setOnClickListener(this);
		findViewById(R.id.oremote_3).setOnClickListener(this);
		findViewById(R.id.oremote_home).setOnClickListener(this);
		findViewById(R.id.oremote_4).setOnClickListener(this);
		findViewById(R.id.oremote_5).setOnClickListener(this);
		findViewById(R.id.oremote_6).setOnClickListener(this);
		findViewById(R.id.oremote_page_up).setOnClickListener(this); 
		findViewById(R.id.oremote_7).setOnClickListener(this);
		findViewById(R.id.oremote_8).setOnClickListener(this);
		findViewById(R.id.oremote_9).setOnClickListener(this);
		findViewById(R.id.oremote_page_down).setOnClickListener(this);
		findViewById(R.id.oremote_clear).setOnClickListener(this);
		findViewById(R.id.oremote_0).setOnClickListener(this); 
		findViewById(R.id.oremote_goto).setOnClickListener(this);	
		// Menu
		findViewById(R.id.oremote_display).setOnClickListener(this);
		findViewById(R.id.oremote_top_menu).setOnClickListener(this);
		findViewById(R.id.oremote_button_up).setOnClickListener(this);
		findViewById(R.id.oremote_pop_menu).setOnClickListener(this);
		findViewById(R.id.oremote_button_left).setOnClickListener(this);
		findViewById(R.id.oremote_enter).setOnClickListener(this);
		findViewById(R.id.oremote_button_right).setOnClickListener(this);
		findViewById(R.id.oremote_setup).setOnClickListener(this);
		findViewById(R.id.oremote_button_down).setOnClickListener(this);
		findViewById(R.id.oremote_return).setOnClickListener(this); 
		// Colors
		findViewById(R.id.oremote_red).setOnClickListener(this);
		findViewById(R.id.oremote_green).setOnClickListener(this);
		findViewById(R.id.oremote_blue).setOnClickListener(this);
		findViewById(R.id.oremote_yellow).setOnClickListener(this); 
		// Play
		findViewById(R.id.oremote_stop).setOnClickListener(this); 
		findViewById(R.id.oremote_play).setOnClickListener(this);
		findViewById(R.id.oremote_pause).setOnClickListener(this);
		findViewById(R.id.oremote_prev).setOnClickListener(this);
		findViewById(R.id.oremote_rev).setOnClickListener(this);
		findViewById(R.id.oremote_fwd).setOnClickListener(this);
		findViewById(R.id.oremote_next).setOnClickListener(this);
		// Func
		findViewById(R.id.oremote_audio).setOnClickListener(this);
		findViewById(R.id.oremote_subtitile).setOnClickListener(this);
		findViewById(R.id.oremote_3d).setOnClickListener(this);
		findViewById(R.id.oremote_zoom).setOnClickListener(this);
		findViewById(R.id.oremote_abplayer).setOnClickListener(this);
		findViewById(R.id.oremote_repeat).setOnClickListener(this);
		findViewById(R.id.oremote_resolution).setOnClickListener(this);
		// Action Bar
		findViewById(R.id.switch_button).setOnClickListener(this);
	}
	
	/**
	 * Maps the clicked view's id to a mControlCommand index; the numbers are table positions, so
	 * oremote_0 passes 24, which yields REMOTE_NUMBER0 with code 21. Ids with no case do nothing.
	 */
	@Override
	public void onClick(View v) {
		System.out.println("click power");
		switch (v.getId()) {
			case R.id.oremote_power:
				sendCommand(v, 0);
				break;
			// 专属操作
			case R.id.oremote_input:
				sendCommand(v, 1);
				break;
			case R.id.oremote_open:
				sendCommand(v, 2);
				break;
			// Indices 56 to 59 (netflix, vudu, option, 3d) select REMOTE_NFX, REMOTE_VDU,
			// REMOTE_OPT and REMOTE_M3D at the table's end.
			case R.id.oremote_netflix:
				sendCommand(v, 56);
				break;
			case R.id.oremote_vudu:
				sendCommand(v, 57);
				break;
			case R.id.oremote_pure:
				sendCommand(v, 7);
				break;
			case R.id.oremote_vol_down:
				sendCommand(v, 8);
				break;
			case R.id.oremote_vol_up:
				sendCommand(v, 9);
				break;
			case R.id.oremote_mute:
				sendCommand(v, 10);
				break;
			case R.id.oremote_1:
				sendCommand(v, 11);
				break;
			case R.id.oremote_2:
				sendCommand(v, 12);
				break;
			case R.id.oremote_3:
				sendCommand(v, 13);
				break;
			case R.id.oremote_home:
				sendCommand(v, 14);
				break;
			case R.id.oremote_4:
				sendCommand(v, 15);
				break;
			case R.id.oremote_5:
				sendCommand(v, 16);
				break;
			case R.id.oremote_6:
				sendCommand(v, 17);
				break;
			case R.id.oremote_page_up:
				sendCommand(v, 18);
				break;
			case R.id.oremote_7:
				sendCommand(v, 19);
				break;
			case R.id.oremote_8:
				sendCommand(v, 20);
				break;
			case R.id.oremote_9:
				sendCommand(v, 21);
				break;
			case R.id.oremote_page_down:
				sendCommand(v, 22);
				break;
			case R.id.oremote_clear:
				sendCommand(v, 23);
				break;
			case R.id.oremote_0:
				sendCommand(v, 24);
				break;
			case R.id.oremote_goto:
				sendCommand(v, 25);
				break;
			case R.id.oremote_display:
				sendCommand(v, 26);
				break;			
			case R.id.oremote_enter:
				sendCommand(v, 31);
				break;
			case R.id.oremote_top_menu:
				sendCommand(v, 27);
				break;
			case R.id.oremote_pop_menu:
				sendCommand(v, 29);
				break;
			case R.id.oremote_option:
				sendCommand(v, 58);
				break;
			case R.id.oremote_return:
				sendCommand(v, 35);
				break;	
			case R.id.oremote_button_right:
				sendCommand(v, 32);
				break;
			case R.id.oremote_button_left:
				sendCommand(v, 30);
				break;
			case R.id.oremote_button_up:
				sendCommand(v, 28);
				break;
			case R.id.oremote_button_down:
				sendCommand(v, 34);
				break;
			case R.id.oremote_red:
				sendCommand(v, 36);
				break;
			case R.id.oremote_green:
				sendCommand(v, 37);
				break;
			case R.id.oremote_blue:
				sendCommand(v, 38);
				break;
			case R.id.oremote_yellow:
				sendCommand(v, 39);
				break;
		// Play
			case R.id.oremote_stop:
				sendCommand(v, 40);
				break;
			case R.id.oremote_play:
				sendCommand(v, 41);
				break;			
			case R.id.oremote_pause:
				sendCommand(v, 42);
				break;
			case R.id.oremote_prev:
				sendCommand(v, 43);
				break;	
			case R.id.oremote_rev:
				sendCommand(v, 44);
				break;
			case R.id.oremote_fwd:
				sendCommand(v, 45);
				break;
			case R.id.oremote_next:
				sendCommand(v, 46);
				break;
	// Function
			case R.id.oremote_audio:
				sendCommand(v, 47);
				break;
			case R.id.oremote_subtitile:
				sendCommand(v, 48);
				break;
			case R.id.oremote_zoom:
				sendCommand(v, 50);
				break;
			case R.id.oremote_3d:
				sendCommand(v, 59);
				break;
			case R.id.oremote_abplayer:
				sendCommand(v, 52);
				break;
			case R.id.oremote_repeat:
				sendCommand(v, 53);
				break;
		// Dimmer
			case R.id.oremote_dimmer_little:
				sendCommand(v, 6);
				break;
			case R.id.oremote_resolution:
				sendCommand(v, 55);
				break;
	// Action bar
			case R.id.switch_button:
				// Starts the simpler remote and finishes this one so it leaves the back stack;
				// overridePendingTransition is called right after so its slide animations apply to
				// this switch.
				Intent intent = new Intent();
				intent.setClass(this, SimpleRemoteControlActivity2.class);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
				break;
			// Indices 3 to 5 select REMOTE_ON, REMOTE_OFF and REMOTE_PN.
			case R.id.oremote_on:
				sendCommand(v, 3);
				break;
			case R.id.oremote_off:
				sendCommand(v, 4);
				break;
			case R.id.oremote_pn:
				sendCommand(v, 5);
				break;
			// oremote_setup and oremote_set_up share one case and both send index 33,
			// REMOTE_SETUP.
			case R.id.oremote_setup:
			case R.id.oremote_set_up:
				sendCommand(v, 33);
				break;
			case R.id.oremote_angle:
				sendCommand(v, 49);
				break;
			case R.id.oremote_sap:
				sendCommand(v, 51);
				break;
			case R.id.oremote_pip:
				sendCommand(v, 54);
				break;
		}
	}
	
	/**
	 * The lookup runs before the null check, so commandid must be from 0 to 60 even when v is
	 * null; with a null view nothing is played, vibrated or sent.
	 */
	private void sendCommand(View v, int commandid) {
		// Held in a final local so the anonymous thread below can capture it.
		final int command = mControlCommand[commandid];
		if (v != null) {
			v.playSoundEffect(SoundEffectConstants.CLICK);
			// Vibrator treats the array as alternating off and on times in milliseconds: wait 15,
			// buzz 15, pause 5, buzz 15; repeat index -1 plays it once.
			long[] pattern = { 15, 15, 5, 15 };
			mVibrator.vibrate(pattern, -1);
			// 开启线程发送控制指令
			new Thread() {
				@Override
				public void run() { 
					// Each click starts its own thread, so quick presses can send concurrently and
					// their arrival order is not fixed.
					GetDataFromBD.getInstance().sendCommand(command);
				}
			}.start();
		}
	}
	
	@Override
	public void onBackPressed() {
		// Runs on a thread so onBackPressed returns at once; cancelRequestWait is called before
		// disconnectServer, and finish below does not wait for either.
		new Thread()
		{
			public void run() 
			{
				GetDataFromBD.getInstance().cancelRequestWait();
				GetDataFromBD.getInstance().disconnectServer();
			}
		}.start();
		// Reports RESULT_CANCELED with an empty intent to the caller, then finishes instead of
		// calling super.onBackPressed.
		Intent intent = new Intent();
		setResult(RESULT_CANCELED,intent);
		finish();
	}
}
