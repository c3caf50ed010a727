// Stand-in for the LitePal library, which no package registry serves: only the members this app calls.
package org.litepal.crud;

import java.util.concurrent.Callable;

/**
 * Base of the app's database models. A model needs a no-argument constructor; its fields are
 * its columns (see LitePalStore), and a field named "id" receives the row id.
 */
public class LitePalSupport {

    /** Row id; 0 while the model is not saved. */
    transient long baseObjId;

    /**
     * Writes the model: a new row the first time, its own row afterwards.
     */
    public boolean save() {
        return LitePalStore.save(this);
    }

    /**
     * Saves on the background thread; the listener gets the result on the main thread.
     */
    public SaveExecutor saveAsync() {
        return new SaveExecutor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return save();
            }
        });
    }

    /**
     * Deletes the model's row and returns the number of rows removed (0 when not saved).
     */
    public int delete() {
        return LitePalStore.delete(this);
    }

    /**
     * Deletes on the background thread; the listener gets the row count on the main thread.
     */
    public UpdateOrDeleteExecutor deleteAsync() {
        return new UpdateOrDeleteExecutor(new Callable<Integer>() {
            @Override
            public Integer call() {
                return delete();
            }
        });
    }
}
