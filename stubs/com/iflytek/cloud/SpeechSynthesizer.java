// Stand-in for iFlytek MSC (com.iflytek.cloud.SpeechSynthesizer): not served (vendor SDK with native libraries).
// There is no engine: initialisation reports ERROR_ENGINE_NOT_SUPPORTED and speaking completes with that error.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {
    private final Map<String, String> params = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private SpeechSynthesizer() {
    }

    public static SpeechSynthesizer createSynthesizer(Context context, final InitListener listener) {
        final SpeechSynthesizer synthesizer = new SpeechSynthesizer();
        if (listener != null) {
            synthesizer.handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(ErrorCode.ERROR_ENGINE_NOT_SUPPORTED);
                }
            });
        }
        return synthesizer;
    }

    /** A null key with PARAMS clears all parameters, as in the SDK. */
    public boolean setParameter(String key, String value) {
        if (SpeechConstant.PARAMS.equals(key) && value == null) {
            params.clear();
        } else {
            params.put(key, value);
        }
        return true;
    }

    public int startSpeaking(String text, final SynthesizerListener listener) {
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onCompleted(new SpeechError(ErrorCode.ERROR_ENGINE_NOT_SUPPORTED, "语音合成引擎不可用"));
                }
            });
        }
        return ErrorCode.ERROR_ENGINE_NOT_SUPPORTED;
    }

    /**
     * Does nothing here, whereas the SDK pauses playback; resumeSpeaking and stopSpeaking below
     * are empty in the same way.
     */
    public void pauseSpeaking() {
    }

    public void resumeSpeaking() {
    }

    public void stopSpeaking() {
    }

    /**
     * Fixed false, unlike the SDK, which reports whether speech is playing.
     */
    public boolean isSpeaking() {
        return false;
    }

    public boolean destroy() {
        return true;
    }
}
