/*
 * Holds one shared MapEntryLite prototype for maps with string keys and message values, built once
 * when the class loads.
 */
package app.config;

import com.google.protobuf.MapEntryLite;
import com.google.protobuf.WireFormat;

public abstract class EntryDefaults2 {

  // Default map entry with string keys and Item message values.
  public static final MapEntryLite stringMessageEntry;

  static {
    WireFormat.FieldType keyType = WireFormat.FieldType.STRING;
    WireFormat.FieldType valueType = WireFormat.FieldType.MESSAGE;
    // Item's shared default instance is the value an entry holds when none is set.
    Item defaultValue = Item.getDefaultInstance();
    stringMessageEntry = MapEntryLite.newDefaultInstance(keyType, "", valueType, defaultValue);
  }
}
