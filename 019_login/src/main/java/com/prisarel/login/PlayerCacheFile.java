/*
 * Stores and restores a player's limbo session in a per-player binary file. save writes a version
 * int, a flag int, three booleans, an optional game mode name, counters, timings, movement values
 * and an optional location. load reads the same fields in the same order and uses the flags and
 * the version to decide which optional parts exist. The message text for load's errors and
 * warnings comes from static helpers. Each helper links a call site once, caches it in a shared
 * slot table, and then decodes one cached string from a table filled by the static initializer.
 */
package com.prisarel.login;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.nio.file.OpenOption;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.AllArgsConstructor;
import lombok.SneakyThrows;

import org.bukkit.GameMode;
import org.bukkit.Location;

@AllArgsConstructor
public class PlayerCacheFile {

    /**
     * Set only through the constructor that Lombok generates from the fields.
     */
    private final LimboManager file;

    /**
     * Lombok's SneakyThrows lets the checked IOException from the stream calls escape without a
     * throws clause.
     */
    @SneakyThrows
    public void save(PlayerLocationData playerSession) {
        File playerFile = playerSession.dataFile;
        // A file is written only when none exists yet, so an existing cache is never overwritten
        // by a later save.
        if (!playerFile.exists()) {
            CodeSourceLocator.createFile(playerFile);
            try (DataOutputStream out = new DataOutputStream(CodeSourceLocator.newOutputStream(playerFile, new OpenOption[0]))) {
                // The current format version, so load can tell which fields a file contains.
                out.writeInt(LEGACY9);
                // Flags record whether the optional game mode and location follow, because neither
                // has a marker of its own in the stream.
                out.writeInt(computeFlags(playerSession));

                out.writeBoolean(playerSession.kicked);
                out.writeBoolean(playerSession.frozen);
                out.writeBoolean(playerSession.teleported);

                GameMode previous = playerSession.previousGameMode;
                if (previous != null) {
                    // The name is written upper-cased so GameMode.valueOf in load can match it
                    // against the enum constant names.
                    out.writeUTF(previous.name().toUpperCase(Locale.ENGLISH));
                }

                out.writeInt(playerSession.attempts);
                out.writeInt(playerSession.ticks);
                out.writeDouble(playerSession.sessionTime);

                out.writeFloat(playerSession.jumpHeight);
                out.writeFloat(playerSession.moveSpeed);

                Location previousLocation = playerSession.pendingLocation;
                if (previousLocation != null) {
                    // Written last because load reads the location only after every fixed field,
                    // and only when the session is not authenticated.
                    LocationSerializer.getInstance().write(previousLocation, out);
                }
                out.flush();
            }
        }
    }

    /**
     * Sets one bit per optional field that is present. For example, a session with a previous game
     * mode but no pending location gives BIT_NONE | BIT_GAMEMODE_SET = 0x2.
     */
    private int computeFlags(PlayerLocationData session) {
        int flags = BIT_NONE;

        if (session.previousGameMode != null) {
            flags |= BIT_GAMEMODE_SET;
        }

        if (session.pendingLocation != null) {
            flags |= BIT_LOCATION_SET;
        }

        return flags;
    }

