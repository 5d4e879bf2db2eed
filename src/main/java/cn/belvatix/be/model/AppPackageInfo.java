/*
 * Plain bean describing one app package release, with a getter and setter for each field and a
 * toString over all of them. It records platform, version string and build number, download
 * address, change log, package type, forced-update flag, language and device type. Two nested
 * enums map integer codes to the platform and the package type.
 */
package cn.belvatix.be.model;

public class AppPackageInfo {
    private PlatformType platformType;

    private String version;

    private int buildNo;

    private String downloadAddress;

    private String changeLog;

    private PackageType packageType;

    private boolean forceUpdate;

    private Language language;

    /**
     * Kept as a raw int, unlike the enum-typed platform and package fields, so no lookup or check
     * is done on it.
     */
    private int deviceType;


    public PlatformType getPlatformType() {
        return platformType;
    }

    public void setPlatformType(PlatformType platformType) {
        this.platformType = platformType;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getBuildNo() {
        return buildNo;
    }

    public void setBuildNo(int buildNo) {
        this.buildNo = buildNo;
    }

    public String getDownloadAddress() {
        return downloadAddress;
    }

    public void setDownloadAddress(String downloadAddress) {
        this.downloadAddress = downloadAddress;
    }

    public String getChangeLog() {
        return changeLog;
    }

    public void setChangeLog(String changeLog) {
        this.changeLog = changeLog;
    }

    public PackageType getPackageType() {
        return packageType;
    }

    public void setPackageType(PackageType packageType) {
        this.packageType = packageType;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public Language getLanguage() {
        return language;
    }

    public void setLanguage(Language language) {
        this.language = language;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * Quotes version, downloadAddress and changeLog; enums print by their constant names.
     */
    @Override
    public String toString() {
        return "AppPackageInfo{" +
                "platformType=" + platformType +
                ", version='" + version + '\'' +
                ", buildNo=" + buildNo +
                ", downloadAddress='" + downloadAddress + '\'' +
                ", changeLog='" + changeLog + '\'' +
                ", packageType=" + packageType +
                ", forceUpdate=" + forceUpdate +
                ", language=" + language +
                ", deviceType=" + deviceType +
                '}';
    }

    public enum PackageType {
        DEBUG(1),
        RELEASE(2);

        private final int type;

        private PackageType(int type) {
            this.type = type;
        }

        public int getValue() {
            return type;
        }

        /**
         * The comparison unboxes the Integer, so a null argument throws NullPointerException, and
         * a code matching no constant, e.g. 3, yields DEBUG. The boxed parameter type is what
         * Converter's getMethod lookup with Integer.class finds.
         */
        public static PackageType fromValue(Integer type) {
            for (PackageType t : values()) {
                if (t.getValue() == type) {
                    return t;
                }
            }

            return DEBUG;
        }
    }

    public enum PlatformType {
        ANDROID_FEMOMETER(1),
        IPHONE_FEMOMETER(2),
        ANDROID_EASYATHOME(3),
        IPHONE_EASYATHOME(4);


        private final int type;

        private PlatformType(int type) {
            this.type = type;
        }

        public int getValue() {
            return type;
        }

        /**
         * Same lookup as PackageType.fromValue: null throws on unboxing, and any unmatched code,
         * e.g. 0 or 5, falls back to the first constant.
         */
        public static PlatformType fromValue(Integer type) {
            for (PlatformType t : values()) {
                if (t.getValue() == type) {
                    return t;
                }
            }

            return ANDROID_FEMOMETER;
        }
    }
}
