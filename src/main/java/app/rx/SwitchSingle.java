package app.rx;

import l7.q_2;
import l7.r_2;

import app.fallback.FallbackProvider;
import app.storage.UnlockManager;

public final class SwitchSingle extends q_2 {

    public final int kind;
    public final Object arg;
    public final q_2 source;

    public SwitchSingle(q_2 source, Object arg, int kind) {
        this.kind = kind;
        this.source = source;
        this.arg = arg;
    }

    @Override
    public final void c(r_2 observer) {
        // Kind 0 wraps the observer in an UnlockManager; any other kind resumes from arg on error.
        switch (kind) {
            case 0: {
                UnlockManager unlockManager = new UnlockManager(this, observer, 13, false);
                source.b(unlockManager);
            }
            break;
            default: {
                // Any non-zero kind must be built with a FallbackProvider as arg, or this cast
                // throws ClassCastException.
                OnErrorResumeObserver onErrorResumeObserver = new OnErrorResumeObserver(observer, (FallbackProvider) arg);
                source.b(onErrorResumeObserver);
            }
            break;
        }
    }
}
