/*
 * Wraps one file as a key-value store whose parsing, lookups and saving are delegated to a static
 * backend shared by every instance, while each instance holds the handle that backend.load
 * returned. Every read first checks hasStore and returns the caller's default, null, false or an
 * empty set when no handle is loaded. set and remove call ensureLoaded first, which creates and
 * loads the file when no handle exists. setBackend must run before any read, any name-only
 * constructor or toString, because backend is dereferenced there. Log and exception text is
 * decrypted lazily through method-handle call sites cached in CallSiteLinkage.cells.
 */
package com.prisarel.login;

import java.io.File;
import java.io.IOException;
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
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * The interface methods that take an Object key cast it to String and forward to the String
 * versions, so a key of any other type throws ClassCastException.
 */
public class FileBackedStore implements BaseSession, ValueReader {
    /**
     * Entry n stays null until a(n, ...) first decrypts encryptedStrings[n]; later calls return
     * the cached entry.
     */
    private static String[] decryptedStrings;
    /**
     * Holds Base64 text that a() decodes and decrypts; indexes line up with decryptedStrings.
     */
    private static String[] encryptedStrings;
    /**
     * Shared by all instances and null until setBackend is called.
     */
    private static CommandRegistry backend;
    /**
     * Set in initStrings and mixed with a constant there to derive the DES key bytes.
     */
    private static long cipherKey;
    private final File file;
    /**
     * Null means nothing is loaded; loadFile sets it and a successful deleteFile clears it.
     */
    private Object storeHandle;

    static {
        // Both arrays must exist before initStrings runs, because it writes into encryptedStrings.
        decryptedStrings = new String[10];
        encryptedStrings = new String[10];
        initStrings();
    }

    /**
     * Writes only when the file is absent, then always reloads; returns true only if this call
     * created the file.
     */
    public synchronized boolean writeAndReload(String string2) {
        return this.writeFile(string2, true);
    }

    @Override
    public boolean containsKeyObject(@Nonnull Object object) {
        return this.isPresent((String)object);
    }

    /**
     * Shared by both writeAndReload variants; bl chooses whether the handle is reloaded
     * afterwards.
     */
    private synchronized boolean writeFile(String string2, boolean bl) {
        // Captured before writing, so the return value reports whether this call produced the file
        // rather than whether it exists now.
        boolean bl2 = this.file.exists();
        if (!bl2) {
            // Here the file is known to be absent, so deleteFile returns false and leaves
            // storeHandle as it was.
            this.deleteFile();
            try {
                FileUtils.write(string2, this.file);
            }
            catch (IOException iOException) {
                // The IOException is wrapped unchecked, so the boolean result never reports a
                // failed write.
                throw new RuntimeException(iOException);
            }
        }
        // Runs even when the file already existed, e.g. an existing file with bl true is left
        // untouched, reloaded, and the method returns false.
        if (bl) {
            this.loadFile();
        }
        return !bl2;
    }

    /**
     * Loads the file immediately if it exists.
     */
    public FileBackedStore(File file) {
        this(file, true);
    }

    @Nullable
    public List<?> getListFor(String string2, @Nullable List<?> list) {
        if (this.hasStore()) {
            List<?> list2 = backend.getList(this.storeHandle, string2, list);
            return list2 == null ? list : list2;
        }
        return list;
    }

    @Override
    @Nullable
    public List getListForObject(Object object, @Nullable List list) {
        // Forwards to the String-list variant, keeping the caller's default.
        return this.getListOrDefault((String)object, list);
    }

    /**
     * Same as writeAndReload but leaves the current handle unchanged.
     */
    public synchronized boolean writeAndReloadDefault(String string2) {
        return this.writeFile(string2, false);
    }

    @Nonnull
    public List<?> getListOf(String string2) {
        return this.getListFor(string2, ReadOnlyListView.EMPTY);
    }

    public FileBackedStore(String string2, File file) {
        this(string2, file, true);
    }

