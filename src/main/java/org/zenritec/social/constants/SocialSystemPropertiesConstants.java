/*
 * Holds the property keys that switch social login support on, built from one shared prefix.
 */
package org.zenritec.social.constants;

public interface SocialSystemPropertiesConstants {

    String SPRING_SECURITY_SOCIAL_PREFIX = "spring.security.social";

    String SPRING_SECURITY_SOCIAL_ENABLED = SPRING_SECURITY_SOCIAL_PREFIX + ".enabled";

}
