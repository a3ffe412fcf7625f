// Stand-in for the loader's mixin weaving: the mixin targets in stubs/ call inject() where the game's bytecode
// would run a woven handler, and weave() gives a target that implements the listed @Accessor interfaces.
// Only mixins listed in a mixins config named by a fabric.mod.json take effect.
package net.fabricmc.loader.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.bytebuddy.ByteBuddy;
import net.bytebuddy.ClassFileVersion;
import net.bytebuddy.dynamic.DynamicType;
import net.bytebuddy.implementation.InvocationHandlerAdapter;
import net.bytebuddy.matcher.ElementMatchers;
import net.fabricmc.loader.api.FabricLoader;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

public final class Mixins {
    private static List<Class<?>> listed;

    private Mixins() {}

    /**
     * Runs the listed @Inject handlers for target.method at the given point with args and a callback info;
     * returns the return value, as a handler may have changed it.
     */
    public static Object inject(Class<?> target, String method, String at, Object returnValue, Object... args) {
        // Unlike woven Mixin code, a handler that cancels does not stop the later handlers, and a
        // cancel on a void target never reaches the caller; only the possibly changed return value
        // comes back.
        Object value = returnValue;
        for (Class<?> mixin : listed()) {
            if (mixin.isInterface() || !targets(mixin, target)) continue;
            for (Method handler : mixin.getDeclaredMethods()) {
                Inject inject = handler.getAnnotation(Inject.class);
                if (inject == null || !matches(inject, method, at)) continue;
                Class<?>[] params = handler.getParameterTypes();
                boolean returnable = CallbackInfoReturnable.class.isAssignableFrom(params[params.length - 1]);
                CallbackInfo ci = returnable
                        ? new CallbackInfoReturnable<>(method, inject.cancellable(), value)
                        : new CallbackInfo(method, inject.cancellable());
                Object[] call = Arrays.copyOf(args, args.length + 1);
                call[args.length] = ci;
                try {
                    Constructor<?> ctor = mixin.getDeclaredConstructor();
                    ctor.setAccessible(true);
                    handler.setAccessible(true);
                    // Each handler runs on a fresh instance of the mixin class rather than on the
                    // target object, so its this and its fields are never the target's, unlike a
                    // handler woven into the target.
                    handler.invoke(ctor.newInstance(), call);
                } catch (InvocationTargetException e) {
                    throw e.getCause() instanceof RuntimeException r ? r : new IllegalStateException(e.getCause());
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Cannot run " + handler, e);
                }
                if (returnable) value = ((CallbackInfoReturnable<?>) ci).getReturnValue();
            }
        }
        return value;
    }

    /** A new type whose class also implements every listed @Accessor interface that targets it. */
    public static <T> T weave(Class<T> type) {
        try {
            DynamicType.Builder<T> builder = new ByteBuddy(ClassFileVersion.JAVA_V21).subclass(type);
            boolean any = false;
            for (Class<?> accessor : listed()) {
                if (!accessor.isInterface() || !targets(accessor, type)) continue;
                any = true;
                // Every accessor method here only reads the field named by @Accessor, while Mixin
                // makes a one-argument accessor set the field; @Invoker methods are not handled.
                builder = builder.implement(accessor).method(ElementMatchers.isDeclaredBy(accessor))
                        .intercept(InvocationHandlerAdapter.of((self, m, a) -> field(type, m.getAnnotation(Accessor.class).value()).get(self)));
            }
            Class<? extends T> woven = any ? builder.make().load(type.getClassLoader()).getLoaded() : type;
            return woven.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot weave " + type, e);
        }
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** @Mixin is kept in the class file only, so its targets are read from the bytecode. */
    private static boolean targets(Class<?> mixin, Class<?> target) {
        try (InputStream in = mixin.getClassLoader().getResourceAsStream(mixin.getName().replace('.', '/') + ".class")) {
            ClassNode node = new ClassNode();
            new ClassReader(in.readAllBytes()).accept(node, ClassReader.SKIP_CODE);
            for (AnnotationNode a : node.invisibleAnnotations == null ? List.<AnnotationNode>of() : node.invisibleAnnotations) {
                if (!a.desc.equals(Type.getDescriptor(Mixin.class))) continue;
                for (int i = 0; i < a.values.size(); i += 2) {
                    for (Object v : (List<?>) a.values.get(i + 1)) {
                        String name = v instanceof Type t ? t.getClassName() : v.toString().replace('/', '.');
                        if (name.equals(target.getName())) return true;
                    }
                }
            }
            return false;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static boolean matches(Inject inject, String method, String at) {
        // Only the name before any descriptor is compared, so every overload matches, and only
        // At.value counts, with target, ordinal and shift ignored, unlike Mixin.
        boolean named = Arrays.stream(inject.method()).anyMatch(n -> n.split("\\(")[0].equals(method));
        return named && Arrays.stream(inject.at()).map(At::value).anyMatch(at::equals);
    }

    /** The mixin classes listed in the mixins configs that the fabric.mod.json files name. */
    private static synchronized List<Class<?>> listed() {
        if (listed != null) return listed;
        List<Class<?>> classes = new ArrayList<>();
        for (JsonObject mod : FabricLoader.mods()) {
            if (!mod.has("mixins")) continue;
            for (JsonElement entry : mod.getAsJsonArray("mixins")) {
                String config = entry.isJsonObject() ? entry.getAsJsonObject().get("config").getAsString() : entry.getAsString();
                try (InputStream in = Mixins.class.getClassLoader().getResourceAsStream(config)) {
                    if (in == null) continue;
                    JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                    String pkg = json.get("package").getAsString();
                    for (String side : new String[] {"mixins", "client"}) {
                        if (!json.has(side)) continue;
                        for (JsonElement name : json.getAsJsonArray(side)) classes.add(Class.forName(pkg + "." + name.getAsString()));
                    }
                } catch (Exception e) {
                    throw new IllegalStateException("Cannot read mixins config " + config, e);
                }
            }
        }
        listed = classes;
        return listed;
    }
}
