/*
 * As with IHost, the first param names the event and any further params are its data.
 */
package com.free.launcher.iwidget;

/**
 * A view that plugs into a host and takes its events by name, e.g. "bindHost", "clear".
 */
public interface IPlugin {
    void event(Object... params);
}
