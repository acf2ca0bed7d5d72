/*
 * Reads and writes ConfigData as YAML through SnakeYAML, keeping one Yaml instance per thread.
 * Every load path parses into a LinkedHashMap, so the file's key order is kept, and wraps it in
 * ConfigData with an optional target; the read and parse variants pass null for that target.
 * Saving dumps the data's values map as UTF-8 text.
 */
package com.prisarel.login;

import com.prisarel.login.lib.guava.common.base.Charsets;
import com.prisarel.login.lib.snakeyaml.Yaml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Map;

public class YamlConfigFormat
extends Serializer {

    /**
     * A Yaml object is not meant to be shared between threads, so each thread gets its own from
     * this holder.
     */
    private final ThreadLocal<Yaml> yamlHolder = new YamlThreadLocal(this);

    YamlConfigFormat() {
    }

    @Override
    public ConfigData readReader(Reader reader) {
        return this.loadReader(reader, null);
    }

    @Override
    public ConfigData readFileNode(File file) throws IOException {
        return this.loadFile(file, null);
    }

    @Override
    public ConfigData loadFile(File file, ConfigData target) throws IOException {
        // Works like try-with-resources: the stream is closed on every path, and a failure while
        // closing after an earlier error is attached to that error as suppressed instead of hiding
        // it.
        FileInputStream fileInputStream = new FileInputStream(file);
        Throwable throwable = null;
        try {
            return this.loadStream(fileInputStream, target);
        }
        catch (Throwable throwable2) {
            throwable = throwable2;
            throw throwable2;
        }
        finally {
            if (fileInputStream != null) {
                if (throwable != null) {
                    try {
                        fileInputStream.close();
                    }
                    catch (Throwable throwable3) {
                        throwable.addSuppressed(throwable3);
                    }
                } else {
                    fileInputStream.close();
                }
            }
        }
    }

    @Override
    public ConfigData loadString(String string, ConfigData target) {
        // When the input holds no document, loadAs yields null; substituting an empty map means
        // ConfigData never receives null. The stream and reader versions below do the same.
        Map hashMap = this.yamlHolder.get().loadAs(string, LinkedHashMap.class);
        if (hashMap == null) {
            hashMap = new LinkedHashMap();
        }
        return new ConfigData(hashMap, target);
    }

    @Override
    public ConfigData loadStream(InputStream inputStream, ConfigData target) {
        Map hashMap = this.yamlHolder.get().loadAs(inputStream, LinkedHashMap.class);
        if (hashMap == null) {
            hashMap = new LinkedHashMap();
        }
        return new ConfigData(hashMap, target);
    }

    @Override
    public ConfigData readStream(InputStream stream) {
        return this.loadStream(stream, null);
    }

    @Override
    public ConfigData loadReader(Reader reader, ConfigData target) {
        Map hashMap = this.yamlHolder.get().loadAs(reader, LinkedHashMap.class);
        if (hashMap == null) {
            hashMap = new LinkedHashMap();
        }
        return new ConfigData(hashMap, target);
    }

    @Override
    public void dumpTo(ConfigData source, Writer writer) {
        // Serializes source.values to the writer without closing it, so the caller keeps ownership
        // of the writer.
        this.yamlHolder.get().dump(source.values, writer);
    }

    @Override
    public void saveFile(ConfigData node, File file) throws IOException {
        // FileOutputStream replaces any existing content of the file; text is written as UTF-8,
        // and the writer is closed on every path, as in loadFile.
        Writer outputStreamWriter = new OutputStreamWriter(new FileOutputStream(file), Charsets.UTF_8);
        Throwable throwable = null;
        try {
            this.dumpTo(node, outputStreamWriter);
        }
        catch (Throwable throwable2) {
            throwable = throwable2;
            throw throwable2;
        }
        finally {
            if (outputStreamWriter != null) {
                if (throwable != null) {
                    try {
                        outputStreamWriter.close();
                    }
                    catch (Throwable throwable3) {
                        throwable.addSuppressed(throwable3);
                    }
                } else {
                    outputStreamWriter.close();
                }
            }
        }
    }

    @Override
    public ConfigData parseString(String input) {
        return this.loadString(input, null);
    }
}
