/*
 * Fwwd is a Parcelable record of eight string fields that lets a list entry travel between Android
 * components. writeToParcel packs every field into one Bundle under the fixed keys below. The
 * Parcel constructor, reached through CREATOR, reads that Bundle back by the same keys. Because
 * the Bundle is keyed, only the key strings must match between the two sides, not the order of the
 * puts and gets.
 */
package com.mitetia.si.edkserviceapp.api;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

//网点信息
public class Fwwd implements Parcelable{

	/**
	 * These keys are shared by writeToParcel and the Parcel constructor; changing one on only one
	 * side makes that field come back null after unparcelling.
	 */
	private static final String FWWDNAME = "fwwdname"; 			//机构名称
	private static final String ADDRESS = "address"; 			//机构地址
	private static final String CITY = "city"; 					//城市
	private static final String JGLX = "jglx"; 					//机构类型
	private static final String PJF = "pjf"; 					//评价分
	private static final String JGBM = "jgbm"; 					//机构编码
	private static final String WD = "wd"; 						//纬度
	private static final String JD = "jd"; 						//经度
	
	private String fwwdname; 									//机构名称
	private String address; 									//机构地址
	private String city; 										//城市
	private String jglx; 										//机构类型
	private String pjf; 										//评价分
	private String jgbm; 										//机构编码
	/**
	 * The two coordinate values are kept as strings and copied through the Bundle without any
	 * parsing or range check.
	 */
	private String wd;
	private String jd;
	
	
	public String getWd() {
		return wd;
	}


	public void setWd(String wd) {
		this.wd = wd;
	}


	public String getJd() {
		return jd;
	}


	public void setJd(String jd) {
		this.jd = jd;
	}


	public String getCity() {
		return city;
	}


	public void setCity(String city) {
		this.city = city;
	}


	public Fwwd() {
		super();
	}


	/**
	 * Fields not given here (jglx, pjf, jgbm, wd, jd) stay null; they are parcelled as null
	 * entries and read back as null.
	 */
	public Fwwd(String fwwdname, String address, String city) {
		super();
		this.fwwdname = fwwdname;
		this.address = address;
		this.city = city;
	}


	/**
	 * Expects the single Bundle written by writeToParcel; any key absent from it yields null for
	 * that field instead of failing.
	 */
	public  Fwwd(Parcel source) {
		Bundle bundle = source.readBundle();
		setFwwdname(bundle.getString(FWWDNAME));
		setAddress(bundle.getString(ADDRESS));
		setCity(bundle.getString(CITY));
		setJglx(bundle.getString(JGLX));
		setPjf(bundle.getString(PJF));
		setJgbm(bundle.getString(JGBM));
		setWd(bundle.getString(WD));
		setJd(bundle.getString(JD));
	}
	
	/**
	 * Android's Parcel machinery looks up this static CREATOR field by name to rebuild Fwwd
	 * objects. newArray returns an array of the requested size filled with nulls.
	 */
	public static Creator<Fwwd> CREATOR = new Creator<Fwwd>() {  
        @Override  
        public Fwwd createFromParcel(Parcel source) {  
            return new Fwwd(source);  
        }  
  
        @Override  
        public Fwwd[] newArray(int size) {  
            return new Fwwd[size];  
        }  
    };

	public String getFwwdname() {
		return fwwdname;
	}

	public void setFwwdname(String fwwdname) {
		this.fwwdname = fwwdname;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getJglx() {
		return jglx;
	}

	public void setJglx(String jglx) {
		this.jglx = jglx;
	}

	public String getPjf() {
		return pjf;
	}

	public void setPjf(String pjf) {
		this.pjf = pjf;
	}

	public String getJgbm() {
		return jgbm;
	}

	public void setJgbm(String jgbm) {
		this.jgbm = jgbm;
	}


	@Override
	public int describeContents() {
		return 0;
	}


	/**
	 * The flags are not consulted. Everything is written as one Bundle, so adding a field means
	 * adding both a put here and a matching get in the Parcel constructor.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		Bundle bundle = new Bundle();
		bundle.putString(FWWDNAME, getFwwdname());
		bundle.putString(ADDRESS, getAddress());
		bundle.putString(CITY, getCity());
		bundle.putString(JGLX, getJglx());
		bundle.putString(PJF, getPjf());
		bundle.putString(JGBM, getJgbm());
		bundle.putString(WD, getWd());
		bundle.putString(JD, getJd());
		dest.writeBundle(bundle);
	}  
	
}
