package org.zenritec.core.support;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Keeps the ApplicationContext it is handed as a bean, so that static code can look up beans.
 */
public class SpringContextHolder implements ApplicationContextAware {

    private static ApplicationContext applicationContext;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) {
        SpringContextHolder.applicationContext = applicationContext;
    }

    /**
     * Throws IllegalStateException until a context has been handed in.
     */
    public static <T> T getBean(Class<T> requiredType) {
        if (null == applicationContext) {
            throw new IllegalStateException("No ApplicationContext has been handed to "
                    + SpringContextHolder.class.getSimpleName());
        }
        return applicationContext.getBean(requiredType);
    }
}
