package com.nd.android.u.contact.ui.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Description:单元注解，控制界面与代码交互参数
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewInject {
    
    /** 获取绑定资源ID  */
    String id() default "";
    
    /**获取绑定的点击方法方法名*/
    String click() default "";
    
    /**获取绑定的长点击方法方法名*/
    String longClick() default "";

}
