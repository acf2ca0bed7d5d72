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
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class AccountFileLoader extends AbstractTask {
    private static long entryHashHigh;
    private static int entryIndexBase;
    private static int cipherModeEncrypt;
    private static int minWrappedLength;
    private static int minStripLength;
    private static int suffixCharB;
    private static int suffixTrimLength;
    private static long keyMaskHigh;
    private static int fieldSplitIndex;
    private static long keyHighA;
    private static long seedKey;
    private static int wrapLengthLimit;
    private static int prefixCharA;
    private static long keyMaskLowB;
    private static long keyMaskLowC;
    private static int prefixOffset;
    private static long keyHighC;
    private static int fieldIndexB;
    private static long keyHighB;
    private static int zeroMarker = Integer.reverse(0);
    private static int encryptedCount;
    private static int prefixCharZero;
    private static int wrapMarker;
    private static int stripStartIndex;
    private static String[] decryptedCache;
    private static int firstCharIndex;
    private static int prefixCharB;
    private static long keyLowB;
    private static int splitFieldIndex;
    private static int cipherSeedB;
    private static int cacheSize;
    private final String fileName;
    private static long keyHighD;
    private static long keyMaskHighB;
    private static int suffixLimit;
    private static String[] encryptedStrings;
    private static int prefixMarker;
    private static int suffixMarker;
    private static int delimiterCode;
    private static long keyLowC;

    public AccountFileLoader(AccountManager3 accountManager, TableDescriptor tableDescriptor, String fileName) {
        super(accountManager, tableDescriptor);
        this.fileName = fileName;
    }

    public AccountFileLoader(AccountManager3 accountManager, TableDescriptor tableDescriptor) {
        this(accountManager, tableDescriptor, decodeString6(zeroMarker, keyHighA ^ keyLowB));
    }

    // Trims the value and removes a leading marker and surrounding quotes.
    private String stripWrapper(String string) {
        string = string.trim();
        if (string.length() >= minStripLength && string.charAt(prefixCharZero) == prefixMarker) string = string.substring(prefixOffset);
        char start = string.charAt(firstCharIndex);
        char end = string.charAt(string.length() - suffixMarker);
        if (string.length() >= minWrappedLength && (start == prefixCharA && end == suffixLimit || start == prefixCharB && end == suffixCharB)) {
            string = string.substring(stripStartIndex, string.length() - suffixTrimLength);
        }
        return string;
    }

    @Override
    protected void loadEntries(Recipient sender) {
        List<String> lines = TextFiles.readLines(new File(getFolder(), fileName));
        total = lines.size();
        for (String string : lines) {
            String name = null;
            try {
                String[] split = string.split(decodeString0(delimiterCode, entryHashHigh));
                if (split.length >= entryIndexBase) {
                    name = split[fieldSplitIndex].toLowerCase(Locale.ENGLISH);
                    importAccount(name, stripWrapper(split[splitFieldIndex]), null, null);
                }
            } catch (Exception exception) {
                ErrorReporter.report(decodeString1(fieldIndexB, keyHighD) + source.getName() + decodeString2(wrapMarker, keyHighB ^ keyMaskLowB) + (name == null ?
                        decodeString3(cipherSeedB, keyLowC ^ keyMaskHigh) : name + decodeString4(wrapLengthLimit, keyMaskHighB)) + decodeString5(cipherModeEncrypt, keyHighC ^ keyMaskLowC), exception);
            } finally {
	            processed++;
            }
        }
        lines.clear();
        complete(sender);
    }

    private static void decodeStrings() {
        try {
            seedKey = -7507488733830469050L;
            long seed = seedKey ^ 0xd301541b331b8a62L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (seed >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (seed << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 105, 66);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 105, 65);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 105, 66);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 105, 67);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 105, 68);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 105, 69);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 105, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 105, 65);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 105, 67);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 105, 68);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 105, 67);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 105, 67);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 105, 68);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 105, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 105, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 105, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(AccountFileLoader.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte)107, 68), AccountFileLoader.class.getClassLoader())).asType(type));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.D("", (byte)107, 68) + name + StringDecoder7.F("", (byte)107, 70) + type.toString(), exception);
        }
    }

    // Looked up by name from bootstrap.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long seed = key ^ 0x67L ^ 0xd301541b331b8a62L;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.E("", (byte)93, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)((int)(seed >>> 56));

            for(int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)((int)(seed << i * 8 >>> 56));
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedCache[index];
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decodeString0(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(AccountFileLoader.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }

        return (MethodHandle)linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decodeType() {
        Class<?>[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decodeString1(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeString2(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeString3(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeString4(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeString5(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeString6(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static final class CallSiteLinkage {
	static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(8);
    	
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
	        this.value = value;
	        this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object cs, LinkageError err) {
	        cells.compareAndSet(cell, null, new CallSiteLinkage(cs, err));
	        return cells.get(cell);
        }

        Object get() {
	        if (error != null) throw error; else return value;
        }
        static Object site(MethodHandle boot, Object... a) {
            try {
	            Object cs = boot.invokeWithArguments(a);
	            if (!(cs instanceof CallSite)) throw new ClassCastException();
	            if (!((CallSite) cs).getTarget().type().equals(a[2]))
		            throw new WrongMethodTypeException();
	            return cs;
	        } catch (Error e) {
	            throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle boot, Object... a) {
            try {
	            if (boot.type().parameterCount() < 2 ||
	                    boot.type().parameterType(0) != MethodHandles.Lookup.class)
		            throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>)a[2]).invoke(boot.invokeWithArguments(a));
	        } catch (Error e) {
	            throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError)
	            return (LinkageError)ex.getCause();
	        LinkageError le = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) le = new IllegalAccessError(ex.getMessage());
            if (ex instanceof NoSuchMethodException) le = new NoSuchMethodError(ex.getMessage());
            if (ex instanceof NoSuchFieldException) le = new NoSuchFieldError(ex.getMessage());
            le.initCause(ex.getCause() == null ? ex : ex.getCause());
	        return le;
        }

	@SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable th) throws T { throw (T)th; }
    }

    static {
        wrapMarker = (3145728 >>> 148 | 3145728 << ~148 + 1) & ~0;
        prefixCharA = (163577856 >>> 246 | 163577856 << ~246 + 1) & ~0;
        suffixLimit = 19968 >>> 201 | 19968 << -201;
        prefixCharB = Integer.reverse(1140850688);
        suffixCharB = 17 >>> 95 | 17 << -95;
        stripStartIndex = Integer.reverse(Integer.MIN_VALUE);
        suffixTrimLength = (268435456 >>> 124 | 268435456 << -124) & ~0;
        entryHashHigh = Long.reverse(-8911054626668672023L);
        entryIndexBase = 1073741824 >>> 157 | 1073741824 << ~157 + 1;
        delimiterCode = 67108864 >>> 90 | 67108864 << ~90 + 1;
        fieldSplitIndex = (0 >>> 124 | 0 << -124) & ~0;
        splitFieldIndex = Integer.reverse(Integer.MIN_VALUE);
        fieldIndexB = Integer.reverse(1073741824);
        prefixOffset = Integer.reverse(Integer.MIN_VALUE);
        suffixMarker = Integer.reverse(Integer.MIN_VALUE);
        minWrappedLength = Integer.reverse(-1073741824);
        minStripLength = Integer.reverse(1073741824);
        firstCharIndex = Integer.reverse(0);
        prefixCharZero = Integer.reverse(0);
        prefixMarker = Integer.reverse(67108864);
        keyHighA = Long.reverse(7085731249751329769L);
        keyHighB = Long.reverse(7085731249751329769L);
        keyHighC = Long.reverse(7085731249751329769L);
        keyHighD = Long.reverse(-8911054626668672023L);
        keyLowB = Long.reverse(-1873497444986126336L);
        keyLowC = Long.reverse(7085731249751329769L);
        keyMaskHigh = Long.reverse(-1873497444986126336L);
        keyMaskHighB = Long.reverse(-8911054626668672023L);
        keyMaskLowB = Long.reverse(-1873497444986126336L);
        keyMaskLowC = Long.reverse(-1873497444986126336L);
        cipherModeEncrypt = Integer.reverse(1610612736);
        cipherSeedB = 256 >>> 134 | 256 << -134;
        wrapLengthLimit = 5242880 >>> 116 | 5242880 << -116;
        cacheSize = Integer.reverse(-536870912);
        encryptedCount = Integer.reverse(-536870912);
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        decodeStrings();
    }
}
