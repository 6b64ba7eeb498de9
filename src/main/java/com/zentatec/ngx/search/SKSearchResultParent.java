package com.zentatec.ngx.search;

import android.os.Parcel;
import android.os.Parcelable;

import com.zentatec.ngx.search.SKSearchResult.SKSearchResultType;

/**
 * Holds search result parent info
 *
 */
public class SKSearchResultParent implements Parcelable {

	/**
	 * Parent index in the initial results list
	 */
	private int parentIndex;

	/**
	 * Parent type (Country, city, street ...)
	 */
	private SKSearchResultType parentType;

	/**
	 * Parent name
	 */
	private String parentName;

	/**
	 * Constructor for SKSearchResultParent
	 *
	 * @param parentIndex
	 *            parent's index in the results list
	 * @param parentType
	 *            type of the parent (country, state, city ....)
	 * @param parentName
	 *            name of the parent
	 */
	public SKSearchResultParent(int parentIndex, int parentType, String parentName) {
		// The type is converted from its int code right away, so an unknown code throws
		// IllegalArgumentException and no parent is built with it.
		this.parentIndex = parentIndex;
		this.parentType = SKSearchResultType.forInt(parentType);
		this.parentName = parentName;
	}

	/**
	 * Reads index, type code and name in the same order writeToParcel writes them.
	 */
	public SKSearchResultParent(Parcel in) {
		parentIndex = in.readInt();
		parentType = SKSearchResultType.forInt(in.readInt());
		parentName = in.readString();
	}

	/**
	 * Returns the parent's index in the results list
	 *
	 * @return parentIndex
	 */
	public int getParentIndex() {
		return parentIndex;
	}

	/**
	 * Sets the parent's index in the results list
	 *
	 * @param parentIndex
	 *            index of the parent in the search result
	 */
	public void setParentIndex(int parentIndex) {
		this.parentIndex = parentIndex;
	}

	/**
	 * Returns the type of the parent
	 *
	 * @return parentType
	 */
	public SKSearchResultType getParentType() {
		return parentType;
	}

	/**
	 * Sets the type of the parent
	 *
	 * @param parentType
	 *            the parent type
	 */
	public void setParentType(int parentType) {
		this.parentType = SKSearchResultType.forInt(parentType);
	}

	/**
	 * Returns the name of the parent
	 *
	 * @return parentName
	 */
	public String getParentName() {
		return parentName;
	}

	/**
	 * Sets the name of the parent
	 *
	 * @param parentName
	 */
	public void setParentName(String parentName) {
		this.parentName = parentName;
	}

	public static final Parcelable.Creator<SKSearchResultParent> CREATOR = new Parcelable.Creator<SKSearchResultParent>() {
		@Override
		public SKSearchResultParent createFromParcel(Parcel in) {
			return new SKSearchResultParent(in);
		}

		@Override
		public SKSearchResultParent[] newArray(int size) {
			return new SKSearchResultParent[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The order must match SKSearchResultParent(Parcel). parentType is only ever assigned from
		// forInt, which returns a constant or throws, so it is non-null here.
		out.writeInt(parentIndex);
		out.writeInt(parentType.getValue());
		out.writeString(parentName);
	}

	@Override
	public String toString() {
		return "SKSearchResultParent [parentIndex=" + parentIndex + ", parentType=" + parentType + ", parentName=" + parentName + "]";
	}
}
