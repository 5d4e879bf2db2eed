package cn.belvatix.be.model;

public class UploadInfo {

    /**
     * Upload kinds and the host each one's files are served from. The code names no kind, so there
     * is only the one that unknown values map to (as AppFlag does).
     */
    public enum Type {
        INVALID(0, "");

        private final int value;
        private final String host;

        Type(int value, String host) {
            this.value = value;
            this.host = host;
        }

        public int getValue() {
            return value;
        }

        public String getHost() {
            return host;
        }

        public static Type fromValue(int value) {
            for (Type type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return INVALID;
        }
    }
}
