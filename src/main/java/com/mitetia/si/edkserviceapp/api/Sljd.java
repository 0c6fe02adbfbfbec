/*
 * Sljd is a Parcelable record of four strings: id, ywzt, clsj and remark. writeToParcel stores
 * them in a Bundle under the constant keys. The Parcel constructor, called through CREATOR, reads
 * them back by the same keys, so null fields survive the round trip as null.
 */
package com.mitetia.si.edkserviceapp.api;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class Sljd implements Parcelable{

	private static final String ID = "id";
	private static final String YWZT = "ywzt";
	private static final String CLSJ = "clsj";
	private static final String REMARK = "remark";
	
	
	private String id;
	private String ywzt;
	private String clsj;
	private String remark;
	
	public Sljd() {
		super();
	}

	public Sljd(String id, String ywzt, String clsj, String remark) {
		super();
		this.id = id;
		this.ywzt = ywzt;
		this.clsj = clsj;
		this.remark = remark;
	}

	/**
	 * The setters run in a different order from the field declarations; this is harmless because
	 * each value is fetched by key from the Bundle, not by position.
	 */
	public  Sljd(Parcel source) {
		Bundle bundle = source.readBundle();
		setId(bundle.getString(ID));
		setClsj(bundle.getString(CLSJ));
		setYwzt(bundle.getString(YWZT));
		setRemark(bundle.getString(REMARK));
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getYwzt() {
		return ywzt;
	}

	public void setYwzt(String ywzt) {
		this.ywzt = ywzt;
	}

	public String getClsj() {
		return clsj;
	}

	public void setClsj(String clsj) {
		this.clsj = clsj;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * The Parcel framework finds this field by name; without it, Sljd could not be read back out
	 * of an Intent or Bundle.
	 */
	public static Creator<Sljd> CREATOR = new Creator<Sljd>() {  
		
        @Override  
        public Sljd createFromParcel(Parcel source) {  
            return new Sljd(source);  
        }  
        
        @Override  
        public Sljd[] newArray(int size) {  
            return new Sljd[size];  
        }  
    };
    
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The flags are ignored and no file descriptors are written, which matches describeContents
	 * returning 0.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		Bundle bundle = new Bundle();
		bundle.putString(ID, getId());
		bundle.putString(CLSJ, getClsj());
		bundle.putString(YWZT, getYwzt());
		bundle.putString(REMARK, getRemark());
		dest.writeBundle(bundle);
	}  
	
}
