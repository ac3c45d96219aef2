package com.drasarel.xiaoanbao;

public final class Manifest {
    public static final class permission {
        /**
         * Permission name under the app package, used for JPush messages.
         */
        public static final String JPUSH_MESSAGE="com.drasarel.xiaoanbao.permission.JPUSH_MESSAGE";
    }
}
