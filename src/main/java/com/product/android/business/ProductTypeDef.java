/*
 * Declares a nested enum naming four product variants; the outer class holds nothing else.
 */
package com.product.android.business;

public class ProductTypeDef {
    //exp_中可兼容的所有解决方案定义
    public enum Product{PRODUCT_91UND,PRODUCT_91XY,PRODUCT_5IUP,PRODUCT_JIMEI};
}
