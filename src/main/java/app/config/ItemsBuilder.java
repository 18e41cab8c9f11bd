/*
 * Protobuf-lite builder that changes an Items message through Items' static setters, replacing its
 * item list or its Data field.
 */
package app.config;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import java.util.ArrayList;

public final class ItemsBuilder extends GeneratedMessageLite.Builder implements MessageLiteOrBuilder {
    public ItemsBuilder(GeneratedMessageLite defaultInstance) {
        super(defaultInstance);
    }

    public final void setItems(ArrayList value) {
        // copyOnWrite must run first so the change lands on the builder's own mutable copy.
        copyOnWrite();
        Items.setItems((Items)instance, value);
    }

    public final void setData(Data value) {
        copyOnWrite();
        Items.setData((Items)instance, value);
    }
}
