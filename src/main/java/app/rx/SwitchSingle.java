package app.rx;

import io.reactivex.Single;
import io.reactivex.SingleObserver;

import app.fallback.FallbackProvider;
import app.storage.UnlockManager;

/**
 * Single whose subscribe behaviour depends on kind. Kind 0 wraps the downstream in an
 * UnlockManager with code 13. Any other kind wraps it in an OnErrorResumeObserver that uses arg as
 * its FallbackProvider.
 */
public final class SwitchSingle extends Single {

    public final int kind;
    public final Object arg;
    public final Single source;

    /**
     * The argument order (source, arg, kind) differs from the order in which the fields are
     * declared.
     */
    public SwitchSingle(Single source, Object arg, int kind) {
        this.kind = kind;
        this.source = source;
        this.arg = arg;
    }

    @Override
    protected final void subscribeActual(SingleObserver observer) {
        switch (kind) {
            case 0: {
                UnlockManager unlockManager = new UnlockManager(this, observer, 13, false);
                source.subscribe(unlockManager);
            }
            break;
            default: {
                // For example, kind 1 with a FallbackProvider arg resumes with that fallback on
                // error. A non-FallbackProvider arg throws ClassCastException when subscribe is
                // called.
                OnErrorResumeObserver onErrorResumeObserver = new OnErrorResumeObserver(observer, (FallbackProvider) arg);
                source.subscribe(onErrorResumeObserver);
            }
            break;
        }
    }
}
