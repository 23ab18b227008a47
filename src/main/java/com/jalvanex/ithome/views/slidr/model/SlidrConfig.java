/*
 * Holds the tuning values for a slide-to-close gesture: the edge it starts from, drag sensitivity,
 * scrim colour and fading, release thresholds, edge-only mode, a report-only mode and an optional
 * listener. Values are set only through the nested Builder, which writes straight into one private
 * instance and returns that same instance from build(); the panel then reads them through the
 * getters.
 */
package com.jalvanex.ithome.views.slidr.model;

import android.graphics.Color;

import androidx.annotation.ColorInt;

/**
 * Settings of a slider panel, made with SlidrConfig.Builder.
 */
public class SlidrConfig {

    private int colorPrimary = -1;
    private int colorSecondary = -1;
    /**
     * Passed to ViewDragHelper as its sensitivity; larger values shrink the distance a finger must
     * move before a drag starts.
     */
    private float sensitivity = 1f;
    private int scrimColor = Color.BLACK;
    /**
     * Scrim opacity while the screen is fully in place; 0.8 becomes an alpha of about 204 out of
     * 255 once scaled.
     */
    private float scrimStartAlpha = 0.8f;
    private float scrimEndAlpha = 0f;
    /**
     * Release speed, in pixels per second, that counts as a fling when compared with the drag
     * helper's reported velocity.
     */
    private float velocityThreshold = 5f;
    /**
     * Share of the panel's width or height the screen must have moved at release to close without
     * a fling; 0.25 on a 1080-pixel-wide panel is 270 pixels.
     */
    private float distanceThreshold = 0.25f;
    private boolean edgeOnly = false;
    private float edgeSize = 0.18f;
    private boolean notAvailableActually = false;

    private SlidrPosition position = SlidrPosition.LEFT;
    private SlidrListener listener;

    private SlidrConfig() {
    }

    public int getPrimaryColor() {
        return colorPrimary;
    }

    public int getSecondaryColor() {
        return colorSecondary;
    }

    public SlidrPosition getPosition() {
        return position;
    }

    public float getSensitivity() {
        return sensitivity;
    }

    public int getScrimColor() {
        return scrimColor;
    }

    public float getScrimStartAlpha() {
        return scrimStartAlpha;
    }

    public float getScrimEndAlpha() {
        return scrimEndAlpha;
    }

    public float getVelocityThreshold() {
        return velocityThreshold;
    }

    public float getDistanceThreshold() {
        return distanceThreshold;
    }

    public boolean isEdgeOnly() {
        return edgeOnly;
    }

    /**
     * The share of the screen width (or height) from the edge in which a slide may start.
     */
    public float getEdgeSize(float size) {
        // Scales the stored fraction by the given length, so the result is in the units of size;
        // the default 0.18 with 1080 gives 194.4.
        return edgeSize * size;
    }

    /**
     * When set, the gesture is recognised and reported to the listener, but the screen does not
     * move and is never closed by it.
     */
    public boolean isNotAvailableActually() {
        return notAvailableActually;
    }

    public SlidrListener getListener() {
        return listener;
    }

    public static class Builder {

        /**
         * The one instance every setter writes into; build() returns it without copying, so
         * setters called after build() still change the config already handed out.
         */
        private final SlidrConfig config = new SlidrConfig();

        public Builder position(SlidrPosition position) {
            config.position = position;
            return this;
        }

        public Builder sensitivity(float sensitivity) {
            config.sensitivity = sensitivity;
            return this;
        }

        public Builder scrimColor(@ColorInt int color) {
            config.scrimColor = color;
            return this;
        }

        public Builder scrimStartAlpha(float alpha) {
            config.scrimStartAlpha = alpha;
            return this;
        }

        public Builder scrimEndAlpha(float alpha) {
            config.scrimEndAlpha = alpha;
            return this;
        }

        public Builder velocityThreshold(float threshold) {
            config.velocityThreshold = threshold;
            return this;
        }

        public Builder distanceThreshold(float threshold) {
            config.distanceThreshold = threshold;
            return this;
        }

        public Builder edge(boolean flag) {
            config.edgeOnly = flag;
            return this;
        }

        public Builder edgeSize(float edgeSize) {
            config.edgeSize = edgeSize;
            return this;
        }

        public Builder notAvailableActually(boolean flag) {
            config.notAvailableActually = flag;
            return this;
        }

        public Builder listener(SlidrListener listener) {
            config.listener = listener;
            return this;
        }

        public SlidrConfig build() {
            return config;
        }
    }
}
