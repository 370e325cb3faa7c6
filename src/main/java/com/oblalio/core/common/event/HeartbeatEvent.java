/*
 * EventBus message telling SDKTimerTask to start (true) or stop (false) the heartbeat timer.
 */
package com.oblalio.core.common.event;

public class HeartbeatEvent {
    private final boolean start;

    public HeartbeatEvent(boolean start) { this.start = start; }

    public boolean isStart() { return start; }
}
