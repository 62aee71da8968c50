/*
 * Launcher implements this interface. params[0] is the event name, and any later params carry that
 * event's data.
 */
package com.free.launcher.iwidget;

/**
 * What a plug-in asks of its host, by event name, e.g. "openClock".
 */
public interface IHost {
    void event(Object... params);
}
