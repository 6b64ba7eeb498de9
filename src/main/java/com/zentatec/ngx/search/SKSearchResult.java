package com.zentatec.ngx.search;

import android.os.Parcel;
import android.os.Parcelable;

import com.zentatec.ngx.SKCategories.SKPOICategory;
import com.zentatec.ngx.SKCategories.SKPOIMainCategory;
import com.zentatec.ngx.SKCoordinate;
import com.zentatec.ngx.map.SKPOIData;
import com.zentatec.ngx.util.SKLogging;
import com.zentatec.ngx.util.SKUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Class that holds POI and the parent list
 *
 */
public class SKSearchResult implements Parcelable {

	/**
	 * ID of the search result
	 */
	private long id;

	/**
	 * Result type(Country, State, City , Street, POI ...)
	 */
	private SKSearchResultType type;

	/**
	 * Name of the search result
	 */
	private String name;

	/**
	 * ParentsList list of a POI item
	 */
	private List<SKSearchResultParent> parentsList;

	/**
	 * POI category
	 */
	private SKPOICategory category;

	/**
	 * POI main category
	 */
	private SKPOIMainCategory mainCategory;

	/**
	 * POI coordinates
	 */
	private SKCoordinate location;

	/**
	 * Package code from which the POI was taken
	 */
	private String offlinePackageCode;

