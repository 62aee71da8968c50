/*
 * Keeps one service per class in a concurrent map. register replaces any earlier service for that
 * class, and get returns null when none is registered, leaving the cast to the caller.
 */
package com.free.launcher3d.service;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Shared services, registered and looked up by class.
 */
public class ServiceLocator {

    private static final ConcurrentHashMap<Class<?>, Object> services = new ConcurrentHashMap<>();

    public static void register(Class<?> type, Object service) {
        services.put(type, service);
    }

    public static Object get(Class<?> type) {
        return services.get(type);
    }
}
