/*
 * Carries a progress number and a summary text as a plain mutable pair, with no validation on
 * either.
 */
package com.nd.android.u.tast.experience.bean;

public class PersonalTaskSummary {
	private int process;
	
	private String summary;
	
	public int getProcess() {
		return process;
	}

	public void setProcess(int _progress) {
		process = _progress;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String _summary) {
		summary = _summary;
	}
}
