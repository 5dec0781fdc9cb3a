// Stand-in for uk.co.senab.photoview.SDK11 (in no published photoview version): runs an
// AsyncTask on the shared thread pool instead of the serial executor.
package uk.co.senab.photoview;

import android.os.AsyncTask;

public class SDK11 {
    @SafeVarargs
    public static <P> void executeOnThreadPool(AsyncTask<P, ?, ?> task, P... params) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
