// Stand-in for Forge's IEventBus: registers @SubscribeEvent methods and posts events to those that take them.
package net.minecraftforge.eventbus.api;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public interface IEventBus {
    void register(Object target);
    void post(Object event);

    static IEventBus create() {
        List<Object[]> listeners = new ArrayList<>();
        return new IEventBus() {
            @Override
            public void register(Object target) {
                Class<?> type = target instanceof Class<?> c ? c : target.getClass();
                for (Method method : type.getMethods()) {
                    if (method.isAnnotationPresent(SubscribeEvent.class) && Modifier.isStatic(method.getModifiers()) == (type == target)) {
                        listeners.add(new Object[] {method, type == target ? null : target});
                    }
                }
            }
            @Override
            public void post(Object event) {
                // Calls listeners in registration order, ignoring the priority and cancellation
                // that Forge's bus honours.
                for (Object[] listener : List.copyOf(listeners)) {
                    Method method = (Method) listener[0];
                    if (method.getParameterTypes()[0].isInstance(event)) {
                        try {
                            method.invoke(listener[1], event);
                        } catch (ReflectiveOperationException e) {
                            throw new IllegalStateException(e);
                        }
                    }
                }
            }
        };
    }
}
