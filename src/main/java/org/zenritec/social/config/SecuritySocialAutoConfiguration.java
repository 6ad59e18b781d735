/*
 * Registers the social-login beans only when the enabled property is true: it binds
 * SecuritySocialInfo from properties, creates a SpringContextHolder bean so static code can reach
 * the context, and supplies the library's default state cache unless the application defines its
 * own AuthStateCache bean.
 */
package org.zenritec.social.config;

import me.zhyd.oauth.cache.AuthDefaultStateCache;
import me.zhyd.oauth.cache.AuthStateCache;

import org.springframework.boot.autoconfigure.AutoConfiguration;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.zenritec.core.support.SpringContextHolder;
import org.zenritec.social.constants.SocialSystemPropertiesConstants;

/**
 * Active only when "spring.security.social.enabled" is true.
 */
@AutoConfiguration
@ConditionalOnProperty(name = SocialSystemPropertiesConstants.SPRING_SECURITY_SOCIAL_ENABLED, havingValue = "true")
@EnableConfigurationProperties(SecuritySocialInfo.class)
public class SecuritySocialAutoConfiguration {

    /**
     * As a bean, the holder is handed the context at startup; until then
     * SpringContextHolder.getBean throws IllegalStateException.
     */
    @Bean
    public SpringContextHolder springContextHolder() {
        return new SpringContextHolder();
    }

    /**
     * The state cache that every AuthRequest shares, unless the application has its own.
     */
    @Bean
    @ConditionalOnMissingBean
    public AuthStateCache authStateCache() {
        // Returns the library's shared INSTANCE rather than a new cache.
        return AuthDefaultStateCache.INSTANCE;
    }
}
