package app.rx;

import l7.q_2;
import l7.r_2;

public final class FalseSingle extends q_2 {
    @Override
    public final void c(r_2 observer) {
        // Hands over r7.b_2.INSTANCE first, then emits false at once on every subscribe.
        observer.a(r7.b_2.INSTANCE);
        observer.onSuccess(Boolean.FALSE);
    }
}
