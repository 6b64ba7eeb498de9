package com.zentatec.ngx.search;

/**
 * Constants for the status returned when a search is launched
 * Indicates the search status
 *
 */
public enum SKSearchStatus {
	/**
	 * Search launched successfully
	 */
	SK_SEARCH_NO_ERROR(0),
	/**
	 * Search component missing
	 */
	SK_SEARCH_NO_COMPONENT(1),
	/**
	 * No map information available for the search
	 */
	SK_SEARCH_NO_MAP_INFORMATION(2),
	/**
	 * Missing file
	 */
	SK_SEARCH_MISSING_FILE(3),
	/**
	 * Empty or missing search term
	 */
	SK_SEARCH_MISSING_TERM(4),
	/**
	 * Missing language code
	 */
	SK_SEARCH_MISSING_LANGUAGE_CODE(5),
	/**
	 * Unknown error
	 */
	SK_SEARCH_UNKNOWN_ERROR(6),
	/**
	 * Invalid search ID
	 */
	SK_SEARCH_INVALID_SEARCH_ID(7),
	/**
	 * Missing search category
	 */
	SK_SEARCH_MISSING_SEARCH_CATEGORY(8),
	/**
	 * No search request accepted
	 */
	SK_SEARCH_NO_SEARCH_REQUEST_ACCEPTED(9);

	/**
	 * Codes run 0 to 9 without gaps, and 0 is the only code for a successful launch.
	 */
	private int value;

	private SKSearchStatus(int value) {
		this.value = value;
	}

	public final int getValue() {
		return value;
	}

	/**
	 * Return the SKSearchStatus associated to the int value passed as parameter
	 *
	 * @param searchStatus
	 * @return
	 */
	public static SKSearchStatus forInt(int searchStatus) {

		// Any code outside 0 to 9 throws IllegalArgumentException instead of being mapped to
		// SK_SEARCH_UNKNOWN_ERROR (6).
		for (SKSearchStatus status : values()) {
			if (status.value == searchStatus)
				return status;
		}
		throw new IllegalArgumentException("Invalid SKSearchStatus id : " + searchStatus);

	}

};
