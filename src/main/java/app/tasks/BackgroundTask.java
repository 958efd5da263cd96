package app.tasks;

import android.os.AsyncTask;

/**
 * Work run off the main thread: doInBackground on a pool thread, then onPostExecute on the
 * main thread (AsyncTask's hooks). start(...) launches it.
 */
public abstract class BackgroundTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	@SafeVarargs
	public final void start(Params... params) {
		executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
	}
}
