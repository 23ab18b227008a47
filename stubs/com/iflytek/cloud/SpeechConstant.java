// Stand-in for iFlytek MSC (com.iflytek.cloud.SpeechConstant): not served. Parameter keys and values.
package com.iflytek.cloud;

public final class SpeechConstant {
    public static final String PARAMS = "params";
    public static final String ENGINE_TYPE = "engine_type";
    public static final String TYPE_CLOUD = "cloud";
    public static final String VOICE_NAME = "voice_name";
    public static final String SPEED = "speed";
    public static final String PITCH = "pitch";

    private SpeechConstant() {
    }
}
