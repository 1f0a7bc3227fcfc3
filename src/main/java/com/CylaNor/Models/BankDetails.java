package com.CylaNor.Models;

import java.util.ArrayList;

// The reply to the money-transfer GetIFSCCode call, as Gson maps it: the banks and their IFSC.
public class BankDetails {
    /**
     * Gson leaves this null when the reply has no "data".
     */
    private ArrayList<Data> data;

    public ArrayList<Data> getData() {
        return data;
    }

    /**
     * One bank with its IFSC code.
     */
    public static class Data {
        private String bankname;
        private String ifsc;

        public String getBankname() {
            return bankname;
        }

        public String getIfsc() {
            return ifsc;
        }
    }
}
