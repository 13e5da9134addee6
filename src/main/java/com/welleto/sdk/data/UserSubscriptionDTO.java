/*
 * Holds one subscription's data (dates, status, credits, restriction, price, period, downgrade
 * target and next-offer details) as public fields with plain getters and setters. It can travel
 * between Android components as a Parcelable. writeToParcel writes every field in a fixed
 * sequence, and the Parcel constructor, reached through CREATOR, reads them back in that same
 * sequence, so the two must change together. isActive derives a boolean from the status text,
 * while isAvailableForUser is a separate flag set by callers.
 */
package com.welleto.sdk.data;

import android.os.Parcel;
import android.os.Parcelable;

public class UserSubscriptionDTO implements Parcelable {
	
	/**
	 * Defaults to false; it is declared first but travels as the last item in the parcel, a single
	 * byte after every other field.
	 */
	public boolean isAvailableForUser = false;
	public int id;
	public String type;
	public String startDate;
	public String endDate;
	public int catalogSubscriptionId;
	/**
	 * Kept as free text rather than a boolean; nothing in this class interprets its value.
	 */
	public String automaticRenewal;
	/**
	 * Free-form status text; isActive() tests it against "active" without regard to case.
	 */
	public String status;
	public int creditId;
	public String creditSource;
	public int creditSourceId;
	public String creditStartDate;
	public String creditEndDate;
	public int creditCount;
	public int creditAvailable;
	public String restrictionType;
	public String restrictionValues;
	public String shortDescription;
	public int nextSubscription;
	/**
	 * Stored as a float, so an amount such as 4.99 is held as the nearest float value rather than
	 * exactly; the parcel copies it with writeFloat/readFloat.
	 */
	public float retailPriceAmount;
	public String retailPriceId;
	public String retailPriceCurrency;
	public String periodUnit;
	public int periodLength;
	public String name;
	public String description;
	public int downgradeTargetId;
	public String downgradeTargetType;
	public String downgradePromoTitle;
	public String downgradePromoText;
	public String nextImageUrl;
	public String nextId;
	public String nextType;
	public String nextName;
  
	/**
	 * Holds the class's simple name, "UserSubscriptionDTO".
	 */
	public static final String TAG = UserSubscriptionDTO.class.getSimpleName();
	
	/**
	 * Leaves every int at 0, the float at 0.0, every String null and isAvailableForUser false, for
	 * callers to fill in through the setters.
	 */
	public UserSubscriptionDTO() {
	}
	
	public String getAutomaticRenewal() {
		return automaticRenewal;
	}

	public int getCatalogSubscriptionId() {
		return catalogSubscriptionId;
	}

	public int getCreditAvailable() {
		return creditAvailable;
	}

	public int getCreditCount() {
		return creditCount;
	}

	public String getCreditEndDate() {
		return creditEndDate;
	}

	public int getCreditId() {
		return creditId;
	}

	public String getCreditSource() {
		return creditSource;
	}

	public int getCreditSourceId() {
		return creditSourceId;
	}

	public String getCreditStartDate() {
		return creditStartDate;
	}

	public String getDescription() {
		return description;
	}

	public String getDowngradePromoText() {
		return downgradePromoText;
	}

	public String getDowngradePromoTitle() {
		return downgradePromoTitle;
	}

	public int getDowngradeTargetId() {
		return downgradeTargetId;
	}

	public String getDowngradeTargetType() {
		return downgradeTargetType;
	}

