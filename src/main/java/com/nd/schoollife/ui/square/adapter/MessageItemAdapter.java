/*
 * Declares an empty adapter class with no members or behavior.
 */
package com.nd.schoollife.ui.square.adapter;

public class MessageItemAdapter {
}
