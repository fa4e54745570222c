// Stand-in for the host script engine's nil value.
package com.solvavo.vm;

import java.io.Serializable;

public final class LuaNil implements Serializable {
    public static final LuaNil nil = new LuaNil();

    private LuaNil() {
    }

    // Keeps nil a single instance after deserialisation, so identity checks hold.
    private Object readResolve() {
        return nil;
    }

    @Override
    public String toString() {
        return "nil";
    }
}
