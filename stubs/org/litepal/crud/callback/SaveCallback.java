// Stand-in for the LitePal library, which no package registry serves: only the members this app calls.
package org.litepal.crud.callback;

/**
 * Receives, on the main thread, whether an asynchronous save wrote its row.
 */
public interface SaveCallback {
    void onFinish(boolean success);
}
