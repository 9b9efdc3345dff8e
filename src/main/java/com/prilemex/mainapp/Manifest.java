package com.prilemex.mainapp;

public final class Manifest {
    public static final class permission {
        /**
         * Permission name prefixed with the application package com.prilemex.mainapp.
         */
        public static final String JPUSH_MESSAGE="com.prilemex.mainapp.permission.JPUSH_MESSAGE";
    }
}
