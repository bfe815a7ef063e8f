// Stand-in for the Corona runtime's CoronaLua helpers: events, listeners and references to Lua values.
package com.ansca.corona;

import com.naef.jnlua.LuaState;

import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;

public class CoronaLua {
	public static final int REFNIL = -1;

	/** Pushes an event table whose field name is the given name. */
	public static void newEvent(LuaState L, String name) {
		LuaTable event = new LuaTable();
		event.set("name", name);
		L.push(event);
	}

	/** True for a function, or a table with a function field of that name. */
	public static boolean isListener(LuaState L, int index, String name) {
		LuaValue value = L.get(index);
		return value.isfunction() || value.istable() && value.get(name).isfunction();
	}

	public static int newRef(LuaState L, int index) {
		L.refs.add(L.get(index));
		return L.refs.size() - 1;
	}

	public static void deleteRef(LuaState L, int ref) {
		if (ref != REFNIL) {
			L.refs.set(ref, LuaValue.NIL);
		}
	}

	/** Pops the event on top and calls the referenced listener with it; a Lua error comes out as an exception. */
	public static void dispatchEvent(LuaState L, int ref, int nresults) {
		LuaValue event = L.pop();
		if (ref == REFNIL) {
			return;
		}
		LuaValue listener = L.refs.get(ref);
		if (listener.isfunction()) {
			// nresults is ignored and the listener's results are dropped, while Corona leaves
			// nresults results on the Lua stack.
			listener.call(event);
		} else {
			listener.get(event.get("name")).call(listener, event);
		}
	}
}
