/*
 * Builds a rounded horizontal bar of three image buttons (previous, play/pause and next, in that
 * order), tinted for the light or dark theme. Taps and long presses are forwarded to a single
 * PlaybackListener set from outside, and each button can be enabled or disabled on its own,
 * dimming when off. The play icon and the playing flag change only through setPlaying, not by
 * tapping, so the listener's owner must call it after handling onPlayPause.
 */
package com.daltelin.navigation;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.daltelin.core.ColorUtils;
import com.daltelin.core.CoreConstants;

class PlaybackControlsView extends LinearLayout {

    private final HudController parent;
    private final ImageView nextButton;
    private final ImageView playButton;
    private final ImageView prevButton;
    private PlaybackListener listener;
    /**
     * Mirrors the last value passed to setPlaying; clicks never change it.
     */
    private boolean playing;

    PlaybackControlsView(HudController parent) {
        super(parent.session.activityRef.get());
        this.parent = parent;
        // The light theme gets a white background; other themes get the inverted constant.
        RouteUtils.applyRoundedBackground(this, CoreConstants.THEME_LIGHT ? Color.WHITE : ColorUtils.invert(0xCCCCCCCC));

        // Each button overrides setEnabled to dim its image to alpha 63 of 255, roughly a quarter
        // opacity, when disabled, and restores full opacity when enabled.
        prevButton = new ImageView(getContext()) {
            @Override
            public void setEnabled(boolean enabled) {
                setImageAlpha(enabled ? 255 : 63);
                super.setEnabled(enabled);
            }
        };
        prevButton.setImageDrawable(parent.session.routeOverlay.getDrawable(ResourceProxy.svg.navigation_ic_skip_previous, CoreConstants.THEME_LIGHT ? Color.DKGRAY : Color.WHITE, false));
        // 5 dp in pixels; at a density of 2.0 that is 10 px, giving each button 20 px left and
        // right and 10 px top and bottom.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getContext().getResources().getDisplayMetrics());
        prevButton.setPadding(2 * pad, pad, 2 * pad, pad);
        addView(prevButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        playButton = new ImageView(getContext()) {
            @Override
            public void setEnabled(boolean enabled) {
                setImageAlpha(enabled ? 255 : 63);
                super.setEnabled(enabled);
            }
        };
        playButton.setImageDrawable(parent.session.routeOverlay.getDrawable(ResourceProxy.svg.navigation_ic_play_arrow, CoreConstants.THEME_LIGHT ? Color.DKGRAY : Color.WHITE, false));
        playButton.setPadding(2 * pad, pad, 2 * pad, pad);
        addView(playButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        nextButton = new ImageView(getContext()) {
            @Override
            public void setEnabled(boolean enabled) {
                setImageAlpha(enabled ? 255 : 63);
                super.setEnabled(enabled);
            }
        };
        nextButton.setImageDrawable(parent.session.routeOverlay.getDrawable(ResourceProxy.svg.navigation_ic_skip_next, CoreConstants.THEME_LIGHT ? Color.DKGRAY : Color.WHITE, false));
        nextButton.setPadding(2 * pad, pad, 2 * pad, pad);
        addView(nextButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // Runs last because the handlers use the three button fields assigned above.
        setListeners();
    }

    private void setListeners() {
        // Each handler checks listener first, so presses before setListener, or after a null is
        // set, do nothing.
        nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onNext(false);
                }
            }
        });
        // Returns the listener's result; false, including when no listener is set, leaves the long
        // press unconsumed, so Android may still deliver the ordinary click on release.
        nextButton.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return listener != null && listener.onNext(true);
            }
        });
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPlayPause();
                }
            }
        });
        prevButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPrevious(false);
                }
            }
        });
        prevButton.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return listener != null && listener.onPrevious(true);
            }
        });
    }

    void setPlaying(boolean playing) {
        this.playing = playing;
        // Shows the pause icon while playing and the play arrow otherwise, in the same theme tint
        // used at construction.
        playButton.setImageDrawable(parent.session.routeOverlay.getDrawable(playing ? ResourceProxy.svg.navigation_ic_pause : ResourceProxy.svg.navigation_ic_play_arrow, CoreConstants.THEME_LIGHT ? Color.DKGRAY : Color.WHITE, false));
    }

    boolean isPlaying() {
        return playing;
    }

    void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    void setNextEnabled(boolean enabled) {
        nextButton.setEnabled(enabled);
    }

    void setPlayEnabled(boolean enabled) {
        playButton.setEnabled(enabled);
    }

    void setPrevEnabled(boolean enabled) {
        prevButton.setEnabled(enabled);
    }
}
