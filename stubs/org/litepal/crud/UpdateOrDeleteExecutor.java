// Stand-in for the LitePal library, which no package registry serves: only the members this app calls.
package org.litepal.crud;

import org.litepal.crud.callback.UpdateOrDeleteCallback;

import java.util.concurrent.Callable;

/**
 * An asynchronous delete; the result is the number of rows removed.
 */
public class UpdateOrDeleteExecutor extends AsyncExecutor<Integer, UpdateOrDeleteCallback> {

    UpdateOrDeleteExecutor(Callable<Integer> job) {
        super(job, 0);
    }

    public void listen(UpdateOrDeleteCallback callback) {
        setListener(callback);
    }

    @Override
    void onResult(UpdateOrDeleteCallback listener, Integer result) {
        listener.onFinish(result);
    }
}
