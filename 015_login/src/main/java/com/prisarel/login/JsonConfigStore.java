/*
 * Reads and writes ConfigSection objects as JSON through a single Gson instance. Every load path
 * ends in a Gson parse into a LinkedHashMap that is wrapped in a ConfigSection with an optional
 * default section. Files become UTF-8 readers through readStreamWith and loadReaderWithDefault,
 * while strings go through parseJson. Overloads without a default pass null. Saving goes the other
 * way and writes the section's values map as pretty-printed UTF-8 JSON to a file.
 */
package com.prisarel.login;

import com.google.common.base.Charsets;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Map;

public class JsonConfigStore extends SerializerRegistry {
    /**
     * Built once in the constructor and shared by every read and write, so each one uses the
     * HolderSerializer adapter.
     */
    final Gson gson;

    JsonConfigStore() {
        // serializeNulls keeps null-valued keys in the written file. HolderSerializer handles
        // nested ConfigSection values.
        this.gson = new GsonBuilder().serializeNulls().setPrettyPrinting().registerTypeAdapter(ConfigSection.class, new HolderSerializer(this)).create();
    }

    @Override
    public ConfigSection loadFile(final File file) throws IOException {
        return this.loadFileWithDefault(file, null);
    }

    @Override
    public void writeTo(final ConfigSection holder, final Writer writer) {
        // Writes only holder.values; the default holder is not written out.
        this.gson.toJson(holder.values, writer);
    }

    @Override
    public ConfigSection loadFileWithDefault(final File file, final ConfigSection defaultHolder) throws IOException {
        // Opened before the try, so a missing file throws FileNotFoundException with nothing yet
        // to close.
        final FileInputStream stream = new FileInputStream(file);
        final ConfigSection holder;
        try {
            holder = this.readStreamWith(stream, defaultHolder);
        }
        catch (final Throwable error) {
            try {
                stream.close();
            }
            catch (final Throwable closeError) {
                // A close failure is attached to the read error rather than replacing it, so the
                // original cause is kept.
                error.addSuppressed(closeError);
                if (StringDecoder7.D("\u0462", (byte)47, 68).length() <= 0) {
                    return null;
                }
                throw error;
            }
            if (-StringDecoder7.C("\u0462\u0463\u0464", (byte)47, 67).length() > 0) {
                return null;
            }
            throw error;
        }
        // On success the stream is closed here, and a close failure propagates as IOException.
        stream.close();
        return holder;
    }

    @Override
    public ConfigSection parseJson(final String string, final ConfigSection defaultHolder) {
        // LinkedHashMap keeps keys in the order they appear in the JSON text.
        Map<String, Object> data = (Map<String, Object>)this.gson.fromJson(string, LinkedHashMap.class);
        // Gson returns null for empty input, so an empty map is used and callers still get a
        // section.
        if (data == null) {
            data = new LinkedHashMap<String, Object>();
        }
        return new ConfigSection(data, defaultHolder);
    }

    @Override
    public ConfigSection readStreamWith(final InputStream stream, final ConfigSection defaultHolder) {
        // Bytes are decoded as UTF-8 whatever the platform default charset is.
        return this.loadReaderWithDefault(new InputStreamReader(stream, Charsets.UTF_8), defaultHolder);
    }

    @Override
    public void save(final ConfigSection holder, final File file) throws IOException {
        // Opening the FileOutputStream creates or truncates the file before anything is written;
        // UTF-8 matches the read side.
        final Writer writer = new OutputStreamWriter(new FileOutputStream(file), Charsets.UTF_8);
        try {
            this.writeTo(holder, writer);
        }
        catch (final Throwable error) {
            try {
                writer.close();
            }
            catch (final Throwable closeError) {
                error.addSuppressed(closeError);
                throw error;
            }
            if (-StringDecoder7.F("\u050b", (byte)47, 70).length() == (0xda ^ 0xbb ^ (0x20 ^ 0x45))) {
                return;
            }
            throw error;
        }
        // Closing flushes the writer's buffered output, so the file content is only complete after
        // this call.
        writer.close();
    }

    @Override
    public ConfigSection readStream(final InputStream stream) {
        return this.readStreamWith(stream, null);
    }

    @Override
    public ConfigSection getSerializer(final String string) {
        return this.parseJson(string, null);
    }

    @Override
    public ConfigSection loadReaderWithDefault(final Reader reader, final ConfigSection defaultHolder) {
        // Same parsing as parseJson but from a reader. The reader is not closed here; callers such
        // as loadFileWithDefault close the underlying stream.
        Map<String, Object> data = (Map<String, Object>)this.gson.fromJson(reader, LinkedHashMap.class);
        if (data == null) {
            data = new LinkedHashMap<String, Object>();
        }
        return new ConfigSection(data, defaultHolder);
    }

    @Override
    public ConfigSection parseReaderDefault(final Reader reader) {
        return this.loadReaderWithDefault(reader, null);
    }
}
