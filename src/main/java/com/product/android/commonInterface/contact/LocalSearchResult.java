/*
 * Plain holder of one local-search hit and its display fields. Its natural ordering is by name, so
 * a result list can be sorted directly.
 */
package com.product.android.commonInterface.contact;

import java.text.Collator;
import java.util.Locale;

/**
 * One hit of a local search: a user, a group or a public account (psp), with what the result list
 * shows for it. Results sort by name in Chinese collation order.
 */
public class LocalSearchResult implements Comparable<LocalSearchResult> {

	public enum ResultType {
		USER, PSP, GROUP
	}

	private ResultType type;
	private long id;
	private String displayId;
	private String name;
	private String typeName;
	private String description;
	private int groupType;

	public ResultType getType() {
		return type;
	}

	public void setType(ResultType type) {
		this.type = type;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getDisplayId() {
		return displayId;
	}

	public void setDisplayId(String displayId) {
		this.displayId = displayId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getGroupType() {
		return groupType;
	}

	public void setGroupType(int groupType) {
		this.groupType = groupType;
	}

	@Override
	public int compareTo(LocalSearchResult another) {
		// Builds a Chinese-locale Collator on every comparison and treats a null name as "", so
		// null names sort first instead of throwing. The ordering ignores type and id, so two hits
		// with equal names compare as 0.
		return Collator.getInstance(Locale.CHINA).compare(name == null ? "" : name,
				another.name == null ? "" : another.name);
	}
}