	public String getEndDate() {
		return endDate;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getNextId() {
		return nextId;
	}

	public String getNextImageUrl() {
		return nextImageUrl;
	}

	public String getNextName() {
		return nextName;
	}

	public int getNextSubscription() {
		return nextSubscription;
	}

	public String getNextType() {
		return nextType;
	}

	public int getPeriodLength() {
		return periodLength;
	}

	public String getPeriodUnit() {
		return periodUnit;
	}

	public String getRestrictionType() {
		return restrictionType;
	}

	public String getRestrictionValues() {
		return restrictionValues;
	}

	public float getRetailPriceAmount() {
		return retailPriceAmount;
	}

	public String getRetailPriceCurrency() {
		return retailPriceCurrency;
	}

	public String getRetailPriceId() {
		return retailPriceId;
	}

	public String getShortDescription() {
		return shortDescription;
	}

	public String getStartDate() {
		return startDate;
	}

	public String getStatus() {
		return status;
	}

	public String getType() {
		return type;
	}

	// Returns true if the subscription status is Active, otherwise false
	public boolean isActive() {
		// A null status gives false instead of throwing. The match ignores case, so "ACTIVE",
		// "Active" and "active" all give true, while "ACTIVATIONPENDING" gives false because the
		// whole string must match.
		boolean isActive = false;
		if (status != null && status.equalsIgnoreCase("active")) {
			isActive = true;
		}
		return isActive;
	}

	/**
	 * Returns the caller-set flag; it has no link to status or isActive().
	 */
	public boolean isAvailableForUser() {
		return this.isAvailableForUser;
	}

	public void setAutomaticRenewal(String automaticRenewal) {
		this.automaticRenewal = automaticRenewal;
	}

	public void setAvailableForUser(boolean isAvailableForUser) {
		this.isAvailableForUser = isAvailableForUser;
	}

	public void setCatalogSubscriptionId(int catalogSubscriptionId) {
		this.catalogSubscriptionId = catalogSubscriptionId;
	}

	public void setCreditAvailable(int creditAvailable) {
		this.creditAvailable = creditAvailable;
	}

	public void setCreditCount(int creditCount) {
		this.creditCount = creditCount;
	}

	public void setCreditEndDate(String creditEndDate) {
		this.creditEndDate = creditEndDate;
	}

	public void setCreditId(int creditId) {
		this.creditId = creditId;
	}

	public void setCreditSource(String creditSource) {
		this.creditSource = creditSource;
	}

	public void setCreditSourceId(int creditSourceId) {
		this.creditSourceId = creditSourceId;
	}

	public void setCreditStartDate(String creditStartDate) {
		this.creditStartDate = creditStartDate;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDowngradePromoText(String downgradePromoText) {
		this.downgradePromoText = downgradePromoText;
	}

	public void setDowngradePromoTitle(String downgradePromoTitle) {
		this.downgradePromoTitle = downgradePromoTitle;
	}

	public void setDowngradeTargetId(int downgradeTargetId) {
		this.downgradeTargetId = downgradeTargetId;
	}

	public void setDowngradeTargetType(String downgradeTargetType) {
		this.downgradeTargetType = downgradeTargetType;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNextId(String nextId) {
		this.nextId = nextId;
	}

	public void setNextImageUrl(String nextImageUrl) {
		this.nextImageUrl = nextImageUrl;
	}

	public void setNextName(String nextName) {
		this.nextName = nextName;
	}

	public void setNextSubscription(int nextSubscription) {
		this.nextSubscription = nextSubscription;
	}

	public void setNextType(String nextType) {
		this.nextType = nextType;
	}

	public void setPeriodLength(int periodLength) {
		this.periodLength = periodLength;
	}

	public void setPeriodUnit(String periodUnit) {
		this.periodUnit = periodUnit;
	}

	public void setRestrictionType(String restrictionType) {
		this.restrictionType = restrictionType;
	}

	public void setRestrictionValues(String restrictionValues) {
		this.restrictionValues = restrictionValues;
	}

	public void setRetailPriceAmount(float retailPriceAmount) {
		this.retailPriceAmount = retailPriceAmount;
	}

	public void setRetailPriceCurrency(String retailPriceCurrency) {
		this.retailPriceCurrency = retailPriceCurrency;
	}

	public void setRetailPriceId(String retailPriceId) {
		this.retailPriceId = retailPriceId;
	}

	public void setShortDescription(String shortDescription) {
		this.shortDescription = shortDescription;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * 0 tells Android the parcel holds no special objects such as file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Parcel stores values without field names, so this write sequence is the format. Ints,
		// Strings and the float follow declaration order, except isAvailableForUser, which goes
		// last. The Parcel constructor must read the same types in the same sequence; adding,
		// removing or moving a field here without matching it there shifts every later value.
		dest.writeInt(this.id);
		// writeString accepts null, so String fields that were never set come back as null after
		// the round trip.
		dest.writeString(this.type);
		dest.writeString(this.startDate);
		dest.writeString(this.endDate);
		dest.writeInt(this.catalogSubscriptionId);
		dest.writeString(this.automaticRenewal);
		dest.writeString(this.status);
		dest.writeInt(this.creditId);
		dest.writeString(this.creditSource);
		dest.writeInt(this.creditSourceId);
		dest.writeString(this.creditStartDate);
		dest.writeString(this.creditEndDate);
		dest.writeInt(this.creditCount);
		dest.writeInt(this.creditAvailable);
		dest.writeString(this.restrictionType);
		dest.writeString(this.restrictionValues);
		dest.writeString(this.shortDescription);
		dest.writeInt(this.nextSubscription);
		dest.writeFloat(this.retailPriceAmount);
		dest.writeString(this.retailPriceId);
		dest.writeString(this.retailPriceCurrency);
		dest.writeString(this.periodUnit);
		dest.writeInt(this.periodLength);
		dest.writeString(this.name);
		dest.writeString(this.description);
		dest.writeInt(this.downgradeTargetId);
		dest.writeString(this.downgradeTargetType);
		dest.writeString(this.downgradePromoTitle);
		dest.writeString(this.downgradePromoText);
		dest.writeString(this.nextImageUrl);
		dest.writeString(this.nextId);
		dest.writeString(this.nextType);
		dest.writeString(this.nextName);
		// The flag is packed into one byte, 1 for true and 0 for false, and is read back with
		// readByte() != 0.
		dest.writeByte((byte) (this.isAvailableForUser ? 1 : 0));
	}

	/**
	 * Android calls CREATOR to rebuild instances from a parcel. createFromParcel passes the Parcel
	 * to the reading constructor, and newArray returns an array of the requested size with every
	 * slot null.
	 */
	public static final Parcelable.Creator<UserSubscriptionDTO> CREATOR = new Parcelable.Creator<UserSubscriptionDTO>() {
		
		@Override
		public UserSubscriptionDTO createFromParcel(Parcel in) {
			return new UserSubscriptionDTO(in);
		}

		@Override
		public UserSubscriptionDTO[] newArray(int size) {
			return new UserSubscriptionDTO[size];
		}
	};
	
	/**
	 * Reads fields in exactly the sequence writeToParcel wrote them. For example, reading
	 * startDate before type would put the stored type text into startDate and the start date into
	 * type.
	 */
	public UserSubscriptionDTO(Parcel parcel){
		
		this.id = parcel.readInt();
		this.type = parcel.readString();
		this.startDate = parcel.readString();
		this.endDate = parcel.readString();
		this.catalogSubscriptionId = parcel.readInt();
		this.automaticRenewal = parcel.readString();
		this.status = parcel.readString();
		this.creditId = parcel.readInt();
		this.creditSource = parcel.readString();
		this.creditSourceId = parcel.readInt();
		this.creditStartDate = parcel.readString();
		this.creditEndDate = parcel.readString();
		this.creditCount = parcel.readInt();
		this.creditAvailable = parcel.readInt();
		this.restrictionType = parcel.readString();
		this.restrictionValues = parcel.readString();
		this.shortDescription = parcel.readString();
		this.nextSubscription = parcel.readInt();
		// readFloat pairs with writeFloat for this slot. Reading it with readInt would misread
		// both this value and every value after it.
		this.retailPriceAmount = parcel.readFloat();
		this.retailPriceId = parcel.readString();
		this.retailPriceCurrency = parcel.readString();
		this.periodUnit = parcel.readString();
		this.periodLength = parcel.readInt();
		this.name = parcel.readString();
		this.description = parcel.readString();
		this.downgradeTargetId = parcel.readInt();
		this.downgradeTargetType = parcel.readString();
		this.downgradePromoTitle = parcel.readString();
		this.downgradePromoText = parcel.readString();
		this.nextImageUrl = parcel.readString();
		this.nextId = parcel.readString();
		this.nextType = parcel.readString();
		this.nextName = parcel.readString();
		// Any non-zero byte counts as true, so the 1 written for true restores true and the 0
		// written for false restores false.
		this.isAvailableForUser = parcel.readByte() != 0;
	}
	

}
