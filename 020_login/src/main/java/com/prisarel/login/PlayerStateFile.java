/*
 * Saves a player's login-session state to a binary file and reads it back. save writes, in order,
 * a version, a flag word saying which optional parts follow, three booleans, an optional game mode
 * name, two counters, a distance, two float offsets and an optional location. load reads the same
 * order back, using the flags and the version to decide which parts are present. Error and log
 * text comes from stored encrypted strings that are decrypted through lazily linked method handles
 * and cached. The static initializer fills that string table, so it must run before any message
 * lookup.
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

import lombok.RequiredArgsConstructor;
import lombok.SneakyThrows;

import org.bukkit.GameMode;
import org.bukkit.Location;

/**
 * Lombok generates a constructor that takes the owner context, the only final instance field
 * without an initializer.
 */
@RequiredArgsConstructor
public class PlayerStateFile {

    /**
     * These four are assigned once in the static initializer from the matching ...Value constants
     * further down.
     */
    private static final int gameModeFlag;
    private static final int locationFlag;
    private static final int currentVersion;
    private static final int skipSectionFlag;
    /**
     * Set by the generated constructor; save and load do not read it.
     */
    private final PluginContext owner;

    /**
     * Builds the flag word that save writes right after the version: it starts from baseFlags and
     * ORs in one bit for each optional section present. load tests the same word with
     * gameModeFlagMask and locationFlagMask, so a bit here and its mask there must agree for that
     * section to be read back.
     */
    private int computeFlags(PlayerDataFile state) {
        int flags = baseFlags;
        if (state.gameMode != null) flags |= gameModeFlagBit;
        if (state.lastLocation != null) flags |= locationFlagBit;
        return flags;
    }

    /**
     * SneakyThrows lets the stream's IOExceptions escape without a throws clause.
     */
    @SneakyThrows
    public void save(PlayerDataFile state) {
        File file = state.dataFile;
        // Only writes a snapshot when none exists yet
        if (file.exists()) return;
        FileIo.prepareFile(file);
        // The write order is the file format. DataOutputStream writes no field markers, so load
        // must read every field in exactly this order, and any change here needs the same change
        // there.
        try (DataOutputStream out = new DataOutputStream(
                FileIo.openOutput(file, new OpenOption[writeOpenOptionCount]))) {
            // The version goes first so load can reject files newer than it understands and can
            // skip fields that older files lack.
            out.writeInt(fileFormatVersion);
            out.writeInt(computeFlags(state));
            // Each boolean is one byte. load reads the second and third only when the stored
            // version reaches versionThreshold.
            out.writeBoolean(state.afkFlag);
            out.writeBoolean(state.loggedFlag);
            out.writeBoolean(state.blockedFlag);
            GameMode gameMode = state.gameMode;
            // Stored as the enum name with writeUTF (a two-byte length, then modified UTF-8).
            // Upper-casing with Locale.ENGLISH keeps the name in the form GameMode.valueOf
            // expects, whatever the default locale. It is written only when computeFlags set the
            // game mode bit, so the flag and the data stay in step.
            if (gameMode != null) out.writeUTF(gameMode.name().toUpperCase(Locale.ENGLISH));
            out.writeInt(state.attempts);
            out.writeInt(state.timeoutTicks);
            out.writeDouble(state.distanceMoved);
            out.writeFloat(state.yawOffset);
            out.writeFloat(state.pitchOffset);
            Location loc = state.lastLocation;
            // Written last through the shared serializer; load reads it back with the same
            // serializer's read, also last.
            if (loc != null) LocationSerializer.getSerializer().write(loc, out);
            out.flush();
        }
    }

