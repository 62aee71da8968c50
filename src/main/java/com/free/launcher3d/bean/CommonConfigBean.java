/*
 * Holds settings shared by the 3D config beans for clocks, icons and wallpapers: name, code, type,
 * depth size, scale and position, plus render switches with their defaults. It also owns the two
 * parsed clock faces, which clear() disposes of and resets to null.
 */
package com.free.launcher3d.bean;

import com.free.launcher3d.clockview.texture.BitmapFace;
import com.free.launcher3d.clockview.texture.BitmapFaceAlt;

public class CommonConfigBean {
    /**
     * Set by ClockConfigBean.parserFace. The owner must release these faces through clear().
     */
    public BitmapFace timeFaceInstance;
    public BitmapFaceAlt timeNormalFaceInstance;
    //////////////////////////////////////////////
    protected String name;
    protected int code;
    protected int type;
    protected float z_size;
    //////////////////////////////////////////////

    public int scaleMode;///scaleMode,scaleX,scaleY,scaleZ,x,y,z,
    /**
     * The scale defaults to 1 on all axes, so an unset bean renders at its original size. Position
     * starts at the origin.
     */
    public float scaleX = 1f, scaleY = 1f, scaleZ = 1f;
    public float x, y, z;

    public float originWidth;
    public float originHeight;
    public float originThickness;

    public boolean useCustShader = true;
    public boolean useCubemap = true;
    public boolean useDepthTest = false;
    /**
     * Defaults to 0.05 unless another value is set.
     */
    public float alphaTest = .05f;
    public boolean isCullBackFace = true;

    public boolean isEnableAccelerometer = false;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public float getZ_size() {
        return z_size;
    }

    public void setZ_size(float z_size) {
        this.z_size = z_size;
    }

    /**
     * Disposes of each face only when it is present, then nulls it, so a second call does nothing
     * and a null face is skipped.
     */
    public void clear() {
        if (this.timeFaceInstance != null) {
            this.timeFaceInstance.dispose();
        }
        this.timeFaceInstance = null;

        if (this.timeNormalFaceInstance != null) {
            this.timeNormalFaceInstance.dispose();
        }
        this.timeNormalFaceInstance = null;
    }
}
