/*
 * Mutable builder for ConfigMessage. Each setter first calls copyOnWrite, so a message already
 * returned by build is left unchanged. It then passes the value to the matching static setter on
 * ConfigMessage, which writes it into the builder's working instance. No field can be read or
 * cleared here.
 */
package app.config;

public final class ConfigBuilder extends com.google.protobuf.GeneratedMessageLite.Builder implements com.google.protobuf.MessageLiteOrBuilder {
  public ConfigBuilder(com.google.protobuf.GeneratedMessageLite defaultInstance) {
    super(defaultInstance);
  }

  public final void setTitle(java.lang.String value) {
    copyOnWrite();
    app.config.ConfigMessage.setTitle((app.config.ConfigMessage) instance, value);
  }

  public final void setHeader(app.config.HeaderMessage value) {
    copyOnWrite();
    app.config.ConfigMessage.setHeader((app.config.ConfigMessage) instance, value);
  }

  public final void setBody(app.config.BodyMessage value) {
    copyOnWrite();
    app.config.ConfigMessage.setBody((app.config.ConfigMessage) instance, value);
  }

  /**
   * The footer takes a FieldMessage, while header and body take their own message types.
   */
  public final void setFooter(app.config.FieldMessage value) {
    copyOnWrite();
    app.config.ConfigMessage.setFooter((app.config.ConfigMessage) instance, value);
  }
}
