package com.soldetix.init.jiuyou;

/**
 * 封装依赖的资源文件
 */
public final class R {

    private R() {   }

    public static final class drawable {
        private drawable() {   }

        public static final int jiuyou_loading_bg = 0x7f05001b;
    }

    public static final class string {
        private string() {   }

        public static final int app_name = 0x7f090000;
    }
}
