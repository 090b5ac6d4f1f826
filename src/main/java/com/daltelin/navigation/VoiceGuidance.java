/*
 * Speaks navigation guidance through Android TextToSpeech, holding audio focus, optional Bluetooth
 * SCO routing and a temporary stream volume only while speech is queued. restartTts tears down the
 * engine and builds a new one on a background thread; its init callback picks the voice language,
 * falling back to English, and registers a progress listener. speak counts queued utterances in
 * pendingUtterances and takes audio focus when the count leaves zero. The listener decrements the
 * count per finished utterance and releases focus, SCO and volume when it returns to zero.
 */
package com.daltelin.navigation;

import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import com.daltelin.core.DefaultCoreConstants;
import com.daltelin.navigation.model.NavigationMode;

import java.util.Locale;
import java.util.logging.Level;

class VoiceGuidance {

    private AudioFocusRequest focusRequest;
    private boolean scoStarted;
    private TextToSpeech tts;
    /**
     * speak does nothing while this is LANG_MISSING_DATA or LANG_NOT_SUPPORTED; only the init
     * callback raises it, and resetTts lowers it again.
     */
    private int languageStatus = TextToSpeech.LANG_NOT_SUPPORTED;
    /**
     * Static, so the count is shared by every instance; it includes the silent lead-in utterance.
     */
    private static int pendingUtterances;

    /**
     * Integer.MIN_VALUE means no volume was saved and nothing needs restoring.
     */
    private int savedVolume = Integer.MIN_VALUE;

    private final AudioManager audioManager;
    private final NavigationSession navigation;

    private final Bundle speakParams = new Bundle();

    VoiceGuidance(NavigationSession navigationSession) {
        this.navigation = navigationSession;
        audioManager = (AudioManager) navigation.activityRef.get().getSystemService(Context.AUDIO_SERVICE);
        buildAudioFocusRequest(navigation.recordTrack);
    }

    /**
     * Restores the saved volume unless Do Not Disturb is active, stops SCO and releases focus;
     * failures are logged rather than thrown.
     */
    private synchronized void abandonAudioFocus() {
        try {
            if (!isDoNotDisturbActive() && savedVolume != Integer.MIN_VALUE) {
                audioManager.setStreamVolume(navigation.streamType.getStreamType(), savedVolume, 0);
                savedVolume = Integer.MIN_VALUE;
            }
            setBluetoothSco(false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (focusRequest != null) audioManager.abandonAudioFocusRequest(focusRequest);
            } else {
                audioManager.abandonAudioFocus(null);
            }
        } catch (Exception e) {
            NavigationSession.LOGGER.log(Level.SEVERE, e.getMessage(), e);
        }
    }

    /**
     * Shut down TextToSpeech and release audio focus.
     */
    private void resetTts() {
        languageStatus = TextToSpeech.LANG_NOT_SUPPORTED;
        // Zeroing the counter lets the next speak request focus again.
        pendingUtterances = 0;
        if (tts != null) {
            tts.stop();
            tts.shutdown();
            tts = null;
        }
        abandonAudioFocus();
    }

