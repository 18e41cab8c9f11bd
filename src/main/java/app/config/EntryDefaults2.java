package app.config;

import com.google.protobuf.h3_2;
import com.google.protobuf.j3_2;
import com.google.protobuf.l3_2;

public abstract class EntryDefaults2 {

  // Default map entry with string keys and Item message values.
  public static final com.google.protobuf.n1_2 stringMessageEntry;

  static {
    h3_2 keyType = l3_2.STRING;
    j3_2 valueType = l3_2.MESSAGE;
    // Built once at class load; Item's default instance serves as the entry's default value.
    Item defaultValue = Item.getDefaultInstance();
    stringMessageEntry = new com.google.protobuf.n1_2(keyType, valueType, defaultValue);
  }
}