    /**
     * Fills the given state from its file. The registered argument is stored in registeredFlag and
     * also decides whether the saved location is restored.
     */
    @SneakyThrows
    public void load(PlayerDataFile state, boolean registered) {
        File file = state.dataFile;
        // A missing file is an error here, while save returns quietly when the file already
        // exists; the message text comes from cached string slot lookups.
        if (!file.exists()) throw new IllegalStateException(linkedString0(errorKey, errorKeyLong ^ keyD));
        try (BufferedInputStream input = FileIo.openInput(file, new OpenOption[noOpenOptions]);
             DataInputStream in = new DataInputStream(input)) {
            int version = in.readInt();
            // Files written by a newer format are rejected before any field is read. The exception
            // message joins decrypted text, the file path and the version that was found.
            if (version > maxSupportedVersion) {
                throw new UnsupportedOperationException(linkedString1(fileNameMessageKey, fileNameKey ^ messageKeyLong)
                        + file + linkedString2(unsupportedMessageKey, keyB ^ keyC) + version
                        + linkedString3(versionMessageKey, versionMessageKeyLong) + suffixKey);
            }
            int flags = in.readInt();
            // When this bit is set, a block not used by this class is passed over: a fixed run of
            // bytes, then entries that each skip a fixed count plus as many bytes as the int that
            // follows says. The loop test reads a fresh int from the stream on every check.
            if ((flags & skipSectionMask) != 0) {
                // Skips the section that is not read back
                in.skipBytes(skipBytesCount);
                for (int i = entryStartIndex; i < in.readInt(); i++) {
                    in.skipBytes(entrySkipBytes);
                    in.skipBytes(in.readInt());
                }
            }
            // afkFlag is present in every version, so it is always read.
            state.afkFlag = in.readBoolean();
            // Files older than versionThreshold do not have these two booleans, so the state's
            // current values for them are left as they are.
            if (version >= versionThreshold) {
                state.loggedFlag = in.readBoolean();
                state.blockedFlag = in.readBoolean();
            }
            // With the bit clear, nothing was written for the game mode, and state.gameMode keeps
            // whatever value it had.
            if ((flags & gameModeFlagMask) != 0) {
                String str = in.readUTF();
                try {
                    // valueOf throws for any name that is not a GameMode constant. The catch falls
                    // back to SURVIVAL and logs the bad name, so one bad entry does not stop the
                    // rest of the load.
                    state.gameMode = GameMode.valueOf(str);
                } catch (IllegalArgumentException e) {
                    state.gameMode = GameMode.SURVIVAL;
                    Logger2.log(linkedString4(gameModeKeyA & maskB, keyE) + str + linkedString5(gameModeMessageKey, keyF ^ keyG)
                            + state.gameMode, new Object[zeroLength]);
                }
            }
            state.attempts = in.readInt();
            state.timeoutTicks = in.readInt();
            state.distanceMoved = in.readDouble();
            state.yawOffset = in.readFloat();
            state.pitchOffset = in.readFloat();
            // Comes from the caller, not from the file.
            state.registeredFlag = registered;
            // The location is restored only for a state that is not registered and only if it was
            // saved. It is the last field, so skipping it leaves nothing after it unread.
            if (!registered && (flags & locationFlagMask) != 0)
                state.lastLocation = LocationSerializer.getSerializer().read(in);
        }
    }

