// Stand-in for the Corona runtime: a Lua state whose require of a name N loads the plug-in class N.LuaLoader,
// creates it and calls its invoke with N as argument 1, as Corona does.
package com.ansca.corona;

import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;

import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.OneArgFunction;

public class CoronaRuntime {
	private final LuaState luaState = new LuaState();

	CoronaRuntime() {
		LuaValue searchers = luaState.globals.get("package").get("searchers");
		searchers.set(searchers.length() + 1, new OneArgFunction() {
			@Override
			public LuaValue call(LuaValue name) {
				try {
					Class<?> loader = Class.forName(name.tojstring() + ".LuaLoader");
					return luaState.toLua((JavaFunction) loader.getDeclaredConstructor().newInstance());
				} catch (ClassNotFoundException e) {
					return valueOf("\n\tno class '" + e.getMessage() + "'");
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException(e);
				}
			}
		});
	}

	public LuaState getLuaState() {
		return luaState;
	}
}
