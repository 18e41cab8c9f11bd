/*
 * Protobuf-lite builder for an Options message: each setter first makes the builder's instance
 * writable, then delegates to Options' static mutators for labels, timestamp, name and count.
 */
package app.config;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import java.util.Map;

public final class MapOptionsBuilder extends GeneratedMessageLite.Builder implements MessageLiteOrBuilder {
    public MapOptionsBuilder(GeneratedMessageLite defaultInstance) {
        super(defaultInstance);
    }

    public final void putAllLabels(Map value) {
        copyOnWrite();
        // Merges into the existing labels instead of replacing them, so keys already present get
        // the new value and the other labels stay.
        Options.mutableLabels((Options)instance).putAll(value);
    }

    public final void setTimestamp(Timestamp value) {
        copyOnWrite();
        Options.setTimestamp((Options)instance, value);
    }

    public final void setName(String value) {
        copyOnWrite();
        Options.setName((Options)instance, value);
    }

    public final void setCount(int value) {
        copyOnWrite();
        Options.setCount((Options)instance, value);
    }
}
