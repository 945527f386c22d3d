/*
 * Exposes one permission name as a constant, grouped under a nested class.
 */
package com.melvizo.vegasslots;

public final class Manifest {

    public static final class permission {

        /**
         * Being a compile-time constant, it is inlined into classes that reference it.
         */
        public static final java.lang.String C2D_MESSAGE = "app.bundle.identifier.permission.C2D_MESSAGE";
    }

}
