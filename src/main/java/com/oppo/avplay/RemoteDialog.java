/*
 * A dialog with a content text and positive and negative text buttons that forwards clicks to an
 * optional listener. setContent only stores the text, and onCreate applies it, so it must be
 * called before the dialog is first shown. The listener is read at click time, so it can be set or
 * changed at any point. Neither button closes the dialog itself; the listener has to dismiss it.
 */
package com.oppo.avplay;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.oppo.oremote.R;

public class RemoteDialog extends Dialog {
    private TextView mPosText = null;
    private TextView mNagText = null;
    private TextView mContent = null;


    private String mContentText = null;

    /**
     * May stay null, in which case button clicks do nothing.
     */
    private onButtonClickListener mOnButtonClickListener = null;

    public RemoteDialog(Context context) {
        super(context);
    }

    public RemoteDialog(Context context, int theme) {
        super(context, theme);

    }

    protected RemoteDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.remote_dialog);
        mPosText = (TextView) findViewById(R.id.positive_text);
        mNagText = (TextView) findViewById(R.id.nagetive_text);
        mContent = (TextView) findViewById(R.id.content);

        // Null or empty content keeps the layout's default text.
        if (mContentText != null && !"".equals(mContentText)) {
            mContent.setText(mContentText);
        }
        mPosText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The field is read on each click rather than captured, so a listener set after
                // creation still takes effect.
                if (mOnButtonClickListener != null) {
                    mOnButtonClickListener.onPositiveButtonClick();
                }
            }
        });

        mNagText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnButtonClickListener != null) {
                    mOnButtonClickListener.onNegativeButtonClick();
                }
            }
        });

    }

    public interface onButtonClickListener {
        void onPositiveButtonClick();

        void onNegativeButtonClick();
    }

    public void setOnButtonClickListener(onButtonClickListener onClickListener) {
        mOnButtonClickListener = onClickListener;
    }

    /**
     * Has no effect on a dialog that has already been created, because the text is copied to the
     * view only in onCreate.
     */
    public void setContent(String content) {
        this.mContentText = content;
    }


}
