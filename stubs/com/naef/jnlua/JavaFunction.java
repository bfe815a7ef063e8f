// Stand-in for JNLua's JavaFunction, the Lua binding that the Corona runtime embeds: a Java function that Lua calls.
package com.naef.jnlua;

public interface JavaFunction {
	/** Called with the Lua arguments at 1..n of L; returns how many values from the top go back to Lua. */
	int invoke(LuaState L);
}
