// Stand-in for the RuneLite client (host program): config values by group and key, kept in
// RuneLite.RUNELITE_DIR/settings.properties; config interfaces are proxies whose default methods
// give the defaults.
package net.runelite.client.config;

import java.awt.Color;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Objects;
import java.util.Properties;
import javax.inject.Inject;
import javax.inject.Singleton;
import net.runelite.client.RuneLite;
import net.runelite.client.eventbus.EventBus;
import net.runelite.client.events.ConfigChanged;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Singleton
public class ConfigManager
{
	private static final Logger log = LoggerFactory.getLogger(ConfigManager.class);

	private final Path file = RuneLite.RUNELITE_DIR.toPath().resolve("settings.properties");
	private final Properties properties = new Properties();
	private final EventBus eventBus;

	@Inject
	public ConfigManager(EventBus eventBus)
	{
		this.eventBus = eventBus;
		if (Files.exists(file))
		{
			try (InputStream in = Files.newInputStream(file))
			{
				properties.load(in);
			}
			catch (IOException e)
			{
				log.warn("Unable to load {}", file, e);
			}
		}
	}

	public synchronized String getConfiguration(String group, String key)
	{
		return properties.getProperty(group + "." + key);
	}

	@SuppressWarnings("unchecked")
	public <T> T getConfiguration(String group, String key, Type type)
	{
		String value = getConfiguration(group, key);
		return value == null ? null : (T) stringToObject(value, (Class<?>) type);
	}

	public void setConfiguration(String group, String key, Object value)
	{
		String text = objectToString(value);
		String old;
		synchronized (this)
		{
			old = (String) properties.setProperty(group + "." + key, text);
			// Writes the whole properties file on every change, while RuneLite's ConfigManager
			// gathers pending changes and saves them later.
			save();
		}
		if (!text.equals(old))
		{
			eventBus.post(new ConfigChanged(group, key, old, text));
		}
	}

	public void unsetConfiguration(String group, String key)
	{
		String old;
		synchronized (this)
		{
			old = (String) properties.remove(group + "." + key);
			save();
		}
		if (old != null)
		{
			eventBus.post(new ConfigChanged(group, key, old, null));
		}
	}

	@SuppressWarnings("unchecked")
	public <T extends Config> T getConfig(Class<T> type)
	{
		String group = type.getAnnotation(ConfigGroup.class).value();
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) ->
		{
			ConfigItem item = method.getAnnotation(ConfigItem.class);
			if (item == null)
			{
				return method.getDeclaringClass() == Object.class ? method.invoke(this, args) : null;
			}
			if (args != null && args.length == 1)
			{
				setConfiguration(group, item.keyName(), args[0]);
				return null;
			}
			String value = getConfiguration(group, item.keyName());
			if (value != null)
			{
				try
				{
					return stringToObject(value, method.getReturnType());
				}
				catch (RuntimeException e)
				{
					log.warn("Bad value {} for {}.{}", value, group, item.keyName());
				}
			}
			return method.isDefault() ? defaultValue(type, method, proxy) : null;
		});
	}

	private static Object defaultValue(Class<?> type, Method method, Object proxy) throws Throwable
	{
		return MethodHandles.privateLookupIn(type, MethodHandles.lookup())
			.unreflectSpecial(method, type)
			.bindTo(proxy)
			.invoke();
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	static Object stringToObject(String value, Class<?> type)
	{
		if (type == String.class)
		{
			return value;
		}
		if (type == boolean.class || type == Boolean.class)
		{
			return Boolean.parseBoolean(value);
		}
		if (type == int.class || type == Integer.class)
		{
			return Integer.parseInt(value.trim());
		}
		if (type == long.class || type == Long.class)
		{
			return Long.parseLong(value.trim());
		}
		if (type == double.class || type == Double.class)
		{
			return Double.parseDouble(value.trim());
		}
		if (type == Color.class)
		{
			return new Color(Long.decode(value.trim()).intValue(), true);
		}
		if (type == Keybind.class)
		{
			return Keybind.parse(value.trim());
		}
		if (type.isEnum())
		{
			return Enum.valueOf((Class<? extends Enum>) type, value.trim());
		}
		// Any other type throws here, while RuneLite's ConfigManager also reads types such as
		// Dimension, Point, Rectangle and Duration.
		throw new IllegalArgumentException("unsupported config type " + type);
	}

	static String objectToString(Object value)
	{
		if (value instanceof Color)
		{
			return String.format("#%08x", ((Color) value).getRGB());
		}
		if (value instanceof Enum)
		{
			return ((Enum<?>) value).name();
		}
		return Objects.toString(value);
	}

	private void save()
	{
		try
		{
			Files.createDirectories(file.getParent());
			try (OutputStream out = Files.newOutputStream(file))
			{
				properties.store(out, null);
			}
		}
		catch (IOException e)
		{
			log.warn("Unable to save {}", file, e);
		}
	}
}
