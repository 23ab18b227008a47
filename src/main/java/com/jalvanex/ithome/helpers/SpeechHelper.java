/*
 * Reads news text aloud through either the Android TextToSpeech engine or the cloud
 * SpeechSynthesizer, chosen once from the "useSystemttsEngine" preference, and drives a shared
 * settings panel for voice, speed, pitch, pause and exit. speech() splits long text into chunks of
 * at most MAX_LENGTH characters, startSpeech() hands one chunk to the active engine, and each
 * engine's progress listener feeds the next queued chunk back into startSpeech() until the queue
 * is empty. The current chunk, resume offset, queued chunks and the mRestart flag are shared
 * between the public calls, the two engine listeners and the panel's controls, and registered
 * onSpeechListener objects are told of each transition. Voice, speed and pitch are persisted
 * through SharePrefUtils and reapplied whenever an engine is created.
 */
package com.jalvanex.ithome.helpers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import anet.channel.util.Utils;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.jalvanex.ithome.R;
import com.jalvanex.ithome.events.ViewFlags;
import com.jalvanex.ithome.base.BaseActivity;
import com.jalvanex.ithome.utils.Logger;
import com.jalvanex.ithome.utils.SharePrefUtils;
import com.jalvanex.ithome.utils.CommonUtils;
import com.jalvanex.ithome.views.HandlerUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 讯飞AI语音接入
 */
public class SpeechHelper {
    private static final String TAG = "SpeechHelper";
    /**
     * Largest chunk handed to the engine in one call; speech() cuts longer text into consecutive
     * pieces of this size, and the last piece may be shorter.
     */
    private static final int MAX_LENGTH = 3900;
    /**
     * Cloud engine, created lazily in ensureSpeechSynthesizerNotNull and used only when
     * useSystemEngine is false.
     */
    private SpeechSynthesizer mTts;
    /**
     * Offset into mCurrentText where the next startSpeech resumes; only the cloud progress
     * callback moves it forward, so with the system engine it stays 0.
     */
    private int mResumePosition;
    /**
     * Chunk currently being spoken, already trimmed by any resume offset; startSpeech uses it in
     * preference to its text argument, and reset() or the move to the next chunk clears it.
     */
    private String mCurrentText;
    /**
     * Id of the article last passed to startSpeech; speech() compares against it, so a second
     * request for the same article while playing stops playback instead of starting it.
     */
    private int mNewsId;
    /**
     * Set just before a stop that is followed by a fresh startSpeech, so listeners get onRestart
     * instead of onStart and the cloud onEvent callback does not reset state; startSpeech clears
     * it.
     */
    private boolean mRestart;
    private View mSpeechSettingsView;
    /**
     * Listeners told of every transition; entries are added without duplicates and must be removed
     * by their owners.
     */
    private List<onSpeechListener> mOnSpeechListenerList;
    /**
     * Chunks still to be spoken after the current one, in order; the completion callbacks take
     * them from the front.
     */
    private List<String> mRemainingPartList;
    private SeekBar mSpeedSeekBar;
    private SeekBar mIntonationSeekBar;
    private RadioGroup mAccentRG;
    /**
     * Playback flag kept by the engine callbacks and by pause/playResume; unlike isInSpeaking() it
     * does not query the engine, and the panel button uses it to choose between pause and resume.
     */
    private boolean mSpeaking;
    private TextToSpeech mTextToSpeech;
    /**
     * System-engine callbacks, attached in setSpeechParams each time a TextToSpeech is created.
     */
    private UtteranceProgressListener mUtteranceProgressListener;
    /**
     * Engine choice read once when the instance is built; a changed preference only takes effect
     * on a new instance, such as the one getInstance() builds after releaseResource().
     */
    private boolean useSystemEngine = (boolean) SharePrefUtils.getPreference(com.blankj.utilcode.util.Utils.getApp(), "useSystemttsEngine", false);
    /**
     * Outcome of the last TextToSpeech initialisation: -1 before any, 0 success, 1 engine failure,
     * 2 language unavailable; only 0 lets an existing engine run a speak callback immediately.
     */
    private int initStatus = -1;
    /**
     * With the system engine, playResume replays the whole article from this text, because pausing
     * there is a stop.
     */
    private String source; // 长文本处理，备份原文