    /**
     * Fills the session from its file and records the authentication state. The read order mirrors
     * save's write order exactly, so the two methods must change together.
     */
    @SneakyThrows
    public void load(PlayerLocationData playerSession, boolean authenticated) {
        File playerFile = playerSession.dataFile;
        if (!playerFile.exists()) {
            // A missing file is an error here, unlike in save, which creates it.
            throw new IllegalStateException(missingFileText(0, STRING_KEY));
        }

        try (BufferedInputStream stream = CodeSourceLocator.newInputStream(playerFile, new OpenOption[0]);
             DataInputStream in = new DataInputStream(stream)) {
            int version = in.readInt();
            // Only files newer than the version this code writes are rejected. Older files are
            // read, and the missing fields keep their current values on the session.
            if (version > LEGACY9) {
                throw new UnsupportedOperationException(versionErrorPrefix(1, STRING_KEY) + playerFile
                        + versionErrorMiddle(2, STRING_KEY) + version
                        + versionErrorSuffix(3, STRING_KEY_PART ^ STRING_KEY_MASK) + LEGACY9);
            }

            int flags = in.readInt();
            // A custom-data block is skipped, never interpreted. It is a 4-byte header, then
            // entries made of 4 fixed bytes and an int length followed by that many bytes.
            if ((flags & BIT_CUSTOM_DATA) != BIT_NONE) {
                in.skipBytes(4);

                // the entry count is read again before every iteration
                for (int i = 0; i < in.readInt(); i++) {
                    in.skipBytes(LEGACY7);
                    in.skipBytes(in.readInt());
                }
            }

            playerSession.kicked = in.readBoolean();

            // Files at version 2 or later carry the frozen and teleported flags. Version 1 files
            // go straight from kicked to the optional game mode.
            if (version >= LEGACY8) {
                playerSession.frozen = in.readBoolean();
                playerSession.teleported = in.readBoolean();
            }

            if ((flags & BIT_GAMEMODE_SET) != 0) {
                String gameModeName = in.readUTF();
                try {
                    // An unknown name falls back to SURVIVAL and logs a warning instead of failing
                    // the whole load.
                    playerSession.previousGameMode = GameMode.valueOf(gameModeName);
                } catch (IllegalArgumentException e) {
                    playerSession.previousGameMode = GameMode.SURVIVAL;
                    PluginLogger.warn(gameModeErrorPrefix(4, STRING_KEY_PART ^ STRING_KEY_MASK) + gameModeName
                            + gameModeErrorSuffix(5, STRING_KEY_PART ^ STRING_KEY_MASK)
                            + playerSession.previousGameMode, new Object[0]);
                }
            }
            playerSession.attempts = in.readInt();
            playerSession.ticks = in.readInt();
            playerSession.sessionTime = in.readDouble();

            playerSession.jumpHeight = in.readFloat();
            playerSession.moveSpeed = in.readFloat();
            // Set before the location check so the session reflects the flag even when no location
            // is read.
            playerSession.authenticated = authenticated;

            // For an authenticated player the stored location is left unread, and nothing follows
            // it in the stream.
            if (!authenticated && (flags & BIT_LOCATION_SET) != 0) {
                playerSession.pendingLocation = LocationSerializer.getInstance().read(in);
            }
        }
    }

    /**
     * Runs once from the static initializer and fills encodedStrings before any helper can decode
     * from it. count is 1, so only case 0 runs, and it assigns all six slots.
     */
    @SneakyThrows
    private static void decodeStrings() {
        keyLong = -5892908167388608457L;
        // Derives the 8-byte key from the long by taking its bytes from most significant to least.
        // For example, 0x0102030405060708 gives the bytes 1, 2 up to 8.
        long key1 = keyLong ^ 0x3293e288a70c3d04L;
        Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        byte[] key = new byte[8];
        key[0] = (byte) (key1 >>> 56);
        for (int i = 1; i < 8; i++) {
            // Shifting left by i*8 and then unsigned right by 56 isolates byte i counted from the
            // top.
            key[i] = (byte) (key1 << (i * 8) >>> 56);
        }
        cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
        int count = 1;
        for (int step = 0; step < count; step++) {
            switch (step) {
                case 0: {
                    encodedStrings[0] = StringDecoder7.C("", (byte) 22, 0x43);
                    encodedStrings[1] = StringDecoder7.C("", (byte) 22, 0x43);
                    encodedStrings[2] = StringDecoder7.E("", (byte) 22, 0x45);
                    encodedStrings[3] = StringDecoder7.A("", (byte) 22, 0x41);
                    encodedStrings[4] = ldapDecoder.unwrap("", (byte) 22, 0x44);
                    encodedStrings[5] = StringDecoder7.B("", (byte) 22, 0x42);
                    break;
                }
                case 1: {
                    encodedStrings[0] = StringDecoder7.A("", (byte) 22, 0x41);
                    encodedStrings[1] = StringDecoder7.F("", (byte) 22, 0x46);
                    encodedStrings[2] = StringDecoder7.D("", (byte) 22, 0x44);
                    encodedStrings[3] = StringDecoder7.B("", (byte) 22, 0x42);
                    encodedStrings[4] = StringDecoder7.C("", (byte) 22, 0x43);
                    encodedStrings[5] = StringDecoder7.C("", (byte) 22, 0x43);
                    break;
                }
                case 2: {
                    encodedStrings[0] = ldapDecoder.unmask("", (byte) 22, 0x45);
                    break;
                }
                case 4: {
                    encodedStrings[0] = StringDecoder7.E("", (byte) 22, 0x45);
                    break;
                }
                default:
                    break;
            }
        }
    }

