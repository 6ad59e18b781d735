/*
 * Drives SecuritySocialUtil against one application context, started by the example host and kept
 * in a static field. The steps run in a fixed order: a lookup before any context exists, then
 * startup checks that also keep the enabled context, then lookups through it for the state cache,
 * a built-in provider, a custom source and unusable names. The shared context is closed once,
 * after the last step.
 */
package org.zenritec.social.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import me.zhyd.oauth.cache.AuthStateCache;
import me.zhyd.oauth.config.AuthDefaultSource;
import me.zhyd.oauth.exception.AuthException;
import me.zhyd.oauth.request.AuthGithubRequest;
import me.zhyd.oauth.request.AuthRequest;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.extension.ExtendWith;
import org.mockito.Mockito;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.context.ConfigurableApplicationContext;
import org.zenritec.core.support.SpringContextHolder;
import org.zenritec.social.config.SecuritySocialAutoConfiguration;
import org.zenritec.social.config.SecuritySocialInfo;
import org.zenritec.social.example.SocialLoginExample;

/**
 * SecuritySocialUtil keeps its state cache in static fields, so these steps run in order.
 */
@ExtendWith(OutputCaptureExtension.class)
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SecuritySocialUtilTest {

    /**
     * Command-line form; the leading "--" is stripped where the plain property form is needed.
     */
    private static final String ENABLED = "--spring.security.social.enabled=true";

    /**
     * GitHub settings under the built-in map, plus a custom ACME source with its own auth config;
     * no settings are given for any other built-in.
     */
    private static final String[] OPTIONS = { ENABLED,
            "--spring.security.social.oauth.github.client-id=gh-client",
            "--spring.security.social.oauth.github.client-secret=gh-secret",
            "--spring.security.social.oauth.github.redirect-uri=http://localhost/callback/github",
            "--spring.security.social.oauth-source.ACME.name=ACME",
            "--spring.security.social.oauth-source.ACME.auth-config.client-id=acme-client",
            "--spring.security.social.oauth-source.ACME.auth-config.client-secret=acme-secret",
            "--spring.security.social.oauth-source.ACME.auth-config.redirect-uri=http://localhost/callback/acme" };

    /**
     * Set in step 2 and read by steps 3 to 6; it stays null if step 2 fails before the start,
     * hence the null check on close.
     */
    private static ConfigurableApplicationContext context;

    @AfterAll
    static void close() {
        if (null != context) {
            context.close();
        }
    }

    /**
     * Checks that the source gives an AuthGithubRequest whose authorize URL carries these settings.
     */
    private static void assertAuthorizeUrl(String source, String state, String clientId, String redirectUri) {
        // Both callers expect a GitHub request, including the custom ACME source.
        AuthRequest authRequest = SecuritySocialUtil.getAuthRequest(source,
                context.getBean(SecuritySocialInfo.class));
        assertInstanceOf(AuthGithubRequest.class, authRequest);
        String url = authRequest.authorize(state);
        // The URL must begin at GitHub's authorize endpoint, followed by its query.
        assertTrue(url.startsWith("https://github.com/login/oauth/authorize?"), url);
        assertTrue(url.contains("client_id=" + clientId), url);
        assertTrue(url.contains("redirect_uri=" + redirectUri), url);
        // The state passed to authorize must come back in the URL.
        assertTrue(url.contains("state=" + state), url);
    }

    @Test
    @Order(1)
    void stateCacheLookupBeforeAnyContextReturnsNull(CapturedOutput output) {
        // No SpringContextHolder bean has been created yet, so the lookup returns null and logs
        // instead of throwing; this step must run before any enabled context starts.
        assertNull(SecuritySocialUtil.getAuthStateCache());
        assertTrue(output.getAll().contains("SecuritySocialUtil : No ApplicationContext"), output.getAll());
    }

    @Test
    @Order(2)
    void startWiresTheLibraryOnlyWhenEnabled() {
        // Without the enabled option none of the three beans exist; try-with-resources closes this
        // context at once.
        try (ConfigurableApplicationContext disabled = SpringApplication.run(SocialLoginExample.class)) {
            assertTrue(disabled.getBeansOfType(SecuritySocialInfo.class).isEmpty());
            assertTrue(disabled.getBeansOfType(SpringContextHolder.class).isEmpty());
            assertTrue(disabled.getBeansOfType(AuthStateCache.class).isEmpty());
        }
        // With an AuthStateCache of the application's own, the missing-bean condition backs off
        // and the context holds that mock.
        AuthStateCache own = Mockito.mock(AuthStateCache.class);
        // ApplicationContextRunner takes "key=value" pairs, so the "--" prefix is cut off.
        new ApplicationContextRunner().withConfiguration(AutoConfigurations.of(SecuritySocialAutoConfiguration.class))
                .withPropertyValues(ENABLED.substring(2)).withBean(AuthStateCache.class, () -> own)
                .run(withOwn -> assertSame(own, withOwn.getBean(AuthStateCache.class)));

        // This start creates the SpringContextHolder bean, which gives the static lookups in later
        // steps a context.
        context = SpringApplication.run(SocialLoginExample.class, OPTIONS);
        // Exactly one of each, so the auto-configuration adds no duplicates.
        assertEquals(1, context.getBeansOfType(SpringContextHolder.class).size());
        assertEquals(1, context.getBeansOfType(AuthStateCache.class).size());
        SecuritySocialInfo info = context.getBean(SecuritySocialInfo.class);
        // The lower-case "github" key binds to AuthDefaultSource.GITHUB.
        assertEquals("gh-client", info.getOauth().get(AuthDefaultSource.GITHUB).getClientId());
        assertEquals("acme-client", info.getOauthSource().get("ACME").getAuthConfig().getClientId());
    }

    @Test
    @Order(3)
    void stateCacheLookupReturnsTheContextBean() {
        // The utility must hand back the very bean in the context.
        assertSame(context.getBean(AuthStateCache.class), SecuritySocialUtil.getAuthStateCache());
    }

    @Test
    @Order(4)
    void builtInProviderUsesItsSettingsAndCachesTheState() {
        // The mixed-case "GitHub" still resolves to the built-in provider.
        assertAuthorizeUrl("GitHub", "state-1", "gh-client", "http://localhost/callback/github");
        // Calling authorize stores the state in the shared cache under its own value.
        assertTrue(context.getBean(AuthStateCache.class).containsKey("state-1"));
    }

    @Test
    @Order(5)
    void customSourceUsesItsOwnConfig() {
        // Looked up as "acme", the ACME source uses its own client id and redirect URI, not
        // GitHub's.
        assertAuthorizeUrl("acme", "state-2", "acme-client", "http://localhost/callback/acme");
    }

    @Test
    @Order(6)
    void noValidSettingsThrows() {
        SecuritySocialInfo info = context.getBean(SecuritySocialInfo.class);
        // "nope" names no source, and "gitee" is a built-in with no settings in OPTIONS; both must
        // throw.
        for (String source : new String[] { "nope", "gitee" }) {
            AuthException e = assertThrows(AuthException.class, () -> SecuritySocialUtil.getAuthRequest(source, info));
            // Both failures carry this exact message text.
            assertEquals("未获取到有效的Auth配置", e.getMessage());
        }
    }
}
