package cn.com.pc.cloud.blood.redis.cache;

import cn.hutool.core.util.StrUtil;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import org.springframework.data.redis.serializer.RedisSerializer;
import org.springframework.lang.Nullable;
import org.springframework.util.Assert;

/**
 * @Description: RedisTemplate 的key StringRedisSerializer 重写
 */
public class StringRedisSerializer implements RedisSerializer<String> {
	private String keyPrefix = "";

	private final Charset charset;

	/**
	 * Instantiates a new string redis serializer.
	 */
	public StringRedisSerializer() {
		this(StandardCharsets.UTF_8);
	}

	/**
	 * Instantiates a new string redis serializer.
	 *
	 * @param charset the charset
	 */
	public StringRedisSerializer(Charset charset) {
		Assert.notNull(charset, "Charset must not be null!");
		this.charset = charset;
	}

	/**
	 * Instantiates a new string redis serializer.
	 *
	 * @param charset   the charset
	 * @param keyPrefix the key prefix
	 */
	public StringRedisSerializer(Charset charset, String keyPrefix) {
		Assert.notNull(charset, "Charset must not be null!");
		this.charset = charset;
		this.keyPrefix = keyPrefix;
	}

	@Override
	public String deserialize(@Nullable byte[] bytes) {
		String key = (bytes == null ? null : new String(bytes, charset));
		// 判断key 中是否存在key prefix 存在则去除 不存在则抛出异常
		if (key != null && StrUtil.isNotBlank(keyPrefix)){
			// With a non-blank prefix, every stored key must start with it; any other key fails
			// deserialization rather than being returned unchanged.
			if (!key.startsWith(keyPrefix)){
				throw new RuntimeException("For the Result, Redis Key Prefix is missing or Key Prefix is not match");
			}
			// Strips the prefix, e.g. prefix "app:" turns "app:user" back into "user".
			key=  key.substring(keyPrefix.length());
		}
		return key;
	}

	@Override
	public byte[] serialize(@Nullable String string) {
		// A null key stays null; the prefix is only applied to non-null keys.
		return (string == null ? null : (keyPrefix + string).getBytes(charset));
	}

	public Class<?> getTargetType() {
		return String.class;
	}

	/**
	 * These shared instances have no prefix, so they read and write keys unchanged.
	 */
	public static final StringRedisSerializer US_ASCII = new StringRedisSerializer(StandardCharsets.US_ASCII);
	public static final StringRedisSerializer ISO_8859_1 = new StringRedisSerializer(StandardCharsets.ISO_8859_1);
	public static final StringRedisSerializer UTF_8 = new StringRedisSerializer(StandardCharsets.UTF_8);
}
