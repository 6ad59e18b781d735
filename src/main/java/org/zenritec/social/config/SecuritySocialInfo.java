/*
 * Holds the two maps Spring Boot binds under the social prefix: settings for built-in providers
 * keyed by AuthDefaultSource, and custom sources keyed by their name. Both start as empty
 * insertion-ordered maps, so the getters return an empty map rather than null when nothing is
 * configured.
 */
package org.zenritec.social.config;

import java.util.Map;

import me.zhyd.oauth.config.AuthConfig;
import me.zhyd.oauth.config.AuthDefaultSource;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.zenritec.commons.util.Colls;
import org.zenritec.social.constants.SocialSystemPropertiesConstants;
import org.zenritec.social.model.SocialAuthSource;

/**
 * Settings bound under "spring.security.social".
 */
@ConfigurationProperties(prefix = SocialSystemPropertiesConstants.SPRING_SECURITY_SOCIAL_PREFIX)
public class SecuritySocialInfo {

    /**
     * Settings of the built-in providers, e.g. "spring.security.social.oauth.github.client-id".
     */
    private Map<AuthDefaultSource, AuthConfig> oauth = Colls.linkedMap();

    /**
     * Custom sources by upper-case name, e.g. "spring.security.social.oauth-source.ACME.name=ACME".
     */
    private Map<String, SocialAuthSource> oauthSource = Colls.linkedMap();

    /**
     * Returns the field itself, not a copy, so a caller's changes alter the bound settings.
     */
    public Map<AuthDefaultSource, AuthConfig> getOauth() {
        return oauth;
    }

    /**
     * Replaces the whole map; binding a lower-case key such as "github" fills the GITHUB entry.
     */
    public void setOauth(Map<AuthDefaultSource, AuthConfig> oauth) {
        this.oauth = oauth;
    }

    /**
     * Like getOauth, returns the live map.
     */
    public Map<String, SocialAuthSource> getOauthSource() {
        return oauthSource;
    }

    public void setOauthSource(Map<String, SocialAuthSource> oauthSource) {
        this.oauthSource = oauthSource;
    }
}
