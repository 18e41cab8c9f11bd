package app.threading;

import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.h0_2;

import app.dispatch.TaskRunner;

import java.util.concurrent.ExecutorService;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.ExecutorsKt;

/**
 * Holds a main-thread Handler, an h0_2 wrapper around the given ExecutorService, a coroutine
 * dispatcher built on that wrapper, and a TaskRunner bound to this object.
 */
public final class MainExecutor implements TaskExecutor {
    public final h0_2 executor;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final CoroutineDispatcher dispatcher;
    /**
     * Field initializers run before the constructor body, so this TaskRunner receives this object
     * while executor and dispatcher are still null.
     */
    public final TaskRunner mainRunner = new TaskRunner(this, 1);

    public MainExecutor(ExecutorService service) {
        executor = new h0_2(service);
        dispatcher = ExecutorsKt.from(executor);
    }
}