    // Decrypts the string at the given index once and caches it
    private static String a(final int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        final long key1 = key ^ 0x7bL ^ 0x3293e288a70c3d04L;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (final Exception e) {
                // Failure to obtain the cipher or key factory is rethrown unchecked, since nothing
                // can be decoded without them.
                throw new RuntimeException(StringDecoder7.F("", (byte) 26, 0x46));
            }
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key1 >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (key1 << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    /**
     * Bootstrap for the string helpers. It wraps a static method of this class, found by name and
     * by a descriptor read through the class loader, in a MutableCallSite adapted to the requested
     * type. Lookup failures become a RuntimeException naming the site and its type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(PlayerCacheFile.class, new String(new byte[]{
                    97
            }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 100, 0x46), PlayerCacheFile.class.getClassLoader())).asType(type));
        } catch (final Exception e) {
            throw new RuntimeException(ldapDecoder.decrypt("", (byte) 100, 0x42) + name + StringDecoder7.A("", (byte) 100, 0x41) + type.toString(), e);
        }
    }

    /**
     * Links its call site on first use through bootstrapHandle and keeps it in slot 0. Later calls
     * reuse the site, or rethrow the stored linkage error. It then calls the target with (index,
     * key) and returns the string. The other message helpers repeat this with slots 2 to 6.
     */
    private static String missingFileText(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the static types to match (int, long)String exactly, which is why
            // the result is cast and the arguments are passed unboxed.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // pass rethrows the Throwable unchanged without wrapping it, so checked exceptions
            // from the target reach the caller as they are.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Resolves the bootstrap method handle once into slot 1. Reflective lookup failures are
     * converted to the matching LinkageError and cached, so every later call fails the same way.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(PlayerCacheFile.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Signature of a bootstrap method: lookup, site name and site type, returning the call site as
     * Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Signature every string call site must have: (int index, long key) returning String.
     * Linkage.site checks the bootstrap result against it.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String versionErrorPrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String versionErrorMiddle(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String versionErrorSuffix(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String gameModeErrorPrefix(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String gameModeErrorSuffix(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Links each call site once through the bootstrap method and caches the result or the failure
    private static final class Linkage {
        /**
         * Seven slots, one per helper method above. The index of each slot is fixed in that
         * helper's code.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(7);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps whichever entry is stored first when threads race. The stored entry
         * is returned rather than the new one, so every caller sees the same linkage.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A cached error is thrown again on each use, so a site that failed once keeps failing
         * instead of retrying.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with (lookup, name, type). The result must be a CallSite whose
         * target type equals arguments[2]. Non-Error failures are wrapped in BootstrapMethodError,
         * the way the JVM reports a failed invokedynamic link.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires a bootstrap whose first of at least two parameters is a Lookup, invokes it, and
         * passes the result through an identity handle for the class in arguments[2], which casts
         * it to that type.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective exception to the LinkageError the JVM would raise. A LinkageError
         * cause is returned as it is. Otherwise the checks run in order and the last match wins,
         * with IncompatibleClassChangeError as the default.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * The unchecked cast to T lets any Throwable escape without being declared. The
         * RuntimeException return type only lets callers write throw pass(...), because the method
         * never returns.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Fixed byte count skipped per custom-data entry before that entry's length-prefixed payload.
     */
    private static final int LEGACY7 = 4;
    /**
     * Lowest file version that contains the frozen and teleported booleans.
     */
    private static final int LEGACY8 = 2;
    /**
     * Version written by save and the highest version load accepts.
     */
    private static final int LEGACY9 = 3;

    private static final int BIT_NONE = 0x0;
    private static final int BIT_CUSTOM_DATA = 0x1;
    private static final int BIT_GAMEMODE_SET = 0x2;
    private static final int BIT_LOCATION_SET = 0x4;

    /**
     * Key arguments passed to the message helpers. Some call sites pass STRING_KEY and others pass
     * STRING_KEY_PART ^ STRING_KEY_MASK.
     */
    private static final long STRING_KEY = Long.reverse(3608424704340401269L);
    private static final long STRING_KEY_PART = Long.reverse(-1435606878314554251L);
    private static final long STRING_KEY_MASK = Long.reverse(-2449958197289549824L);

    /**
     * Assigned by decodeStrings before its key bytes are derived.
     */
    private static long keyLong;

    /**
     * Lazily filled cache of decoded strings, indexed the same way as encodedStrings.
     */
    private static String[] decodedStrings;
    private static String[] encodedStrings;

    static {
        // Both tables must exist before decodeStrings runs, because it writes straight into
        // encodedStrings. Their size of six matches the indices 0 to 5 used by the helpers.
        decodedStrings = new String[6];
        encodedStrings = new String[6];

        decodeStrings();
    }

}
