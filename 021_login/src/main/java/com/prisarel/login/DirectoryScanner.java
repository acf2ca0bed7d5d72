/*
 * Walks one named subfolder of the data folder and hands each entry to the subclass hook
 * processFile, counting every entry as processed even when the hook throws, then calls finish with
 * the sender. The texts for the unreadable-folder message and the per-file error log are kept
 * encrypted. Each decodeStringN helper lazily links a call site through bootstrapHandle and
 * bootstrap, caches it in its own LinkageCell slot, and invokes its target a(int, long), which
 * decrypts the Base64 entry that initStrings stored and caches the plain text. The static
 * initializer must set the key seeds and fill encryptedStrings before any of this runs.
 */
package com.prisarel.login;

import java.io.File;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public abstract class DirectoryScanner extends AbstractLoader {

    /**
     * These four constants are passed as the id argument of the decodeString helpers, where they
     * act as slot indexes 0 to 3 into encryptedStrings and decryptedCache (siteFlag 0, cacheSize
     * 1, decryptFlag 2, encodeFlag 3).
     */
    private static final int siteFlag = 0x0;
    private static final int decryptFlag = 0x2;
    private static final int cacheSize = 0x1;
    /**
     * Sizes the empty varargs array handed to Messenger2.send; logArgCount plays the same role for
     * Logger2.error.
     */
    private static final int emptyArgCount = 0x0;
    private static long keySeedB;
    private static long keySeedC;
    private static long keySeedD;
    private static long keySeedE;
    private static long keySeedF;
    private static long keySeedG;
    private static final int logArgCount = 0x0;
    private static long limitX;
    private static final int encodeFlag = 0x3;

    /**
     * Four slots, one per message id; a decryptedCache slot stays null until that message is first
     * decrypted.
     */
    private static String[] decryptedCache = new String[0x4];
    private static String[] encryptedStrings = new String[0x4];

    static {
        // Long.reverse flips the bit order of each literal. keySeedD and keySeedC end up equal, as
        // do keySeedE and keySeedG, and keySeedB and limitX; processDirectory combines them by XOR
        // into key modifiers.
        keySeedE = Long.reverse(-1461678553468587870L);
        keySeedB = Long.reverse(-8935141660703064064L);
        keySeedD = Long.reverse(8049923859537899682L);
        keySeedC = Long.reverse(8049923859537899682L);
        keySeedG = Long.reverse(-1461678553468587870L);
        limitX = Long.reverse(-8935141660703064064L);
        // Any failure in initStrings is rethrown unchanged, so it aborts class initialization.
        initStrings();
    }

    /**
     * Resolved relative to getDataFolder() each time processDirectory runs.
     */
    private final String directoryName;

    public DirectoryScanner(PluginHost2 host, DefaultValues defaults, String directoryName, boolean async) {
        super(host, defaults, async);
        this.directoryName = directoryName;
    }

    /**
     * Called once for every entry that listFiles returns, subfolders included, since the listing
     * is not filtered; exceptions thrown here are caught and logged by processDirectory.
     */
    protected abstract void processFile(File file);

    @Override
    protected void processDirectory(MessageSender sender) {
        File directory = new File(getDataFolder(), this.directoryName);
        // A missing path or a plain file ends the scan silently, with no message and no call to
        // finish.
        if (!directory.isDirectory()) {
            return;
        }

        // listFiles returns null when the folder cannot be read; then the sender, if any, gets a
        // message and finish is not called.
        File[] files = directory.listFiles();
        if (files == null) {
            if (sender != null) {
                Messenger2.send(sender, decodeString0(siteFlag, keySeedE ^ keySeedB), new Object[emptyArgCount]);
            }
            return;
        }

        // totalCount is set before the loop so it can be compared with processedCount as entries
        // complete.
        this.totalCount = files.length;
        for (File file : files) {
            try {
                processFile(file);
            } catch (Exception e) {
                // The log text is joined from three decrypted pieces around the host name and file
                // name; one failing entry does not stop the others.
                Logger2.error(decodeString1(cacheSize, keySeedD) + host.getName() + decodeString2(decryptFlag, keySeedC) + file.getName() + decodeString3(encodeFlag, keySeedG ^ limitX), e, new Object[logArgCount]);
            } finally {
                // Incrementing in finally means processedCount reaches totalCount even when some
                // entries fail.
                ++this.processedCount;
            }
        }
        // Reached only after a successful listing, once every entry has been tried.
        finish(sender);
    }

    // Links each string call site to a(int, long)
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The handle found by lookup is adapted with asType to the requested type and wrapped
            // in a MutableCallSite; any lookup failure becomes a RuntimeException whose message
            // carries the requested name and type.
            return new MutableCallSite(lookup.findStatic(DirectoryScanner.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 104, 65), DirectoryScanner.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 104, 70) + name + StringDecoder7.B("", (byte) 104, 66) + type.toString(), e);
        }
    }

    // Looked up by name from bootstrap; decrypts and caches the string at the given index
    private static String a(int index, long keyModifier) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key seed is the caller's modifier XORed with two fixed constants, so each distinct
        // modifier gives a distinct DES key.
        long newKeySeed = keyModifier ^ 0x21L ^ 0x13bc9593faf35342L;

        // Decryption runs once per index; later calls return the cached string.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 74, 68));
            }

            // Bytes are taken from the top of the seed down: a seed of 0x0102030405060708 gives
            // key bytes 01, 02, 03, 04, 05, 06, 07, 08.
            byte[] key = new byte[8];
            key[0] = (byte) (newKeySeed >>> 56);
            for (int i = 1; i < 8; i++) {
                key[i] = (byte) ((newKeySeed << (i * 8)) >>> 56);
            }

            // The IV is eight zero bytes, which is one DES block.
            cipher.init(Cipher.DECRYPT_MODE,
                    factory.generateSecret(new DESKeySpec(key)),
                    new IvParameterSpec(new byte[8]));

            // The stored entry is Base64-decoded, decrypted, and the result read as UTF-8 text.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedCache[index];
    }

    private static void initStrings() {
        try {
            keySeedF = 4975718004366568919L;
            // keySeedF is assigned here, not in the static block, and feeds the same
            // byte-splitting key derivation as in a.
            long newKeySeed = keySeedF ^ 0x13bc9593faf35342L;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] key = new byte[8];
            key[0] = (byte) (newKeySeed >>> 56);
            for (int i = 1; i < 8; i++) {
                key[i] = (byte) ((newKeySeed << (i * 8)) >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE,
                    factory.generateSecret(new DESKeySpec(key)),
                    new IvParameterSpec(new byte[8]));

            final int initLength = 1;

            // initLength is 1, so the loop runs once with i equal to 0 and the first case supplies
            // all four entries.
            for (int i = 0; i < initLength; i++) {
                switch (i) {
                    case 0x0: {
                        encryptedStrings[0x0] = StringDecoder7.F("", (byte) 83, 70);
                        encryptedStrings[0x1] = StringDecoder7.F("", (byte) 83, 70);
                        encryptedStrings[0x2] = StringDecoder7.C("", (byte) 83, 67);
                        encryptedStrings[0x3] = StringDecoder7.B("", (byte) 83, 66);
                        break;
                    }
                    case 0x1: {
                        encryptedStrings[0x0] = StringDecoder7.A("", (byte) 83, 65);
                        encryptedStrings[0x1] = StringDecoder7.A("", (byte) 83, 65);
                        encryptedStrings[0x2] = StringDecoder7.D("", (byte) 83, 68);
                        encryptedStrings[0x3] = StringDecoder7.E("", (byte) 83, 69);
                        break;
                    }
                    case 0x2: {
                        encryptedStrings[0x0] = StringDecoder7.D("", (byte) 83, 68);
                        break;
                    }
                    case 0x4: {
                        encryptedStrings[0x0] = StringDecoder7.A("", (byte) 83, 65);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Passes the original throwable on without wrapping, checked or not.
            throw rethrow(thrown);
        }
    }

    /**
     * T is inferred as an unchecked type at the call site and the cast is erased, so the throwable
     * propagates as is; the declared return type lets callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Uses cell slot 0. The first call links a call site through bootstrapHandle and
     * LinkageCell.site; a LinkageError is cached too, so every later call rethrows the same error.
     * invokeExact needs the target type to be exactly (int, long)String, which site has checked.
     */
    private static String decodeString0(int id, long keyModifier) {
        LinkageCell linkageCell = LinkageCell.cells.get(0x0);
        if (linkageCell == null) {
            try {
                linkageCell = LinkageCell.keep(0x0, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep(0x0, null, linkageError);
            }
        }

        try {
            return (String) ((java.lang.invoke.CallSite) linkageCell.get()).getTarget().invokeExact(id, keyModifier);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Slot 1 holds the single bootstrap handle that all four decode helpers share. Reflective
     * failures are turned into a LinkageError by failure and cached like the other errors.
     */
    private static MethodHandle bootstrapHandle() {
        LinkageCell linkageCell = LinkageCell.cells.get(0x1);

        if (linkageCell == null) {
            try {
                linkageCell = LinkageCell.keep(0x1,
                        MethodHandles.lookup().findStatic(DirectoryScanner.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException e) {
                linkageCell = LinkageCell.keep(0x1, null, LinkageCell.failure(e));
            } catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep(0x1, null, linkageError);
            }
        }

        return (MethodHandle) linkageCell.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    /**
     * Must match the signature of a(int, long) for invokeExact in the decode helpers to succeed.
     */
    private static MethodType decodeType() {
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    /**
     * Same steps as decodeString0, using cell slot 2.
     */
    private static String decodeString1(int id, long keyModifier) {
        LinkageCell linkageCell = LinkageCell.cells.get(0x2);
        if (linkageCell == null) {
            try {
                linkageCell = LinkageCell.keep(0x2, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep(0x2, null, linkageError);
            }
        }

        try {
            return (String) ((java.lang.invoke.CallSite) linkageCell.get()).getTarget().invokeExact(id, keyModifier);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Same steps as decodeString0, using cell slot 3.
     */
    private static String decodeString2(int id, long keyModifier) {
        LinkageCell linkageCell = LinkageCell.cells.get(0x3);
        if (linkageCell == null) {
            try {
                linkageCell = LinkageCell.keep(0x3, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep(0x3, null, linkageError);
            }
        }

        try {
            return (String) ((java.lang.invoke.CallSite) linkageCell.get()).getTarget().invokeExact(id, keyModifier);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * Same steps as decodeString0, using cell slot 4; slots 0 to 4 fill the five-entry cells
     * array.
     */
    private static String decodeString3(int id, long keyModifier) {
        LinkageCell linkageCell = LinkageCell.cells.get(0x4);
        if (linkageCell == null) {
            try {
                linkageCell = LinkageCell.keep(0x4, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError linkageError) {
                linkageCell = LinkageCell.keep(0x4, null, linkageError);
            }
        }

        try {
            return (String) ((java.lang.invoke.CallSite) linkageCell.get()).getTarget().invokeExact(id, keyModifier);
        } catch (Throwable throwable) {
            throw LinkageCell.pass(throwable);
        }
    }

    /**
     * An immutable pair holding either a linked value or the LinkageError raised while linking it;
     * cells keeps one per slot.
     */
    private static final class LinkageCell {
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(5);

        final Object value;
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs a cell only into an empty slot, so threads that race all return
         * the cell stored first, not necessarily their own.
         */
        static LinkageCell keep(int id, Object value, LinkageError error) {
            cells.compareAndSet(id,
                    null,
                    new LinkageCell(value, error));
            return cells.get(id);
        }

        /**
         * A cached error is thrown again on every call rather than retrying the link.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with (lookup, name, type) and checks that the result is a CallSite
         * whose target type equals args[2]; Errors pass through, and anything else is wrapped in
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a bootstrap whose first parameter is Lookup and that takes at least two
         * parameters, then casts its result to the class in args[2] through an identity handle.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective failure to a LinkageError: a LinkageError cause is returned as is;
         * otherwise IllegalAccessException, NoSuchMethodException and NoSuchFieldException become
         * the matching Error, and anything else becomes IncompatibleClassChangeError, with the
         * cause set to the original's cause or, if it has none, to the original itself.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError) reflectiveOperationException.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        /**
         * Same erased-cast rethrow as DirectoryScanner.rethrow.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

}