    /**
     * Returns false when the file is absent or cannot be deleted; in both cases the loaded handle
     * is kept.
     */
    public synchronized boolean deleteFile() {
        if (!this.file.exists()) {
            return false;
        }
        if (!this.file.delete()) {
            // The warning puts the file path between a decrypted head and tail; the long arguments
            // are passed through to a(), which mixes them again before use.
            ErrorLogger.warn(deleteLogHead(6, Long.reverse(5976571363905134996L) ^ Long.reverse(8791026472627208192L)) + this.file + deleteLogTail(7, Long.reverse(2950152414312161684L)));
            return false;
        }
        // Cleared only after a successful delete, so reads then return defaults instead of stale
        // data.
        this.storeHandle = null;
        return true;
    }

    @Override
    public <T> T getValue() {
        // Unchecked cast to whatever T the caller expects; a wrong T fails only where the caller
        // uses the value.
        return (T) (this.hasStore() ? this.storeHandle : null);
    }

    /**
     * Returns false if the file is absent or backend.load throws.
     */
    public synchronized boolean loadFile() {
        if (this.file.exists()) {
            try {
                this.storeHandle = backend.load(this.file);
                return true;
            }
            catch (Exception exception) {
                // On a load failure storeHandle keeps its previous value, which may be an earlier
                // handle or null.
                ErrorLogger.error(loadLogHead(4, Long.reverse(2950152414312161684L)) + this.file + loadLogTail(5, Long.reverse(2950152414312161684L)), exception);
            }
        }
        return false;
    }

    @Override
    @Nonnull
    public List getListByKey(Object object) {
        return this.getListOf((String)object);
    }

    public File getFile() {
        return this.file;
    }

    @Override
    public Object getObjectByKey(@Nonnull Object object) {
        return this.getObject((String)object);
    }

    @Nonnull
    public List<String> getList(String string2) {
        // Falls back to ReadOnlyListView.EMPTY_STRINGS when the key is missing or nothing is
        // loaded.
        return this.getListOrDefault(string2, ReadOnlyListView.EMPTY_STRINGS);
    }

    @Nullable
    public List<String> getListOrDefault(String string2, @Nullable List<String> list) {
        if (this.hasStore()) {
            List<String> list2 = backend.getStringList(this.storeHandle, string2, list);
            return list2 == null ? list : list2;
        }
        return list;
    }

    public boolean containsKey(String string2) {
        // Without a handle the backend is never called and the answer is false.
        return this.hasStore() ? backend.contains(this.storeHandle, string2) : false;
    }

    public Object getObject(@Nonnull String string2) {
        // Without a handle the backend is never called and the result is null.
        return this.hasStore() ? backend.get(this.storeHandle, string2) : null;
    }

