// Stand-in for the host script engine's runtime table type.
package com.solvavo.vm;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A script table: an array part (list) and a hash part (map). A missing key reads as
 * LuaNil.nil; writing nil (or null) removes the key, and a null or nil key is ignored.
 */
public class LuaTable implements Serializable {
    public Vector list;
    public Hashtable map;

    public LuaTable() {
        this(0, 0);
    }

    public LuaTable(int listSize, int mapSize) {
        list = new Vector(listSize);
        map = new Hashtable(mapSize);
    }

    public LuaTable(int listSize, int mapSize, float loadFactor, boolean unused) {
        list = new Vector(listSize);
        map = new Hashtable(mapSize, loadFactor);
    }

    public Object getTable(Object key) {
        if (key == null || key == LuaNil.nil) {
            return LuaNil.nil;
        }
        Object value = map.get(key);
        return value != null ? value : LuaNil.nil;
    }

    public void setTable(Object key, Object value) {
        if (key == null || key == LuaNil.nil) {
            return;
        }
        if (value == null || value == LuaNil.nil) {
            map.remove(key);
        } else {
            map.put(key, value);
        }
    }

    /** Length of the array part. */
    public int size() {
        return list.size();
    }

    /** Appends to the array part. */
    public void add(Object value) {
        list.add(value);
    }
}
