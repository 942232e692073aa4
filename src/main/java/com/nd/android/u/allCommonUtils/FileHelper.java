package com.nd.android.u.allCommonUtils;

/**
 * The chat modules' name of the app's file-path helper.
 */
public class FileHelper extends com.product.android.utils.FileHelper {
}
