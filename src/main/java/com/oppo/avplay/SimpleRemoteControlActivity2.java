/*
 * Screen of the most used remote keys. Each key press plays a click and a short vibration, then
 * sends that key's Protocol code through the shared GetDataFromBD link on a new thread, so the UI
 * thread does not wait on the network. The player's model comes from the launch intent and is kept
 * in a static field; it picks which full remote switch_button_s opens, and the switch finishes
 * this screen. Back has the link stop any answer wait and disconnect on a worker thread, then
 * returns RESULT_CANCELED.
 */
package com.oppo.avplay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.Window;

import com.oppo.oremote.ActivityStackControlUtil;
import com.oppo.oremote.GetDataFromBD;
import com.oppo.oremote.R;

/**
 * Simple remote-control screen with the most used keys. switch_button_s swaps to the full remote of
 * the connected model.
 */
public class SimpleRemoteControlActivity2 extends Activity implements View.OnClickListener {
    /**
     * The connected player's model, from the start screen's "player_name" extra. Kept for the
     * switch back from a full remote, whose intent carries none.
     */
    private static String mPlayerName = null;

    private Vibrator mVibrator = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.simple_remote_control2);
        // A missing extra leaves the static model as it was rather than clearing it.
        if (getIntent().getStringExtra("player_name") != null) {
            mPlayerName = getIntent().getStringExtra("player_name");
        }
        findView();
        // Fetched after findView. sendCommand uses it, and clicks arrive only after onCreate has
        // returned, so it is set by then.
        mVibrator = (Vibrator) getApplication().getSystemService(VIBRATOR_SERVICE);
        // Registered so that ActivityStackControlUtil.finishProgram can finish this screen along
        // with the others.
        ActivityStackControlUtil.add(this);
    }

    private void findView() {
        findViewById(R.id.oremote_button_up).setOnClickListener(this);
        findViewById(R.id.oremote_button_down).setOnClickListener(this);
        findViewById(R.id.oremote_button_left).setOnClickListener(this);
        findViewById(R.id.oremote_button_right).setOnClickListener(this);
        findViewById(R.id.oremote_enter).setOnClickListener(this);
        findViewById(R.id.oremote_return).setOnClickListener(this);
        findViewById(R.id.oremote_home).setOnClickListener(this);
        findViewById(R.id.oremote_power).setOnClickListener(this);
        findViewById(R.id.oremote_vol_up).setOnClickListener(this);
        findViewById(R.id.oremote_vol_down).setOnClickListener(this);
        findViewById(R.id.oremote_play).setOnClickListener(this);
        findViewById(R.id.oremote_pause).setOnClickListener(this);

        findViewById(R.id.switch_button_s).setOnClickListener(this);
    }

    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.oremote_button_up:
            sendCommand(v, Protocol.REMOTE_UP);
            break;
        case R.id.oremote_button_down:
            sendCommand(v, Protocol.REMOTE_DOWN);
            break;
        case R.id.oremote_button_left:
            sendCommand(v, Protocol.REMOTE_LEFT);
            break;
        case R.id.oremote_button_right:
            sendCommand(v, Protocol.REMOTE_RIGHT);
            break;
        case R.id.oremote_enter:
            sendCommand(v, Protocol.REMOTE_ENTER);
            break;
        case R.id.oremote_return:
            sendCommand(v, Protocol.REMOTE_RETURN);
            break;
        case R.id.oremote_home:
            sendCommand(v, Protocol.REMOTE_HOME);
            break;
        case R.id.oremote_power:
            sendCommand(v, Protocol.REMOTE_POWER);
            break;
        case R.id.oremote_vol_up:
            sendCommand(v, Protocol.REMOTE_VOLUMEUP);
            break;
        case R.id.oremote_vol_down:
            sendCommand(v, Protocol.REMOTE_VOLUMEDOWN);
            break;
        case R.id.oremote_play:
            sendCommand(v, Protocol.REMOTE_PLAY);
            break;
        case R.id.oremote_pause:
            sendCommand(v, Protocol.REMOTE_PAUSE);
            break;
        case R.id.switch_button_s:
            Intent intent = new Intent();
            // The literal is the receiver of equals, so a null model takes the else branch to
            // RemoteControlActivity2.
            if ("BDP-103".equals(mPlayerName)) {
                intent.setClass(this, RemoteControlActivity103.class);
            } else {
                intent.setClass(this, RemoteControlActivity2.class);
            }
            startActivity(intent);
            // Finishing here leaves only the newly started remote on the stack.
            finish();
            // Called right after startActivity and finish so that this slide replaces the default
            // transition.
            overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
            break;
        default:
            break;
        }
    }

    /**
     * Plays the click and the vibration, and sends the command code on a thread of its own.
     */
    private void sendCommand(View v, final int command) {
        v.playSoundEffect(SoundEffectConstants.CLICK);
        // In Vibrator.vibrate(long[], int) the array alternates off and on times in ms: off 15, on
        // 15, off 5, on 15. The repeat index -1 plays the pattern once.
        mVibrator.vibrate(new long[]{15, 15, 5, 15}, -1);
        // command is final so the anonymous thread can read it. With no link, GetDataFromBD.send
        // reports it through linkLost rather than throwing.
        new Thread() {

            @Override
            public void run() {
                GetDataFromBD.getInstance().sendCommand(command);
            }

        }.start();
    }

    @Override
    public void onBackPressed() {
        // cancelRequestWait comes first, so a thread still waiting for an answer returns its
        // failure value at once rather than after up to five seconds. Both calls write to or close
        // a socket, so they run off the UI thread.
        new Thread() {

            @Override
            public void run() {
                GetDataFromBD.getInstance().cancelRequestWait();
                GetDataFromBD.getInstance().disconnectServer();
            }

        }.start();

        Intent intent = new Intent();
        // Reports RESULT_CANCELED with an empty intent to whichever screen awaits a result.
        setResult(RESULT_CANCELED, intent);
        finish();
    }
}
