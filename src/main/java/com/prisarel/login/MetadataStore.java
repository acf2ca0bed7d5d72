package com.prisarel.login;

/** The plugin's key/value metadata, as the core hands it out (PlatformPlugin.getMetadata). */
public interface MetadataStore {

    void put(String key, String value);
}
