package com.dalmemex.vodafonecallertune.callertunemusic.callertunevodafone;

import java.io.Serializable;

/**
 * One tune: its name, its path (a URL or a local file) and its duration as text. Lists of these
 * go to MusicPlayerActivity inside a Bundle, hence Serializable.
 */
public class RingModel implements Serializable {
    public String RingName;
    String RingPath;
    String RingDuration;
    boolean RingPlayPause;

    public String getRingName() {
        return RingName;
    }

    public void setRingName(String ringName) {
        RingName = ringName;
    }

    public String getRingPath() {
        return RingPath;
    }

    public void setRingPath(String ringPath) {
        RingPath = ringPath;
    }

    public String getRingDuration() {
        return RingDuration;
    }

    public void setRingDuration(String ringDuration) {
        RingDuration = ringDuration;
    }

    public void setRingPlayPause(boolean ringPlayPause) {
        RingPlayPause = ringPlayPause;
    }
}
