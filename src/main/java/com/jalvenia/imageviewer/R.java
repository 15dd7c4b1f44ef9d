package com.jalvenia.imageviewer;

public final class R {

    private R() {
    }

    public static final class id {
        public static int imageView = 2131230988;
        public static int recyclerView = 2131231145;
        public static int toolbar = 2131231267;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_image_viewer = 2131427358;
        public static int view_image_holder = 2131427459;

        private layout() {
        }
    }

    public static final class string {
        public static int app_name = 2131755037;

        private string() {
        }
    }
}