    private void initTts() {
        try {
            tts = new TextToSpeech(navigation.activityRef.get().getApplicationContext(), new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int ttsStatus) {
                    // A failed init, or an engine already reset, leaves speech disabled.
                    if ((tts == null) || (ttsStatus != TextToSpeech.SUCCESS)) {
                        resetTts();
                        languageStatus = TextToSpeech.LANG_NOT_SUPPORTED;
                        return;
                    }

                    // Try to use the specified language
                    Locale locale = navigation.getVoiceLanguage();
                    int localeStatus = tts.isLanguageAvailable(locale);
                    if (localeStatus == TextToSpeech.LANG_MISSING_DATA || localeStatus == TextToSpeech.LANG_NOT_SUPPORTED) {
                        // Unavailable language falls back to English; the listener below is still
                        // registered.
                        languageStatus = fallbackLanguage(localeStatus);
                    }

                    // Specified language is supported
                    if (localeStatus == TextToSpeech.LANG_AVAILABLE || localeStatus == TextToSpeech.LANG_COUNTRY_AVAILABLE || localeStatus == TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE) {
                        try {
                            // Try also to set the language
                            languageStatus = tts.setLanguage(locale);
                        } catch (Exception e) {
                            NavigationSession.LOGGER.log(Level.SEVERE, e.getMessage(), e);
                            languageStatus = fallbackLanguage(TextToSpeech.LANG_NOT_SUPPORTED);
                            return;
                        }
                    }

                    // tts is null here when fallbackLanguage shut the engine down after English
                    // also failed.
                    if (tts == null) {
                        return;
                    }

                    tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                        private void utteranceFinished() {
                            // Each onDone, onError or onStop ends one counted utterance; reaching
                            // zero releases focus, and the clamp keeps callbacks arriving after a
                            // reset from driving the count negative.
                            if (--pendingUtterances <= 0) {
                                abandonAudioFocus();
                            }
                            if (pendingUtterances < 0) {
                                pendingUtterances = 0;
                            }
                        }

                        @Override
                        public void onDone(String utteranceId) {
                            utteranceFinished();
                        }

                        @Override
                        @Deprecated
                        public void onError(String utteranceId) {
                            utteranceFinished();
                        }

                        @Override
                        public void onStop(String utteranceId, boolean interrupted) {
                            utteranceFinished();
                        }

                        @Override
                        public void onStart(String utteranceId) {
                        }
                    });
                }
            });
        } catch (Exception e) {
            NavigationSession.LOGGER.log(Level.SEVERE, e.getMessage(), e);
        }
    }

    /**
     * Any interruption filter other than INTERRUPTION_FILTER_ALL counts as Do Not Disturb; before
     * API 23 it is never reported.
     */
    private boolean isDoNotDisturbActive() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NotificationManager nm = (NotificationManager) navigation.activityRef.get().getSystemService(Context.NOTIFICATION_SERVICE);
            return nm.getCurrentInterruptionFilter() != NotificationManager.INTERRUPTION_FILTER_ALL;
        }
        return false;
    }

    /**
     * Uses the prebuilt focus request on API 26+, otherwise the legacy call on the music stream
     * with the same transient gain choice.
     */
    private synchronized void requestAudioFocus() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                audioManager.requestAudioFocus(focusRequest);
            } else {
                audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, navigation.recordTrack ? AudioManager.AUDIOFOCUS_GAIN_TRANSIENT : AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
            }
            setBluetoothSco(true);
            // Set volume except for DND
            if ((navigation.lastIndex >= 0) && !isDoNotDisturbActive()) {
                savedVolume = audioManager.getStreamVolume(navigation.streamType.getStreamType());
                // lastIndex is a percentage of the stream maximum: 50 with a maximum of 15 gives
                // round(7.5) = 8. A negative lastIndex leaves the volume untouched.
                int streamIndex = Math.round(navigation.lastIndex / 100f * audioManager.getStreamMaxVolume(navigation.streamType.getStreamType()));
                audioManager.setStreamVolume(navigation.streamType.getStreamType(), streamIndex, 0);
            }
        } catch (Exception e) {
            NavigationSession.LOGGER.log(Level.SEVERE, e.getMessage(), e);
        }
    }

    /**
     * Switches to English and returns its status; if that throws, the engine is shut down and
     * defaultStatus is returned.
     */
    private int fallbackLanguage(int defaultStatus) {
        try {
            // Fall-back to English language
            return tts.setLanguage(Locale.ENGLISH);
        } catch (Exception e) {
            NavigationSession.LOGGER.log(Level.SEVERE, e.getMessage(), e);
            resetTts();
            return defaultStatus;
        }
    }

    /**
     * Returns whether SCO state was changed. Enabling needs the VOICE stream and off-call SCO
     * support; disabling runs when the stream is VOICE or SCO was started here, and its exceptions
     * reach the caller.
     */
    private synchronized boolean setBluetoothSco(boolean enable) {
        if (enable) {
            if (navigation.streamType != StreamType.VOICE) {
                return false;
            }
            try {
                if (!audioManager.isBluetoothScoAvailableOffCall()) {
                    return false;
                }
                audioManager.setMode(AudioManager.MODE_NORMAL);
                audioManager.startBluetoothSco();
                audioManager.setBluetoothScoOn(true);
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                scoStarted = true;
                return true;
            } catch (Exception e) {
                NavigationSession.LOGGER.log(Level.SEVERE, e.getMessage(), e);
                scoStarted = false;
                return false;
            }
        } else {
            if ((navigation.streamType == StreamType.VOICE) || scoStarted) {
                audioManager.setBluetoothScoOn(false);
                audioManager.stopBluetoothSco();
                audioManager.setMode(AudioManager.MODE_NORMAL);
                scoStarted = false;
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Only API 26+ builds a request: recordTrack selects plain transient focus, otherwise
     * transient focus that lets other audio duck.
     */
    @SuppressWarnings("deprecation")
    void buildAudioFocusRequest(boolean recordTrack) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_ASSISTANCE_NAVIGATION_GUIDANCE)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build();
            focusRequest = new AudioFocusRequest.Builder(
                    recordTrack ? AudioManager.AUDIOFOCUS_GAIN_TRANSIENT : AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK)
                    .setAudioAttributes(audioAttributes)
                    .build();
        }
    }

    /**
     * Only OFF has an effect: it drops the counter and releases focus and volume even if speech is
     * still queued.
     */
    void onNavigationStatus(NavigationStatus status) {
        if (status == NavigationStatus.OFF) {
            // Release audio focus and restore volume
            pendingUtterances = 0;
            abandonAudioFocus();
        }
    }

    /**
     * Resets synchronously, then creates the new engine on a background thread; speak stays a
     * no-op until the init callback sets a usable language.
     */
    void restartTts() {
        resetTts();
        new Thread(new Runnable() {
            @Override
            public void run() {
                initTts();
            }
        }).start();
    }

    synchronized void speak(String text) {
        if (DefaultCoreConstants.DEBUG) {
            NavigationSession.LOGGER.fine("Speak: [" + text + "]");
        }

        if (languageStatus == TextToSpeech.LANG_MISSING_DATA || languageStatus == TextToSpeech.LANG_NOT_SUPPORTED || tts == null) {
            return;
        }

        // Queue speeches in real-time mode, otherwise interrupt
        int queueMode = (navigation.navigationMode == NavigationMode.REAL_TIME) ? TextToSpeech.QUEUE_ADD : TextToSpeech.QUEUE_FLUSH;
        // Play silence before the first speech
        if (pendingUtterances++ == 0) {
            requestAudioFocus();
            // Count the silent utterance too
            pendingUtterances++;
            // The silence lasts voiceDelay milliseconds and uses the chosen queue mode, so outside
            // real time it flushes earlier speech.
            tts.playSilentUtterance(navigation.voiceDelay, queueMode, String.valueOf(System.currentTimeMillis()));
            // The speech follows the silence instead of flushing it
            queueMode = TextToSpeech.QUEUE_ADD;
        }
        // Speech is routed to the configured stream type.
        speakParams.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM, navigation.streamType.getStreamType());
        tts.speak(text, queueMode, speakParams, String.valueOf(System.currentTimeMillis()));
    }

    /**
     * True once an engine exists, even before its language is usable.
     */
    boolean isReady() {
        return tts != null;
    }

    void shutdown() {
        resetTts();
    }
}
