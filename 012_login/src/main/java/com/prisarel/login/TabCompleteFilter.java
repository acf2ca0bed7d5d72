package com.prisarel.login;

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
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.server.TabCompleteEvent;

public class TabCompleteFilter implements EventRegistrar6 {

    private final String prefix;
    private final Set<String> names;

    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    public void onTabComplete(TabCompleteEvent event) {
        if (!(event.getSender() instanceof Player)) return;
        if (event.getCompletions().isEmpty()) return;
        if (!event.getBuffer().startsWith(decodePrefix(seedA & maskB, seedD))) return;

        List<String> newCompletions = new ArrayList<>(event.getCompletions());
        newCompletions.removeIf(s -> {
            String[] splitted = s.split(decodeSplit(splitCode, seedF ^ seedG));
            if (splitted.length == 0) return emptyResult != 0;

            String commandName = splitted[nameIndex].toLowerCase(Locale.ENGLISH);
            boolean noCommandPrefix = !commandName.startsWith((char) prefixChar + prefix + (char) suffixChar);

            return noCommandPrefix && !names.contains(commandName) ? ((flagM & 1) != 0) : ((flagL & 1) != 0);
        });

        event.setCompletions(newCompletions);
    }

    private static int seedA = 0 >>> 178 | 0 << ~178 + 1;
    private static int maskB = Integer.reverse(-1);
    private static long seedD = Long.reverse(-8871142353357955810L);
    private static int splitCode = Integer.reverse(Integer.MIN_VALUE);
    private static long seedF = Long.reverse(-4259456334930567906L);
    private static long seedG = Long.reverse(4611686018427387904L);
    private static int nameIndex = (0) << 131 | ((0) >>> (256 - 131));
    private static int prefixChar = 1577058304 >>> 185 | 1577058304 << -185;
    private static int suffixChar = 973078528 >>> 152 | 973078528 << ~152 + 1;
    private static int flagL = (33554432 >>> 89 | 33554432 << ~89 + 1) & ~0;
    private static int flagM = Integer.rotateLeft(Integer.reverse(0), 32);

    private static int emptyResult = Integer.reverse(0);

    private static String[] DECODED;
    private static String[] ENCRYPTED;
    private static long C;

    private static int DECODED_SIZE = Integer.reverse(1073741824);
    private static int ENCRYPTED_SIZE = Integer.reverse(1073741824);

    // Decrypts the string stored at the given index and caches the result; linked by name from c
    private static String a(int id, long k) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        k ^= 2L ^ 0x11fa1f99e4cdf340L;

