package app.config;

import com.google.protobuf.h3_2;
import com.google.protobuf.j3_2;
import com.google.protobuf.l3_2;
import com.google.protobuf.n1_2;

public abstract class EntryDefaults {
    public static final n1_2 DEFAULT_ENTRY;


    static {
        // Map entry with string keys and Item message values
        h3_2 keyType = l3_2.STRING;
        j3_2 valueType = l3_2.MESSAGE;
        // Item's default instance goes with the MESSAGE value type, so the two must agree.
        DEFAULT_ENTRY = new n1_2(keyType, valueType, Item.getDefaultInstance());
    }
}
