package app.iap.model;

import java.io.Serializable;

public class Receipt implements Serializable {
    int code;
    String name;
    String address;
    String city;
    String region;
    String country;
    String zip;
    String phone;
    int count;

    public Receipt(){};

    public String getCountry() {
        return country;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    public int getCode() {
        return code;
    }

    public String getRegion() {
        return region;
    }

    public String getCity() {
        return city;
    }

    public String getName() {
        return name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public Receipt(int code, String name, String address, String city, String region, String country, String zip, String phone, int count) {
        this.code = code;
        this.name = name;
        this.address = address;
        this.city = city;
        this.region = region;
        this.country = country;
        this.zip = zip;
        this.phone = phone;
        this.count = count;
    }
}
