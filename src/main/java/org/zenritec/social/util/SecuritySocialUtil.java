/*
 * Turns a provider name plus the application's social configuration into an OAuth library request
 * object. One lazily looked-up AuthStateCache bean is shared across all requests. getAuthRequest
 * first tries the name as a built-in AuthDefaultSource with its own config entry, then falls back
 * to a custom SocialAuthSource entry, and throws AuthException when neither yields a request.
 * getAuthStateCache is called once per request built, and it goes to the Spring context only until
 * a lookup succeeds.
 */
package org.zenritec.social.util;

import java.util.concurrent.atomic.AtomicBoolean;

import me.zhyd.oauth.cache.AuthStateCache;
import me.zhyd.oauth.config.AuthConfig;
import me.zhyd.oauth.config.AuthDefaultSource;
import me.zhyd.oauth.exception.AuthException;
import me.zhyd.oauth.request.AuthAlipayRequest;
import me.zhyd.oauth.request.AuthBaiduRequest;
import me.zhyd.oauth.request.AuthCodingRequest;
import me.zhyd.oauth.request.AuthCsdnRequest;
import me.zhyd.oauth.request.AuthDingTalkRequest;
import me.zhyd.oauth.request.AuthDouyinRequest;
import me.zhyd.oauth.request.AuthElemeRequest;
import me.zhyd.oauth.request.AuthFacebookRequest;
import me.zhyd.oauth.request.AuthGiteeRequest;
import me.zhyd.oauth.request.AuthGithubRequest;
import me.zhyd.oauth.request.AuthGitlabRequest;
import me.zhyd.oauth.request.AuthGoogleRequest;
import me.zhyd.oauth.request.AuthHuaweiRequest;
import me.zhyd.oauth.request.AuthKujialeRequest;
import me.zhyd.oauth.request.AuthLinkedinRequest;
import me.zhyd.oauth.request.AuthMeituanRequest;
import me.zhyd.oauth.request.AuthMiRequest;
import me.zhyd.oauth.request.AuthMicrosoftRequest;
import me.zhyd.oauth.request.AuthOschinaRequest;
import me.zhyd.oauth.request.AuthPinterestRequest;
import me.zhyd.oauth.request.AuthQqRequest;
import me.zhyd.oauth.request.AuthRenrenRequest;
import me.zhyd.oauth.request.AuthRequest;
import me.zhyd.oauth.request.AuthStackOverflowRequest;
import me.zhyd.oauth.request.AuthTaobaoRequest;
import me.zhyd.oauth.request.AuthTeambitionRequest;
import me.zhyd.oauth.request.AuthToutiaoRequest;
import me.zhyd.oauth.request.AuthTwitterRequest;
import me.zhyd.oauth.request.AuthWeChatEnterpriseQrcodeRequest;
import me.zhyd.oauth.request.AuthWeChatEnterpriseWebRequest;
import me.zhyd.oauth.request.AuthWeChatMpRequest;
import me.zhyd.oauth.request.AuthWeChatOpenRequest;
import me.zhyd.oauth.request.AuthWeiboRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.zenritec.core.support.SpringContextHolder;
import org.zenritec.social.config.SecuritySocialInfo;
import org.zenritec.social.model.SocialAuthSource;

/**
 * Abstract with a private constructor, so it can be neither instantiated nor subclassed from
 * outside; all its members are static.
 */
public abstract class SecuritySocialUtil {

    private static final Logger LOGGER = LoggerFactory.getLogger(SecuritySocialUtil.class);

    /**
     * True once a lookup has started and has not failed; a failure resets it to false so the next
     * call retries.
     */
    private static AtomicBoolean authStateCacheInitialized = new AtomicBoolean(false);

    /**
     * Cached bean; null until the first successful lookup.
     */
    private static AuthStateCache authStateCache;

    private SecuritySocialUtil() {
    }

    public static synchronized AuthStateCache getAuthStateCache() {
        // Only the caller that flips the flag from false to true does the lookup; other callers
        // wait for it to finish. If getBean throws, the flag goes back to false so a later call
        // retries, and this call returns whatever the field already held (null on a first failure).
        if (authStateCacheInitialized.compareAndSet(false, true)) {
            try {
                authStateCache = SpringContextHolder.getBean(AuthStateCache.class);
            } catch (Exception e) {
                authStateCacheInitialized.compareAndSet(true, false);
                LOGGER.error("{} : {}", SecuritySocialUtil.class.getSimpleName(), e.getMessage());
            }
        }
        // Once the bean is cached, later calls return this field without another context lookup.
        return authStateCache;
    }

