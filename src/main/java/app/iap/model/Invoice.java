package app.iap.model;

import java.io.Serializable;

public class Invoice implements Serializable {
    int code;
    String name;
    String street;
    String city;
    String state;
    String country;
    String zip;
    String phone;

    public Invoice(){}
    public String getCity() {
        return city;
    }

    public String getStreet() {
        return street;
    }

    public String getZip() {
        return zip;
    }

    public String getPhone() {
        return phone;
    }

    public int getCode() {
        return code;
    }

    public String getCountry() {
        return country;
    }

    public String getState() {
        return state;
    }

    public String getName() {
        return name;
    }

    public Invoice(int code, String name, String street, String city, String state, String country, String zip, String phone) {
        this.code = code;
        this.name = name;
        this.street = street;
        this.city = city;
        this.state = state;
        this.country = country;
        this.zip = zip;
        this.phone = phone;
    }
}
