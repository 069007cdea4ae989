/*
 * Carries a start point and a target point between Android components as a Parcelable.
 * writeToParcel writes startPos and then targetPos, and the Parcel constructor reads them back in
 * that same order, so both methods must change together. CREATOR rebuilds instances through that
 * constructor.
 */
package com.prinodor.haowan.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.services.core.LatLonPoint;

public class RoutePosition implements Parcelable{

	public LatLonPoint startPos;
	public LatLonPoint targetPos;
	
	public RoutePosition() {
		
	}
	
	RoutePosition(Parcel in) {
		// LatLonPoint's class loader is passed so that the nested parcelables can be recreated.
		startPos = in.readParcelable(LatLonPoint.class.getClassLoader());
		targetPos = in.readParcelable(LatLonPoint.class.getClassLoader());
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(startPos, flags);
		dest.writeParcelable(targetPos, flags);
	}
	
	public static final Parcelable.Creator<RoutePosition> CREATOR = new Parcelable.Creator<RoutePosition>() {  
        public RoutePosition createFromParcel(Parcel in) {  
            return new RoutePosition(in);  
        }  
  
        public RoutePosition[] newArray(int size) {  
            return new RoutePosition[size];  
        }  
    }; 

}
