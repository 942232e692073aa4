/*
 * Base for operators: the constructor stores the application-wide context from
 * ApplicationVariable.INSTANCE in a public field.
 */
package com.nd.schoollife.controller.operator.impl;

import android.content.Context;

import com.product.android.business.ApplicationVariable;

public class BaseOperator {
    public Context context = null;

    public BaseOperator() {
        context = ApplicationVariable.INSTANCE.applicationContext;
    }
}
