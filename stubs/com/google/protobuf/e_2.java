// Stand-in for a library internal under a short name that no served package holds; no job runs through it.
package com.google.protobuf;

@SuppressWarnings({"rawtypes", "unchecked"})
public final class e_2 extends GeneratedMessageLite.Builder {
    public e_2(GeneratedMessageLite defaultInstance) {
        super(defaultInstance);
    }
}
