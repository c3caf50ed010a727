// Stand-in for the LitePal library, which no package registry serves: only the members this app calls.
package org.litepal.crud;

import org.litepal.crud.callback.SaveCallback;

import java.util.concurrent.Callable;

/**
 * An asynchronous save.
 */
public class SaveExecutor extends AsyncExecutor<Boolean, SaveCallback> {

    SaveExecutor(Callable<Boolean> job) {
        super(job, Boolean.FALSE);
    }

    public void listen(SaveCallback callback) {
        setListener(callback);
    }

    @Override
    void onResult(SaveCallback listener, Boolean result) {
        listener.onFinish(result);
    }
}