    /**
     * Key constants for the linkedString calls. load combines each pair with XOR (or AND) before
     * the call, so only the combined value reaches the decryptor.
     */
    private static final long keyD = Long.reverse(5188146770730811392L);
    private static final int errorKey = Integer.reverse(0);
    private static final long errorKeyLong = Long.reverse(8211580155258402292L);
    private static final int fileNameMessageKey = 32768 >>> 239 | 32768 << -239;
    private static final long fileNameKey = Long.reverse(8211580155258402292L);
    private static final long messageKeyLong = Long.reverse(5188146770730811392L);
    private static final int unsupportedMessageKey = Integer.reverse(1073741824);
    private static final long keyB = Long.reverse(8211580155258402292L);
    private static final long keyC = Long.reverse(5188146770730811392L);
    private static final int versionMessageKey = (12 >>> 98 | 12 << -98) & ~0;
    private static final long versionMessageKeyLong = Long.reverse(4176354889134437876L);
    private static final int suffixKey = Integer.reverse(-1073741824);
    /**
     * Format constants used by load and save. Each x >>> n | x << -n (and x << ~n + 1, since ~n +
     * 1 equals -n) is Integer.rotateRight(x, n), evaluated during class initialization; the rest
     * come from Integer.reverse and Long.reverse.
     */
    private static final int skipSectionMask = (64 >>> 70 | 64 << -70) & ~0;
    private static final int skipBytesCount = (131072 >>> 207 | 131072 << ~207 + 1) & ~0;
    private static final int entryStartIndex = Integer.reverse(0);
    private static final int entrySkipBytes = Integer.reverse(536870912);
    private static final int versionThreshold = Integer.reverse(1073741824);
    private static final int gameModeFlagMask = 536870912 >>> 252 | 536870912 << ~252 + 1;
    private static final int gameModeKeyA = (262144 >>> 48 | 262144 << -48) & ~0;
    private static final int maskB = (-1 >>> 193 | -1 << ~193 + 1) & ~0;
    private static final long keyE = Long.reverse(4176354889134437876L);
    private static final int gameModeMessageKey = Integer.reverse(-1610612736);
    private static final long keyF = Long.reverse(8211580155258402292L);
    private static final long keyG = Long.reverse(5188146770730811392L);
    private static final int zeroLength = (0 >>> 156 | 0 << -156) & ~0;
    private static final int locationFlagMask = 2097152 >>> 211 | 2097152 << -211;
    private static final int maxSupportedVersion = 25165824 >>> 183 | 25165824 << ~183 + 1;
    private static final int baseFlags = Integer.reverse(0);
    private static final int gameModeFlagBit = 268435456 >>> 155 | 268435456 << -155;
    private static final int locationFlagBit = 32 >>> 99 | 32 << ~99 + 1;
    private static final int fileFormatVersion = 12 >>> 130 | 12 << ~130 + 1;
    private static final int writeOpenOptionCount = (0 >>> 24 | 0 << -24) & ~0;
    private static final int noOpenOptions = Integer.reverse(0);
    private static final int gameModeFlagValue = (1073741824 >>> 253 | 1073741824 << ~253 + 1) & ~0;
    private static final int locationFlagValue = Integer.reverse(536870912);
    private static final int currentVersionValue = (3145728 >>> 180 | 3145728 << -180) & ~0;
    private static final int skipSectionFlagValue = (131072 >>> 81 | 131072 << -81) & ~0;
    /**
     * Plaintext cache indexed by string id. encryptedStrings holds the Base64 ciphertext under the
     * same ids, and both arrays have the same size.
     */
    private static String[] decodedStrings = new String[Integer.reverse(1610612736)];
    private static String[] encryptedStrings = new String[Integer.reverse(1610612736)];
    /**
     * Set at the start of initEncryptedStrings and then mixed into its key.
     */
    private static long keySeed;


    static {
        // Runs first in the static initializer, so encryptedStrings is filled before any message
        // can be requested.
        initEncryptedStrings();
        gameModeFlag = gameModeFlagValue;
        locationFlag = locationFlagValue;
        currentVersion = currentVersionValue;
        skipSectionFlag = skipSectionFlagValue;
    }

