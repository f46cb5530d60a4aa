/*
 * Message callback whose boolean results Mediator ORs together across listeners.
 */
package com.dorviza.dfs.grapholas.framework.pattern;

public interface Listener<U> {
    boolean receive( U mesg, Object sender );
}
