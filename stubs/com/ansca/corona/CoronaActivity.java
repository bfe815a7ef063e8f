// Stand-in for the Corona runtime's activity: it makes the runtime, runs the Lua script that its intent names
// (extra "script", a file path) and tells the runtime listeners of its life.
package com.ansca.corona;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.function.BiConsumer;

public class CoronaActivity extends Activity {
	private final CoronaRuntime runtime = new CoronaRuntime();
	private final CoronaRuntimeTaskDispatcher dispatcher = new CoronaRuntimeTaskDispatcher(runtime);
	private FrameLayout overlay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CoronaEnvironment.activity = this;
		overlay = new FrameLayout(this);
		setContentView(overlay);
		String script = getIntent().getStringExtra("script");
		try (FileReader reader = new FileReader(script)) {
			// The script runs on the main thread inside onCreate, and listeners never get
			// onLoaded, which Corona tells just before main.lua runs.
			runtime.getLuaState().globals.load(reader, script).call();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		tell(CoronaRuntimeListener::onStarted);
	}

	@Override
	protected void onResume() {
		super.onResume();
		tell(CoronaRuntimeListener::onResumed);
	}

	@Override
	protected void onPause() {
		tell(CoronaRuntimeListener::onSuspended);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		tell(CoronaRuntimeListener::onExiting);
		CoronaEnvironment.listeners.clear();
		super.onDestroy();
	}

	private void tell(BiConsumer<CoronaRuntimeListener, CoronaRuntime> event) {
		for (CoronaRuntimeListener listener : new ArrayList<>(CoronaEnvironment.listeners)) {
			event.accept(listener, runtime);
		}
	}

	/** The view over the app's content, where plug-ins add their views. */
	public ViewGroup getOverlayView() {
		return overlay;
	}

	public CoronaRuntimeTaskDispatcher getRuntimeTaskDispatcher() {
		return dispatcher;
	}
}
