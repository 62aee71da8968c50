/*
 * Launcher calls setFace each minute, and onShow or onHide as it resumes or pauses.
 */
package com.free.launcher3d;

import com.free.launcher3d.clockview.ClockFace;

/**
 * A clock face that Launcher keeps up to date while it is registered.
 */
public interface ClockFaceListener {
    void setFace(ClockFace face);

    void onShow();

    void onHide();
}
