/*
 * Contract for passing a message from one listener to the other registered listeners, as Mediator
 * does.
 */
package com.dorviza.dfs.grapholas.framework.pattern.mediator;

import com.dorviza.dfs.grapholas.framework.pattern.Listener;

public interface MediatorInterface<T, U extends Listener<T>> {
    boolean send(T mesg, U sender);

    boolean addListener(U listener);

    boolean removeListener(U listener);
}
