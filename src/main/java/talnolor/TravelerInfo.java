package talnolor;

import java.io.InputStream;

public final class TravelerInfo extends ja6<TravelerInfo, TravelerInfo.Builder> implements g5b {
    private static final TravelerInfo DEFAULT_INSTANCE;
    public static final int FIRST_CLASS_FIELD_NUMBER = 5;
    public static final int NUM_ADULTS_FIELD_NUMBER = 1;
    public static final int NUM_BIKES_FIELD_NUMBER = 4;
    public static final int NUM_CHILDREN_FIELD_NUMBER = 2;
    public static final int NUM_PETS_FIELD_NUMBER = 3;
    private static volatile orc<TravelerInfo> PARSER;
    private boolean firstClass_;
    private int numAdults_;
    private int numBikes_;
    private int numChildren_;
    private int numPets_;

    public static final class Builder extends ja6.a<TravelerInfo, Builder> {
        public Builder() {
            super(TravelerInfo.getDefaultInstance());
        }
    }

    static {
        TravelerInfo travelerInfo = new TravelerInfo();
        DEFAULT_INSTANCE = travelerInfo;
        ja6.u(TravelerInfo.class, travelerInfo);
    }

    public static TravelerInfo getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.l(ja6.f.NEW_BUILDER);
    }

    public static TravelerInfo parseFrom(InputStream inputStream) {
        return ja6.t(DEFAULT_INSTANCE, inputStream);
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
    public final Object l(ja6.f method) {
        switch (method.ordinal()) {
            case 0:
                return Byte.valueOf((byte) 1);
            case 1:
                return null;
            case 2:
                return new i0e(DEFAULT_INSTANCE, "", new Object[]{"numAdults_", "numChildren_", "numPets_", "numBikes_", "firstClass_"});
            case 3:
                return new TravelerInfo();
            case 4:
                return new Builder();
            case 5:
                return TravelerInfo.DEFAULT_INSTANCE;
            case 6: {
                orc<TravelerInfo> parser = TravelerInfo.PARSER;
                if (parser == null) {
                    synchronized (TravelerInfo.class) {
                        parser = TravelerInfo.PARSER;
                        if (parser == null) {
                            parser = new ja6.b<>();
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
