// Stand-in for the generated protobuf messages that the library fragments in app/config build on;
// no served package holds them and no job runs through them.
package app.config;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("rawtypes")
abstract class StubMessage extends GeneratedMessageLite {
    /**
     * dynamicMethod returns null for every MethodToInvoke in this stub, whereas generated
     * protobuf-lite messages answer each, for example with a new or default instance.
     */
    @Override
    protected Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
        return null;
    }
}

final class HeaderMessage {}

final class BodyMessage {}

final class Data {}

final class Timestamp {}

final class ItemValue {}

final class ItemMessage {}

final class FieldValue {}

final class Item {
    private static final Item DEFAULT = new Item();

    static Item getDefaultInstance() {
        return DEFAULT;
    }
}

final class ConfigMessage extends StubMessage {
    /**
     * These setters have empty bodies and store nothing, unlike generated protobuf setters, which
     * write the field.
     */
    static void setTitle(ConfigMessage message, String value) {}
    static void setHeader(ConfigMessage message, HeaderMessage value) {}
    static void setBody(ConfigMessage message, BodyMessage value) {}
    static void setFooter(ConfigMessage message, FieldMessage value) {}
}

final class Items extends StubMessage {
    static void setItems(Items message, ArrayList value) {}
    static void setData(Items message, Data value) {}
}

final class Options extends StubMessage {
    private final Map labels = new HashMap();

    static Map mutableLabels(Options message) {
        return message.labels;
    }

    static void setTimestamp(Options message, Timestamp value) {}
    static void setName(Options message, String value) {}
    static void setCount(Options message, int value) {}
}

interface ValuesOrBuilder extends MessageLiteOrBuilder {
    List getValuesList();
}

final class Values extends StubMessage {
    private final List<Item> values = new ArrayList<>();

    List getValuesList() {
        return values;
    }

    Item getValues(int index) {
        return values.get(index);
    }

    int getValuesCount() {
        return values.size();
    }

    static void addAllValues(Values message, List value) {}
    static void addValues(Values message, Item value) {}
    static void setLimit(Values message, int value) {}
}

final class WrapperMessage extends StubMessage {
    static void setItem(WrapperMessage message, ItemValue value) {}
    static void setNested(WrapperMessage message, com.google.protobuf.p0_2 value) {}
    static void setExtra(WrapperMessage message, ItemMessage value) {}
    static void setOptions(WrapperMessage message, com.google.protobuf.Timestamp value) {}
    static void setData(WrapperMessage message, com.google.protobuf.o value) {}
    static void setCount(WrapperMessage message, int value) {}
}
