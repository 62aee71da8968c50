/*
 * Subclasses give the TextureRegion to draw and refresh the face for a scene2d Actor.
 */
package com.free.launcher3d.clockview.texture;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * The normal (not 3D) clock face.
 */
public abstract class BaseBitmapFaceAlt extends BaseBitmapFace {

    public abstract void update(Actor actor);

    public abstract TextureRegion getRegion();
}
