/*
 * Holds a single static HashMap shared across the process, with no synchronization.
 */
package com.talvonia.analytics;

import java.util.HashMap;

public final class ParamStore
{
    public static HashMap extras = new HashMap();
}
