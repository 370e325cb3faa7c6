/*
 * Keeps a list of observers and hands each message to every one of them in the order they were
 * added. An observer added twice receives each message twice.
 */
package com.oblalio.core.server.observer;

import java.util.*;

public class ObserverManager {
    public interface Observer {
        void update(EventMessage message);
    }

    private static final ObserverManager sInstance = new ObserverManager();
    private final List<Observer> mObservers = new ArrayList<>();

    public static ObserverManager getInstance() { return sInstance; }

    public void addObserver(Observer observer) { mObservers.add(observer); }

    public void notifyObservers(EventMessage message) {
        for (Observer observer : mObservers) {
            observer.update(message);
        }
    }
}
