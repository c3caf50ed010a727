// Stand-in for the LitePal library, which no package registry serves: only the members this app calls.
package org.litepal;

import android.content.Context;

import org.litepal.crud.FindMultiExecutor;
import org.litepal.crud.LitePalStore;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Entry point of the stand-in: set up once with the app's context, then find and delete the
 * rows of model classes (subclasses of LitePalSupport).
 */
public class LitePal {

    public static void initialize(Context context) {
        LitePalStore.init(context);
    }

    /**
     * Every row of the model's table, oldest (lowest id) first.
     */
    public static <T> List<T> findAll(Class<T> modelClass) {
        return LitePalStore.findAll(modelClass);
    }

    /**
     * findAll on the background thread; the listener gets the rows on the main thread.
     */
    public static <T> FindMultiExecutor<T> findAllAsync(final Class<T> modelClass) {
        return new FindMultiExecutor<>(new Callable<List<T>>() {
            @Override
            public List<T> call() {
                return findAll(modelClass);
            }
        });
    }

    /**
     * Deletes the row with this id and returns the number of rows removed.
     */
    public static int delete(Class<?> modelClass, long id) {
        return LitePalStore.delete(modelClass, id);
    }
}
