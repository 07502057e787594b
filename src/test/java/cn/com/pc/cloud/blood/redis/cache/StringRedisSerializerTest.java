/*
 * Tests a key serializer that adds a prefix when writing keys and requires and strips it when
 * reading them. A nested configuration wires this serializer into a RedisTemplate whose values
 * stay plain strings. The first test writes through that template, then reads the raw keys through
 * StringRedisTemplate to compare. The last test calls the serializer directly, covering null
 * input, a key without the prefix and the shared charset instances.
 */
package cn.com.pc.cloud.blood.redis.cache;

import static org.junit.jupiter.api.Assertions.*;

import cn.com.pc.cloud.blood.redis.config.ZeusRedisAutoConfiguration;

import java.nio.charset.StandardCharsets;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.data.redis.serializer.RedisSerializer;

/**
 * Needs a Redis server on localhost:6379.
 */
@SpringBootTest
class StringRedisSerializerTest {

	// The README's example; no component scan, so only the registration can load the auto-configuration.
	@Configuration
	@EnableAutoConfiguration
	static class Application {
		@Bean
		public RedisTemplate<String, String> redisTemplate(RedisConnectionFactory factory) {
			RedisTemplate<String, String> template = new RedisTemplate<>();
			template.setConnectionFactory(factory);
			// Only keys get the prefix, so "user" is stored as "app:user"; values pass through the
			// plain string serializer unchanged.
			template.setKeySerializer(new StringRedisSerializer(StandardCharsets.UTF_8, "app:"));
			template.setValueSerializer(RedisSerializer.string());
			return template;
		}
	}

	@Autowired
	private RedisTemplate<String, String> redisTemplate;

	@Autowired
	private StringRedisTemplate stringRedisTemplate;

	@Autowired
	private ApplicationContext context;

	@Test
	void keysStandUnderThePrefixInRedis() {
		// Removes any earlier "app:" keys first, so the final keys check sees exactly the two
		// written here.
		stringRedisTemplate.delete(stringRedisTemplate.keys("app:*"));
		redisTemplate.opsForValue().set("user", "1");
		redisTemplate.opsForValue().set("order", "2");
		assertEquals("1", stringRedisTemplate.opsForValue().get("app:user"));
		assertEquals("2", stringRedisTemplate.opsForValue().get("app:order"));
		// The pattern "*" goes out as "app:*" and each returned key has its prefix stripped, so
		// keys without the prefix are not listed.
		assertEquals(Set.of("user", "order"), redisTemplate.keys("*"));
	}

	@Test
	void autoConfigurationIsRegistered() {
		assertNotNull(context.getBean(ZeusRedisAutoConfiguration.class));
	}

	@Test
	void nullKeysMissingPrefixAndSharedCharsets() {
		StringRedisSerializer prefixed = new StringRedisSerializer(StandardCharsets.UTF_8, "app:");
		assertNull(prefixed.serialize(null));
		assertNull(prefixed.deserialize(null));
		// Bytes that lack the prefix are rejected with an exception rather than returned as they
		// are.
		assertThrows(RuntimeException.class, () -> prefixed.deserialize("user".getBytes(StandardCharsets.UTF_8)));
		// US-ASCII cannot encode this character, so it becomes '?'; ISO-8859-1 maps it to one byte
		// and reads it back unchanged.
		assertArrayEquals(new byte[] {'?'}, StringRedisSerializer.US_ASCII.serialize("\u00e9"));
		assertArrayEquals(new byte[] {(byte) 0xe9}, StringRedisSerializer.ISO_8859_1.serialize("\u00e9"));
		assertEquals("\u00e9", StringRedisSerializer.ISO_8859_1.deserialize(new byte[] {(byte) 0xe9}));
	}
}
