// Stand-in for the LitePal library, which no package registry serves: only the members this app calls.
package org.litepal.crud.callback;

import java.util.List;

/**
 * Receives, on the main thread, the rows that an asynchronous find read back.
 */
public interface FindMultiCallback<T> {
    void onFinish(List<T> list);
}
