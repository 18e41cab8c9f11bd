package app.rx;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.internal.disposables.EmptyDisposable;

public final class FalseSingle extends Single {
    @Override
    protected final void subscribeActual(SingleObserver observer) {
        // Hands over EmptyDisposable.INSTANCE first, then emits false at once on every subscribe.
        observer.onSubscribe(EmptyDisposable.INSTANCE);
        observer.onSuccess(Boolean.FALSE);
    }
}
