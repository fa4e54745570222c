// Stand-in for the host script engine's object type, a table that script code can clone.
package com.solvavo.js.api;

import com.solvavo.vm.LuaTable;

import java.util.Hashtable;
import java.util.Vector;

public class KonyJSObject extends LuaTable {

    public KonyJSObject() {
        super();
    }

    public KonyJSObject(int listSize, int mapSize) {
        super(listSize, mapSize);
    }

    public KonyJSObject(int listSize, int mapSize, float loadFactor, boolean unused) {
        super(listSize, mapSize, loadFactor, unused);
    }

    public KonyJSObject(int listSize, int mapSize, boolean unused) {
        super(listSize, mapSize);
    }

    /** A shallow copy: new containers holding the same entries. */
    public KonyJSObject createClone() {
        KonyJSObject clone = new KonyJSObject();
        clone.list = new Vector(list);
        clone.map = new Hashtable(map);
        return clone;
    }
}
