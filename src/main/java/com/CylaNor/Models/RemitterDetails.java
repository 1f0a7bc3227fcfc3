/*
 * Gson fills these classes from the JSON reply: a top-level data object holding one remitter and a
 * list of beneficiaries. Every field is a String, including limits and flags, so callers convert
 * any number themselves. With no annotations, Gson maps each field by its own name, so field names
 * must match the JSON keys exactly; a key absent from the reply leaves its field null.
 */
package com.CylaNor.Models;

import java.util.ArrayList;

// The reply to the money-transfer RemitterDetails call, as Gson maps it.
public class RemitterDetails {
    /**
     * Null when the reply has no data object, so check it before reading the remitter.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private Remitter remitter;
        /**
         * Null rather than empty when the reply carries no beneficiary key.
         */
        private ArrayList<Beneficiary> beneficiary;

        public Remitter getRemitter() {
            return remitter;
        }

        public ArrayList<Beneficiary> getBeneficiary() {
            return beneficiary;
        }
    }

    public static class Remitter {
        private String id;
        private String name;
        private String mobile;
        private String address;
        private String city;
        private String state;
        private String pincode;
        private String kycstatus;
        /**
         * Limits arrive as text, for example "25000", and must be parsed before any arithmetic.
         */
        private String consumedlimit;
        private String remaininglimit;
        /**
         * Kept as the raw string from the reply, with whatever value the server sends.
         */
        private String is_verified;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getMobile() {
            return mobile;
        }

        public String getAddress() {
            return address;
        }

        public String getCity() {
            return city;
        }

        public String getState() {
            return state;
        }

        public String getPincode() {
            return pincode;
        }

        public String getKycstatus() {
            return kycstatus;
        }

        public String getConsumedlimit() {
            return consumedlimit;
        }

        public String getRemaininglimit() {
            return remaininglimit;
        }

        public String getIs_verified() {
            return is_verified;
        }
    }

    public static class Beneficiary {
        private String id;
        private String name;
        private String mobile;
        private String account;
        private String bank;
        private String ifsc;
        /**
         * Raw string from the reply, not converted to any enum or flag.
         */
        private String status;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getMobile() {
            return mobile;
        }

        public String getAccount() {
            return account;
        }

        public String getBank() {
            return bank;
        }

        public String getIfsc() {
            return ifsc;
        }

        public String getStatus() {
            return status;
        }
    }
}
