// Stand-in for the Minecraft server's API (Bukkit): not the real server.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager
{
    private final List<Listener> listeners = new ArrayList<Listener>();
    private final List<Method> handlers = new ArrayList<Method>();

    public void registerEvents(Listener listener, JavaPlugin plugin)
    {
        for (Method method : listener.getClass().getMethods())
        {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1)
            {
                this.listeners.add(listener);
                this.handlers.add(method);
            }
        }
    }

    /** Runs every registered handler whose parameter takes this event. */
    public void callEvent(Object event) throws IllegalAccessException, InvocationTargetException
    {
        for (int i = 0; i < this.handlers.size(); i++)
        {
            if (this.handlers.get(i).getParameterTypes()[0].isInstance(event))
            {
                // Handlers run in registration order and an exception stops the rest, whereas
                // Bukkit orders them by priority and logs handler errors.
                this.handlers.get(i).invoke(this.listeners.get(i), event);
            }
        }
    }
}
