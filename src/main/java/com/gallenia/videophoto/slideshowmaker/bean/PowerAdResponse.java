package com.gallenia.videophoto.slideshowmaker.bean;

/**
 * The server's settings of the power switch (JSON): after how many days the switch unlocks, 0 never.
 */
public class PowerAdResponse {
    private int unlock_interval_day;

    public int getUnlock_interval_day() {
        return unlock_interval_day;
    }
}
