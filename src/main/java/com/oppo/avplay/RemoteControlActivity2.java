/*
 * A full remote-control screen that turns each button press into a command sent through the
 * GetDataFromBD singleton. onCreate sets the layout, makes this activity the click listener of
 * every button via findView, and gets the vibrator. onClick maps each view id to an index, and
 * sendCommand looks that index up in mControlCommand. sendCommand plays a click sound and a short
 * vibration, then sends the code on its own new thread. The switch button replaces this screen
 * with SimpleRemoteControlActivity2, and Back cancels and disconnects on a background thread
 * before finishing.
 */
package com.oppo.avplay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.Window;

import com.oppo.memory.test.MemoryInfoPrinter;
import com.oppo.oremote.ActivityStackControlUtil;
import com.oppo.oremote.GetDataFromBD;
import com.oppo.oremote.R;

public class RemoteControlActivity2 extends Activity implements View.OnClickListener {
    /**
     * The command code sent for each button, at the index that onClick passes to sendCommand.
     */
    private static final int[] mControlCommand = {Protocol.REMOTE_POWER, Protocol.REMOTE_SOURCE,
            Protocol.REMOTE_EJECT, Protocol.REMOTE_ON, Protocol.REMOTE_OFF, Protocol.REMOTE_PN,
            Protocol.REMOTE_DIMMER, Protocol.REMOTE_PUREAUDIO, Protocol.REMOTE_VOLUMEDOWN,
            Protocol.REMOTE_VOLUMEUP, Protocol.REMOTE_MUTE, Protocol.REMOTE_NUMBER1,
            Protocol.REMOTE_NUMBER2, Protocol.REMOTE_NUMBER3, Protocol.REMOTE_HOME,
            Protocol.REMOTE_NUMBER4, Protocol.REMOTE_NUMBER5, Protocol.REMOTE_NUMBER6,
            Protocol.REMOTE_PAGEUP, Protocol.REMOTE_NUMBER7, Protocol.REMOTE_NUMBER8,
            Protocol.REMOTE_NUMBER9, Protocol.REMOTE_PAGEDOWN, Protocol.REMOTE_CLEAR,
            Protocol.REMOTE_NUMBER0, Protocol.REMOTE_GOTO, Protocol.REMOTE_DISPLAY,
            Protocol.REMOTE_TOPMENU, Protocol.REMOTE_UP, Protocol.REMOTE_POPUPMENU,
            Protocol.REMOTE_LEFT, Protocol.REMOTE_ENTER, Protocol.REMOTE_RIGHT,
            Protocol.REMOTE_SETUP, Protocol.REMOTE_DOWN, Protocol.REMOTE_RETURN,
            Protocol.REMOTE_RED, Protocol.REMOTE_GREEN, Protocol.REMOTE_BLUE,
            Protocol.REMOTE_YELLOW, Protocol.REMOTE_STOP, Protocol.REMOTE_PLAY,
            Protocol.REMOTE_PAUSE, Protocol.REMOTE_PREVIOUS, Protocol.REMOTE_REVERSE,
            Protocol.REMOTE_FORWARD, Protocol.REMOTE_NEXT, Protocol.REMOTE_AUDIO,
            Protocol.REMOTE_SUBTITLE, Protocol.REMOTE_ANGLE, Protocol.REMOTE_ZOOM,
            Protocol.REMOTE_SAP, Protocol.REMOTE_ABREPEAT, Protocol.REMOTE_REPEAT,
            Protocol.REMOTE_PIP, Protocol.REMOTE_RESOLUTION, Protocol.REMOTE_COMMAND_MAX};

    /**
     * Stays null until onCreate runs; sendCommand calls it on every press without a null check, so
     * no click may reach sendCommand before onCreate has set it.
     */
    private Vibrator mVibrator = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the framework throws, so
        // this call has to stay ahead of the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.oremote_control_2);
        // Runs after setContentView because findViewById searches the inflated layout; if an id
        // were missing from that layout, the lookup would return null and the chained
        // setOnClickListener would throw.
        findView();
        // The vibrator is taken from the application context rather than the activity.
        mVibrator = (Vibrator) getApplication().getSystemService(VIBRATOR_SERVICE);
        ActivityStackControlUtil.add(this);

