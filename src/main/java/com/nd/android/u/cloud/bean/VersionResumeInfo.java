/*
 * Plain holder of one version-history entry, filled by writing its public fields.
 */
package com.nd.android.u.cloud.bean;

/**
 * One entry of the version history: the version and what it brought.
 */
public class VersionResumeInfo {
	public String version_code;
	public String version_text;
}
