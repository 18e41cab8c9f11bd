package app.config;

import com.google.protobuf.MapEntryLite;
import com.google.protobuf.WireFormat;

public abstract class StringEntryDefaults {
    public static final MapEntryLite DEFAULT_ENTRY;

    static {
        // Map entry with string keys and string values
        WireFormat.FieldType fieldType = WireFormat.FieldType.STRING;
        // One STRING type object serves as both the key and the value type.
        DEFAULT_ENTRY = MapEntryLite.newDefaultInstance(fieldType, "", fieldType, "");
    }
}
