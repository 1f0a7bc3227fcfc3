/*
 * Carries a status string and a list of offers, each offer being a price and its text, with plain
 * accessors and no checks.
 */
package com.CylaNor.Models;

import java.util.List;

public class RofferResponseBean {

    private String Status;
    /**
     * getDescription returns null until setDescription has been called.
     */
    private List<DescriptionBean> Description;

    public String getStatus() {
        return Status;
    }

    public void setStatus(String Status) {
        this.Status = Status;
    }

    public List<DescriptionBean> getDescription() {
        return Description;
    }

    public void setDescription(List<DescriptionBean> Description) {
        this.Description = Description;
    }

    /**
     * Static nested, so offers can be built without an enclosing RofferResponseBean.
     */
    public static class DescriptionBean {

        private String Offer;
        private String Price;

        public String getPrice() {
            return Price;
        }

        public void setPrice(String Price) {
            this.Price = Price;
        }

        public String getOffer() {
            return Offer;
        }

        public void setOffer(String Offer) {
            this.Offer = Offer;
        }
    }
}
