// Stand-in for xcoding.commons (a UI helper library that is not served): a background task in
// the manner of AsyncTask; work runs on a pool thread, progress is handed to the main thread.
package xcoding.commons.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

public abstract class OptionalExecutorTask<Params, Progress, Result> {

	private static final ExecutorService POOL = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "OptionalExecutorTask");
			t.setDaemon(true);
			return t;
		}
	});

	private final Handler main = new Handler(Looper.getMainLooper());
	private volatile boolean cancelled;
	private Future<?> future;

	protected abstract Result doInBackground(Params... params);

	protected void onProgressUpdate(Progress... values) {
	}

	/** Starts the work once on a pool thread. */
	@SafeVarargs
	public final OptionalExecutorTask<Params, Progress, Result> execute(final Params... params) {
		if (future != null) {
			throw new IllegalStateException("task already executed");
		}
		future = POOL.submit(new Runnable() {
			@Override
			public void run() {
				doInBackground(params);
			}
		});
		return this;
	}

	/** From doInBackground: hands values to onProgressUpdate on the main thread. */
	@SafeVarargs
	protected final void publishProgress(final Progress... values) {
		main.post(new Runnable() {
			@Override
			public void run() {
				if (!cancelled) {
					onProgressUpdate(values);
				}
			}
		});
	}

	public final boolean cancel(boolean mayInterruptIfRunning) {
		cancelled = true;
		return future != null && future.cancel(mayInterruptIfRunning);
	}
}
