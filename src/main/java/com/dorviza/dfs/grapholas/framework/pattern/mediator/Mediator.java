package com.dorviza.dfs.grapholas.framework.pattern.mediator;

import com.dorviza.dfs.grapholas.framework.base.EgList;
import com.dorviza.dfs.grapholas.framework.pattern.Listener;

public class Mediator<T> implements MediatorInterface<T, Listener<T>> {
    private EgList<Listener<T>> listeners = new EgList<Listener<T>>();

    @Override
    public boolean send(T mesg, Listener<T> sender) {
        // |= does not short-circuit, so every listener receives the message. The result is true if
        // any returned true, and false when no other listener exists.
        // The listeners are called on a copy, outside the lock: a listener may send on another
        // mediator whose listeners send back on this one, from another thread.
        boolean res = false;
        EgList<Listener<T>> copy;
        synchronized (this) {
            copy = new EgList<Listener<T>>(listeners.size());
            copy.addAll(listeners);
        }
        for (Listener<T> l : copy) {
            // The sender is skipped by identity, so it never receives its own message.
            if (l != sender) {
                res |= l.receive(mesg, sender);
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
