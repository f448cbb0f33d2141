/*
 * Holds the fields read from one scanned QR code as plain strings, and is Serializable so
 * ScanActivity can pass it to MainActivity as the "member" intent extra. ScanActivity fills it
 * through the setters, and MainActivity reads it back through the getters to fill its text views.
 * Any field may be null when the code lacks that attribute, except name, co and doorNo, which are
 * set to the text "null" instead.
 */
package com.belvovo.aadhaarqrscanner;

import java.io.Serializable;

class Member implements Serializable {

    private String uid;
    private String name;
    private String gender;
    private String yob;
    private String co;
    /**
     * Filled from the QR attribute "house"; it is the first part of the address that MainActivity
     * builds.
     */
    private String doorNo;
    private String street;
    /**
     * Filled from "lm", or from "loc" when "lm" is absent; null when both are missing.
     */
    private String lm;
    private String village;

    private String post;
    private String dist;
    private String subDist;
    private String state;
    private String pincode;
    private String dob;

    void setUid(String uid) {
        this.uid = uid;
    }

    void setName(String name) {
        this.name = name;
    }

    void setGender(String gender) {
        this.gender = gender;
    }

    void setYob(String yob) {
        this.yob = yob;
    }

    void setCo(String co) {
        this.co = co;
    }

    void setDoorNo(String doorNo) {
        this.doorNo = doorNo;
    }

    void setStreet(String street) {
        this.street = street;
    }

    void setLm(String lm) {
        this.lm = lm;
    }

    void setVillage(String village) {
        this.village = village;
    }

    void setPost(String post) {
        this.post = post;
    }

    void setDist(String dist) {
        this.dist = dist;
    }

    void setSubDist(String subDist) {
        this.subDist = subDist;
    }

    void setState(String state) {
        this.state = state;
    }

    void setPincode(String pincode) {
        this.pincode = pincode;
    }

    void setDob(String dob) {
        this.dob = dob;
    }

    String getUid() {
        return uid;
    }

    String getName() {
        return name;
    }

    String getGender() {
        return gender;
    }

    String getYob() {
        return yob;
    }

    String getCo() {
        return co;
    }

    String getDoorNo() {
        return doorNo;
    }

    String getStreet() {
        return street;
    }

    String getLm() {
        return lm;
    }

    String getVillage() {
        return village;
    }

    String getPost() {
        return post;
    }

    String getDist() {
        return dist;
    }

    String getSubDist() {
        return subDist;
    }

    String getState() {
        return state;
    }

    String getPincode() {
        return pincode;
    }

    String getDob() {
        return dob;
    }
}
