// Stand-in for the Corona runtime's CoronaRuntimeTaskDispatcher: hands tasks to the runtime's (main) thread.
package com.ansca.corona;

import android.os.Handler;
import android.os.Looper;

public class CoronaRuntimeTaskDispatcher {
	private final CoronaRuntime runtime;
	private final Handler handler = new Handler(Looper.getMainLooper());

	CoronaRuntimeTaskDispatcher(CoronaRuntime runtime) {
		this.runtime = runtime;
	}

	/** Safe from any thread: the task runs later on the main thread. */
	public void send(final CoronaRuntimeTask task) {
		handler.post(() -> task.executeUsing(runtime));
	}
}
