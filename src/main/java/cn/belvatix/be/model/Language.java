package cn.belvatix.be.model;

/**
 * Language of an app package, stored as 1 or 2 like the other enums of AppPackageInfo.
 */
public enum Language {
    CHINESE(1),
    ENGLISH(2);

    private final int type;

    Language(int type) {
        this.type = type;
    }

    public int getValue() {
        return type;
    }

    public static Language fromValue(Integer type) {
        for (Language t : values()) {
            if (t.getValue() == type) {
                return t;
            }
        }
        return CHINESE;
    }
}
