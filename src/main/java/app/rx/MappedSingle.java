package app.rx;

import com.google.firebase.inappmessaging.internal.j_2;

import io.reactivex.Single;
import io.reactivex.SingleObserver;

import app.billing.BillingConnectionListener;

/**
 * Single that keeps an upstream source and a j_2 value. Each subscribe routes the source's events
 * to a new BillingConnectionListener, which is given code 12, this single and the downstream
 * observer.
 */
public final class MappedSingle extends Single {
    public final Single source;
    public final j_2 mapper;

    public MappedSingle(Single source, j_2 mapper) {
        this.source = source;
        this.mapper = mapper;
    }

    @Override
    protected final void subscribeActual(SingleObserver observer) {
        // A new listener is created on every subscribe, so each subscription has its own state.
        BillingConnectionListener billingConnectionListener = new BillingConnectionListener(12, this, observer);
        this.source.subscribe(billingConnectionListener);
    }
}
