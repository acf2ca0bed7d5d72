package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.scheduler.ScheduledTask;

public class DelayedTaskRunner implements TaskContext {
    private ScheduledTask scheduledTask;
    private final Runnable runnable;

    private boolean isCancelled;

    DelayedTaskRunner(Consumer<TaskContext> task) {
        this.runnable = () -> task.accept(this);
    }

    public DelayedTaskRunner runRepeating(Plugin plugin, long delay, long period, TimeUnit unit) {
        if (scheduledTask != null) {
            throw new IllegalStateException(linkedString2(2, Long.reverse(985236938839067379L) ^ Long.reverse(-4323455642275676160L)));
        }

        this.scheduledTask = plugin.getProxy().getScheduler().schedule(plugin, runnable, delay, period, unit);
        return this;
    }

    public DelayedTaskRunner runDelayed(Plugin plugin, long delay, TimeUnit unit) {
        if (scheduledTask != null) {
            throw new IllegalStateException(linkedString1(1, Long.reverse(985236938839067379L) ^ Long.reverse(-4323455642275676160L)));
        }

        this.scheduledTask = plugin.getProxy().getScheduler().schedule(plugin, runnable, delay, unit);
        return this;
    }

    public DelayedTaskRunner runAsync2(Plugin plugin) {
        if (scheduledTask != null) {
            throw new IllegalStateException(linkedString0(0, Long.reverse(-3914679455740032269L)));
        }

        this.scheduledTask = plugin.getProxy().getScheduler().runAsync(plugin, runnable);
        return this;
    }

    @Override
    public <T> T unwrap() {
        return (T) scheduledTask;
    }

