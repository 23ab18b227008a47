/*
 * Lazily builds one shared proxy around an ITts engine obtained from TtsFactory.makeProxy() and
 * forwards each public call to that engine. The engine is created once in the private constructor,
 * so all callers share it until destroy() clears the instance and the next getInstance() builds a
 * new proxy and engine. speak and synthesize tag the item with the SPEAK or SYNTHESIZE constant
 * before forwarding it.
 */
package com.baidu.tts.aop.tts;

import android.content.Context;

import com.baidu.tts.answer.auth.AuthInfo;
import com.baidu.tts.aop.ttslistener.TtsListener;
import com.baidu.tts.d.g;
import com.baidu.tts.d.n;
import com.baidu.tts.i.e;
import com.baidu.tts.i.f;
import com.baidu.tts.i.i;
import com.baidu.tts.i.j;

/**
 * 接口外面的一层代理
 */

public class TtsProxy {

    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed proxy.
     */
    private volatile static TtsProxy instance = null;

    private ITts ttsEngine;

    private TtsProxy() {
        ttsEngine = createEngine();
    }

    private ITts createEngine() {
        TtsFactory ttsFactory = new TtsFactory();
        ITts ttsEngine = ttsFactory.makeProxy();

        return ttsEngine;
    }

    public static TtsProxy getInstance() {
        if (instance == null) {
            // The second null check inside the lock stops two threads that both passed the first
            // check from each building a proxy.
            synchronized (TtsProxy.class) {
                if (instance == null) {
                    instance = new TtsProxy();
                }
            }
        }
        return instance;
    }

    public void setTtsListener(TtsListener ttsListener) {
        ttsEngine.setTtsListener(ttsListener);
    }

    public void setContext(Context context) {
        ttsEngine.setContext(context);
    }

    public void setMode(n ttsMode) {
        ttsEngine.setMode(ttsMode);
    }

    public void create() {
        ttsEngine.a();
    }

    public void resume() {
        ttsEngine.b();
    }

    public void pause() {
        ttsEngine.c();
    }

    public void stop() {
        ttsEngine.d();
    }

    public void destroy() {
        ttsEngine.e();
        // Callers still holding the old proxy keep pointing at the destroyed engine; only
        // getInstance returns a new one.
        instance = null;
    }

    public AuthInfo auth(n ttsMode) {
        return ttsEngine.auth(ttsMode);
    }

    public void setParam(g key, String value) {
        ttsEngine.setParam(key, value);
    }

    public void speak(i ttsItem) {
        ttsItem.a(com.baidu.tts.d.i.SPEAK);
        ttsEngine.speak(ttsItem);
    }

    public void synthesize(i ttsItem) {
        ttsItem.a(com.baidu.tts.d.i.SYNTHESIZE);
        ttsEngine.synthesize(ttsItem);
    }

    public j getTtsParams() {
        return ttsEngine.getTtsParams();
    }

    public int loadCustomResource(e ttsCustomResource) {
        return ttsEngine.loadCustomResource(ttsCustomResource);
    }

    public int freeCustomResource(e ttsCustomResource) {
        return ttsEngine.freeCustomResource(ttsCustomResource);
    }

    public int loadModel(com.baidu.tts.i.g ttsModel) {
        return ttsEngine.loadModel(ttsModel);
    }

    public int loadEnglishModel(f ttsModel) {
        return ttsEngine.loadEnglishModel(ttsModel);
    }

}
