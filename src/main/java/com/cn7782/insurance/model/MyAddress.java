/*
 * Serializable point with latitude, longitude, a full and a short address text, and a boxed Long
 * date. The three constructors initialise different subsets. The no-argument one sets both
 * coordinates to 0.0 and both texts to "". The two-argument one leaves both texts null. None of
 * them sets date, so it is null until setDate is called.
 */
package com.cn7782.insurance.model;

import java.io.Serializable;

/**
* 经纬度地址实体
*/
public class MyAddress implements Serializable {

	private double lat;   
    private double lng;   
    private String address; //地址
    private String shortAddr;//短地址
    private Long date;
    
	public Long getDate() {
		return date;
	}
	public void setDate(Long date) {
		this.date = date;
	}
	public String getShortAddr() {
		return shortAddr;
	}
	public void setShortAddr(String shortAddr) {
		this.shortAddr = shortAddr;
	}
	public MyAddress() {
		this.lat=0.0;
        this.lng=0.0;
        this.address = "";
        this.shortAddr = "";
    }

	/**
	 * The parameter lon is stored in lng; the address texts stay null here, unlike the no-argument
	 * constructor.
	 */
	public MyAddress(double lat,double lon ) {
		this.lat = lat;
        this.lng=lon;
	}

   public MyAddress(double lat,double lon,String address,String shortAddr) {
       this.lat = lat;
       this.lng = lon;
       this.address = address;
       this.shortAddr = shortAddr;
   }
   public double getLat() {
		return lat;
	}
	public void setLat(double lat) {
		this.lat = lat;
	}
	public double getLng() {
		return lng;
	}
	public void setLng(double lng) {
		this.lng = lng;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
    
}
