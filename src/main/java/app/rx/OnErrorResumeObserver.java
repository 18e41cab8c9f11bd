package app.rx;

import io.reactivex.exceptions.CompositeException;

import java.util.concurrent.atomic.AtomicReference;

import l7.q_2;
import l7.r_2;

import app.fallback.FallbackProvider;
import app.storage.UnlockManager;

public final class OnErrorResumeObserver extends AtomicReference implements r_2, n7.b_2 {
    private static final long serialVersionUID = -5314538511045349925L;
    public final r_2 downstream;
    public final FallbackProvider fallback;

    public OnErrorResumeObserver(r_2 downstream, FallbackProvider fallback) {
        this.downstream = downstream;
        this.fallback = fallback;
    }

    @Override
    public final void a(n7.b_2 disposable) {
        // The downstream receives this observer only when r7.a_2.e accepts the disposable.
        if (r7.a_2.e(this, disposable)) {
            this.downstream.a(this);
        }
    }

    @Override
    public final void dispose() {
        r7.a_2.a(this);
    }

    @Override
    public final void onError(Throwable e) {
        r_2 downstream = this.downstream;
        q_2 next;
        // If reading the fallback throws, both errors travel downstream as one CompositeException,
        // so neither is lost.
        try {
            next = (q_2) this.fallback.value;
        } catch (Throwable th) {
            o2.q_2.m(th);
            downstream.onError(new CompositeException(e, th));
            return;
        }
        // Otherwise the original error is dropped and the fallback's result goes downstream.
        next.b(new UnlockManager(10, this, downstream));
    }

    @Override
    public final void onSuccess(Object obj) {
        this.downstream.onSuccess(obj);
    }
}
