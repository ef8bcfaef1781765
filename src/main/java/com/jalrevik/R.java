package com.jalrevik;

public final class R {
    private R() {}
    public static final class color {
        public static int black = 2131099704;
        public static int purple_200 = 2131099981;
        public static int purple_500 = 2131099982;
        public static int purple_700 = 2131099983;
        public static int teal_200 = 2131099998;
        public static int teal_700 = 2131099999;
        public static int white = 2131100013;
        private color() {}
    }
    public static final class string {
        public static int app_name = 2131689556;
        private string() {}
    }
}
