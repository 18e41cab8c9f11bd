/*
 * Creates, once when the class loads, a single shared protobuf-lite map entry definition; the
 * class is abstract and only exposes this constant.
 */
package app.config;

import com.google.protobuf.MapEntryLite;
import com.google.protobuf.WireFormat;

public abstract class EntryDefaults {
    public static final MapEntryLite DEFAULT_ENTRY;


    static {
        // Map entry with string keys and Item message values
        WireFormat.FieldType keyType = WireFormat.FieldType.STRING;
        WireFormat.FieldType valueType = WireFormat.FieldType.MESSAGE;
        // An empty string and Item's default instance act as the defaults for an absent key or
        // value.
        DEFAULT_ENTRY = MapEntryLite.newDefaultInstance(keyType, "", valueType, Item.getDefaultInstance());
    }
}
