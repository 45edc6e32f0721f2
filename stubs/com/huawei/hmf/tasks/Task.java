// Stand-in for Huawei HMS's task API (com.huawei.hmf.tasks; not the real library): the result of an
// asynchronous call. Listeners run on the main looper once the task is complete, never inside the call
// that adds them.
package com.huawei.hmf.tasks;

import billing.Catalog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class Task<TResult> {
    private boolean complete;
    private TResult result;
    private Exception exception;
    private final List<Runnable> waiting = new ArrayList<>();

    private Task() {
    }

    /** Stand-in hook (not in the real API): work done later on the main looper; an exception fails the task. */
    public static <T> Task<T> later(Callable<T> work) {
        Task<T> task = new Task<>();
        Catalog.post(() -> task.finish(work));
        return task;
    }

    /** Stand-in hook (not in the real API): a task completed at once by work. */
    public static <T> Task<T> now(Callable<T> work) {
        Task<T> task = new Task<>();
        task.finish(work);
        return task;
    }

    private void finish(Callable<TResult> work) {
        try {
            result = work.call();
        } catch (Exception e) {
            exception = e;
        }
        complete = true;
        for (Runnable r : waiting) {
            r.run();
        }
        waiting.clear();
    }

    private Task<TResult> then(Runnable r) {
        if (complete) {
            Catalog.post(r);
        } else {
            waiting.add(r);
        }
        return this;
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<TResult> listener) {
        return then(() -> {
            if (exception == null) {
                listener.onSuccess(result);
            }
        });
    }

    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        return then(() -> {
            if (exception != null) {
                listener.onFailure(exception);
            }
        });
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        return then(() -> listener.onComplete(this));
    }

    public boolean isSuccessful() {
        return complete && exception == null;
    }

    public TResult getResult() {
        return result;
    }

    public Exception getException() {
        return exception;
    }
}
