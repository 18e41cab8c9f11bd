/*
 * Builder for FieldMessage. setField copies the shared working instance before editing it, and
 * FieldMessage.setField throws NullPointerException on a null value.
 */
package app.config;

public final class FieldBuilder extends com.google.protobuf.GeneratedMessageLite.Builder implements com.google.protobuf.MessageLiteOrBuilder {
  public FieldBuilder(com.google.protobuf.GeneratedMessageLite defaultInstance) {
    super(defaultInstance);
  }

  public final void setField(app.config.FieldValue value) {
    copyOnWrite();
    app.config.FieldMessage.setField((app.config.FieldMessage) instance, value);
  }
}
