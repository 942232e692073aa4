/*
 * Root type for parameter objects passed between activities; being Serializable lets subclasses
 * travel inside Intent extras.
 */
package com.nd.schoollife.ui.common.bean;

import java.io.Serializable;

/**
 * 基础参数Bean</br>
 *
 * 该类以及该类的所有子类的最基本要求是实现序列化</br>
 *
 * 因为这些参数会被从activity通过intent传到另外一个被Android系统托管的未知activity中去</br>
 * 如果是在一个activity中传给自己，既在onActivityResult方法中接收自己在activity中启动的其他activity
 * 返回的数据，虽然不会被序列化，但是作为一个规定，也是需要继承BaseParamBean</br>
 *
 */
public class BaseParamBean implements Serializable {

    private static final long serialVersionUID = 1L;

}
