/*
 * Map of string keys to string values whose constructor fills in two entries, each key and value
 * produced by StringDecoder.decode.
 */
package com.galnotra.jejemon.billardpathfinder;

import java.util.HashMap;

import util.StringDecoder;

public final class ConfigMap extends HashMap<String, String> {
    public ConfigMap() {
        super();
        put(StringDecoder.decode(-1996163935056083553L), StringDecoder.decode(-1996164115444709985L));
        put(StringDecoder.decode(-1996164901423725153L), StringDecoder.decode(-1996164527761570401L));
    }
}
