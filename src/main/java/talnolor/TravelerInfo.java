package talnolor;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.InputStream;

public final class TravelerInfo extends GeneratedMessageLite<TravelerInfo, TravelerInfo.Builder> implements MessageLiteOrBuilder {
    private static final TravelerInfo DEFAULT_INSTANCE;
    public static final int FIRST_CLASS_FIELD_NUMBER = 5;
    public static final int NUM_ADULTS_FIELD_NUMBER = 1;
    public static final int NUM_BIKES_FIELD_NUMBER = 4;
    public static final int NUM_CHILDREN_FIELD_NUMBER = 2;
    public static final int NUM_PETS_FIELD_NUMBER = 3;
    private static volatile Parser<TravelerInfo> PARSER;
    private boolean firstClass_;
    private int numAdults_;
    private int numBikes_;
    private int numChildren_;
    private int numPets_;

    public static final class Builder extends GeneratedMessageLite.Builder<TravelerInfo, Builder> {
        public Builder() {
            super(TravelerInfo.getDefaultInstance());
        }

        public Builder setNumAdults(int numAdults) {
            copyOnWrite();
            TravelerInfo.setNumAdults(instance, numAdults);
            return this;
        }

        public Builder setNumChildren(int numChildren) {
            copyOnWrite();
            TravelerInfo.setNumChildren(instance, numChildren);
            return this;
        }

        public Builder setNumPets(int numPets) {
            copyOnWrite();
            TravelerInfo.setNumPets(instance, numPets);
            return this;
        }

        public Builder setNumBikes(int numBikes) {
            copyOnWrite();
            TravelerInfo.setNumBikes(instance, numBikes);
            return this;
        }

        public Builder setFirstClass(boolean firstClass) {
            copyOnWrite();
            TravelerInfo.setFirstClass(instance, firstClass);
            return this;
        }
    }

    static {
        TravelerInfo travelerInfo = new TravelerInfo();
        DEFAULT_INSTANCE = travelerInfo;
        GeneratedMessageLite.registerDefaultInstance(TravelerInfo.class, travelerInfo);
    }

    public static TravelerInfo getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }

    public static TravelerInfo parseFrom(InputStream inputStream) throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static void setFirstClass(TravelerInfo travelerInfo, boolean firstClass) {
        travelerInfo.firstClass_ = firstClass;
    }

    public static void setNumAdults(TravelerInfo travelerInfo, int numAdults) {
        travelerInfo.numAdults_ = numAdults;
    }

    public static void setNumBikes(TravelerInfo travelerInfo, int numBikes) {
        travelerInfo.numBikes_ = numBikes;
    }

    public static void setNumChildren(TravelerInfo travelerInfo, int numChildren) {
        travelerInfo.numChildren_ = numChildren;
    }

    public static void setNumPets(TravelerInfo travelerInfo, int numPets) {
        travelerInfo.numPets_ = numPets;
    }

    public final boolean getFirstClass() {
        return this.firstClass_;
    }

    public final int getNumAdults() {
        return this.numAdults_;
    }

    public final int getNumBikes() {
        return this.numBikes_;
    }

    public final int getNumChildren() {
        return this.numChildren_;
    }

    public final int getNumPets() {
        return this.numPets_;
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method.ordinal()) {
            case 0:
                return Byte.valueOf((byte) 1);
            case 1:
                return null;
            case 2:
                // The fields' layout in protobuf-lite's message-info encoding (five fields: four int32, one bool).
                return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0005\u0000\u0000\u0001\u0005\u0005\u0000\u0000\u0000\u0001\u0004\u0002\u0004\u0003\u0004\u0004\u0004\u0005\u0007", new Object[]{"numAdults_", "numChildren_", "numPets_", "numBikes_", "firstClass_"});
            case 3:
                return new TravelerInfo();
            case 4:
                return new Builder();
            case 5:
                return TravelerInfo.DEFAULT_INSTANCE;
            case 6: {
                Parser<TravelerInfo> parser = TravelerInfo.PARSER;
                if (parser == null) {
                    synchronized (TravelerInfo.class) {
                        parser = TravelerInfo.PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            TravelerInfo.PARSER = parser;
                        }
                    }
                }
                return parser;
            }
            default:
                throw new UnsupportedOperationException();
        }
    }
}
