/*
 * Describes a module by name, code, version, readiness and accounts, and derives from these a
 * summary string, a description and a data file location inside a ConnectionSource.
 */
package com.prisarel.login;

import java.io.File;
import java.util.List;

import javax.annotation.Nullable;

public interface ModuleEntry {

    String getName();

    default String getSummary() {
        return getCode() + StringDecoder7.C("\u054c\u05a3", (byte) 125, 67) + getVersion();
    }

    String getVersion();

    /**
     * Can (includes {@link Nullable}) return a null suffix.
     */
    @Nullable
    String getSuffix();

    String getCode();

    boolean isReady();

    List<TextPair> getAccounts();

    default File getDataFile(ConnectionSource storageService, boolean def) {
        // Uses storageService.f when there are no accounts or def is true, otherwise
        // storageService.e; the file name comes from describe(def).
        return new File(getAccounts().isEmpty() || def ? storageService.f : storageService.e, describe(def));
    }

    default String describe(boolean def) {
        String description = getCode() + StringDecoder7.C("\u04e7", (byte) 87, 67) + getVersion() + StringDecoder7.A("\u015b\u0198\u0190\u01a2", (byte) 87, 65);
        if (def) {
            description += StringDecoder7.E("\u0541\u0588\u0582\u0586", (byte) 87, 69);
        }

        return description;
    }
}
