// Stand-in for the RuneLite client's hiscore client (host program): the hiscores server cannot be reached here, so
// each player's skills come from DIR/<name>.txt (DIR the system property standin.hiscores, set by RuneLite's
// --hiscores DIR; spaces in the name as underscores), a skill a line: "attack 273742" (name, xp; an activity's or
// boss's score in place of xp). A session's "hiscore NAME SKILL XP" changes a player's xp from then on. An unknown
// name gives null, as the server's "not found" does.
package net.runelite.client.hiscore;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.EnumMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.inject.Singleton;
import net.runelite.api.Experience;

@Singleton
public class HiscoreClient
{
	private final Map<String, Map<HiscoreSkill, Long>> changes = new ConcurrentHashMap<>();

	public HiscoreResult lookup(String username) throws IOException
	{
		String key = username.trim().toLowerCase(Locale.ROOT).replace(' ', '_');
		Map<HiscoreSkill, Long> xp = new EnumMap<>(HiscoreSkill.class);
		Path file = Paths.get(System.getProperty("standin.hiscores", "stubs/data/hiscores"), key + ".txt");
		if (Files.exists(file))
		{
			for (String line : Files.readAllLines(file, StandardCharsets.UTF_8))
			{
				String[] parts = line.trim().split("\\s+");
				if (parts.length == 2 && !line.startsWith("#"))
				{
					xp.put(HiscoreSkill.valueOf(parts[0].toUpperCase(Locale.ROOT)), Long.parseLong(parts[1]));
				}
			}
		}
		else if (!changes.containsKey(key))
		{
			return null;
		}
		xp.putAll(changes.getOrDefault(key, Map.of()));
		Map<HiscoreSkill, Skill> skills = new EnumMap<>(HiscoreSkill.class);
		int totalLevel = 0;
		long totalXp = 0;
		for (HiscoreSkill skill : HiscoreSkill.values())
		{
			if (skill == HiscoreSkill.OVERALL)
			{
				continue;
			}
			if (skill.getType() != HiscoreSkillType.SKILL)
			{
				// activities and bosses: the score as the level, no xp
				skills.put(skill, new Skill(xp.getOrDefault(skill, -1L).intValue(), -1));
				continue;
			}
			long value = xp.getOrDefault(skill, skill == HiscoreSkill.HITPOINTS ? (long) Experience.getXpForLevel(10) : 0L);
			int level = Math.min(99, Experience.getLevelForXp((int) value));
			skills.put(skill, new Skill(level, value));
			totalLevel += level;
			totalXp += value;
		}
		skills.put(HiscoreSkill.OVERALL, new Skill(totalLevel, totalXp));
		return new HiscoreResult(username.trim(), skills);
	}

	/** Sets a player's xp in a skill for later lookups (the session's "hiscore" command). */
	public void setExperience(String username, HiscoreSkill skill, long xp)
	{
		changes.computeIfAbsent(username.trim().toLowerCase(Locale.ROOT).replace(' ', '_'), k -> new ConcurrentHashMap<>()).put(skill, xp);
	}
}
