package com.dorviza.dfs.grapholas.framework.pattern.mediator;

import com.dorviza.dfs.grapholas.framework.base.EgList;
import com.dorviza.dfs.grapholas.framework.pattern.Listener;

public class Mediator<T> implements MediatorInterface<T, Listener<T>> {
    private EgList<Listener<T>> listeners = new EgList<Listener<T>>();

    @Override
    public boolean send(T mesg, Listener<T> sender) {
        // |= does not short-circuit, so every listener receives the message. The result is true if
        // any returned true, and false when no other listener exists.
        boolean res = false;
        synchronized (listeners) {
            for (Listener<T> l : listeners) {
                // The sender is skipped by identity, so it never receives its own message.
                if (l != sender) {
                    res |= l.receive(mesg, sender);
                }
            }
        }
        return res;
    }

    @Override
    public synchronized boolean addListener(Listener<T> listener) {
        return listeners.add(listener);
    }

    @Override
    public synchronized boolean removeListener(Listener<T> listener) {
        return listeners.remove(listener);
    }

    public EgList<Listener<T>> getListeners(){
        return listeners;
    }
}