    @Generated
    DelayedTaskRunner(final Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public Runnable createRunnable() {
        return runnable;
    }

    @Override
    public void start() {
        this.isCancelled = true;
        if (scheduledTask != null) {
            scheduledTask.cancel();
        }
    }

    @Override
    public boolean isRunning() {
        return false;
    }

    @Override
    public boolean isCancelled() {
        return isCancelled;
    }

    private static void initStrings() {
        try {
            key = -3507995175345310288L;
            long seed = key ^ 0x18f7b23ae762f32L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte)68, (byte)69, (byte)83, (byte)47, (byte)67, (byte)66, (byte)67, (byte)47, (byte)80, (byte)75, (byte)67, (byte)83, (byte)53, (byte)80, (byte)97, (byte)100, (byte)100, (byte)105, (byte)110, (byte)103}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte)68, (byte)69, (byte)83}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(seed >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte)(seed << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            for (int index = 0, length = 1; index < length; index++) {
                switch (index) {
                    case 0:
                        encrypted[0] = StringDecoder7.F("" +
                                "\u0551\u0561\u051a\u054a\u0544\u0557\u055e\u052d\u0544\u0569\u0550\u055c\u0547" +
                                "\u0541\u0568\u0547\u0551\u056d\u0569\u0545\u0533\u0544\u0570\u055b\u053e\u0554" +
                                "\u0532\u0573\u055e\u054b\u0559\u0543", (byte)49, 70);
                        encrypted[1] = StringDecoder7.F("" +
                                "\u0551\u0561\u051a\u054a\u0544\u0557\u055e\u052d\u0544\u0569\u0550\u055c\u0547" +
                                "\u0541\u0568\u0547\u0551\u056d\u0569\u0545\u0533\u0544\u0570\u055b\u053e\u0554" +
                                "\u0532\u0573\u055e\u054b\u0559\u0543", (byte)49, 70);
                        encrypted[2] = StringDecoder7.B("" +
                                "\u0145\u0155\u010e\u013e\u0138\u014b\u0152\u0121\u0138\u015d\u0144\u0150\u013b" +
                                "\u0135\u015c\u013b\u0145\u0161\u015d\u0139\u0127\u0138\u0164\u014f\u0132\u0148" +
                                "\u0126\u0167\u0152\u013f\u014d\u0137", (byte)49, 66);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.A("" +
                                "\u0145\u0155\u010e\u013e\u0138\u014b\u0152\u0121\u0138\u015d\u0144\u0150\u013b" +
                                "\u0135\u015c\u013b\u0145\u0161\u015d\u0139\u0127\u0143\u014b\u0131\u012f\u0169" +
                                "\u0166\u0162\u016d\u0169\u014f\u016f", (byte)49, 65);
                        encrypted[1] = StringDecoder7.A("" +
                                "\u0145\u0155\u010e\u013e\u0138\u014b\u0152\u0121\u0138\u015d\u0144\u0150\u013b" +
                                "\u0135\u015c\u013b\u0145\u0161\u015d\u0139\u0127\u013d\u0147\u0160\u0147\u015b" +
                                "\u0168\u016f\u016f\u0144\u012e\u0142", (byte)49, 65);
                        encrypted[2] = StringDecoder7.B("" +
                                "\u0145\u0155\u010e\u013e\u0138\u014b\u0152\u0121\u0138\u015d\u0144\u0150\u013b" +
                                "\u0135\u015c\u013b\u0145\u0161\u015d\u0139\u0127\u013f\u0148\u0129\u015b\u013c" +
                                "\u0166\u015d\u0135\u0168\u014f\u0178", (byte)49, 66);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.F("" +
                                "\u051c\u055b\u0539\u0543\u053b\u0539\u0565\u053a\u053a\u055a\u0562\u0535", (byte)49, 70);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.A("" +
                                "\u0123\u0132\u0157\u0138\u015e\u013d\u012b\u0155\u015f\u0132\u011f\u013b\u0161" +
                                "\u0130\u0139\u0128\u0133\u0146\u016b\u014a\u015e\u016d\u0134\u0135", (byte)49, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Bootstrap method; looked up by the name "c"
    private static Object c(MethodHandles.Lookup lookup, String methodName, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(
                    DelayedTaskRunner.class,
                    new String(new byte[]{(byte)97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("\u04a0\u04c2\u04c4\u04a4\u04c8\u04e7\u04df\u04f5\u04e1\u04b0\u04ee\u04e4\u04f2\u04ec\u04b5\u04da\u04fc\u04fb\u04f3\u04f9\u04f3\u04c8", (byte)65, 67), DelayedTaskRunner.class.getClassLoader())
            ).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("\u04db\u04e8\u04e7\u04aa\u04ea\u04e6\u04e1\u04ea\u04f5\u04e4\u04b1\u04ef\u04f3\u04ec\u04ef\u04f5\u04b7\u0852\u0845\u084c\u083d\u0836\u0837\u0849\u084f\u0825\u0857\u0856\u085c\u04cf", (byte)65, 68) + methodName + StringDecoder7.B("\u013b", (byte)65, 66) + type.toString(), e);
        }
    }

    // Decrypts and caches a string; looked up by the name "a"
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key0 = seed ^ 0x23L ^ 0x18f7b23ae762f32L;
        if ($encoded[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte)68, (byte)69, (byte)83, (byte)47, (byte)67, (byte)66, (byte)67, (byte)47, (byte)80, (byte)75, (byte)67, (byte)83, (byte)53, (byte)80, (byte)97, (byte)100, (byte)100, (byte)105, (byte)110, (byte)103}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte)68, (byte)69, (byte)83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("\u00ee\u00fb\u00fa\u00bd\u00fd\u00f9\u00f4\u00fd\u0108\u00f7\u00c4\u0102\u0106\u00ff\u0102\u0108\u00ca\u0465\u0458\u045f\u0450\u0449\u044a\u045c\u0462\u0438\u046a\u0469\u046f", (byte)6, 65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key0 >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte)(key0 << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            $encoded[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
        }
        return $encoded[index];
    }
    private static long key;
    private static java.lang.String[] $encoded;
    private static java.lang.String[] encrypted;

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static final class CallSiteLink {

        static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteLink> cells = new java.util.concurrent.atomic.AtomicReferenceArray(4);

        final Object value;

        final LinkageError error;

        CallSiteLink(Object v,LinkageError e) {
            value = v;
            error = e;
        }

        static CallSiteLink keep(int i,Object v,LinkageError e) {
            cells.compareAndSet(i,null,new CallSiteLink(v,e));
            return cells.get(i);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(java.lang.invoke.MethodHandle bsm, Object ... args) {
            try {
                Object installed = bsm.invokeWithArguments(args);
                if (!(installed instanceof java.lang.invoke.CallSite)) {
                    throw new ClassCastException();
                }
                if (!((java.lang.invoke.CallSite) installed).getTarget().type().equals(args[2])) {
                    throw new java.lang.invoke.WrongMethodTypeException();
                }
                return installed;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new java.lang.BootstrapMethodError(t);
            }
        }

        static Object constant(java.lang.invoke.MethodHandle bsm, Object ... args) {
            try {
                if (bsm.type().parameterCount() < 2 || bsm.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bsm.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new java.lang.BootstrapMethodError(t);
            }
        }

        static java.lang.LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError ret = new java.lang.IncompatibleClassChangeError(e.getMessage());
            if (e instanceof java.lang.IllegalAccessException) {
                ret = new java.lang.IllegalAccessError(e.getMessage());
            }
            if (e instanceof java.lang.NoSuchMethodException) {
                ret = new java.lang.NoSuchMethodError(e.getMessage());
            }
            if (e instanceof java.lang.NoSuchFieldException) {
                ret = new java.lang.NoSuchFieldError(e.getMessage());
            }
            ret.initCause(e.getCause() == null ? e : e.getCause());
            return ret;
        }

        static <T extends Throwable>RuntimeException pass(Throwable e) throws T {
            throw (T) e;
        }
    }

    private static java.lang.String linkedString0(int index, long seed) {
        CallSiteLink link = CallSiteLink.cells.get(0);
        if (link == null) {
            java.lang.invoke.MethodType type;
            try {
                type = java.lang.invoke.MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
                link = CallSiteLink.keep(0, CallSiteLink.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), new String(new char[]{0x3e80}), type), null);
            } catch (LinkageError le) {
                link = CallSiteLink.keep(0,null,le);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) link.get()).getTarget().invokeExact(index,seed);
        } catch (java.lang.Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }

    private static java.lang.invoke.MethodHandle bootstrapHandle() {
        CallSiteLink link = CallSiteLink.cells.get(1);
        if (link == null) {
            MethodHandle mh;
            try {
                mh = java.lang.invoke.MethodHandles.lookup().findStatic(DelayedTaskRunner.class, "c", bootstrapType());
                link = CallSiteLink.keep(1,mh,null);
            } catch (ReflectiveOperationException e) {
                link = CallSiteLink.keep(1,null,CallSiteLink.failure(e));
            } catch (LinkageError le) {
                link = CallSiteLink.keep(1,null,le);
            }
        }
        return (MethodHandle) link.get();
    }

    private static java.lang.invoke.MethodType bootstrapType() {
        final Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return java.lang.invoke.MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringCallSiteType() {
        final Class<?>[] parameters = {int.class, long.class};
        return java.lang.invoke.MethodType.methodType(String.class, parameters);
    }

    static {
        DelayedTaskRunner.$encoded = new String[Integer.reverse(-1073741824) ];
        DelayedTaskRunner.encrypted = new String[(50331648 >>> 88 | 50331648 << -88) ];
        initStrings();
    }

    private static final java.lang.String linkedString1(int index, long seed) {
        CallSiteLink link = CallSiteLink.cells.get(0x2);
        if (link == null) {
            MethodType type;
            try {
                type = stringCallSiteType();
                link = CallSiteLink.keep(0x2, CallSiteLink.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), new String(new char[]{0x3e80}), type), null);
            } catch (LinkageError le) {
                link = CallSiteLink.keep(0x2,null,le);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) link.get()).getTarget().invokeExact(index,seed);
        } catch (java.lang.Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }

    private static final java.lang.String linkedString2(int index, long seed) {
        CallSiteLink link = CallSiteLink.cells.get(0x3);
        if (link == null) {
            try {
                link = CallSiteLink.keep(0x3, CallSiteLink.site(bootstrapHandle(), java.lang.invoke.MethodHandles.lookup(), new String(new char[]{0x3e80}), stringCallSiteType()), null);
            } catch (LinkageError le) {
                link = CallSiteLink.keep(0x3,null,le);
            }
        }
        try {
            Object site = link.get();
            CallSite cs = (java.lang.invoke.CallSite) site;
            MethodHandle target = cs.getTarget();
            return (java.lang.String) target.invokeExact(index,seed);
        } catch (java.lang.Throwable t) {
            throw CallSiteLink.pass(t);
        }
    }

}
