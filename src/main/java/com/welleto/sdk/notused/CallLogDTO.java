/*
 * Holds one call history entry for a track, building on TrackStoreDTO for the track id and name,
 * and implements IRBTHistory. getCallLogStatus and getCallLogType turn the integer status and
 * RBTType codes into the Status and Type enums, and setCall_type keeps status in step with the
 * call direction. Eleven fields travel through the Parcel; the date, merge counters, contact
 * details and view references exist only in memory. The view references let a list row show
 * playback progress for this entry through setProgressLayoutVisibility.
 */
package com.welleto.sdk.notused;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welleto.sdk.data.IRBTHistory;
import com.welleto.sdk.data.TrackStoreDTO;

import java.util.ArrayList;

public class CallLogDTO extends TrackStoreDTO implements IRBTHistory
{
	public long chatId;
	public String phoneNumber;
	public String call_type;
	public String time_of_call;
	public int status;
	public int RBTType;
	public String trackCutStart;
	public String playruleId;
    public String playruleStatus;

    public String displayName;
    public long date;


    /**
     * Merge bookkeeping: numberMerged starts at 1 for this entry itself and grows by one per
     * setMerged call, with each merged date kept in mergeDateList.
     */
    public boolean isMerged = false;
    public int numberMerged = 1;
    public ArrayList<Long> mergeDateList = new ArrayList<Long>();

    public int defaultSubType;
    public Uri contactUri;
    public String phoneNumberType;
    public String picture;

	public static final String INCOMING = "INCOMING";
    public static final String PENDING="PENDING";

	
	public enum Status
	{
		/**
		 * The int codes are what status holds. getCallLogStatus checks only codes 1 and 2 and
		 * derives PENDING_NOT_ACTIVE from playruleStatus, so a stored 3 maps the same way as 0.
		 */
		PENDING(0), LISTENED(1), PLAYED_TO_ME(2), PENDING_NOT_ACTIVE(3);

		public int statusInt;

		private Status(int statusInt)
		{
			this.statusInt = statusInt;
		}

		public int getStatusInt()
		{
			return this.statusInt;
		}
	}

    public enum Type {
		EPHEMERAL(0), DEFAULT(1);

        public int typeInt;

        private Type(int typeInt) {
            this.typeInt = typeInt;
        }

        public int getTypeInt() {
            return this.typeInt;
        }
    }

    public Type getCallLogType()
    {
        // Only code 1 maps to DEFAULT; 0 and any other value, such as 7, give EPHEMERAL.
        if(RBTType == Type.DEFAULT.getTypeInt())
        {
            return Type.DEFAULT;
        }
        return Type.EPHEMERAL;
    }

    
    
    public Status getCallLogStatus()
    {
    	if(status == Status.LISTENED.getStatusInt())
    	{
    		return Status.LISTENED;
    	}
    	else if(status == Status.PLAYED_TO_ME.getStatusInt())
    	{
    		return Status.PLAYED_TO_ME;
    	}
    	else
    	{
            // For any status other than 1 or 2, a playruleStatus of activationpending in any
            // letter case, such as ActivationPending, yields PENDING_NOT_ACTIVE; null or other
            // text yields PENDING.
            if(playruleStatus != null && playruleStatus.equalsIgnoreCase("activationpending"))
            {
                return Status.PENDING_NOT_ACTIVE;
            }
    		return Status.PENDING;
    	}
    }

	/**
	 * Fields are read in the exact order writeToParcel writes them; date, merge data, contactUri,
	 * phoneNumberType, picture and defaultSubType come back at their defaults.
	 */
	public CallLogDTO(Parcel in)
	{
		phoneNumber = in.readString();
		call_type = in.readString();
		time_of_call = in.readString();
		status = in.readInt();
		RBTType = in.readInt();
		trackCutStart = in.readString();
        playruleStatus = in.readString();
		trackId = in.readString();
		chatId = in.readLong();
		playruleId = in.readString();
		displayName = in.readString();
	}

	public CallLogDTO()
	{
	}
    /**
     * mTimeElapsed and mtimeElapsed are two separate fields: setProgressLayout fills the first,
     * which drives visibility, and setTimeElapsedText fills the second, which getTimeElapsedText
     * returns.
     */
    public volatile ProgressBar mProgressBar;
    public volatile FrameLayout mProgressLayout;
    public volatile ImageView mPlayBtn;
    public volatile TextView mTimeElapsed;
    public volatile TextView mtimeElapsed;


    public void setProgressLayout(FrameLayout mProgressLayout, ImageView mPlayBtn, TextView mTimeElapsed) {
        this.mProgressLayout = mProgressLayout;
        this.mPlayBtn = mPlayBtn;
        this.mTimeElapsed = mTimeElapsed;
    }

    public ProgressBar getProgressBar() {
        return mProgressBar;
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.mProgressBar = progressBar;
    }

    public TextView getTimeElapsedText(){
        return mtimeElapsed;
    }

    public void setTimeElapsedText(TextView timeElapsedText){
        this.mtimeElapsed=timeElapsedText;
    }

