/*
 * Drives a count-down on a TextView. start disables the view and runs a CountDownTimer whose ticks
 * write the seconds left through a format resource. stop runs when called directly or when the
 * timer ends; it cancels any running timer and restores the normal text and the enabled state. All
 * settings come from the builder and are fixed once built, so the running timer is the only state
 * that changes.
 */
package com.lormevio.common;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Turns a TextView into a count-down button: start() disables it and shows the seconds left;
 * stop(), or the end of the count, brings back the normal text and enables it. Made by
 * CountDownButtonBuilder.
 */
public class CountDownButton {
    private final Context context;
    private final TextView view;
    private final int durationSeconds;
    private final int intervalSeconds;
    private final int countingTextRes;
    private final String normalText;
    /**
     * Non-null only while a count runs. stop clears it, so a second stop only resets the view.
     */
    private CountDownTimer timer;

    private CountDownButton(CountDownButtonBuilder builder) {
        context = builder.context;
        view = builder.view;
        durationSeconds = builder.durationSeconds;
        intervalSeconds = builder.intervalSeconds;
        countingTextRes = builder.countingTextRes;
        normalText = builder.normalText;
    }

    public void start() {
        view.setEnabled(false);
        // Seconds are turned into milliseconds as long values, so a large duration does not
        // overflow int.
        timer = new CountDownTimer(durationSeconds * 1000L, intervalSeconds * 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up to whole seconds, so 59,400 ms left shows 60 and 58,001 ms shows 59. A
                // tick with under a second left still shows 1 rather than 0.
                view.setText(context.getString(countingTextRes, (int) ((millisUntilFinished + 999) / 1000)));
            }

            @Override
            public void onFinish() {
                stop();
            }
        }.start();
    }

    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        view.setText(normalText);
        view.setEnabled(true);
    }

    public static class CountDownButtonBuilder {
        private final Context context;
        private final TextView view;
        private int durationSeconds;
        private int intervalSeconds;
        private int countingTextRes;
        private String normalText;

        public CountDownButtonBuilder(Context context, TextView view) {
            this.context = context;
            this.view = view;
        }

        public CountDownButtonBuilder setDuration(int seconds) {
            durationSeconds = seconds;
            return this;
        }

        public CountDownButtonBuilder setInterval(int seconds) {
            intervalSeconds = seconds;
            return this;
        }

        /** A format taking the seconds left, e.g. "%d秒后重发". */
        public CountDownButtonBuilder setCountingText(int textRes) {
            countingTextRes = textRes;
            return this;
        }

        public CountDownButtonBuilder setNormalText(String text) {
            normalText = text;
            return this;
        }

        public CountDownButton build() {
            return new CountDownButton(this);
        }
    }
}
