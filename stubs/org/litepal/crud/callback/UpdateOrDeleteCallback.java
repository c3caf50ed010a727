// Stand-in for the LitePal library, which no package registry serves: only the members this app calls.
package org.litepal.crud.callback;

/**
 * Receives, on the main thread, how many rows an asynchronous delete removed.
 */
public interface UpdateOrDeleteCallback {
    void onFinish(int rowsAffected);
}
