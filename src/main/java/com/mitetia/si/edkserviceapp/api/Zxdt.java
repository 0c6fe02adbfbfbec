/*
 * Zxdt is a Parcelable record of three strings (context, date and content id) carried between
 * components as one Bundle. The fields are public, so callers may assign them directly or through
 * the setters. Either way, writeToParcel reads them through the getters at write time, so the
 * values present at that moment are what gets sent. The Parcel constructor restores each field by
 * key, and a missing key gives null.
 */
package com.mitetia.si.edkserviceapp.api;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class Zxdt implements Parcelable{

	private static final String ZXDTCONTEXT = "zxdtcontext";
	private static final String ZXDTDATE = "zxdtdate";
	private static final String ZXDTCONTENTID = "zxdtcontentid";
	
	public String zxdtcontext;
	public String zxdtdate;
	public String zxdtcontentid;
	
	public String getZxdtcontentid() {
		return zxdtcontentid;
	}

	public void setZxdtcontentid(String zxdtcontentid) {
		this.zxdtcontentid = zxdtcontentid;
	}

	public Zxdt() {
		super();
	}

	/**
	 * Any argument may be null; a null is stored as a null Bundle entry and comes back as null.
	 */
	public Zxdt(String zxdtcontext, String zxdtdate, String zxdtcontentid) {
		super();
		this.zxdtcontext = zxdtcontext;
		this.zxdtdate = zxdtdate;
		this.zxdtcontentid = zxdtcontentid;
	}

	/**
	 * Reads exactly one Bundle, so it stays paired with writeToParcel, which writes exactly one.
	 */
	public Zxdt(Parcel source) {  
		Bundle bundle = source.readBundle();
		setZxdtcontext(bundle.getString(ZXDTCONTEXT));
		setZxdtdate(bundle.getString(ZXDTDATE));
		setZxdtcontentid(bundle.getString(ZXDTCONTENTID));
	}
	
	public String getZxdtcontext() {
		return zxdtcontext;
	}

	public void setZxdtcontext(String zxdtcontext) {
		this.zxdtcontext = zxdtcontext;
	}

	public String getZxdtdate() {
		return zxdtdate;
	}

	public void setZxdtdate(String zxdtdate) {
		this.zxdtdate = zxdtdate;
	}

	/**
	 * Looked up by name by the Parcel framework; newArray returns an array of nulls of the given
	 * size.
	 */
	public static Creator<Zxdt> CREATOR = new Creator<Zxdt>() {  
        @Override  
        public Zxdt createFromParcel(Parcel source) {  
            return new Zxdt(source);  
        }  
  
        @Override  
        public Zxdt[] newArray(int size) {  
            return new Zxdt[size];  
        }  
    };

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Adding a field requires a new key constant, a put here and a get in the Parcel constructor,
	 * or the field is silently dropped in transit.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		Bundle bundle = new Bundle();
		bundle.putString(ZXDTCONTEXT, getZxdtcontext());
		bundle.putString(ZXDTDATE, getZxdtdate());
		bundle.putString(ZXDTCONTENTID, getZxdtcontentid());
		dest.writeBundle(bundle);
	}  
 
}
