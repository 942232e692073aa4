/*
 * A school-life result that adds no fields; it carries only the base's status, message and error
 * body.
 */
package com.nd.schoollife.common.bean.result;

import com.nd.schoollife.common.bean.SchoolLifeResultBase;

/**
 * Members of a community.
 */
public class ResultUserList extends SchoolLifeResultBase {

    private static final long serialVersionUID = 1L;
}
