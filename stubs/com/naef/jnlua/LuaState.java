// Stand-in for JNLua's LuaState of the Corona runtime. The Lua language itself is LuaJ: each call of a
// Java function gets a frame of its own holding its arguments, which these members work on.
package com.naef.jnlua;

import java.util.ArrayList;
import java.util.List;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.VarArgFunction;
import org.luaj.vm2.lib.jse.JsePlatform;

public class LuaState {
	public final Globals globals = JsePlatform.standardGlobals();
	/** Values kept by reference (CoronaLua.newRef); a reference is an index here. */
	public final List<LuaValue> refs = new ArrayList<>();
	private List<LuaValue> frame = new ArrayList<>();

	/** The value at index (1..n from the bottom, negative from the top), nil outside the frame. */
	public LuaValue get(int index) {
		int i = index > 0 ? index - 1 : frame.size() + index;
		return i >= 0 && i < frame.size() ? frame.get(i) : LuaValue.NIL;
	}

	public void push(LuaValue value) {
		frame.add(value);
	}

	public LuaValue pop() {
		// Pops one value and returns it, whereas JNLua's pop takes a count and returns nothing.
		return frame.remove(frame.size() - 1);
	}

	public String toString(int index) {
		LuaValue value = get(index);
		return value.isstring() ? value.tojstring() : null;
	}

	public void pushString(String s) {
		push(s == null ? LuaValue.NIL : LuaValue.valueOf(s));
	}

	public void pushBoolean(boolean b) {
		push(LuaValue.valueOf(b));
	}

	/** Pops the value on top into the table at index under key. */
	public void setField(int index, String key) {
		LuaValue table = get(index);
		table.set(key, pop());
	}

	/** Makes a module table of the functions, keeps it in package.loaded under name and pushes it. */
	public void register(String name, NamedJavaFunction[] functions) {
		LuaTable module = new LuaTable();
		for (NamedJavaFunction function : functions) {
			module.set(function.getName(), toLua(function));
		}
		globals.get("package").get("loaded").set(name, module);
		push(module);
	}

	/** A Lua function that calls function in a new frame holding its arguments. */
	public LuaValue toLua(final JavaFunction function) {
		return new VarArgFunction() {
			@Override
			public Varargs invoke(Varargs args) {
				List<LuaValue> caller = frame;
				frame = new ArrayList<>();
				try {
					for (int i = 1; i <= args.narg(); i++) {
						push(args.arg(i));
					}
					LuaValue[] results = new LuaValue[function.invoke(LuaState.this)];
					for (int i = 0; i < results.length; i++) {
						results[i] = LuaState.this.get(i - results.length);
					}
					return LuaValue.varargsOf(results);
				} finally {
					frame = caller;
				}
			}
		};
	}
}
