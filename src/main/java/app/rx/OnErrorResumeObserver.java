package app.rx;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.internal.disposables.DisposableHelper;

import java.util.concurrent.atomic.AtomicReference;

import app.fallback.FallbackProvider;
import app.storage.UnlockManager;

/**
 * Observer that sends a Single's success straight downstream and switches to a fallback Single on
 * error. It stores its upstream Disposable as its own AtomicReference value. dispose and
 * isDisposed act on that stored reference.
 */
public final class OnErrorResumeObserver extends AtomicReference implements SingleObserver, Disposable {
    private static final long serialVersionUID = -5314538511045349925L;
    public final SingleObserver downstream;
    public final FallbackProvider fallback;

    public OnErrorResumeObserver(SingleObserver downstream, FallbackProvider fallback) {
        this.downstream = downstream;
        this.fallback = fallback;
    }

    @Override
    public final void onSubscribe(Disposable disposable) {
        // The downstream receives this observer only when DisposableHelper.setOnce accepts the
        // disposable.
        if (DisposableHelper.setOnce(this, disposable)) {
            this.downstream.onSubscribe(this);
        }
    }

    @Override
    public final void dispose() {
        DisposableHelper.dispose(this);
    }

    @Override
    public final boolean isDisposed() {
        // Reads the stored upstream disposable, which DisposableHelper also marks once the
        // observer is disposed.
        return DisposableHelper.isDisposed((Disposable) get());
    }

    @Override
    public final void onError(Throwable e) {
        SingleObserver downstream = this.downstream;
        Single next;
        try {
            // Reading the fallback value can throw, for example a ClassCastException when the
            // value is not a Single.
            next = (Single) this.fallback.value;
        } catch (Throwable th) {
            Exceptions.throwIfFatal(th);
            // When getting the fallback fails, downstream gets one CompositeException that carries
            // the original error first and then the lookup failure.
            downstream.onError(new CompositeException(e, th));
            return;
        }
        // On success, the fallback is subscribed through an UnlockManager built with code 10, this
        // observer and the downstream.
        next.subscribe(new UnlockManager(10, this, downstream));
    }

    @Override
    public final void onSuccess(Object obj) {
        this.downstream.onSuccess(obj);
    }
}
