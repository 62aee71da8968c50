/*
 * Unlike a real GL context, every gen and create call here returns 0 rather than a new name, and
 * nothing is drawn.
 */
package com.free.launcher3d.stub;

import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Stand-in for the renderer's OpenGL ES 2.0, which this code base does not have (the 3D scene and
 * its GL context are not rebuilt): every call does nothing and answers 0, false or null, so that
 * textures can be made and disposed.
 */
public class NullGL20 {

    public static GL20 create() {
        return (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] { GL20.class },
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        Class<?> type = method.getReturnType();
                        if (type == int.class) {
                            return 0;
                        }
                        if (type == boolean.class) {
                            return false;
                        }
                        return null;
                    }
                });
    }
}
