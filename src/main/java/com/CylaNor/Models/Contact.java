package com.CylaNor.Models;

/**
 * One row of DataBaseHandler's Contact table: id, name and phone.
 */
public class Contact {
    private int id;
    private String name;
    private String phone;

    /**
     * Fields are set only here, since the class has no setters.
     */
    public Contact(int id, String name, String phone) {
        this.id = id;
        this.name = name;
        this.phone = phone;
    }

    public int getID() {
        return id;
    }
}
