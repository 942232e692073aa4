/*
 * Answers region queries from the table SQLiteHandle fills, working only from the layout of the
 * 6-digit code. The first two digits pick the province, the next two the city and the last two the
 * county. Child lookups become SQL LIKE patterns, and parent lookups rebuild the parent code by
 * zeroing its tail. getFullName joins those parents with the region itself. Every query runs
 * through query, which returns an empty list when the database is not open.
 */
package com.nd.rj.common.administrativeregions.lib;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 行政区域查询，使用前须先调用 SQLiteHandle.INSTANCE.openDatabase
 */
public enum AdministrativeRegionsHandle {
	INSTANCE;

	/**
	 * 直接下级区域；code为null时返回所有省级区域，区县级没有下级
	 */
	public List<Fileds> getDirectChildrenByCode(String code) {
		if (code == null) {
			// In LIKE each underscore matches one character, so this selects every code ending in
			// 0000, that is, all provinces.
			return query("code like ?", "__0000");
		}
		if (!Fileds.isCodeValid(code)) {
			return new ArrayList<Fileds>();
		}
		switch (Fileds.getLevel(code)) {
			case LEVEL_1:
				// Example: for 350000 the pattern is 35__00, and 350000 itself is excluded, which
				// leaves the cities of that province.
				return query("code like ? and code <> ?", code.substring(0, 2) + "__00", code);
			case LEVEL_2:
				// Example: for 350200 the pattern is 3502__ without the city itself, which gives
				// its counties.
				return query("code like ? and code <> ?", code.substring(0, 4) + "__", code);
			default:
				return new ArrayList<Fileds>();
		}
	}

	/**
	 * 所有上级区域（不含自身），按层次存放
	 */
	public Map<Level, Fileds> getAllParentByCode(String code) {
		Map<Level, Fileds> parents = new HashMap<Level, Fileds>();
		if (!Fileds.isCodeValid(code)) {
			return parents;
		}
		Level level = Fileds.getLevel(code);
		if (level != Level.LEVEL_1) {
			// A parent that is missing from the table is simply left out of the map rather than
			// causing a failure.
			Fileds province = getByCode(code.substring(0, 2) + "0000");
			if (province != null) {
				parents.put(Level.LEVEL_1, province);
			}
		}
		if (level == Level.LEVEL_3) {
			Fileds city = getByCode(code.substring(0, 4) + "00");
			if (city != null) {
				parents.put(Level.LEVEL_2, city);
			}
		}
		return parents;
	}

	/**
	 * 从省级到自身的名称连在一起，如"福建省厦门市思明区"；代码无效或查不到时返回空串
	 */
	public String getFullName(String code, boolean isFullName) {
		Fileds self = Fileds.isCodeValid(code) ? getByCode(code) : null;
		if (self == null) {
			return "";
		}
		Map<Level, Fileds> parents = getAllParentByCode(code);
		StringBuilder sb = new StringBuilder();
		// Levels are walked in a fixed order so the result reads province, then city, then the
		// region; the HashMap has no order of its own.
		for (Level level : new Level[] { Level.LEVEL_1, Level.LEVEL_2 }) {
			Fileds parent = parents.get(level);
			if (parent != null) {
				sb.append(parent.getName(isFullName));
			}
		}
		sb.append(self.getName(isFullName));
		return sb.toString();
	}

	private Fileds getByCode(String code) {
		List<Fileds> list = query("code = ?", code);
		return list.isEmpty() ? null : list.get(0);
	}

	private List<Fileds> query(String selection, String... args) {
		List<Fileds> list = new ArrayList<Fileds>();
		SQLiteDatabase db = SQLiteHandle.INSTANCE.getDatabase();
		if (db == null) {
			return list;
		}
		// Rows are sorted by code, so children come back in code order. The cursor is closed in
		// finally even if reading fails.
		Cursor c = db.query(SQLiteHandle.TABLE, new String[] { "code", "name", "short_name" }, selection, args,
				null, null, "code");
		try {
			while (c.moveToNext()) {
				list.add(new Fileds(c.getString(0), c.getString(1), c.getString(2)));
			}
		} finally {
			c.close();
		}
		return list;
	}
}
