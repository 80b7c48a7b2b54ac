/*
 * Holds the integer codes for remote-control keys, grouped by function. RemoteControlActivity103
 * copies them into an index table and passes the chosen code to GetDataFromBD.sendCommand. The
 * values are all distinct but neither contiguous nor in group order, so a key's code cannot be
 * worked out from its neighbours.
 */
package com.oppo.avplay;

public class Protocol { 
	// 遥控指令 
	// 特殊的指令
	public static final int REMOTE_COMMAND_MAX = 100; 
	// 电源开关
	public static final int REMOTE_POWER = 0;
	public static final int REMOTE_ON = 1;
	public static final int REMOTE_OFF = 2;
	public static final int REMOTE_EJECT = 3;
	// 声音调整 音量+ 音量- 静音  
	public static final int REMOTE_DIMMER = 54;
	public static final int REMOTE_PUREAUDIO = 55;
	/**
	 * Codes 4 through 8 are not assigned, so the volume keys start at 9.
	 */
	public static final int REMOTE_VOLUMEUP = 9;
	public static final int REMOTE_VOLUMEDOWN = 10;
	public static final int REMOTE_MUTE = 11; 
	// 数字键
	public static final int REMOTE_NUMBER1 = 12;
	public static final int REMOTE_NUMBER2 = 13;
	public static final int REMOTE_NUMBER3 = 14;
	public static final int REMOTE_NUMBER4 = 15;
	public static final int REMOTE_NUMBER5 = 16;
	public static final int REMOTE_NUMBER6 = 17;
	public static final int REMOTE_NUMBER7 = 18;
	public static final int REMOTE_NUMBER8 = 19;
	public static final int REMOTE_NUMBER9 = 20;
	public static final int REMOTE_NUMBER0 = 21;
	public static final int REMOTE_CLEAR = 23;
	// 菜单 Top Menu Pop up Menu
	public static final int REMOTE_TOPMENU = 24;
	public static final int REMOTE_POPUPMENU = 25;
	// 缩放 字幕 声道 
	public static final int REMOTE_SUBTITLE = 33;
	public static final int REMOTE_ANGLE = 35;
	public static final int REMOTE_ZOOM = 36;
	// SAP
	public static final int REMOTE_SAP= 63;
	// Go To
	public static final int REMOTE_GOTO= 39;
	// play stop functions
	public static final int REMOTE_PLAY = 51;
	public static final int REMOTE_PAUSE = 52;
	public static final int REMOTE_REPEAT = 45;
	public static final int REMOTE_ABREPEAT = 42;
	public static final int REMOTE_STOP = 38; 
	public static final int REMOTE_FORWARD = 41;
	public static final int REMOTE_REVERSE = 40;
	public static final int REMOTE_PREVIOUS = 43;
	public static final int REMOTE_NEXT = 44;
	// 页面移动 Page Up Page Down
	public static final int REMOTE_PAGEUP = 57;
	public static final int REMOTE_PAGEDOWN = 58;
	// Disc Source
	public static final int REMOTE_SOURCE = 64;
	// 上下左右 确定
	public static final int REMOTE_UP= 26;
	public static final int REMOTE_DOWN = 29;
	public static final int REMOTE_LEFT = 27;
	public static final int REMOTE_RIGHT = 28;
	public static final int REMOTE_ENTER = 30;
	// 分辨率
	public static final int REMOTE_RESOLUTION = 49;
	public static final int REMOTE_DISPLAY = 46;
	// P/N
	public static final int REMOTE_PN = 50;
	// 设置
	public static final int REMOTE_SETUP = 31;
	// 音频
	public static final int REMOTE_AUDIO = 34;
	// 颜色
	public static final int REMOTE_RED = 59;
	public static final int REMOTE_GREEN = 60;
	public static final int REMOTE_BLUE = 61;
	public static final int REMOTE_YELLOW = 62;
	// Home
	public static final int REMOTE_HOME = 56;
	public static final int REMOTE_RETURN = 32;
	// 菜单 
	public static final int REMOTE_OPT = 70;
	// 3d模式
	public static final int REMOTE_M3D = 71;
	// Picture In Picture
	public static final int REMOTE_PIP = 67;
	// 换源 
	public static final int REMOTE_NFX = 68;
	public static final int REMOTE_VDU = 69;
}