        MemoryInfoPrinter.printMemorySize(this);
    }

    /**
     * Find the view and set OnClick Listenrt
     */
    private void findView() {
        // Every button shares this one listener, so adding a button means a line here, a case in
        // onClick and, for command buttons, an entry at the matching index of mControlCommand.
        findViewById(R.id.oremote_power).setOnClickListener(this);
        findViewById(R.id.oremote_source).setOnClickListener(this);
        findViewById(R.id.oremote_open).setOnClickListener(this);
        findViewById(R.id.oremote_on).setOnClickListener(this);
        findViewById(R.id.oremote_off).setOnClickListener(this);
        findViewById(R.id.oremote_pn).setOnClickListener(this);
        findViewById(R.id.oremote_dimmer).setOnClickListener(this);
        findViewById(R.id.oremote_pure).setOnClickListener(this);
        findViewById(R.id.oremote_vol_down).setOnClickListener(this);
        findViewById(R.id.oremote_vol_up).setOnClickListener(this);
        findViewById(R.id.oremote_mute).setOnClickListener(this);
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
        findViewById(R.id.oremote_display).setOnClickListener(this);
        findViewById(R.id.oremote_top_menu).setOnClickListener(this);
        findViewById(R.id.oremote_button_up).setOnClickListener(this);
        findViewById(R.id.oremote_pop_menu).setOnClickListener(this);
        findViewById(R.id.oremote_button_left).setOnClickListener(this);
        findViewById(R.id.oremote_enter).setOnClickListener(this);
        findViewById(R.id.oremote_button_right).setOnClickListener(this);
        findViewById(R.id.oremote_set_up).setOnClickListener(this);
        findViewById(R.id.oremote_button_down).setOnClickListener(this);
        findViewById(R.id.oremote_return).setOnClickListener(this);
        findViewById(R.id.oremote_red).setOnClickListener(this);
        findViewById(R.id.oremote_green).setOnClickListener(this);
        findViewById(R.id.oremote_blue).setOnClickListener(this);
        findViewById(R.id.oremote_yellow).setOnClickListener(this);
        findViewById(R.id.oremote_stop).setOnClickListener(this);
        findViewById(R.id.oremote_play).setOnClickListener(this);
        findViewById(R.id.oremote_pause).setOnClickListener(this);
        findViewById(R.id.oremote_prev).setOnClickListener(this);
        findViewById(R.id.oremote_rev).setOnClickListener(this);
        findViewById(R.id.oremote_fwd).setOnClickListener(this);
        findViewById(R.id.oremote_next).setOnClickListener(this);
        findViewById(R.id.oremote_audio).setOnClickListener(this);
        findViewById(R.id.oremote_subtitile).setOnClickListener(this);
        findViewById(R.id.oremote_angle).setOnClickListener(this);
        findViewById(R.id.oremote_zoom).setOnClickListener(this);
        findViewById(R.id.oremote_sap).setOnClickListener(this);
        findViewById(R.id.oremote_abplayer).setOnClickListener(this);
        findViewById(R.id.oremote_repeat).setOnClickListener(this);
        findViewById(R.id.oremote_pip).setOnClickListener(this);
        findViewById(R.id.oremote_resolution).setOnClickListener(this);

        // The switch button sends no command; onClick handles it by changing screens instead.
        findViewById(R.id.switch_button).setOnClickListener(this);
    }

    /** OnClick Listener, when there is a click, will call this method. */
    public void onClick(View v) {
        // Prints the same fixed text for every click, whichever button was pressed.
        System.out.println("click power");
        // The index, not the order of the cases, picks the command. For example, oremote_vol_up
        // passes 9, and mControlCommand[9] is REMOTE_VOLUMEUP. Indices 0 to 55 are used here,
        // while the array holds 57 entries, so the last one, REMOTE_COMMAND_MAX at index 56, is
        // never sent from this screen.
        switch (v.getId()) {
        case R.id.oremote_power:
            sendCommand(v, 0);
            break;
        case R.id.oremote_source:
            sendCommand(v, 1);
            break;
        case R.id.oremote_on:
            sendCommand(v, 3);
            break;
        case R.id.oremote_off:
            sendCommand(v, 4);
            break;
        case R.id.oremote_pn:
            sendCommand(v, 5);
            break;
        // This case comes after index 5 in the switch, but it still passes 2, which selects
        // REMOTE_EJECT.
        case R.id.oremote_open:
            sendCommand(v, 2);
            break;
        case R.id.oremote_dimmer:
            sendCommand(v, 6);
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
        case R.id.oremote_top_menu:
            sendCommand(v, 27);
            break;
        case R.id.oremote_button_up:
            sendCommand(v, 28);
            break;
        case R.id.oremote_pop_menu:
            sendCommand(v, 29);
            break;
        case R.id.oremote_button_left:
            sendCommand(v, 30);
            break;
        case R.id.oremote_enter:
            sendCommand(v, 31);
            break;
        case R.id.oremote_button_right:
            sendCommand(v, 32);
            break;
        case R.id.oremote_set_up:
            sendCommand(v, 33);
            break;
        case R.id.oremote_button_down:
            sendCommand(v, 34);
            break;
        case R.id.oremote_return:
            sendCommand(v, 35);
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
        case R.id.oremote_audio:
            sendCommand(v, 47);
            break;
        case R.id.oremote_subtitile:
            sendCommand(v, 48);
            break;
        case R.id.oremote_angle:
            sendCommand(v, 49);
            break;
        case R.id.oremote_zoom:
            sendCommand(v, 50);
            break;
        case R.id.oremote_sap:
            sendCommand(v, 51);
            break;
        case R.id.oremote_abplayer:
            sendCommand(v, 52);
            break;
        case R.id.oremote_repeat:
            sendCommand(v, 53);
            break;
        case R.id.oremote_pip:
            sendCommand(v, 54);
            break;
        case R.id.oremote_resolution:
            sendCommand(v, 55);
            break;
        // Starts the simpler remote screen and finishes this one, so Back from there does not
        // return here.
        case R.id.switch_button:
            Intent intent = new Intent();
            intent.setClass(RemoteControlActivity2.this, SimpleRemoteControlActivity2.class);
            startActivity(intent);
            finish();
            // Called straight after startActivity and finish so the slide animation applies to
            // this transition instead of the default one.
            overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
            break;
        // Ids with no case, if any reach here, do nothing.
        default:
            break;
        }
    }

    /**
     * Play the button effect, and send command to the server to execute.
     *
     * @param v The view of the button
     * @param commandid The position of the command data to be send, it can
     *        get from the mControlCommand
     */
    private void sendCommand(View v, int commandid) {
        // The lookup runs before the null check, so an index outside 0 to 56 throws
        // ArrayIndexOutOfBoundsException even when v is null.
        final int command = mControlCommand[commandid];
        // With a null view nothing happens at all: no sound, no vibration and no command.
        if (v != null) {
            v.playSoundEffect(SoundEffectConstants.CLICK);
            // The pattern alternates off and on times in milliseconds, starting with a wait: off
            // 15, on 15, off 5, on 15, which gives two short pulses. A repeat index of -1 plays it
            // once.
            mVibrator.vibrate(new long[]{15, 15, 5, 15}, -1);
            // Each press starts a separate thread, so the UI thread never waits on the send. Quick
            // presses can run at the same time, with no ordering between their sends.
            new Thread() {

                @Override
                public void run() {
                    // command is final so the anonymous thread can capture the value looked up
                    // above.
                    GetDataFromBD.getInstance().sendCommand(command);
                }

            }.start();
        }
    }

    @Override
    public void onBackPressed() {
        // Cancelling the pending wait and then disconnecting run in that order on one background
        // thread, while finish below runs at once without waiting for either.
        new Thread() {

            @Override
            public void run() {
                GetDataFromBD.getInstance().cancelRequestWait();
                GetDataFromBD.getInstance().disconnectServer();
            }

        }.start();

        Intent intent = new Intent();
        // Reports RESULT_CANCELED with an empty intent to whichever activity started this one for
        // a result.
        setResult(RESULT_CANCELED, intent);
        finish();
    }

}
