// Stand-in for xUtils3's x.view() (not served): inject(activity) sets the @ContentView layout, fills
// the non-static @ViewInject fields and binds the private @Event methods as listeners (a click by
// default, or the listener type named), through the class and its own superclasses.
package org.xutils;

import android.app.Activity;
import android.view.View;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;

public class ViewInjector {
    ViewInjector() {
    }

    public void inject(Activity activity) {
        for (Class<?> c = activity.getClass(); !isFramework(c); c = c.getSuperclass()) {
            ContentView contentView = c.getAnnotation(ContentView.class);
            if (contentView != null) {
                activity.setContentView(contentView.value());
                break;
            }
        }
        inject(activity, activity.getClass(), activity);
    }

    private static boolean isFramework(Class<?> c) {
        String name = c == null ? "java." : c.getName();
        return name.startsWith("java.") || name.startsWith("android.");
    }

    private void inject(Object handler, Class<?> cls, Activity finder) {
        if (isFramework(cls))
            return;
        inject(handler, cls.getSuperclass(), finder);
        for (Field field : cls.getDeclaredFields()) {
            int mod = field.getModifiers();
            ViewInject vi = field.getAnnotation(ViewInject.class);
            if (vi == null || Modifier.isStatic(mod) || Modifier.isFinal(mod))
                continue;
            View view = finder.findViewById(vi.value());
            if (view == null)
                continue;
            try {
                field.setAccessible(true);
                field.set(handler, view);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
        for (final Method method : cls.getDeclaredMethods()) {
            int mod = method.getModifiers();
            Event event = method.getAnnotation(Event.class);
            if (event == null || Modifier.isStatic(mod) || !Modifier.isPrivate(mod))
                continue;
            method.setAccessible(true);
            Class<?> type = event.type();
            for (int id : event.value()) {
                View view = finder.findViewById(id);
                if (view == null)
                    continue;
                Object listener = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                        (proxy, m, args) -> {
                            if (m.getDeclaringClass() == Object.class) {
                                if ("equals".equals(m.getName()))
                                    return proxy == args[0];
                                if ("hashCode".equals(m.getName()))
                                    return System.identityHashCode(proxy);
                                return type.getName() + "@" + method.getName();
                            }
                            Object r;
                            try {
                                r = method.invoke(handler, args);
                            } catch (InvocationTargetException e) {
                                throw e.getCause();
                            }
                            if (m.getReturnType() == boolean.class && !(r instanceof Boolean))
                                return false;
                            return r;
                        });
                try {
                    // xUtils3's @Event can also name the listener setter and the listener method;
                    // this stub's cannot. So every listener method of the proxy calls the one
                    // annotated method, and the setter is always "set" plus the listener type's
                    // simple name.
                    view.getClass().getMethod("set" + type.getSimpleName(), type).invoke(view, listener);
                } catch (Exception e) {
                    throw new RuntimeException("cannot bind " + method + " to " + type, e);
                }
            }
        }
    }
}
