package com.selverio.midefen;

/**
 * Display settings of the device list: the order of its rows and the background of bonded devices.
 */
public class PicAppData {

    public enum SortType {
        SORT_BY_NAME,
        SORT_BY_BONDED_STATE,
        SORT_BY_TYPE
    }

    public static class Settings {
        private final SortType sortType;

        public Settings(SortType sortType) {
            this.sortType = sortType;
        }

        public SortType getSortType() {
            return sortType;
        }
    }

    public int bondedBgColor = 0xFFE0F0E0;

    private final Settings settings;

    public PicAppData(Settings settings) {
        this.settings = settings;
    }

    public Settings getSettings() {
        return settings;
    }
}
