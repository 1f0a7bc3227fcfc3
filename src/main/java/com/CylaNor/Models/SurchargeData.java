package com.CylaNor.Models;

// Surcharge slabs as Gson maps them; SurchargeAdapter shows one Data a row (id "0" is the header row).
public class SurchargeData {

    /**
     * One slab, from startval to endval, with its surcharge. All values stay strings.
     */
    public static class Data {
        private String id;
        private String startval;
        private String endval;
        private String surcharge;

        public String getId() {
            return id;
        }

        public String getStartval() {
            return startval;
        }

        public String getEndval() {
            return endval;
        }

        public String getSurcharge() {
            return surcharge;
        }
    }
}
