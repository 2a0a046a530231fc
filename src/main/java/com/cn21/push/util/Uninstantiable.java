/*
 * Subclasses must call the protected flag constructor, since the no-argument one is private; clone
 * always throws CloneNotSupportedException.
 */
package com.cn21.push.util;

/**
 * @类名称：Uninstantiable
 */
public class Uninstantiable {

    protected Uninstantiable(boolean ensureUninstantiable) {
    }

    private Uninstantiable() {
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
    }

}
