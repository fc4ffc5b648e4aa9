/*
 * Wraps an iFlytek RecognizerDialog for dictation. The constructor creates the dialog, opens the
 * IatSettings.PREFER_NAME preferences and makes one reusable toast. callSpeech clears earlier
 * results, applies the stored settings through setParam, attaches the listener and shows the
 * dialog. Each result chunk with non-empty text is parsed by JsonParser, stored under its "sn" in
 * arrival order and passed to OnSpeechListener.onResult; errors are shown as a toast and passed to
 * onError.
 */
package com.mibedor.pss.utils.speech;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.iflytek.sunflower.FlowerCollector;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Speech {
    private static String TAG = Speech.class.getSimpleName();

    // 语音听写对象
    private RecognizerDialog mIatDialog;
    // 用HashMap存储听写结果
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();

    /**
     * A single toast is reused, so showTip replaces the text shown instead of stacking new toasts.
     */
    private Toast mToast;
    private SharedPreferences mSharedPreferences;
    // 引擎类型
    private String mEngineType = "cloud";

    private Context mContext;
    private OnSpeechListener mSpeechListener;

    public Speech(Context context, OnSpeechListener listener) {
        this.mContext = context;
        // 初始化识别对象
        mIatDialog = new RecognizerDialog(mContext, mInitListener);
        // 使用SharedPreferences存储数据
        mSharedPreferences = mContext.getSharedPreferences(
                IatSettings.PREFER_NAME, Activity.MODE_PRIVATE);

        mToast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);

        mSpeechListener = listener;
    }

    /**
     * 初始化监听。
     */
    private InitListener mInitListener = new InitListener() {

        @Override
        public void onInit(int code) {
            Log.d(TAG, "SpeechRecognizer init() code = " + code);
            // A nonzero init code is only shown as a toast; the listener is not told.
            if (code != 0) {
                showTip("初始化失败，错误码：" + code);
            }
        }
    };

    /**
     * 听写监听器。
     */
    private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {
        // Chunks that parse to empty text are dropped, and isLast is not checked, so onResult can
        // fire once for each non-empty chunk in a session.
        public void onResult(RecognizerResult results, boolean isLast) {

            String text = JsonParser.parseIatResult(results.getResultString());
            if (!TextUtils.isEmpty(text)) {
                printResult(results, isLast);
            }
        }

        /**
         * 识别回调错误.
         */
        public void onError(SpeechError error) {
            showTip(error.getPlainDescription(true));

            if (mSpeechListener != null) {
                mSpeechListener.onError(error);
            }
        }

    };

    private void printResult(RecognizerResult results, boolean isLast) {
        String text = JsonParser.parseIatResult(results.getResultString());

        String sn = null;
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            // sn stays null if the JSON fails to parse; the LinkedHashMap then stores that chunk
            // under a null key.
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // mIatResults is a LinkedHashMap, so the chunks keep their arrival order; a chunk with an
        // sn that repeats replaces the earlier one.
        mIatResults.put(sn, text);

        StringBuffer resultBuffer = new StringBuffer();
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }

        //回调
        mSpeechListener.onResult(text);
    }

    public void callSpeech() {
        // 收集开始听写事件
        FlowerCollector.onEvent(mContext, "iat_recognize");

        // Clearing here keeps the results of one session apart from the next.
        mIatResults.clear();
        // 设置参数
        setParam();

        // 显示听写对话框
        mIatDialog.setListener(mRecognizerDialogListener);
        // The listener and the parameters are set before show, so they apply to this session.
        mIatDialog.show();
        showTip("请开始说话…");
    }

    private void showTip(final String str) {
        mToast.setText(str);
        mToast.show();
    }

    /**
     * 参数设置
     */
    private void setParam() {
        // 清空参数
        mIatDialog.setParameter("params", null);
        // 设置听写引擎
        mIatDialog.setParameter("engine_type", mEngineType);
        // 设置返回结果格式
        mIatDialog.setParameter("result_type", "json");

        String lag = mSharedPreferences.getString("iat_language_preference",
                "mandarin");
        // "en_us" clears the accent. Any other stored value, "mandarin" by default, sets zh_cn and
        // is used as the accent itself.
        if (lag.equals("en_us")) {
            // 设置语言
            mIatDialog.setParameter("language", "en_us");
            mIatDialog.setParameter("accent", null);
        } else {
            // 设置语言
            mIatDialog.setParameter("language", "zh_cn");
            // 设置语言区域
            mIatDialog.setParameter("accent", lag);
        }

        // 设置语音前端点
        mIatDialog.setParameter("vad_bos",
                mSharedPreferences.getString("iat_vadbos_preference", "4000"));

        // 设置语音后端点
        mIatDialog.setParameter("vad_eos",
                mSharedPreferences.getString("iat_vadeos_preference", "1000"));

        // 设置标点符号
        mIatDialog.setParameter("asr_ptt",
                mSharedPreferences.getString("iat_punc_preference", "1"));

        // 设置音频保存格式和路径
        mIatDialog.setParameter("audio_format", "wav");
        // The recording goes to a fixed path under external storage, the same path for every
        // session.
        mIatDialog.setParameter("asr_audio_path", Environment
                .getExternalStorageDirectory() + "/msc/iat.wav");
    }

}