        if (DECODED[id] == null) {
            Cipher cipher;
            SecretKeyFactory dks;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (12 + 56), (byte) (60 + 9), (byte) (25 + 58),
                        (byte) (41 + 6), (byte) (7 + 60), (byte) (4 + 62), 67, (byte) (15 + 32), (byte) (54 + 26),
                        (byte) (11 + 64), (byte) (4 + 63), 83, (byte) (19 + 34), (byte) (44 + 36), (byte) (60 + 37),
                        (byte) (9 + 91), (byte) (60 + 40), (byte) (29 + 76), (byte) (4 + 106), (byte) (15 + 88)},
                        StandardCharsets.UTF_8));
                dks = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (60 + 8), 69, 83}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.B("\u0144\u0151\u0150\u0113\u0153\u014f\u014a\u0153\u015e\u014d\u011a\u0158\u015c\u0155\u0158\u015e\u0120\u0495\u04a7\u04b5\u0489\u04ac\u04ae\u04b6\u04b7", (byte) 49, 66));
            }

            byte[] b = new byte[8];
            b[0] = (byte) (k >>> 56);
            for (int i = 1; i < 8; i++) b[i] = (byte) (k << i * 8 >>> 56);

            cipher.init(Cipher.DECRYPT_MODE, dks.generateSecret(new DESKeySpec(b)), new IvParameterSpec(new byte[8]));
            DECODED[id] = new String(cipher.doFinal(Base64.getDecoder().decode(ENCRYPTED[id])), StandardCharsets.UTF_8);
        }
        return DECODED[id];
    }

    static {
        DECODED = new String[DECODED_SIZE];
        ENCRYPTED = new String[ENCRYPTED_SIZE];
        initKeys();
    }

    private static void initKeys() {
        try {
            C = 8_698_900_832_356_845_347L;
            long k = C ^ 0x11fa1f99e4cdf340L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (27 + 41), (byte) (35 + 34),
                    (byte) (38 + 45), 47, (byte) (30 + 37), (byte) (34 + 32), (byte) (62 + 5), (byte) (10 + 37),
                    (byte) (52 + 28), (byte) (54 + 21), (byte) (53 + 14), (byte) (55 + 28), (byte) (50 + 3), 80,
                    (byte) (66 + 31), (byte) (10 + 90), (byte) (14 + 86), (byte) (92 + 13), (byte) (59 + 51),
                    (byte) (78 + 25)}, StandardCharsets.UTF_8));
            SecretKeyFactory dks = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (26 + 43), 83}, StandardCharsets.UTF_8));
            byte[] b = new byte[8];
            b[0] = (byte) (k >>> 56);
            for (int i = 1; i < 8; i++) b[i] = (byte) (k << i * 8 >>> 56);
            cipher.init(Cipher.DECRYPT_MODE, dks.generateSecret(new DESKeySpec(b)), new IvParameterSpec(new byte[8]));
            int i1 = 1;
            for (int i = 0; i < i1; i++) switch (i) {
                case 0:
                    ENCRYPTED[0] = StringDecoder7.C("\u0495\u04a7\u04db\u04d2\u04cc\u04b9\u04db\u04be\u04ba\u04c2\u04d0\u04ab", (byte) 58, 67);
                    ENCRYPTED[1] = StringDecoder7.D("\u04d7\u049d\u04ca\u0496\u04d6\u04dc\u04b1\u04c0\u04cc\u04b3\u04b6\u04ab", (byte) 58, 68);
                    break;
                case 1:
                    ENCRYPTED[0] = StringDecoder7.A("\u0134\u0159\u014a\u0139\u013d\u012e\u0129\u016a\u016b\u016c\u014a\u013b", (byte) 58, 65);
                    ENCRYPTED[1] = StringDecoder7.A("\u015b\u0128\u0167\u014a\u0141\u015c\u0131\u0130\u015f\u0176\u0156\u013b", (byte) 58, 65);
                    break;
                case 2:
                    ENCRYPTED[0] = StringDecoder7.C("\u048e\u04d3\u04ce\u04c9\u04d3\u04d1\u04d0\u04ad\u04db\u049b\u04b4\u04d7\u04e3\u04e0\u04b6\u04a4\u04c9\u04e7\u04bd\u04ae\u04ab\u04cd\u04ee\u04e9\u04ad\u04d5\u04be\u04ef\u04af\u04e6\u04e3\u04fc", (byte) 58, 67);
                    break;
                case 4:
                    ENCRYPTED[0] = StringDecoder7.D("\u04b5\u04ae\u04b4\u04b6\u0499\u04d9\u049b\u049d\u04b3\u04be\u04a2\u04c8\u04c6\u04bc\u04a6\u04eb\u04e7\u04ee\u04b8\u04ab\u04af\u04e7\u04e0\u04a5\u04aa\u04ca\u04e2\u04c6\u04ec\u04b7\u04e3\u04d9", (byte) 58, 68);
                    break;
                default:
                    break;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    // Bootstrap for the string call sites; linked by name from bootstrapHandle
    private static Object c(MethodHandles.Lookup lookup, String callSiteName, MethodType callSiteType) {
        try {
            return new MutableCallSite(
                    lookup.findStatic(
                            TabCompleteFilter.class,
                            new String(new byte[]{97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(StringDecoder7.D("\u051b\u053d\u053f\u051f\u0543\u0562\u055a\u0570\u055c\u052b\u0569\u055f\u056d\u0567\u0530\u0555\u0577\u0576\u056e\u0574\u056e\u0543", (byte) 106, 68), TabCompleteFilter.class.getClassLoader())
                    ).asType(callSiteType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("\u01b6\u01c3\u01c2\u0185\u01c5\u01c1\u01bc\u01c5\u01d0\u01bf\u018c\u01ca\u01ce\u01c7\u01ca\u01d0\u0192\u0507\u0519\u0527\u04fb\u051e\u0520\u0528\u0529\u01a6", (byte) 106, 66) + callSiteName + StringDecoder7.F("\u0560", (byte) 106, 70) + callSiteType.toString(), e);
        }
    }

    private static String decodePrefix(int n, long j) {
        CallLinkage o = CallLinkage.cells.get(0);
        if (o == null) {
            try {
                o = CallLinkage.keep(0, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError e) {
                o = CallLinkage.keep(0, null, e);
            }
        }
        final MethodHandle m = ((CallSite) o.get()).getTarget();
        try {
            return (String) m.invokeExact(n, j);
        } catch (Throwable th) {
            throw CallLinkage.pass(th);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallLinkage o = CallLinkage.cells.get(1);
        if (o == null) {
            try {
                o = CallLinkage.keep(1, MethodHandles.lookup().findStatic(TabCompleteFilter.class, "c", bootstrapType()), null);
            } catch (LinkageError e) {
                o = CallLinkage.keep(1, null, e);
            } catch (ReflectiveOperationException e) {
                o = CallLinkage.keep(1, null, CallLinkage.failure(e));
            }
        }
        return (MethodHandle) o.get();
    }

    private static MethodType bootstrapType() {
        Class[] clsArr = new Class[3];
        clsArr[0] = MethodHandles.Lookup.class;
        clsArr[1] = String.class;
        clsArr[2] = MethodType.class;
        return MethodType.methodType(Object.class, clsArr);
    }

    private static MethodType stringSiteType() {
        Class[] clsArr = new Class[2];
        clsArr[0] = Integer.TYPE;
        clsArr[1] = Long.TYPE;
        return MethodType.methodType(String.class, clsArr);
    }

    private static String decodeSplit(int n, long j) {
        CallLinkage o = CallLinkage.cells.get(2);
        if (o == null) {
            try {
                o = CallLinkage.keep(2, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError e) {
                o = CallLinkage.keep(2, null, e);
            }
        }
        final MethodHandle m = ((CallSite) o.get()).getTarget();
        try {
            return (String) m.invokeExact(n, j);
        } catch (Throwable th) {
            throw CallLinkage.pass(th);
        }
    }

    private static final class CallLinkage {
        static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        CallLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallLinkage keep(int i, Object obj, LinkageError linkageError) {
            cells.compareAndSet(i, null, new CallLinkage(obj, linkageError));
            return cells.get(i);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(final MethodHandle target, final Object... args) {
            try {
                Object result = target.invokeWithArguments(args);
                if (result instanceof CallSite site) {
                    if (site.getTarget().type().equals(args[2])) {
                        return site;
                    }
                    throw new WrongMethodTypeException();
                } else {
                    throw new ClassCastException();
                }
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(final MethodHandle target, final Object... args) {
            try {
                if (target.type().parameterCount() >= 2 && target.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class) args[2]).invoke(target.invokeWithArguments(args));
                }
                throw new BootstrapMethodError();
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            LinkageError result;
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            result = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                result = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(exception.getMessage());
            }
            result.initCause(exception.getCause() == null ? exception : exception.getCause());
            return result;
        }

        static <T extends Throwable> RuntimeException pass(Throwable th) throws T {
            throw (T) th;
        }
    }

    @Generated
    TabCompleteFilter(String str, Set<String> set) {
        this.prefix = str;
        this.names = set;
    }

}