    /**
     * Builds the empty lists and the system-engine callback object; the callbacks defer listener
     * and queue work through HandlerUtils.post, while mSpeaking is set directly inside the
     * callback.
     */
    public SpeechHelper() {
        mOnSpeechListenerList = new ArrayList<>();
        mRemainingPartList = new ArrayList<>();
        mUtteranceProgressListener = new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
                Logger.logError(TAG, "onStart:" + utteranceId);
                mSpeaking = true;
                HandlerUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        for (onSpeechListener onSpeechListener : mOnSpeechListenerList) {
                            if (onSpeechListener != null)
                                onSpeechListener.onBegin();
                        }
                    }
                });
            }

            @Override
            public void onError(String utteranceId, int errorCode) {
                // Both error callbacks drop the resume state and queued chunks, but they notify no
                // listener and leave mSpeaking unchanged.
                super.onError(utteranceId, errorCode);
                Logger.logError(TAG, "onError:" + utteranceId + "," + errorCode);
                HandlerUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        reset();
                    }
                });
                Logger.logError(TAG, "onError:" + utteranceId + "," + errorCode);
            }

            @Override
            public void onStop(String utteranceId, boolean interrupted) {
                super.onStop(utteranceId, interrupted);
                Logger.logError(TAG, "onStop:" + utteranceId + "," + interrupted);
            }

            @Override
            public void onBeginSynthesis(String utteranceId, int sampleRateInHz, int audioFormat, int channelCount) {
                super.onBeginSynthesis(utteranceId, sampleRateInHz, audioFormat, channelCount);
                Logger.logError(TAG, "onBeginSynthesis:" + utteranceId + "," + sampleRateInHz);
            }

            @Override
            public void onAudioAvailable(String utteranceId, byte[] audio) {
                super.onAudioAvailable(utteranceId, audio);
            }

            @Override
            public void onRangeStart(String utteranceId, int start, int end, int frame) {
                super.onRangeStart(utteranceId, start, end, frame);
            }

            @Override
            public void onDone(String utteranceId) {
                Logger.logError(TAG, "onDone:" + utteranceId + ",");
                mSpeaking = false;
                HandlerUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        // With no chunk queued the article is finished and listeners get
                        // onStop(true); otherwise the next chunk is spoken with invokeOnStart
                        // false, so listeners see onBegin but not another onStart. Example: a
                        // 9000-character text queues 3900 and 1200, so onDone fires three times
                        // and only the last reports completion.
                        if (mRemainingPartList.isEmpty()) {
                            reset();
                            for (onSpeechListener onSpeechListener : mOnSpeechListenerList) {
                                if (onSpeechListener != null)
                                    onSpeechListener.onStop(true);
                            }
                        } else {
                            Logger.logError(TAG, "下一段");
                            // Clearing mCurrentText and the offset is required; otherwise
                            // startSpeech would speak the finished chunk again instead of
                            // nextPart.
                            mCurrentText = null;
                            mResumePosition = 0;
                            String nextPart = mRemainingPartList.get(0);
                            mRemainingPartList.remove(0);
                            startSpeech(mNewsId, nextPart, false);
                        }
                    }
                });
            }

            @Override
            public void onError(String utteranceId) {
                HandlerUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        reset();
                    }
                });
                Logger.logError(TAG, "onError:" + utteranceId + ",");
            }
        };
    }

    /**
     * The holder creates the instance eagerly, so this null check only matters after
     * releaseResource() has cleared it.
     */
    public static SpeechHelper getInstance() {
        if (SpeechHelperHolder.instance == null) {
            SpeechHelperHolder.instance = new SpeechHelper();
        }
        return SpeechHelperHolder.instance;
    }

    /**
     * Entry point for reading an article. The context argument is not used, because startSpeech
     * creates engines from Utils.getAppContext().
     */
    public void speech(Context context, int newsId, String text, onSpeechListener onSpeechListener) {
        addOnSpeechListener(onSpeechListener);
        this.source = text;
        // 已经正在播放另一条新闻
        if (isInSpeaking()) {
            // 正在播放同一条新闻
            if (mNewsId == newsId) {
                // The same article while playing acts as a toggle: playback stops and nothing new
                // starts.
                stopSpeech();
                return;
            }
            // A different article marks a restart so listeners get onRestart, drops the old
            // article's resume state and queue, then stops the engine.
            mRestart = true;
            reset();
            stopSpeech();
        } else if (useSystemEngine) {
            // With the system engine, state is always cleared before a new start. With the cloud
            // engine and nothing playing, no reset happens here, so a non-empty leftover
            // mCurrentText is what startSpeech speaks.
            reset();
        }
        // Only text longer than MAX_LENGTH is split; the first 3900 characters are spoken now and
        // the rest is queued. Example: 9000 characters give a first chunk of 3900 and a queue of
        // 3900 then 1200, while exactly 7800 gives one queued chunk of 3900, because the loop
        // needs strictly more than MAX_LENGTH.
        if (text.length() > MAX_LENGTH) {
            mRemainingPartList.clear();
            String remain = text.substring(MAX_LENGTH);
            text = text.substring(0, MAX_LENGTH);
            while (remain.length() > MAX_LENGTH) {
                String substring = remain.substring(0, MAX_LENGTH);
                mRemainingPartList.add(substring);
                remain = remain.substring(MAX_LENGTH);
            }
            mRemainingPartList.add(remain);
        }
        // invokeOnStart is true so listeners receive onStart or onRestart for the first chunk.
        startSpeech(newsId, text, true);
    }

    /**
     * Receives initStatus once the system engine is ready or has failed; startSpeech uses it to
     * speak only after the asynchronous initialisation.
     */
    private interface InitSuccessCallback {
        void onResult(int status);
    }

    /**
     * Makes sure the selected engine exists, creating it when needed. For the system engine the
     * callback runs from onInit for a new engine, or at once when an existing usable engine
     * initialised successfully. It does not run when an engine exists but initStatus is not 0,
     * including while a first initialisation is still pending.
     */
    private void ensureSpeechSynthesizerNotNull(final Context context, InitSuccessCallback callback) {
        if (useSystemEngine) {
            // stopSpeech() shuts an engine down without clearing this field, so an engine is
            // rebuilt when it is null and also when the reflection check reports its connection
            // gone.
            if (mTextToSpeech == null || !ismServiceConnectionUsable(mTextToSpeech)) {
                mTextToSpeech = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
                    @Override
                    public void onInit(int status) {
                        int result;
                        Logger.logError(TAG, "onInit:" + status);
                        // On success initStatus becomes 0 and Chinese is requested. If that
                        // language is missing, the engine is shut down, initStatus is set to 2 and
                        // listeners get onError; the callback still runs with 2, so nothing is
                        // spoken.
                        if (status == TextToSpeech.SUCCESS) {
                            initStatus = 0;
                            result = mTextToSpeech.setLanguage(Locale.CHINA);
                            Logger.logError(TAG, "onInit: lng" + result);
                            if (result == TextToSpeech.LANG_MISSING_DATA ||
                                    result == TextToSpeech.LANG_NOT_SUPPORTED) {
                                // 语言数据丢失或语言不支持
                                initStatus = 2;
                                mTextToSpeech.shutdown();
                                mTextToSpeech = null;
                                Toast.makeText(context, "数据丢失或不支持", Toast.LENGTH_SHORT).show();
                                for (onSpeechListener onSpeechListener : mOnSpeechListenerList) {
                                    if (onSpeechListener != null)
                                        onSpeechListener.onError();
                                }
                            }
                            if (callback != null) {
                                callback.onResult(initStatus);
                            }
                        } else {
                            // 代表引擎初始化失败
                            initStatus = 1;
                            // Initialisation failed: initStatus is 1 and the reference is cleared,
                            // so the next call builds a new engine; listeners are not notified
                            // here.
                            mTextToSpeech = null;
                            Toast.makeText(context, "引擎初始化失败，请稍后再试", Toast.LENGTH_SHORT).show();
                            if (callback != null) {
                                callback.onResult(initStatus);
                            }
                        }
                    }
                });
                // Runs right after construction, before onInit, and applies pitch, rate and the
                // utterance listener from the stored preferences.
                setSpeechParams(context);
            } else if (initStatus == 0 && callback != null) {
                callback.onResult(initStatus);
            }
        } else {
            // The cloud engine is created once and reused; an initialisation failure only notifies
            // listeners with onError.
            if (mTts == null) {
                mTts = SpeechSynthesizer.createSynthesizer(context, new InitListener() {
                    @Override
                    public void onInit(int code) {
                        if (code != ErrorCode.SUCCESS) {
                            for (onSpeechListener onSpeechListener : mOnSpeechListenerList) {
                                if (onSpeechListener != null)
                                    onSpeechListener.onError();
                            }
                        }
                    }
                });
                setSpeechParams(context);
            }
        }
    }

    /**
     * Speaks one chunk. A stored mCurrentText overrides text, and a resume offset strictly inside
     * it trims the front: an mCurrentText of 3900 characters with mResumePosition 1200 speaks the
     * last 2700. Empty text does nothing, not even listener calls.
     */
    private void startSpeech(int newsId, String text, boolean invokeOnStart) {
        Logger.logError(TAG, "startSpeech:" + newsId);
        if (!TextUtils.isEmpty(mCurrentText)) {
            text = mCurrentText;
        }
        if (!TextUtils.isEmpty(text)) {
            if (mResumePosition > 0 && mResumePosition < text.length())
                text = text.substring(mResumePosition);

            // 存储待播放文字
            mCurrentText = text;

            // mRestart picks onRestart over onStart, and it is consumed even when invokeOnStart is
            // false.
            if (!mRestart) {
                if (invokeOnStart) {
                    for (onSpeechListener onSpeechListener : mOnSpeechListenerList) {
                        if (onSpeechListener != null)
                            onSpeechListener.onStart();
                    }
                }
            } else {
                mRestart = false;
                if (invokeOnStart) {
                    for (onSpeechListener onSpeechListener : mOnSpeechListenerList) {
                        if (onSpeechListener != null) {
                            onSpeechListener.onRestart();
                        }
                    }
                }
            }

            mNewsId = newsId;

            final String finalText = text;
            InitSuccessCallback initSuccessCallback = null;
            // The system engine speaks from the callback because its initialisation is
            // asynchronous, and QUEUE_FLUSH drops anything still queued. The callback compares
            // against TextToSpeech.SUCCESS, which is 0 and so matches initStatus 0.
            if (useSystemEngine) {
                initSuccessCallback = new InitSuccessCallback() {
                    @Override
                    public void onResult(int status) {
                        if (status == TextToSpeech.SUCCESS) {
                            mTextToSpeech.speak(finalText, TextToSpeech.QUEUE_FLUSH, null, "0");
                        }
                    }
                };
            }
            ensureSpeechSynthesizerNotNull(Utils.getAppContext(), initSuccessCallback);
            // createSynthesizer returns the cloud engine synchronously inside
            // ensureSpeechSynthesizerNotNull, so it can be started at once with mTtsListener.
            if (!useSystemEngine)
                mTts.startSpeaking(text, mTtsListener);
            // Keeps the panel's button label in step with a fresh start.
            if (mSpeechSettingsView != null) {
                TextView pauseResumeTV = mSpeechSettingsView.findViewById(R.id.tv_pauseResume);
                pauseResumeTV.setText("暂停");
            }
        }
    }

    /**
     * The system engine is stopped and shut down, but the reference is kept. The cloud engine is
     * stopped only while it reports speaking. No listener is notified here.
     */
    public void stopSpeech() {
        if (useSystemEngine) {
            if (mTextToSpeech != null) {
                mTextToSpeech.stop();
                mTextToSpeech.shutdown();
            }
        } else {
            if (mTts != null && isInSpeaking())
                mTts.stopSpeaking();
        }
    }

    /**
     * Asks the active engine directly and returns false when that engine has not been created.
     */
    public boolean isInSpeaking() {
        boolean flag = false;
        if (useSystemEngine) {
            flag = mTextToSpeech != null && mTextToSpeech.isSpeaking();
        } else {
            flag = mTts != null && mTts.isSpeaking();
        }
        return flag;
    }

    /**
     * Returns the callback-maintained flag, which can differ from isInSpeaking() between a start
     * request and the engine's begin callback.
     */
    public boolean isSpeaking() {
        return mSpeaking;
    }

    /**
     * Null and duplicate listeners are ignored. A screen removes its listener when it is destroyed.
     */
    public void addOnSpeechListener(onSpeechListener onSpeechListener) {
        if (onSpeechListener != null && !mOnSpeechListenerList.contains(onSpeechListener)) {
            mOnSpeechListenerList.add(onSpeechListener);
        }
    }

    public void removeOnSpeechListener(onSpeechListener onSpeechListener) {
        mOnSpeechListenerList.remove(onSpeechListener);
    }

    /**
     * The panel is inflated once and cached. Each call detaches it from any previous parent so the
     * caller can add it to a new container. Its controls stay bound to the activity passed at the
     * first inflation until onDestroy() drops the cache.
     */
    public View inflateSpeechSettingsView(final BaseActivity activity) {
        if (mSpeechSettingsView == null) {
            mSpeechSettingsView = View.inflate(activity, R.layout.speech_settings, null);
            ViewCompat.setElevation(mSpeechSettingsView, CommonUtils.dpToPx(activity, 6.0F));
            initSpeechSettingsView(activity, mSpeechSettingsView);
        }
        if (mSpeechSettingsView.getParent() != null) {
            ((ViewGroup) mSpeechSettingsView.getParent()).removeView(mSpeechSettingsView);
        }
        return mSpeechSettingsView;
    }

    /**
     * Settings are stored as strings; speed and pitch default to "50", and the panel parses them
     * as integers.
     */
    public String getAccent(Context context) {
        return (String) SharePrefUtils.getPreference(context, "speechAccent", context.getString(R.string.speech_accent_male));
    }

    public String getSpeed(Context context) {
        return (String) SharePrefUtils.getPreference(context, "speechSpeed", "50");
    }

    public String getIntonation(Context context) {
        return (String) SharePrefUtils.getPreference(context, "speechIntonation", "50");
    }

    /**
     * Wires the panel to the stored settings. The accent group is hidden for the system engine,
     * which never applies an accent, and a description is shown instead.
     */
    private void initSpeechSettingsView(final BaseActivity activity, View speechSettingsView) {
        if (useSystemEngine) {
            speechSettingsView.findViewById(R.id.tv_title1).setVisibility(View.GONE);
            speechSettingsView.findViewById(R.id.rg_accent).setVisibility(View.GONE);
            speechSettingsView.findViewById(R.id.tv_des).setVisibility(View.VISIBLE);
        } else {
            speechSettingsView.findViewById(R.id.tv_title1).setVisibility(View.VISIBLE);
            speechSettingsView.findViewById(R.id.rg_accent).setVisibility(View.VISIBLE);
            speechSettingsView.findViewById(R.id.tv_des).setVisibility(View.GONE);
        }
        mAccentRG = speechSettingsView.findViewById(R.id.rg_accent);
        mSpeedSeekBar = speechSettingsView.findViewById(R.id.seekBar_speed);
        mIntonationSeekBar = speechSettingsView.findViewById(R.id.seekBar_intonation);
        final TextView pauseResumeTV = speechSettingsView.findViewById(R.id.tv_pauseResume);
        final TextView exitTV = speechSettingsView.findViewById(R.id.tv_exit);
        // With the system engine the button reads stop rather than pause, because pausing there
        // stops speech and resuming replays from the start.
        pauseResumeTV.setText(useSystemEngine ? "停止" : "暂停");
        // Applies the current theme colours; the caller has already set mSpeechSettingsView, so
        // the early return in onChangeMode is not taken.
        onChangeMode(null);

        // Unknown stored values fall through to the male button.
        switch (getAccent(activity)) {
            case "xiaoyu": // 男
            default:
                mAccentRG.check(R.id.rb_male);
                break;
            case "xiaoyan": // 女
                mAccentRG.check(R.id.rb_female);
                break;
            case "xiaomei": // 粤语
                mAccentRG.check(R.id.rb_cantonese);
                break;
        }

        // Progress is set before the change listeners are attached, so these initial values
        // neither write back nor restart speech. A non-numeric stored value would throw
        // NumberFormatException here.
        mSpeedSeekBar.setProgress(Integer.parseInt(getSpeed(activity)));
        mIntonationSeekBar.setProgress(Integer.parseInt(getIntonation(activity)));

        mAccentRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int checkedId) {
                String newAccent;
                boolean threeDot;
                int checkId;
                switch (checkedId) {
                    case R.id.rb_cantonese: // 粤语
                        newAccent = activity.getString(R.string.speech_accent_cantonese);
                        threeDot = true;
                        checkId = R.id.rb_cantonese;
                        break;
                    case R.id.rb_female: // 女
                        newAccent = activity.getString(R.string.speech_accent_female);
                        threeDot = false;
                        checkId = R.id.rb_female;
                        break;
                    case R.id.rb_male: // 男
                    default:
                        newAccent = activity.getString(R.string.speech_accent_male);
                        threeDot = true;
                        checkId = R.id.rb_male;
                        break;
                }

                // Passes itself so changeAccent can detach and reattach it while checking the
                // button in code.
                changeAccent(activity, newAccent, threeDot, checkId, this);
            }
        });

        mSpeedSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Fires on every progress step. So while speaking, each step restarts the current
                // chunk on the cloud engine or pauses the system engine.
                changeSpeed(activity, String.valueOf(progress), progress, this);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        mIntonationSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                changeIntonation(activity, String.valueOf(progress), progress, this);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        pauseResumeTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label check "停" matches both the stop and pause labels. A click acts only
                // when the label agrees with mSpeaking; otherwise nothing happens.
                String text = pauseResumeTV.getText().toString();
                if (text.contains("停") && mSpeaking) {
                    pause(pauseResumeTV);
                } else if (text.equals("播放") && !mSpeaking) {
                    playResume(pauseResumeTV);
                }
            }
        });

        exitTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For the system engine the exit clears state and reports onStop(false) here; for
                // the cloud engine no listener is notified here, and mTtsListener's callbacks
                // handle it.
                stopSpeech();
                if (useSystemEngine) {
                    mSpeaking = false;
                    reset();
                    for (onSpeechListener onSpeechListener : mOnSpeechListenerList) {
                        if (onSpeechListener != null)
                            onSpeechListener.onStop(false);
                    }
                }
            }
        });
    }

    /**
     * The system engine cannot resume, so the whole article in source is spoken again from the
     * start through speech(), which ignores the null listener. The cloud engine resumes where
     * pauseSpeaking left it.
     */
    private void playResume(TextView pauseResumeTV) {
        if (useSystemEngine) {
            speech(pauseResumeTV.getContext(), mNewsId, source, null);
        } else {
            mTts.resumeSpeaking();
        }
        pauseResumeTV.setText(useSystemEngine ? "停止" : "暂停");
        // mSpeaking is set before any engine callback, so the button logic sees playback at once.
        mSpeaking = true;
        for (onSpeechListener onSpeechListener : mOnSpeechListenerList) {
            if (onSpeechListener != null)
                onSpeechListener.onResume();
        }
    }

    /**
     * With the system engine this is only a stop; playResume later restarts the article from
     * source.
     */
    private void pause(TextView pauseResumeTV) {
        if (useSystemEngine) {
            mTextToSpeech.stop();
        } else {
            mTts.pauseSpeaking();
        }
        pauseResumeTV.setText("播放");
        mSpeaking = false;
        for (onSpeechListener onSpeechListener : mOnSpeechListenerList) {
            if (onSpeechListener != null)
                onSpeechListener.onPause();
        }
    }

    /**
     * Persists the voice and shows it in the radio group with the listener detached, so check()
     * does not call back into this method. Only the cloud engine uses the voice. While it is
     * speaking, the chunk is stopped, the voice is set and mCurrentText is restarted. startSpeech
     * trims that text by mResumePosition, so reading continues near where it was, and mRestart
     * yields onRestart and keeps onEvent from resetting state.
     */
    public void changeAccent(Context context, String newAccent, boolean threeDot, @IdRes int checkId, RadioGroup.OnCheckedChangeListener onCheckedChangeListener) {
        SharePrefUtils.putPreference(context, "speechAccent", newAccent);
        if (mAccentRG != null) {
            mAccentRG.setOnCheckedChangeListener(null);
            mAccentRG.check(checkId);
            mAccentRG.setOnCheckedChangeListener(onCheckedChangeListener);
        }
        if (!useSystemEngine) {
            if (isInSpeaking()) {
                mRestart = true;
                mTts.stopSpeaking();
                // 设置新的发音人
                mTts.setParameter(SpeechConstant.VOICE_NAME, newAccent);
                startSpeech(mNewsId, mCurrentText, true);
            } else {
                if (mTts != null)
                    mTts.setParameter(SpeechConstant.VOICE_NAME, newAccent);
            }
        }
    }

    /**
     * Follows the same persist-and-restart pattern as changeAccent, passing the raw progress
     * string as SPEED to the cloud engine; the seek bar is updated with its listener detached, so
     * setProgress cannot re-enter this method.
     */
    public void changeSpeed(Context context, String newSpeed, int progress, SeekBar.OnSeekBarChangeListener onSeekBarChangeListener) {
        SharePrefUtils.putPreference(context, "speechSpeed", newSpeed);
        if (mSpeedSeekBar != null) {
            mSpeedSeekBar.setOnSeekBarChangeListener(null);
            mSpeedSeekBar.setProgress(progress);
            mSpeedSeekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
        }
        // Applied only when mTextToSpeech exists, and needs mSpeechSettingsView while speaking. Rate
        // is progress / 33: 33 gives 1.0, 50 about 1.52 and 100 about 3.03. Playback, if any, is
        // then paused, and the new rate applies on replay.
        if (useSystemEngine) {
            if (mTextToSpeech != null) {
                mTextToSpeech.setSpeechRate(progress / 33f);
                if (mSpeaking)
                    pause(mSpeechSettingsView.findViewById(R.id.tv_pauseResume));
            }
            Logger.logError(TAG, "语速：" + progress / 33f);
        } else {
            if (isInSpeaking()) {
                mRestart = true;
                mTts.stopSpeaking();
                // 设置新语速
                mTts.setParameter(SpeechConstant.SPEED, newSpeed);
                startSpeech(mNewsId, mCurrentText, true);
            } else {
                if (mTts != null)
                    mTts.setParameter(SpeechConstant.SPEED, newSpeed);
            }
        }

    }

    /**
     * For the system engine, pitch is progress / 50: 50 gives 1.0, 25 gives 0.5 and 100 gives 2.0.
     * As with speed, current playback is paused, and mSpeechSettingsView must exist while
     * speaking. The cloud engine receives the raw progress string through changeAccent's restart
     * pattern.
     */
    public void changeIntonation(Context context, String newIntonation, int progress, SeekBar.OnSeekBarChangeListener onSeekBarChangeListener) {
        SharePrefUtils.putPreference(context, "speechIntonation", newIntonation);
        if (mIntonationSeekBar != null) {
            mIntonationSeekBar.setOnSeekBarChangeListener(null);
            mIntonationSeekBar.setProgress(progress);
            mIntonationSeekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
        }
        if (useSystemEngine) {
            if (mTextToSpeech != null) {
                mTextToSpeech.setPitch(progress / 50f);
                if (mSpeaking)
                    pause(mSpeechSettingsView.findViewById(R.id.tv_pauseResume));
            }
            Logger.logError(TAG, "语调：" + progress / 50f);
        } else {
            if (isInSpeaking()) {
                mRestart = true;
                mTts.stopSpeaking();
                // 设置新语调
                mTts.setParameter(SpeechConstant.PITCH, newIntonation);
                startSpeech(mNewsId, mCurrentText, true);
            } else {
                if (mTts != null)
                    mTts.setParameter(SpeechConstant.PITCH, newIntonation);
            }
        }
    }

    /**
     * Applies the stored settings to a newly created engine with the same divisors the panel uses,
     * so a restored value matches what a slider change would set.
     */
    private void setSpeechParams(Context context) {
        if (useSystemEngine) {
            if (mTextToSpeech != null) {
                mTextToSpeech.setPitch(Float.valueOf(getIntonation(context)) / 50f);
                mTextToSpeech.setSpeechRate(Float.valueOf(getSpeed(context)) / 33f);
                mTextToSpeech.setOnUtteranceProgressListener(mUtteranceProgressListener);
            }
        } else {
            if (mTts != null) {
                // 清空参数
                mTts.setParameter(SpeechConstant.PARAMS, null);
                // 根据合成引擎设置相应参数
                mTts.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);
                // 设置发音人
                mTts.setParameter(SpeechConstant.VOICE_NAME, getAccent(context));
                // 设置合成语速
                mTts.setParameter(SpeechConstant.SPEED, getSpeed(context));
                // 设置合成音调
                mTts.setParameter(SpeechConstant.PITCH, getIntonation(context));
            }
        }
    }


    /**
     * Cloud engine callbacks. Unlike the system-engine ones, they touch state and listeners
     * directly, without HandlerUtils.post.
     */
    private SynthesizerListener mTtsListener = new SynthesizerListener() {

        @Override
        public void onSpeakBegin() {
            Logger.logError(TAG, "onSpeakBegin");
            mSpeaking = true;
            for (onSpeechListener onSpeechListener : mOnSpeechListenerList) {
                if (onSpeechListener != null)
                    onSpeechListener.onBegin();
            }
        }

        @Override
        public void onSpeakPaused() {
            Logger.logError(TAG, "onSpeakPaused");
        }

        @Override
        public void onSpeakResumed() {
            Logger.logError(TAG, "onSpeakResumed");
        }

        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos, String info) {
            // 用户无需关心
        }

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {
            // beginPos indexes the text passed to startSpeaking, which is the same trimmed text
            // stored in mCurrentText, so a later restart resumes from here.
            mResumePosition = beginPos;
        }

        @Override
        public void onCompleted(SpeechError error) {
            Logger.logError(TAG, "onCompleted");
            mSpeaking = false;
            // Successful completion moves to the next queued chunk exactly as onDone does. An
            // error drops the resume state and queue without notifying listeners.
            if (error == null) {
                if (mRemainingPartList.isEmpty()) {
                    reset();
                    for (onSpeechListener onSpeechListener : mOnSpeechListenerList) {
                        if (onSpeechListener != null)
                            onSpeechListener.onStop(true);
                    }
                } else {
                    Logger.logError(TAG, "下一段");
                    mCurrentText = null;
                    mResumePosition = 0;
                    String nextPart = mRemainingPartList.get(0);
                    mRemainingPartList.remove(0);
                    startSpeech(mNewsId, nextPart, false);
                }
            } else {
                reset();
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
            Logger.logError(TAG, "onEvent");
            // For this event code mSpeaking is cleared; unless a restart has set mRestart, state
            // is reset and listeners get onStop(false).
            if (eventType == 21002) {
                mSpeaking = false;
                if (!mRestart) {
                    reset();
                    for (onSpeechListener onSpeechListener : mOnSpeechListenerList) {
                        if (onSpeechListener != null)
                            onSpeechListener.onStop(false);
                    }
                }
            }
        }
    };

    /**
     * Returns false if the TextToSpeech's mServiceConnection field is found to be null via reflection.
     */
    public static boolean ismServiceConnectionUsable(TextToSpeech tts) {
        // Returns true when no matching field exists or reading it throws, so only a confirmed
        // null marks the engine unusable; every declared field is made accessible along the way.
        if (tts == null) return false;
        Field []fields = tts.getClass().getDeclaredFields();
        boolean result = true;
        for (int i = 0; i < fields.length; i++) {
            fields[i].setAccessible(true);
            if (TextUtils.equals("mServiceConnection", fields[i].getName())
                    && TextUtils.equals("android.speech.tts.TextToSpeech$Connection", fields[i].getType().getName())) {
                try {
                    Object mServiceConnection = fields[i].get(tts);
                    if (mServiceConnection == null) {
                        result = false;
                        Logger.logError(TAG, "*******反射判断 TTS -> mServiceConnection == null*******");
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Stops and frees both engines and clears the holder, so the next getInstance() builds a new
     * instance that rereads the engine preference; listeners and the cached panel stay with this
     * old instance.
     */
    public void releaseResource() {
        if (mTextToSpeech != null) {
            mTextToSpeech.stop();
            mTextToSpeech.shutdown();
            mTextToSpeech = null;
        }
        if (mTts != null) {
            mTts.stopSpeaking();
            mTts.destroy();
            mTts = null;
        }
        SpeechHelperHolder.instance = null;
    }

    /**
     * Sticky EventBus subscriber on the main thread that recolours the cached panel. It returns
     * early when no panel exists, and initSpeechSettingsView also calls it directly with null.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    @SuppressLint("RestrictedApi")
    public void onChangeMode(ViewFlags viewFlags) {
        if (mSpeechSettingsView == null)
            return;
        ThemeHelper.getInstance().isColorReverse();
        Context context = mSpeechSettingsView.getContext();
        AppCompatRadioButton maleRB = mSpeechSettingsView.findViewById(R.id.rb_male);
        AppCompatRadioButton femaleRB = mSpeechSettingsView.findViewById(R.id.rb_female);
        AppCompatRadioButton cantoneseRB = mSpeechSettingsView.findViewById(R.id.rb_cantonese);
        TextView pauseResumeTV = mSpeechSettingsView.findViewById(R.id.tv_pauseResume);
        TextView exitTV = mSpeechSettingsView.findViewById(R.id.tv_exit);
        ((TextView) mSpeechSettingsView.findViewById(R.id.tv_des)).setTextColor(ThemeHelper.getInstance().getDescTextColor());

        // Radio button tint: checked uses the red accent and unchecked the normal control colour.
        // Order matters because a ColorStateList takes the first matching state set.
        ColorStateList buttonStateList = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_checked},
                        new int[]{-android.R.attr.state_checked}
                },
                new int[]{ThemeHelper.getInstance().getIthomeRedColor(), ContextCompat.getColor(context, R.color.colorControlNormal)});
        maleRB.setSupportButtonTintList(buttonStateList);
        femaleRB.setSupportButtonTintList(buttonStateList);
        cantoneseRB.setSupportButtonTintList(buttonStateList);

        ColorStateList tintStateList = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_checked},
                        new int[]{-android.R.attr.state_checked}
                },
                new int[]{ThemeHelper.getInstance().getThemeColor(context), ThemeHelper.getInstance().getCoreTextColor(context)});

        maleRB.setTextColor(tintStateList);
        femaleRB.setTextColor(tintStateList);
        cantoneseRB.setTextColor(tintStateList);

        mSpeechSettingsView.setBackgroundColor(ThemeHelper.getInstance().getWindowBackgroundColor());
        ((TextView) mSpeechSettingsView.findViewById(R.id.tv_title1)).setTextColor(ThemeHelper.getInstance().getCoreTextColor(context));
        ((TextView) mSpeechSettingsView.findViewById(R.id.tv_title2)).setTextColor(ThemeHelper.getInstance().getCoreTextColor(context));
        ((TextView) mSpeechSettingsView.findViewById(R.id.tv_title3)).setTextColor(ThemeHelper.getInstance().getCoreTextColor(context));
        pauseResumeTV.setTextColor(ThemeHelper.getInstance().getCoreTextColor(context));
        exitTV.setTextColor(ThemeHelper.getInstance().getCoreTextColor(context));

        // 分割线
        mSpeechSettingsView.findViewById(R.id.divider).setBackgroundColor(ThemeHelper.getInstance().getLineColor());
    }

    /**
     * Drops the resume point, current chunk and queued chunks; mSpeaking, mNewsId and source are
     * left untouched.
     */
    private void reset() {
        mCurrentText = null;
        mResumePosition = 0;
        mRemainingPartList.clear();
    }

    /**
     * Only forgets the panel, so the next inflateSpeechSettingsView builds a new one bound to the
     * new activity; engines are not stopped.
     */
    public void onDestroy() {
        mSpeechSettingsView = null;
    }

    /**
     * The instance is created when this holder class is first used.
     */
    private static class SpeechHelperHolder {
        public static SpeechHelper instance = new SpeechHelper();
    }

    /**
     * onStart or onRestart accompanies a fresh start of an article or a settings-triggered
     * restart. onBegin comes whenever a chunk's audio starts, onStop(true) after the last chunk,
     * onStop(false) on exit or a cloud stop event, onError on cloud initialisation failure or
     * missing language data, and onPause/onResume from the panel button.
     */
    public interface onSpeechListener {
        void onBegin();

        void onPause();

        void onResume();

        void onRestart();

        void onStart();

        void onStop(boolean complete);

        void onError();
    }
}