    /**
     * Runs once from the static initializer and fills encryptedStrings.
     */
    private static void initStrings() {
        try {
            long l;
            cipherKey = 2992195558179901258L;
            Cipher cipher = null;
            SecretKeyFactory secretKeyFactory = null;
            // The long l supplies the eight DES key bytes below.
            l = cipherKey ^ 0x65c0eba534890896L;
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] arrby = new byte[8];
            // Bytes are taken most significant first, e.g. l = 0x0102030405060708 gives bytes 01,
            // 02 up to 08.
            arrby[0] = (byte) (l >>> 56);
            int n = 1;
            while (n < 8) {
                arrby[n] = (byte) (l << n * 8 >>> 56);
                ++n;
            }
            // Mode 2 is Cipher.DECRYPT_MODE, with an IV of eight zero bytes.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(arrby)), new IvParameterSpec(new byte[8]));
            // only the first block of encrypted strings is filled in
            n = 1;
            for (int i = 0; i < n; ++i) {
                switch (i) {
                 case 0: {
                   encryptedStrings[0] = StringDecoder7.F("", (byte) 65, 70);
                   encryptedStrings[1] = StringDecoder7.E("", (byte) 65, 69);
                   encryptedStrings[2] = StringDecoder7.F("", (byte) 65, 70);
                   encryptedStrings[3] = StringDecoder7.E("", (byte) 65, 69);
                   encryptedStrings[4] = StringDecoder7.D("", (byte) 65, 68);
                   encryptedStrings[5] = StringDecoder7.D("", (byte) 65, 68);
                   encryptedStrings[6] = StringDecoder7.F("", (byte) 65, 70);
                   encryptedStrings[7] = StringDecoder7.A("", (byte) 65, 65);
                   encryptedStrings[8] = StringDecoder7.B("", (byte) 65, 66);
                   encryptedStrings[9] = StringDecoder7.D("", (byte) 65, 68);
                   break;
                 }
                 case 1: {
                   encryptedStrings[0] = StringDecoder7.D("", (byte) 65, 68);
                   encryptedStrings[1] = StringDecoder7.F("", (byte) 65, 70);
                   encryptedStrings[2] = StringDecoder7.B("", (byte) 65, 66);
                   encryptedStrings[3] = StringDecoder7.B("", (byte) 65, 66);
                   encryptedStrings[4] = StringDecoder7.F("", (byte) 65, 70);
                   encryptedStrings[5] = StringDecoder7.D("", (byte) 65, 68);
                   encryptedStrings[6] = StringDecoder7.C("", (byte) 65, 67);
                   encryptedStrings[7] = StringDecoder7.E("", (byte) 65, 69);
                   encryptedStrings[8] = StringDecoder7.D("", (byte) 65, 68);
                   encryptedStrings[9] = StringDecoder7.F("", (byte) 65, 70);
                   break;
                 }
                 case 2: {
                   encryptedStrings[0] = StringDecoder7.A("", (byte) 65, 65);
                   break;
                 }
                 case 4: {
                   encryptedStrings[0] = StringDecoder7.C("", (byte) 65, 67);
                 }
                }
            }
        }
        catch (Throwable throwable) {
            // rethrow lets the throwable leave unwrapped here; the JVM reports a non-Error from a
            // static initializer as ExceptionInInitializerError.
            throw rethrow(throwable);
        }
    }

    public synchronized boolean fileExists() {
        return this.file.exists();
    }

    public Set<String> getKeys(String string2) {
        // Without a handle each call returns a new, empty, mutable HashSet.
        return this.hasStore() ? backend.getKeys(this.storeHandle, string2) : new HashSet<String>();
    }

    @Override
    public String toString() {
        // Includes backend's own toString, so this dereferences the static backend.
        return stringHead(8, Long.reverse(2950152414312161684L)) + this.file + stringTail(9, Long.reverse(2950152414312161684L)) + backend + '}';
    }

    @Override
    @Nullable
    public List getListForKey(Object object, @Nullable List list) {
        return this.getListFor((String)object, list);
    }

    /**
     * With no handle it creates the file and loads it; with a handle present it saves the handle
     * back to the file.
     */
    public synchronized boolean ensureLoaded() {
        try {
            if (this.storeHandle == null) {
                // A false result from createFile is turned into an IOException so it reaches the
                // logging path below.
                if (!FileUtils.createFile(this.file)) {
                    throw new IOException(ensureThrowHead(0, Long.reverse(5976571363905134996L) ^ Long.reverse(8791026472627208192L)) + this.file + ensureThrowTail(1, Long.reverse(5976571363905134996L) ^ Long.reverse(8791026472627208192L)));
                }
                this.loadFile();
                // Returns true even when loadFile reports false, which is why set and remove
                // recheck hasStore afterwards.
                return true;
            }
            backend.save(this.storeHandle, this.file);
            return true;
        }
        catch (IOException iOException) {
            // Any IOException from creating or saving is logged and reported as false instead of
            // thrown.
            ErrorLogger.error(ensureLogHead(2, Long.reverse(2950152414312161684L)) + this.file + ensureLogTail(3, Long.reverse(5976571363905134996L) ^ Long.reverse(8791026472627208192L)), iOException);
            return false;
        }
    }

    /**
     * When bl is false, nothing is loaded and reads return defaults until loadFile or ensureLoaded
     * runs.
     */
    public FileBackedStore(File file, boolean bl) {
        this.file = file;
        if (bl) {
            this.loadFile();
        }
    }

    // Decrypts and caches an encrypted string; looked up by name from bootstrapMethod.
    private static String a(int n, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key argument is xored with a constant before use, so each call site passes
        // a premixed value.
        l ^= 0x5eL ^ 0x65c0eba534890896L;
        // The first call per index does the decryption; later calls return the cached string.
        if (decryptedStrings[n] == null) {
            Cipher cipher = null;
            SecretKeyFactory secretKeyFactory = null;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            }
            catch (Exception exception) {
                // Any failure obtaining the cipher or key factory becomes an unchecked
                // RuntimeException.
                throw new RuntimeException(StringDecoder7.A("", (byte) 74, 65));
            }
            byte[] arrby = new byte[8];
            arrby[0] = (byte) (l >>> 56);
            for (int i = 1; i < 8; ++i) {
                arrby[i] = (byte) (l << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(arrby)), new IvParameterSpec(new byte[8]));
            // Base64 text is decoded, decrypted, and read as UTF-8.
            decryptedStrings[n] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[n])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[n];
    }

    /**
     * Resolves string2 as a child of the given directory.
     */
    public FileBackedStore(String string2, File file, boolean bl) {
        this(new File(file, string2), bl);
    }

    public boolean isPresent(@Nonnull String string2) {
        return this.containsKey(string2);
    }

    /**
     * Reads and writes call this check before touching the backend.
     */
    public boolean hasStore() {
        return this.storeHandle != null;
    }

    @Override
    @Nonnull
    public List getListObject(Object object) {
        return this.getList((String)object);
    }

    /**
     * Tries to create or load the file first; if there is still no handle, the value is dropped
     * without error.
     */
    public void set(String string2, Object object) {
        if (!this.hasStore()) {
            this.ensureLoaded();
        }
        if (this.hasStore()) {
            // set itself makes no save call; ensureLoaded with a handle present is the method here
            // that calls backend.save.
            backend.set(this.storeHandle, string2, object);
        }
    }

    public void remove(String string2) {
        if (!this.hasStore()) {
            this.ensureLoaded();
        }
        // As in set, nothing is removed when no handle could be obtained.
        if (this.hasStore()) {
            backend.remove(this.storeHandle, string2);
        }
    }

    /**
     * Affects every instance, including ones already built.
     */
    public static void setBackend(CommandRegistry backend) {
        FileBackedStore.backend = backend;
    }

    public FileBackedStore(String string, boolean bl) {
        // Resolves the name under backend.getFolder(), so backend must be set first or this throws
        // NullPointerException.
        this(new File(backend.getFolder(), string), bl);
    }

    public FileBackedStore(String string) {
        this(string, true);
    }

    /**
     * The unchecked cast to T lets any Throwable, checked or not, escape without a throws clause;
     * the RuntimeException return type lets callers write throw rethrow(...) for control flow.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Links each string call site to the decryption method a(int, long).
    private static Object bootstrapMethod(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        // The handle is adapted with asType to the requested type and wrapped in a
        // MutableCallSite; any failure is rethrown with the requested name and type in the
        // message.
        try {
            MethodHandle methodHandle = lookup.findStatic(FileBackedStore.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 80, 69), FileBackedStore.class.getClassLoader()));
            return new MutableCallSite(methodHandle.asType(methodType));
        }
        catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 80, 66) + string + StringDecoder7.C("", (byte) 80, 67) + methodType.toString(), exception);
        }
    }
    /**
     * Looks up the bootstrap method once and stores the outcome in cell 1; a stored failure is
     * rethrown on every later call.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(FileBackedStore.class, "", FileBackedStore.bootstrapType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                // Reflective failures are turned into the matching LinkageError before being
                // stored.
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)linkage.get();
    }
    /**
     * Matches the (Lookup, String, MethodType) to Object signature that bootstrapMethod declares.
     */
    private static MethodType bootstrapType() {
        Class<?>[] arrclass = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, arrclass);
    }
    /**
     * The (int, long) to String type every string helper asks for, matching a() and the
     * invokeExact calls.
     */
    private static MethodType decryptType() {
        Class<?>[] arrclass = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, arrclass);
    }
    /**
     * The ten string helpers share this pattern: each owns one fixed cell, builds its call site
     * once, and n picks which decrypted string is returned.
     */
    private static String deleteLogHead(int n, long l) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(FileBackedStore.bootstrapHandle(), MethodHandles.lookup(), "", FileBackedStore.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact demands exactly (int, long) returning String, which the String cast and
            // the primitive arguments supply.
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            // Any Throwable from the target, checked ones included, is rethrown unchanged.
            throw CallSiteLinkage.pass(throwable);
        }
    }
    /**
     * Uses cell 2; otherwise the same as deleteLogHead.
     */
    private static String deleteLogTail(int n, long l) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(FileBackedStore.bootstrapHandle(), MethodHandles.lookup(), "", FileBackedStore.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(2, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }
    /**
     * Uses cell 3 for the load-failure message head.
     */
    private static String loadLogHead(int n, long l) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(FileBackedStore.bootstrapHandle(), MethodHandles.lookup(), "", FileBackedStore.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(3, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }
    /**
     * Uses cell 4 for the load-failure message tail.
     */
    private static String loadLogTail(int n, long l) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(FileBackedStore.bootstrapHandle(), MethodHandles.lookup(), "", FileBackedStore.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(4, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }
    /**
     * Uses cell 5 for the head that toString prints.
     */
    private static String stringHead(int n, long l) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(FileBackedStore.bootstrapHandle(), MethodHandles.lookup(), "", FileBackedStore.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(5, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }
    /**
     * Uses cell 6 for the text between the file path and backend in toString.
     */
    private static String stringTail(int n, long l) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(6, CallSiteLinkage.site(FileBackedStore.bootstrapHandle(), MethodHandles.lookup(), "", FileBackedStore.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(6, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }
    /**
     * Uses cell 7 for the head of the createFile failure message.
     */
    private static String ensureThrowHead(int n, long l) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(7, CallSiteLinkage.site(FileBackedStore.bootstrapHandle(), MethodHandles.lookup(), "", FileBackedStore.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(7, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }
    /**
     * Uses cell 8 for the tail of the createFile failure message.
     */
    private static String ensureThrowTail(int n, long l) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(8, CallSiteLinkage.site(FileBackedStore.bootstrapHandle(), MethodHandles.lookup(), "", FileBackedStore.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(8, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }
    /**
     * Uses cell 9 for the head of the ensureLoaded log message.
     */
    private static String ensureLogHead(int n, long l) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(9);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(9, CallSiteLinkage.site(FileBackedStore.bootstrapHandle(), MethodHandles.lookup(), "", FileBackedStore.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(9, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }
    /**
     * Uses cell 10 for the tail of the ensureLoaded log message.
     */
    private static String ensureLogTail(int n, long l) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(10);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(10, CallSiteLinkage.site(FileBackedStore.bootstrapHandle(), MethodHandles.lookup(), "", FileBackedStore.decryptType()), null);
            }
            catch (LinkageError linkageError) {
                linkage = CallSiteLinkage.keep(10, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Stores, per cell, either a linked value or the LinkageError met while linking, so each cell
     * is resolved once.
     */
    private static final class CallSiteLinkage {
        /**
         * Eleven cells: index 1 belongs to bootstrapHandle and each string helper owns one of the
         * rest.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(11);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            // Only the first writer fills a cell; a thread that loses the race gets the stored
            // winner back, so all callers share one result.
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            // A stored error is rethrown on every call instead of linking being retried.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, MethodHandles.Lookup lookup, String name, MethodType type) {
            try {
                // The result must be a CallSite whose target type equals the requested type;
                // Errors pass through and anything else becomes BootstrapMethodError.
                Object site = bootstrap.invokeWithArguments(lookup, name, type);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type().equals(type)) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, MethodHandles.Lookup lookup, String name, Class<?> type) {
            try {
                // The bootstrap must take at least two parameters with Lookup first; the result is
                // passed through identity(type) to convert it to the requested type.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity(type).invoke(bootstrap.invokeWithArguments(lookup, name, type));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * If the cause is already a LinkageError it is returned as is; otherwise, e.g. a
         * NoSuchMethodException with no cause becomes a NoSuchMethodError with the same message
         * and the exception as its cause.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError kept = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                kept = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                kept = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                kept = new NoSuchFieldError(error.getMessage());
            }
            kept.initCause(error.getCause() == null ? error : error.getCause());
            return kept;
        }

        /**
         * Same unchecked-cast rethrow as the outer rethrow, for use inside the helpers.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