	/**
	 * Leaves every field null. writeToParcel needs category, location and type to be set before it
	 * is called.
	 */
	public SKSearchResult() {

	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them: id, name, category, main
	 * category, longitude, latitude, type, package code, parent count, then each parent. A change
	 * on one side must be mirrored on the other.
	 */
	public SKSearchResult(Parcel in) {
		id = in.readLong();
		name = in.readString();
		category = SKPOICategory.forInt(in.readInt());
		// -1 stands for a result without main category, such as a street.
		int mainCategoryValue = in.readInt();
		mainCategory = mainCategoryValue != -1 ? SKPOIMainCategory.forInt(mainCategoryValue) : null;
		// Longitude comes before latitude, both on the wire and in the SKCoordinate constructor.
		double longitude = in.readDouble();
		double latitude = in.readDouble();
		location = new SKCoordinate(longitude, latitude);
		// An unknown type code throws IllegalArgumentException, so the whole result fails to
		// unparcel.
		type = SKSearchResultType.forInt(in.readInt());
		offlinePackageCode = in.readString();
		parentsList = new ArrayList<SKSearchResultParent>();
		int size = in.readInt();
		for (int i = 0; i < size; i++) {
			// Parents are written with writeValue, so each one is rebuilt through readValue with
			// this class loader.
			SKSearchResultParent parent = (SKSearchResultParent) in.readValue(SKSearchResultParent.class.getClassLoader());
			parentsList.add(parent);
		}
	}

	/**
	 * Returns the type (Country, State, City , Street, POI ...) of the search result
	 *
	 * @return SKSearchResultType, specifying which type of result the object is
	 */
	public SKSearchResultType getType() {
		return type;
	}

	/**
	 * Sets the type (Country, State, City , Street, POI ...) of the search result
	 *
	 * @param type
	 *            the search result type
	 */
	public void setType(int type) {
		// Codes not in SKSearchResultType throw IllegalArgumentException. For example, 11 fails
		// because the codes skip from HOUSE_NUMBER (10) to COUNTRY_CODE (12).
		this.type = SKSearchResultType.forInt(type);
	}

	/**
	 * Returns the name of the search result
	 *
	 * @return name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the name of the search result
	 *
	 * @param name
	 *            name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns the ID of the search result
	 *
	 * @return ID
	 */
	public long getId() {
		return id;
	}

	/**
	 * Sets the ID of the search result
	 *
	 * @param id
	 */
	public void setId(long id) {
		this.id = id;
	}

	/**
	 * Returns the ParentsList list of a POI item
	 *
	 * @return List<SKSearchResultParent>
	 */
	public List<SKSearchResultParent> getParentsList() {
		return parentsList;
	}

	/**
	 * Sets the ParentsList list of a POI item
	 *
	 * @param array
	 *            for parents list
	 */
	public void setParentsList(SKSearchResultParent[] array) {
		// The list is fixed-size and backed by the given array. Adding or removing through
		// getParentsList throws UnsupportedOperationException, and later writes to the array show
		// through.
		parentsList = Arrays.asList(array);
	}

	/**
	 * Return the category of the POI
	 *
	 * @return category SKPOICategory
	 */
	public SKPOICategory getCategory() {
		return category;
	}

	/**
	 * Sets the POI category and, for a known category, its main category
	 *
	 * @param category
	 *            category id
	 */
	public void setCategory(int category) {
		this.category = SKPOICategory.forInt(category);
		// The main category is set only for a known category that has main-category data.
		// Otherwise the previous main category is kept.
		if (this.category != SKPOICategory.SKPOI_CATEGORY_UNKNOWN) {
			SKPOIData mainCategoryData = SKUtils.getMainCategoryForCategory(category);
			if (mainCategoryData != null) {
				this.mainCategory = SKPOIMainCategory.forInt(mainCategoryData.getCategoryId());
				setTextureID(mainCategoryData.getTextureId());
			}
		}
	}

	/**
	 * Returns the POI main category
	 *
	 * @return SKPOIMainCategory
	 */
	public SKPOIMainCategory getMainCategory() {
		return mainCategory;
	}

	/**
	 * Returns the coordinate for the result
	 *
	 * @return coordinate
	 */
	public SKCoordinate getLocation() {
		return location;
	}

	/**
	 * Sets the coordinate for the result
	 *
	 * @param location
	 */
	public void setLocation(SKCoordinate location) {
		this.location = location;
	}

	private void setTextureID(int textureID) {

	}

	/**
	 * Returns the package code of the offline map item from which the result was obtained
	 *
	 * @return package code
	 */
	public String getOfflinePackageCode() {
		return offlinePackageCode;
	}

	/**
	 * Sets the package code of the offline map item from which the result was obtained
	 *
	 * @param offlinePackageCode
	 */
	public void setOfflinePackageCode(String offlinePackageCode) {
		SKLogging.writeLog("SKSearchResult", "Offline package code " + offlinePackageCode, 2);
		this.offlinePackageCode = offlinePackageCode;
	}

	public static final Parcelable.Creator<SKSearchResult> CREATOR = new Parcelable.Creator<SKSearchResult>() {
		@Override
		public SKSearchResult createFromParcel(Parcel in) {
			return new SKSearchResult(in);
		}

		@Override
		public SKSearchResult[] newArray(int size) {
			return new SKSearchResult[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeLong(id);
		out.writeString(name);
		// The write order here is the format read back by SKSearchResult(Parcel).
		out.writeInt(category.getValue());
		out.writeInt(mainCategory != null ? mainCategory.getValue() : -1);
		out.writeDouble(location.getLongitude());
		out.writeDouble(location.getLatitude());
		out.writeInt(type.getValue());
		out.writeString(offlinePackageCode);
		if (parentsList != null) {
			out.writeInt(parentsList.size());
			for (SKSearchResultParent parent : parentsList) {
				out.writeValue(parent);
			}
		} else {
			out.writeInt(0);
		}
	}

	@Override
	public String toString() {
		return "SKSearchResult [id=" + id + ", type=" + type + ", name=" + name + ", parentsList=" + parentsList + ", category=" + category + ", mainCategory=" + mainCategory + ", location=" + location
				+ ", offlinePackageCode=" + offlinePackageCode + "]";
	}

	/**
	 * The type of search result
	 *
	 */
	public enum SKSearchResultType {
		/**
		 * This indicates the search index designates a country
		 */
		COUNTRY(0),
		/**
		 * This indicates the search index designates a state
		 */
		STATE(1),
		/**
		 * This indicates the search index designates a region
		 */
		REGION(2),
		/**
		 * This indicates the search index designates a city
		 */
		CITY(3),
		/**
		 * This indicates the search index designates a zip
		 */
		ZIP(4),
		/**
		 * This indicates the search index designates a city sector
		 */
		CITY_SECTOR(5),
		/**
		 * This indicates the search index designates a neighbourhood
		 */
		NEIGHBOURHOOD(6),
		/**
		 * This indicates the search index designates a hamlet
		 */
		HAMLET(7),
		/**
		 * This indicates the search index designates a street
		 */
		STREET(8),
		/**
		 * This indicates the search index designates a point of interest
		 */
		POINT(9),
		/**
		 * This indicates the search index designates a house number
		 */
		HOUSE_NUMBER(10),
		/**
		 * This indicates the search index designates country code
		 */
		COUNTRY_CODE(12),
		/**
		 * This indicates the search index designates a state code
		 */
		STATE_CODE(13),
		/**
		 * This indicates invalid search index
		 */
		INVALID_CODE(14);

		/**
		 * Codes run 0 to 10 and then 12 to 14, and no constant has the value 11.
		 */
		private int value;

		private SKSearchResultType(int value) {
			this.value = value;
		}

		public final int getValue() {
			return value;
		}

		/**
		 * Return the SKSearchResultType associated to the int value passed as parameter
		 *
		 * @param value
		 * @return
		 */
		public static SKSearchResultType forInt(int value) {
			for (SKSearchResultType type : values()) {
				if (type.value == value) {
					return type;
				}
			}
			throw new IllegalArgumentException("Invalid SKSearchResultType id : " + value);
		}
	}
}
