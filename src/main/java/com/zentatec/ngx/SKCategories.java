package com.zentatec.ngx;

/**
 * The table of POI categories. Main categories have the ids 1 to 7; each POI category has a larger id
 * and belongs to one main category.
 */
public class SKCategories {

	/** Main POI categories; SKPOI_MAIN_CATEGORY_TRANSPORT has the largest id. */
	public enum SKPOIMainCategory {
		SKPOI_MAIN_CATEGORY_ACCOMMODATION(1),
		SKPOI_MAIN_CATEGORY_FOOD(2),
		SKPOI_MAIN_CATEGORY_SHOPPING(3),
		SKPOI_MAIN_CATEGORY_LEISURE(4),
		SKPOI_MAIN_CATEGORY_SERVICES(5),
		SKPOI_MAIN_CATEGORY_GENERAL(6),
		SKPOI_MAIN_CATEGORY_TRANSPORT(7);

		private int value;

		SKPOIMainCategory(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}

		public static SKPOIMainCategory forInt(int value) {
			for (SKPOIMainCategory category : values()) {
				if (category.value == value) {
					return category;
				}
			}
			throw new IllegalArgumentException("Invalid SKPOIMainCategory id : " + value);
		}
	}

	/** POI categories, each with the main category it belongs to. */
	public enum SKPOICategory {
		SKPOI_CATEGORY_UNKNOWN(0, null),
		SKPOI_CATEGORY_HOTEL(11, SKPOIMainCategory.SKPOI_MAIN_CATEGORY_ACCOMMODATION),
		SKPOI_CATEGORY_HOSTEL(12, SKPOIMainCategory.SKPOI_MAIN_CATEGORY_ACCOMMODATION),
		SKPOI_CATEGORY_CAMPSITE(13, SKPOIMainCategory.SKPOI_MAIN_CATEGORY_ACCOMMODATION),
		SKPOI_CATEGORY_RESTAURANT(21, SKPOIMainCategory.SKPOI_MAIN_CATEGORY_FOOD),
		SKPOI_CATEGORY_CAFE(22, SKPOIMainCategory.SKPOI_MAIN_CATEGORY_FOOD),
		SKPOI_CATEGORY_FAST_FOOD(23, SKPOIMainCategory.SKPOI_MAIN_CATEGORY_FOOD),
		SKPOI_CATEGORY_SUPERMARKET(31, SKPOIMainCategory.SKPOI_MAIN_CATEGORY_SHOPPING),
		SKPOI_CATEGORY_BAKERY(32, SKPOIMainCategory.SKPOI_MAIN_CATEGORY_SHOPPING),
		SKPOI_CATEGORY_MUSEUM(41, SKPOIMainCategory.SKPOI_MAIN_CATEGORY_LEISURE),
		SKPOI_CATEGORY_PARK(42, SKPOIMainCategory.SKPOI_MAIN_CATEGORY_LEISURE),
		SKPOI_CATEGORY_CINEMA(43, SKPOIMainCategory.SKPOI_MAIN_CATEGORY_LEISURE),
		SKPOI_CATEGORY_BANK(51, SKPOIMainCategory.SKPOI_MAIN_CATEGORY_SERVICES),
		SKPOI_CATEGORY_POST_OFFICE(52, SKPOIMainCategory.SKPOI_MAIN_CATEGORY_SERVICES),
		SKPOI_CATEGORY_HOSPITAL(53, SKPOIMainCategory.SKPOI_MAIN_CATEGORY_SERVICES),
		SKPOI_CATEGORY_PHARMACY(54, SKPOIMainCategory.SKPOI_MAIN_CATEGORY_SERVICES),
		/** The category that custom POIs without a category are drawn with. */
		SKPOI_CATEGORY_GENERIC(65, SKPOIMainCategory.SKPOI_MAIN_CATEGORY_GENERAL),
		SKPOI_CATEGORY_BUS_STATION(71, SKPOIMainCategory.SKPOI_MAIN_CATEGORY_TRANSPORT),
		SKPOI_CATEGORY_TRAIN_STATION(72, SKPOIMainCategory.SKPOI_MAIN_CATEGORY_TRANSPORT),
		SKPOI_CATEGORY_PARKING(73, SKPOIMainCategory.SKPOI_MAIN_CATEGORY_TRANSPORT),
		SKPOI_CATEGORY_FUEL_STATION(74, SKPOIMainCategory.SKPOI_MAIN_CATEGORY_TRANSPORT);

		private int value;

		private SKPOIMainCategory mainCategory;

		SKPOICategory(int value, SKPOIMainCategory mainCategory) {
			this.value = value;
			this.mainCategory = mainCategory;
		}

		public int getValue() {
			return value;
		}

		/**
		 * @return the main category, or null for SKPOI_CATEGORY_UNKNOWN
		 */
		public SKPOIMainCategory getMainCategory() {
			return mainCategory;
		}

		public static SKPOICategory forInt(int value) {
			for (SKPOICategory category : values()) {
				if (category.value == value) {
					return category;
				}
			}
			throw new IllegalArgumentException("Invalid SKPOICategory id : " + value);
		}
	}
}
