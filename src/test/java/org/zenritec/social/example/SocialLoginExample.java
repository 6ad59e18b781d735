package org.zenritec.social.example;

import me.zhyd.oauth.exception.AuthException;
import me.zhyd.oauth.request.AuthRequest;
import me.zhyd.oauth.utils.AuthStateUtils;

import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.ConfigurableApplicationContext;
import org.zenritec.social.config.SecuritySocialInfo;
import org.zenritec.social.util.SecuritySocialUtil;

/**
 * A host application: starts with the command line's options and prints, for each plain argument
 * (a source name), the AuthRequest's class and its authorize URL, or why there is none.
 */
@SpringBootApplication
public class SocialLoginExample {

    public static void main(String[] args) {
        ConfigurableApplicationContext context = SpringApplication.run(SocialLoginExample.class, args);
        SecuritySocialInfo securitySocialInfo = context.getBean(SecuritySocialInfo.class);
        for (String source : context.getBean(ApplicationArguments.class).getNonOptionArgs()) {
            try {
                AuthRequest authRequest = SecuritySocialUtil.getAuthRequest(source, securitySocialInfo);
                System.out.println(source + ": " + authRequest.getClass().getSimpleName() + " "
                        + authRequest.authorize(AuthStateUtils.createState()));
            } catch (AuthException e) {
                System.out.println(source + ": " + e.getMessage());
            }
        }
        // The default state cache keeps a non-daemon scheduler thread running.
        System.exit(SpringApplication.exit(context));
    }
}
