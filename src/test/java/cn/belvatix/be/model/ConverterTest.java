/*
 * Tests Converter.convert on enums and beans: an int becomes the constant with that value, a
 * constant becomes its int or a constant of another enum with the same value, and converting to
 * the same enum returns the very object. A bean becomes another bean by copying same-named
 * properties and turning enums into their ints; converting into a type with properties the source
 * lacks fails with BelvatixException.
 */
package cn.belvatix.be.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import cn.belvatix.be.exception.BelvatixException;

import org.junit.Test;

/** Converter maps enums through their values and copies same-named bean properties. */
public class ConverterTest {

    /** AppPackageInfo as the wire carries it: the enums as their int values. */
    public class PackageRow {
        /**
         * Each enum property is held as the int value that the conversions below produce.
         */
        private int platformType;
        private String version;
        private int packageType;
        private int language;

        public int getPlatformType() { return platformType; }
        public void setPlatformType(int v) { platformType = v; }
        public String getVersion() { return version; }
        public void setVersion(String v) { version = v; }
        public int getPackageType() { return packageType; }
        public void setPackageType(int v) { packageType = v; }
        public int getLanguage() { return language; }
        public void setLanguage(int v) { language = v; }
    }

    @Test
    public void enumsConvertThroughTheirValues() throws Exception {
        assertEquals(AppPackageInfo.PackageType.RELEASE, Converter.convert(2, AppPackageInfo.PackageType.class));
        assertEquals(Integer.valueOf(4), Converter.convert(AppPackageInfo.PlatformType.IPHONE_EASYATHOME, int.class));
        // RELEASE has value 2 and so does ENGLISH, as the bean test below shows, which is how one
        // enum maps to the other.
        assertEquals(Language.ENGLISH, Converter.convert(AppPackageInfo.PackageType.RELEASE, Language.class));
        // 9 matches no PackageType value used here and still yields DEBUG.
        assertEquals(AppPackageInfo.PackageType.DEBUG, Converter.convert(9, AppPackageInfo.PackageType.class));
        AppFlag flag = AppFlag.PANAX;
        assertSame(flag, Converter.convert(flag, AppFlag.class));
        // fromValue maps 3 to INVALID.
        assertEquals(AppFlag.INVALID, AppFlag.fromValue(3));
    }

    @Test
    public void beanPropertiesAreCopiedAndEnumsBecomeValues() throws Exception {
        PackageRow row = new PackageRow();
        // This row only serves the failing direction at the end of the test.
        row.setPlatformType(3);
        row.setPackageType(2);
        row.setLanguage(2);
        row.setVersion("2.1");
        // AppPackageInfo declares fields PackageRow lacks, so the bean must be converted the other way
        AppPackageInfo info = new AppPackageInfo();
        info.setPlatformType(AppPackageInfo.PlatformType.ANDROID_EASYATHOME);
        info.setPackageType(AppPackageInfo.PackageType.RELEASE);
        info.setLanguage(Language.ENGLISH);
        info.setVersion("2.1");
        PackageRow back = Converter.convert(info, PackageRow.class);
        // ANDROID_EASYATHOME becomes 3, while RELEASE and ENGLISH both become 2.
        assertEquals(3, back.getPlatformType());
        assertEquals(2, back.getPackageType());
        assertEquals(2, back.getLanguage());
        assertEquals("2.1", back.getVersion());
        try {
            Converter.convert(row, AppPackageInfo.class);
            fail();
        } catch (BelvatixException expected) {
            assertEquals("Type convert error", expected.getMessage());
        }
    }
}
