/*
 * Abstracts a file-backed store whose loaded data objects are read, written and exported by path,
 * and unwrapped into a requested native type by getAs.
 */
package com.prisarel.login;

import java.io.File;
import java.util.List;
import java.util.Set;

public interface DataStorage2 {
    void exportTo(Object data, File file);

    File getDataFolder();

    /**
     * The implementation must also be a DataStorageBase, or the cast throws ClassCastException;
     * Class.cast throws the same when the unwrapped value is not a T.
     */
    default <T> T getAs(Object data, Class<T> nativeDataType) {
        return nativeDataType.cast(((DataStorageBase) this).unwrap(data));
    }

    Object getValue(Object data, String path);

    Set<String> getKeys(Object data, String path);

    Object load(File file);

    boolean hasValue(Object data, String path);

    List<String> getList(Object data, String path, List<String> defaultList);

    void setValue(Object data, String path, Object value);
}
