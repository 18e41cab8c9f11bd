/*
 * Builder for WrapperMessage that offers only setters, one per field. Each setter calls
 * copyOnWrite before passing its value to WrapperMessage's static setter, so edits go to the
 * builder's own working copy. A message previously returned by build is never altered by later
 * calls.
 */
package app.config;

import com.google.protobuf.Timestamp;

public final class WrapperBuilder extends com.google.protobuf.GeneratedMessageLite.Builder implements com.google.protobuf.MessageLiteOrBuilder {
  public WrapperBuilder(com.google.protobuf.GeneratedMessageLite defaultInstance) {
    super(defaultInstance);
  }

  public final void setItem(app.config.ItemValue value) {
    copyOnWrite();
    app.config.WrapperMessage.setItem((app.config.WrapperMessage) instance, value);
  }

  public final void setNested(com.google.protobuf.o0_2 value) {
    copyOnWrite();
    // Unlike the other setters, this one does not store its argument: it stores what build_2
    // returns, cast to p0_2.
    app.config.WrapperMessage.setNested((app.config.WrapperMessage) instance, (com.google.protobuf.p0_2) value.build_2());
  }

  public final void setExtra(app.config.ItemMessage value) {
    copyOnWrite();
    app.config.WrapperMessage.setExtra((app.config.WrapperMessage) instance, value);
  }

  public final void setOptions(Timestamp value) {
    copyOnWrite();
    app.config.WrapperMessage.setOptions((app.config.WrapperMessage) instance, value);
  }

  public final void setData(com.google.protobuf.o value) {
    copyOnWrite();
    app.config.WrapperMessage.setData((app.config.WrapperMessage) instance, value);
  }

  /**
   * Count is a primitive int, so null cannot reach this setter, and any value, including zero or a
   * negative, is forwarded unchanged.
   */
  public final void setCount(int value) {
    copyOnWrite();
    app.config.WrapperMessage.setCount((app.config.WrapperMessage) instance, value);
  }
}
