/*
 * Holds one permission name string as a nested static constant.
 */
package com.cylelix.lom;

public final class Manifest
{
    public static final class permission
    {
        public static final String C2D_MESSAGE = "com.cylelix.tom5.sample.myapp.permission.C2D_MESSAGE";
    }
}
