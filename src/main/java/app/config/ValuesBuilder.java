/*
 * Protobuf-lite builder for a Values message holding a repeated Item list and a limit; reads go
 * straight to the current instance, while each mutator calls copyOnWrite before delegating to
 * Values' static helpers.
 */
package app.config;

import com.google.protobuf.GeneratedMessageLite;
import java.util.Collections;
import java.util.List;

public final class ValuesBuilder extends GeneratedMessageLite.Builder implements ValuesOrBuilder {
    public ValuesBuilder(GeneratedMessageLite defaultInstance) {
        super(defaultInstance);
    }

    @Override
    public final List getValuesList() {
        // Wrapped read-only so callers cannot change the list without going through copyOnWrite.
        return Collections.unmodifiableList(((Values)instance).getValuesList());
    }

    /**
     * Appends the given items after those already present rather than replacing the list.
     */
    public final void addAllValues(List value) {
        copyOnWrite();
        Values.addAllValues((Values)instance, value);
    }

    public final void addValues(Item value) {
        copyOnWrite();
        Values.addValues((Values)instance, value);
    }

    /**
     * Reads the current instance without copying, so the index must lie within the current count.
     */
    public final Item getValues(int index) {
        return ((Values)instance).getValues(index);
    }

    public final int getValuesCount() {
        return ((Values)instance).getValuesCount();
    }

    public final void setLimit(int value) {
        copyOnWrite();
        Values.setLimit((Values)instance, value);
    }
}
