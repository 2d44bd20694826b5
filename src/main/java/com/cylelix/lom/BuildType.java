package com.cylelix.lom;

/**
 * The kind of build: POPULATE builds generate the seed database and stop there, ADHOC builds are
 * test builds that expire at the configured DLC date, PRODUCTION is the store build.
 */
public enum BuildType
{
    POPULATE,
    ADHOC,
    PRODUCTION;

    /** This build's type, fixed when it is built. */
    private static final BuildType CURRENT = PRODUCTION;

    public static BuildType currentBuildType()
    {
        return CURRENT;
    }
}
