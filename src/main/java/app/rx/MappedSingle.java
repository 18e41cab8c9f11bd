package app.rx;

import com.google.firebase.inappmessaging.internal.j_2;

import l7.q_2;
import l7.r_2;

import app.billing.BillingConnectionListener;

public final class MappedSingle extends q_2 {
    public final q_2 source;
    public final j_2 mapper;

    public MappedSingle(q_2 source, j_2 mapper) {
        this.source = source;
        this.mapper = mapper;
    }

    @Override
    public final void c(r_2 observer) {
        // Each subscription builds a new listener from mode 12, this instance and the observer,
        // then subscribes source.
        BillingConnectionListener billingConnectionListener = new BillingConnectionListener(12, this, observer);
        this.source.b(billingConnectionListener);
    }
}
