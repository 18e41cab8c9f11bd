package app.config;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.e_2;
import com.google.protobuf.Timestamp;

public final class ReadOptions extends GeneratedMessageLite implements MessageLiteOrBuilder {
    private static volatile Parser PARSER;
    public static final int READ_TIME_FIELD_NUMBER = 2;
    private static final ReadOptions DEFAULT_INSTANCE = new ReadOptions();
    private Object consistencySelector_;
    private int consistencySelectorCase_ = 0;

    static {
        GeneratedMessageLite.registerDefaultInstance(ReadOptions.class, DEFAULT_INSTANCE);
    }

    @Override
    public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg1, Object arg2) {
        switch (method.ordinal()) {
            case 0: {
                return (byte)1;
            }
            case 1: {
                return null;
            }
            case 2: {
                // Field layout: a single oneof holding a message at field number 2
                Object[] objects = new Object[]{"consistencySelector_", "consistencySelectorCase_", Timestamp.class};
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0001\u0001\u0000\u0002\u0002\u0001\u0000\u0000\u0000\u0002<\u0000", objects);
            }
            case 3: {
                return new ReadOptions();
            }
            case 4: {
                return new e_2(DEFAULT_INSTANCE);
            }
            case 5: {
                return DEFAULT_INSTANCE;
            }
            case 6: {
                // Lazily create the parser with double-checked locking
                Parser parser = PARSER;
                if (parser != null) return parser;
                synchronized (ReadOptions.class) {
                    parser = PARSER;
                    if (parser == null) {
                        PARSER = parser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                    }
                }
                return parser;
            }
        }
        throw new UnsupportedOperationException();
    }
}
