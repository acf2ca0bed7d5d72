/*
 * Reads and writes one player's session state in a versioned binary file and builds its error and
 * log messages by decrypting stored text at runtime. load and save use the same field order: a
 * version int, a flag word, the registration booleans, an optional game mode name, five fixed
 * numeric fields and an optional location, with flag bits marking which optional parts are
 * present. Message text comes from small methods that each link a method-handle call site once,
 * cache it in a shared atomic array and then invoke it. Those call sites reach a decryption
 * routine that turns the Base64 ciphertexts filled in by the static initializer into strings and
 * caches each one by index.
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
import java.nio.charset.StandardCharsets;
import java.nio.file.OpenOption;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.RequiredArgsConstructor;

import org.bukkit.GameMode;
import org.bukkit.Location;

@RequiredArgsConstructor public class PlayerStateStorage {

    private final PluginHost plugin;

    /**
     * Fills the given session from its data file, and sets frozen from hasDataTransfer. Any I/O or
     * parse failure escapes unwrapped through sneakyThrow, so callers can receive checked
     * exceptions such as IOException even though none are declared.
     */
    public void load(PlayerSession2 session, boolean hasDataTransfer) {
        File playerFile = session.dataFile;
        // A missing file is an error here rather than an empty state, and the message text is
        // produced by the linked decryption path.
        if (!playerFile.exists()) {
            throw new IllegalStateException(missingFileText(defaultFlag,
                    encodedKeyA ^ keyMaskB));
        }

        // The try-with-resources block closes both streams on success and on failure, and an empty
        // OpenOption array passes no open options.
        try (BufferedInputStream in = FileHelper.openInputStream(playerFile, new OpenOption[noOptions]);
             DataInputStream dataInputStream = new DataInputStream(in)) {

            // Versions up to maxSupportedVersion (3) are accepted, and anything newer stops with
            // UnsupportedOperationException before any field of the session is touched.
            int version = dataInputStream.readInt();
            if (version > maxSupportedVersion) {
                throw new UnsupportedOperationException(
                        versionTextStart(magicA, encodedKeyA ^ keyMaskB)
                                + playerFile
                                + versionTextMiddle(flagWriteX, encodedKeyA ^ keyMaskB)
                                + version
                                + versionTextEnd(hasFlagB, encodedKeyA ^ keyMaskB)
                                + extraFlag
                );
            }
            // Flag bits, after Integer.reverse is applied to the constants: 1 marks a skippable
            // block, 2 marks a stored game mode, and 4 marks a stored location.
            int flags = dataInputStream.readInt();
            if ((flags & readFlagMask) != 0) {
                // The skippable block is a 4-byte prefix followed by entries, and each entry is 4
                // bytes, an int length and then that many bytes, for example length 10 consumes 4
                // + 4 + 10 bytes.
                dataInputStream.skipBytes(skipBytesCount);
                // the entry count is read again before every iteration
                for (int i = loopStart; i < dataInputStream.readInt(); i++) {
                    dataInputStream.skipBytes(skipBytesEntry);
                    int len = dataInputStream.readInt();
                    dataInputStream.skipBytes(len);
                }
            }

            // registered is present in every version, while authenticated and hasJoined exist only
            // from version 2, so a version 1 file leaves those two fields as they already were on
            // the session.
            session.registered = dataInputStream.readBoolean();
            if (version >= v2Threshold) {
                session.authenticated = dataInputStream.readBoolean();
                session.hasJoined = dataInputStream.readBoolean();
            }

            if ((flags & flagGameModeRead) != 0) {
                String gameMode = dataInputStream.readUTF();
                try {
                    // valueOf needs the exact constant name, which save guarantees by writing
                    // name() in upper case.
                    session.gameMode = GameMode.valueOf(gameMode);
                } catch (IllegalArgumentException ignored) {
                    // An unknown stored name falls back to SURVIVAL and logs the bad value, so
                    // loading carries on instead of failing.
                    session.gameMode = GameMode.SURVIVAL;
                    ErrorLogger.log(gameModeTextStart(errorSiteFlag,
                            encodedKeyA ^ keyMaskB) + gameMode + gameModeTextEnd(maskE & maskD,
                            keyMaskI) + session.gameMode, new Object[emptyArgsCount]);
                }
            }

            // These five reads must stay in the same order and width as the writes in save,
            // because the stream has no field markers.
            session.ticks = dataInputStream.readInt();
            session.loginAttempts = dataInputStream.readInt();
            session.distanceMoved = dataInputStream.readDouble();
            session.jumpPower = dataInputStream.readFloat();
            session.walkSpeed = dataInputStream.readFloat();
            session.frozen = hasDataTransfer;

            // The location is the last field, so skipping it during a data transfer leaves no
            // later field misaligned.
            if (!hasDataTransfer && (flags & inventoryFlag) != 0) {
                session.lastLocation = LocationCodec.getLocationCodec().readLocation(dataInputStream);
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Writes the session's state as a version 3 record in the layout load expects.
     */
    public void save(PlayerSession2 playerSession2) {
        File playerFile = playerSession2.dataFile;
        if (playerFile.exists()) return;

        try {
            FileHelper.shouldCreateFile(playerFile);
            try (DataOutputStream out = new DataOutputStream(FileHelper.openOutputStream(playerFile, new OpenOption[saveOpenMode]))) {
                // The version written is gameModeVariant (3), which is within maxSupportedVersion,
                // so load reads authenticated and hasJoined back.
                out.writeInt(gameModeVariant);
                // The flags come from the same null checks that guard the optional writes below,
                // so the bits always match what the stream contains, and bit 1 is never set, so
                // load never takes the skip path for these files.
                out.writeInt(computeFlags(playerSession2));

                out.writeBoolean(playerSession2.registered);
                out.writeBoolean(playerSession2.authenticated);
                out.writeBoolean(playerSession2.hasJoined);

                if (playerSession2.gameMode != null) {
                    // Upper-casing with Locale.ENGLISH keeps the name independent of the default
                    // locale, for example a Turkish locale would otherwise turn i into a dotted
                    // capital I.
                    out.writeUTF(playerSession2.gameMode.name().toUpperCase(Locale.ENGLISH));
                }

                out.writeInt(playerSession2.ticks);
                out.writeInt(playerSession2.loginAttempts);
                out.writeDouble(playerSession2.distanceMoved);
                out.writeFloat(playerSession2.jumpPower);
                out.writeFloat(playerSession2.walkSpeed);

                Location loc = playerSession2.lastLocation;
                if (loc != null) {
                    LocationCodec.getLocationCodec().writeLocation(loc, out);
                }

                // Flushing pushes the buffered bytes out before the stream closes at the end of
                // the try block.
                out.flush();
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Starts from baseFlags (0) and ORs in 2 for a game mode and 4 for a location, so a session
     * with both gives 6 and one with only a game mode gives 2.
     */
    private int computeFlags(PlayerSession2 p) {
        int flags = baseFlags;
        if (p.gameMode != null) flags |= flagGameMode;
        if (p.lastLocation != null) flags |= flagLocationBit;
        return flags;
    }

    /**
     * Integer.reverse mirrors the bit order, so reverse(0) is 0, reverse(1 << 31) is 1, reverse(1
     * << 30) is 2 and reverse(1 << 29) is 4, and those are the values these fields hold.
     */
    private static int baseFlags = Integer.reverse(0); 
    private static int magicA = Integer.reverse(1 << 31); 
    private static int locationFlag = Integer.reverse(1 << 29); 
    private static int flagGameModeRead = Integer.reverse(1 << 30); 
    private static int readFlagMask = Integer.reverse(1 << 31); 
    private static int flagLocationBit = 4; 
    private static int flagGameMode = 2; 
    private static int inventoryFlag = locationFlag; 
    private static int noOptions = Integer.reverse(0); 
    private static int saveOpenMode = 0; 
    private static int skipBytesEntry = Integer.reverse(1 << 29); 
    private static int skipBytesCount = 4; 
    private static int v2Threshold = 2; 
    private static int hasFlagB = 3; 
    private static int maxSupportedVersion = 3; 
    private static int errorSiteFlag = Integer.reverse(1 << 29); 
    private static int emptyArgsCount = Integer.reverse(0); 
    private static int loopStart = Integer.reverse(0); 
    private static int extraFlag = 3; 
    private static int defaultFlag = 0; 
    /**
     * gameModeVariant is the version number that save writes into the file header.
     */
    private static int gameModeVariant = 3;

    private static int flagWriteX = Integer.reverse((1 << 30)); 
    private static int maskE = 5; 
    private static int maskD = -1; 
    private static int stringCacheSize = 6; 
    /**
     * The text methods receive encodedKeyA ^ keyMaskB as their long argument, and a() derives its
     * key from that value.
     */
    private static long encodedKeyA = Long.reverse(-3632947363815982570L); 
    private static long keyMaskB = Long.reverse(7061644215716937728L); 
    private static long keyMaskI = Long.reverse(-5794675184953820650L); 
    private static int encodedCount = 6; 
    private static long cipherKey;
    /**
     * encodedStrings holds the Base64 ciphertexts, and decodedStrings caches the plaintext at the
     * same index once it has been decrypted.
     */
    private static String[] encodedStrings;
    private static String[] decodedStrings;
    static {
        // Both arrays get their six slots before initEncodedStrings writes into them.
        decodedStrings = new String[stringCacheSize];
        encodedStrings = new String[encodedCount];
        initEncodedStrings();
    }

    private static void initEncodedStrings() {
        cipherKey = 7520571811322702259L;
        long derivedKey = cipherKey ^ 0xacf9154a5990cebdL;
        try {
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            for (int i = 0; i < keyBytes.length; i++) {
                // This splits the long into big-endian bytes: for i = 0 the shift keeps bits 63 to
                // 56, and for i = 7 it keeps bits 7 to 0.
                keyBytes[i] = (byte) ((derivedKey << (8 * i)) >>> 56);
            }
            SecretKey secretKey = factory.generateSecret(new DESKeySpec(keyBytes));
            cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));
            // The loop runs once with i equal to 0, so the case 0 branch is the one that fills all
            // six ciphertext slots.
            for (int i = 0; i < 1; i++) {
                switch (i) {
                    case 1:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 116, 68);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 116, 70);
                        encodedStrings[2] = StringDecoder7.A("", (byte) 116, 65);
                        encodedStrings[3] = StringDecoder7.A("", (byte) 116, 65);
                        encodedStrings[4] = StringDecoder7.C("", (byte) 116, 67);
                        encodedStrings[5] = StringDecoder7.A("", (byte) 116, 65);
                        break;
                    
                    case 2:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 116, 65);
                        break;
                    
                    case 4:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 116, 69);
                        break;
                    
                    case 0:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 116, 67);
                        encodedStrings[1] = StringDecoder7.E("", (byte) 116, 69);
                        encodedStrings[2] = StringDecoder7.F("", (byte) 116, 70);
                        encodedStrings[3] = StringDecoder7.F("", (byte) 116, 70);
                        encodedStrings[4] = StringDecoder7.A("", (byte) 116, 65);
                        encodedStrings[5] = StringDecoder7.F("", (byte) 116, 70);
                        break;
                }
            }
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * The unchecked cast to T lets a checked exception be thrown without being declared, and the
     * RuntimeException return type lets callers write throw sneakyThrow(x) so the compiler sees
     * that the branch ends.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Links call-site slot 0 on first use and stores either the call site or the LinkageError, so
     * later calls reuse the same target or fail the same way.
     */
    private static String missingFileText(int k, long l) {
        CallSiteCache cached = CallSiteCache.cells.get(0);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(0, CallSiteCache.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                // BootstrapMethodError from createCallSite is a LinkageError, so bootstrap
                // failures are also cached here.
                cached = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact type (int, long) returning String, which matches
            // stringCallType and the cast to String.
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(k, l);
        } catch (Throwable t) {
            throw CallSiteCache.rethrow(t);
        }
    }

    // looked up by the name "a" in bootstrapCallSite
    private static String a(int idx, long keyMask) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = keyMask;

        // The key passed in goes through two fixed XORs before its bytes are taken, so it is not
        // used as given.
        key ^= 0x46L;

        key ^= 0xacf9154a5990cebdL;

        // Each index is decrypted at most once per cached result, and an idx outside 0 to 5 throws
        // ArrayIndexOutOfBoundsException.
        if (decodedStrings[idx] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 52, 67));
            }

            byte[] keyBytes = new byte[8];

            for (int i = 0; i < keyBytes.length; i++) {
                keyBytes[i] = (byte) ((key << (8 * i)) >>> 56);
            }
            SecretKey secretKey = factory.generateSecret(new DESKeySpec(keyBytes));

            cipher.init(Cipher.DECRYPT_MODE,
                    secretKey,
                    new IvParameterSpec(new byte[8]));

            // The ciphertext is Base64-decoded, decrypted in a single doFinal call and read as
            // UTF-8, and a wrong key or damaged input surfaces as BadPaddingException or
            // IllegalBlockSizeException.
            decodedStrings[idx] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[idx])),
                    StandardCharsets.UTF_8);
        }

        return decodedStrings[idx];
    }

    /**
     * Finds a static method of this class, adapts it with asType to the type the call site
     * requested and wraps it in a MutableCallSite, so invokeExact callers see exactly that type.
     */
    private static Object bootstrapCallSite(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(
                    PlayerStateStorage.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(
                            StringDecoder7.C("", (byte) 43, 67),
                            PlayerStateStorage.class.getClassLoader()))
                    .asType(type)
            );
        } catch (Exception e) {
            // A lookup failure is rethrown with the requested name and type added to the message,
            // and the original exception is kept as the cause.
            throw new RuntimeException(StringDecoder7.F("", (byte) 43, 70)
                    + name
                    + StringDecoder7.C("", (byte) 43, 67)
                    +
                    type.toString(), e);
        }
    }

    /**
     * Holds one linked value or one linkage failure per slot, so each call site or handle is
     * resolved once and that result is shared.
     */
    private static final class CallSiteCache {
        /**
         * Seven slots are used: 0 and 2 to 6 hold the text call sites, and 1 holds the bootstrap
         * handle.
         */
        static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteCache> cells =
                new java.util.concurrent.atomic.AtomicReferenceArray<>(7);

        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int index, Object value, LinkageError error) {
            // compareAndSet only fills an empty slot, so when threads race the first stored result
            // wins and every caller gets that one back.
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        Object get() {
            // A stored failure is thrown again on every access rather than retried.
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * The result must be a CallSite whose target type equals args[2], the requested type, so a
         * mismatch fails here at link time instead of at invokeExact.
         */
        static Object createCallSite(MethodHandle bootstrap, Object... args) {
            try {
                Object callSite = bootstrap.invokeWithArguments(args);
                if (!(callSite instanceof java.lang.invoke.CallSite)) {
                    throw new ClassCastException();
                }
                if (!((java.lang.invoke.CallSite) callSite).getTarget().type().equals(args[2])) {
                    throw new java.lang.invoke.WrongMethodTypeException();
                }
                return callSite;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Requires a bootstrap whose first parameter is a Lookup and which takes at least two
         * parameters, and converts its result through an identity handle of type args[2].
         */
        static Object createConstant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return java.lang.invoke.MethodHandles.identity((Class<?>) args[2])
                        .invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Turns a reflective exception into the matching LinkageError: an existing LinkageError
         * cause is returned as is, otherwise IllegalAccessError, NoSuchMethodError or
         * NoSuchFieldError is chosen, with IncompatibleClassChangeError as the default.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(error.getMessage());
            }
            // The cause becomes the reflective exception's own cause, or the exception itself when
            // it has none.
            linkageError.initCause(error.getCause() == null ? error : error.getCause());
            return linkageError;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

    /**
     * Caches the bootstrap method handle in slot 1 and converts reflective lookup failures through
     * failure, so they are stored as a LinkageError like the other slots.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache cached = CallSiteCache.cells.get(1);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(1,
                        MethodHandles.lookup().findStatic(
                                PlayerStateStorage.class,
                                "",
                                bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                cached = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) cached.get();
    }

    private static MethodType bootstrapType() {
        // This is the standard bootstrap shape of lookup, name and type, matching the arguments
        // that createCallSite passes.
        Class<?>[] params = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, params);
    }

    private static MethodType stringCallType() {
        // Every text method shares this (int, long) to String type, which createCallSite checks
        // against the linked target.
        Class<?>[] params = {int.class, long.class};
        return MethodType.methodType(String.class, params);
    }

    /**
     * Same scheme as missingFileText, but on slot 2, and its result is the first part of the
     * unsupported-version message.
     */
    private static String versionTextStart(int k, long l) {
        CallSiteCache cached = CallSiteCache.cells.get(2);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(2, CallSiteCache.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(k, l);
        } catch (Throwable t) {
            throw CallSiteCache.rethrow(t);
        }
    }

    /**
     * Same scheme on slot 3, and its result is placed between the file and the version number in
     * that message.
     */
    private static String versionTextMiddle(int k, long l) {
        CallSiteCache cached = CallSiteCache.cells.get(3);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(3, CallSiteCache.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(k, l);
        } catch (Throwable t) {
            throw CallSiteCache.rethrow(t);
        }
    }

    /**
     * Same scheme on slot 4, and its result follows the version number in that message.
     */
    private static String versionTextEnd(int k, long l) {
        CallSiteCache cached = CallSiteCache.cells.get(4);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(4, CallSiteCache.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(k, l);
        } catch (Throwable t) {
            throw CallSiteCache.rethrow(t);
        }
    }

    /**
     * Same scheme on slot 5, and its result comes before the bad game mode name in the log entry.
     */
    private static String gameModeTextStart(int k, long l) {
        CallSiteCache cached = CallSiteCache.cells.get(5);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(5, CallSiteCache.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(k, l);
        } catch (Throwable t) {
            throw CallSiteCache.rethrow(t);
        }
    }

    /**
     * Same scheme on slot 6, and its result separates the bad name from the fallback mode in the
     * log entry.
     */
    private static String gameModeTextEnd(int k, long l) {
        CallSiteCache cached = CallSiteCache.cells.get(6);
        if (cached == null) {
            try {
                cached = CallSiteCache.keep(6, CallSiteCache.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                cached = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(k, l);
        } catch (Throwable t) {
            throw CallSiteCache.rethrow(t);
        }
    }
}