   /**
    * INVISIBLE hides the views but keeps their space in the layout, and the play button's selected
    * state follows the same flag. If setProgressLayout has not supplied the views, the resulting
    * exception is logged and swallowed.
    */
   public void setProgressLayoutVisibility(boolean visibility) {

        try {
            if (visibility) {
                mProgressLayout.setVisibility(View.VISIBLE);
                mTimeElapsed.setVisibility(View.VISIBLE);
                mPlayBtn.setSelected(true);
            }
            else {
                mProgressLayout.setVisibility(View.INVISIBLE);
                mTimeElapsed.setVisibility(View.INVISIBLE);
                mPlayBtn.setSelected(false);
            }
        } catch (Exception e) {
           Log.e("CallLogDTO", "Exception when updating Progress layout visibility");
        }
    }


	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public String getTrackId() {
		return trackId;
	}

	public String getPhonenumber()
	{
		return phoneNumber;
	}

	public String getPlayruleId()
	{
		return playruleId;
	}

	public int getStatus()
	{
		return status;
	}

	public int getRBTType()
	{
		return RBTType;
	}

	public String getCall_type()
	{
		return call_type;
	}
	
	public String getTime_of_call()
	{
		return time_of_call;
	}
    
    public long getChatId() 
	{
		return this.chatId;
	}
	
	public String getPlayruleStatus()
	{
		return playruleStatus;
	}


	@Override
	public void setTrackId(String trackId)
	{
		this.trackId = trackId;
	}

	public void setPhonenumber(String phonenumber)
	{
		this.phoneNumber = phonenumber;
	}

	public void setPlayruleId(String playruleId)
	{
		this.playruleId = playruleId;
	}

	public void setStatus(int status)
	{
		this.status = status;
	}

	public void setRBTType(int rbtType)
	{
		this.RBTType = rbtType;
	}
	
	public void setCall_type(String call_type)
	{
		this.call_type = call_type;

		// call_type must be non-null here. INCOMING maps to LISTENED (1) and OUTGOING to
		// PLAYED_TO_ME (2), both ignoring case, and anything else maps to PENDING (0), overwriting
		// any earlier status.
		if(call_type.equalsIgnoreCase(INCOMING))
		{
			status = Status.LISTENED.getStatusInt();			
		}
		else if(call_type.equalsIgnoreCase("OUTGOING"))
		{
			status = Status.PLAYED_TO_ME.getStatusInt();			
		}
		else
		{
			status = Status.PENDING.getStatusInt();			
		}
	}
	
	public void setTime_of_call(String time_of_call)
	{
		this.time_of_call = time_of_call;
	}
	
	public void setPlayruleStatus(String playruleStatus) {
        this.playruleStatus = playruleStatus;

    }
	
	public void setTrackCutStart(String trackCutStart)
	{
		this.trackCutStart = trackCutStart;
	}


    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    /**
     * Each call adds one to numberMerged and records the date whatever flag is passed; after two
     * calls numberMerged is 3 and the list holds two dates.
     */
    public void setMerged(boolean isMerged, long date) {
        this.isMerged = isMerged;
        numberMerged++;
        mergeDateList.add(date);
    }

    public ArrayList<Long> getMergeDateList() {
        return mergeDateList;
    }

    /**
     * Returns the merge count, not a flag; 1 means no merges yet.
     */
    public int isMerged() {
        return numberMerged;
    }

    public String getTrackCutStart()
	{
		return trackCutStart;
	}

    public int getDefaultSubType() {
        return defaultSubType;
    }

    public void setDefaultSubType(int defaultSubType) {
        this.defaultSubType = defaultSubType;
    }

    public Uri getContactUri() {
        return contactUri;
    }

    public void setContactUri(Uri contactUri) {
        this.contactUri = contactUri;
    }

    public String getContactDisplayName() {
        // Falls back to the raw phone number when no display name is set.
        if(displayName != null) {
            return displayName;
        }
        return phoneNumber;
    }

    public String getPhoneNumberType() {
        return phoneNumberType;
    }

    public void setPhoneNumberType(String phoneNumberType) {
        this.phoneNumberType = phoneNumberType;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(this.phoneNumber);
		dest.writeString(this.call_type);
		dest.writeString(this.time_of_call);
		dest.writeInt(status);
		dest.writeInt(RBTType);
		dest.writeString(trackCutStart);
        dest.writeString(playruleStatus);
		dest.writeString(trackId);
		dest.writeLong(chatId);
		dest.writeString(playruleId);
		dest.writeString(displayName);
	}

	public static final Parcelable.Creator<CallLogDTO> CREATOR = new Parcelable.Creator<CallLogDTO>()
	{
		public CallLogDTO createFromParcel(Parcel source)
		{
			return new CallLogDTO(source);
		}

		public CallLogDTO[] newArray(int size)
		{
			return new CallLogDTO[size];
		}
	};


	@Override
	public String toString()
	{
		// trackName is inherited from TrackStoreDTO.
		return "CallLogDTO [phoneNumber = " + phoneNumber + ", trackId = " + trackId + ", call_type = "
				+ call_type + ", trackName = " + trackName +", time_of_call = " + time_of_call + "]";
	}	
}
