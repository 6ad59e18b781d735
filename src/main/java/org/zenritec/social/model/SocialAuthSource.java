/*
 * Describes an OAuth login provider by name and endpoint URLs, and keeps a static registry of
 * every named instance. Any constructor call or setName call with a non-null name puts the object
 * into the shared map under that name. As a result, the five built-in constants register
 * themselves when the class is initialized. The static valueOf, valueList, values and isSupported
 * methods read that map. The three AuthSource methods hand the stored URLs to the OAuth library.
 */
package org.zenritec.social.model;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import me.zhyd.oauth.config.AuthConfig;
import me.zhyd.oauth.config.AuthDefaultSource;
import me.zhyd.oauth.config.AuthSource;

import org.zenritec.commons.util.Colls;

/**
 * Serializable, but deserialization does not run these constructors or setName, so a deserialized
 * copy is not added to the static registry.
 */
public class SocialAuthSource implements AuthSource, Serializable {

    private static final long serialVersionUID = 2768719204190569098L;

    /**
     * Zero-length array handed to toArray so values() gets a freshly sized array of the right
     * element type.
     */
    private static final SocialAuthSource[] EMPTY_SOCIAL_AUTH_SOURCE_ARRAY = new SocialAuthSource[0];

    /**
     * Registry from name to instance. It must stay above the constants below, because static
     * fields initialize in textual order and the constants' constructors call setName, which
     * writes here. Placed after them, it would still be null and the first constant would throw
     * NullPointerException.
     */
    private static final Map<String, SocialAuthSource> SOCIAL_AUTH_SOURCE_MAPPING = Colls.linkedMap();

    public static final String GITHUB_NAME = "GITHUB";

    public static final String GITEE_NAME = "GITEE";

    public static final String WECHAT_OPEN_NAME = "WECHAT_OPEN";

    public static final String QQ_NAME = "QQ";

    public static final String DINGTALK_NAME = "DINGTALK";

    public static final List<String> ALL_NAMES = Colls.list();

    public static final SocialAuthSource GITHUB = new SocialAuthSource(GITHUB_NAME,
            AuthDefaultSource.GITHUB.authorize(), AuthDefaultSource.GITHUB.accessToken(),
            AuthDefaultSource.GITHUB.userInfo(), AuthDefaultSource.GITHUB);

    public static final SocialAuthSource GITEE = new SocialAuthSource(GITEE_NAME, AuthDefaultSource.GITEE.authorize(),
            AuthDefaultSource.GITEE.accessToken(), AuthDefaultSource.GITEE.userInfo(), AuthDefaultSource.GITEE);

    public static final SocialAuthSource WECHAT_OPEN = new SocialAuthSource(WECHAT_OPEN_NAME,
            AuthDefaultSource.WECHAT_OPEN.authorize(), AuthDefaultSource.WECHAT_OPEN.accessToken(),
            AuthDefaultSource.WECHAT_OPEN.userInfo(), AuthDefaultSource.WECHAT_OPEN);

    public static final SocialAuthSource QQ = new SocialAuthSource(QQ_NAME, AuthDefaultSource.QQ.authorize(),
            AuthDefaultSource.QQ.accessToken(), AuthDefaultSource.QQ.userInfo(), AuthDefaultSource.QQ);

    /**
     * DINGTALK is built with a null access token URL, so its accessToken() returns null unless
     * setAccessTokenApi is called later.
     */
    public static final SocialAuthSource DINGTALK = new SocialAuthSource(DINGTALK_NAME,
            AuthDefaultSource.DINGTALK.authorize(), null, AuthDefaultSource.DINGTALK.userInfo(),
            AuthDefaultSource.DINGTALK);

    private String name;
    private String authorizeApi;
    private String accessTokenApi;
    private String userInfoApi;
    /**
     * Only the six-argument constructor or setAuthConfig sets this; every shorter constructor
     * leaves it null.
     */
    private AuthConfig authConfig;
    private AuthDefaultSource authDefaultSource;

    /**
     * With no name, this instance is not registered until setName is called with a non-null value.
     */
    public SocialAuthSource() {
        this(null, null, null);
    }

    public SocialAuthSource(String authorizeApi, String accessTokenApi, String userInfoApi) {
        this(null, authorizeApi, accessTokenApi, userInfoApi, null);
    }

    public SocialAuthSource(String name) {
        this(name, null, null, null, null);
    }

    public SocialAuthSource(String authorizeApi, String accessTokenApi, String userInfoApi,
            AuthDefaultSource authDefaultSource) {
        this(null, authorizeApi, accessTokenApi, userInfoApi, authDefaultSource);
    }

    public SocialAuthSource(String name, String authorizeApi, String accessTokenApi, String userInfoApi) {
        this(name, authorizeApi, accessTokenApi, userInfoApi, null);
    }

    public SocialAuthSource(String name, String authorizeApi, String accessTokenApi, String userInfoApi,
            AuthDefaultSource authDefaultSource) {
        this(name, authorizeApi, accessTokenApi, userInfoApi, null, authDefaultSource);
    }

    /**
     * Every other constructor chains to this one. The name goes through setName rather than a
     * plain field write, so construction follows the same registration rule.
     */
    public SocialAuthSource(String name, String authorizeApi, String accessTokenApi, String userInfoApi,
            AuthConfig authConfig, AuthDefaultSource authDefaultSource) {
        super();
        setName(name);
        this.authorizeApi = authorizeApi;
        this.accessTokenApi = accessTokenApi;
        this.userInfoApi = userInfoApi;
        this.authConfig = authConfig;
        this.authDefaultSource = authDefaultSource;
    }

