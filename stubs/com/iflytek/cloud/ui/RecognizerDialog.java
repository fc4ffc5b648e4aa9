// Stand-in for the iFlytek speech SDK (a cloud recogniser the registry does not serve).
// With no cloud to recognise speech, the dialog takes the words as typed text and hands them
// back in the SDK's dictation JSON.
package com.iflytek.cloud.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

import org.json.JSONArray;
import org.json.JSONObject;


public class RecognizerDialog {
    /** Error code the SDK gives when nothing was said. */
    public static final int ERROR_NO_MATCH = 10118;

    private final Context context;
    private RecognizerDialogListener listener;
    private int sn = 0;

    public RecognizerDialog(Context context, InitListener initListener) {
        this.context = context;
        if (initListener != null) {
            initListener.onInit(0);
        }
    }

    /** Language, end-point and audio settings mean nothing to typed text; they are accepted. */
    public boolean setParameter(String key, String value) {
        return true;
    }

    public void setListener(RecognizerDialogListener listener) {
        this.listener = listener;
    }

    public void show() {
        final EditText input = new EditText(context);
        new AlertDialog.Builder(context)
                .setTitle("Speak")
                .setView(input)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deliver(input.getText().toString());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** Hands the words to the listener as one final dictation result. */
    void deliver(String words) {
        if (listener == null) {
            return;
        }
        if (words.trim().isEmpty()) {
            listener.onError(new SpeechError(ERROR_NO_MATCH, "No speech was heard"));
            return;
        }
        try {
            JSONObject word = new JSONObject().put("w", words);
            JSONObject json = new JSONObject().put("sn", ++sn).put("ls", true)
                    .put("ws", new JSONArray().put(new JSONObject().put("cw", new JSONArray().put(word))));
            listener.onResult(new RecognizerResult(json.toString()), true);
        } catch (Exception e) {
            listener.onError(new SpeechError(-1, e.toString()));
        }
    }
}
