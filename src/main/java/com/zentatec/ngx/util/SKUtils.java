package com.zentatec.ngx.util;

import android.content.res.Resources;

import com.zentatec.ngx.SKCategories.SKPOICategory;
import com.zentatec.ngx.SKCategories.SKPOIMainCategory;
import com.zentatec.ngx.map.SKMapViewStyle.SKDisplayDensity;
import com.zentatec.ngx.map.SKMapViewStyle.SKMapStyleDetail;
import com.zentatec.ngx.map.SKPOIData;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers for categories, screen density and the device's style detail.
 */
public final class SKUtils {

	private SKUtils() {
	}

	/** The screen's scale (its density factor). */
	public static final class SKScreenMetrics {
		public final float scale;

		SKScreenMetrics(float scale) {
			this.scale = scale;
		}
	}

	/**
	 * Returns the ids of the POI categories that belong to the given main category; an id that is no
	 * main category gives an empty list.
	 */
	public static List<Integer> getSubcategoriesForCategory(int mainCategoryId) {
		List<Integer> subcategories = new ArrayList<Integer>();
		for (SKPOICategory category : SKPOICategory.values()) {
			if (category.getMainCategory() != null && category.getMainCategory().getValue() == mainCategoryId) {
				subcategories.add(category.getValue());
			}
		}
		return subcategories;
	}

	/**
	 * Returns the main category of a POI category, with the main category's id as its texture, or null
	 * for an unknown category.
	 */
	public static SKPOIData getMainCategoryForCategory(int categoryId) {
		for (SKPOICategory category : SKPOICategory.values()) {
			if (category.getValue() == categoryId && category.getMainCategory() != null) {
				SKPOIMainCategory mainCategory = category.getMainCategory();
				return new SKPOIData(mainCategory.getValue(), mainCategory.getValue());
			}
		}
		return null;
	}

	/**
	 * Maps a screen density factor (1 for 160 dpi) to the resource density: up to 0.75 LOW, up to 1
	 * MEDIUM, up to 1.5 HIGH, up to 2 HD, above FULL_HD.
	 */
	public static SKDisplayDensity getDisplayDensity(float density) {
		if (density <= 0.75f) {
			return SKDisplayDensity.LOW;
		} else if (density <= 1.0f) {
			return SKDisplayDensity.MEDIUM;
		} else if (density <= 1.5f) {
			return SKDisplayDensity.HIGH;
		} else if (density <= 2.0f) {
			return SKDisplayDensity.HD;
		}
		return SKDisplayDensity.FULL_HD;
	}

	/**
	 * Chooses the style detail from the memory the VM may use: 256 MiB or more HIGH, 128 MiB or more
	 * MEDIUM, less LOW.
	 */
	public static SKMapStyleDetail getStyleDetailForDevice() {
		long maxMemory = Runtime.getRuntime().maxMemory();
		if (maxMemory >= 256L * 1024 * 1024) {
			return SKMapStyleDetail.HIGH;
		} else if (maxMemory >= 128L * 1024 * 1024) {
			return SKMapStyleDetail.MEDIUM;
		}
		return SKMapStyleDetail.LOW;
	}

	/**
	 * Returns the metrics of the device's screen.
	 */
	public static SKScreenMetrics screenMetrics() {
		return new SKScreenMetrics(Resources.getSystem().getDisplayMetrics().density);
	}
}