    @SneakyThrows
    private static void initEncryptedStrings() {
        keySeed = 3436047981443723150L;
        long keyValue = keySeed ^ 0xc069c91be64349c4L;
        Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
        SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
        // The key is packed big-endian into 8 bytes: byte 0 is keyValue >>> 56, and byte i is
        // (keyValue << 8i) >>> 56, the i-th byte counted from the top.
        int length = 8;
        byte[] byteKey = new byte[length];
        byteKey[0] = (byte) (keyValue >>> 7 * (length - 1));
        for (int shiftIndex = 1; shiftIndex < length; shiftIndex++) {
            byteKey[shiftIndex] = (byte) (keyValue << shiftIndex * length >>> 7 * (length - 1));
        }
        // Decrypt mode with a DES key built from those bytes and an 8-byte all-zero IV, the same
        // setup that a() repeats for each string.
        cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(byteKey)), new IvParameterSpec(new byte[length]));
        // With count 1 the loop runs once, with i = 0, and case 0 fills slots 0 to 5 of the
        // ciphertext table.
        int count = 1;
        for (int i = 0; i < count; i++) {
            switch (i) {
                case 0 -> {
                    encryptedStrings[0] = StringDecoder7.D("", (byte) 0, 68);
                    encryptedStrings[1] = StringDecoder7.C("", (byte) 0, 67);
                    encryptedStrings[2] = StringDecoder7.C("", (byte) 0, 67);
                    encryptedStrings[3] = StringDecoder7.D("", (byte) 0, 68);
                    encryptedStrings[4] = StringDecoder7.D("", (byte) 0, 68);
                    encryptedStrings[5] = StringDecoder7.B("", (byte) 0, 66);
                }
                case 1 -> {
                    encryptedStrings[0] = StringDecoder7.C("", (byte) 0, 67);
                    encryptedStrings[1] = StringDecoder7.D("", (byte) 0, 68);
                    encryptedStrings[2] = StringDecoder7.D("", (byte) 0, 68);
                    encryptedStrings[3] = StringDecoder7.F("", (byte) 0, 70);
                    encryptedStrings[4] = StringDecoder7.A("", (byte) 0, 65);
                    encryptedStrings[5] = StringDecoder7.B("", (byte) 0, 66);
                }
                case 2 -> encryptedStrings[0] = StringDecoder7.A("", (byte) 0, 65);
                case 4 -> encryptedStrings[0] = StringDecoder7.F("", (byte) 0, 70);
                default -> {
                }
            }
        }
    }

    // Resolved by its name "a" from bootstrapCallSite
    private static String a(int id, long keyId) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key for one string comes from the caller's keyId XORed with two fixed constants.
        // Decryption happens only while the cache slot for id is empty; after that the cached
        // plaintext is returned.
        long keyValue = keyId ^ 0x12L ^ 0xc069c91be64349c4L;
        if (decodedStrings[id] == null) {
            SecretKeyFactory skf;
            Cipher cipher;
            // A failure to create the cipher objects is rethrown as a RuntimeException.
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 107, 68));
            }
            int length = 8;
            byte[] byteKey = new byte[length];
            byteKey[0] = (byte) (keyValue >>> 7 * (length - 1));
            for (int shiftIndex = 1; shiftIndex < length; shiftIndex++) {
                byteKey[shiftIndex] = (byte) (keyValue << shiftIndex * length >>> 7 * (length - 1));
            }
            cipher.init(
                    Cipher.DECRYPT_MODE,
                    skf.generateSecret(new DESKeySpec(byteKey)),
                    new IvParameterSpec(new byte[length])
            );
            // Base64-decodes the stored text, decrypts it and caches the result as UTF-8, so later
            // calls with the same id skip all of this work.
            decodedStrings[id] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[id])), StandardCharsets.UTF_8);
        }
        return decodedStrings[id];
    }

    /**
     * Links a call site into cell 0 on first use, then invokes its target with (int, long). A
     * linkage failure is stored in the cell, so every later call rethrows that same LinkageError
     * instead of trying to link again. linkedString1 to linkedString5 follow the same pattern with
     * cells 2 to 6; cell 1 holds the bootstrap handle.
     */
    private static String linkedString0(int p0, long p1) {
        Linkage linked0 = Linkage.cells.get(0);
        if (linked0 == null) {
            try {
                linked0 = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                linked0 = Linkage.keep(0, null, failure);
            }
        }
        try {
            // invokeExact needs the target type to be exactly (int, long)String. Linkage.site
            // checks this when it links the site, and the call site here matches it.
            return (String) ((CallSite) linked0.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable failure) {
            // Rethrows any Throwable from the target unchanged and unchecked, with no wrapping.
            throw Linkage.pass(failure);
        }
    }

    /**
     * Finds the bootstrap method once, with the shape (Lookup, String, MethodType)Object, and
     * caches the handle or the failure in cell 1.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked1 = Linkage.cells.get(1);
        if (linked1 == null) {
            try {
                linked1 = Linkage.keep(1, MethodHandles.lookup().findStatic(PlayerStateFile.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException failure) {
                // Reflective exceptions are turned into the matching LinkageError so they can be
                // stored in a cell and rethrown from get().
                linked1 = Linkage.keep(1, null, Linkage.failure(failure));
            } catch (LinkageError failure) {
                linked1 = Linkage.keep(1, null, failure);
            }
        }
        return (MethodHandle) linked1.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameterTypes = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameterTypes);
    }

    private static MethodType decryptType() {
        Class<?>[] parameterTypes = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, parameterTypes);
    }

    private static String linkedString1(int p0, long p1) {
        Linkage linked2 = Linkage.cells.get(2);
        if (linked2 == null) {
            try {
                linked2 = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                linked2 = Linkage.keep(2, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked2.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable failure) {
            throw Linkage.pass(failure);
        }
    }

    private static String linkedString2(int p0, long p1) {
        Linkage linked3 = Linkage.cells.get(3);
        if (linked3 == null) {
            try {
                linked3 = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                linked3 = Linkage.keep(3, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked3.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable failure) {
            throw Linkage.pass(failure);
        }
    }

    private static String linkedString3(int p0, long p1) {
        Linkage linked4 = Linkage.cells.get(4);
        if (linked4 == null) {
            try {
                linked4 = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                linked4 = Linkage.keep(4, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked4.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable failure) {
            throw Linkage.pass(failure);
        }
    }

    private static String linkedString4(int p0, long p1) {
        Linkage linked5 = Linkage.cells.get(5);
        if (linked5 == null) {
            try {
                linked5 = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                linked5 = Linkage.keep(5, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked5.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable failure) {
            throw Linkage.pass(failure);
        }
    }

    private static String linkedString5(int p0, long p1) {
        Linkage linked6 = Linkage.cells.get(6);
        if (linked6 == null) {
            try {
                linked6 = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                linked6 = Linkage.keep(6, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked6.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable failure) {
            throw Linkage.pass(failure);
        }
    }

    /**
     * Bootstrap for every linked string call: it finds the static decryptor, adapts it with asType
     * to the requested methodType, and wraps it in a MutableCallSite. A lookup failure becomes a
     * RuntimeException whose message includes the id and the type.
     */
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String id, MethodType methodType) {
        try {
            return new MutableCallSite(
                    lookup.findStatic(
                            PlayerStateFile.class,
                            new String(new byte[]{97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(
                                    StringDecoder7.C("", (byte) 97, 67),
                                    PlayerStateFile.class.getClassLoader()))
                            .asType(methodType));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 97, 66) + id
                    + StringDecoder7.D("", (byte) 97, 68) + methodType.toString(), ex);
        }

    }

    /**
     * An immutable record of one linked value or one linkage error. cells holds seven of them,
     * shared by all callers.
     */
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(7);
        final Object value;
        final LinkageError error;
        Linkage(Object value, LinkageError error) { this.value = value; this.error = error; }

        /**
         * compareAndSet lets only the first writer into an empty slot win. Every caller then reads
         * the stored cell back, so racing threads all end up with the same value or the same
         * error.
         */
        static Linkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new Linkage(value, error));
            return cells.get(index);
        }

        /**
         * Stored failures are rethrown on every access, so linking is never retried.
         */
        Object get() {
            if (error != null) throw error;
            return value;
        }

        /**
         * Runs the bootstrap with the given arguments. It rejects a result that is not a CallSite,
         * or one whose target type differs from args[2], the requested type. Errors pass through
         * unchanged, and any other Throwable is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object cs = bootstrap.invokeWithArguments(args);
                if (!(cs instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) cs).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return cs;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a bootstrap that takes a Lookup first and has at least two parameters. It then
         * passes the bootstrap's result through the identity of class args[2], which casts or
         * converts it to that type.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective exception to a LinkageError. A cause that is already a LinkageError is
         * returned as it is. Otherwise IllegalAccessException becomes IllegalAccessError,
         * NoSuchMethodException becomes NoSuchMethodError, NoSuchFieldException becomes
         * NoSuchFieldError, and anything else becomes IncompatibleClassChangeError, with the
         * original cause attached.
         */
        static LinkageError failure(ReflectiveOperationException reflectionFailure) {
            if (reflectionFailure.getCause() instanceof LinkageError) return (LinkageError) reflectionFailure.getCause();
            LinkageError out = new IncompatibleClassChangeError(reflectionFailure.getMessage());
            if (reflectionFailure instanceof IllegalAccessException) out = new IllegalAccessError(reflectionFailure.getMessage());
            if (reflectionFailure instanceof NoSuchMethodException) out = new NoSuchMethodError(reflectionFailure.getMessage());
            if (reflectionFailure instanceof NoSuchFieldException) out = new NoSuchFieldError(reflectionFailure.getMessage());
            out.initCause(reflectionFailure.getCause() == null ? reflectionFailure : reflectionFailure.getCause());
            return out;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable failure) throws T {
            throw (T) failure;
        }
    }

}
