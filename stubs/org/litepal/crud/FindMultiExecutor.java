// Stand-in for the LitePal library, which no package registry serves: only the members this app calls.
package org.litepal.crud;

import org.litepal.crud.callback.FindMultiCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * An asynchronous find; a failed read is reported as an empty list.
 */
public class FindMultiExecutor<T> extends AsyncExecutor<List<T>, FindMultiCallback<T>> {

    public FindMultiExecutor(Callable<List<T>> job) {
        super(job, new ArrayList<T>());
    }

    public void listen(FindMultiCallback<T> callback) {
        setListener(callback);
    }

    @Override
    void onResult(FindMultiCallback<T> listener, List<T> result) {
        listener.onFinish(result);
    }
}
