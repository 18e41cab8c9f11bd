package app.config;

import com.google.protobuf.h3_2;
import com.google.protobuf.l3_2;
import com.google.protobuf.n1_2;

public abstract class StringEntryDefaults {
    public static final n1_2 DEFAULT_ENTRY;

    static {
        // Map entry with string keys and string values
        h3_2 fieldType = l3_2.STRING;
        // One STRING type object serves as both the key and the value type.
        DEFAULT_ENTRY = new n1_2(fieldType, fieldType, "");
    }
}
