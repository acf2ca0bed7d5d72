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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class CacheFileManager implements LoginHandler2 {

    public static final CacheFileManager INSTANCE = new CacheFileManager();
    private static String[] decrypted;
    private static String[] encrypted;
    private static long keySeed;

    static {
        // Both arrays must exist before initStrings runs, because it fills encrypted and a()
        // caches into decrypted. Their length 6 covers indices 0 to 5 used by the callers.
        decrypted = new String[6];
        encrypted = new String[6];
        initStrings();
    }

    // Decrypts and caches the string at the given index; the bootstrap method looks this up by the name "a".
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is mixed with 3 and a fixed constant, so the same index needs the same
        // key each time to give the same text.
        long l2 = key ^ 3L ^ 0x978f07d98ecff359L;
        // Decrypts only on the first request for an index; later calls return the cached text,
        // whatever key they pass.
        if (decrypted[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte)(36 + 32), (byte)(36 + 33), (byte)(51 + 32), (byte)47, (byte)(59 + 8), (byte)(54 + 12), (byte)(47 + 20), (byte)47, (byte)(67 + 13), (byte)(52 + 23), (byte)(37 + 30), (byte)(78 + 5), (byte)(22 + 31), (byte)(74 + 6), (byte)(79 + 18), (byte)(25 + 75), (byte)(96 + 4), (byte)(68 + 37), (byte)(75 + 35), (byte)(55 + 48)}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte)68, (byte)69, (byte)(17 + 66)}, StandardCharsets.UTF_8));
            }
            catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.F("\u056d\u057a\u0579\u053c\u057c\u0578\u0573\u057c\u0587\u0576\u0543\u0581\u0585\u057e\u0581\u0587\u0549\u08cf\u08c5\u08e4\u08e7\u08d7\u08dc\u08d4\u08d4\u08e2\u08e8\u08e3\u08d9", (byte)78, 70));
            }
            byte[] byArray = new byte[8];
            // Splits the long into 8 big-endian bytes; byte i is the i-th byte from the top. For
            // example, 0x0102030405060708 gives 01 02 03 04 05 06 07 08.
            byArray[0] = (byte)(l2 >>> 56);
            for (int i = 1; i < 8; ++i) {
                byArray[i] = (byte)(l2 << i * 8 >>> 56);
            }
            DESKeySpec dESKeySpec = new DESKeySpec(byArray);
            SecretKey secretKey = secretKeyFactory.generateSecret(dESKeySpec);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);
            // Mode 2 is Cipher.DECRYPT_MODE. The IV is eight zero bytes, the same as in
            // initStrings.
            cipher.init(2, secretKey, ivParameterSpec);
            // The stored entry is Base64 text; it is decoded to bytes before decryption and read
            // back as UTF-8.
            decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
        }
        return decrypted[index];
    }

    @Override
    public void prepareFile(PluginHost pluginHost) {
        HandlerMode mode = HandlerMode.INSTANCE;
        AbstractSqlTask abstractSqlTask = mode.getTask();
        // Expects the task to be an EncryptedStore; any other type fails here with
        // ClassCastException.
        File file = new File(((EncryptedStore)abstractSqlTask).getDataFile(), indyStringA(1, 0x5BE09056642A1EAEL));
        if (file.exists()) {
            return;
        }
        // Which pair of strings frames the mode name depends on Messenger2.isEnabled().
        Logger2.info(Messenger2.isEnabled() ? indyStringB(2, 0x5BE09056642A1EAEL) + mode.getName() + indyStringC(3, 0x5BE09056642A1EAEL) : indyStringD(4, 0x5BE09056642A1EAEL) + mode.getName() + indyStringE(5, 0x5BE09056642A1EAEL), new Object[0]);
        // Runs before the marker file is created. If setup throws, no file is written and the next
        // call tries again.
        abstractSqlTask.setup(null, true);
        try {
            FileUtil.createFile(file);
            return;
        }
        catch (IOException iOException) {
            // Wrapped unchecked because the interface method declares no IOException. In that case
            // setup has already run.
            throw new RuntimeException(iOException);
        }
    }

    @Override
    public boolean isAvailable(PluginHost pluginHost) {
        AbstractSqlTask abstractSqlTask = HandlerMode.INSTANCE.getTask();
        // Reports unavailable when no task is set, before asking the task itself.
        return abstractSqlTask != null && abstractSqlTask.isAvailable();
    }

    @Override
    public String getName() {
        // Index 0 holds the name; indices 1 to 5 hold the file name and log text used in
        // prepareFile.
        return indyStringF(0, 0x5BE09056642A1EAEL);
    }

    // Bootstrap method, looked up by the name "c"; links every call site to the decrypting method.
    private static Object c(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        try {
            // asType adapts the found handle to the type the call site asks for. Linkage.site then
            // checks that the two types are equal.
            return new MutableCallSite(lookup.findStatic(CacheFileManager.class, new String(new byte[]{(byte)97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("\u0528\u054a\u054c\u052c\u0550\u056f\u0567\u057d\u0569\u0538\u0576\u056c\u057a\u0574\u053d\u0562\u0584\u0583\u057b\u0581\u057b\u0550", (byte)68, 70), CacheFileManager.class.getClassLoader())).asType(methodType));
        }
        catch (Exception exception) {
            // The message names the requested method name and type, which makes a failed link
            // traceable.
            throw new RuntimeException(StringDecoder7.F("\u0563\u0570\u056f\u0532\u0572\u056e\u0569\u0572\u057d\u056c\u0539\u0577\u057b\u0574\u0577\u057d\u053f\u08c5\u08bb\u08da\u08dd\u08cd\u08d2\u08ca\u08ca\u08d8\u08de\u08d9\u08cf\u0557", (byte)68, 70) + string + StringDecoder7.F("\u053a", (byte)68, 70) + methodType.toString(), exception);
        }
    }

    private static void initStrings() {
        try {
            // This seed is xored with the same constant used in a(), so the key bytes are derived
            // the same way in both places.
            keySeed = 6620450152956698285L;
            long l2 = keySeed ^ 0x978f07d98ecff359L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{68, (byte)(39 + 30), (byte)(81 + 2), (byte)(37 + 10), (byte)(5 + 62), 66, (byte)(50 + 17), (byte)(44 + 3), (byte)(4 + 76), (byte)(35 + 40), (byte)(32 + 35), (byte)(50 + 33), (byte)(19 + 34), (byte)(29 + 51), (byte)(40 + 57), (byte)(35 + 65), (byte)(4 + 96), (byte)(43 + 62), (byte)(38 + 72), (byte)(6 + 97)}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte)(53 + 16), (byte)(39 + 44)}, StandardCharsets.UTF_8));
            byte[] byArray = new byte[8];
            byArray[0] = (byte)(l2 >>> 56);
            for (int i = 1; i < 8; ++i) {
                byArray[i] = (byte)(l2 << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[8]));
            // The loop runs only with i equal to 0, so each encrypted entry is assigned once.
            for (int i = 0; i < 1; ++i) {
                switch (i) {
                    case 0: {
                        CacheFileManager.encrypted[0] = StringDecoder7.C("\u0580\u053e\u057f\u0539\u0564\u0556\u0562\u057c\u0574\u054c\u0564\u058e\u0560\u056f\u0567\u0551\u0568\u0585\u0577\u054f\u0582\u058b\u058e\u0578\u0586\u058b\u059f\u055a\u0592\u058f\u0572\u055e", (byte)114, 67);
                        CacheFileManager.encrypted[1] = StringDecoder7.B("\u01c7\u01d8\u0194\u01ac\u01b9\u01ae\u01a0\u01e2\u01e5\u01da\u01a0\u01a2\u01c4\u01b4\u01a1\u01ea\u01b6\u01dc\u01e1\u01e1\u01e5\u01c9\u01b6\u01b7", (byte)114, 66);
                        CacheFileManager.encrypted[2] = StringDecoder7.E("\u0595\u0583\u059f\u059a\u0578\u055e\u058b\u057c\u057a\u056a\u058c\u05ae\u05a5\u057e\u0589\u0586\u0574\u0581\u05b7\u0570\u058e\u05b8\u0591\u05b3\u059d\u058c\u058d\u058b\u0591\u05b9\u059a\u05a1\u0594\u0598\u0594\u05c7\u057d\u0596\u05cc\u05c1\u0587\u05bf\u0599\u0596", (byte)114, 69);
                        CacheFileManager.encrypted[3] = StringDecoder7.B("\u01da\u01ca\u01a7\u01dd\u01be\u01d2\u01b9\u01af\u01d9\u01b7\u01d4\u01ab", (byte)114, 66);
                        CacheFileManager.encrypted[4] = StringDecoder7.C("\u0555\u0583\u0585\u0557\u0546\u0581\u0566\u0556\u0568\u0581\u057e\u057b\u056e\u0585\u0571\u057b\u057c\u054b\u057e\u0574\u0593\u0573\u0558\u056c\u0579\u0567\u0586\u0559\u055e\u0573\u056a\u059c", (byte)114, 67);
                        CacheFileManager.encrypted[5] = StringDecoder7.F("\u0581\u057c\u0565\u05a2\u055d\u0569\u0598\u05a9\u059f\u057a\u0588\u0586\u057e\u05af\u05af\u0587\u056e\u05aa\u0586\u05b9\u0598\u05aa\u0581\u0582", (byte)114, 70);
                        break;
                    }
                    case 1: {
                        CacheFileManager.encrypted[0] = StringDecoder7.E("\u05a3\u0561\u05a2\u055c\u0587\u0579\u0585\u059f\u0597\u056f\u0587\u05b1\u0583\u0592\u058a\u0574\u058b\u05a8\u059a\u0572\u05a5\u05aa\u0589\u0591\u05b8\u059b\u0598\u059b\u05be\u057b\u057f\u05ae", (byte)114, 69);
                        CacheFileManager.encrypted[1] = StringDecoder7.A("\u01c7\u01d8\u0194\u01ac\u01b9\u01ae\u01a0\u01e2\u01e5\u01da\u019f\u01dd\u01a4\u01e1\u01da\u01a8\u01e6\u01c1\u01a7\u01e3\u01e2\u01af\u01c6\u01ce\u01f5\u01d6\u01bf\u01ef\u01c3\u01d0\u01f6\u01f3", (byte)114, 65);
                        CacheFileManager.encrypted[2] = StringDecoder7.D("\u0572\u0560\u057c\u0577\u0555\u053b\u0568\u0559\u0557\u0547\u0569\u058b\u0582\u055b\u0566\u0563\u0551\u055e\u0594\u054d\u056b\u0595\u056e\u0590\u057a\u0569\u056a\u0568\u056e\u0596\u0577\u057e\u0581\u0591\u058f\u055f\u0563\u0561\u05a3\u0597\u0589\u058a\u0586\u0573", (byte)114, 68);
                        CacheFileManager.encrypted[3] = StringDecoder7.D("\u055e\u0553\u0571\u053f\u055c\u057b\u0549\u0549\u058d\u0561\u057c\u0553", (byte)114, 68);
                        CacheFileManager.encrypted[4] = StringDecoder7.F("\u0578\u05a6\u05a8\u057a\u0569\u05a4\u0589\u0579\u058b\u05a4\u05a1\u059e\u0591\u05a8\u0594\u059e\u059f\u056e\u05a1\u0597\u05b6\u0594\u058c\u0586\u0589\u0572\u059e\u05c3\u059e\u058f\u0583\u05ba", (byte)114, 70);
                        CacheFileManager.encrypted[5] = StringDecoder7.A("\u01b6\u01b1\u019a\u01d7\u0192\u019e\u01cd\u01de\u01d4\u01af\u01ba\u01c0\u01b5\u01e5\u01ea\u01bf\u01db\u01bd\u01ef\u01eb\u01cd\u01bb\u01bd\u01a9\u01b0\u01b0\u01f5\u01e0\u01b6\u01f1\u01d9\u01f4", (byte)114, 65);
                        break;
                    }
                    case 2: {
                        CacheFileManager.encrypted[0] = StringDecoder7.A("\u01d4\u019c\u01a6\u01db\u019f\u01b4\u01db\u01d2\u01b2\u01a0\u01c1\u01e7\u01be\u01c6\u01a7\u019d\u01e3\u01dc\u01df\u01d9\u01c0\u01ef\u01b6\u01b7", (byte)114, 65);
                        break;
                    }
                    case 4: {
                        CacheFileManager.encrypted[0] = StringDecoder7.D("\u0575\u0578\u0553\u0560\u0561\u0547\u0588\u0559\u0549\u0544\u058f\u0560\u054f\u058f\u058e\u058f\u0552\u0585\u0587\u0582\u0591\u0561\u055e\u055f", (byte)114, 68);
                        break;
                    }
                }
            }
        }
        catch (Throwable throwable) {
            // Anything thrown here, checked or not, escapes the static initializer unchanged in
            // type.
            throw CacheFileManager.rethrow(throwable);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Links on first use and caches the site in cell 0. Later calls go straight to invokeExact,
     * whose (int, long) String shape must match siteType exactly.
     */
    private static String indyStringA(int n, long l) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 caches the handle of c. A lookup failure is stored as a LinkageError, so every later
     * site creation fails with it.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(CacheFileManager.class, "c", bootstrapType()), null);
            }
            catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            }
            catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] classArray = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, classArray);
    }

    /**
     * Matches the parameters of a(int, long) and its String result. The call site built by c must
     * have this exact type.
     */
    private static MethodType siteType() {
        Class<?>[] classArray = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, classArray);
    }

    private static String indyStringB(int n, long l) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String indyStringC(int n, long l) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String indyStringD(int n, long l) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String indyStringE(int n, long l) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 6, its own cell, even though the site name matches indyStringA's, so the two sites
     * are linked separately.
     */
    private static String indyStringF(int n, long l) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            }
            catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites and method handles, one cell each.
    private static final class Linkage {
        /**
         * Cells 0 and 2 to 6 hold call sites and cell 1 holds the bootstrap handle, so the length
         * must stay at least 7.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(7);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet lets only the first value stored in a cell stay, and the method returns
         * whatever the cell holds. Threads that race to link the same cell therefore all get the
         * same object, and losing results are dropped.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A stored error is thrown again on every call. A failed link is never retried, and every
         * later call fails the same way.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Errors pass through unchanged; any other throwable becomes a BootstrapMethodError.
         * arguments[2] is the requested call site type, so the target must match it exactly before
         * the site is accepted.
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
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective exception to the matching LinkageError subtype, falling back to
         * IncompatibleClassChangeError. An existing LinkageError cause is returned as is.
         * Otherwise the cause is kept when present, or the exception itself when not.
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
         * T is inferred as an unchecked type at the call site, so any throwable leaves without a
         * throws clause. The return type only lets callers write "throw".
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
