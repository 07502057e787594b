/*
 * Marks a Spring configuration that scans the cn.com.pc.cloud.blood.redis package and its
 * subpackages for components.
 */
package cn.com.pc.cloud.blood.redis.config;

import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

@Configuration
@ComponentScan(basePackages = {"cn.com.pc.cloud.blood.redis"})
public class ZeusRedisAutoConfiguration {

}