    /**
     * These three AuthSource methods read through the getters, so a later setter call changes the
     * URL the library sees for this source.
     */
    @Override
    public String authorize() {
        return getAuthorizeApi();
    }

    @Override
    public String accessToken() {
        return getAccessTokenApi();
    }

    @Override
    public String userInfo() {
        return getUserInfoApi();
    }

    public String getName() {
        return name;
    }

    /**
     * A non-null name registers this object and replaces any earlier instance with the same name.
     * For example, new SocialAuthSource("QQ") makes valueOf("QQ") return the new object instead of
     * the QQ constant. Renaming adds the new key but leaves the old key mapped to this object, and
     * null leaves the map untouched.
     */
    public void setName(String name) {
        this.name = name;
        if (null != this.name) {
            SOCIAL_AUTH_SOURCE_MAPPING.put(this.name, this);
        }
    }

    public String getAuthorizeApi() {
        return authorizeApi;
    }

    public void setAuthorizeApi(String authorizeApi) {
        this.authorizeApi = authorizeApi;
    }

    public String getAccessTokenApi() {
        return accessTokenApi;
    }

    public void setAccessTokenApi(String accessTokenApi) {
        this.accessTokenApi = accessTokenApi;
    }

    public String getUserInfoApi() {
        return userInfoApi;
    }

    public void setUserInfoApi(String userInfoApi) {
        this.userInfoApi = userInfoApi;
    }

    public AuthConfig getAuthConfig() {
        return authConfig;
    }

    public void setAuthConfig(AuthConfig authConfig) {
        this.authConfig = authConfig;
    }

    public AuthDefaultSource getAuthDefaultSource() {
        return authDefaultSource;
    }

    public void setAuthDefaultSource(AuthDefaultSource authDefaultSource) {
        this.authDefaultSource = authDefaultSource;
    }

    /**
     * Mixes all six fields with the multiply-by-31 scheme. Every field has a setter, so an
     * instance should not be changed while it is held in a hash-based collection.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((accessTokenApi == null) ? 0 : accessTokenApi.hashCode());
        result = prime * result + ((authConfig == null) ? 0 : authConfig.hashCode());
        result = prime * result + ((authDefaultSource == null) ? 0 : authDefaultSource.hashCode());
        result = prime * result + ((authorizeApi == null) ? 0 : authorizeApi.hashCode());
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        result = prime * result + ((userInfoApi == null) ? 0 : userInfoApi.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Exact class match, so a subclass instance never equals a plain SocialAuthSource, even
        // with equal fields.
        if (getClass() != obj.getClass()) {
            return false;
        }
        SocialAuthSource other = (SocialAuthSource) obj;
        if (accessTokenApi == null) {
            if (other.accessTokenApi != null) {
                return false;
            }
        } else if (!accessTokenApi.equals(other.accessTokenApi)) {
            return false;
        }
        if (authConfig == null) {
            if (other.authConfig != null) {
                return false;
            }
        } else if (!authConfig.equals(other.authConfig)) {
            return false;
        }
        // AuthDefaultSource is an enum (it is switched on elsewhere), so identity comparison
        // suffices and covers null on either side.
        if (authDefaultSource != other.authDefaultSource) {
            return false;
        }
        if (authorizeApi == null) {
            if (other.authorizeApi != null) {
                return false;
            }
        } else if (!authorizeApi.equals(other.authorizeApi)) {
            return false;
        }
        if (name == null) {
            if (other.name != null) {
                return false;
            }
        } else if (!name.equals(other.name)) {
            return false;
        }
        if (userInfoApi == null) {
            if (other.userInfoApi != null) {
                return false;
            }
        } else if (!userInfoApi.equals(other.userInfoApi)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "SocialAuthSource [name=" + name + ", authorizeApi=" + authorizeApi + ", accessTokenApi="
                + accessTokenApi + ", userInfoApi=" + userInfoApi + ", authConfig=" + authConfig
                + ", authDefaultSource=" + authDefaultSource + "]";
    }

    /**
     * Returns the registered instance for exactly this name, or null when none is registered, as
     * with "MI" in main.
     */
    public static SocialAuthSource valueOf(String name) {
        return SOCIAL_AUTH_SOURCE_MAPPING.get(name);
    }

    /**
     * Built from the registry's current values on each call, so instances registered later appear
     * in later results.
     */
    public static List<SocialAuthSource> valueList() {
        return Colls.unmodifiableList(SOCIAL_AUTH_SOURCE_MAPPING.values());
    }

    /**
     * Copies into a new array on every call; an empty registry yields an empty array.
     */
    public static SocialAuthSource[] values() {
        return valueList().toArray(EMPTY_SOCIAL_AUTH_SOURCE_ARRAY);
    }

    /**
     * True for any name registered through a constructor or setName, not only the five constants.
     */
    public static boolean isSupported(String name) {
        return SOCIAL_AUTH_SOURCE_MAPPING.containsKey(name);
    }

    /**
     * Prints the registry, its list and array views, and three lookups. The last lookup prints
     * null unless some instance named MI has been constructed.
     */
    public static void main(String[] args) {
        System.out.println(SocialAuthSource.class.getCanonicalName());
        System.out.println("============================================");
        System.out.println(SOCIAL_AUTH_SOURCE_MAPPING);
        System.out.println("============================================");
        System.out.println(valueList());
        System.out.println("============================================");
        System.out.println(Arrays.toString(values()));
        System.out.println("============================================");
        System.out.println(valueOf(SocialAuthSource.DINGTALK_NAME));
        System.out.println("============================================");
        System.out.println(valueOf(SocialAuthSource.QQ_NAME));
        System.out.println("============================================");
        System.out.println(valueOf("MI"));
    }

}