    /**
     * For example, "github" is upper-cased to "GITHUB" and matches AuthDefaultSource.GITHUB; with
     * a config entry under that key, the method returns an AuthGithubRequest. A null source throws
     * NullPointerException on the first line.
     */
    public static AuthRequest getAuthRequest(String source, SecuritySocialInfo securitySocialInfo) {
        // Both lookups below use this upper-cased name, so a custom source entry is found only
        // under an upper-case key.
        String sourceName = source.toUpperCase();
        AuthRequest authRequest = null;
        AuthConfig authConfig = null;
        AuthDefaultSource authDefaultSource = null;
        try {
            // Enum valueOf throws IllegalArgumentException for a name it does not know; the catch
            // swallows it and leaves authDefaultSource null.
            authDefaultSource = AuthDefaultSource.valueOf(sourceName);
        } catch (IllegalArgumentException e) {
            /*Not a built-in source, the custom sources below are tried instead.*/
        }
        if (null != authDefaultSource) {
            // A built-in source with no config entry is not an error here: authRequest stays null
            // and the custom lookup below is tried.
            authConfig = securitySocialInfo.getOauth().get(authDefaultSource);
            if (null != authConfig) {
                // Each case pairs the enum value with its request class and the shared state
                // cache; getAuthStateCache runs once for the case taken.
                switch (authDefaultSource) {
                case GITHUB:
                    authRequest = new AuthGithubRequest(authConfig, getAuthStateCache());
                    break;
                case GITEE:
                    authRequest = new AuthGiteeRequest(authConfig, getAuthStateCache());
                    break;
                case OSCHINA:
                    authRequest = new AuthOschinaRequest(authConfig, getAuthStateCache());
                    break;
                case QQ:
                    authRequest = new AuthQqRequest(authConfig, getAuthStateCache());
                    break;
                case WECHAT_OPEN:
                    authRequest = new AuthWeChatOpenRequest(authConfig, getAuthStateCache());
                    break;
                case WECHAT_ENTERPRISE:
                    authRequest = new AuthWeChatEnterpriseQrcodeRequest(authConfig, getAuthStateCache());
                    break;
                case WECHAT_ENTERPRISE_WEB:
                    authRequest = new AuthWeChatEnterpriseWebRequest(authConfig, getAuthStateCache());
                    break;
                case WECHAT_MP:
                    authRequest = new AuthWeChatMpRequest(authConfig, getAuthStateCache());
                    break;
                case DINGTALK:
                    authRequest = new AuthDingTalkRequest(authConfig, getAuthStateCache());
                    break;
                case ALIPAY:
                    authRequest = new AuthAlipayRequest(authConfig, getAuthStateCache());
                    break;
                case BAIDU:
                    authRequest = new AuthBaiduRequest(authConfig, getAuthStateCache());
                    break;
                case WEIBO:
                    authRequest = new AuthWeiboRequest(authConfig, getAuthStateCache());
                    break;
                case CODING:
                    authRequest = new AuthCodingRequest(authConfig, getAuthStateCache());
                    break;
                case CSDN:
                    authRequest = new AuthCsdnRequest(authConfig, getAuthStateCache());
                    break;
                case TAOBAO:
                    authRequest = new AuthTaobaoRequest(authConfig, getAuthStateCache());
                    break;
                case GOOGLE:
                    authRequest = new AuthGoogleRequest(authConfig, getAuthStateCache());
                    break;
                case FACEBOOK:
                    authRequest = new AuthFacebookRequest(authConfig, getAuthStateCache());
                    break;
                case DOUYIN:
                    authRequest = new AuthDouyinRequest(authConfig, getAuthStateCache());
                    break;
                case LINKEDIN:
                    authRequest = new AuthLinkedinRequest(authConfig, getAuthStateCache());
                    break;
                case MICROSOFT:
                    authRequest = new AuthMicrosoftRequest(authConfig, getAuthStateCache());
                    break;
                case MI:
                    authRequest = new AuthMiRequest(authConfig, getAuthStateCache());
                    break;
                case TOUTIAO:
                    authRequest = new AuthToutiaoRequest(authConfig, getAuthStateCache());
                    break;
                case TEAMBITION:
                    authRequest = new AuthTeambitionRequest(authConfig, getAuthStateCache());
                    break;
                case PINTEREST:
                    authRequest = new AuthPinterestRequest(authConfig, getAuthStateCache());
                    break;
                case RENREN:
                    authRequest = new AuthRenrenRequest(authConfig, getAuthStateCache());
                    break;
                case STACK_OVERFLOW:
                    authRequest = new AuthStackOverflowRequest(authConfig, getAuthStateCache());
                    break;
                case HUAWEI:
                    authRequest = new AuthHuaweiRequest(authConfig, getAuthStateCache());
                    break;
                case KUJIALE:
                    authRequest = new AuthKujialeRequest(authConfig, getAuthStateCache());
                    break;
                case GITLAB:
                    authRequest = new AuthGitlabRequest(authConfig, getAuthStateCache());
                    break;
                case MEITUAN:
                    authRequest = new AuthMeituanRequest(authConfig, getAuthStateCache());
                    break;
                case ELEME:
                    authRequest = new AuthElemeRequest(authConfig, getAuthStateCache());
                    break;
                case TWITTER:
                    authRequest = new AuthTwitterRequest(authConfig, getAuthStateCache());
                    break;
                // Enum values with no case here leave authRequest null, so they also fall through
                // to the custom lookup.
                default:
                    break;
                }
            }
        }
        // Custom path, also reached by built-in names that had no config entry or no case above.
        if (null == authRequest) {
            SocialAuthSource socialAuthSource = securitySocialInfo.getOauthSource().get(sourceName);
            // Needs both an entry in the configured source map and the name in the
            // SocialAuthSource registry. For example, "DINGTALK" with no oauth entry but a source
            // entry passes, because the DINGTALK constant registers that name. "MI" without an
            // oauth entry fails the registry check unless an instance named MI exists, and ends in
            // the exception below.
            if (null != socialAuthSource && SocialAuthSource.isSupported(sourceName)) {
                // Builds an AuthGithubRequest from the entry's AuthConfig alone, together with the
                // shared state cache.
                authRequest = new AuthGithubRequest(socialAuthSource.getAuthConfig(), getAuthStateCache());
            }
        }
        // Callers never receive null: when both paths fail, this always throws AuthException.
        if (null == authRequest) {
            throw new AuthException("未获取到有效的Auth配置");
        }
        return authRequest;
    }
}
