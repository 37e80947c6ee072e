/*
 * Stand-in for the iFlytek speech SDK's SpeechSynthesizer, handed on to Android's TextToSpeech:
 * startSpeaking speaks the text with the speed, pitch, volume and stream set, and calls
 * onCompleted(null) on the main thread when the utterance is done; stopSpeaking stops it, and a
 * stopped or replaced utterance is not completed (Android tells onStop, not onDone); destroy shuts
 * the engine down.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<>();
    private final TextToSpeech tts;
    private SynthesizerListener listener;

    private SpeechSynthesizer(Context context) {
        tts = new TextToSpeech(context.getApplicationContext(), status -> {
        });
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
            }

            @Override
            public void onDone(String utteranceId) {
                main.post(() -> {
                    if (listener != null) {
                        listener.onCompleted(null);
                    }
                });
            }

            @Override
            public void onError(String utteranceId) {
            }
        });
    }

    public static SpeechSynthesizer createSynthesizer(Context context, Object initListener) {
        return new SpeechSynthesizer(context);
    }

    /** Sets one parameter; PARAMS with null clears them all. */
    public boolean setParameter(String key, String value) {
        if (SpeechConstant.PARAMS.equals(key) && value == null) {
            params.clear();
        } else {
            params.put(key, value);
        }
        return true;
    }

    public int startSpeaking(String text, SynthesizerListener listener) {
        this.listener = listener;
        tts.setSpeechRate(number(SpeechConstant.SPEED, 50) / 50f);
        tts.setPitch(number(SpeechConstant.PITCH, 50) / 50f);
        Bundle options = new Bundle();
        options.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, number(SpeechConstant.VOLUME, 100) / 100f);
        options.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM, (int) number(SpeechConstant.STREAM_TYPE, 3));
        return tts.speak(text, TextToSpeech.QUEUE_FLUSH, options, "speech");
    }

    public void stopSpeaking() {
        listener = null;
        tts.stop();
    }

    public boolean destroy() {
        listener = null;
        tts.shutdown();
        return true;
    }

    private float number(String key, float otherwise) {
        try {
            return Float.parseFloat(params.get(key));
        } catch (NullPointerException | NumberFormatException e) {
            return otherwise;
        }
    }
}
