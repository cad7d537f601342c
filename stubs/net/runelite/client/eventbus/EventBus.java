// Stand-in for the RuneLite client (host program): calls each registered object's @Subscribe
// methods whose one parameter takes the posted event.
package net.runelite.client.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.inject.Singleton;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Singleton
public class EventBus
{
	private static final Logger log = LoggerFactory.getLogger(EventBus.class);

	private final List<Object> subscribers = new CopyOnWriteArrayList<>();

	public void register(Object subscriber)
	{
		subscribers.add(subscriber);
	}

	public void unregister(Object subscriber)
	{
		subscribers.remove(subscriber);
	}

	public boolean isRegistered(Object subscriber)
	{
		return subscribers.contains(subscriber);
	}

	public void post(Object event)
	{
		for (Object subscriber : subscribers)
		{
			for (Class<?> c = subscriber.getClass(); c != null && c != Object.class; c = c.getSuperclass())
			{
				for (Method method : c.getDeclaredMethods())
				{
					// Any handler whose parameter accepts the event runs, in registration order,
					// while RuneLite's bus matches the event's exact class and orders handlers by
					// priority.
					if (method.isAnnotationPresent(Subscribe.class) && method.getParameterCount() == 1
						&& method.getParameterTypes()[0].isInstance(event))
					{
						try
						{
							method.setAccessible(true);
							method.invoke(subscriber, event);
						}
						catch (InvocationTargetException e)
						{
							log.warn("Uncaught exception in event subscriber", e.getCause());
						}
						catch (IllegalAccessException e)
						{
							throw new IllegalStateException(e);
						}
					}
				}
			}
		}
	}
}
